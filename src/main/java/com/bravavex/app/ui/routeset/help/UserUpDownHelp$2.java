/*
 * Applies a looked-up station to the helper and refreshes the current-station label.
 */
package com.bravavex.app.ui.routeset.help;

import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.listener.ResultListener;

class UserUpDownHelp$2 implements ResultListener<BaseStation>
{
  final UserUpDownHelp helper;

  UserUpDownHelp$2(UserUpDownHelp helper)
  {
    this.helper = helper;
  }

  @Override
  public void onResult(int requestType, int resultCode, BaseStation baseStation)
  {
    // A non-null station replaces both currStation and oldStation, keeping the two equal.
    if (baseStation != null)
    {
      this.helper.currStation = baseStation;
      this.helper.oldStation = baseStation;
    }
    // The label is refreshed even on a null result, so it keeps showing whatever station was
    // already stored.
    this.helper.setCurrStationTxtVal();
  }
}
