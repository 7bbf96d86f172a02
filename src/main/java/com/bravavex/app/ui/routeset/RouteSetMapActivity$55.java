/*
 * Click listener that only dismisses mAlertDialog, so the dialog must be non-null whenever this
 * listener is clicked.
 */
package com.bravavex.app.ui.routeset;

import android.view.View;

class RouteSetMapActivity$55
  implements View.OnClickListener
{
  final RouteSetMapActivity activity;

  RouteSetMapActivity$55(RouteSetMapActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    this.activity.mAlertDialog.dismiss();
  }
}
