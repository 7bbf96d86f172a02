package com.bravavex.app.ui.routeset;

import android.view.View;

class RouteSetMapActivity$42
  implements View.OnClickListener
{
  final RouteSetMapActivity this$0;

  RouteSetMapActivity$42(RouteSetMapActivity paramRouteSetMapActivity)
  {
    this.this$0 = paramRouteSetMapActivity;
  }

  public void onClick(View paramView)
  {
    // Only dismisses the no-bus popup, like the sibling listener.
    this.this$0.noBusPopupWindow.dismiss();
  }
}
