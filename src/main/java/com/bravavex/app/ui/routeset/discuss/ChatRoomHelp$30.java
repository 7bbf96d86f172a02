package com.bravavex.app.ui.routeset.discuss;

import android.view.View;

/**
 * 脏字弹出框
 */
class ChatRoomHelp$30 implements View.OnClickListener {
    final ChatRoomHelp this$0;

    ChatRoomHelp$30(final ChatRoomHelp chatRoomHelp) {
        this.this$0 = chatRoomHelp;
    }

    @Override
    public void onClick(final View v) {
        if (this.this$0.dirtyWordsDialog != null) {
            this.this$0.dirtyWordsDialog.closeDialog();
        }
    }
}
