/*
 * Click listener for one share target. It sets the activity's platform field to the string shown,
 * closes the share-location popup if one exists, then calls shareMyLoc.
 */
package com.bravavex.app.ui.routeset;

import android.view.View;

class RouteSetMapActivity$47
  implements View.OnClickListener
{
  final RouteSetMapActivity activity;

  RouteSetMapActivity$47(RouteSetMapActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View v)
  {
    this.activity.platform = "chedaona";
    if (this.activity.shareLocPopupWindow != null) this.activity.shareLocPopupWindow.dismiss();
    this.activity.shareMyLoc();
  }
}
