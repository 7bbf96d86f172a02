/*
 * Callback that reloads shared-location data. Only a non-null response equal to 1 triggers
 * loadShareDynamic; null, any other value and the result codes lead to no action. Exceptions are
 * logged.
 */
package com.bravavex.app.ui.routeset;

import com.bravavex.app.callback.ResultCallback;
import com.bravavex.app.util.Logger;

class RouteSetMapActivity$50
  implements ResultCallback<Integer>
{
  final RouteSetMapActivity activity;

  RouteSetMapActivity$50(RouteSetMapActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onResult(int operationCode, int resultCode, Integer response)
  {
    Logger.debug("RouteSetMapActivity", "<<<<<<<<<<<<<, 回调");
    try
    {
      if ((response != null) && (response.intValue() == 1))
        this.activity.loadShareDynamic();
    }
    catch (Exception e)
    {
      Logger.info("RouteSetMapActivity", "", e);
    }
  }
}
