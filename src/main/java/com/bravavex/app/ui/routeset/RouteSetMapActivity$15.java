/*
 * Click handler that only calls showBusNoOpenTip; which view it serves is set where it is
 * registered.
 */
package com.bravavex.app.ui.routeset;

import android.view.View;

class RouteSetMapActivity$15
  implements View.OnClickListener
{
  final RouteSetMapActivity activity;

  RouteSetMapActivity$15(RouteSetMapActivity paramRouteSetMapActivity)
  {
    this.activity = paramRouteSetMapActivity;
  }

  public void onClick(View paramView)
  {
    this.activity.showBusNoOpenTip();
  }
}
