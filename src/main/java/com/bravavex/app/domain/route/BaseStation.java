/*
 * Holds one bus station and its place on a line: codes, order, name, coordinates, timing and
 * pinyin. The class gives instances two different notions of sameness. Sorting uses only distance,
 * so setDistance must be called before a list is sorted. equals and hashCode use only the name, so
 * a HashSet or HashMap merges stations that share a name. The three constructors each fill a
 * different subset of fields, and the others keep Java defaults.
 */
package com.bravavex.app.domain.route;

import java.io.Serializable;

/**
 * <p>Title:BaseStation.java</p>
 * <p>Description: 公交站点基础数据</p>
 */

public class BaseStation implements Serializable, Comparable<BaseStation> {
	private static final long serialVersionUID = -94676132402760098L;
	/**
	 * Boxed Longs stay null until set, so callers must check them before unboxing.
	 */
	protected Long id;
	protected Long cityCode;
	protected int trafficWay;
	protected Long lineCode;			// 线路编码
	protected Long code; 				// 编码
	protected int seq; 					// 顺序
	protected String name; 				// 名称
	protected double longitude; 		// 经度
	protected double latitude;			// 纬度
	protected int type;					// 站点类型
	protected int transfer;
	/**
	 * The only field compareTo reads; it stays 0.0 unless setDistance is called, so unset stations
	 * sort first.
	 */
	protected double distance; 			// 距离
	protected int stayTime; 			// 停靠时间
	protected int driveTime;			// 驾驶时间
	protected int runTotalTime;			// 累积时间
	protected String pinyin;			// 拼音
	protected String pinyinsx;			// 拼音简写
	protected String firstTime;			// 首班时间
	protected String lastTime;			// 末班时间
	protected String lineName;			// 线路名称
	protected String stationId;			// 线路站点
	protected String stationCode;		// 线路站点Code
	/**
	 * Kept apart from seq, so an order can be changed without losing the first one; toString
	 * leaves this field out.
	 */
	protected int oldSeq;				// 原始顺序
	
	protected int weekType;

	/**
	 * Leaves every reference field null and every number 0.
	 */
	public BaseStation() {
	}

	/**
	 * Sets only traffic way, name and coordinates; lineCode, code and seq keep their defaults.
	 */
	public BaseStation(int trafficWay,String name,double longitude,double latitude) {
		this.trafficWay=trafficWay;
		this.name=name;
		this.longitude=longitude;
		this.latitude=latitude;
	}
	
	/**
	 * Sets only line code, type and name; longitude and latitude stay 0.0.
	 */
	public BaseStation(Long lineCode,int type,String name){
		this.lineCode=lineCode;
		this.type=type;
		this.name=name;
	}
	
	/**
	 * 集合排序，由小到大
	 */
	@Override
	public int compareTo(BaseStation station) {
		// Sorts by distance ascending; equal distances, or the same station, give 0.
		// Example: this at 300 and other at 120 gives a positive value, so
		// this sorts after. Name is ignored here, while equals uses only name.
		return Double.compare(distance, station.getDistance());
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		BaseStation other = (BaseStation) obj;
		// Null-safe: two stations with null names are equal, and a null name never equals a
		// non-null one.
		if (name == null) {
			if (other.name != null) return false;
		} else if (!name.equals(other.name)) return false;
		return true;
	}

	public Long getCityCode() {
		return cityCode;
	}

	public Long getCode() {
		return code;
	}

	public double getDistance() {
		return distance;
	}

	public int getDriveTime() {
		return driveTime;
	}

	public String getFirstTime() {
		return firstTime;
	}

	public Long getId() {
		return id;
	}

	public String getLastTime() {
		return lastTime;
	}

	public double getLatitude() {
		return latitude;
	}

	public Long getLineCode() {
		return lineCode;
	}

	public String getLineName() {
		return lineName;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getName() {
		return name;
	}

	public int getOldSeq() {
		return oldSeq;
	}

	public String getPinyin() {
		return pinyin;
	}

	public String getPinyinsx() {
		return pinyinsx;
	}

	public int getRunTotalTime() {
		return runTotalTime;
	}

	public int getSeq() {
		return seq;
	}

	public String getStationCode() {
		return stationCode;
	}

	public String getStationId() {
		return stationId;
	}

	public int getStayTime() {
		return stayTime;
	}

	public int getTrafficWay() {
		return trafficWay;
	}

	public int getTransfer() {
		return transfer;
	}

	public int getType() {
		return type;
	}

	public int getWeekType() {
		return weekType;
	}

	/**
	 * Uses the same single field as equals, so equal stations always get equal hash codes.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Example: a null name gives 31 * 1 + 0 = 31, and any other name gives 31 plus its String
		// hash.
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		return result;
	}

	public void setCityCode(Long cityCode) {
		this.cityCode = cityCode;
	}

	public void setCode(Long code) {
		this.code = code;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public void setDriveTime(int driveTime) {
		this.driveTime = driveTime;
	}

	public void setFirstTime(String firstTime) {
		this.firstTime = firstTime;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLineCode(Long lineCode) {
		this.lineCode = lineCode;
	}

	public void setLineName(String lineName) {
		this.lineName = lineName;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOldSeq(int oldSeq) {
		this.oldSeq = oldSeq;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public void setPinyinsx(String pinyinsx) {
		this.pinyinsx = pinyinsx;
	}

	public void setRunTotalTime(int runTotalTime) {
		this.runTotalTime = runTotalTime;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public void setStationCode(String stationCode) {
		this.stationCode = stationCode;
	}

	public void setStationId(String stationId) {
		this.stationId = stationId;
	}

	public void setStayTime(int stayTime) {
		this.stayTime = stayTime;
	}

	public void setTrafficWay(int trafficWay) {
		this.trafficWay = trafficWay;
	}

	public void setTransfer(int transfer) {
		this.transfer = transfer;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setWeekType(int weekType) {
		this.weekType = weekType;
	}

	@Override
	public String toString() {
		// Joins the fields in declaration order inside brackets, from id through weekType,
		// skipping oldSeq.
		return "BaseStation [id=" + id + ", cityCode=" + cityCode + ", trafficWay=" + trafficWay + ", lineCode=" + lineCode + ", code=" + code
				+ ", seq=" + seq + ", name=" + name + ", longitude=" + longitude + ", latitude=" + latitude + ", type=" + type + ", transfer="
				+ transfer + ", distance=" + distance + ", stayTime=" + stayTime + ", driveTime=" + driveTime + ", runTotalTime=" + runTotalTime
				+ ", pinyin=" + pinyin + ", pinyinsx=" + pinyinsx + ", firstTime=" + firstTime + ", lastTime=" + lastTime + ", lineName=" + lineName
				+ ", stationId=" + stationId + ", stationCode=" + stationCode + ", weekType=" + weekType + "]";
	}
}
