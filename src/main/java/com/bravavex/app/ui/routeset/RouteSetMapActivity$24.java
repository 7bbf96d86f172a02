package com.bravavex.app.ui.routeset;

import android.view.View;

class RouteSetMapActivity$24
  implements View.OnClickListener
{
  final RouteSetMapActivity this$0;

  RouteSetMapActivity$24(RouteSetMapActivity paramRouteSetMapActivity)
  {
    this.this$0 = paramRouteSetMapActivity;
  }

  public void onClick(View paramView)
  {
    // Passes item 2; the sibling listener passes item 1.
    this.this$0.searchItemOnClick(2);
  }
}
