/*
 * Click listener that only closes the search-type dialog through closeChangeSearchTypeDialog, with
 * no navigation.
 */
package com.bravavex.app.ui.routeset;

import android.view.View;

class RouteSetMapActivity$52
  implements View.OnClickListener
{
  final RouteSetMapActivity activity;

  RouteSetMapActivity$52(RouteSetMapActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View v)
  {
    this.activity.closeChangeSearchTypeDialog();
  }
}
