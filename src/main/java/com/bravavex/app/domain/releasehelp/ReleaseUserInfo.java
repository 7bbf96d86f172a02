/*
 * Holds the profile of a user tied to a help request: id, nickname, avatar, sex, signature and
 * phone number. sex is a primitive int that reads 0 when unset, while the text fields read null.
 */
package com.bravavex.app.domain.releasehelp;

import com.bravavex.app.domain.Entity;

/**
 * 求助相关用户信息。
 */
public class ReleaseUserInfo extends Entity {

	private static final long serialVersionUID = 3690938071754899879L;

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
	/** 电话 */
	private String phone;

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

	/**
	 * phone is returned as stored; no formatting or masking is applied here.
	 */
	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

}
