/*
 * Click handler that calls changeLineDirectionOnClick, so the activity itself decides how the
 * line's direction changes.
 */
package com.bravavex.app.ui.routeset;

import android.view.View;

class RouteSetMapActivity$28
  implements View.OnClickListener
{
  final RouteSetMapActivity activity;

  RouteSetMapActivity$28(RouteSetMapActivity paramRouteSetMapActivity)
  {
    this.activity = paramRouteSetMapActivity;
  }

  public void onClick(View paramView)
  {
    this.activity.changeLineDirectionOnClick();
  }
}
