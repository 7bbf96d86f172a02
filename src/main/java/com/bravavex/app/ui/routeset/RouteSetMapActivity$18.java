package com.bravavex.app.ui.routeset;

import android.view.View;

class RouteSetMapActivity$18
  implements View.OnClickListener
{
  final RouteSetMapActivity this$0;

  RouteSetMapActivity$18(RouteSetMapActivity paramRouteSetMapActivity)
  {
    this.this$0 = paramRouteSetMapActivity;
  }

  /**
   * Opens the city chooser directly, without hiding any dialog.
   */
  public void onClick(View paramView)
  {
    this.this$0.chooseCityOnClick();
  }
}
