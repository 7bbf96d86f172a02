/*
 * Click handler that calls the activity's startMorePage; nothing about the clicked view is used.
 */
package com.bravavex.app.ui.routeset;

import android.view.View;

class RouteSetMapActivity$26
  implements View.OnClickListener
{
  final RouteSetMapActivity activity;

  RouteSetMapActivity$26(RouteSetMapActivity paramRouteSetMapActivity)
  {
    this.activity = paramRouteSetMapActivity;
  }

  public void onClick(View paramView)
  {
    this.activity.startMorePage();
  }
}
