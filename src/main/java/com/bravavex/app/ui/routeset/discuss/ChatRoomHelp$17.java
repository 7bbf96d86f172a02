package com.bravavex.app.ui.routeset.discuss;

import android.view.View;

import com.bravavex.app.constant.message.MessageType;

/**
 * 发送文字消息
 */
class ChatRoomHelp$17 implements View.OnClickListener {
    final ChatRoomHelp this$0;

    ChatRoomHelp$17(final ChatRoomHelp chatRoomHelp) {
        this.this$0 = chatRoomHelp;
    }

    @Override
    public void onClick(final View v) {
        // Passes the TXT type value so the shared send handler treats the content as text.
        this.this$0.sendOnClick(MessageType.TXT.getValue());
    }
}
