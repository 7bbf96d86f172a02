/*
 * Listens for GpsStatus events for its GpsLocator owner. Events 1 and 3 set the owner's
 * locationStatus to 1, event 2 only logs, and event 4 reads the owner's GPS status through its
 * locationManager and walks the satellite list. Any other event leaves the owner's state
 * unchanged.
 */
package com.bravavex.app.service.autolocation;

import android.location.GpsSatellite;
import android.location.GpsStatus;

import com.bravavex.app.util.LogUtil;

import java.util.Iterator;

class GpsStatusMonitor implements GpsStatus.Listener {
	final GpsLocator owner;

	GpsStatusMonitor(GpsLocator locator) {
		this.owner = locator;
	}

	@Override
	public void onGpsStatusChanged(int event) {
		switch (event) {
		case 3:
			this.owner.locationStatus = 1;
			LogUtil.logErrorSimple("GPSLocationService", "gpsStatusListener 第一次定位");
			return;
		case 1:
			LogUtil.logErrorSimple("GPSLocationService", "gpsStatusListener 定位启动");
			this.owner.locationStatus = 1;
			return;
		case 2:
			LogUtil.logErrorSimple("GPSLocationService", "gpsStatusListener 定位结束");
			return;
		case 4:
			GpsStatus gpsStatus = this.owner.locationManager.getGpsStatus(null);
			int satellites = gpsStatus.getMaxSatellites();
			Iterator<GpsSatellite> iterator = gpsStatus.getSatellites()
					.iterator();
			int count = 0;
			// walks the satellites up to the reported maximum
			while (iterator.hasNext() && count <= satellites) {
				iterator.next();
				count++;
			}
			return;
		}
	}
}
