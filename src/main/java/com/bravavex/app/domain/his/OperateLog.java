/*
 * Records one operation as an Entity subclass. The operation has a type, a travel way and a
 * direction, a user who starts it and an optional target user, and bus, route, station and city
 * details. It also keeps the notifying side's nickname and avatar, start, current and end
 * locations with codes, names, addresses and coordinates, a creation time, and remark, prompt,
 * description and related-id text. The class only stores values; every getter and setter passes a
 * field through unchanged, with no validation or derived data.
 */
package com.bravavex.app.domain.his;

import com.bravavex.app.domain.Entity;

public class OperateLog extends Entity {

	/**
	 * Fixes the serialized form's version; changing it stops previously serialized instances from
	 * deserializing into this class.
	 */
	private static final long serialVersionUID = 8673592300030528510L;

	private String upId;
	
	/**
	 * The int fields optType, travelWay, goBackType and stationSeq default to 0 when never set.
	 */
	private int optType;		// 操作类型
	private int travelWay;     // 出行方式
	private int goBackType;		// 去程、返程类型
	private String userId;		// 发起操作用户ID
	private String targetUserId; // 目标用户Id
	private String busId;      // 车辆Id
	private String busNo;
	/**
	 * Codes are boxed Longs and stay null when unset, unlike the coordinate fields below.
	 */
	private Long routeCode;
	private String routeName;
	private Long stationCode;
	private String stationName;
	private Long cityCode;
	// 提醒方信息
	private String nickName;
	private String headImg;
	// 目标起点站信息
	private Long startCode;
	private String startName;
	private Long startCityCode;
	private String startAddress;
	/**
	 * The coordinate fields are primitive doubles, so an unset one reads as 0.0, which is
	 * indistinguishable from a real zero value.
	 */
	private double currLng;
	private double currLat;
	/**
	 * The current position has its own city code and address, separate from the start and end
	 * stations' codes.
	 */
	private Long currCityCode;
	private String currAddress;
	private double startLng;
	private double startLat;
	private int stationSeq;
	//目标终点站信息
	private Long endCode;
	private String endName;
	private Long endCityCode;
	private String endAddress;
	private double endLng;
	private double endLat;
	
	/**
	 * The creation time is a nullable Long set by the caller; nothing here fills it in.
	 */
	private Long createTime;
	private String  remark;
	private String showMsg; //提示语
	private String content;	//描述
	/**
	 * Identifies a related item as a plain String; no link to it is kept or checked here.
	 */
	private String sourceId;	//相关Id
	
	/**
	 * Each accessor below returns its field as stored, with no copying or conversion.
	 */
	public String getBusId() {
		return busId;
	}
	public String getBusNo() {
		return busNo;
	}
	public Long getCityCode() {
		return cityCode;
	}
	public String getContent() {
		return content;
	}
	public Long getCreateTime() {
		return createTime;
	}
	public String getCurrAddress() {
		return currAddress;
	}
	public Long getCurrCityCode() {
		return currCityCode;
	}
	public double getCurrLat() {
		return currLat;
	}
	public double getCurrLng() {
		return currLng;
	}
	public String getEndAddress() {
		return endAddress;
	}
	public Long getEndCityCode() {
		return endCityCode;
	}
	public Long getEndCode() {
		return endCode;
	}
	public double getEndLat() {
		return endLat;
	}
	public double getEndLng() {
		return endLng;
	}
	public String getEndName() {
		return endName;
	}
	public int getGoBackType() {
		return goBackType;
	}
	public String getHeadImg() {
		return headImg;
	}
	public String getNickName() {
		return nickName;
	}
	public int getOptType() {
		return optType;
	}
	public String getRemark() {
		return remark;
	}
	public Long getRouteCode() {
		return routeCode;
	}
	public String getRouteName() {
		return routeName;
	}
	public String getShowMsg() {
		return showMsg;
	}
	public String getSourceId() {
		return sourceId;
	}
	public String getStartAddress() {
		return startAddress;
	}
	public Long getStartCityCode() {
		return startCityCode;
	}
	public Long getStartCode() {
		return startCode;
	}
	public double getStartLat() {
		return startLat;
	}
	public double getStartLng() {
		return startLng;
	}
	public String getStartName() {
		return startName;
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
	public String getTargetUserId() {
		return targetUserId;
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
	/**
	 * Setters assign the argument directly; none checks for null, ranges or consistency between
	 * fields, such as a start and end in different cities.
	 */
	public void setBusId(String busId) {
		this.busId = busId;
	}
	public void setBusNo(String busNo) {
		this.busNo = busNo;
	}
	public void setCityCode(Long cityCode) {
		this.cityCode = cityCode;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}
	public void setCurrAddress(String currAddress) {
		this.currAddress = currAddress;
	}
	public void setCurrCityCode(Long currCityCode) {
		this.currCityCode = currCityCode;
	}
	public void setCurrLat(double currLat) {
		this.currLat = currLat;
	}
	public void setCurrLng(double currLng) {
		this.currLng = currLng;
	}
	public void setEndAddress(String endAddress) {
		this.endAddress = endAddress;
	}
	public void setEndCityCode(Long endCityCode) {
		this.endCityCode = endCityCode;
	}
	public void setEndCode(Long endCode) {
		this.endCode = endCode;
	}
	
	/**
	 * Latitude and longitude are accepted without a range check.
	 */
	public void setEndLat(double endLat) {
		this.endLat = endLat;
	}
	public void setEndLng(double endLng) {
		this.endLng = endLng;
	}
	public void setEndName(String endName) {
		this.endName = endName;
	}
	public void setGoBackType(int goBackType) {
		this.goBackType = goBackType;
	}
	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public void setOptType(int optType) {
		this.optType = optType;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public void setRouteCode(Long routeCode) {
		this.routeCode = routeCode;
	}
	public void setRouteName(String routeName) {
		this.routeName = routeName;
	}
	public void setShowMsg(String showMsg) {
		this.showMsg = showMsg;
	}
	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}
	public void setStartAddress(String startAddress) {
		this.startAddress = startAddress;
	}
	public void setStartCityCode(Long startCityCode) {
		this.startCityCode = startCityCode;
	}
	public void setStartCode(Long startCode) {
		this.startCode = startCode;
	}
	public void setStartLat(double startLat) {
		this.startLat = startLat;
	}
	public void setStartLng(double startLng) {
		this.startLng = startLng;
	}
	public void setStartName(String startName) {
		this.startName = startName;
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
	
	public void setTargetUserId(String targetUserId) {
		this.targetUserId = targetUserId;
	}
	public void setTravelWay(int travelWay) {
		this.travelWay = travelWay;
	}
	/**
	 * upId is only stored and returned; nothing in this class derives or reads it.
	 */
	public void setUpId(String upId) {
		this.upId = upId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
}
