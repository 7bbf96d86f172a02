/*
 * Item click listener for the line search suggestions that passes the adapter view and clicked
 * position to lineAutoTxtItemOnClick; the row view and id are not used.
 */
package com.bravavex.app.ui.routeset;

import android.view.View;
import android.widget.AdapterView;

class RouteSetMapActivity$20
  implements AdapterView.OnItemClickListener
{
  final RouteSetMapActivity activity;

  RouteSetMapActivity$20(RouteSetMapActivity paramRouteSetMapActivity)
  {
    this.activity = paramRouteSetMapActivity;
  }

  public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    this.activity.lineAutoTxtItemOnClick(paramAdapterView, paramInt);
  }
}
