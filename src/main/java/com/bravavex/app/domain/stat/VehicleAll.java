/*
 * Gathers into one mutable bean, extending BaseRoute, the fields that describe a bus on a route
 * and what a user sent about it. These cover position and address, bus identifiers, content and
 * images, scores and evaluation totals, two stations, seat and count values, validity counts, a
 * report with its RTBusBaseInfo, and reward values. Every member except toString only reads or
 * assigns one field, with no checks, copies or derived values. toString joins two bracketed
 * sections labelled VehicleEvaluate and VehicleSeat, each listing fields in its own order.
 */
package com.bravavex.app.domain.stat;

import com.bravavex.app.domain.route.BaseRoute;
import com.bravavex.app.domain.rtbus.RTBusBaseInfo;

import java.util.List;

public class VehicleAll extends BaseRoute {
	/**
	 * Serialization version tag; changing it breaks reading of previously stored instances.
	 */
	private static final long serialVersionUID = 4235938581446266313L;
	
	/**
	 * Boxed Long, so it is null until set, while int fields such as score and count start at 0.
	 */
	private Long id;
	
	private String userId;
	
	/**
	 * Boxed Double, unlike the primitive doubles in RouteReport, so lng and lat may be null.
	 * Unboxing a null one throws NullPointerException.
	 */
	private Double lng;
	
	private Double lat;
	
	private String address;
	
	private String upId;
	
	// 实时车辆ID
	private String busId;
	
	// 车辆自编号
	private String busNo;
	
	// 反馈内容
	private String content;
	
	/**
	 * imageId and imageLocation are independent strings; setting one leaves the other unchanged.
	 */
	private String imageId;
	
	// 头像
	private String headImg;
	
	// 备注
	private String remark;
	
	// 数据
	private String data;
	
	// 系统类型
	private Integer systemType;
	
	// 系统版本信息
	private String version;
	
	// 设备信息
	private String deviceInfo;
	
	private String imageLocation;

	/**
	 * The setter stores the given list reference, not a copy, so later changes to that list are
	 * seen here. The field is null if never set.
	 */
	private List<VehicleEvaluateDetail> evaluateDetailList;
	
	/**
	 * score, totalEvaluateScore and totalEvaluateCount are stored separately. Nothing here derives
	 * one from the others, so callers keep them consistent.
	 */
	private int score;// 总评分
	
	private long createTime;// 创建时间
	
	private int totalEvaluateScore;// 评价总分
	
	private int totalEvaluateCount;  // 评分总次数

	/**
	 * Boxed and possibly null, while stationSeq is an int defaulting to 0. No code here checks
	 * that code, name and sequence refer to the same station.
	 */
	private Long stationCode;// 上车站点编号
	
	private String stationName;// 上车站点名
	
	/**
	 * Both praise fields are ints, so an unset value reads as 0.
	 */
	private int praiseType;// 点赞类型
	
	private int praiseGoodCount;// 点赞数
	
	/**
	 * An int with no defined set of values in this class; it is 0 until set.
	 */
	private int status;
	
	private String ImageLocation;
	
	private String nickName;
	
	/**
	 * Backs the overridden getRouteName and setRouteName, so code holding this object as a
	 * BaseRoute reads and writes this field.
	 */
	private String routeName;
	
	/**
	 * Boxed, so it is null until set; the getter returns it as is.
	 */
	private Long currStationCode;
	
	private String currStationName;
	
	//************评论*************
	
	private int sex;
	
	private String profession;
	
	/**
	 * Stored and exposed through its accessors but left out of toString.
	 */
	private String explain;
	
	//*************行车点评********************
	
	private int stationSeq;
	
	/**
	 * seat is an int and seatView a separate String; setting one does not update the other.
	 */
	private int seat;
	
	private String seatView;
	
	/**
	 * Defaults to 0 and is distinct from validCount and invalidCount, which are not derived from
	 * it either.
	 */
	private int count;
	
	private int currStationSeq;
	
	/**
	 * busDataType, commentType and reportType are plain int codes. This class defines no constants
	 * for them and accepts any value.
	 */
	private int busDataType;
	
	private String deviceId;
	
	private int commentType;
	
	/**
	 * validCount and invalidCount are independent ints; nothing here sums them or keeps them
	 * non-negative.
	 */
	private int validCount;
	
	private int invalidCount;
	
	//*****举报******
	private long cacheTime;
	
