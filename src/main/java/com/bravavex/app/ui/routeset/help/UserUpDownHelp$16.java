/*
 * Forwards a real-time bus report result, with its result code and bus, straight to the helper's
 * reportRTBusBack.
 */
package com.bravavex.app.ui.routeset.help;

import com.bravavex.app.domain.rtbus.RTBusBaseInfo;
import com.bravavex.app.listener.ResultListener;

class UserUpDownHelp$16 implements ResultListener<RTBusBaseInfo>
{
  final UserUpDownHelp helper;

  UserUpDownHelp$16(UserUpDownHelp helper)
  {
    this.helper = helper;
  }

  @Override
  public void onResult(int requestType, int resultCode, RTBusBaseInfo rtBus)
  {
    this.helper.reportRTBusBack(resultCode, rtBus);
  }
}
