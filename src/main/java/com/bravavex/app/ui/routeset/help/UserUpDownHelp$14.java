/*
 * Handles the bus-check result for the OK action: result codes 1 and 3 pass the returned bus on to
 * execOkOnClick, and any other code goes on without a bus.
 */
package com.bravavex.app.ui.routeset.help;

import com.bravavex.app.domain.rtbus.RTBusBaseInfo;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.util.LogUtil;

class UserUpDownHelp$14 implements ResultListener<RTBusBaseInfo>
{
  final UserUpDownHelp helper;

  UserUpDownHelp$14(UserUpDownHelp helper)
  {
    this.helper = helper;
  }

  @Override
  public void onResult(int requestType, int resultCode, RTBusBaseInfo rtBus)
  {
    try
    {
      LogUtil.d("UserUpDownHelp", "########### 验证公交返回 ：" + resultCode + "  " + rtBus);
      if ((resultCode == 1) || (resultCode == 3))
      {
        this.helper.execOkOnClick(rtBus);
        return;
      }
      // On any other code, hasRtBus is set to 2 before continuing, so execOkOnClick runs with null
      // and that flag set.
      this.helper.hasRtBus = 2;
      this.helper.execOkOnClick(null);
      return;
    }
    catch (Exception e)
    {
      // An exception from execOkOnClick is only logged; no fallback is run.
      LogUtil.e("UserUpDownHelp", "", e);
    }
  }
}
