/*
 * Click handler whose body is empty, so a click on its view has no effect here.
 */
package com.bravavex.app.ui.routeset;

import android.view.View;

class RouteSetMapActivity$38
  implements View.OnClickListener
{
  final RouteSetMapActivity activity;

  RouteSetMapActivity$38(RouteSetMapActivity paramRouteSetMapActivity)
  {
    this.activity = paramRouteSetMapActivity;
  }

  public void onClick(View paramView)
  {
  }
}
