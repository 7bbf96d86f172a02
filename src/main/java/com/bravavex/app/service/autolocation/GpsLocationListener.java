/*
 * Forwards Android LocationListener callbacks to its GpsLocator owner: it writes the owner's
 * locationStatus field and passes each fix to dispatchLocation together with the owner's callback.
 */
package com.bravavex.app.service.autolocation;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.bravavex.app.util.LogUtil;

class GpsLocationListener implements LocationListener {
	final GpsLocator owner;

	GpsLocationListener(GpsLocator locator) {
		owner = locator;
	}

	@Override
	public void onLocationChanged(Location location) {
		LogUtil.logErrorSimple("GPSLocationService",
				"LocationListener 当前GPS状态为可见状态");
		// Every fix sets status 1 before it is dispatched.
		owner.locationStatus = 1;
		this.owner.dispatchLocation(location, 2, 1, this.owner.callback);
	}

	@Override
	public void onProviderDisabled(String provider) {
		LogUtil.logErrorSimple("GPSLocationService", "LocationListener GPS禁用");
		this.owner.locationStatus = 0;
	}

	@Override
	public void onProviderEnabled(String provider) {
		LogUtil.logErrorSimple("GPSLocationService", "LocationListener GPS开启");
		owner.locationStatus = 1;
		// When the provider is re-enabled, its last known location is dispatched at once rather
		// than waiting for a fresh fix.
		Location lastKnownLocation = this.owner.locationManager.getLastKnownLocation(provider);
		this.owner.dispatchLocation(lastKnownLocation, 2, 1, this.owner.callback);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		// Status 0 maps to locationStatus 2 and status 1 maps to 3. Status 2 leaves the switch and
		// reaches the shared tail below, which sets 1. Any other status is only logged and changes
		// nothing.
		switch (status) {
		default:
			LogUtil.logErrorSimple("GPSLocationService", "LocationListener 其它状态："
					+ status);
			return;
		case 0:
			LogUtil.logErrorSimple("GPSLocationService",
					"LocationListener 当前GPS状态为服务区外状态");
			this.owner.locationStatus = 2;
			return;
		case 1:
			LogUtil.logErrorSimple("GPSLocationService",
					"LocationListener 当前GPS状态为暂停服务状态");
			this.owner.locationStatus = 3;
			return;
		case 2:
		}
		LogUtil.logErrorSimple("GPSLocationService", "LocationListener 当前GPS状态为可见状态");
		this.owner.locationStatus = 1;
	}
}
