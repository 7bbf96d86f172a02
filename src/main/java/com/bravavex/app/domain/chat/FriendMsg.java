/*
 * Carries one friend-related message summary. It names who the summary concerns (user id, head
 * image, nickname, signature) and what was said (content, contentType, resource, title). It also
 * holds numbers for ordering and display (time, sortVal, unreadCount, msgType, optType). It is a
 * plain mutable bean with no logic or validation.
 */
package com.bravavex.app.domain.chat;

import com.bravavex.app.domain.Entity;

public class FriendMsg extends Entity {

	private static final long serialVersionUID = -6803988362843499085L;
	
	private Long id;
	
	private String userId;
	
	private String headImg;
	
	private String nickName;
	
	private String content;
	
	private int contentType;
	
	/**
	 * time and sortVal are boxed Longs that stay null until set, so unboxing them to sort or
	 * compare throws NullPointerException on an unset entry.
	 */
	private Long time;
	
	private Long sortVal;

	/**
	 * unreadCount defaults to 0, and nothing here stops it from being set negative.
	 */
	private int unreadCount;
	
	//消息类型
	private int msgType;
	/**
	 * 操作类型
	 */
	private int optType;
	
	private String title;
	
	private String signature;
	
	private String resource;

	public String getContent() {
		return content;
	}

	public int getContentType() {
		return contentType;
	}

	public String getHeadImg() {
		return headImg;
	}

	public Long getId() {
		return id;
	}

	/**
	 * msgType is an int code here, whereas ChatMsg.getMsgType returns a boolean, so the two cannot
	 * be copied across directly.
	 */
	public int getMsgType() {
		return msgType;
	}

	public String getNickName() {
		return nickName;
	}

	public int getOptType() {
		return optType;
	}

	public String getResource() {
		return resource;
	}

	public String getSignature() {
		return signature;
	}

	public Long getSortVal() {
		return sortVal;
	}

	public Long getTime() {
		return time;
	}

	public String getTitle() {
		return title;
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public String getUserId() {
		return userId;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setOptType(int optType) {
		this.optType = optType;
	}

	public void setResource(String resource) {
		this.resource = resource;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public void setSortVal(Long sortVal) {
		this.sortVal = sortVal;
	}

	public void setTime(Long time) {
		this.time = time;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	
}
