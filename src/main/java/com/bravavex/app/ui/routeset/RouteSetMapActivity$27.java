/*
 * Click handler that calls showHideBusStationOnClick, leaving the show or hide decision to the
 * activity.
 */
package com.bravavex.app.ui.routeset;

import android.view.View;

class RouteSetMapActivity$27
  implements View.OnClickListener
{
  final RouteSetMapActivity activity;

  RouteSetMapActivity$27(RouteSetMapActivity paramRouteSetMapActivity)
  {
    this.activity = paramRouteSetMapActivity;
  }

  public void onClick(View paramView)
  {
    this.activity.showHideBusStationOnClick();
  }
}
