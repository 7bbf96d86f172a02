/*
 * Text watcher that shows the send button only while the message field holds text other than
 * whitespace.
 */
package com.bravavex.app.ui.routeset.discuss;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class ChatRoomHelp$5
  implements TextWatcher
{
  final ChatRoomHelp helper;

  ChatRoomHelp$5(ChatRoomHelp chatRoomHelp)
  {
    this.helper = chatRoomHelp;
  }

  public void afterTextChanged(Editable editable)
  {
    // Reads the field directly rather than the editable argument; trim means input of only spaces,
    // such as "   ", counts as empty, and GONE also frees the button's layout space.
    if (this.helper.mEditTextContent.getText().toString().trim().length() > 0)
    {
      this.helper.mBtnSend.setVisibility(View.VISIBLE);
      return;
    }
    this.helper.mBtnSend.setVisibility(View.GONE);
  }

  public void beforeTextChanged(CharSequence text, int start, int count, int after)
  {
  }

  public void onTextChanged(CharSequence text, int start, int before, int count)
  {
  }
}
