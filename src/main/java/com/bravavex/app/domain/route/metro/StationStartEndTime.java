/*
 * Holds first and last train times for one station on one line: city, line and station codes and
 * names, the line's start and end stations, a week type and a direction. Fields are protected so
 * subclasses such as MetroStartEndTime share them. Getters and setters copy values in and out with
 * no checks or parsing.
 */
package com.bravavex.app.domain.route.metro;

import com.bravavex.app.domain.Entity;

/**
 * @ClassName: StationStartEndTime
 * @Description: 地铁/轻轨首末班车时间
 */
public class StationStartEndTime extends Entity {
	
	private static final long serialVersionUID = -6898873712190102297L;
	
	/**
	 * 城市编码
	 */
	protected Long cityCode;
	/**
	 * 线路编码
	 */
	protected Long lineCode;
	/**
	 * 线路名称
	 */
	protected String lineName;
	/**
	 * 站点编码
	 */
	protected Long stationCode;
	/**
	 * 站点名称
	 */
	protected String stationName;
	/**
	 * 首班时间
	 */
    protected String firstTime;
    /**
     * 末班时间
     */
    protected String lastTime;
    /**
     * 起始站名称
     */
    protected String startStation;
    /**
     * 终点站名称
     */
    protected String endStation;
    /**
     * 星期类型
     */
    protected int weekType;
    /**
     * 方向
     */
    protected int goBackType;
    
	public Long getCityCode() {
		return cityCode;
	}
	public String getEndStation() {
		return endStation;
	}
	/**
	 * First and last times are kept as strings with no format check, so comparing or sorting them
	 * depends on the form callers store.
	 */
	public String getFirstTime() {
		return firstTime;
	}
	/**
	 * Direction and week type are plain ints that read 0 until set, so an unset record cannot be
	 * told apart from one set to 0.
	 */
	public int getGoBackType() {
		return goBackType;
	}
	public String getLastTime() {
		return lastTime;
	}
	public Long getLineCode() {
		return lineCode;
	}
	public String getLineName() {
		return lineName;
	}
	public String getStartStation() {
		return startStation;
	}
	public Long getStationCode() {
		return stationCode;
	}
	public String getStationName() {
		return stationName;
	}
	public int getWeekType() {
		return weekType;
	}
	public void setCityCode(Long cityCode) {
		this.cityCode = cityCode;
	}
	public void setEndStation(String endStation) {
		this.endStation = endStation;
	}
	public void setFirstTime(String firstTime) {
		this.firstTime = firstTime;
	}
	public void setGoBackType(int goBackType) {
		this.goBackType = goBackType;
	}
	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}
	public void setLineCode(Long lineCode) {
		this.lineCode = lineCode;
	}
	public void setLineName(String lineName) {
		this.lineName = lineName;
	}
	public void setStartStation(String startStation) {
		this.startStation = startStation;
	}
	public void setStationCode(Long stationCode) {
		this.stationCode = stationCode;
	}
	public void setStationName(String stationName) {
		this.stationName = stationName;
	}
	public void setWeekType(int weekType) {
		this.weekType = weekType;
	}
}
