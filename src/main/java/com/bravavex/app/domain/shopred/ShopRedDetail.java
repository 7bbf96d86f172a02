/*
 * Mutable data holder for one detail entry with its own id and a redId link, carrying sender and
 * recipient user ids, display name, image and url text, an amount, status and type codes, a sort
 * value and a time. Every method reads or writes exactly one field, with no validation or derived
 * state.
 */
package com.bravavex.app.domain.shopred;

import com.bravavex.app.domain.Entity;

public class ShopRedDetail extends Entity{

	/**
	 * Fixed serialization id; Java serialization compares it when reading an instance back, so
	 * changing it makes earlier serialized forms unreadable.
	 */
	private static final long serialVersionUID = -3608675252588453457L;
	
	private Long id;
	private Long redId;
	private String fromUserId;
	private String nickName;
	private String headImg;
	private String toUserId;
	/**
	 * Primitive, so it reads 0.0 when never set, and an unset amount looks the same as a zero
	 * amount.
	 */
	private double receiveMoney;
	private int receiveStatus;
	private int msgType;
	private String content;
	private String company;
	/**
	 * Boxed like id, redId and time, so it stays null until set; unboxing the getter's result then
	 * throws NullPointerException.
	 */
	private Long sortVal;
	private Long time;
	private String url;
	private int redType;

	public String getCompany() {
		return company;
	}

	public String getContent() {
		return content;
	}

	public String getFromUserId() {
		return fromUserId;
	}

	public String getHeadImg() {
		return headImg;
	}

	public Long getId() {
		return id;
	}

	public int getMsgType() {
		return msgType;
	}

	public String getNickName() {
		return nickName;
	}

	public double getReceiveMoney() {
		return receiveMoney;
	}

	public int getReceiveStatus() {
		return receiveStatus;
	}

	public Long getRedId() {
		return redId;
	}

	public int getRedType() {
		return redType;
	}

	public Long getSortVal() {
		return sortVal;
	}

	public Long getTime() {
		return time;
	}

	public String getToUserId() {
		return toUserId;
	}

	public String getUrl() {
		return url;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setFromUserId(String fromUserId) {
		this.fromUserId = fromUserId;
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

	public void setReceiveMoney(double receiveMoney) {
		this.receiveMoney = receiveMoney;
	}

	public void setReceiveStatus(int receiveStatus) {
		this.receiveStatus = receiveStatus;
	}

	public void setRedId(Long redId) {
		this.redId = redId;
	}

	public void setRedType(int redType) {
		this.redType = redType;
	}

	public void setSortVal(Long sortVal) {
		this.sortVal = sortVal;
	}

	public void setTime(Long time) {
		this.time = time;
	}

	public void setToUserId(String toUserId) {
		this.toUserId = toUserId;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
