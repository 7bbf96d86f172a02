/*
 * Stand-in for the AMap search SDK (com.amap.api.services.geocoder.GeocodeSearch), which no
 * registry serves. Written from the app's callers: only the members that the app uses. The SDK
 * names points from AMap's own address data, which cannot be had: a reverse lookup answers, on the
 * main thread, with success (code 0) and an empty address.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class GeocodeSearch {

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
		final RegeocodeResult result = new RegeocodeResult(query, new RegeocodeAddress(""));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				target.onRegeocodeSearched(result, 0);
			}
		});
	}
}
