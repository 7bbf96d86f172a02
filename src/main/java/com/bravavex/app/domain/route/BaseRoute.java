/*
 * Base record for a route: city code, route code, route name, travel way and go-back type.
 * ReportPolicePhone extends it, so every field here is also part of each report. The fields are
 * protected, and each has a plain getter and setter.
 */
package com.bravavex.app.domain.route;

import com.bravavex.app.domain.Entity;

/**
 * <p>Title:BaseRoute.java</p>
 * <p>Description: 路线基础数据</p>
 */

public class BaseRoute extends Entity {
	private static final long serialVersionUID = -4222857435474486948L;
	protected Long cityCode;
	protected Long routeCode;
	protected String routeName;
	/**
	 * Primitive ints default to 0 when unset, unlike the nullable Long codes above.
	 */
	protected int travelWay;
	protected int goBackType;
	
	public Long getCityCode() {
		return cityCode;
	}
	public int getGoBackType() {
		return goBackType;
	}
	public Long getRouteCode() {
		return routeCode;
	}
	public String getRouteName() {
		return routeName;
	}
	public int getTravelWay() {
		return travelWay;
	}
	public void setCityCode(Long cityCode) {
		this.cityCode = cityCode;
	}
	public void setGoBackType(int goBackType) {
		this.goBackType = goBackType;
	}
	public void setRouteCode(Long routeCode) {
		this.routeCode = routeCode;
	}
	public void setRouteName(String routeName) {
		this.routeName = routeName;
	}
	public void setTravelWay(int travelWay) {
		this.travelWay = travelWay;
	}
}
