/*
 * Click listener that sends every click on its view to the helper's contentOnClick.
 */
package com.bravavex.app.ui.routeset.discuss;

import android.view.View;

class ChatRoomHelp$4
  implements View.OnClickListener
{
  final ChatRoomHelp helper;

  ChatRoomHelp$4(ChatRoomHelp chatRoomHelp)
  {
    this.helper = chatRoomHelp;
  }

  public void onClick(View view)
  {
    this.helper.contentOnClick();
  }
}
