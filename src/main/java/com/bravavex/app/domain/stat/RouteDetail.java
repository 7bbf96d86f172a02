/*
 * Carries the data for one route result in a single serializable bean: route identity (code,
 * direction, city), timetable and fare text, current-station position and distances, transfer and
 * often-route ids, real-time bus and metro data, notices, a station list, advert and stat objects,
 * and background ids. Apart from compareTo, every method is a plain getter or setter over one
 * field, with no validation, copying or derived values. compareTo orders results by the order
 * field and then by the wait time in rtbusStatInfo, so both must be set before sorting to get a
 * meaningful order.
 */
package com.bravavex.app.domain.stat;

import com.bravavex.app.domain.advert.RouteAdvert;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.route.OftenRoutePlan;
import com.bravavex.app.domain.rtbus.RTBusBaseInfo;
import com.bravavex.app.domain.rtbus.RTMetroInfo;
import com.bravavex.app.domain.stationnotice.StationNoticeDetail;
import com.bravavex.app.util.LogUtil;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * 线路详情统计信息
 *
 */
public class RouteDetail implements Serializable, Comparable<RouteDetail>{

	/**
	 * Fixed id checked by Java serialization. Because the class is Serializable, every
	 * non-transient field is written, so each list implementation and nested object held here must
	 * itself be serializable or writing throws NotSerializableException.
	 */
	private static final long serialVersionUID = 8892123364032003258L;
	
	/**
	 * Log tag passed to LogUtil when compareTo catches an exception.
	 */
	private static final String TAG = "RouteDetail";
	
	private Long id;
	private int searchType; //查询类型
	private int seq;
	private Long code;
	private int goBackType;
	private Long cityCode;
	/**
	 * Primary sort key read by compareTo. It defaults to 0.0, so details that never get setOrder
	 * all tie and fall through to the wait-time check.
	 */
	private double order; //排序
	private String time;
	private String times;
	private String name;
	private String busId;
	private String busNo;
	private String direction;
	private String departure;
	private String destination;
	private String company;
	private String startTime;
	private String endTime;
	private String runMsg;
	private int runStatus;
	private int status;
	private String updateDate;
	/**
	 * Explicitly 0, which equals the int default; the same holds for stationCount and the three
	 * background ids below.
	 */
	private int loadType = 0; //加载类型
	private int trafficWay;
	private String bdName;
	/**
	 * Coordinates default to 0.0 when unset, which is itself a valid latitude and longitude.
	 */
	private double currStationLat;
	private double currStationLng;
	private String trafficTypeName;
	private String startStation;
	private String endStation;
	/**
	 * Primitive, so an unset station code reads 0. The boxed code and cityCode read null instead,
	 * and unboxing them throws NullPointerException.
	 */
	private long stationCode;
	private int stationCount = 0;
	private int currStationSeq;
	private double depDistance;
	private double desDistance;
	private int passStationNum;
	private String currStationName;
	private int distance;
	private int transferFlag;
	private String transferStation;
	private String isOpen;
	private String fare;
	private String remark;
	private String oftenRouteId; //常用线路ID
	private String oftenDetailId; //常用线路详情ID
	private String sourceDeparture; // 原始线路的出发站名
	private String sourceDestination; //原始线路的终点站名
	/**
	 * Like currStationSeq, these are plain ints that read 0 when unset, so 0 cannot be told apart
	 * from an explicit 0.
	 */
	private int transStartSeq; //换乘开始站序号
	private int transEndSeq; //换乘结束站序号
	private String timeExplain;
	private int isLoadExplain;
	private String hzLineUid;
	private Long maxTaskOrderId;
	/**
	 * The wildcard lets setRealTimeBusList accept a list of any RTBusBaseInfo subtype. Through the
	 * getter's wildcard type, callers can only read elements and cannot add any except null;
	 * roadConditionList works the same way.
	 */
	private List<? extends RTBusBaseInfo> realTimeBusList;
	
	/**
	 * Null until setExistOftenRouteList is called, as are all list fields here; callers iterating
	 * any list getter must handle null.
	 */
	private List<OftenRoutePlan> existOftenRouteList;

