/*
 * Requests position fixes from a location client that is created in the constructor, with its
 * listener bound to this helper, and reports outcomes to a ResultListener. requestLocation reports
 * status 5 when there is no network and status 2 when the location stored on the application is
 * fresh enough. Otherwise it restarts the client and asks for a new fix.
 */
package com.bravavex.app.service.autolocation;

import android.content.Context;

import com.baidu.location.LocationClient;
import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.domain.location.UserLocation;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.util.LocationUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.NetworkUtil;

/**
 * 定位辅助类
 */
public class LocationHelper {
	
	LocationClient locationClient = null;
	
	/**
	 * 定位结果回调
	 */
	private ResultListener<Object> callback;
	
	private int requestCode;
	
	/** The context. */
	Context context;
	
	/** The application. */
	BaseApplication app;
	
	/**
	 * Instantiates a new location helper.
	 *
	 * @param context the context
	 * @param application the application
	 */
	public LocationHelper(Context context,BaseApplication application){
		this.context = context;
		this.app = application;
		LogUtil.logError("LocationHelp","初始化..." + Thread.currentThread().getId() + "   " + Thread.currentThread().getName());
		locationClient = new LocationClient(context.getApplicationContext());
		locationClient.registerLocationListener(new LocationReceiveListener(this));
		locationClient.setLocOption(LocationUtil.createLocationOption(R.array.loc_mode_battery_saving));
	}

	/**
	 * Passes the status to the most recent callback with the most recent request code and a null
	 * result, and does nothing when no callback has been set.
	 */
	final void notifyResult(int status) {
		if (callback != null) {
			callback.onResult(requestCode, status, null);
		}
	}

	/**
	 * Each call overwrites the previous callback and request code, so only the latest requester is
	 * notified.
	 */
	public void requestLocation(int requestCode, int freshness, ResultListener<Object> callback) {
		this.callback = callback;
		this.requestCode = requestCode;
		if (!NetworkUtil.isNetworkAvailable(context)) {
			notifyResult(5);
		} else {
			/**
			 * 判断位置是否足够新鲜
			 */
			if (isLocationFresh(freshness)) {
				notifyResult(2);
			} else {
				if(locationClient.isStarted()){
					locationClient.stop();
				}
				locationClient.start();
				locationClient.requestLocation();
			}
		}
	}
	
	public boolean isLocationFresh(int freshness) {
		UserLocation app_loc = app.userLocation;
		// A fix is fresh only when longitude and latitude are both non-zero and its age is below
		// freshness seconds. For example, freshness 30 accepts a fix taken 29999 ms ago but not
		// one taken 30000 ms ago.
		return (app_loc != null && app_loc.getCurrLng() != 0 && app_loc.getCurrLat() != 0 && System.currentTimeMillis() - app_loc.getCurrLocTime() < freshness * 1000);
	}
}
