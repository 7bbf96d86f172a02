/*
 * Stand-in for the AMap search SDK (com.amap.api.services.geocoder.GeocodeSearch), which no
 * registry serves. Written from the app's callers: only the members that the app uses. The SDK
 * names points from AMap's own address data, which cannot be had: this one names them from the
 * made-up city's stations (core/CityData). A reverse lookup gives the province, city and district of
 * the nearest station's city, followed by that station's name when it lies within the query's
 * radius; an empty address where no station is within CITY_RADIUS. It answers on the main thread
 * with success (code 0).
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.CityData;
import com.amap.api.services.core.PoiItem;

public class GeocodeSearch {

	static final double CITY_RADIUS = 30000;

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int resultCode);

		void onGeocodeSearched(GeocodeResult result, int resultCode);
	}

	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationAsyn(RegeocodeQuery query) {
		final OnGeocodeSearchListener target = listener;
		if (target == null) {
			return;
		}
		PoiItem nearest = null;
		double metres = Double.MAX_VALUE;
		for (PoiItem place : CityData.places()) {
			double distance = CityData.distance(query.getPoint(), place.getLatLonPoint());
			if (distance < metres) {
				nearest = place;
				metres = distance;
			}
		}
		String address = "";
		if (metres <= CITY_RADIUS) {
			String title = nearest.getTitle();
			address = nearest.getProvinceName() + nearest.getCityName() + nearest.getAdName()
					+ (metres <= query.radius ? title.substring(0, title.indexOf('(')) : "");
		}
		final RegeocodeResult result = new RegeocodeResult(query, new RegeocodeAddress(address));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				target.onRegeocodeSearched(result, 0);
			}
		});
	}
}
