package com.bravavex.app.ui.routeset;

import android.view.View;

class RouteSetMapActivity$11
  implements View.OnClickListener
{
  final RouteSetMapActivity this$0;

  RouteSetMapActivity$11(RouteSetMapActivity paramRouteSetMapActivity)
  {
    this.this$0 = paramRouteSetMapActivity;
  }

  /**
   * Starts the city chooser, then hides the activity's dialog.
   */
  public void onClick(View paramView)
  {
    this.this$0.chooseCityOnClick();
    this.this$0.dialog.hide();
  }
}
