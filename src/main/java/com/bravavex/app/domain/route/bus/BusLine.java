/*
 * Holds the data of one bus route as a mutable bean: line identity and type, terminals, fare and
 * times as text, the station being viewed and the target station, and separate go and back data
 * with their station lists and counts. The class has no logic. Each getter returns its field as
 * stored, and each setter overwrites it, so whoever fills the object decides which fields are set
 * and keeps related ones consistent.
 */
package com.bravavex.app.domain.route.bus;

import java.util.List;

/**
 * 公交路线 实体
 */
public class BusLine{
	
	private String cityPinyin;				/* 城市 */
	/**
	 * typeCode and code are Long wrappers, so they stay null until set, whereas the int fields
	 * below default to 0.
	 */
	private Long typeCode;					/* 类型 */
	private String typeName;				/* 类型名 */
	private Long code;						/* 路线 */
	private String name;					/* 路线名 */
	private String startStation;			/* 起始站 */
	private String endStation;				/* 终点站 */
	private String company;					/* 公交公司 */
	private String fare;					/* 票价 */
	/**
	 * Times here are plain strings; no parsing or format check happens in this class.
	 */
	private String time;					/* 首末站时间 */
	private String timeExplain;				/* 时间说明 */
	private String backStartTime;
	private String backEndTime;
	private String departure;
	private String direction;
	private String remark;					/* 备注信息 */
	private String updateTime;				/* 更新时间 */
	
	/**
	 * currStation and currStationName are stored independently: setting one does not update the
	 * other, so callers that use both must set both.
	 */
	private BusStation currStation;			/* 当前站 */
	private BusStation desStation;			/* 目标站 */
	private String currStationName;			/* 当前站 */
	/**
	 * Reads as 0 when never set.
	 */
	private int passStationNum;				/* 经过站数 */
	
	/**
	 * The setter accepts any int, so only callers keep this within the listed values.
	 */
	private int goBackType;					/* 类型: 0 去回程，1 去程，2 回程 */
	private String bdName;					/* 百度路线名 */
	private String bdUid;					/* 百度路线UID */
	private String goStartTime;				/* 去程首班车时间 */
	private String goEndTime;				/* 去程末班车时间 */
	/**
	 * The open flags are strings rather than booleans, so their exact values come from whoever
	 * sets them.
	 */
	private String goIsOpen;				/* 去程是否运营中 */
	/**
	 * The counts are separate from the station lists: nothing here ties goStationCount to the size
	 * of goStationList, or backStationCount to the size of backStationList.
	 */
	private int goStationCount;				/* 去程站数 */
	private String backIsOpen;				/* 回程是否运营中 */
	private String backSubLineId;			/* 回程百度子线id */
	private String goSubLineId;				/* 去程百度子线id */
	private int backStationCount;			/* 回程站数 */
	/**
	 * Both lists are null until set.
	 */
	private List<BusStation> goStationList;		/* 去程站点列表 */
	private List<BusStation> backStationList;	/* 回程站点列表 */
	
	/**
	 * Each BusStationCache entry carries its own lineCode and type, so one list can hold entries
	 * for both directions.
	 */
	private List<BusStationCache> cacheList;	/* 用于处理缓存数据 */
	
