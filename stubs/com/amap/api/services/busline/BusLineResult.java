/*
 * Stand-in for the AMap search SDK (com.amap.api.services.busline.BusLineResult), which no
 * registry serves. Written from the app's callers: the query, the lines found and the page count.
 */
package com.amap.api.services.busline;

import java.util.List;

public class BusLineResult {

	private final BusLineQuery query;
	private final List<BusLineItem> busLines;
	private final int pageCount;

	BusLineResult(BusLineQuery query, List<BusLineItem> busLines, int pageCount) {
		this.query = query;
		this.busLines = busLines;
		this.pageCount = pageCount;
	}

	public BusLineQuery getQuery() {
		return query;
	}

	public List<BusLineItem> getBusLines() {
		return busLines;
	}

	public int getPageCount() {
		return pageCount;
	}
}
