/*
 * Holds one metro departure record: the city and line it belongs to, its direction and week type,
 * the start and end stations by code and name, text arrival and departure times, a total run time
 * and a numeric arrival value. It has no logic, since each getter returns its field and each
 * setter overwrites it. Nothing checks that the fields agree with one another.
 */
package com.bravavex.app.domain.route.metro;

/**
 * @ClassName: MetroDepartTime
 * @Description: 地铁发车时间
 */
public class MetroDepartTime {

	/**
	 * 城市编码
	 */
	private Long cityCode;
	/**
	 * 线路编码
	 */
	private Long lineCode;
	/**
	 * 是否包含所有站信息
	 */
	private int fullStationType;
	/**
	 * 到站时间
	 */
    private String arriveTime;
    /**
     * 发车时间
     */
    private String departTime;
    /**
     * 起始站编码
     */
    private Long startStationCode;
    /**
     * 起始站名称
     */
    private String startStationName;
    /**
     * 终点站编码
     */
    private Long endStationCode;
    /**
     * 终点站名称
     */
    private String endStationName;
    /**
     * 星期类型
     */
    private int weekType;
    /**
     * 方向
     */
    private int goBackType;
    /**
     * 运行总时间
     */
    private int runTotalTime;
    /**
     * 到站时间数值
     */
    private long arriveTimeVal;
    
	/**
	 * Text form of the arrival time, stored apart from arriveTimeVal; neither setter updates the
	 * other, so callers that change one must set both.
	 */
	public String getArriveTime() {
		return arriveTime;
	}
	/**
	 * Primitive long, so an instance never given a value returns 0 rather than null.
	 */
	public long getArriveTimeVal() {
		return arriveTimeVal;
	}
	/**
	 * Returns a Long that is null until set; unboxing it to long then throws NullPointerException.
	 */
	public Long getCityCode() {
		return cityCode;
	}
	public String getDepartTime() {
		return departTime;
	}
	public Long getEndStationCode() {
		return endStationCode;
	}
	public String getEndStationName() {
		return endStationName;
	}
	/**
	 * Stored as a plain int with no range check; it reads 0 until set.
	 */
	public int getFullStationType() {
		return fullStationType;
	}
	public int getGoBackType() {
		return goBackType;
	}
	public Long getLineCode() {
		return lineCode;
	}
	public int getRunTotalTime() {
		return runTotalTime;
	}
	public Long getStartStationCode() {
		return startStationCode;
	}
	public String getStartStationName() {
		return startStationName;
	}
	public int getWeekType() {
		return weekType;
	}
	public void setArriveTime(String arriveTime) {
		this.arriveTime = arriveTime;
	}
	public void setArriveTimeVal(long arriveTimeVal) {
		this.arriveTimeVal = arriveTimeVal;
	}
	public void setCityCode(Long cityCode) {
		this.cityCode = cityCode;
	}
	public void setDepartTime(String departTime) {
		this.departTime = departTime;
	}
	public void setEndStationCode(Long endStationCode) {
		this.endStationCode = endStationCode;
	}
	public void setEndStationName(String endStationName) {
		this.endStationName = endStationName;
	}
	public void setFullStationType(int fullStationType) {
		this.fullStationType = fullStationType;
	}
	public void setGoBackType(int goBackType) {
		this.goBackType = goBackType;
	}
	public void setLineCode(Long lineCode) {
		this.lineCode = lineCode;
	}
	public void setRunTotalTime(int runTotalTime) {
		this.runTotalTime = runTotalTime;
	}
	public void setStartStationCode(Long startStationCode) {
		this.startStationCode = startStationCode;
	}
	public void setStartStationName(String startStationName) {
		this.startStationName = startStationName;
	}
	public void setWeekType(int weekType) {
		this.weekType = weekType;
	}
}
