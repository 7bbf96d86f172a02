package com.bravavex.app.ui.routeset;

import android.view.View;

class RouteSetMapActivity$15
  implements View.OnClickListener
{
  final RouteSetMapActivity this$0;

  RouteSetMapActivity$15(RouteSetMapActivity paramRouteSetMapActivity)
  {
    this.this$0 = paramRouteSetMapActivity;
  }

  /**
   * Same action as the sibling tip listener: it only shows the tip.
   */
  public void onClick(View paramView)
  {
    this.this$0.showBusNoOpenTip();
  }
}
