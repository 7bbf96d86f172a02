package com.bravavex.app.ui.routeset;

import android.view.View;

class RouteSetMapActivity$40
  implements View.OnClickListener
{
  final RouteSetMapActivity this$0;

  RouteSetMapActivity$40(RouteSetMapActivity paramRouteSetMapActivity)
  {
    this.this$0 = paramRouteSetMapActivity;
  }

  public void onClick(View paramView)
  {
    // Applies the notification info style before closing the notification.
    this.this$0.setNotifyInfoStyle();
    this.this$0.closeNotify();
  }
}
