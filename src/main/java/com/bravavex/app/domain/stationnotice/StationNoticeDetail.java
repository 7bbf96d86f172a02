/*
 * Holds one entry of a station notice: route name, code and end names, a station with its
 * sequence, coordinates and city, a notice time, a distance, several integer codes and create and
 * update times. It extends Entity and pins a serialVersionUID; every member past that is a plain
 * getter or setter with no checks, so any value is stored as given.
 */
package com.bravavex.app.domain.stationnotice;

import com.bravavex.app.domain.Entity;

/**
 * 到站通知
 *
 */
public class StationNoticeDetail extends Entity {

	/**
	 * Fixed version id for Java serialization; changing it makes instances written with the old
	 * value fail to deserialize.
	 */
	private static final long serialVersionUID = -2341332038556222951L;

	private String detailId;
	private String routeName;
	/**
	 * Boxed, unlike most numeric fields here: routeCode and cityCode stay null until set, and
	 * unboxing getRouteCode or getCityCode into a long then throws NullPointerException.
	 */
	private Long routeCode;
	private String stationName;
	private double lat;
	private double lng;
	private String cityName;
	private Long cityCode;
	private String cityPinyin;
	/**
	 * Zero until set; the unit of this time and of the create and update times is not fixed here.
	 */
	private long noticeTime;
	private String routeStartName;
	private String routeEndName;
	private int stationSeq;
	/**
	 * A double here, while UserUpDownVO keeps its distance as an int.
	 */
	private double distance;
	private int trafficWay;
	/**
	 * These int codes default to 0 and are not range-checked; any int passes through their setters
	 * unchanged.
	 */
	private int gobackType;
	private int isSetLoc;
	private int status;
	private long createTime;
	private long updateTime;

	public Long getCityCode() {
		return cityCode;
	}

	public String getCityName() {
		return cityName;
	}

	public String getCityPinyin() {
		return cityPinyin;
	}

	public long getCreateTime() {
		return createTime;
	}

	public String getDetailId() {
		return detailId;
	}

	public double getDistance() {
		return distance;
	}

	public int getGobackType() {
		return gobackType;
	}

	public int getIsSetLoc() {
		return isSetLoc;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}

	public long getNoticeTime() {
		return noticeTime;
	}

	public Long getRouteCode() {
		return routeCode;
	}

	public String getRouteEndName() {
		return routeEndName;
	}

	public String getRouteName() {
		return routeName;
	}

	public String getRouteStartName() {
		return routeStartName;
	}

	public String getStationName() {
		return stationName;
	}

	public int getStationSeq() {
		return stationSeq;
	}

	public int getStatus() {
		return status;
	}

	public int getTrafficWay() {
		return trafficWay;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setCityCode(Long cityCode) {
		this.cityCode = cityCode;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setCityPinyin(String cityPinyin) {
		this.cityPinyin = cityPinyin;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setDetailId(String detailId) {
		this.detailId = detailId;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public void setGobackType(int gobackType) {
		this.gobackType = gobackType;
	}

	public void setIsSetLoc(int isSetLoc) {
		this.isSetLoc = isSetLoc;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public void setNoticeTime(long noticeTime) {
		this.noticeTime = noticeTime;
	}

	public void setRouteCode(Long routeCode) {
		this.routeCode = routeCode;
	}

	public void setRouteEndName(String routeEndName) {
		this.routeEndName = routeEndName;
	}

	public void setRouteName(String routeName) {
		this.routeName = routeName;
	}

	public void setRouteStartName(String routeStartName) {
		this.routeStartName = routeStartName;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	public void setStationSeq(int stationSeq) {
		this.stationSeq = stationSeq;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setTrafficWay(int trafficWay) {
		this.trafficWay = trafficWay;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

}
