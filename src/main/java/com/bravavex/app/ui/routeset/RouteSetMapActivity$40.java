/*
 * Click handler that sets the notice's style and then closes the notice; both calls run on every
 * click, in that order.
 */
package com.bravavex.app.ui.routeset;

import android.view.View;

class RouteSetMapActivity$40
  implements View.OnClickListener
{
  final RouteSetMapActivity activity;

  RouteSetMapActivity$40(RouteSetMapActivity paramRouteSetMapActivity)
  {
    this.activity = paramRouteSetMapActivity;
  }

  public void onClick(View paramView)
  {
    this.activity.setNotifyInfoStyle();
    this.activity.closeNotify();
  }
}
