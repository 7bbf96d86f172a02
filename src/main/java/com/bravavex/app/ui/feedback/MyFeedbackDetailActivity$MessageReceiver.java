/*
 * Receives reply broadcasts for the open feedback thread and adds the carried reply to the
 * activity's list; it works on the activity's adapter and list, so it must be unregistered when
 * the activity ends.
 */
package com.bravavex.app.ui.feedback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bravavex.app.domain.setup.FeedbackReplyVO;

public class MyFeedbackDetailActivity$MessageReceiver extends BroadcastReceiver
{
  final MyFeedbackDetailActivity activity;

  public MyFeedbackDetailActivity$MessageReceiver(MyFeedbackDetailActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    // The action literal must match MESSAGE_FEEDBACL_ACTION; a missing feedBackId extra reads as
    // 0.
    if ("com.bravavex.app.MESSAGE_FEEDBACL_ACTION".equals(intent.getAction())
        && Long.valueOf(intent.getLongExtra("feedBackId", 0L)).equals(this.activity.feedback.getId())) {
      FeedbackReplyVO replyVo = (FeedbackReplyVO) intent.getSerializableExtra("replyVo");
      if (replyVo != null)
      {
        this.activity.adapter.addReplyIfAbsent(replyVo);
        this.activity.adapter.notifyDataSetChanged();
        // Scrolls to the last row so the added reply shows.
        this.activity.xListView.setSelection(this.activity.adapter.getCount() - 1);
      }  
    }
  }
}
