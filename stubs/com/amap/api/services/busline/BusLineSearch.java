/*
 * Stand-in for the AMap search SDK (com.amap.api.services.busline.BusLineSearch), which no registry
 * serves. Written from the app's callers: only the members that the app uses. The SDK searches
 * AMap's own line data, which cannot be had: the search answers, on the main thread, with success
 * (code 0) and no lines.
 */
package com.amap.api.services.busline;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class BusLineSearch {

	public interface OnBusLineSearchListener {
		void onBusLineSearched(BusLineResult result, int resultCode);
	}

	private final BusLineQuery query;
	private OnBusLineSearchListener listener;

	public BusLineSearch(Context context, BusLineQuery query) {
		this.query = query;
	}

	public void setOnBusLineSearchListener(OnBusLineSearchListener listener) {
		this.listener = listener;
	}

	public void searchBusLineAsyn() {
		final OnBusLineSearchListener target = listener;
		if (target == null) {
			return;
		}
		final BusLineResult result = new BusLineResult(query, new ArrayList<BusLineItem>(), 0);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				target.onBusLineSearched(result, 0);
			}
		});
	}
}
