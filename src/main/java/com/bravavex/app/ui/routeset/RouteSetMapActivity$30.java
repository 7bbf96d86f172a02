/*
 * Item click listener for the station list that looks up the station at the clicked position in
 * the activity's station adapter and passes it to stationHListOnClick.
 */
package com.bravavex.app.ui.routeset;

import android.view.View;
import android.widget.AdapterView;

import com.bravavex.app.domain.route.BaseStation;

class RouteSetMapActivity$30
  implements AdapterView.OnItemClickListener
{
  final RouteSetMapActivity activity;

  RouteSetMapActivity$30(RouteSetMapActivity paramRouteSetMapActivity)
  {
    this.activity = paramRouteSetMapActivity;
  }

  public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    // Clicks that arrive before the adapter exists are dropped instead of failing.
    if (this.activity.mapStationAdapter != null)
    {
      BaseStation localBaseStation = this.activity.mapStationAdapter.getStation(paramInt);
      this.activity.stationHListOnClick(localBaseStation);
    }
  }
}
