/*
 * Click listener for the gag dialog that closes gagDialog if one exists and then starts
 * MyFeedbackActivity from the helper's activity. The dialog is closed before the feedback screen
 * is opened.
 */
package com.bravavex.app.ui.routeset.discuss;

import android.content.Intent;
import android.view.View;

import com.bravavex.app.ui.feedback.MyFeedbackActivity;

class RealTimeChatRoomHelp$24 implements View.OnClickListener
{
    final RealTimeChatRoomHelp help;

    RealTimeChatRoomHelp$24(RealTimeChatRoomHelp help)
    {
        this.help = help;
    }

    @Override
    public void onClick(View view)
    {
         if (this.help.gagDialog != null)
         {
         	this.help.gagDialog.close();
    	 }
    	 Intent intent = new Intent(this.help.mActivity, MyFeedbackActivity.class);
    	 this.help.mActivity.startActivity(intent);
    }
}
