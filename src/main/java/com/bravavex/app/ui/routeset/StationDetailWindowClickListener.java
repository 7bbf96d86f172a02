/*
 * Handles a tap on a station's info window by hiding the window and opening the nearby-vehicle
 * page for that station.
 */
package com.bravavex.app.ui.routeset;

import com.baidu.mapapi.map.InfoWindow;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.util.Logger;

class StationDetailWindowClickListener implements InfoWindow.OnInfoWindowClickListener{

	final AbstactRouteSetMapActivity activity;
	
	/**
	 * Fixed when the listener is built, so each info window needs its own listener for its
	 * station.
	 */
	private BaseStation station;
	
	public StationDetailWindowClickListener(AbstactRouteSetMapActivity activity,BaseStation station) {
		this.activity=activity;
		this.station=station;
	}

	@Override
	public void onInfoWindowClick() {
		Logger.debug("AbstactRouteSetMapActivity","InfoWindow的点击事件监听者");
		activity.mBaiduMap.hideInfoWindow();
		activity.startLineStationNearbyVehiclePage(station);
	}
}
