/*
 * Click handler that calls the activity's shareMyLoc; the clicked view supplies nothing to the
 * call.
 */
package com.bravavex.app.ui.routeset;

import android.view.View;

class RouteSetMapActivity$35
  implements View.OnClickListener
{
  final RouteSetMapActivity activity;

  RouteSetMapActivity$35(RouteSetMapActivity paramRouteSetMapActivity)
  {
    this.activity = paramRouteSetMapActivity;
  }

  public void onClick(View paramView)
  {
    this.activity.shareMyLoc();
  }
}
