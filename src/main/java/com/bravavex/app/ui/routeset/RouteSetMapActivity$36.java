/*
 * Click handler that opens the list search page through startListSearchPage and ignores the
 * clicked view.
 */
package com.bravavex.app.ui.routeset;

import android.view.View;

class RouteSetMapActivity$36
  implements View.OnClickListener
{
  final RouteSetMapActivity activity;

  RouteSetMapActivity$36(RouteSetMapActivity paramRouteSetMapActivity)
  {
    this.activity = paramRouteSetMapActivity;
  }

  public void onClick(View paramView)
  {
    this.activity.startListSearchPage();
  }
}
