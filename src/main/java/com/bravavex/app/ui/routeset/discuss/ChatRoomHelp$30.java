/*
 * Closes dirtyWordsDialog when its button is clicked, and does nothing if the helper holds no such
 * dialog.
 */
package com.bravavex.app.ui.routeset.discuss;

import android.view.View;

/**
 * 脏字弹出框
 */
class ChatRoomHelp$30 implements View.OnClickListener {
    final ChatRoomHelp help;

    ChatRoomHelp$30(final ChatRoomHelp chatRoomHelp) {
        this.help = chatRoomHelp;
    }

    @Override
    public void onClick(final View v) {
        if (this.help.dirtyWordsDialog != null) {
            this.help.dirtyWordsDialog.closeDialog();
        }
    }
}
