/*
 * Item click listener that passes the fixed first argument 4 and the clicked position to the
 * helper's expressionImageOnItemClick.
 */
package com.bravavex.app.ui.routeset.discuss;

import android.view.View;
import android.widget.AdapterView;

class ChatRoomHelp$9
  implements AdapterView.OnItemClickListener
{
  final ChatRoomHelp helper;

  ChatRoomHelp$9(ChatRoomHelp chatRoomHelp)
  {
    this.helper = chatRoomHelp;
  }

  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    this.helper.expressionImageOnItemClick(4, position);
  }
}
