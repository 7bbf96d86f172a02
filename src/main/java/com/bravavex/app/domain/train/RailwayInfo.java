/*
 * Holds one train search result: city names and station telecodes for the run's two ends and the
 * queried segment, train identifiers, times, purchase state and a linked RailwayTicket with
 * per-seat details. Every field is a plain property with a getter and a setter, with no validation
 * or derived values. Whatever a caller sets is kept as given, and reference fields stay null until
 * set. toString flattens all fields, including the nested ticket, for logging.
 */
package com.bravavex.app.domain.train;

public class RailwayInfo {

	/**
	 * Defaults to 0 until setId is called; nothing here checks uniqueness.
	 */
	private int         id;
	
	/**
	 * The start/end pair and the from/to pair are separate fields and nothing here keeps them
	 * consistent, so callers must fill each pair themselves.
	 */
	private String 		startCityName;          //开始城市名称
	
	private String	 	endCityName;            //结束城市名称

	private String		fromCityName;            //起始城市名称
	
	private String		startStationTelecode;   //开始站点的TeleCode
	
	private String		endStationTelecode;     //结束的TeleCode
	
	private String		fromStationTelcode;     //起始站的TeleCode
	
	private String		toStartionTelcode;      //到达停靠站的TeleCode
	
	private String		toCityName;             //达到城市名称
	
	private String		trainNo;                //线路编号
	
	private String		trainCode;              //列车编号
	
	/**
	 * Times and durations are kept as raw strings with no parsing or format check, so comparing or
	 * sorting them needs the caller's own conversion.
	 */
	private String		startTime;              //开始时间
	
	private String		arriveTime;		        //结束时间
	
	private String		liShi;                  //时间距离
	
	private String      liShiValue             ;//小时与分钟之间的计算
	
	/**
	 * A string, not a boolean, so callers test its text rather than a flag.
	 */
	private String      canWebBuy              ;//是否可以购票
	
	private String      secretStr              ;//状态标识类型
	
	private String      buttonTextInfo         ;//购票按钮标题信息
	
	/**
	 * Kept as one string; nothing here splits it, so each consumer decides how to read the seat
	 * codes inside.
	 */
	private String		seatTypes;              //底下所有的铁路座位编号
	
	/**
	 * Stored as text; a code that matches a RailwayEnum value can be turned into a display name
	 * with RailwayEnum.getName, which returns null for codes it does not know.
	 */
	private String		railWayType;            //铁路的标车类型
	
	/**
	 * Held by reference: the getter returns this same RailwayTicket object, so changes made
	 * through it show up in this record.
	 */
	private RailwayTicket railWayTicket;        //存放票档、价格，余票以及具体信息

	public String getArriveTime() {
		return arriveTime;
	}

	public String getButtonTextInfo() {
		return buttonTextInfo;
	}

	public String getCanWebBuy() {
		return canWebBuy;
	}

	public String getEndCityName() {
		return endCityName;
	}

	public String getEndStationTelecode() {
		return endStationTelecode;
	}

	public String getFromCityName() {
		return fromCityName;
	}

	public String getFromStationTelcode() {
		return fromStationTelcode;
	}

	public int getId() {
		return id;
	}

	public String getLiShi() {
		return liShi;
	}

	public String getLiShiValue() {
		return liShiValue;
	}

	public RailwayTicket getRailWayTicket() {
		return railWayTicket;
	}

	public String getRailWayType() {
		return railWayType;
	}

	public String getSeatTypes() {
		return seatTypes;
	}

	public String getSecretStr() {
		return secretStr;
	}

	public String getStartCityName() {
		return startCityName;
	}

	public String getStartStationTelecode() {
		return startStationTelecode;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getToCityName() {
		return toCityName;
	}

	public String getToStartionTelcode() {
		return toStartionTelcode;
	}

	public String getTrainCode() {
		return trainCode;
	}

	public String getTrainNo() {
		return trainNo;
	}

	public void setArriveTime(String arriveTime) {
		this.arriveTime = arriveTime;
	}

	public void setButtonTextInfo(String buttonTextInfo) {
		this.buttonTextInfo = buttonTextInfo;
	}

	public void setCanWebBuy(String canWebBuy) {
		this.canWebBuy = canWebBuy;
	}

	public void setEndCityName(String endCityName) {
		this.endCityName = endCityName;
	}

	public void setEndStationTelecode(String endStationTelecode) {
		this.endStationTelecode = endStationTelecode;
	}

	public void setFromCityName(String fromCityName) {
		this.fromCityName = fromCityName;
	}

	public void setFromStationTelcode(String fromStationTelcode) {
		this.fromStationTelcode = fromStationTelcode;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLiShi(String liShi) {
		this.liShi = liShi;
	}

	public void setLiShiValue(String liShiValue) {
		this.liShiValue = liShiValue;
	}

	public void setRailWayTicket(RailwayTicket railWayTicket) {
		this.railWayTicket = railWayTicket;
	}

	public void setRailWayType(String railWayType) {
		this.railWayType = railWayType;
	}

	public void setSeatTypes(String seatTypes) {
		this.seatTypes = seatTypes;
	}

	public void setSecretStr(String secretStr) {
		this.secretStr = secretStr;
	}

	public void setStartCityName(String startCityName) {
		this.startCityName = startCityName;
	}

	public void setStartStationTelecode(String startStationTelecode) {
		this.startStationTelecode = startStationTelecode;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setToCityName(String toCityName) {
		this.toCityName = toCityName;
	}

	public void setToStartionTelcode(String toStartionTelcode) {
		this.toStartionTelcode = toStartionTelcode;
	}

	public void setTrainCode(String trainCode) {
		this.trainCode = trainCode;
	}

	public void setTrainNo(String trainNo) {
		this.trainNo = trainNo;
	}

	/**
	 * Concatenates every field, and null fields print as null. The ticket prints through
	 * RailwayTicket's toString, which that class does not override, so only its class name and
	 * hash appear.
	 */
	@Override
	public String toString() {
		return "RailwayInfo{" +
				"id=" + id +
				", startCityName='" + startCityName + '\'' +
				", endCityName='" + endCityName + '\'' +
				", fromCityName='" + fromCityName + '\'' +
				", startStationTelecode='" + startStationTelecode + '\'' +
				", endStationTelecode='" + endStationTelecode + '\'' +
				", fromStationTelcode='" + fromStationTelcode + '\'' +
				", toStartionTelcode='" + toStartionTelcode + '\'' +
				", toCityName='" + toCityName + '\'' +
				", trainNo='" + trainNo + '\'' +
				", trainCode='" + trainCode + '\'' +
				", startTime='" + startTime + '\'' +
				", arriveTime='" + arriveTime + '\'' +
				", liShi='" + liShi + '\'' +
				", liShiValue='" + liShiValue + '\'' +
				", canWebBuy='" + canWebBuy + '\'' +
				", secretStr='" + secretStr + '\'' +
				", buttonTextInfo='" + buttonTextInfo + '\'' +
				", seatTypes='" + seatTypes + '\'' +
				", railWayType='" + railWayType + '\'' +
				", railWayTicket=" + railWayTicket +
				'}';
	}
}
