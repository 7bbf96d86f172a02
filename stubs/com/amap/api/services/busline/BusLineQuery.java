/*
 * Stand-in for the AMap search SDK (com.amap.api.services.busline.BusLineQuery), which no registry
 * serves. Written from the app's callers: only the members that the app uses. The app compares
 * getCategory() with the SearchType constants and also reads it as a String, so the categories
 * are String constants.
 */
package com.amap.api.services.busline;

public class BusLineQuery {

	public static class SearchType {
		public static final String BY_LINE_ID = "BY_LINE_ID";
		public static final String BY_LINE_NAME = "BY_LINE_NAME";
	}

	private final String queryString;
	private final String category;
	private final String city;

	public BusLineQuery(String queryString, String category, String city) {
		this.queryString = queryString;
		this.category = category;
		this.city = city;
	}

	public String getQueryString() {
		return queryString;
	}

	public String getCategory() {
		return category;
	}

	public String getCity() {
		return city;
	}
}
