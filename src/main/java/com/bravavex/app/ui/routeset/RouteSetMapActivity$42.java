/*
 * Click handler that dismisses the activity's no-bus popup window; the popup must already exist
 * when this is clicked.
 */
package com.bravavex.app.ui.routeset;

import android.view.View;

class RouteSetMapActivity$42
  implements View.OnClickListener
{
  final RouteSetMapActivity activity;

  RouteSetMapActivity$42(RouteSetMapActivity paramRouteSetMapActivity)
  {
    this.activity = paramRouteSetMapActivity;
  }

  public void onClick(View paramView)
  {
    this.activity.noBusPopupWindow.dismiss();
  }
}
