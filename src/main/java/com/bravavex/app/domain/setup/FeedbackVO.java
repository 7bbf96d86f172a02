/*
 * Mutable data holder for one feedback record: private fields with matching getters and setters,
 * two constructors, and a toString that covers only part of the fields. Nothing is validated or
 * derived, so every value is exactly what a caller last set. Ids, codes and reply times use Long,
 * which reads null when unset. The int fields (status, type, flag, counts) read 0 until set, so an
 * explicit 0 cannot be told apart from a missing value. Time fields are mixed: createTime and
 * updateTime are Strings, while systemReplyTime, lastTime and userReplyTime are Long.
 */
package com.bravavex.app.domain.setup;

import com.bravavex.app.domain.Entity;

/**
 * 反馈信息结构。
 * 
 */
public class FeedbackVO extends Entity {
	/**
	 * Fixed serialization version id; if Entity makes this class Serializable, changing the number
	 * stops older serialized FeedbackVO data from deserializing.
	 */
	private static final long serialVersionUID = 7518278428889093177L;
	
	/** 主键编码 */
	private Long id;
	/** 用户编码 */
	private String userId;
	/** 反馈内容 */
	private String content;
	/** 邮箱 */
	private String email;
	/** 状态 */
	private int status;
	/** 创建时间 */
	private String createTime;
	/** 更新时间 */
	private String updateTime;
	/** 反馈类型 */
	private int type;
	/** 城市编码 */
	private Long cityCode;
	/** 交通方式 */
	private int travelWay;
	/** 路线编码 */
	private Long routeCode;
	/** 路线名称 */
	private String routeName;
	/** 上下行 */
	private int goBackType;
	/** 站点编码 */
	private Long stationCode;
	/** 设备信息 */
	private String deviceInfo;
	/** 站点名称 */
	private String stationName;
	/** 地址 */
	private String address;
	/** 路线文字描述 */
	private String routeExplain;
	/** 备注 */
	private String remark;
	/** 系统回复反馈信息时间 */
	private Long systemReplyTime;
	/** 最后回复消息时间 */
	private Long lastTime;
	/** 系统类型 */
	private int systemType;
	/** 新回复数量 */
	private int newReplyCount;
	/** 消息编号 */
	private Long msgId;
	/** 用户回复消息 */
	private String msgContent;
	/** 用户回复消息时间 */
	private Long userReplyTime;
	/** 城市名称 */
	private String cityName;
	/** 现在所在城市编码 */
	private Long currCityCode;
	/**
	 * Has no comment of its own; it is stored and returned as given, and toString leaves it out.
	 */
	private String signature;
	/** 图片标签数据 */
	private String imageTagsData;
	/** 图片编码 */
	private String imageId;
	/** 图片路径 */
	private String imageLocation;
	/** 反馈标记 */
	private int flag;
	/**
	 * This field and the two below are left out of toString, so they never appear in its output.
	 */
	private String nickName;
	private String headImg;
	private int sex;
	/** 用户新回复数量 */
	private int userNewReplyCount;
	
	/**
	 * Wrapper type, so it reads null when unset; unboxing getSortVal() to a long in that case
	 * throws NullPointerException.
	 */
	private Long sortVal;
	
	/** 说明 */
	private String explain;
	/** 标题 */
	private String title;
	/** 是否有效 */
	private int valid;
	/** 版本号 */
	private String version;
	
	/**
	 * Leaves every reference field null and every int field 0; callers fill the object through the
	 * setters.
	 */
	public FeedbackVO() {
		
	}
	
	/**
	 * 构造函数。
	 * 
	 * @param userId 用户编码
	 * @param content 反馈内容
	 * @param email 邮箱
	 * @param type 类型
	 */
	public FeedbackVO(String userId, String content, String email, int type) {
		// Only these four fields are set; id stays null, and status, timestamps and the rest keep
		// their defaults until setters run.
		this.userId = userId;
		this.content = content;
		this.email = email;
		this.type = type;
	}

	public String getAddress() {
		return address;
	}

	/**
	 * Returns null when no city code was set, not 0.
	 */
	public Long getCityCode() {
		return cityCode;
	}

	public String getCityName() {
		return cityName;
	}

