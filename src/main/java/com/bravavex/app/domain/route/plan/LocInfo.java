/*
 * Holds a longitude/latitude pair as primitive doubles.
 */
package com.bravavex.app.domain.route.plan;

import com.bravavex.app.domain.Entity;

/**
 * 经纬度坐标。
 */
public class LocInfo extends Entity {

	private static final long serialVersionUID = 7106644913863270477L;

	/** 经度 */
	private double lng;
	/** 纬度 */
	private double lat;

	public LocInfo() {
	}

	/**
	 * Longitude first.
	 */
	public LocInfo(double lng, double lat) {
		// Assigns in parameter order, so passing latitude first silently swaps the point: (30.5,
		// 114.3) would store lng 30.5 and lat 114.3.
		this.lng = lng;
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

}
