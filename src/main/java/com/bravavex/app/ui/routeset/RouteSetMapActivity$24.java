/*
 * Click handler that calls searchItemOnClick with 2, the counterpart of the handler that passes 1.
 */
package com.bravavex.app.ui.routeset;

import android.view.View;

class RouteSetMapActivity$24
  implements View.OnClickListener
{
  final RouteSetMapActivity activity;

  RouteSetMapActivity$24(RouteSetMapActivity paramRouteSetMapActivity)
  {
    this.activity = paramRouteSetMapActivity;
  }

  public void onClick(View paramView)
  {
    this.activity.searchItemOnClick(2);
  }
}
