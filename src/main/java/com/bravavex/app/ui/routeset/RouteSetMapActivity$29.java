/*
 * Click handler that starts the line search through searchLineOnClick, the same call the
 * keyboard's done action can make.
 */
package com.bravavex.app.ui.routeset;

import android.view.View;

class RouteSetMapActivity$29
  implements View.OnClickListener
{
  final RouteSetMapActivity activity;

  RouteSetMapActivity$29(RouteSetMapActivity paramRouteSetMapActivity)
  {
    this.activity = paramRouteSetMapActivity;
  }

  public void onClick(View paramView)
  {
    this.activity.searchLineOnClick();
  }
}
