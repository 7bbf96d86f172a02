/*
 * Describes one metro station on a line. To BaseStation it adds its link, arrival and departure
 * times, facility counts and location notes, and map strings. It also holds collections of exits,
 * departure times, transfer lines and first and last train times. The constructor and the drive
 * and stay overrides work on fields that are not declared here and so are inherited. The week-type
 * overrides instead use weekType, which this class holds itself. Every setter stores the value or
 * reference given, and no field is derived from another.
 */
package com.bravavex.app.domain.route.metro;

import com.bravavex.app.domain.route.BaseStation;

import java.util.List;
import java.util.Map;

/**
 * @ClassName: MetroStation
 * @Description: 地铁站
 */
public class MetroStation extends BaseStation {
	
	private static final long serialVersionUID = 7114017444635759984L;
	
	public MetroStation() {
	}
	
	/**
	 * Fills lineCode, code, seq and name, which are not declared here and so come from
	 * BaseStation, plus this class's href; all other fields keep their defaults.
	 */
	public MetroStation(Long lineCode, Long code, int seq, String name, String href) {
		this.lineCode = lineCode;
		this.code = code;
		this.seq = seq;
		this.name = name;
		this.href = href;
	}
	
	private String href; //站点地址
    private String arriveTime; //到达时间
    private String departTime;   //发车时间
	private String wcLocation; //公厕位置描述
	private String chrLocation; //充电宝位置描述
	private String nobarrierLocation; //无障碍位置描述
	private String atmLocation; //ATM位置描述
	private String map;
	private String bigMap;
	/**
	 * Counts default to 0 and the matching location strings to null, so a station with no facility
	 * data reads as zero of each.
	 */
	private int wcNum; //公厕数量
	private int chrNum; //充电宝数量
	private int nobarrierNum;  //无障碍数量
	private int atmNum; //ATM数量
	private int weekType; //星期类型
	/**
	 * All collections start null and no constructor creates them, so callers must check before
	 * iterating.
	 */
	private List<MetroExit> exitList;  //出口集合
	private List<MetroDepartTime> departTimeList;  //发车时间集合
	private List<MetroLine> transferLineList;  //换乘线路
    /**
     * Keyed by an Integer and holding the same type as transTimeList; the map and the list are set
     * separately and are not kept in step.
     */
    private Map<Integer,MetroStartEndTime> startEndTimeMap; //首末班车时间
   	private List<MetroStartEndTime> transTimeList; //地铁首末班车时间（列表）
   	
	public String getArriveTime() {
		return arriveTime;
	}
	public String getAtmLocation() {
		return atmLocation;
	}
	public int getAtmNum() {
		return atmNum;
	}
	public String getBigMap() {
		return bigMap;
	}
	public String getChrLocation() {
		return chrLocation;
	}
	public int getChrNum() {
		return chrNum;
	}
	public String getDepartTime() {
		return departTime;
	}
	public List<MetroDepartTime> getDepartTimeList() {
		return departTimeList;
	}
	/**
	 * Returns driveTime, a field inherited from BaseStation, since this class does not declare it.
	 */
	@Override
	public int getDriveTime() {
		return driveTime;
	}
	public List<MetroExit> getExitList() {
		return exitList;
	}
	public String getHref() {
		return href;
	}
	public String getMap() {
		return map;
	}
	public String getNobarrierLocation() {
		return nobarrierLocation;
	}
	public int getNobarrierNum() {
		return nobarrierNum;
	}
	public Map<Integer, MetroStartEndTime> getStartEndTimeMap() {
		return startEndTimeMap;
	}
	@Override
	public int getStayTime() {
		return stayTime;
	}
	public List<MetroStartEndTime> getTransTimeList() {
		return transTimeList;
	}
	public List<MetroLine> getTransferLineList() {
		return transferLineList;
	}
	public String getWcLocation() {
		return wcLocation;
	}
	public int getWcNum() {
		return wcNum;
	}
	/**
	 * Reads this class's own private weekType field, so only setWeekType here changes what it
	 * returns.
	 */
	@Override
	public int getWeekType() {
		return weekType;
	}
	public void setArriveTime(String arriveTime) {
		this.arriveTime = arriveTime;
	}
	public void setAtmLocation(String atmLocation) {
		this.atmLocation = atmLocation;
	}
	public void setAtmNum(int atmNum) {
		this.atmNum = atmNum;
	}
	public void setBigMap(String bigMap) {
		this.bigMap = bigMap;
	}
	public void setChrLocation(String chrLocation) {
		this.chrLocation = chrLocation;
	}
	public void setChrNum(int chrNum) {
		this.chrNum = chrNum;
	}
	public void setDepartTime(String departTime) {
		this.departTime = departTime;
	}
	public void setDepartTimeList(List<MetroDepartTime> departTimeList) {
		this.departTimeList = departTimeList;
	}
	@Override
	public void setDriveTime(int driveTime) {
		this.driveTime = driveTime;
	}
	public void setExitList(List<MetroExit> exitList) {
		this.exitList = exitList;
	}
	public void setHref(String href) {
		this.href = href;
	}
	public void setMap(String map) {
		this.map = map;
	}
	public void setNobarrierLocation(String nobarrierLocation) {
		this.nobarrierLocation = nobarrierLocation;
	}
	public void setNobarrierNum(int nobarrierNum) {
		this.nobarrierNum = nobarrierNum;
	}
	public void setStartEndTimeMap(Map<Integer, MetroStartEndTime> startEndTimeMap) {
		this.startEndTimeMap = startEndTimeMap;
	}
	@Override
	public void setStayTime(int stayTime) {
		this.stayTime = stayTime;
	}
	/**
	 * Stores the caller's list reference, so later changes to that list show through
	 * getTransTimeList.
	 */
	public void setTransTimeList(List<MetroStartEndTime> transTimeList) {
		this.transTimeList = transTimeList;
	}
	public void setTransferLineList(List<MetroLine> transferLineList) {
		this.transferLineList = transferLineList;
	}
	public void setWcLocation(String wcLocation) {
		this.wcLocation = wcLocation;
	}
	public void setWcNum(int wcNum) {
		this.wcNum = wcNum;
	}
	@Override
	public void setWeekType(int weekType) {
		this.weekType = weekType;
	}
}
