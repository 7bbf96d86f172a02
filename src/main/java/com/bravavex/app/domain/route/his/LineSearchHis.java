/*
 * Records one entry of a line or station search history, with the route or station it names, its
 * direction, service times and a travel plan kind. compareTo sorts entries by order and then by
 * travelType. equals and hashCode treat two entries as the same when goBackType, routeCode and
 * stationCode all match, whatever their names, times or order. The two rules differ, so a sorted
 * collection and a hash-based one can judge duplicates differently.
 */
package com.bravavex.app.domain.route.his;

/**
 * 线路查询 搜索历史 实体
 */
public class LineSearchHis implements Comparable<LineSearchHis>{
	
	private int type;			/* 0 线路 1 站点 */
	/**
	 * Primary sort key used by compareTo.
	 */
	private int order;			/* 排序 */
	private Long cityCode;		/* 城市编号 */
	
	private Long stationCode;	/* 站编号 */
	private Long routeCode;		/* 路线编号 */
	private String stationName;	/* 站名 */
	private String routeName;	/* 路线名 */
	
	private int travelWay;		/* 交通方式，其中站点为-1：公交，0：长途， 1：地铁*/
	/**
	 * Stored as raw long values; this class does not interpret their unit.
	 */
	private long startTime;		/* 开始时间 */
	private long endTime;		/* 结束时间 */
	private long createTime;	/* 创建时间 */
	
	private String subLineId;		/* 子线路ID */
	private int goBackType;			/* 去回程类型：0无去无回，1去程，2回程*/
	private String startStation;	/* 起始站 */
	private String endStation;		/* 终点站 */
	private String isOpen;			/* 是否运营 */
	private String startServiceTime;/* 首班车时间 */
	private String endServiceTime;	/* 末班车时间 */
	private int stationSeq;			/* 站序号 */
	
	private int bfStationSeq;		/* 之前站序号 */
	
	/**
	 * Tie-breaker in compareTo when two orders are equal.
	 */
	private int travelType;			/* 1：换乘方案 2：廉价方案 3：经济方案 4：舒适方案 */
	private int bfTravelType;
	
	@Override
	public int compareTo(LineSearchHis o) {
		// Sorts ascending by order: with orders 2 and 5 the result is -3, so this entry sorts
		// first.
		int result = this.order - o.getOrder();
		if(result == 0){
			// Equal orders fall back to travelType; for example, 4 against 1 gives 3, so this
			// entry sorts after the other.
			return this.travelType - o.getTravelType();
		}
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Compares exact classes rather than using instanceof, so a subclass instance never equals
		// a LineSearchHis.
		if (getClass() != obj.getClass())
			return false;
		LineSearchHis other = (LineSearchHis) obj;
		// Only these three fields decide equality. type, cityCode, travelWay, the names and all
		// times are ignored, so two searches for the same route in the same direction count as
		// duplicates.
		if (goBackType != other.goBackType)
			return false;
		// A null code equals only another null code, so a line entry with no stationCode matches
		// another line entry only if that entry's stationCode is null too.
		if (routeCode == null) {
			if (other.routeCode != null)
				return false;
		} else if (!routeCode.equals(other.routeCode))
			return false;
		if (stationCode == null) {
			if (other.stationCode != null)
				return false;
		} else if (!stationCode.equals(other.stationCode))
			return false;
		return true;
	}

	public int getBfStationSeq() {
		return bfStationSeq;
	}
	public int getBfTravelType() {
		return bfTravelType;
	}
	public Long getCityCode() {
		return cityCode;
	}
	public long getCreateTime() {
		return createTime;
	}
	public String getEndServiceTime() {
		return endServiceTime;
	}
	public String getEndStation() {
		return endStation;
	}
	public long getEndTime() {
		return endTime;
	}
	public int getGoBackType() {
		return goBackType;
	}
	public String getIsOpen() {
		return isOpen;
	}
	public int getOrder() {
		return order;
	}
	public Long getRouteCode() {
		return routeCode;
	}
	public String getRouteName() {
		return routeName;
	}
	public String getStartServiceTime() {
		return startServiceTime;
	}
	public String getStartStation() {
		return startStation;
	}
	public long getStartTime() {
		return startTime;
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
	public String getSubLineId() {
		return subLineId;
	}
	public int getTravelType() {
		return travelType;
	}
	public int getTravelWay() {
		return travelWay;
	}
	public int getType() {
		return type;
	}
	
	/**
	 * Mixes the same three fields as equals, so equal entries always produce the same hash. With
	 * goBackType 1 and both codes null: 31*1+1 = 32, then 31*32 = 992, then 31*992 = 30752.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + goBackType;
		result = prime * result
				+ ((routeCode == null) ? 0 : routeCode.hashCode());
		result = prime * result
				+ ((stationCode == null) ? 0 : stationCode.hashCode());
		return result;
	}
	
	public void setBfStationSeq(int bfStationSeq) {
		this.bfStationSeq = bfStationSeq;
	}
	public void setBfTravelType(int bfTravelType) {
		this.bfTravelType = bfTravelType;
	}
	public void setCityCode(Long cityCode) {
		this.cityCode = cityCode;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public void setEndServiceTime(String endServiceTime) {
		this.endServiceTime = endServiceTime;
	}
	public void setEndStation(String endStation) {
		this.endStation = endStation;
	}
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	public void setGoBackType(int goBackType) {
		this.goBackType = goBackType;
	}
	public void setIsOpen(String isOpen) {
		this.isOpen = isOpen;
	}
	public void setOrder(int order) {
		this.order = order;
	}
	public void setRouteCode(Long routeCode) {
		this.routeCode = routeCode;
	}
	public void setRouteName(String routeName) {
		this.routeName = routeName;
	}
	public void setStartServiceTime(String startServiceTime) {
		this.startServiceTime = startServiceTime;
	}
	public void setStartStation(String startStation) {
		this.startStation = startStation;
	}
	public void setStartTime(long startTime) {
		this.startTime = startTime;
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
	public void setSubLineId(String subLineId) {
		this.subLineId = subLineId;
	}
	public void setTravelType(int travelType) {
		this.travelType = travelType;
	}
	public void setTravelWay(int travelWay) {
		this.travelWay = travelWay;
	}
	public void setType(int type) {
		this.type = type;
	}
}