	public String getContent() {
		return content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public Long getCurrCityCode() {
		return currCityCode;
	}

	public String getDeviceInfo() {
		return deviceInfo;
	}

	/**
	 * Returns the email as stored; no format check happens anywhere in this class.
	 */
	public String getEmail() {
		return email;
	}

	public String getExplain() {
		return explain;
	}

	public int getFlag() {
		return flag;
	}

	public int getGoBackType() {
		return goBackType;
	}

	public String getHeadImg() {
		return headImg;
	}

	/**
	 * Null until setId is called, including after the four-argument constructor.
	 */
	public Long getId() {
		return id;
	}

	public String getImageId() {
		return imageId;
	}

	public String getImageLocation() {
		return imageLocation;
	}

	public String getImageTagsData() {
		return imageTagsData;
	}

	public Long getLastTime() {
		return lastTime;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public Long getMsgId() {
		return msgId;
	}

	/**
	 * Plain stored count; nothing in this class increments or resets it, so it changes only
	 * through setNewReplyCount.
	 */
	public int getNewReplyCount() {
		return newReplyCount;
	}

	public String getNickName() {
		return nickName;
	}

	public String getRemark() {
		return remark;
	}

	public Long getRouteCode() {
		return routeCode;
	}

	public String getRouteExplain() {
		return routeExplain;
	}

	public String getRouteName() {
		return routeName;
	}

	public int getSex() {
		return sex;
	}

	public String getSignature() {
		return signature;
	}

	public Long getSortVal() {
		return sortVal;
	}
	
	public Long getStationCode() {
		return stationCode;
	}

	public String getStationName() {
		return stationName;
	}

	/**
	 * Returns 0 both for an explicit 0 and for a status that was never set.
	 */
	public int getStatus() {
		return status;
	}

	public Long getSystemReplyTime() {
		return systemReplyTime;
	}

	public int getSystemType() {
		return systemType;
	}

	public String getTitle() {
		return title;
	}

	public int getTravelWay() {
		return travelWay;
	}

	public int getType() {
		return type;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public String getUserId() {
		return userId;
	}

	/**
	 * Kept apart from newReplyCount; setting one does not change the other.
	 */
	public int getUserNewReplyCount() {
		return userNewReplyCount;
	}

	public Long getUserReplyTime() {
		return userReplyTime;
	}

	public int getValid() {
		return valid;
	}

	public String getVersion() {
		return version;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setCityCode(Long cityCode) {
		this.cityCode = cityCode;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Takes the time as a String with no parsing or format check, unlike the Long reply times.
	 */
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setCurrCityCode(Long currCityCode) {
		this.currCityCode = currCityCode;
	}

	public void setDeviceInfo(String deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setExplain(String explain) {
		this.explain = explain;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public void setGoBackType(int goBackType) {
		this.goBackType = goBackType;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	/**
	 * No check for null or duplicate ids; the value is stored as is.
	 */
	public void setId(Long id) {
		this.id = id;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public void setImageLocation(String imageLocation) {
		this.imageLocation = imageLocation;
	}

	public void setImageTagsData(String imageTagsData) {
		this.imageTagsData = imageTagsData;
	}

	public void setLastTime(Long lastTime) {
		this.lastTime = lastTime;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public void setMsgId(Long msgId) {
		this.msgId = msgId;
	}

	public void setNewReplyCount(int newReplyCount) {
		this.newReplyCount = newReplyCount;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setRouteCode(Long routeCode) {
		this.routeCode = routeCode;
	}

	public void setRouteExplain(String routeExplain) {
		this.routeExplain = routeExplain;
	}

	public void setRouteName(String routeName) {
		this.routeName = routeName;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public void setSortVal(Long sortVal) {
		this.sortVal = sortVal;
	}
	
	public void setStationCode(Long stationCode) {
		this.stationCode = stationCode;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	/**
	 * Any int is accepted; no range of status values is enforced here.
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	public void setSystemReplyTime(Long systemReplyTime) {
		this.systemReplyTime = systemReplyTime;
	}

	public void setSystemType(int systemType) {
		this.systemType = systemType;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTravelWay(int travelWay) {
		this.travelWay = travelWay;
	}

	/**
	 * Overwrites the type given to the four-argument constructor.
	 */
	public void setType(int type) {
		this.type = type;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserNewReplyCount(int userNewReplyCount) {
		this.userNewReplyCount = userNewReplyCount;
	}

	public void setUserReplyTime(Long userReplyTime) {
		this.userReplyTime = userReplyTime;
	}

	public void setValid(int valid) {
		this.valid = valid;
	}

	/**
	 * Stores the given reference as is, null included.
	 */
	public void setVersion(String version) {
		this.version = version;
	}

	@Override
	public String toString() {
		// Lists only id through systemType, in a fixed order; nickName, the message, image,
		// reply-time and title fields and several others are left out, and null references print
		// as the text null.
		return "FeedbackVO [id=" + id + ", userId=" + userId + ", content="
				+ content + ", email=" + email + ", status=" + status
				+ ", createTime=" + createTime + ", updateTime=" + updateTime
				+ ", type=" + type + ", cityCode=" + cityCode + ", travelWay="
				+ travelWay + ", routeCode=" + routeCode + ", goBackType="
				+ goBackType + ", stationCode=" + stationCode
				+ ", deviceInfo=" + deviceInfo + ", address=" + address
				+ ", routeExplain=" + routeExplain + ", remark=" + remark
				+ ", systemType=" + systemType + "]";
	}
}
