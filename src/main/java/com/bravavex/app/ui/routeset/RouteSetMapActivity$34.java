/*
 * Click handler that calls showHideBGMarkOnClick; it keeps no state of its own, so the activity
 * tracks the toggle.
 */
package com.bravavex.app.ui.routeset;

import android.view.View;

class RouteSetMapActivity$34
  implements View.OnClickListener
{
  final RouteSetMapActivity activity;

  RouteSetMapActivity$34(RouteSetMapActivity paramRouteSetMapActivity)
  {
    this.activity = paramRouteSetMapActivity;
  }

  public void onClick(View paramView)
  {
    this.activity.showHideBGMarkOnClick();
  }
}
