/*
 * Summarizes one topic for display: its ID and title, the newest post's ID, title and image, a
 * post count, an update time and a list of CommunityTopicUser entries. It does not extend Entity
 * and computes nothing, so every value comes from whoever fills it.
 */
package com.bravavex.app.domain.community;

import java.util.Date;
import java.util.List;

public class CommunityTopicStat {

	/** 话题ID  */
	private Long topicId;
	/** 话题标题  */
	private String topicTitle;
	/** 最新一帖ID  */
	private Long newPostId;
	/** 最新一帖标题  */
	private String newPostTitle;
	/** 最新一帖图片  */
	private String newPostImage;
	/** 帖数量  */
	private int postCount;
	/** 最后更新时间 */
	private Date updateTime;
	/** 用户列表 */
	private List<CommunityTopicUser> userList;
	public Long getNewPostId() {
		return newPostId;
	}
	public String getNewPostImage() {
		return newPostImage;
	}
	public String getNewPostTitle() {
		return newPostTitle;
	}
	/**
	 * postCount is stored on its own and is not derived from userList, so the two can differ.
	 */
	public int getPostCount() {
		return postCount;
	}
	public Long getTopicId() {
		return topicId;
	}
	public String getTopicTitle() {
		return topicTitle;
	}
	/**
	 * Returns the stored Date object itself; changing it changes this summary's time.
	 */
	public Date getUpdateTime() {
		return updateTime;
	}
	public List<CommunityTopicUser> getUserList() {
		return userList;
	}
	public void setNewPostId(Long newPostId) {
		this.newPostId = newPostId;
	}
	public void setNewPostImage(String newPostImage) {
		this.newPostImage = newPostImage;
	}
	public void setNewPostTitle(String newPostTitle) {
		this.newPostTitle = newPostTitle;
	}
	public void setPostCount(int postCount) {
		this.postCount = postCount;
	}
	public void setTopicId(Long topicId) {
		this.topicId = topicId;
	}
	public void setTopicTitle(String topicTitle) {
		this.topicTitle = topicTitle;
	}
	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}
	/**
	 * Keeps the given list reference, so later edits to it show through getUserList.
	 */
	public void setUserList(List<CommunityTopicUser> userList) {
		this.userList = userList;
	}

}
