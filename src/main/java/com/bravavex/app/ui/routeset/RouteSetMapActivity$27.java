package com.bravavex.app.ui.routeset;

import android.view.View;

class RouteSetMapActivity$27
  implements View.OnClickListener
{
  final RouteSetMapActivity this$0;

  RouteSetMapActivity$27(RouteSetMapActivity paramRouteSetMapActivity)
  {
    this.this$0 = paramRouteSetMapActivity;
  }

  public void onClick(View paramView)
  {
    // Toggles bus station display through the activity method.
    this.this$0.showHideBusStationOnClick();
  }
}
