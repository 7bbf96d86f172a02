/*
 * Stand-in for the AMap search SDK (com.amap.api.services.poisearch.PoiSearch), which no registry
 * serves. Written from the app's callers: only the members that the app uses. The SDK searches
 * AMap's own place data, which cannot be had: the search answers, on the main thread, with success
 * (code 0) and no places.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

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
		final PoiResult result = new PoiResult(query, new ArrayList<PoiItem>());
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				target.onPoiSearched(result, 0);
			}
		});
	}
}
