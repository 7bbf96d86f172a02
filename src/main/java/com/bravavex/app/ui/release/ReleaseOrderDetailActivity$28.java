package com.bravavex.app.ui.release;

import com.bravavex.app.domain.chat.ChatMsg;
import com.bravavex.app.util.LogUtil;

class ReleaseOrderDetailActivity$28 extends Thread
{
  final ReleaseOrderDetailActivity activity;
  final ChatMsg val$chatMsgs;

  ReleaseOrderDetailActivity$28(ReleaseOrderDetailActivity activity, ChatMsg chatMsg)
  {
    this.activity = activity;
    this.val$chatMsgs = chatMsg;
  }

  public void run()
  {
    try
    {
      ChatMsg chatMsg = this.val$chatMsgs;
      String str = this.activity.userId;
      // Saves one message under the activity's userId; the boolean result is only logged and
      // exceptions are swallowed.
      boolean bool = this.activity.mRecentChatMessageDAO.saveMessage(chatMsg, str);
      LogUtil.logInfo("ReleaseOrderDetailActivity", "newRecentChatMsg:" + bool);
      return;
    }
    catch (Exception e)
    {
      LogUtil.logError("ReleaseOrderDetailActivity", "newRecentChatMsg", e);
    }
  }
}
