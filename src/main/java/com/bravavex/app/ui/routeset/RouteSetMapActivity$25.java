/*
 * Click handler that opens the bus route screen through startRouteSetBusActivity, always passing 1
 * as its argument.
 */
package com.bravavex.app.ui.routeset;

import android.view.View;

class RouteSetMapActivity$25
  implements View.OnClickListener
{
  final RouteSetMapActivity activity;

  RouteSetMapActivity$25(RouteSetMapActivity paramRouteSetMapActivity)
  {
    this.activity = paramRouteSetMapActivity;
  }

  public void onClick(View paramView)
  {
    this.activity.startRouteSetBusActivity(1);
  }
}
