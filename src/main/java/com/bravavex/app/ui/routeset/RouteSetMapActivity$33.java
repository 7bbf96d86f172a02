/*
 * Click handler that calls refreshRTBusOnClick, leaving any refresh of the bus data to the
 * activity.
 */
package com.bravavex.app.ui.routeset;

import android.view.View;

class RouteSetMapActivity$33
  implements View.OnClickListener
{
  final RouteSetMapActivity activity;

  RouteSetMapActivity$33(RouteSetMapActivity paramRouteSetMapActivity)
  {
    this.activity = paramRouteSetMapActivity;
  }

  public void onClick(View paramView)
  {
    this.activity.refreshRTBusOnClick();
  }
}
