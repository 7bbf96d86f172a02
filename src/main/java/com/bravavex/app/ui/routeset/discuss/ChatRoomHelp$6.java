/*
 * Item click listener that passes the fixed first argument 1 and the clicked position to the
 * helper's expressionImageOnItemClick.
 */
package com.bravavex.app.ui.routeset.discuss;

import android.view.View;
import android.widget.AdapterView;

class ChatRoomHelp$6
  implements AdapterView.OnItemClickListener
{
  final ChatRoomHelp helper;

  ChatRoomHelp$6(ChatRoomHelp chatRoomHelp)
  {
    this.helper = chatRoomHelp;
  }

  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    this.helper.expressionImageOnItemClick(1, position);
  }
}
