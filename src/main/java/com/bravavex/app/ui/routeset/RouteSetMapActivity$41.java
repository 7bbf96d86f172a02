/*
 * Click handler that calls notifyInfoOnClick, passing the notice click to the activity unchanged.
 */
package com.bravavex.app.ui.routeset;

import android.view.View;

class RouteSetMapActivity$41
  implements View.OnClickListener
{
  final RouteSetMapActivity activity;

  RouteSetMapActivity$41(RouteSetMapActivity paramRouteSetMapActivity)
  {
    this.activity = paramRouteSetMapActivity;
  }

  public void onClick(View paramView)
  {
    this.activity.notifyInfoOnClick();
  }
}
