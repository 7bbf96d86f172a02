/*
 * Holds one reply in a feedback thread and links its own id to the parent feedbackId. It carries
 * the replier's profile, the text, type and status codes, and an optional image given both as a
 * server id and as a local path with its tag data. It also holds an address, two city codes, a
 * device id, and creation and update times. The two times are strings, so they keep whatever text
 * form the setter receives and are not compared as numbers here.
 */
package com.bravavex.app.domain.setup;

import com.bravavex.app.domain.Entity;

/**
 * 反馈回复信息。
 */
public class FeedbackReplyVO extends Entity {

	private static final long serialVersionUID = 857201484635618345L;

	/** 主键编码 */
	private Long id;
	/** 反馈编码 */
	private Long feedbackId;
	/** 用户编码 */
	private String userId;
	/** 昵称 */
	private String nickName;
	/** 头像 */
	private String headImg;
	/** 性别 */
	private int sex;
	/** 签名 */
	private String signature;
	/** 回复内容 */
	private String content;
	/** 回复类型 */
	private int type;
	/** 状态 */
	private int status;
	/** 图片编码 */
	private String imageId;
	/** 图片本地路径 */
	private String imageLocation;
	/** 图片标签 */
	private String photoTagsData;
	/** 地址 */
	private String address;
	/** 城市编码 */
	private Long cityCode;
	/** 当前城市编码 */
	private Long currCityCode;
	/** 设备编码 */
	private String deviceId;
	/** 创建时间 */
	private String createTime;
	/** 更新时间 */
	private String updateTime;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * feedbackId ties this reply to its feedback; it is boxed and stays null until set.
	 */
	public Long getFeedbackId() {
		return feedbackId;
	}

	public void setFeedbackId(Long feedbackId) {
		this.feedbackId = feedbackId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	/**
	 * imageLocation is a local path separate from imageId; either can be set without the other.
	 */
	public String getImageLocation() {
		return imageLocation;
	}

	public void setImageLocation(String imageLocation) {
		this.imageLocation = imageLocation;
	}

	/**
	 * photoTagsData is kept as raw text; nothing here turns it into tag objects.
	 */
	public String getPhotoTagsData() {
		return photoTagsData;
	}

	public void setPhotoTagsData(String photoTagsData) {
		this.photoTagsData = photoTagsData;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public Long getCityCode() {
		return cityCode;
	}

	public void setCityCode(Long cityCode) {
		this.cityCode = cityCode;
	}

	/**
	 * currCityCode is kept apart from cityCode; this class does not compare or copy between them.
	 */
	public Long getCurrCityCode() {
		return currCityCode;
	}

	public void setCurrCityCode(Long currCityCode) {
		this.currCityCode = currCityCode;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	/**
	 * Returns the time text unparsed, so ordering replies by this string compares characters
	 * rather than instants.
	 */
	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

}
