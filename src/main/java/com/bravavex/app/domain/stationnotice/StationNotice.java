/*
 * Holds one station notice as plain mutable state: a current position (city name, station,
 * coordinates, address, location time), a second "bf" position of the same shape, a traffic-way
 * int and a list of StationNoticeDetail entries. Each field has only a getter and a setter, so no
 * call order is needed and nothing keeps the two positions or the list consistent; callers fill
 * and read it freely.
 */
package com.bravavex.app.domain.stationnotice;

import com.bravavex.app.domain.route.BaseStation;

import java.util.List;

/**
 * 到站通知
 *
 */
public class StationNotice {

	private String id;
	private String upId;
	private String currCityName;
	private BaseStation currStation;
	/**
	 * Coordinates start at 0, so a notice whose current position was never set reports 0,0, and
	 * the class cannot tell that from a real reading.
	 */
	private double currLng = 0, currLat = 0;
	private String bfCityName;
	private double bfLng = 0, bfLat = 0;
	/**
	 * Null until setStationList is called; getStationList then returns that same list.
	 */
	private List<StationNoticeDetail> stationList;//地点列表
	private String currAddress;
	private String bfAddress;
	/**
	 * Both times default to 0; their unit is not fixed here.
	 */
	private long currLocTime, bfLocTime;
	private int trafficWay;

	public String getBfAddress() {
		return bfAddress;
	}

	public String getBfCityName() {
		return bfCityName;
	}

	public double getBfLat() {
		return bfLat;
	}

	public double getBfLng() {
		return bfLng;
	}

	public long getBfLocTime() {
		return bfLocTime;
	}

	public String getCurrAddress() {
		return currAddress;
	}

	public String getCurrCityName() {
		return currCityName;
	}

	public double getCurrLat() {
		return currLat;
	}

	public double getCurrLng() {
		return currLng;
	}

	public long getCurrLocTime() {
		return currLocTime;
	}

	public BaseStation getCurrStation() {
		return currStation;
	}

	public String getId() {
		return id;
	}

	public List<StationNoticeDetail> getStationList() {
		return stationList;
	}

	public int getTrafficWay() {
		return trafficWay;
	}

	public String getUpId() {
		return upId;
	}

	public void setBfAddress(String bfAddress) {
		this.bfAddress = bfAddress;
	}

	public void setBfCityName(String bfCityName) {
		this.bfCityName = bfCityName;
	}

	public void setBfLat(double bfLat) {
		this.bfLat = bfLat;
	}

	public void setBfLng(double bfLng) {
		this.bfLng = bfLng;
	}

	public void setBfLocTime(long bfLocTime) {
		this.bfLocTime = bfLocTime;
	}

	public void setCurrAddress(String currAddress) {
		this.currAddress = currAddress;
	}

	public void setCurrCityName(String currCityName) {
		this.currCityName = currCityName;
	}

	public void setCurrLat(double currLat) {
		this.currLat = currLat;
	}

	public void setCurrLng(double currLng) {
		this.currLng = currLng;
	}

	public void setCurrLocTime(long currLocTime) {
		this.currLocTime = currLocTime;
	}

	public void setCurrStation(BaseStation currStation) {
		this.currStation = currStation;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Stores the caller's list itself, not a copy, so later changes through either reference show
	 * in the notice.
	 */
	public void setStationList(List<StationNoticeDetail> stationList) {
		this.stationList = stationList;
	}

	public void setTrafficWay(int trafficWay) {
		this.trafficWay = trafficWay;
	}

	public void setUpId(String upId) {
		this.upId = upId;
	}

}
