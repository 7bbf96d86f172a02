/*
 * Hands a looked-up station to getCurrStationBack, falling back to the helper's existing
 * currStation when the lookup returns null.
 */
package com.bravavex.app.ui.routeset.help;

import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.listener.ResultListener;

class UserUpDownHelp$15 implements ResultListener<BaseStation>
{
  final UserUpDownHelp helper;

  UserUpDownHelp$15(UserUpDownHelp helper)
  {
    this.helper = helper;
  }

  @Override
  public void onResult(int requestType, int resultCode, BaseStation baseStation)
  {
    // getCurrStationBack never sees a null result from the lookup itself, only a null currStation
    // when none was set before.
    if (baseStation == null)
    {
      this.helper.getCurrStationBack(this.helper.currStation);
      return;
    }
    this.helper.getCurrStationBack(baseStation);
  }
}
