/*
 * Holds one user's evaluation of a vehicle as a mutable bean: position and address, station and
 * bus identifiers, text, image and device data, the score given this time beside running totals,
 * praise state and a list of VehicleEvaluateDetail records. Each accessor stores or returns its
 * value unchanged with no validation, so ranges such as the praiseType codes are kept by the
 * callers that set them. It extends BaseRoute and overrides the inherited route-name getter and
 * setter so that both use a field declared here.
 */
package com.bravavex.app.domain.stat;

import com.bravavex.app.domain.route.BaseRoute;

import java.util.List;

public class VehicleEvaluate extends BaseRoute{
	/**
	 * Fixed stream identifier for Java serialization; changing it makes instances serialized under
	 * the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1524325675124568257L;
	/**
	 * Boxed fields such as id, the station codes, lng, lat and systemType read as null until set,
	 * whereas the primitive fields below default to 0; callers that unbox them must check for null
	 * first.
	 */
	private Long id;
	private String userId;
	private Long stationCode;
	private Long currStationCode;
	private Double lng;
	private Double lat;
	private String address;
	private String upId;
	private String busId;
	private String busNo;
	private String content;
	private String imageId;
	private String remark;
	private String data;
	private Integer systemType;
	private String version;
	private String deviceInfo;
	/**
	 * Capitalised unlike its neighbours: getImageLocation and setImageLocation expose it as the
	 * bean property imageLocation, while anything that reads fields directly sees the name
	 * ImageLocation.
	 */
	private String ImageLocation;
	private String nickName;
	private String routeName;
	private String stationName;
	private String headImg;
	private long createTime;
	/**
	 * Set independently of each other and of score; nothing in this class adds score into these
	 * totals, so they hold whatever the setter last received, starting at 0.
	 */
	private int totalEvaluateScore;
	private int totalEvaluateCount;
	private int score;//本次打分
	private int seat;
	private int status;
	private int reportType;
	private int praiseType; //0:未更新 1：点赞 2：取消点赞 3：已点赞
	private int praiseGoodCount;
	private String photoTagsData;
	/**
	 * Getter and setter pass the same list reference through, so edits to the returned list change
	 * this object; null until a list is set.
	 */
	private List<VehicleEvaluateDetail> evaluateDetailList;
	
	/**
	 * Public and written directly rather than through an accessor, false for each new instance,
	 * and left out of toString.
	 */
	public boolean isExpansion=false;//列表是否收缩了
	
	public String getAddress() {
		return address;
	}
	public String getBusId() {
		return busId;
	}
	public String getBusNo() {
		return busNo;
	}
	public String getContent() {
		return content;
	}
	public long getCreateTime() {
		return createTime;
	}
	public Long getCurrStationCode() {
		return currStationCode;
	}
	public String getData() {
		return data;
	}
	public String getDeviceInfo() {
		return deviceInfo;
	}
	public List<VehicleEvaluateDetail> getEvaluateDetailList() {
		return evaluateDetailList;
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
		return ImageLocation;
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
	public String getPhotoTagsData() {
		return photoTagsData;
	}
	public int getPraiseGoodCount() {
		return praiseGoodCount;
	}
	public int getPraiseType() {
		return praiseType;
	}
	public String getRemark() {
		return remark;
	}
	public int getReportType() {
		return reportType;
	}
	/**
	 * Reads this class's own routeName field instead of delegating to super; setRouteName writes
	 * the same field, so the two overrides must change together or reads and writes would reach
	 * different storage.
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
	public Long getStationCode() {
		return stationCode;
	}
	public String getStationName() {
		return stationName;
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
	public String getVersion() {
		return version;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setBusId(String busId) {
		this.busId = busId;
	}
	public void setBusNo(String busNo) {
		this.busNo = busNo;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public void setCurrStationCode(Long currStationCode) {
		this.currStationCode = currStationCode;
	}
	public void setData(String data) {
		this.data = data;
	}
	public void setDeviceInfo(String deviceInfo) {
		this.deviceInfo = deviceInfo;
	}
	public void setEvaluateDetailList(List<VehicleEvaluateDetail> evaluateDetailList) {
		this.evaluateDetailList = evaluateDetailList;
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
	/**
	 * The parameter differs in case from the field ImageLocation, so the bare assignment reaches
	 * the field without needing this.
	 */
	public void setImageLocation(String imageLocation) {
		ImageLocation = imageLocation;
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
	public void setPhotoTagsData(String photoTagsData) {
		this.photoTagsData = photoTagsData;
	}
	public void setPraiseGoodCount(int praiseGoodCount) {
		this.praiseGoodCount = praiseGoodCount;
	}
	public void setPraiseType(int praiseType) {
		this.praiseType = praiseType;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public void setReportType(int reportType) {
		this.reportType = reportType;
	}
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
	public void setStationCode(Long stationCode) {
		this.stationCode = stationCode;
	}
	public void setStationName(String stationName) {
		this.stationName = stationName;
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
	public void setVersion(String version) {
		this.version = version;
	}
	/**
	 * Built by string concatenation, so null fields print as null; seat, reportType, photoTagsData
	 * and isExpansion are not included, and the detail list appears through List's own toString,
	 * which prints each element.
	 */
	@Override
	public String toString() {
		return "VehicleEvaluate [userId=" + userId + ", stationCode="
				+ stationCode + ", currStationCode=" + currStationCode
				+ ", lng=" + lng + ", lat=" + lat + ", address=" + address
				+ ", upId=" + upId + ", busId=" + busId + ", busNo=" + busNo
				+ ", content=" + content + ", imageId=" + imageId
				+ ", remark=" + remark + ", data=" + data + ", systemType="
				+ systemType + ", version=" + version + ", deviceInfo="
				+ deviceInfo + ", ImageLocation=" + ImageLocation
				+ ", nickName=" + nickName + ", routeName=" + routeName
				+ ", stationName=" + stationName + ", createTime=" + createTime
				+ ", totalEvaluateScore=" + totalEvaluateScore
				+ ", totalEvaluateCount=" + totalEvaluateCount + ", status="
				+ status + ", evaluateDetailList=" + evaluateDetailList
				+ ", score=" + score + ", id=" + id + ", headImg=" + headImg
				+ ", praiseType=" + praiseType + ", praiseGoodCount="
				+ praiseGoodCount + "]";
	}
	
}
