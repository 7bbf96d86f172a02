package com.bravavex.app.ui.routeset.discuss;

import android.view.View;

/**
 * 禁言弹出框
 */
class ChatRoomHelp$27 implements View.OnClickListener {
    final ChatRoomHelp this$0;

    ChatRoomHelp$27(final ChatRoomHelp chatRoomHelp) {
        this.this$0 = chatRoomHelp;
    }

    @Override
    public void onClick(final View v) {
        // Requires gagDialog to be set whenever this listener can fire.
        this.this$0.gagDialog.closeDialog();
    }
}