	/**
	 * reportType and reportTypeView are set separately, and this class holds no mapping between
	 * them.
	 */
	private int reportType;
	
	private String reportTypeView;

	/**
	 * Public, so callers can write it directly as well as through setIsExpansion. isExpansion()
	 * returns it, and it starts false.
	 */
	public boolean isExpansion = false;
	
	/**
	 * Holds the RTBusBaseInfo reference passed to the setter. toString prints it through its own
	 * toString, or as null when unset.
	 */
	private RTBusBaseInfo reportRTBus;
	
	// 排序字段
	private long sortVal;
	
	// 奖励硬币
	private int coin;
	
	// 奖励积分
	private int integral;

	public String getAddress() {
		return address;
	}

	public int getBusDataType() {
		return busDataType;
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

	public int getCoin() {
		return coin;
	}

	public int getCommentType() {
		return commentType;
	}

	public String getContent() {
		return content;
	}

	public int getCount() {
		return count;
	}

	public long getCreateTime() {
		return createTime;
	}

	public Long getCurrStationCode() {
		return currStationCode;
	}

	public String getCurrStationName() {
		return currStationName;
	}

	public int getCurrStationSeq() {
		return currStationSeq;
	}

	public String getData() {
		return data;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getDeviceInfo() {
		return deviceInfo;
	}

	public List<VehicleEvaluateDetail> getEvaluateDetailList() {
		return evaluateDetailList;
	}

	public String getExplain() {
		return explain;
	}

	public String getHeadImg() {
		return headImg;
	}

	public Long getId() {
		return id;
	}

	public String getImageId() {
		return imageId;
	}

	public String getImageLocation() {
		return imageLocation;
	}

	public int getIntegral() {
		return integral;
	}

	public int getInvalidCount() {
		return invalidCount;
	}

	public Double getLat() {
		return lat;
	}

	public Double getLng() {
		return lng;
	}

	public String getNickName() {
		return nickName;
	}

	public int getPraiseGoodCount() {
		return praiseGoodCount;
	}

	public int getPraiseType() {
		return praiseType;
	}

	public String getProfession() {
		return profession;
	}

	public String getRemark() {
		return remark;
	}

	public RTBusBaseInfo getReportRTBus() {
		return reportRTBus;
	}

	public int getReportType() {
		return reportType;
	}

	public String getReportTypeView() {
		return reportTypeView;
	}
	
	/**
	 * Overrides BaseRoute so that, by dynamic dispatch, the route name comes from this class's
	 * field even when the object is used as a BaseRoute.
	 */
	@Override
	public String getRouteName() {
		return routeName;
	}

	public int getScore() {
		return score;
	}

	public int getSeat() {
		return seat;
	}

	public String getSeatView() {
		return seatView;
	}

	public int getSex() {
		return sex;
	}

	public long getSortVal() {
		return sortVal;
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

	public int getStatus() {
		return status;
	}

	public Integer getSystemType() {
		return systemType;
	}

	public int getTotalEvaluateCount() {
		return totalEvaluateCount;
	}

	public int getTotalEvaluateScore() {
		return totalEvaluateScore;
	}

	public String getUpId() {
		return upId;
	}

	public String getUserId() {
		return userId;
	}

	public int getValidCount() {
		return validCount;
	}

	public String getVersion() {
		return version;
	}

	public boolean isExpansion() {
		return isExpansion;
	}

	public void setAddress(String address) {
		this.address = address;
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

	public void setCacheTime(long cacheTime) {
		this.cacheTime = cacheTime;
	}

	public void setCoin(int coin) {
		this.coin = coin;
	}

	public void setCommentType(int commentType) {
		this.commentType = commentType;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setCurrStationCode(Long currStationCode) {
		this.currStationCode = currStationCode;
	}

	public void setCurrStationName(String currStationName) {
		this.currStationName = currStationName;
	}

	public void setCurrStationSeq(int currStationSeq) {
		this.currStationSeq = currStationSeq;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setDeviceInfo(String deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	public void setEvaluateDetailList(List<VehicleEvaluateDetail> evaluateDetailList) {
		this.evaluateDetailList = evaluateDetailList;
	}

	public void setExplain(String explain) {
		this.explain = explain;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public void setImageLocation(String imageLocation) {
		this.imageLocation = imageLocation;
	}

	public void setIntegral(int integral) {
		this.integral = integral;
	}

	public void setInvalidCount(int invalidCount) {
		this.invalidCount = invalidCount;
	}

	public void setIsExpansion(boolean isExpansion) {
		this.isExpansion = isExpansion;
	}

	public void setLat(Double lat) {
		this.lat = lat;
	}

	public void setLng(Double lng) {
		this.lng = lng;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setPraiseGoodCount(int praiseGoodCount) {
		this.praiseGoodCount = praiseGoodCount;
	}

	public void setPraiseType(int praiseType) {
		this.praiseType = praiseType;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setReportRTBus(RTBusBaseInfo reportRTBus) {
		this.reportRTBus = reportRTBus;
	}

	public void setReportType(int reportType) {
		this.reportType = reportType;
	}

	public void setReportTypeView(String reportTypeView) {
		this.reportTypeView = reportTypeView;
	}

	/**
	 * Paired with the getRouteName override, it stores into this class's field; the superclass
	 * setter is not invoked.
	 */
	@Override
	public void setRouteName(String routeName) {
		this.routeName = routeName;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void setSeat(int seat) {
		this.seat = seat;
	}

	public void setSeatView(String seatView) {
		this.seatView = seatView;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setSortVal(long sortVal) {
		this.sortVal = sortVal;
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

	public void setStatus(int status) {
		this.status = status;
	}

	public void setSystemType(Integer systemType) {
		this.systemType = systemType;
	}

	public void setTotalEvaluateCount(int totalEvaluateCount) {
		this.totalEvaluateCount = totalEvaluateCount;
	}

	public void setTotalEvaluateScore(int totalEvaluateScore) {
		this.totalEvaluateScore = totalEvaluateScore;
	}

	public void setUpId(String upId) {
		this.upId = upId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setValidCount(int validCount) {
		this.validCount = validCount;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * Builds the text by string concatenation, so null fields print as null, and the list and
	 * RTBusBaseInfo print through their own toString. The two sections repeat many fields, such as
	 * id, userId, stationCode, lng, lat and createTime. Fields including sortVal, explain,
	 * currStationName and isExpansion are not printed.
	 */
	@Override
	public String toString() {
		return "VehicleEvaluate [userId=" + userId + ", stationCode="
				+ stationCode + ", currStationCode=" + currStationCode
				+ ", lng=" + lng + ", lat=" + lat + ", address=" + address + ", upId="
				+ upId + ", busId=" + busId + ", busNo=" + busNo + ", content="
				+ content + ", imageId=" + imageId + ", remark=" + remark
				+ ", data=" + data + ", systemType=" + systemType
				+ ", version=" + version + ", deviceInfo=" + deviceInfo
				+ ", ImageLocation=" + ImageLocation + ", nickName="
				+ nickName + ", routeName=" + routeName + ", stationName="
				+ stationName + ", createTime=" + createTime
				+ ", totalEvaluateScore=" + totalEvaluateScore
				+ ", totalEvaluateCount=" + totalEvaluateCount + ", status="
				+ status + ", evaluateDetailList=" + evaluateDetailList
				+ ", score=" + score + ", id=" + id + ", headImg=" + headImg
				+ ", praiseType=" + praiseType + ", praiseGoodCount="
				+ praiseGoodCount + "]"
				+ "VehicleSeat [id=" + id + ", upId=" + upId + ", userId="
				+ userId + ", stationSeq=" + stationSeq + ", stationCode="
				+ stationCode + ", stationName=" + stationName + ", lng=" + lng
				+ ", lat=" + lat + ", seat=" + seat + ", seatView=" + seatView
				+ ", count=" + count + ", createTime=" + createTime
				+ ", headImg=" + headImg + ", nickName=" + nickName
				+ ", cacheTime=" + cacheTime + ", sex=" + sex + ", profession="
				+ profession + ", busNo=" + busNo + ", busId=" + busId
				+ ", busDataType=" + busDataType + ", reportType=" + reportType
				+ ", reportTypeView=" + reportTypeView + ", address=" + address
				+ ", content=" + content + ", validCount=" + validCount
				+ ", invalidCount=" + invalidCount + ", commentType="
				+ commentType + ", systemType=" + systemType + ", deviceId="
				+ deviceId + ", currStationSeq=" + currStationSeq
				+ ", reportRTBus=" + reportRTBus + ", coin=" + coin
				+ ", integral=" + integral + "]";
	}
	
	
}
