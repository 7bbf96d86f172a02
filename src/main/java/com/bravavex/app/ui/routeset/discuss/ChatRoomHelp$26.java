/*
 * Opens the feedback screen: it closes gagDialog first when one exists, so the dialog does not
 * stay open over the new screen, then starts MyFeedbackActivity from the helper's activity.
 */
package com.bravavex.app.ui.routeset.discuss;

import android.content.Intent;
import android.view.View;

import com.bravavex.app.ui.feedback.MyFeedbackActivity;

/**
 * 意见反馈
 */
class ChatRoomHelp$26 implements View.OnClickListener {
    final ChatRoomHelp help;

    ChatRoomHelp$26(final ChatRoomHelp chatRoomHelp) {
        this.help = chatRoomHelp;
    }

    @Override
    public void onClick(final View v) {
        if (this.help.gagDialog != null) {
            this.help.gagDialog.closeDialog();
        }
        final Intent intent = new Intent(this.help.mActivity, MyFeedbackActivity.class);
        this.help.mActivity.startActivity(intent);
    }
}
