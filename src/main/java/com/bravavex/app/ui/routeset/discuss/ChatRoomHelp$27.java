/*
 * Closes gagDialog when its button is clicked; the dialog must already exist by the time this
 * runs.
 */
package com.bravavex.app.ui.routeset.discuss;

import android.view.View;

/**
 * 禁言弹出框
 */
class ChatRoomHelp$27 implements View.OnClickListener {
    final ChatRoomHelp help;

    ChatRoomHelp$27(final ChatRoomHelp chatRoomHelp) {
        this.help = chatRoomHelp;
    }

    @Override
    public void onClick(final View v) {
        this.help.gagDialog.closeDialog();
    }
}
