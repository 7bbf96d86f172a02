/*
 * Mutable bean for a bus's live state relative to a station on a route: bus identity, the target
 * station and its state, the current and next stations with their sequence numbers, the stops
 * remaining, distance, wait time, coordinates, a task flag and free seats. Unlike the Entity
 * subclasses it does not implement Serializable. Each field is a plain getter and setter pair with
 * no checks, so all values are taken exactly as callers supply them.
 */
package com.bravavex.app.domain.car;

public class UserUpRTInfo {
	
	private String busId;
	private String busNo;
	/**
	 * Boxed Long, so an unknown station code reads null rather than 0.
	 */
	private Long stationCode;
	private String stationName;
	private int stationState;
	private Long routeCode;
	private String currStationName;
	private String nextStationName;
	private int upStatus;
	/**
	 * The three sequence ints are stored independently, and nothing here keeps stationSeq,
	 * currStationSeq and nextStationSeq consistent with one another.
	 */
	private int stationSeq;
	private int currStationSeq;
	private int nextStationSeq;
	/**
	 * Declared double, so fractional counts such as 2.5 are kept as given rather than truncated.
	 */
	private double surplusStationCount;
	private int dataType;
	private int goBackType;
	/**
	 * distance and waittime are boxed Longs that read null until set, so callers unboxing them
	 * must handle the null case.
	 */
	private Long distance;
	private Long waittime;
	/**
	 * lat and lng are primitives that read 0.0 when unset, so an unset position looks the same as
	 * the point at 0.0, 0.0.
	 */
	private double lat;
	private double lng;
	private int taskFlag;
	//剩余座位数
	private int seat;
	
	public String getBusId() {
		return busId;
	}
	public String getBusNo() {
		return busNo;
	}
	public String getCurrStationName() {
		return currStationName;
	}
	public int getCurrStationSeq() {
		return currStationSeq;
	}
	public int getDataType() {
		return dataType;
	}
	public Long getDistance() {
		return distance;
	}
	public int getGoBackType() {
		return goBackType;
	}
	public double getLat() {
		return lat;
	}
	public double getLng() {
		return lng;
	}
	public String getNextStationName() {
		return nextStationName;
	}
	public int getNextStationSeq() {
		return nextStationSeq;
	}
	public Long getRouteCode() {
		return routeCode;
	}
	public int getSeat() {
		return seat;
	}
	public Long getStationCode() {
		return stationCode;
	}
	public String getStationName() {
		return stationName;
	}
	public int getStationSeq() {
		return stationSeq;
	}
	public int getStationState() {
		return stationState;
	}
	/**
	 * Returns the double as stored, with no rounding to whole stops.
	 */
	public double getSurplusStationCount() {
		return surplusStationCount;
	}
	public int getTaskFlag() {
		return taskFlag;
	}
	public int getUpStatus() {
		return upStatus;
	}
	public Long getWaittime() {
		return waittime;
	}
	public void setBusId(String busId) {
		this.busId = busId;
	}
	public void setBusNo(String busNo) {
		this.busNo = busNo;
	}
	public void setCurrStationName(String currStationName) {
		this.currStationName = currStationName;
	}
	public void setCurrStationSeq(int currStationSeq) {
		this.currStationSeq = currStationSeq;
	}
	public void setDataType(int dataType) {
		this.dataType = dataType;
	}
	public void setDistance(Long distance) {
		this.distance = distance;
	}
	public void setGoBackType(int goBackType) {
		this.goBackType = goBackType;
	}
	public void setLat(double lat) {
		this.lat = lat;
	}
	public void setLng(double lng) {
		this.lng = lng;
	}
	public void setNextStationName(String nextStationName) {
		this.nextStationName = nextStationName;
	}
	public void setNextStationSeq(int nextStationSeq) {
		this.nextStationSeq = nextStationSeq;
	}
	public void setRouteCode(Long routeCode) {
		this.routeCode = routeCode;
	}
	public void setSeat(int seat) {
		this.seat = seat;
	}
	public void setStationCode(Long stationCode) {
		this.stationCode = stationCode;
	}
	public void setStationName(String stationName) {
		this.stationName = stationName;
	}
	public void setStationSeq(int stationSeq) {
		this.stationSeq = stationSeq;
	}
	public void setStationState(int stationState) {
		this.stationState = stationState;
	}
	/**
	 * Stores the count unchanged, including fractional or negative values.
	 */
	public void setSurplusStationCount(double surplusStationCount) {
		this.surplusStationCount = surplusStationCount;
	}
	public void setTaskFlag(int taskFlag) {
		this.taskFlag = taskFlag;
	}
	public void setUpStatus(int upStatus) {
		this.upStatus = upStatus;
	}
	public void setWaittime(Long waittime) {
		this.waittime = waittime;
	}
	

}
