/*
 * Models one chat message as a mutable bean whose identity is its Gson JSON text: toString
 * serializes the fields Gson sees, equals compares those strings and hashCode hashes them, while
 * compareTo orders messages by dateTime alone. The full constructor fills nine fields, and the
 * rest must be set afterwards through setters.
 */
package com.bravavex.app.domain.chat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bravavex.app.domain.Entity;

import java.sql.Timestamp;

/**
 * 聊天消息
 *
 */
public class ChatMsg extends Entity implements Comparable<ChatMsg> {
	private static final long serialVersionUID = -2914695373520497870L;
	// 消息内容
	private String content;
	// 时间
	private Timestamp dateTime;
	// 姓名
	private String name;
	// 是否为收到的消息
	private boolean isComMeg = true;
	/**
	 * 频道名
	 */
	private String channelName;
	// 聊天编号
	private int chatNo;
	// 发言人ID
	private String userId;
	// 消息状态
	private String msgStatus;
	// 内容类型
	private int contentType;
	/**
	 * These three fields and the two below are outside the full constructor, so they stay null or
	 * zero until their setters are called.
	 */
	private String resource;
	private int redType;
	private String photoTagsData;
	/*图片链接路径*/
	private String imageLocation;
	/*好友名称*/
	private String friendName;
	
	public ChatMsg() {
	}

	/**
	 * isComMeg passed here overrides the field's true default.
	 */
	public ChatMsg(int chatNo, String userId, String name, String content, String channelName, Timestamp dateTime, String msgStatus, boolean isComMeg, int contentType) {
		this.chatNo = chatNo;
		this.userId = userId;
		this.name = name;
		this.dateTime = dateTime;
		this.content = content;
		this.channelName = channelName;
		this.msgStatus = msgStatus;
		this.isComMeg = isComMeg;
		this.contentType = contentType;
	}

	// 按时间排序
	@Override
	public int compareTo(ChatMsg another) {
		// A null argument returns -1, so non-null messages sort before nulls. Both dateTime values
		// must be non-null or a NullPointerException is thrown. For example, a 10:00 message
		// compared with a 10:05 one returns a negative number.
		if (another == null)
			return -1;
		else
			return this.dateTime.compareTo(another.dateTime);
	}

	@Override
	public boolean equals(Object o) {
		boolean equal = false;
		if (o == null || false == o instanceof ChatMsg)
			return false;
		ChatMsg another = (ChatMsg) o;
		// Two messages are equal only when every serialized field matches. Timestamps are
		// formatted to the second, so times differing only in milliseconds compare equal here,
		// while compareTo still tells them apart.
		if (this.toString().equals(another.toString())) {
			equal = true;
		}
		return equal;
	}

	public String getChannelName() {
		return this.channelName;
	}

	public int getChatNo() {
		return chatNo;
	}

	public String getContent() {
		return this.content;
	}

	public int getContentType() {
		return this.contentType;
	}

	public Timestamp getDateTime() {
		return dateTime;
	}
	
	public String getFriendName() {
		return friendName;
	}

	public String getImageLocation() {
		return imageLocation;
	}

	public String getMsgStatus() {
		return this.msgStatus;
	}

	/**
	 * Returns the isComMeg flag rather than a type code.
	 */
	public boolean getMsgType() {
		return isComMeg;
	}

	public String getName() {
		return name;
	}

	public String getPhotoTagsData() {
		return photoTagsData;
	}

	public int getRedType() {
		return redType;
	}

	public String getResource() {
		return this.resource;
	}

	public String getUserId() {
		return userId;
	}

	/**
	 * Hashes the same Gson JSON that equals compares, so equal messages hash alike.
	 */
	@Override
	public int hashCode() {
		// Any setter call changes this value, so a message must not be mutated while it is a key
		// in a hash-based collection.
		return toString().hashCode();
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public void setChatNo(int chatNo) {
		this.chatNo = chatNo;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public void setDateTime(Timestamp dateTime) {
		this.dateTime = dateTime;
	}

	public void setFriendName(String friendName) {
		this.friendName = friendName;
	}

	public void setImageLocation(String imageLocation) {
		this.imageLocation = imageLocation;
	}

	public void setMsgStatus(String msgStatus) {
		this.msgStatus = msgStatus;
	}

	public void setMsgType(boolean isComMeg) {
		this.isComMeg = isComMeg;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhotoTagsData(String photoTagsData) {
		this.photoTagsData = photoTagsData;
	}

	public void setRedType(int redType) {
		this.redType = redType;
	}

	public void setResource(String resource) {
		this.resource = resource;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	public String toString() {
		// A new Gson is built on every call, so each equals or hashCode call pays for full
		// serialization.
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		return gson.toJson(this);
	}

}
