/*
 * Describes another user who has been at the same place: profile fields plus distance and time.
 * All numeric fields are primitives, so unset values read as 0 rather than null, and a distance of
 * 0.0 cannot be told apart from one that was never set.
 */
package com.bravavex.app.domain.foot;

import com.bravavex.app.domain.Entity;

/**
 * 足迹：到过同一地点的用户。
 */
public class FootVO extends Entity {

	private static final long serialVersionUID = 5435242436777230716L;

	/** 用户编码 */
	private String userId;
	/** 昵称 */
	private String nickName;
	/** 头像 */
	private String headImg;
	/** 签名 */
	private String signature;
	/** 性别 */
	private int sex;
	/** 等级 */
	private int level;
	/** 用户类型 */
	private int userType;
	/** 距离 */
	private double distance;
	/** 时间 */
	private long time;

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

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	/**
	 * distance is stored as given; no unit conversion or calculation happens here.
	 */
	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	/**
	 * time is a raw long; its unit is whatever the setter received.
	 */
	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

}
