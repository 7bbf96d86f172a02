/*
 * Reacts to a click on a map info window by hiding whatever info window the activity's map is
 * showing.
 */
package com.bravavex.app.ui.routeset.bus;

import com.baidu.mapapi.map.InfoWindow;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.util.LogUtil;

class RouteSetBusDetailActivity1$StationDetailWindowClickListener
  implements InfoWindow.OnInfoWindowClickListener {
	public RouteSetBusDetailActivity1$StationDetailWindowClickListener(RouteSetBusDetailActivity1 activity1,
			BaseStation baseStation){
		activity=activity1;
	}
	final RouteSetBusDetailActivity1 activity;

@Override
public void onInfoWindowClick()
{
  LogUtil.logInfo("RouteSetBusDetailActivity1", "InfoWindow的点击事件监听者");
  // With a null map, the click does nothing beyond the log line.
  if (activity.mBaiduMap != null) {
	  activity.mBaiduMap.hideInfoWindow();
  }
}
}
