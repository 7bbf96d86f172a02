package com.bravavex.app.ui.routeset;

import android.view.View;

class RouteSetMapActivity$33
  implements View.OnClickListener
{
  final RouteSetMapActivity this$0;

  RouteSetMapActivity$33(RouteSetMapActivity paramRouteSetMapActivity)
  {
    this.this$0 = paramRouteSetMapActivity;
  }

  public void onClick(View paramView)
  {
    // Delegates to refreshRTBusOnClick; the view is not used.
    this.this$0.refreshRTBusOnClick();
  }
}
