package com.bravavex.app.ui.routeset;

import android.view.View;

class RouteSetMapActivity$17
  implements View.OnClickListener
{
  final RouteSetMapActivity this$0;

  RouteSetMapActivity$17(RouteSetMapActivity paramRouteSetMapActivity)
  {
    this.this$0 = paramRouteSetMapActivity;
  }

  /**
   * Delegates to upInfoOnClick; the clicked view is not used.
   */
  public void onClick(View paramView)
  {
    this.this$0.upInfoOnClick();
  }
}
