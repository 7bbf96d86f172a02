/*
 * Click listener that closes the no-bus popup by dismissing the activity's noBusPopupWindow.
 */
package com.bravavex.app.ui.routeset;

import android.view.View;

class RouteSetMapActivity$44
  implements View.OnClickListener
{
  final RouteSetMapActivity activity;

  RouteSetMapActivity$44(RouteSetMapActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View v)
  {
    this.activity.noBusPopupWindow.dismiss();
  }
}
