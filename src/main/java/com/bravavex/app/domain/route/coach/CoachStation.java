/*
 * Long-distance coach station that extends BaseStation with a city name and code, phone, address
 * and a route text, all set through plain accessors.
 */
package com.bravavex.app.domain.route.coach;

import com.bravavex.app.domain.route.BaseStation;

/**
 * 长途汽车 站点 实体
 */
public class CoachStation extends BaseStation{
	
	private String cityName; 	/* 城市名称 */
	private Long cityCode;		/* 城市编号 */
	private String phone;		/* 电话 */
	private String address;	 	/* 地址 */
	private String busRoute;	/* 线路 */
	
	public CoachStation() {
		super();
	}

	/**
	 * cityName is not a parameter, so it stays null until setCityName is called. code and name are
	 * written straight into the inherited fields.
	 */
	public CoachStation(Long code, Long cityCode, String name, String phone,
			String address, String busRoute) {
		super();
		this.code = code;
		this.cityCode = cityCode;
		this.name=name;
		this.phone = phone;
		this.address = address;
		this.busRoute = busRoute;
	}

	public String getAddress() {
		return address;
	}

	public String getBusRoute() {
		return busRoute;
	}

	/**
	 * Overrides the BaseStation accessor, so reads and writes through a BaseStation reference use
	 * this class's own cityCode field.
	 */
	@Override
	public Long getCityCode() {
		return cityCode;
	}

	public String getCityName() {
		return cityName;
	}

	public String getPhone() {
		return phone;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setBusRoute(String busRoute) {
		this.busRoute = busRoute;
	}

	@Override
	public void setCityCode(Long cityCode) {
		this.cityCode = cityCode;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
