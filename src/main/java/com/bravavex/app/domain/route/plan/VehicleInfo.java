/*
 * Describes the vehicle used on a transit segment: its name, company, count of passed stations,
 * int prices, start and end times, start and end station names, an attached RouteDetail and a
 * hzLineUid string. Constructors take either a name alone or a name with the station count and
 * both prices; every other field is set only through its setter.
 */
package com.bravavex.app.domain.route.plan;

import com.bravavex.app.domain.Entity;
import com.bravavex.app.domain.stat.RouteDetail;

public class VehicleInfo extends Entity {

	private static final long serialVersionUID = -1830611145483995229L;

	private String company;
	
	private String name;
	
	private int passStationNum;
	
	/**
	 * Prices are int here, unlike the float prices in TaxiInfo, so any fraction is lost when a
	 * float price is converted into these fields.
	 */
	private int totalPrice;
	
	private int zonePrice;
	
	/**
	 * Times are plain strings and never parsed here, so their format is whatever the caller
	 * supplies and nothing checks that startTime precedes endTime.
	 */
	private String startTime;
	
	private String endTime;
	
	private String startStationName;
	
	private String endStationName;
	
	private RouteDetail route;
	
	private String hzLineUid;

	public VehicleInfo(){
		
	}
	
	public VehicleInfo(String name){
		this.name = name;
	}
	
	/**
	 * Argument order is name, passStationNum, totalPrice, zonePrice; the three ints share a type,
	 * so swapped arguments compile without error.
	 */
	public VehicleInfo(String name, int passStationNum, int totalPrice, int zonePrice){
		this.name = name;
		this.passStationNum = passStationNum;
		this.totalPrice = totalPrice;
		this.zonePrice = zonePrice;
	}
	
	public String getCompany() {
		return company;
	}

	public String getEndStationName() {
		return endStationName;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getHzLineUid() {
		return hzLineUid;
	}

	public String getName() {
		return name;
	}

	public int getPassStationNum() {
		return passStationNum;
	}

	public RouteDetail getRoute() {
		return route;
	}

	public String getStartStationName() {
		return startStationName;
	}

	public String getStartTime() {
		return startTime;
	}

	public int getTotalPrice() {
		return totalPrice;
	}

	public int getZonePrice() {
		return zonePrice;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public void setEndStationName(String endStationName) {
		this.endStationName = endStationName;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setHzLineUid(String hzLineUid) {
		this.hzLineUid = hzLineUid;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPassStationNum(int passStationNum) {
		this.passStationNum = passStationNum;
	}

	public void setRoute(RouteDetail route) {
		this.route = route;
	}

	public void setStartStationName(String startStationName) {
		this.startStationName = startStationName;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setTotalPrice(int totalPrice) {
		this.totalPrice = totalPrice;
	}

	public void setZonePrice(int zonePrice) {
		this.zonePrice = zonePrice;
	}

	
	
	
}
