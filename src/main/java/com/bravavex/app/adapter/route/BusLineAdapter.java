package com.bravavex.app.adapter.route;

import android.app.Activity;

import com.bravavex.app.adapter.routesearch.RouteSearchAdapter;
import com.bravavex.app.domain.stat.RouteDetail;

import java.util.List;

/**
 * Base of the line name input adapters of the route screens. The search type (or mode) is the
 * query type of RouteSearchAdapter: 0 searches on every input, 1 stops searching, 2 lets one
 * search through and then switches to 1.
 */
public abstract class BusLineAdapter extends RouteSearchAdapter {

	public BusLineAdapter(Activity activity) {
		super(activity);
	}

	public void setSearchType(int searchType) {
		setQueryType(searchType);
	}

	public void setSearchMode(int searchMode) {
		setQueryType(searchMode);
	}

	/**
	 * The line at this position first, then its other direction when the list holds it.
	 */
	public List<RouteDetail> getRouteList(int position) {
		return getRoundTripDetails(position);
	}

	public List<RouteDetail> getRouteDetailList(int position) {
		return getRoundTripDetails(position);
	}

	/**
	 * Searches lines by name unless the query type blocks it, and tells the hit count (-1 when the
	 * query failed) through searchBack.
	 */
	@Override
	protected List<RouteDetail> searchRoutes(String text) {
		List<RouteDetail> detailList = null;
		if (queryType != 1) {
			if (queryType == 2) {
				this.setQueryType(1);
			}
			if (text != null && text.trim().length() > 0 && text.indexOf(" 开往 ") < 0) {
				detailList = queryRoutesByName(text);
				searchBack(detailList == null ? -1 : detailList.size());
				if (detailList == null) {
					detailList = new java.util.ArrayList<RouteDetail>();
				}
			} else {
				detailList = new java.util.ArrayList<RouteDetail>();
			}
		}
		return detailList;
	}

	/** Hands the hit count of a search to the screen. */
	protected abstract void searchBack(int count);
}
