/*
 * Extends BaseRoute with one record keyed by id and tied to a user and a station on the route. It
 * holds sequence positions, a times count, a distance, a type with a string value, and a remark.
 * Every member is a plain accessor that reads or assigns one field, with no checks or derived
 * values.
 */
package com.bravavex.app.domain.stat;

import com.bravavex.app.domain.route.BaseRoute;

public class VehicleDynamic extends BaseRoute {

	private static final long serialVersionUID = 5151774457168130629L;

	/**
	 * Boxed, as is stationCode, so both may be null; every other number here is primitive and
	 * defaults to 0.
	 */
	private Long id;
	
	private String upId;
	
	private String userId;
	
	private String nickName;
	
	private long updateTime;
	
	/**
	 * stationSeq and currStationSeq are separate ints. Nothing here relates them to stationCount
	 * or to each other, so range checks belong to callers.
	 */
	private int stationSeq;
	
	private Long stationCode;
	
	private String stationName;
	
	private String seatView;
	
	private int times;
	
	/**
	 * A double whose unit this class does not fix; it defaults to 0.0.
	 */
	private double distance;
	
	private int type;
	
	/**
	 * Kept as a String apart from type; the class neither parses it nor checks it against type.
	 */
	private String value;
	
	private String remark;
	
	private int stationCount;
	
	private int currStationSeq;

	public int getCurrStationSeq() {
		return currStationSeq;
	}

	public double getDistance() {
		return distance;
	}

	public Long getId() {
		return id;
	}

	public String getNickName() {
		return nickName;
	}

	public String getRemark() {
		return remark;
	}

	public String getSeatView() {
		return seatView;
	}

	public Long getStationCode() {
		return stationCode;
	}

	public int getStationCount() {
		return stationCount;
	}

	public String getStationName() {
		return stationName;
	}

	public int getStationSeq() {
		return stationSeq;
	}

	public int getTimes() {
		return times;
	}

	public int getType() {
		return type;
	}

	public String getUpId() {
		return upId;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public String getUserId() {
		return userId;
	}

	public String getValue() {
		return value;
	}

	public void setCurrStationSeq(int currStationSeq) {
		this.currStationSeq = currStationSeq;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setSeatView(String seatView) {
		this.seatView = seatView;
	}

	public void setStationCode(Long stationCode) {
		this.stationCode = stationCode;
	}

	public void setStationCount(int stationCount) {
		this.stationCount = stationCount;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	public void setStationSeq(int stationSeq) {
		this.stationSeq = stationSeq;
	}

	public void setTimes(int times) {
		this.times = times;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUpId(String upId) {
		this.upId = upId;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