	public String getBackEndTime() {
		return backEndTime;
	}
	public String getBackIsOpen() {
		return backIsOpen;
	}
	public String getBackStartTime() {
		return backStartTime;
	}
	public int getBackStationCount() {
		return backStationCount;
	}
	/**
	 * Returns the stored list itself, not a copy, so changes made by the caller are seen through
	 * this object; getGoStationList and getCacheList behave the same way.
	 */
	public List<BusStation> getBackStationList() {
		return backStationList;
	}
	public String getBackSubLineId() {
		return backSubLineId;
	}
	public String getBdName() {
		return bdName;
	}
	public String getBdUid() {
		return bdUid;
	}
	public List<BusStationCache> getCacheList() {
		return cacheList;
	}
	public String getCityPinyin() {
		return cityPinyin;
	}
	public Long getCode() {
		return code;
	}
	public String getCompany() {
		return company;
	}
	public BusStation getCurrStation() {
		return currStation;
	}
	public String getCurrStationName() {
		return currStationName;
	}
	public String getDeparture() {
		return departure;
	}
	public BusStation getDesStation() {
		return desStation;
	}
	public String getDirection() {
		return direction;
	}
	public String getEndStation() {
		return endStation;
	}
	public String getFare() {
		return fare;
	}
	public int getGoBackType() {
		return goBackType;
	}
	public String getGoEndTime() {
		return goEndTime;
	}
	public String getGoIsOpen() {
		return goIsOpen;
	}
	public String getGoStartTime() {
		return goStartTime;
	}
	public int getGoStationCount() {
		return goStationCount;
	}
	public List<BusStation> getGoStationList() {
		return goStationList;
	}
	public String getGoSubLineId() {
		return goSubLineId;
	}
	public String getName() {
		return name;
	}
	public int getPassStationNum() {
		return passStationNum;
	}
	public String getRemark() {
		return remark;
	}
	public String getStartStation() {
		return startStation;
	}
	public String getTime() {
		return time;
	}
	public String getTimeExplain() {
		return timeExplain;
	}
	public Long getTypeCode() {
		return typeCode;
	}
	public String getTypeName() {
		return typeName;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public void setBackEndTime(String backEndTime) {
		this.backEndTime = backEndTime;
	}
	public void setBackIsOpen(String backIsOpen) {
		this.backIsOpen = backIsOpen;
	}
	public void setBackStartTime(String backStartTime) {
		this.backStartTime = backStartTime;
	}
	public void setBackStationCount(int backStationCount) {
		this.backStationCount = backStationCount;
	}
	/**
	 * Stores the given reference as is, so later changes to the caller's list show through this
	 * object.
	 */
	public void setBackStationList(List<BusStation> backStationList) {
		this.backStationList = backStationList;
	}
	public void setBackSubLineId(String backSubLineId) {
		this.backSubLineId = backSubLineId;
	}
	public void setBdName(String bdName) {
		this.bdName = bdName;
	}
	public void setBdUid(String bdUid) {
		this.bdUid = bdUid;
	}
	public void setCacheList(List<BusStationCache> cacheList) {
		this.cacheList = cacheList;
	}
	public void setCityPinyin(String cityPinyin) {
		this.cityPinyin = cityPinyin;
	}
	public void setCode(Long code) {
		this.code = code;
	}
	public void setCompany(String company) {
		this.company = company;
	}
	public void setCurrStation(BusStation currStation) {
		this.currStation = currStation;
	}
	public void setCurrStationName(String currStationName) {
		this.currStationName = currStationName;
	}
	public void setDeparture(String departure) {
		this.departure = departure;
	}
	public void setDesStation(BusStation desStation) {
		this.desStation = desStation;
	}
	public void setDirection(String direction) {
		this.direction = direction;
	}
	public void setEndStation(String endStation) {
		this.endStation = endStation;
	}
	public void setFare(String fare) {
		this.fare = fare;
	}
	public void setGoBackType(int goBackType) {
		this.goBackType = goBackType;
	}
	public void setGoEndTime(String goEndTime) {
		this.goEndTime = goEndTime;
	}
	public void setGoIsOpen(String goIsOpen) {
		this.goIsOpen = goIsOpen;
	}
	public void setGoStartTime(String goStartTime) {
		this.goStartTime = goStartTime;
	}
	public void setGoStationCount(int goStationCount) {
		this.goStationCount = goStationCount;
	}
	public void setGoStationList(List<BusStation> goStationList) {
		this.goStationList = goStationList;
	}
	public void setGoSubLineId(String goSubLineId) {
		this.goSubLineId = goSubLineId;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPassStationNum(int passStationNum) {
		this.passStationNum = passStationNum;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public void setStartStation(String startStation) {
		this.startStation = startStation;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public void setTimeExplain(String timeExplain) {
		this.timeExplain = timeExplain;
	}
	public void setTypeCode(Long typeCode) {
		this.typeCode = typeCode;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
}
