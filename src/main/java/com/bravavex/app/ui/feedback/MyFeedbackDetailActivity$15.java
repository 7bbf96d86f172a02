/*
 * Callback for SaveFeedbackReplyTask: it keeps the send type chosen in sendOnClick (0 text, 1
 * photo) and hands the status code and saved reply to sendBack; the index argument is ignored.
 */
package com.bravavex.app.ui.feedback;

import com.bravavex.app.domain.setup.FeedbackReplyVO;
import com.bravavex.app.listener.ResultListener;

class MyFeedbackDetailActivity$15 implements ResultListener<FeedbackReplyVO>
{
  final MyFeedbackDetailActivity activity;
  final int sendType;

  MyFeedbackDetailActivity$15(MyFeedbackDetailActivity activity, int sendType)
  {
    this.activity = activity;
    this.sendType = sendType;
  }

  @Override
  public void onResult(int index, int statusCode, FeedbackReplyVO result) {
    this.activity.sendBack(statusCode, result, this.sendType);
  }
}
