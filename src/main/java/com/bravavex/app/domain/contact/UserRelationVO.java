/*
 * Carries a relation between a user and another party in the follow* fields: the id, nickname and
 * avatar of each side, an operation type and status, a relation type and the creation time. It
 * holds only fields with getters and setters, with no checks or derived values.
 */
package com.bravavex.app.domain.contact;

public class UserRelationVO {

	private String userId;
	private String userNickName;
	private String userHeadImg;
	private String followId;
	private String followNickName;
	private String followHeadImg;
	/**
	 * optType, optStatus and type are plain ints, so any value is stored as given and each
	 * defaults to 0 when never set.
	 */
	private int optType;
	private int optStatus;
	private int type;//关系类型
	/**
	 * The creation time is kept as a String exactly as supplied; nothing here parses or validates
	 * it.
	 */
	private String createTime;//关系创建时间

	public String getCreateTime() {
		return createTime;
	}
	public String getFollowHeadImg() {
		return followHeadImg;
	}
	public String getFollowId() {
		return followId;
	}
	public String getFollowNickName() {
		return followNickName;
	}
	public int getOptStatus() {
		return optStatus;
	}
	public int getOptType() {
		return optType;
	}
	public int getType() {
		return type;
	}
	public String getUserHeadImg() {
		return userHeadImg;
	}
	public String getUserId() {
		return userId;
	}
	public String getUserNickName() {
		return userNickName;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public void setFollowHeadImg(String followHeadImg) {
		this.followHeadImg = followHeadImg;
	}
	public void setFollowId(String followId) {
		this.followId = followId;
	}
	public void setFollowNickName(String followNickName) {
		this.followNickName = followNickName;
	}
	public void setOptStatus(int optStatus) {
		this.optStatus = optStatus;
	}
	public void setOptType(int optType) {
		this.optType = optType;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setUserHeadImg(String userHeadImg) {
		this.userHeadImg = userHeadImg;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}
}
