/*
 * Click handler that only calls the activity's showBusNoOpenTip; the clicked view is ignored.
 */
package com.bravavex.app.ui.routeset;

import android.view.View;

class RouteSetMapActivity$14
  implements View.OnClickListener
{
  final RouteSetMapActivity activity;

  RouteSetMapActivity$14(RouteSetMapActivity paramRouteSetMapActivity)
  {
    this.activity = paramRouteSetMapActivity;
  }

  public void onClick(View paramView)
  {
    this.activity.showBusNoOpenTip();
  }
}
