package com.bravavex.app.ui.routeset.discuss;

import android.content.Intent;
import android.view.View;

import com.bravavex.app.ui.feedback.MyFeedbackActivity;

/**
 * 意见反馈
 */
class ChatRoomHelp$26 implements View.OnClickListener {
    final ChatRoomHelp this$0;

    ChatRoomHelp$26(final ChatRoomHelp chatRoomHelp) {
        this.this$0 = chatRoomHelp;
    }

    @Override
    public void onClick(final View v) {
        // Closes the gag dialog first, if one exists, then opens the feedback screen.
        if (this.this$0.gagDialog != null) {
            this.this$0.gagDialog.closeDialog();
        }
        final Intent intent = new Intent(this.this$0.mActivity, MyFeedbackActivity.class);
        this.this$0.mActivity.startActivity(intent);
    }
}
