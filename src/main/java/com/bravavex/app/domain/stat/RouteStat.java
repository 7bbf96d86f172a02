/*
 * Extends BaseRoute with counters and details of the newest post for a route, plus a list of
 * PublishHis entries held as online users. Each accessor reads or writes a single field with no
 * calculation. Counts such as postCount and photoCount keep whatever the caller last set, and
 * nothing keeps them consistent with onlineUsers or with one another.
 */
package com.bravavex.app.domain.stat;

import com.bravavex.app.domain.route.BaseRoute;

import java.util.List;

public class RouteStat extends BaseRoute {
	
	/**
	 * Serialization version tag; changing it breaks reading of previously stored instances.
	 */
	private static final long serialVersionUID = 4039456796699318015L;
	
	/**
	 * Boxed Long, so it is null until assigned, unlike the int counters, which start at 0.
	 */
	private Long id;
	
	private int photoCount;
	
	private int postCount;
	
	private int seatReportCount;
	
	private int conditionReportCount;
	
	private int hisUserCount;
	
	/**
	 * The setter stores the caller's list reference itself, so later changes to that list show
	 * through getOnlineUsers. The field is null if never set.
	 */
	private List<PublishHis> onlineUsers;
	
	/**
	 * The newPost and newPoster fields are meant to be read together, but each setter changes only
	 * its own field. Keeping them about the same post falls to the caller.
	 */
	private Long newPostId;
	
	private String newPosterId;
	
	private int newPostType;
	
	private String newPosterHeadImg;
	
	private String newPosterNickName;
	
	private String newPostImage;
	
	/**
	 * An int like the other counters; it stays 0 until setCurrUserCount is called.
	 */
	private int  currUserCount;

	public int getConditionReportCount() {
		return conditionReportCount;
	}

	public int getCurrUserCount() {
		return currUserCount;
	}

	public int getHisUserCount() {
		return hisUserCount;
	}

	public Long getId() {
		return id;
	}

	public Long getNewPostId() {
		return newPostId;
	}

	public String getNewPostImage() {
		return newPostImage;
	}

	public int getNewPostType() {
		return newPostType;
	}

	public String getNewPosterHeadImg() {
		return newPosterHeadImg;
	}

	public String getNewPosterId() {
		return newPosterId;
	}

	public String getNewPosterNickName() {
		return newPosterNickName;
	}

	public List<PublishHis> getOnlineUsers() {
		return onlineUsers;
	}

	public int getPhotoCount() {
		return photoCount;
	}

	public int getPostCount() {
		return postCount;
	}

	public int getSeatReportCount() {
		return seatReportCount;
	}

	public void setConditionReportCount(int conditionReportCount) {
		this.conditionReportCount = conditionReportCount;
	}

	public void setCurrUserCount(int currUserCount) {
		this.currUserCount = currUserCount;
	}

	public void setHisUserCount(int hisUserCount) {
		this.hisUserCount = hisUserCount;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setNewPostId(Long newPostId) {
		this.newPostId = newPostId;
	}

	public void setNewPostImage(String newPostImage) {
		this.newPostImage = newPostImage;
	}

	public void setNewPostType(int newPostType) {
		this.newPostType = newPostType;
	}

	public void setNewPosterHeadImg(String newPosterHeadImg) {
		this.newPosterHeadImg = newPosterHeadImg;
	}

	public void setNewPosterId(String newPosterId) {
		this.newPosterId = newPosterId;
	}

	public void setNewPosterNickName(String newPosterNickName) {
		this.newPosterNickName = newPosterNickName;
	}

	public void setOnlineUsers(List<PublishHis> onlineUsers) {
		this.onlineUsers = onlineUsers;
	}

	public void setPhotoCount(int photoCount) {
		this.photoCount = photoCount;
	}

	public void setPostCount(int postCount) {
		this.postCount = postCount;
	}

	public void setSeatReportCount(int seatReportCount) {
		this.seatReportCount = seatReportCount;
	}
}
