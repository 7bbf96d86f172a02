package com.bravavex.app.ui.routeset;

import android.view.View;

class RouteSetMapActivity$29
  implements View.OnClickListener
{
  final RouteSetMapActivity this$0;

  RouteSetMapActivity$29(RouteSetMapActivity paramRouteSetMapActivity)
  {
    this.this$0 = paramRouteSetMapActivity;
  }

  public void onClick(View paramView)
  {
    // Runs the line search directly, with no online-search check.
    this.this$0.searchLineOnClick();
  }
}
