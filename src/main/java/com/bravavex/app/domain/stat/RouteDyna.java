/*
 * Bundles a route key inherited from BaseRoute with a cache time, a current station sequence, a
 * VehicleSeat and a RouteCondition. The four-argument constructor fills only the inherited key,
 * leaving cacheTime and currStationSeq at 0 and both objects null.
 */
package com.bravavex.app.domain.stat;

import com.bravavex.app.domain.route.BaseRoute;

/**
 * 动态
 */
public class RouteDyna extends BaseRoute{

	private static final long serialVersionUID = 1900999878567201864L;
	
	private long cacheTime; //缓存时间
	private int currStationSeq; //当前站序号
	
	private VehicleSeat vehicleSeat;
	/**
	 * Holds the given RouteCondition reference, so its detail list is shared with any other holder
	 * of that object.
	 */
	private RouteCondition condition;
	
	public RouteDyna(){}
	
	public RouteDyna(Long cityCode, int travelWay, Long routeCode, int goBackType){
		this.cityCode = cityCode;
		this.travelWay = travelWay;
		this.routeCode = routeCode;
		this.goBackType = goBackType;
	}
	
	public long getCacheTime() {
		return cacheTime;
	}
	public RouteCondition getCondition() {
		return condition;
	}
	public int getCurrStationSeq() {
		return currStationSeq;
	}
	public VehicleSeat getVehicleSeat() {
		return vehicleSeat;
	}

	public void setCacheTime(long cacheTime) {
		this.cacheTime = cacheTime;
	}
	public void setCondition(RouteCondition condition) {
		this.condition = condition;
	}
	public void setCurrStationSeq(int currStationSeq) {
		this.currStationSeq = currStationSeq;
	}
	
	public void setVehicleSeat(VehicleSeat vehicleSeat) {
		this.vehicleSeat = vehicleSeat;
	}

}
