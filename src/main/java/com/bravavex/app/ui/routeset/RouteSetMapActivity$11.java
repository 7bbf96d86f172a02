/*
 * Click handler that opens city selection and then hides the activity's dialog, so the dialog
 * closes as the choice begins.
 */
package com.bravavex.app.ui.routeset;

import android.view.View;

class RouteSetMapActivity$11
  implements View.OnClickListener
{
  final RouteSetMapActivity activity;

  RouteSetMapActivity$11(RouteSetMapActivity paramRouteSetMapActivity)
  {
    this.activity = paramRouteSetMapActivity;
  }

  public void onClick(View paramView)
  {
    this.activity.chooseCityOnClick();
    this.activity.dialog.hide();
  }
}
