/*
 * Records one user's link to a topic and a post, with avatar, nickname, sex and creation time, as
 * plain fields with no checks.
 */
package com.bravavex.app.domain.community;

import java.util.Date;

public class CommunityTopicUser {

	/** 用户ID  */
	private String userId;
	/** 用户头像  */
	private String headImg;
	/** 用户昵称  */
	private String nickName;
	/** 用户性别  */
	private int sex;
	/** 话题ID  */
	private Long topicId;
	/** 话题帖ID  */
	private Long postId;
	/** 创建时间  */
	private Date createTime;
	/** 排序  */
	private int id;
	public Date getCreateTime() {
		return createTime;
	}
	public String getHeadImg() {
		return headImg;
	}
	/**
	 * id is an int ordering value, 0 when unset, and separate from the String userId.
	 */
	public int getId() {
		return id;
	}
	public String getNickName() {
		return nickName;
	}
	/**
	 * postId and topicId are boxed Longs, so either can be null when not set.
	 */
	public Long getPostId() {
		return postId;
	}
	public int getSex() {
		return sex;
	}
	public Long getTopicId() {
		return topicId;
	}
	public String getUserId() {
		return userId;
	}
	/**
	 * Keeps the caller's Date reference rather than a copy.
	 */
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public void setPostId(Long postId) {
		this.postId = postId;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public void setTopicId(Long topicId) {
		this.topicId = topicId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}

}
