/*
 * Click handler that calls the activity's delLineInfoOnClick; the clicked view itself is not used.
 */
package com.bravavex.app.ui.routeset;

import android.view.View;

class RouteSetMapActivity$21
  implements View.OnClickListener
{
  final RouteSetMapActivity activity;

  RouteSetMapActivity$21(RouteSetMapActivity paramRouteSetMapActivity)
  {
    this.activity = paramRouteSetMapActivity;
  }

  public void onClick(View paramView)
  {
    this.activity.delLineInfoOnClick();
  }
}
