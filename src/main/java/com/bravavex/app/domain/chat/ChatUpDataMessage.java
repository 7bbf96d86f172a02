/*
 * Holds a user's id, head image, nickname and status together with upLineName, upLineEndStation
 * and upStatus. It is a plain mutable bean with matching getters and setters and no logic.
 */
package com.bravavex.app.domain.chat;

import com.bravavex.app.domain.Entity;

public class ChatUpDataMessage extends Entity  {
	
	private static final long serialVersionUID = 6358544392369942833L;
	
	/**
	 * id is a boxed Long and reads null before setId is called.
	 */
	private Long id;
	
	private String userId;
	
	private String headImg;
	
	private String nickName;
	
	/**
	 * status is a primitive int defaulting to 0, whereas upStatus is a boxed Integer that stays
	 * null until set, so only upStatus can show that no value was given.
	 */
	private int status;
	
	private String upLineName;
	
	private String upLineEndStation;
	
	private Integer upStatus;

	
	public String getHeadImg() {
		return headImg;
	}
	public Long getId() {
		return id;
	}
	public String getNickName() {
		return nickName;
	}
	public int getStatus() {
		return status;
	}
	public String getUpLineEndStation() {
		return upLineEndStation;
	}
	public String getUpLineName() {
		return upLineName;
	}
	public Integer getUpStatus() {
		return upStatus;
	}
	public String getUserId() {
		return userId;
	}
	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setUpLineEndStation(String upLineEndStation) {
		this.upLineEndStation = upLineEndStation;
	}
	public void setUpLineName(String upLineName) {
		this.upLineName = upLineName;
	}
	public void setUpStatus(Integer upStatus) {
		this.upStatus = upStatus;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}

	
}
