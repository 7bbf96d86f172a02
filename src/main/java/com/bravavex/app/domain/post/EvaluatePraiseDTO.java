/*
 * Carries one praise operation by a user on a post or reply: the target id, its type, the
 * operation and its status.
 */
package com.bravavex.app.domain.post;

public class EvaluatePraiseDTO {
	private String userId;
	/**
	 * id is a boxed Long that starts null. The int codes start at zero, which looks the same as an
	 * explicit zero.
	 */
	private Long id;//评论ID/回复ID
	private int type;//评论类型
	private int optType;//操作类型
	private int optStatus;//操作状态
	
	
	public Long getId() {
		return id;
	}
	public String getUserId() {
		return userId;
	}
	public int getType() {
		return type;
	}
	public int getOptType() {
		return optType;
	}
	public int getOptStatus() {
		return optStatus;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setOptType(int optType) {
		this.optType = optType;
	}
	public void setOptStatus(int optStatus) {
		this.optStatus = optStatus;
	}
	

	
	
}
