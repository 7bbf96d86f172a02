/*
 * Click listener that closes the share-location popup by dismissing the activity's
 * shareLocPopupWindow.
 */
package com.bravavex.app.ui.routeset;

import android.view.View;

class RouteSetMapActivity$46
  implements View.OnClickListener
{
  final RouteSetMapActivity activity;

  RouteSetMapActivity$46(RouteSetMapActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View v)
  {
    this.activity.shareLocPopupWindow.dismiss();
  }
}
