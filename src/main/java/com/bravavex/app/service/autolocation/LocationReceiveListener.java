/*
 * Handles one Baidu location fix for LocationHelper. It turns the fix into a City, updates the
 * app's user location and resolves the city's route code by name. It calls notifyResult(1) when
 * the fix has no city or cannot be converted, and notifyResult(0) otherwise, including after a
 * caught exception.
 */
package com.bravavex.app.service.autolocation;

import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.bravavex.app.domain.common.RouteCity;
import com.bravavex.app.domain.location.UserLocation;
import com.bravavex.app.domain.weather.City;
import com.bravavex.app.service.data.RouteCityLookup;
import com.bravavex.app.result.ActionType;
import com.bravavex.app.util.LocationUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.gaode.BaiduLocationLogger;

class LocationReceiveListener implements BDLocationListener {
	final LocationHelper service;

	LocationReceiveListener(LocationHelper service) {
		this.service = service;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		try {
			// Each callback stops a started client, so a later fix needs the client to be started
			// again.
			if ((this.service.locationClient != null)
					&& (this.service.locationClient.isStarted()))
				this.service.locationClient.stop();
			LogUtil.logDebug("LocationHelp", "MyLocationListener 定位返回...");
			BaiduLocationLogger.logLocation(location,
					ActionType.SHARE_LOC);
			if ((location == null)
					|| (TextUtils.isEmpty(location.getCity()))) {
				this.service.notifyResult(1);
				return;
			}
			City city = LocationUtil.buildCityFromLocation(location,
					this.service.app);
			if (city == null) {
				this.service.notifyResult(1);
				return;
			}
			LocationUtil.updateUserLocation(this.service.app, city);
			try {
				UserLocation locate = this.service.app.userLocation;
				Long locCityCode = null;
				// A failure anywhere in this lookup block is caught here and still ends in
				// notifyResult(0), so only the city conversion decides success.
				RouteCity routeCity = new RouteCityLookup(
						this.service.context, this.service.app)
						.findCityByName(StringUtils.removeRegionSuffix(city
								.getCityName()));
				if (routeCity != null) {
					locCityCode = routeCity.getCode();
				}
				LogUtil.logInfo(
						"LocationHelp",
						new StringBuilder()
								.append("定位返回城市信息：")
								.append(city.getCityName())
								.append("  ")
								.append(locCityCode)
								.append("  注册城市信息：")
								.append(this.service.app.lastOpenedCityId)
								.append("  ")
								.append(this.service.app.pendingPushCount)
								.toString());
				// The previous current code moves to the before field first, so the two fields
				// hold the last two lookups. A city name with no route match sets the current code
				// to null.
				locate.setBfCityCode(locate.getCurrCityCode());
				locate.setCurrCityCode(locCityCode);
				city.setCode(locCityCode);
			} catch (Exception e) {
				LogUtil.logError("LocationHelp", "", e);
			}
			this.service.notifyResult(0);
		} catch (Exception e) {
			LogUtil.logError("LocationHelp", "", e);
			this.service.notifyResult(0);
			return;
		}
	}
}
