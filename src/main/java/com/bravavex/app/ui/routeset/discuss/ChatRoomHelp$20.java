/*
 * Forwards a tap on the red-packet button to the helper's sendRedPayClick, ignoring which view was
 * clicked.
 */
package com.bravavex.app.ui.routeset.discuss;

import android.view.View;

/**
 * 发红包
 */
class ChatRoomHelp$20 implements View.OnClickListener {
    final ChatRoomHelp help;

    ChatRoomHelp$20(final ChatRoomHelp chatRoomHelp) {
        this.help = chatRoomHelp;
    }

    @Override
    public void onClick(final View v) {
        this.help.sendRedPayClick();
    }
}
