/*
 * Runnable that, when the application's isGpsEnabled flag is set, marks the helper as joined and
 * calls toChatRoomClick; otherwise, if isNetworkConnected is false, it calls connectRongCloud with
 * the user info.
 */
package com.bravavex.app.ui.routeset.discuss;

class ChatRoomHelp$JoinChatRoomThread
  implements Runnable
{
  final ChatRoomHelp helper;

  ChatRoomHelp$JoinChatRoomThread(ChatRoomHelp chatRoomHelp)
  {
    this.helper = chatRoomHelp;
  }

  public void run()
  {
    try
    {
      if (this.helper.baseApplication.isGpsEnabled)
      {
        this.helper.isJoin = true;
        this.helper.toChatRoomClick();
      }
      else if (!this.helper.baseApplication.isNetworkConnected)
      {
        this.helper.baseApplication.connectRongCloud(this.helper.baseApplication.getUserInfo());
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
