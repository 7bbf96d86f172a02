/*
 * Holds one recorded coordinate for a help request, with an id, a note and a time. Latitude and
 * longitude are primitive doubles, so an unset point reads as 0.0, 0.0.
 */
package com.bravavex.app.domain.location;

import com.bravavex.app.domain.Entity;

/**
 * 求助订单的位置记录。
 */
public class ReleaseLocation extends Entity {

	private static final long serialVersionUID = 261351352162142172L;

	/** 主键编码 */
	private long id;
	/** 纬度 */
	private double lat;
	/** 经度 */
	private double lng;
	/** 说明 */
	private String detail;
	/** 时间 */
	private long time;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	/**
	 * lat is latitude; unlike LocInfo's constructor, this class sets latitude and longitude
	 * through separate setters.
	 */
	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

}
