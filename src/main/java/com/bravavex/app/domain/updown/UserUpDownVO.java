/*
 * Records one user's ride on a route as mutable fields: identity, city and route, bus, start and
 * end labels, a boarding block (station code, name, sequence, coordinates, location type, time), a
 * matching alighting block, a third "dfDown" alighting block, trip figures, display fields and two
 * Integer-to-Boolean maps. It extends RequestResultVO, so it carries whatever result data that
 * base adds. Every method is a plain getter or setter; none links the up, down and dfDown blocks,
 * so keeping them consistent is left to callers.
 */
package com.bravavex.app.domain.updown;

import com.bravavex.app.domain.RequestResultVO;

import java.util.Map;

/**
 * 用户上下车
 *
 */
public class UserUpDownVO extends RequestResultVO {

	/**
	 * Pinned id for Java serialization; changing it breaks reading instances written earlier.
	 */
	private static final long serialVersionUID = 6075118842483429746L;
	
	private String id;
	private String userId;
	/**
	 * cityCode and routeCode are boxed and may be null; unboxing their getters into a long throws
	 * NullPointerException when they are unset.
	 */
	private Long cityCode;
	private Long routeCode;
	private String routeName;
	private String busNo;
	/**
	 * startTime and endTime are strings while upTime and downTime are longs; the two kinds are
	 * stored separately, and setting one never updates the other.
	 */
	private String startTime;
	private String startStation;
	private String endTime;
	private String endStation;
	private String realTimeRoomId;
	private Long upStationCode;
	private String upStationName;
	/**
	 * Sequences are primitive ints, so an unset sequence reads as 0 and cannot be told apart from
	 * a real 0.
	 */
	private int upStationSeq;
	/**
	 * Coordinates default to 0, so an unset position reads as 0,0.
	 */
	private double upLat;
	private double upLng;
	private String currAddressInfo;
	private int upLocType;
	private long upTime;
	/**
	 * A string kept apart from upTime; setTime changes only this field.
	 */
	private String time;
	private Long downStationCode;
	private String downStationName;
	private int downStationSeq;
	private double downLat;
	private double downLng;
	private int downLocType;
	private long downTime;
	private String busId;
	/**
	 * Whole numbers only: a computed double such as 12.7 must be cast before setDistance, and the
	 * cast truncates it to 12; units are not fixed here.
	 */
	private int distance;
	private int runTime;
	/**
	 * Fare is kept as text; nothing here parses or validates it.
	 */
	private String fare;
	private int status;
	private int goBackType;
	private String headImg;
	private String nickName;
	/**
	 * Set explicitly to 0, which is also what an int gets by default.
	 */
	private int cancelFlag = 0;
	private int travelWay;
	private int busDataType;
	/**
	 * Both maps are null until set and are stored by reference; get on a missing key returns null,
	 * so unboxing that result to boolean throws NullPointerException.
	 */
	private Map<Integer, Boolean> reportSeatList;
	private Map<Integer, Boolean> reportConditionsList;
	/**
	 * The dfDown block has the down block's code, name, sequence and coordinates, but no location
	 * type or time.
	 */
	private Long dfDownStationCode;
	private String dfDownStationName;
	private int dfDownStationSeq;
	private double dfDownLat;
	private double dfDownLng;
	
