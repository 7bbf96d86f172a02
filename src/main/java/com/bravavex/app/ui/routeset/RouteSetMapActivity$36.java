package com.bravavex.app.ui.routeset;

import android.view.View;

class RouteSetMapActivity$36
  implements View.OnClickListener
{
  final RouteSetMapActivity this$0;

  RouteSetMapActivity$36(RouteSetMapActivity paramRouteSetMapActivity)
  {
    this.this$0 = paramRouteSetMapActivity;
  }

  public void onClick(View paramView)
  {
    // Delegates to startListSearchPage; the view is not used.
    this.this$0.startListSearchPage();
  }
}
