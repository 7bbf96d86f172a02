/*
 * Holds one metro line: its city and line codes, names and links, the outbound ("go") and return
 * ("back") runs with their end stations, times and station lists, and fields for a current
 * station, transfer data and status. Callers fill it through one of the constructors and then the
 * setters. Nothing in the class derives one field from another, so counts, lists and the
 * current-station fields stay consistent only if callers set them together.
 */
package com.bravavex.app.domain.route.metro;

import com.bravavex.app.domain.Entity;

import java.util.List;

/**
 * @ClassName: MetroLine
 * @Description: 地铁线路
 */
public class MetroLine extends Entity {
	
	private static final long serialVersionUID = -841950587802233364L;

	/**
	 * Leaves every field at its default: Long and String fields null, int fields 0, and the two
	 * station lists null.
	 */
	public MetroLine() {
	}
	
	/**
	 * Sets only city code, line code, name, href and status; the go and back data, lists and
	 * current-station fields stay null or 0.
	 */
	public MetroLine(Long cityCode, Long code, String name, String href, int status) {
		this.cityCode = cityCode;
		this.code = code;
		this.name = name;
		this.href = href;
		this.status = status;
	}

	/**
	 * Sets only the line code and name, so cityCode is null and status is 0 until set.
	 */
	public MetroLine(Long code, String name) {
		this.code = code;
		this.name = name;
	}
	
	/**
	 * Declared in this class, so getId and setId read and write this field.
	 */
	private Long id;
	/**
	 * 城市编码
	 */
	private Long cityCode;
    /**
     * 编码
     */
    private Long code;
    /**
     * 名称
     */
    private String name;
	/**
	 * 描述
	 */
	private String remark;
	/**
	 * 线路图
	 */
	private String href;
	/**
	 * 百度地铁编码
	 */
	private String bdName;
	/**
	 * 城市链接
	 */
	private String cityHref;
    
	/**
	 * Kept as one string apart from goStartTime, goEndTime, backStartTime and backEndTime; setting
	 * one does not change the others.
	 */
	private String departure; /** 首末车发车时间  **/
    /**
     * ‘去’程 开始站名称
     */
    private String startStation;
	/** ‘返’程 结束时间  **/
	private String backEndTime;
    /** ‘去’程 开始站编码 **/
    private Long startStationCode;
	/** ‘去’程 结束站名称  **/
	private String endStation;
	/** ‘去’程 结束站编码  **/
	private Long endStationCode;
	/** ‘去’程 开始时间  **/
	private String goStartTime;
	/** ‘去’程 结束时间  **/
	private String goEndTime;
	/** ‘返’程 开始站名称  **/
	private String backStartStation;
	/** ‘返’程 开始站编码  **/
	private Long backStartStationCode;
	/** ‘返’程 结束站名称  **/
	private String backEndStation;
	/** ‘返’程 结束站编码  **/
	private Long backEndStationCode;
	/** ‘返’程 开始时间  **/
	private String backStartTime;
	/** 费用  **/
	private String fare;
	/** 运行时间  **/
	private String time;
	/**
	 * Counts are stored on their own and not taken from the station lists, so goStationCount can
	 * differ from goStationList's size unless callers keep them equal.
	 */
	private int goStationCount; /**去程站个数**/
	private int backStationCount;  /**返程站个数**/
	private String updateDate; /**更新时间**/
    private String currStationName; //当前站名称
    private int goBackType; /**当前去返方向**/
    /**
     * Explicitly 0, the same as the int default, so a line built by any constructor starts with
     * transferFlag 0.
     */
    private int transferFlag=0;/** 是否换乘站 **/
    private int status; //状态
    private int sync; //同步
	private String transferStation; /**换乘线路**/
	/**
	 * Independent of currStationName and goBackType; setting the station entity does not fill in
	 * its name or direction.
	 */
	private MetroStation currStation; //当前地铁站实体
	/**
	 * Both station lists start null, so getGoStationList and getBackStationList return null until
	 * set and callers must check before iterating.
	 */
	private List<MetroStation> goStationList=null; /**去程站数据**/
	private List<MetroStation> backStationList=null; /**返程站数据**/
	
