/*
 * Delegates a click to startToLogin on the helper; the listener keeps only the helper reference it
 * was built with.
 */
package com.bravavex.app.ui.routeset.discuss;

import android.view.View;

/**
 * 跳到登陆界面
 */
class ChatRoomHelp$22 implements View.OnClickListener {
    final ChatRoomHelp help;

    ChatRoomHelp$22(final ChatRoomHelp chatRoomHelp) {
        this.help = chatRoomHelp;
    }

    @Override
    public void onClick(final View v) {
        this.help.startToLogin();
    }
}
