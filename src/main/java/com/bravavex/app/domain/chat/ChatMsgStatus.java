/*
 * Enumerates chat message states, each pairing Chinese display text with a numeric code.
 */
package com.bravavex.app.domain.chat;

public enum ChatMsgStatus {
	/**
	 * 到达
	 */
	SUCCESS("到达",0),
	/**
	 * 失败
	 */
	FAILURE("失败",1),
	/**
	 * 发送中
	 */
	SENDING("发送中",2),
	/**
	 * 重新发送
	 */
	RETRY("重新发送",3),
	/**
	 * 已读
	 */
	READABLE("已读",5),
	/**
	 * 对方不在线
	 */
	OFFLINE("对方不在线",4);
	
	/**
	 * This is not the ordinal: READABLE has value 5 but ordinal 4, and OFFLINE has value 4 but
	 * ordinal 5.
	 */
	private int value;
	private String text;
	
	private ChatMsgStatus(String text,int value) {
		this.value = value;
		this.text = text;
	}
	
	public String getText() {
		return text;
	}
	public int getValue() {
		return value;
	}
	
	
}
