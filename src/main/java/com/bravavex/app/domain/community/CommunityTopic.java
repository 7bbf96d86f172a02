/*
 * Carries one community topic: its ID, title, image ID, status code and an attached
 * CommunityTopicStat summary. Values go in through the constructors or setters and come back
 * unchanged, with no checks or derived data.
 */
package com.bravavex.app.domain.community;

import com.bravavex.app.domain.Entity;

public class CommunityTopic extends Entity {

	private static final long serialVersionUID = 102485625406305837L;
	
	/** 话题ID  */
	private Long topicId;
	/** 话题头像ID  */
	private String topicImageId;
	/** 话题标题  */
	private String topicTitle;
	/** 状态*/
	private int topicStatus;
	/** 话题数据  */
	private CommunityTopicStat topicStat;
	
	public CommunityTopic(){
		
	}
	
	/**
	 * Fills only ID, title and status; topicImageId and topicStat stay null until their setters
	 * are called.
	 */
	public CommunityTopic(Long topicId,String topicTitle,int topicStatus){
		this.topicId = topicId;
		this.topicTitle = topicTitle;
		this.topicStatus = topicStatus;
	}

	public Long getTopicId() {
		return topicId;
	}

	public String getTopicImageId() {
		return topicImageId;
	}

	public CommunityTopicStat getTopicStat() {
		return topicStat;
	}

	public int getTopicStatus() {
		return topicStatus;
	}

	public String getTopicTitle() {
		return topicTitle;
	}

	public void setTopicId(Long topicId) {
		this.topicId = topicId;
	}

	public void setTopicImageId(String topicImageId) {
		this.topicImageId = topicImageId;
	}

	/**
	 * Stores the reference itself, so later changes to the passed CommunityTopicStat object show
	 * through getTopicStat.
	 */
	public void setTopicStat(CommunityTopicStat topicStat) {
		this.topicStat = topicStat;
	}

	public void setTopicStatus(int topicStatus) {
		this.topicStatus = topicStatus;
	}

	public void setTopicTitle(String topicTitle) {
		this.topicTitle = topicTitle;
	}

}
