/*
 * Click handler that calls closeGuideHintLayout on the activity, with no check of the clicked
 * view.
 */
package com.bravavex.app.ui.routeset;

import android.view.View;

class RouteSetMapActivity$37
  implements View.OnClickListener
{
  final RouteSetMapActivity activity;

  RouteSetMapActivity$37(RouteSetMapActivity paramRouteSetMapActivity)
  {
    this.activity = paramRouteSetMapActivity;
  }

  public void onClick(View paramView)
  {
    this.activity.closeGuideHintLayout();
  }
}
