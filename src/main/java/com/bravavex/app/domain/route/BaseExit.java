/*
 * Holds the details of one metro station entrance or exit: city code, station name, exit name,
 * address, bus information and a remark. All fields are protected so subclasses can read them
 * directly, and each has a plain getter and setter with no checks, so any of them may be null.
 */
package com.bravavex.app.domain.route;

import com.bravavex.app.domain.Entity;

/**
 * <p>Title:BaseExit.java</p>
 * <p>Description: 地铁出入口数据信息</p>
 */

public class BaseExit extends Entity {
	private static final long serialVersionUID = -2054608415353076876L;
	
	/**
	 * Declared separately from BaseRoute's cityCode; the two classes share no fields.
	 */
	protected Long cityCode;
	protected String stationName;
	protected String exitName;
	protected String address;
	protected String busInfo;
	protected String remark;
	
	public String getAddress() {
		return address;
	}
	public String getBusInfo() {
		return busInfo;
	}
	public Long getCityCode() {
		return cityCode;
	}
	public String getExitName() {
		return exitName;
	}
	public String getRemark() {
		return remark;
	}
	public String getStationName() {
		return stationName;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setBusInfo(String busInfo) {
		this.busInfo = busInfo;
	}
	public void setCityCode(Long cityCode) {
		this.cityCode = cityCode;
	}
	public void setExitName(String exitName) {
		this.exitName = exitName;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public void setStationName(String stationName) {
		this.stationName = stationName;
	}
}
