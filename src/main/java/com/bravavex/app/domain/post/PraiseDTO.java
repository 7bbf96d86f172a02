/*
 * Carries one praise action on a post: the post, the user, the praise type, and the operation type
 * and status, each stored and returned exactly as set. postId is a boxed Long and is null until
 * set; the int codes read 0.
 */
package com.bravavex.app.domain.post;

/**
 * @Description 表扬数据
 */
public class PraiseDTO {

	private Long postId;// 表扬项ID
	private String userId;// 用户ID
	private int type; // 表扬类型
	private int optType;// 操作类型
	private int optStatus; // 操作状态

	public int getOptStatus() {
		return optStatus;
	}

	public int getOptType() {
		return optType;
	}

	public Long getPostId() {
		return postId;
	}

	public int getType() {
		return type;
	}

	public String getUserId() {
		return userId;
	}

	public void setOptStatus(final int optStatus) {
		this.optStatus = optStatus;
	}

	public void setOptType(final int optType) {
		this.optType = optType;
	}

	public void setPostId(final Long postId) {
		this.postId = postId;
	}

	public void setType(final int type) {
		this.type = type;
	}

	public void setUserId(final String userId) {
		this.userId = userId;
	}
}
