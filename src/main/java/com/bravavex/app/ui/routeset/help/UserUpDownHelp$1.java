/*
 * Relays a location result to the helper, passing only the result code to locationCallBack and
 * dropping the request type and data.
 */
package com.bravavex.app.ui.routeset.help;

import com.bravavex.app.listener.ResultListener;

class UserUpDownHelp$1 implements ResultListener<Object>
{
  final UserUpDownHelp helper;

  UserUpDownHelp$1(UserUpDownHelp helper)
  {
    this.helper = helper;
  }

  @Override
  public void onResult(int requestType, int resultCode, Object data)
  {
    this.helper.locationCallBack(resultCode);
  }
}
