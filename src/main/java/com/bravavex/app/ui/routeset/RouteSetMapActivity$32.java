/*
 * Click handler that calls the activity's share method; it takes no data from the view that was
 * clicked.
 */
package com.bravavex.app.ui.routeset;

import android.view.View;

class RouteSetMapActivity$32
  implements View.OnClickListener
{
  final RouteSetMapActivity activity;

  RouteSetMapActivity$32(RouteSetMapActivity paramRouteSetMapActivity)
  {
    this.activity = paramRouteSetMapActivity;
  }

  public void onClick(View paramView)
  {
    this.activity.share();
  }
}
