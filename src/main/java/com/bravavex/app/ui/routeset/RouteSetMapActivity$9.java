/*
 * Callback that decides whether to reload values. With resultCode 1 it calls initVal(false) only
 * when the counts at indices 1 and 2 differ, for example 4 and 5 reload but 5 and 5 do not. With
 * resultCode 3 it always reloads.
 */
package com.bravavex.app.ui.routeset;

import com.bravavex.app.callback.ResultCallback;
import com.bravavex.app.util.Logger;

import java.util.List;

class RouteSetMapActivity$9
  implements ResultCallback<List<Object>>
{
  final RouteSetMapActivity activity;

  RouteSetMapActivity$9(RouteSetMapActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onResult(int operationCode, int resultCode, List<Object> response)
  {
    try
    {
      // Both counts are read before resultCode is checked. A null response, or one with fewer than
      // three Integer items, therefore throws and is only logged, even for code 3.
      int curNum = ((Integer)response.get(1)).intValue();
      int tarNum = ((Integer)response.get(2)).intValue();
      if (resultCode == 1)
      {
        if (curNum != tarNum) this.activity.initVal(false);
      }
      else if (resultCode == 3) this.activity.initVal(false);
    }
    catch (Exception e)
    {
      Logger.info("RouteSetMapActivity", "", e);
    }
  }
}
