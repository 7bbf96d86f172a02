/*
 * Callback that passes the chosen city straight to the activity's chooseCityBack and ignores both
 * int codes; a null city is passed on unchanged.
 */
package com.bravavex.app.ui.routeset;

import com.bravavex.app.domain.common.RouteCity;
import com.bravavex.app.callback.ResultCallback;

class RouteSetMapActivity$12
  implements ResultCallback<RouteCity>
{
  final RouteSetMapActivity activity;

  RouteSetMapActivity$12(RouteSetMapActivity paramRouteSetMapActivity)
  {
    this.activity = paramRouteSetMapActivity;
  }

  public void onResult(int paramInt1, int paramInt2, RouteCity paramRouteCity)
  {
    this.activity.chooseCityBack(paramRouteCity);
  }
}
