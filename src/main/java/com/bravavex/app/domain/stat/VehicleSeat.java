/*
 * Carries one crowding or comment report as a mutable bean: station position and sequence, the
 * seat level with its display text, uploader profile details, bus identifiers, report and business
 * type codes, valid and invalid like counts, and a current-station snapshot with an attached
 * RTBusBaseInfo. Every accessor stores or returns its value unchanged with no checks, so the code
 * ranges noted beside the fields are kept by whoever sets them. Unlike VehicleEvaluate it does not
 * override the route-name accessors, leaving those to BaseRoute.
 */
package com.bravavex.app.domain.stat;

import com.bravavex.app.domain.route.BaseRoute;
import com.bravavex.app.domain.rtbus.RTBusBaseInfo;

/**
 * 拥挤度实体
 *
 */
public class VehicleSeat extends BaseRoute {

	/**
	 * Stream identifier for Java serialization, separate from VehicleEvaluate's; altering it
	 * breaks reading previously serialized VehicleSeat instances.
	 */
	private static final long serialVersionUID = 2609592712900517094L;

	/**
	 * Only id, stationCode and currStationCode are boxed Longs that can read as null; every other
	 * numeric field is a primitive that starts at 0.
	 */
	private Long id;
	private String upId;				//拥挤度Id
	private String userId;				//用户Id
	private int stationSeq;				//站点序号	
	private Long stationCode;			//站点code
	private String stationName;			//站点名称
	/**
	 * Primitive doubles, so an unset coordinate reads as 0.0 and cannot be told apart from a real
	 * zero, unlike the nullable Double fields of VehicleEvaluate.
	 */
	private double lng;					//站点经度
	private double lat;					//站点纬度
	private int seat;					//拥挤度上传
	private String seatView;			//拥挤度描述
	/**
	 * A new instance starts at 0, so it counts as not uploaded until status is set to 1.
	 */
	private int status;					//上传状态 0 未上传成功 1 上传成功
	private int count;					//拥挤度权值
	private long createTime;			//创建时间，时间戳
	private String headImg;				//用户头像显示地址
	private String nickName;			//用户昵称
	/**
	 * Kept separate from createTime; both are plain longs set by callers, with no conversion or
	 * comparison between them here.
	 */
	private long cacheTime;				//用户上传缓存时间
	private int sex;					//用户性别
	private String profession;			//用户职业
	private String busNo;
	private String busId;
	private int busDataType;			//数据类型 0 点赞 1 意见(=0 seat seatView 有值   =1 content有值)
	private int reportType;				//方案切换，重点监控的几个方案的投票提交
	private String reportTypeView;		//方案切换，重点监控的几个方案的投票提交展示文案
	private String address;				//上传 拥挤度时的经纬度
	private String content;				//上传 描述信息
	/**
	 * Both counts are set independently; nothing here derives one from the other or from count.
	 */
	private int validCount;       		//有效的点赞数量  
	private int invalidCount;     		//无效的点赞数量
	/**
	 * Defaults to 0, which the table beside it calls a comment, so a crowding report must set this
	 * to 1 explicitly.
	 */
	private int commentType;			//业务类型 0 评论，1 拥挤度
	/**
	 * An instance never given a systemType reports 0, which the code table beside it maps to the
	 * app terminal; VehicleEvaluate holds the same code as a nullable Integer.
	 */
	private int systemType;             //终端系统类型 0：APP,1：微信,2:支付宝',
	private String deviceId;
	private String imageId;
	private String remark;
	private String photoTagsData;
	private String currStationName;
	private Long currStationCode;
	private int currStationSeq;			//自动上报时的 当前站点序号 1,2,3...
	/**
	 * The setter stores the reference passed in, so later changes to that RTBusBaseInfo object
	 * show through this field and its getter.
	 */
	private RTBusBaseInfo reportRTBus;  //上报的当前车辆对象(包含站点等信息)
	private String imageLocation;
	private String explain;
	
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
	public String getDeviceId() {
		return deviceId;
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
	
	public int getInvalidCount() {
		return invalidCount;
	}
	public double getLat() {
		return lat;
	}
	public double getLng() {
		return lng;
	}
	public String getNickName() {
		return nickName;
	}
	public String getPhotoTagsData() {
		return photoTagsData;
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
	public int getSeat() {
		return seat;
	}
	public String getSeatView() {
		return seatView;
	}
	public int getSex() {
		return sex;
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
	public int getSystemType() {
		return systemType;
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
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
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
	
	public void setInvalidCount(int invalidCount) {
		this.invalidCount = invalidCount;
	}
	public void setLat(double lat) {
		this.lat = lat;
	}
	public void setLng(double lng) {
		this.lng = lng;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public void setPhotoTagsData(String photoTagsData) {
		this.photoTagsData = photoTagsData;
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
	public void setSeat(int seat) {
		this.seat = seat;
	}
	public void setSeatView(String seatView) {
		this.seatView = seatView;
	}
	public void setSex(int sex) {
		this.sex = sex;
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
	public void setSystemType(int systemType) {
		this.systemType = systemType;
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
	/**
	 * Concatenates fields in declaration order up to reportRTBus, which prints through
	 * RTBusBaseInfo's toString; imageId, remark, photoTagsData, currStationName, currStationCode,
	 * imageLocation and explain are skipped, and super.toString is not called, so nothing from
	 * BaseRoute appears.
	 */
	@Override
	public String toString() {
		return "VehicleSeat [id=" + id + ", upId=" + upId + ", userId="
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
				+ ", reportRTBus=" + reportRTBus + "]";
	}
	
}
