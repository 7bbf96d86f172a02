/*
 * Result callback for a station-list lookup that passes the returned stations, with the
 * RouteDetail captured at construction, to searchRouteStationListBack on the activity.
 */
package com.bravavex.app.ui.release;

import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.listener.ResultListener;

import java.util.List;

class ReleaseHelpActivity$11
  implements ResultListener<List<BaseStation>>
{
  final ReleaseHelpActivity activity;
  /**
   * Kept so the callback can tell the activity which route the stations belong to.
   */
  final RouteDetail routeDetail;

  ReleaseHelpActivity$11(ReleaseHelpActivity activity, RouteDetail routeDetail)
  {
    this.activity = activity;
    this.routeDetail = routeDetail;
  }

  public void onResult(int requestCode, int resultCode, List<BaseStation> stations)
  {
    this.activity.searchRouteStationListBack(this.routeDetail, stations);
  }
}