	private List<? extends RTBusBaseInfo> roadConditionList;
	/**
	 * The only field besides order that compareTo reads; its wait time breaks ties between equal
	 * orders.
	 */
	private RTBusBaseInfo rtbusStatInfo;
	private RTMetroInfo rtMetroStatInfo;
	/**
	 * currStation and nextStation are separate references set independently; nothing here checks
	 * them against stationList.
	 */
	private BaseStation currStation;
	private BaseStation nextStation;
	private List<StationNoticeDetail> noticeList;
	/**
	 * cacheTime, createTime and updateTime are primitive longs that read 0 until set; this class
	 * does not fix their unit.
	 */
	private long cacheTime;
	private int taskFlag;
	/**
	 * The only boolean field here, and it starts true. Under JavaBeans naming, its accessors
	 * isRefreshCurrStation and setRefreshCurrStation expose it as the property refreshCurrStation.
	 */
	private boolean isRefreshCurrStation = true;
	
	private List<VehicleDynamic> vehicleDynamics;
	private long createTime;
	private long updateTime;
	private int dataType; // 数据类型
	private List<BaseStation> stationList;
	
	// 广告
	private RouteAdvert routeAdvert;
	
	private RouteStat routeStat;
	
	private int travelPlanSeq;
	private int weekType;
	
	private String nextTitle; //路况提示标题
	private String nextContent; //路况提示内容
	private int nextStatus; //路况状态
	
	/**
	 * Background ids start at 0 and are only stored and returned; no method here maps them to
	 * resources.
	 */
	private int routeBoradBGId = 0; // 乘车路径面板背景ID
	private int routeNameBGId = 0; // 线路编码背景ID
	private int routeSchemeBGId = 0;  // 乘车方案背景ID
	
	public RouteDetail(){
	}
	
	/**
	 * Fills only code and goBackType; every other field keeps its default, including order 0.0 and
	 * a null rtbusStatInfo. Instances built this way therefore compare as 0 against each other
	 * until those fields are set.
	 */
	public RouteDetail(Long code, int goBackType){
		this.code = code;
		this.goBackType = goBackType;
	}

	/**
	 * Sorts ascending by order. When order is equal, the shorter wait time from rtbusStatInfo
	 * sorts first. When order is equal and either wait is 0 or missing, the result is 0.
	 */
	@Override
	public int compareTo(RouteDetail object) {
		// Default result, returned when this sorts first and after any caught
		// exception.
		int result = -1;
		try{
			// The difference is taken in double and only its sign is used, so no cast or overflow
			// is involved. Example: this.order 1.0 and the other's 2.5 give diff 1.5, so the
			// method returns -1 and this sorts first.
			double diff = object.getOrder()-this.order;
			if(diff>0){
				return result;
			}
			// A NaN order on either side fails both tests and drops into the wait-time comparison.
			if(diff<0){
				return 1;
			}
			// t1 is the other detail's wait and t2 is this one's; each stays 0 when its
			// rtbusStatInfo is null.
			int t1 = 0;
			int t2 = 0;
			if(object.getRtbusStatInfo()!=null){
				t1 = object.getRtbusStatInfo().getWaittime();
			}
			if(this.getRtbusStatInfo()!=null){
				t2 = this.getRtbusStatInfo().getWaittime();
			}
			// Both waits must be non-zero to decide. Example: this waits 120 and the other waits
			// 60, so timediff is -60, the result is 1, and this sorts after the other. Equal waits
			// give 0.
			if(t1!=0 && t2!=0){
				int timediff = t1-t2;
				if(timediff<0){
					return 1;
				}
				if(timediff>0){
					return result;
				}
			}
			return 0;
		}catch(Exception e){
			// A null argument fails at object.getOrder() and lands here. The exception is logged
			// under TAG and the method falls through to return -1, so this sorts before null
			// instead of the call throwing.
			LogUtil.logError(TAG, "", e);
		}
		// Reached only after the catch block, since every normal path has already returned from
		// inside try.
		return result;
	}
	
	public String getBdName() {
		return bdName;
	}
	public String getBusId() {
		return busId;
	}
	public String getBusNo() {
		return busNo;
	}
	public long getCacheTime() {
		return cacheTime;
	}

