/*
 * Stand-in for the AMap navigation SDK (com.amap.api.navi.AMapNavi), which no registry serves.
 * Written from the app's callers: only the members that the app uses. Navigation is not rebuilt:
 * a walking route is the straight way between its two points, it is ready as soon as both points
 * are given, and starting navigation only tells the listeners that it started. Listeners hear on
 * the main thread, as from the SDK.
 */
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

public class AMapNavi {

	/** Navigation that follows the device's real position. */
	public static final int GPSNaviMode = 1;

	private static AMapNavi instance;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<AMapNaviListener> listeners = new ArrayList<AMapNaviListener>();
	private NaviLatLng routeStart;
	private NaviLatLng routeEnd;

	private AMapNavi() {
	}

	public static synchronized AMapNavi getInstance(Context context) {
		if (instance == null) {
			instance = new AMapNavi();
		}
		return instance;
	}

	public void setAMapNaviListener(AMapNaviListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeAMapNaviListener(AMapNaviListener listener) {
		listeners.remove(listener);
	}

	/** Starts a walking route; false when a point is missing, else the listeners hear that it is ready. */
	public boolean calculateWalkRoute(NaviLatLng from, NaviLatLng to) {
		if (from == null || to == null) {
			return false;
		}
		routeStart = from;
		routeEnd = to;
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (AMapNaviListener listener : new ArrayList<AMapNaviListener>(listeners)) {
					listener.onCalculateRouteSuccess();
				}
			}
		});
		return true;
	}

	/** Starts navigating the calculated route; false when there is none. */
	public boolean startNavi(final int naviType) {
		if (routeStart == null || routeEnd == null) {
			return false;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (AMapNaviListener listener : new ArrayList<AMapNaviListener>(listeners)) {
					listener.onStartNavi(naviType);
				}
			}
		});
		return true;
	}

	/** Stops navigating: what is still to be told of the route or of the start is not told. */
	public void stopNavi() {
		handler.removeCallbacksAndMessages(null);
	}

	/** Drops the route and the listeners; the next getInstance makes a new navigator. */
	public void destroy() {
		synchronized (AMapNavi.class) {
			listeners.clear();
			routeStart = null;
			routeEnd = null;
			handler.removeCallbacksAndMessages(null);
			if (instance == this) {
				instance = null;
			}
		}
	}
}
