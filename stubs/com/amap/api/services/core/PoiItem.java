/*
 * Stand-in for the AMap search SDK (com.amap.api.services.core.PoiItem), which no registry serves.
 * Written from the app's callers: only the members that the app reads. One place found by a
 * PoiSearch (made by CityData, which fills the province, city, district and type).
 */
package com.amap.api.services.core;

public class PoiItem {

	private final String poiId;
	private final LatLonPoint latLonPoint;
	private final String title;
	private final String snippet;
	String provinceName;
	String cityName;
	String adName;
	String typeDes;

	public PoiItem(String poiId, LatLonPoint latLonPoint, String title, String snippet) {
		this.poiId = poiId;
		this.latLonPoint = latLonPoint;
		this.title = title;
		this.snippet = snippet;
	}

	public String getPoiId() {
		return poiId;
	}

	public LatLonPoint getLatLonPoint() {
		return latLonPoint;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public String getCityName() {
		return cityName;
	}

	public String getAdName() {
		return adName;
	}

	public String getTypeDes() {
		return typeDes;
	}
}
