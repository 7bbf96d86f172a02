package com.bravavex.app.ui.routeset.discuss;

import android.content.Intent;
import android.view.View;

import com.bravavex.app.ui.feedback.MyFeedbackActivity;

class RealTimeChatRoomHelp$24 implements View.OnClickListener
{
    final RealTimeChatRoomHelp this$0;

    RealTimeChatRoomHelp$24(RealTimeChatRoomHelp help)
    {
        this.this$0 = help;
    }

    @Override
    public void onClick(View view)
    {
         // gagDialog may be null, so it is closed only when present. The feedback screen opens
         // either way.
         if (this.this$0.gagDialog != null)
         {
         	this.this$0.gagDialog.close();
    	 }
    	 Intent intent = new Intent(this.this$0.mActivity, MyFeedbackActivity.class);
    	 this.this$0.mActivity.startActivity(intent);
    }
}
