package com.bravavex.app.ui.routeset;

import android.view.View;

class RouteSetMapActivity$14
  implements View.OnClickListener
{
  final RouteSetMapActivity this$0;

  RouteSetMapActivity$14(RouteSetMapActivity paramRouteSetMapActivity)
  {
    this.this$0 = paramRouteSetMapActivity;
  }

  /**
   * Only shows the bus-not-open tip; no other state changes here.
   */
  public void onClick(View paramView)
  {
    this.this$0.showBusNoOpenTip();
  }
}
