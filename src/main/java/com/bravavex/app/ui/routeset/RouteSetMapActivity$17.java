/*
 * Click handler that calls the activity's upInfoOnClick and ignores which view was clicked.
 */
package com.bravavex.app.ui.routeset;

import android.view.View;

class RouteSetMapActivity$17
  implements View.OnClickListener
{
  final RouteSetMapActivity activity;

  RouteSetMapActivity$17(RouteSetMapActivity paramRouteSetMapActivity)
  {
    this.activity = paramRouteSetMapActivity;
  }

  public void onClick(View paramView)
  {
    this.activity.upInfoOnClick();
  }
}
