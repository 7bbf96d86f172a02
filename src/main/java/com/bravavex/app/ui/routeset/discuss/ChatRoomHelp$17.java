/*
 * Sends the typed content as a text message by calling the helper's sendOnClick with the TXT
 * message type value.
 */
package com.bravavex.app.ui.routeset.discuss;

import android.view.View;

import com.bravavex.app.constant.message.MessageType;

/**
 * 发送文字消息
 */
class ChatRoomHelp$17 implements View.OnClickListener {
    final ChatRoomHelp help;

    ChatRoomHelp$17(final ChatRoomHelp chatRoomHelp) {
        this.help = chatRoomHelp;
    }

    @Override
    public void onClick(final View v) {
        this.help.sendOnClick(MessageType.TXT.getValue());
    }
}
