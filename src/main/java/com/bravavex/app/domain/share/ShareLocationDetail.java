/*
 * Mutable data holder for one detail entry of a shared location, with position, distance, run
 * time, and transit route and station data. All numeric fields are primitives, so unset ids and
 * codes read 0 rather than null, unlike the Long codes in FeedbackVO. Fields are only stored and
 * returned; nothing here computes one value from another.
 */
package com.bravavex.app.domain.share;

import com.bravavex.app.domain.Entity;

public class ShareLocationDetail  extends Entity{

	/**
	 * Fixed serialization version id; if Entity makes this class Serializable, changing it breaks
	 * reading earlier serialized data.
	 */
	private static final long serialVersionUID = 3377533909494834770L;
	
	/** 详细记录编码 */
	private long detailId;
	/**
	 * Kept as a String, unlike the long detailId.
	 */
	private String upId;
	private String userId;
	private long createTime; 

	/**
	 * Each step value and its total are separate fields. setDistance and setRunTime do not add
	 * into distanceTotal or runTimeTotal, so callers must set both.
	 */
	private double distance;
	private double distanceTotal;
	private int runTime;
	private int runTimeTotal;

	private String address;
	private long cityCode;
	
	/** 线路编码 */
	private long routeCode;
	/** 线路名称 */
	private String routeName;
	/** 交通方式 */
	private int travelWay;
	/** 上下行 */
	private int gobackType;
	/** 站点编码 */
	private long stationCode;
	/** 站点名称 */
	private String stationName;
	/** 车辆自编号 */
	private String busNo;
	/**
	 * Coordinates default to 0.0, and the setters accept any double with no latitude or longitude
	 * range check.
	 */
	private double longitude;
	private double latitude;
	private String msg;
	/**
	 * An int flag read through getShowMsgFlag; this class does not link it to msg.
	 */
	private int showMsgFlag;
	
	/** 操作类型 */
	private int optType;
	
	
	public String getAddress() {
		return address;
	}
	public String getBusNo() {
		return busNo;
	}
	public long getCityCode() {
		return cityCode;
	}
	public long getCreateTime() {
		return createTime;
	}
	public long getDetailId() {
		return detailId;
	}
	public double getDistance() {
		return distance;
	}
	public double getDistanceTotal() {
		return distanceTotal;
	}
	/**
	 * The accessor pair is spelled gobackType, so the bean property name is gobackType, not
	 * goBackType as in FeedbackVO.
	 */
	public int getGobackType() {
		return gobackType;
	}
	public double getLatitude() {
		return latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public String getMsg() {
		return msg;
	}
	public int getOptType() {
		return optType;
	}
	public long getRouteCode() {
		return routeCode;
	}
	public String getRouteName() {
		return routeName;
	}
	public int getRunTime() {
		return runTime;
	}
	public int getRunTimeTotal() {
		return runTimeTotal;
	}
	public int getShowMsgFlag() {
		return showMsgFlag;
	}
	public long getStationCode() {
		return stationCode;
	}
	public String getStationName() {
		return stationName;
	}
	public int getTravelWay() {
		return travelWay;
	}
	public String getUpId() {
		return upId;
	}
	public String getUserId() {
		return userId;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setBusNo(String busNo) {
		this.busNo = busNo;
	}
	public void setCityCode(long cityCode) {
		this.cityCode = cityCode;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public void setDetailId(long detailId) {
		this.detailId = detailId;
	}
	public void setDistance(double distance) {
		this.distance = distance;
	}
	/**
	 * Overwrites the stored total; it is not summed from distance here.
	 */
	public void setDistanceTotal(double distanceTotal) {
		this.distanceTotal = distanceTotal;
	}
	public void setGobackType(int gobackType) {
		this.gobackType = gobackType;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public void setOptType(int optType) {
		this.optType = optType;
	}
	public void setRouteCode(long routeCode) {
		this.routeCode = routeCode;
	}
	public void setRouteName(String routeName) {
		this.routeName = routeName;
	}
	public void setRunTime(int runTime) {
		this.runTime = runTime;
	}
	public void setRunTimeTotal(int runTimeTotal) {
		this.runTimeTotal = runTimeTotal;
	}
	public void setShowMsgFlag(int showMsgFlag) {
		this.showMsgFlag = showMsgFlag;
	}
	public void setStationCode(long stationCode) {
		this.stationCode = stationCode;
	}
	public void setStationName(String stationName) {
		this.stationName = stationName;
	}
	public void setTravelWay(int travelWay) {
		this.travelWay = travelWay;
	}
	public void setUpId(String upId) {
		this.upId = upId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}

}