	public int getBusDataType() {
		return busDataType;
	}
	public String getBusId() {
		return busId;
	}
	public String getBusNo() {
		return busNo;
	}
	public int getCancelFlag() {
		return cancelFlag;
	}
	public Long getCityCode() {
		return cityCode;
	}
	public String getCurrAddressInfo() {
		return currAddressInfo;
	}
	public double getDfDownLat() {
		return dfDownLat;
	}
	public double getDfDownLng() {
		return dfDownLng;
	}
	public Long getDfDownStationCode() {
		return dfDownStationCode;
	}
	public String getDfDownStationName() {
		return dfDownStationName;
	}
	public int getDfDownStationSeq() {
		return dfDownStationSeq;
	}
	public int getDistance() {
		return distance;
	}
	public double getDownLat() {
		return downLat;
	}
	public double getDownLng() {
		return downLng;
	}
	public int getDownLocType() {
		return downLocType;
	}
	public Long getDownStationCode() {
		return downStationCode;
	}
	public String getDownStationName() {
		return downStationName;
	}
	public int getDownStationSeq() {
		return downStationSeq;
	}
	public long getDownTime() {
		return downTime;
	}
	public String getEndStation() {
		return endStation;
	}
	public String getEndTime() {
		return endTime;
	}
	public String getFare() {
		return fare;
	}
	public int getGoBackType() {
		return goBackType;
	}
	public String getHeadImg() {
		return headImg;
	}
	public String getId() {
		return id;
	}
	public String getNickName() {
		return nickName;
	}
	public String getRealTimeRoomId() {
		return realTimeRoomId;
	}
	/**
	 * Returns the stored map itself, so edits by the caller change this object.
	 */
	public Map<Integer, Boolean> getReportConditionsList() {
		return reportConditionsList;
	}
	public Map<Integer, Boolean> getReportSeatList() {
		return reportSeatList;
	}
	public Long getRouteCode() {
		return routeCode;
	}
	public String getRouteName() {
		return routeName;
	}
	public int getRunTime() {
		return runTime;
	}
	public String getStartStation() {
		return startStation;
	}
	public String getStartTime() {
		return startTime;
	}
	public int getStatus() {
		return status;
	}
	public String getTime() {
		return time;
	}
	public int getTravelWay() {
		return travelWay;
	}
	public double getUpLat() {
		return upLat;
	}
	public double getUpLng() {
		return upLng;
	}
	public int getUpLocType() {
		return upLocType;
	}
	public Long getUpStationCode() {
		return upStationCode;
	}
	public String getUpStationName() {
		return upStationName;
	}
	public int getUpStationSeq() {
		return upStationSeq;
	}
	public long getUpTime() {
		return upTime;
	}
	public String getUserId() {
		return userId;
	}
	public void setBusDataType(int busDataType) {
		this.busDataType = busDataType;
	}
	public void setBusId(String busId) {
		this.busId = busId;
	}
	public void setBusNo(String busNo) {
		this.busNo = busNo;
	}
	public void setCancelFlag(int cancelFlag) {
		this.cancelFlag = cancelFlag;
	}
	public void setCityCode(Long cityCode) {
		this.cityCode = cityCode;
	}
	public void setCurrAddressInfo(String currAddressInfo) {
		this.currAddressInfo = currAddressInfo;
	}
	public void setDfDownLat(double dfDownLat) {
		this.dfDownLat = dfDownLat;
	}
	public void setDfDownLng(double dfDownLng) {
		this.dfDownLng = dfDownLng;
	}
	public void setDfDownStationCode(Long dfDownStationCode) {
		this.dfDownStationCode = dfDownStationCode;
	}
	public void setDfDownStationName(String dfDownStationName) {
		this.dfDownStationName = dfDownStationName;
	}
	public void setDfDownStationSeq(int dfDownStationSeq) {
		this.dfDownStationSeq = dfDownStationSeq;
	}
	public void setDistance(int distance) {
		this.distance = distance;
	}
	public void setDownLat(double downLat) {
		this.downLat = downLat;
	}
	public void setDownLng(double downLng) {
		this.downLng = downLng;
	}
	public void setDownLocType(int downLocType) {
		this.downLocType = downLocType;
	}
	public void setDownStationCode(Long downStationCode) {
		this.downStationCode = downStationCode;
	}
	public void setDownStationName(String downStationName) {
		this.downStationName = downStationName;
	}
	public void setDownStationSeq(int downStationSeq) {
		this.downStationSeq = downStationSeq;
	}
	public void setDownTime(long downTime) {
		this.downTime = downTime;
	}
	public void setEndStation(String endStation) {
		this.endStation = endStation;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public void setFare(String fare) {
		this.fare = fare;
	}
	public void setGoBackType(int goBackType) {
		this.goBackType = goBackType;
	}
	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public void setRealTimeRoomId(String realTimeRoomId) {
		this.realTimeRoomId = realTimeRoomId;
	}
	/**
	 * Keeps the caller's map, not a copy; the same holds for setReportSeatList.
	 */
	public void setReportConditionsList(Map<Integer, Boolean> reportConditionsList) {
		this.reportConditionsList = reportConditionsList;
	}
	public void setReportSeatList(Map<Integer, Boolean> reportSeatList) {
		this.reportSeatList = reportSeatList;
	}
	public void setRouteCode(Long routeCode) {
		this.routeCode = routeCode;
	}
	public void setRouteName(String routeName) {
		this.routeName = routeName;
	}
	public void setRunTime(int runTime) {
		this.runTime = runTime;
	}
	public void setStartStation(String startStation) {
		this.startStation = startStation;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public void setTravelWay(int travelWay) {
		this.travelWay = travelWay;
	}
	public void setUpLat(double upLat) {
		this.upLat = upLat;
	}
	public void setUpLng(double upLng) {
		this.upLng = upLng;
	}
	public void setUpLocType(int upLocType) {
		this.upLocType = upLocType;
	}
	/**
	 * Accepts null, unlike setUpStationSeq, which takes a primitive int.
	 */
	public void setUpStationCode(Long upStationCode) {
		this.upStationCode = upStationCode;
	}
	public void setUpStationName(String upStationName) {
		this.upStationName = upStationName;
	}
	public void setUpStationSeq(int upStationSeq) {
		this.upStationSeq = upStationSeq;
	}
	/**
	 * The unit of upTime is not fixed here; it is independent of the string startTime and time
	 * fields.
	 */
	public void setUpTime(long upTime) {
		this.upTime = upTime;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
}
