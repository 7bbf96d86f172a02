/*
 * Holds one report against a phone number: who reported, the caller and called numbers, where it
 * happened, and which station and bus it concerns. Extending BaseRoute adds that class's city
 * code, route code, route name, travel way and go-back type to each report. Each field is set and
 * read only through its plain setter and getter, and nothing checks or links the values.
 */
package com.bravavex.app.domain.report;

import com.bravavex.app.domain.route.BaseRoute;

/**
 * <p>
 * Title: ReportPolicePhone.java
 * </p>
 * <p>
 * Description: 举报警方电话
 * </p>
 */

public class ReportPolicePhone extends BaseRoute {
	/**
	 * Fixed serialization id; changing it breaks reading reports that were serialized before the
	 * change.
	 */
	private static final long serialVersionUID = -630372687215172007L;

	/**
	 * Boxed Long, so a report that has not been given an id holds null rather than 0.
	 */
	private Long id;
	private String userId;
	private String callingPhone; // 报警手机
	private String calledPhone; // 被报警手机
	/**
	 * Primitive coordinates default to 0.0, so an unset position cannot be told apart from a real
	 * point at 0,0.
	 */
	private double lng; // 经度
	private double lat; // 纬度
	private String address; // 地址
	/**
	 * A Long here, while BaseStation keeps its stationCode as a String, so copying between the two
	 * needs a conversion.
	 */
	private Long stationCode;

	private String stationName;
	private String busNo;
	private String upId;
	/**
	 * Defaults to 0 when unset.
	 */
	private int stationSeq;
	private int type; // 类型
	/**
	 * Stored as a raw long with no unit fixed by this class.
	 */
	private long createTime;

	public String getAddress() {
		return address;
	}

	public String getBusNo() {
		return busNo;
	}

	public String getCalledPhone() {
		return calledPhone;
	}

	public String getCallingPhone() {
		return callingPhone;
	}

	public long getCreateTime() {
		return createTime;
	}

	public Long getId() {
		return id;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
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

	public int getType() {
		return type;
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

	public void setCalledPhone(String calledPhone) {
		this.calledPhone = calledPhone;
	}

	public void setCallingPhone(String callingPhone) {
		this.callingPhone = callingPhone;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLng(double lng) {
		this.lng = lng;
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

	public void setType(int type) {
		this.type = type;
	}

	public void setUpId(String upId) {
		this.upId = upId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
