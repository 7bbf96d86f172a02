/*
 * Bundles the input of one lookup request: the user, city, route and station codes, travel way,
 * outbound or return type, current coordinates and address, a search type, and paging values. It
 * only carries values through getters and setters and applies no defaults or checks beyond Java's
 * own.
 */
package com.bravavex.app.domain.foot;

public class FootRequestParam {

	private String userId;
	/**
	 * The Long and Double fields are boxed, so they stay null when the caller does not supply
	 * them, and a reader can tell "absent" from zero.
	 */
	private Long cityCode;
	private Long routeCode;
	/**
	 * pageSize, travelWay and goBackType are primitives and default to 0 when never set, so 0
	 * cannot be told apart from a missing value.
	 */
	private int pageSize;
	/**
	 * A boxed upper value that sits beside pageSize among the paging inputs, and is null when not
	 * supplied.
	 */
	private Long maxValue;
	private int travelWay; // 出行方式
	private int goBackType; // 去程、返程类型
	private Double lng; // 用户当前出发点地址经度
	private Double lat; // 用户当前出发点地址纬度
	private String address; // 用户当前出发点地址
	private Long searchType; // 搜索类型
	private String stationName;
	private Long stationCode;
	
	public String getAddress() {
		return address;
	}
	public Long getCityCode() {
		return cityCode;
	}
	public int getGoBackType() {
		return goBackType;
	}
	public Double getLat() {
		return lat;
	}
	public Double getLng() {
		return lng;
	}
	public Long getMaxValue() {
		return maxValue;
	}
	public int getPageSize() {
		return pageSize;
	}
	public Long getRouteCode() {
		return routeCode;
	}
	public Long getSearchType() {
		return searchType;
	}
	public Long getStationCode() {
		return stationCode;
	}
	public String getStationName() {
		return stationName;
	}
	public int getTravelWay() {
		return travelWay;
	}
	public String getUserId() {
		return userId;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setCityCode(Long cityCode) {
		this.cityCode = cityCode;
	}
	public void setGoBackType(int goBackType) {
		this.goBackType = goBackType;
	}
	public void setLat(Double lat) {
		this.lat = lat;
	}
	public void setLng(Double lng) {
		this.lng = lng;
	}
	public void setMaxValue(Long maxValue) {
		this.maxValue = maxValue;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	public void setRouteCode(Long routeCode) {
		this.routeCode = routeCode;
	}
	public void setSearchType(Long searchType) {
		this.searchType = searchType;
	}
	public void setStationCode(Long stationCode) {
		this.stationCode = stationCode;
	}
	public void setStationName(String stationName) {
		this.stationName = stationName;
	}
	public void setTravelWay(int travelWay) {
		this.travelWay = travelWay;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
}
