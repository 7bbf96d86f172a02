/*
 * Stand-in for the AMap search SDK (com.amap.api.services.busline.BusLineItem), which no registry
 * serves. Written from the app's callers: only the members that the app reads. One bus line.
 */
package com.amap.api.services.busline;

import com.amap.api.services.core.LatLonPoint;

import java.util.Date;
import java.util.List;

public class BusLineItem {

	private String busLineId;
	private String busLineName;
	private String busLineType;
	private String cityCode;
	private String originatingStation;
	private String terminalStation;
	private float basicPrice;
	private float totalPrice;
	private Date firstBusTime;
	private Date lastBusTime;
	private float distance;
	private String busCompany;
	private List<BusStationItem> busStations;
	private List<LatLonPoint> directionsCoordinates;
	private List<LatLonPoint> bounds;

	/** Fills the line's own fields (the SDK's setters, in one call). */
	protected void setLine(String busLineId, String busLineName, String busLineType, String originatingStation,
			String terminalStation, float price, Date firstBusTime, Date lastBusTime, float distance) {
		this.busLineId = busLineId;
		this.busLineName = busLineName;
		this.busLineType = busLineType;
		this.originatingStation = originatingStation;
		this.terminalStation = terminalStation;
		this.basicPrice = price;
		this.totalPrice = price;
		this.firstBusTime = firstBusTime;
		this.lastBusTime = lastBusTime;
		this.distance = distance;
	}

	/** The line's stations in its order (the SDK fills them in a line search's answer). */
	void setBusStations(List<BusStationItem> busStations) {
		this.busStations = busStations;
	}

	public String getBusLineId() {
		return busLineId;
	}

	public String getBusLineName() {
		return busLineName;
	}

	public String getBusLineType() {
		return busLineType;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getOriginatingStation() {
		return originatingStation;
	}

	public String getTerminalStation() {
		return terminalStation;
	}

	public float getBasicPrice() {
		return basicPrice;
	}

	public float getTotalPrice() {
		return totalPrice;
	}

	public Date getFirstBusTime() {
		return firstBusTime;
	}

	public Date getLastBusTime() {
		return lastBusTime;
	}

	public float getDistance() {
		return distance;
	}

	public String getBusCompany() {
		return busCompany;
	}

	public List<BusStationItem> getBusStations() {
		return busStations;
	}

	public List<LatLonPoint> getDirectionsCoordinates() {
		return directionsCoordinates;
	}

	public List<LatLonPoint> getBounds() {
		return bounds;
	}
}
