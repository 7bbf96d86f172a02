package com.bravavex.app.ui.routeset;

import android.view.View;

class RouteSetMapActivity$25
  implements View.OnClickListener
{
  final RouteSetMapActivity this$0;

  RouteSetMapActivity$25(RouteSetMapActivity paramRouteSetMapActivity)
  {
    this.this$0 = paramRouteSetMapActivity;
  }

  public void onClick(View paramView)
  {
    // Always opens the bus route-set page with argument 1.
    this.this$0.startRouteSetBusActivity(1);
  }
}