	public Long getCityCode() {
		return cityCode;
	}
	public Long getCode() {
		return code;
	}
	public String getCompany() {
		return company;
	}
	public long getCreateTime() {
		return createTime;
	}
	public BaseStation getCurrStation() {
		return currStation;
	}
	public double getCurrStationLat() {
		return currStationLat;
	}
	public double getCurrStationLng() {
		return currStationLng;
	}
	public String getCurrStationName() {
		return currStationName;
	}
	public int getCurrStationSeq() {
		return currStationSeq;
	}
	public int getDataType() {
		return dataType;
	}
	public double getDepDistance() {
		return depDistance;
	}
	public String getDeparture() {
		return departure;
	}
	public double getDesDistance() {
		return desDistance;
	}
	public String getDestination() {
		return destination;
	}
	public String getDirection() {
		return direction;
	}
	public int getDistance() {
		return distance;
	}

	public String getEndStation() {
		return endStation;
	}
	public String getEndTime() {
		return endTime;
	}
	public List<OftenRoutePlan> getExistOftenRouteList() {
		return existOftenRouteList;
	}
	public String getFare() {
		return fare;
	}
	public int getGoBackType() {
		return goBackType;
	}

	public String getHzLineUid() {
		return hzLineUid;
	}

	public Long getId() {
		return id;
	}
	public int getIsLoadExplain() {
		return isLoadExplain;
	}
	public String getIsOpen() {
		return isOpen;
	}
	public int getLoadType() {
		return loadType;
	}
	public Long getMaxTaskOrderId() {
		return maxTaskOrderId;
	}
	public String getName() {
		return name;
	}
	public String getNextContent() {
		return nextContent;
	}
	public BaseStation getNextStation() {
		return nextStation;
	}
	public int getNextStatus() {
		return nextStatus;
	}
	public String getNextTitle() {
		return nextTitle;
	}
	
	public List<StationNoticeDetail> getNoticeList() {
		return noticeList;
	}
	public String getOftenDetailId() {
		return oftenDetailId;
	}
	public String getOftenRouteId() {
		return oftenRouteId;
	}
	public double getOrder() {
		return order;
	}
	public int getPassStationNum() {
		return passStationNum;
	}
	
	/**
	 * Returns the stored list itself, not a copy; the same holds for every list getter here, so
	 * changes through the returned list affect this detail.
	 */
	public List<? extends RTBusBaseInfo> getRealTimeBusList() {
		return realTimeBusList;
	}
	
	public String getRemark() {
		return remark;
	}
	
	public List<? extends RTBusBaseInfo> getRoadConditionList() {
		return roadConditionList;
	}
	
	public RouteAdvert getRouteAdvert() {
		return routeAdvert;
	}

	public int getRouteBoradBGId() {
		return routeBoradBGId;
	}
	
	public int getRouteNameBGId() {
		return routeNameBGId;
	}
	
	public int getRouteSchemeBGId() {
		return routeSchemeBGId;
	}
	
	public RouteStat getRouteStat() {
		return routeStat;
	}
	public RTMetroInfo getRtMetroStatInfo() {
		return rtMetroStatInfo;
	}
	public RTBusBaseInfo getRtbusStatInfo() {
		return rtbusStatInfo;
	}
	public String getRunMsg() {
		return runMsg;
	}

	public int getRunStatus() {
		return runStatus;
	}
	public int getSearchType() {
		return searchType;
	}
	public int getSeq() {
		return seq;
	}
	public String getSourceDeparture() {
		return sourceDeparture;
	}

	public String getSourceDestination() {
		return sourceDestination;
	}
	public String getStartStation() {
		return startStation;
	}
	public String getStartTime() {
		return startTime;
	}
	public long getStationCode() {
		return stationCode;
	}
	
	public int getStationCount() {
		return stationCount;
	}
	public List<BaseStation> getStationList() {
		return stationList;
	}

	public int getStatus() {
		return status;
	}
	public int getTaskFlag() {
		return taskFlag;
	}
	public String getTime() {
		return time;
	}
	public String getTimeExplain() {
		return timeExplain;
	}
	
	public String getTimes() {
		return times;
	}
	public String getTrafficTypeName() {
		return trafficTypeName;
	}
	public int getTrafficWay() {
		return trafficWay;
	}

