/*
 * Click handler that calls locCurrMapOnClick on the activity; the view that was clicked is not
 * used.
 */
package com.bravavex.app.ui.routeset;

import android.view.View;

class RouteSetMapActivity$31
  implements View.OnClickListener
{
  final RouteSetMapActivity activity;

  RouteSetMapActivity$31(RouteSetMapActivity paramRouteSetMapActivity)
  {
    this.activity = paramRouteSetMapActivity;
  }

  public void onClick(View paramView)
  {
    this.activity.locCurrMapOnClick();
  }
}
