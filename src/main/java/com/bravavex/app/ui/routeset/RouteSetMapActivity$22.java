/*
 * Click handler that calls the activity's backOptOnClick and ignores the view it was attached to.
 */
package com.bravavex.app.ui.routeset;

import android.view.View;

class RouteSetMapActivity$22
  implements View.OnClickListener
{
  final RouteSetMapActivity activity;

  RouteSetMapActivity$22(RouteSetMapActivity paramRouteSetMapActivity)
  {
    this.activity = paramRouteSetMapActivity;
  }

  public void onClick(View paramView)
  {
    this.activity.backOptOnClick();
  }
}
