/*
 * Marker click listener that hands the marker's extra-info bundle to the activity, whose return
 * value decides whether the click is consumed.
 */
package com.bravavex.app.ui.routeset;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;

class RouteSetMapActivity$16
  implements BaiduMap.OnMarkerClickListener
{
  final RouteSetMapActivity activity;

  RouteSetMapActivity$16(RouteSetMapActivity paramRouteSetMapActivity)
  {
    this.activity = paramRouteSetMapActivity;
  }

  public boolean onMarkerClick(Marker paramMarker)
  {
    Bundle localBundle = paramMarker.getExtraInfo();
    if (localBundle != null)
      return this.activity.onMarkerClickListener(localBundle);
    // A marker without a bundle still consumes the click, with no action.
    return true;
  }
}
