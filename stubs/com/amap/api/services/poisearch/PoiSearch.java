/*
 * Stand-in for the AMap search SDK (com.amap.api.services.poisearch.PoiSearch), which no registry
 * serves. Written from the app's callers: only the members that the app uses. The SDK searches
 * AMap's own place data, which cannot be had: this one searches the made-up city's stations
 * (core/CityData), the places of the query's city (by name or code; any city when none is given)
 * whose name holds the keyword, those that begin with it first, one page of them; it answers on the
 * main thread with success (code 0).
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.CityData;
import com.amap.api.services.core.PoiItem;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int resultCode);

		void onPoiItemDetailSearched(PoiItemDetail detail, int resultCode);
	}

	public static class Query {

		private final String queryString;
		private final String category;
		private final String city;
		private int pageSize = 20;
		private int pageNum;

		public Query(String queryString, String category, String city) {
			this.queryString = queryString;
			this.category = category;
			this.city = city;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}
	}

	private final Query query;
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void searchPOIAsyn() {
		final OnPoiSearchListener target = listener;
		if (target == null) {
			return;
		}
		List<PoiItem> starting = new ArrayList<PoiItem>();
		List<PoiItem> holding = new ArrayList<PoiItem>();
		String keyword = query.queryString == null ? "" : query.queryString.trim();
		boolean anyCity = query.city == null || query.city.length() == 0;
		JsonObject city = anyCity ? null : CityData.city(query.city);
		for (PoiItem place : CityData.places()) {
			boolean inCity = anyCity || (city != null && city.get("name").getAsString().equals(place.getCityName()));
			if (keyword.length() > 0 && inCity && place.getTitle().contains(keyword)) {
				(place.getTitle().startsWith(keyword) ? starting : holding).add(place);
			}
		}
		starting.addAll(holding);
		ArrayList<PoiItem> page = new ArrayList<PoiItem>();
		for (int i = query.pageNum * query.pageSize; i < starting.size() && page.size() < query.pageSize; i++) {
			page.add(starting.get(i));
		}
		final PoiResult result = new PoiResult(query, page);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				target.onPoiSearched(result, 0);
			}
		});
	}
}
