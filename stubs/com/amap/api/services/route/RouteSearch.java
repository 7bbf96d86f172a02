/*
 * Stand-in for the AMap search SDK (com.amap.api.services.route.RouteSearch), which no registry
 * serves. Written from the app's callers: only the members that the app uses. A bus route search
 * plans over the made-up city's lines (TransitPlanner) and answers, on the main thread, with
 * success (code 0), the query's two ends and the plans found.
 */
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

public class RouteSearch {

	public interface OnRouteSearchListener {
		void onBusRouteSearched(BusRouteResult result, int resultCode);

		void onDriveRouteSearched(DriveRouteResult result, int resultCode);

		void onWalkRouteSearched(WalkRouteResult result, int resultCode);
	}

	public static class FromAndTo {

		private final LatLonPoint from;
		private final LatLonPoint to;
		private String startPoiID;
		private String destinationPoiID;

		public FromAndTo(LatLonPoint from, LatLonPoint to) {
			this.from = from;
			this.to = to;
		}

		public LatLonPoint getFrom() {
			return from;
		}

		public LatLonPoint getTo() {
			return to;
		}

		public String getStartPoiID() {
			return startPoiID;
		}

		public String getDestinationPoiID() {
			return destinationPoiID;
		}
	}

	public static class BusRouteQuery {

		private final FromAndTo fromAndTo;
		private final int mode;
		private final String city;
		private final int nightFlag;

		public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
			this.fromAndTo = fromAndTo;
			this.mode = mode;
			this.city = city;
			this.nightFlag = nightFlag;
		}

		public FromAndTo getFromAndTo() {
			return fromAndTo;
		}

		public int getMode() {
			return mode;
		}

		public String getCity() {
			return city;
		}

		public int getNightFlag() {
			return nightFlag;
		}
	}

	private OnRouteSearchListener listener;

	public RouteSearch(Context context) {
	}

	public void setRouteSearchListener(OnRouteSearchListener listener) {
		this.listener = listener;
	}

	public void calculateBusRouteAsyn(BusRouteQuery query) {
		final OnRouteSearchListener target = listener;
		if (target == null) {
			return;
		}
		final BusRouteResult result = new BusRouteResult(query, TransitPlanner.plan(query), 0f);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				target.onBusRouteSearched(result, 0);
			}
		});
	}
}
