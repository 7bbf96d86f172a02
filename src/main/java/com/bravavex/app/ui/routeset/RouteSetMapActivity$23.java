/*
 * Click handler that calls searchItemOnClick with 1; another handler passes 2, so the argument
 * picks the item.
 */
package com.bravavex.app.ui.routeset;

import android.view.View;

class RouteSetMapActivity$23
  implements View.OnClickListener
{
  final RouteSetMapActivity activity;

  RouteSetMapActivity$23(RouteSetMapActivity paramRouteSetMapActivity)
  {
    this.activity = paramRouteSetMapActivity;
  }

  public void onClick(View paramView)
  {
    this.activity.searchItemOnClick(1);
  }
}
