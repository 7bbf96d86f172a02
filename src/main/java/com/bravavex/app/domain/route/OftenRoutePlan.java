/*
 * Holds a user's saved route. It combines the user location it extends with the route's code,
 * optional line code, create and update times, status flags, travel way, traffic type and a list
 * of route details. It also holds departure and destination text, each with its own city code,
 * plus a general city code. Every field has a plain getter and setter with no checks. Unset ints
 * read as 0 and unset Longs and Strings as null, so callers must tell "not set" from a real 0
 * themselves.
 */
package com.bravavex.app.domain.route;

import com.bravavex.app.domain.location.UserLocation;
import com.bravavex.app.domain.stat.RouteDetail;

import java.io.Serializable;
import java.util.List;

/**
 * <p>Title:OftenRoutePlan.java</p>
 * <p>Description: 常用路线</p>
 */

public class OftenRoutePlan extends UserLocation implements Serializable {
	/**
	 * Fixed serialization id; changing it breaks reading plans that were serialized before the
	 * change.
	 */
	private static final long serialVersionUID = -6808265280692668059L;
	
	/**
	 * A String here, unlike the Long ids of the other records in this package.
	 */
	private String id;
	private String userId;
	private String code;				// 路线编码
	/**
	 * Boxed so routes without a line can leave it null.
	 */
	private Long lineCode;				// 线路Code（如果有的话）
	/**
	 * Kept apart from updateTime, so the original time survives later updates.
	 */
	private long createTime;			// 生成路线的时间
	private long updateTime;			// 更新路线的时间
	private int status;					// 状态
	private int travelWay;				// 出行方式
	private int defaultFlag;			// 是否默认
	private int sync;					// 同步状态
	private int trafficType;			// 路线类型
	/**
	 * The getter and setter hand over the same list reference, so changing a returned list changes
	 * the stored plan.
	 */
	private List<RouteDetail> routeList;

	private String departure;			// 用户起点
	private String destination;			// 用户终点
	/**
	 * The departure and destination city codes are kept apart from cityCode and from each other,
	 * so a route can cross cities.
	 */
	private Long depCityCode;			// 用户起点城市Code
	private Long desCityCode;			// 用户终点城市Code
	private Long cityCode;				// 城市Code
	/**
	 * Set separately from the int trafficType, and no code here keeps the two in step.
	 */
	private String trafficTypeName;		// 路线类型名称

	public Long getCityCode() {
		return cityCode;
	}

	public String getCode() {
		return code;
	}

	public long getCreateTime() {
		return createTime;
	}

	public int getDefaultFlag() {
		return defaultFlag;
	}

	public Long getDepCityCode() {
		return depCityCode;
	}

	public String getDeparture() {
		return departure;
	}

	public Long getDesCityCode() {
		return desCityCode;
	}

	public String getDestination() {
		return destination;
	}

	public String getId() {
		return id;
	}

	public Long getLineCode() {
		return lineCode;
	}

	public List<RouteDetail> getRouteList() {
		return routeList;
	}

	public int getStatus() {
		return status;
	}

	public int getSync() {
		return sync;
	}

	public int getTrafficType() {
		return trafficType;
	}

	public String getTrafficTypeName() {
		return trafficTypeName;
	}

	public int getTravelWay() {
		return travelWay;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public String getUserId() {
		return userId;
	}

	public void setCityCode(Long cityCode) {
		this.cityCode = cityCode;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setDefaultFlag(int defaultFlag) {
		this.defaultFlag = defaultFlag;
	}

	public void setDepCityCode(Long depCityCode) {
		this.depCityCode = depCityCode;
	}

	public void setDeparture(String departure) {
		this.departure = departure;
	}

	public void setDesCityCode(Long desCityCode) {
		this.desCityCode = desCityCode;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLineCode(Long lineCode) {
		this.lineCode = lineCode;
	}

	public void setRouteList(List<RouteDetail> routeList) {
		this.routeList = routeList;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setSync(int sync) {
		this.sync = sync;
	}

	public void setTrafficType(int trafficType) {
		this.trafficType = trafficType;
	}

	public void setTrafficTypeName(String trafficTypeName) {
		this.trafficTypeName = trafficTypeName;
	}

	public void setTravelWay(int travelWay) {
		this.travelWay = travelWay;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
