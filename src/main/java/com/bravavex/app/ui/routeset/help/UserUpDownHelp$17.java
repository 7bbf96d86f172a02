/*
 * Unpacks a message into request type (arg1), result code (arg2) and a UserUpDownVO (obj), then
 * hands them to the helper's backListener when one is set.
 */
package com.bravavex.app.ui.routeset.help;

import android.os.Handler;
import android.os.Message;

import com.bravavex.app.domain.updown.UserUpDownVO;

class UserUpDownHelp$17 extends Handler
{
  final UserUpDownHelp helper;

  UserUpDownHelp$17(UserUpDownHelp helper)
  {
    this.helper = helper;
  }

  @Override
  public void handleMessage(Message msg)
  {
    int requestType = msg.arg1;
    int resultCode = msg.arg2;
    // The cast fails if a sender puts anything but a UserUpDownVO or null in obj.
    UserUpDownVO userUpDownVO = (UserUpDownVO)msg.obj;
    if (this.helper.backListener != null)
      this.helper.backListener.onResult(requestType, resultCode, userUpDownVO);
  }
}
