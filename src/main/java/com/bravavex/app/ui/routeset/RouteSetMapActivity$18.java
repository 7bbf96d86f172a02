/*
 * Click handler that opens city selection through the activity, without hiding any dialog first.
 */
package com.bravavex.app.ui.routeset;

import android.view.View;

class RouteSetMapActivity$18
  implements View.OnClickListener
{
  final RouteSetMapActivity activity;

  RouteSetMapActivity$18(RouteSetMapActivity paramRouteSetMapActivity)
  {
    this.activity = paramRouteSetMapActivity;
  }

  public void onClick(View paramView)
  {
    this.activity.chooseCityOnClick();
  }
}
