/*
 * Stand-in for the Baidu location SDK (com.baidu.location.LocationClient), which no registry
 * serves. Written from the app's callers: only the members that the app uses.
 *
 * The device's position comes from settings (system properties), not from a device:
 *   bravavex.location           "lat,lng" in Baidu coordinates (bd09ll), or "none" for no fix
 *   bravavex.location.province  province name
 *   bravavex.location.city      city name
 *   bravavex.location.district  district name
 *   bravavex.location.address   street address
 * The defaults place the device in a made-up city. Once started, the client reports that position
 * to every registered listener on the main thread: on start() and on each requestLocation().
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {

	static final String DEFAULT_LOCATION = "31.2215,112.6043";
	static final String DEFAULT_PROVINCE = "青川省";
	static final String DEFAULT_CITY = "青溪市";
	static final String DEFAULT_DISTRICT = "青溪区";
	static final String DEFAULT_ADDRESS = "青川省青溪市青溪区中山路1号";

	/** locType of a request that found no position. */
	static final int TYPE_CRITERIA_EXCEPTION = 62;

	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		if (option != null) {
			this.option = option;
		}
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		if (!started) {
			started = true;
			postLocation();
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacksAndMessages(null);
	}

	/** Asks for one more fix; only a started client answers. */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		postLocation();
		return 0;
	}

	private void postLocation() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				BDLocation location = currentLocation();
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					if (!started) {
						break;
					}
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	/** Builds the fix that the settings describe. */
	BDLocation currentLocation() {
		BDLocation location = new BDLocation();
		location.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
		String value = System.getProperty("bravavex.location", DEFAULT_LOCATION).trim();
		String[] parts = value.split(",");
		double lat;
		double lng;
		try {
			lat = Double.parseDouble(parts[0].trim());
			lng = Double.parseDouble(parts[1].trim());
		} catch (RuntimeException e) {
			// "none" or an unreadable value: a failed request, with no position and no address.
			location.setLocType(TYPE_CRITERIA_EXCEPTION);
			return location;
		}
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setRadius(30f);
		location.setLocType(BDLocation.TypeNetWorkLocation);
		if (option.isNeedAddress) {
			location.setProvince(System.getProperty("bravavex.location.province", DEFAULT_PROVINCE));
			location.setCity(System.getProperty("bravavex.location.city", DEFAULT_CITY));
			location.setDistrict(System.getProperty("bravavex.location.district", DEFAULT_DISTRICT));
			location.setAddrStr(System.getProperty("bravavex.location.address", DEFAULT_ADDRESS));
		}
		return location;
	}
}