	public String getBackEndStation() {
		return backEndStation;
	}
	public Long getBackEndStationCode() {
		return backEndStationCode;
	}
	public String getBackEndTime() {
		return backEndTime;
	}
	public String getBackStartStation() {
		return backStartStation;
	}
	public Long getBackStartStationCode() {
		return backStartStationCode;
	}
	public String getBackStartTime() {
		return backStartTime;
	}
	public int getBackStationCount() {
		return backStationCount;
	}
	public List<MetroStation> getBackStationList() {
		return backStationList;
	}
	public String getBdName() {
		return bdName;
	}
	public Long getCityCode() {
		return cityCode;
	}
	public String getCityHref() {
		return cityHref;
	}
	/**
	 * Returns a Long that is null after the no-argument constructor; unboxing it then throws
	 * NullPointerException.
	 */
	public Long getCode() {
		return code;
	}
	public MetroStation getCurrStation() {
		return currStation;
	}
	public String getCurrStationName() {
		return currStationName;
	}
	public String getDeparture() {
		return departure;
	}
	public String getEndStation() {
		return endStation;
	}
	public Long getEndStationCode() {
		return endStationCode;
	}
	/**
	 * Returned as a string, unlike the float fare in MetroFareInfo, so any arithmetic needs the
	 * caller to parse it.
	 */
	public String getFare() {
		return fare;
	}
	public int getGoBackType() {
		return goBackType;
	}
	public String getGoEndTime() {
		return goEndTime;
	}
	public String getGoStartTime() {
		return goStartTime;
	}
	public int getGoStationCount() {
		return goStationCount;
	}
	public List<MetroStation> getGoStationList() {
		return goStationList;
	}
	public String getHref() {
		return href;
	}
	public Long getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getRemark() {
		return remark;
	}
	public String getStartStation() {
		return startStation;
	}
	public Long getStartStationCode() {
		return startStationCode;
	}
	/**
	 * Plain int taken from the five-argument constructor or setStatus; it is 0 when neither was
	 * used.
	 */
	public int getStatus() {
		return status;
	}
	/**
	 * Plain int with no range check; it reads 0 until setSync is called.
	 */
	public int getSync() {
		return sync;
	}
	public String getTime() {
		return time;
	}
	public int getTransferFlag() {
		return transferFlag;
	}
	public String getTransferStation() {
		return transferStation;
	}
	public String getUpdateDate() {
		return updateDate;
	}
	public void setBackEndStation(String backEndStation) {
		this.backEndStation = backEndStation;
	}
	public void setBackEndStationCode(Long backEndStationCode) {
		this.backEndStationCode = backEndStationCode;
	}
	public void setBackEndTime(String backEndTime) {
		this.backEndTime = backEndTime;
	}
	public void setBackStartStation(String backStartStation) {
		this.backStartStation = backStartStation;
	}
	public void setBackStartStationCode(Long backStartStationCode) {
		this.backStartStationCode = backStartStationCode;
	}
	public void setBackStartTime(String backStartTime) {
		this.backStartTime = backStartTime;
	}
	public void setBackStationCount(int backStationCount) {
		this.backStationCount = backStationCount;
	}
	public void setBackStationList(List<MetroStation> backStationList) {
		this.backStationList = backStationList;
	}
	public void setBdName(String bdName) {
		this.bdName = bdName;
	}
	public void setCityCode(Long cityCode) {
		this.cityCode = cityCode;
	}
	public void setCityHref(String cityHref) {
		this.cityHref = cityHref;
	}
	public void setCode(Long code) {
		this.code = code;
	}
	public void setCurrStation(MetroStation currStation) {
		this.currStation = currStation;
	}
	public void setCurrStationName(String currStationName) {
		this.currStationName = currStationName;
	}
	public void setDeparture(String departure) {
		this.departure = departure;
	}
	public void setEndStation(String endStation) {
		this.endStation = endStation;
	}
	public void setEndStationCode(Long endStationCode) {
		this.endStationCode = endStationCode;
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
	public void setGoStartTime(String goStartTime) {
		this.goStartTime = goStartTime;
	}
	public void setGoStationCount(int goStationCount) {
		this.goStationCount = goStationCount;
	}
	/**
	 * Stores the caller's list reference itself, so later changes to that list are seen through
	 * getGoStationList.
	 */
	public void setGoStationList(List<MetroStation> goStationList) {
		this.goStationList = goStationList;
	}
	public void setHref(String href) {
		this.href = href;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public void setStartStation(String startStation) {
		this.startStation = startStation;
	}
	public void setStartStationCode(Long startStationCode) {
		this.startStationCode = startStationCode;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setSync(int sync) {
		this.sync = sync;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public void setTransferFlag(int transferFlag) {
		this.transferFlag = transferFlag;
	}
	public void setTransferStation(String transferStation) {
		this.transferStation = transferStation;
	}
	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}
}