	public int getTransEndSeq() {
		return transEndSeq;
	}
	public int getTransStartSeq() {
		return transStartSeq;
	}
	public int getTransferFlag() {
		return transferFlag;
	}
	
	public String getTransferStation() {
		return transferStation;
	}
	
	public int getTravelPlanSeq() {
		return travelPlanSeq;
	}
	
	public String getUpdateDate() {
		return updateDate;
	}
	
	public long getUpdateTime() {
		return updateTime;
	}
	
	public List<VehicleDynamic> getVehicleDynamics() {
		return vehicleDynamics;
	}
	
	
	public int getWeekType() {
		return weekType;
	}
	
	public boolean isRefreshCurrStation() {
		return isRefreshCurrStation;
	}
	
	public void setBdName(String bdName) {
		this.bdName = bdName;
	}
	public void setBusId(String busId) {
		this.busId = busId;
	}
	public void setBusNo(String busNo) {
		this.busNo = busNo;
	}
	
	public void setCacheTime(long cacheTime) {
		this.cacheTime = cacheTime;
	}
	public void setCityCode(Long cityCode) {
		this.cityCode = cityCode;
	}
	public void setCode(Long code) {
		this.code = code;
	}
	public void setCompany(String company) {
		this.company = company;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public void setCurrStation(BaseStation currStation) {
		this.currStation = currStation;
	}
	public void setCurrStationLat(double currStationLat) {
		this.currStationLat = currStationLat;
	}
	public void setCurrStationLng(double currStationLng) {
		this.currStationLng = currStationLng;
	}
	public void setCurrStationName(String currStationName) {
		this.currStationName = currStationName;
	}
	
	public void setCurrStationSeq(int currStationSeq) {
		this.currStationSeq = currStationSeq;
	}
	public void setDataType(int dataType) {
		this.dataType = dataType;
	}
	
	public void setDepDistance(double depDistance) {
		this.depDistance = depDistance;
	}
	public void setDeparture(String departure) {
		this.departure = departure;
	}
	public void setDesDistance(double desDistance) {
		this.desDistance = desDistance;
	}
	public void setDestination(String destination) {
		this.destination = destination;
	}
	public void setDirection(String direction) {
		this.direction = direction;
	}
	public void setDistance(int distance) {
		this.distance = distance;
	}
	
	public void setEndStation(String endStation) {
		this.endStation = endStation;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public void setExistOftenRouteList(List<OftenRoutePlan> existOftenRouteList) {
		this.existOftenRouteList = existOftenRouteList;
	}
	public void setFare(String fare) {
		this.fare = fare;
	}
	
	public void setGoBackType(int goBackType) {
		this.goBackType = goBackType;
	}

	public void setHzLineUid(String hzLineUid) {
		this.hzLineUid = hzLineUid;
	}

	public void setId(Long id) {
		this.id = id;
	}
	
	public void setIsLoadExplain(int isLoadExplain) {
		this.isLoadExplain = isLoadExplain;
	}
	public void setIsOpen(String isOpen) {
		this.isOpen = isOpen;
	}
	public void setLoadType(int loadType) {
		this.loadType = loadType;
	}
	public void setMaxTaskOrderId(Long maxTaskOrderId) {
		this.maxTaskOrderId = maxTaskOrderId;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setNextContent(String nextContent) {
		this.nextContent = nextContent;
	}
	public void setNextStation(BaseStation nextStation) {
		this.nextStation = nextStation;
	}
	public void setNextStatus(int nextStatus) {
		this.nextStatus = nextStatus;
	}

	public void setNextTitle(String nextTitle) {
		this.nextTitle = nextTitle;
	}
	public void setNoticeList(List<StationNoticeDetail> noticeList) {
		this.noticeList = noticeList;
	}
	
	public void setOftenDetailId(String oftenDetailId) {
		this.oftenDetailId = oftenDetailId;
	}
	public void setOftenRouteId(String oftenRouteId) {
		this.oftenRouteId = oftenRouteId;
	}
	/**
	 * Changing order while this detail sits in a sorted structure such as a TreeSet or
	 * PriorityQueue does not reposition it; remove it, set the new value, then add it back.
	 */
	public void setOrder(double order) {
		this.order = order;
	}
	public void setPassStationNum(int passStationNum) {
		this.passStationNum = passStationNum;
	}
	/**
	 * Stores the caller's list reference, so later changes the caller makes to that list show up
	 * here.
	 */
	public void setRealTimeBusList(List<? extends RTBusBaseInfo> realTimeBusList) {
		this.realTimeBusList = realTimeBusList;
	}
	/**
	 * The setter name drops the Is of the field name, matching isRefreshCurrStation so bean tools
	 * see one property.
	 */
	public void setRefreshCurrStation(boolean isRefreshCurrStation) {
		this.isRefreshCurrStation = isRefreshCurrStation;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public void setRoadConditionList(
			List<? extends RTBusBaseInfo> roadConditionList) {
		this.roadConditionList = roadConditionList;
	}
	
	public void setRouteAdvert(RouteAdvert routeAdvert) {
		this.routeAdvert = routeAdvert;
	}

	public void setRouteBoradBGId(int routeBoradBGId) {
		this.routeBoradBGId = routeBoradBGId;
	}

	public void setRouteNameBGId(int routeNameBGId) {
		this.routeNameBGId = routeNameBGId;
	}
	
	public void setRouteSchemeBGId(int routeSchemeBGId) {
		this.routeSchemeBGId = routeSchemeBGId;
	}
	
	public void setRouteStat(RouteStat routeStat) {
		this.routeStat = routeStat;
	}
	public void setRtMetroStatInfo(RTMetroInfo rtMetroStatInfo) {
		this.rtMetroStatInfo = rtMetroStatInfo;
	}
	/**
	 * Sets the source of the tie-break wait time, so the same re-sort rule as for setOrder
	 * applies.
	 */
	public void setRtbusStatInfo(RTBusBaseInfo rtbusStatInfo) {
		this.rtbusStatInfo = rtbusStatInfo;
	}

	public void setRunMsg(String runMsg) {
		this.runMsg = runMsg;
	}

	public void setRunStatus(int runStatus) {
		this.runStatus = runStatus;
	}

	public void setSearchType(int searchType) {
		this.searchType = searchType;
	}
	public void setSeq(int seq) {
		this.seq = seq;
	}

	public void setSourceDeparture(String sourceDeparture) {
		this.sourceDeparture = sourceDeparture;
	}

	public void setSourceDestination(String sourceDestination) {
		this.sourceDestination = sourceDestination;
	}
	
	public void setStartStation(String startStation) {
		this.startStation = startStation;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public void setStationCode(long stationCode) {
		this.stationCode = stationCode;
	}
	public void setStationCount(int stationCount) {
		this.stationCount = stationCount;
	}
	/**
	 * Stores the given station list reference without checking it against stationCount, which is
	 * set separately.
	 */
	public void setStationList(List<BaseStation> stationList) {
		this.stationList = stationList;
	}
	
	public void setStatus(int status) {
		this.status = status;
	}
	public void setTaskFlag(int taskFlag) {
		this.taskFlag = taskFlag;
	}
	public void setTime(String time) {
		this.time = time;
	}
	
	public void setTimeExplain(String timeExplain) {
		this.timeExplain = timeExplain;
	}
	
	public void setTimes(String times) {
		this.times = times;
	}
	public void setTrafficTypeName(String trafficTypeName) {
		this.trafficTypeName = trafficTypeName;
	}
	public void setTrafficWay(int trafficWay) {
		this.trafficWay = trafficWay;
	}

	public void setTransEndSeq(int transEndSeq) {
		this.transEndSeq = transEndSeq;
	}

	public void setTransStartSeq(int transStartSeq) {
		this.transStartSeq = transStartSeq;
	}
	public void setTransferFlag(int transferFlag) {
		this.transferFlag = transferFlag;
	}

	public void setTransferStation(String transferStation) {
		this.transferStation = transferStation;
	}
	public void setTravelPlanSeq(int travelPlanSeq) {
		this.travelPlanSeq = travelPlanSeq;
	}
	
	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}
	
	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}
	
	public void setVehicleDynamics(List<VehicleDynamic> vehicleDynamics) {
		this.vehicleDynamics = vehicleDynamics;
	}
	public void setWeekType(int weekType) {
		this.weekType = weekType;
	}
	
}
