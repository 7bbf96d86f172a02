package com.bravavex.app.ui.routeset;

import android.view.View;

class RouteSetMapActivity$23
  implements View.OnClickListener
{
  final RouteSetMapActivity this$0;

  RouteSetMapActivity$23(RouteSetMapActivity paramRouteSetMapActivity)
  {
    this.this$0 = paramRouteSetMapActivity;
  }

  public void onClick(View paramView)
  {
    // Passes item 1; the sibling listener passes item 2.
    this.this$0.searchItemOnClick(1);
  }
}
