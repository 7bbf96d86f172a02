/*
 * Forwards a tap on the type-switch control to changeTypeClick on the helper; the listener keeps
 * no state besides the helper.
 */
package com.bravavex.app.ui.routeset.discuss;

import android.view.View;

/**
 * 切换类型
 */
class ChatRoomHelp$21 implements View.OnClickListener {
    final ChatRoomHelp help;

    ChatRoomHelp$21(final ChatRoomHelp chatRoomHelp) {
        this.help = chatRoomHelp;
    }

    @Override
    public void onClick(final View v) {
        this.help.changeTypeClick();
    }
}
