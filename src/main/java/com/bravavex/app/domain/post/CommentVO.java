/*
 * Holds one comment on a post, with the author's id, avatar and nickname. A reply names its parent
 * through fatherId and can carry the parent itself in fatherComment, which is again a CommentVO,
 * so parents can chain.
 */
package com.bravavex.app.domain.post;

public class CommentVO {
	/**
	 * userId, headImg, nickName, postId and createTime are public and can be assigned without the
	 * setters; the other fields are private.
	 */
	public String userId;
	public String headImg;
	public String nickName;
	/**
	 * commentId, postId and fatherId are boxed Long and start null, whereas createTime is a
	 * primitive long that starts at 0.
	 */
	private Long commentId;
	public Long postId;
	private int status;
	public long createTime;
	private Long fatherId;
	private int commentType;
	private int optType;
	private String content;
	private CommentVO fatherComment;
	public String getUserId() {
		return userId;
	}
	public String getHeadImg() {
		return headImg;
	}
	public String getNickName() {
		return nickName;
	}
	public Long getCommentId() {
		return commentId;
	}
	public Long getPostId() {
		return postId;
	}
	public int getStatus() {
		return status;
	}
	public long getCreateTime() {
		return createTime;
	}
	public Long getFatherId() {
		return fatherId;
	}
	public int getCommentType() {
		return commentType;
	}
	public int getOptType() {
		return optType;
	}
	public String getContent() {
		return content;
	}
	public CommentVO getFatherComment() {
		return fatherComment;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public void setCommentId(Long commentId) {
		this.commentId = commentId;
	}
	public void setPostId(Long postId) {
		this.postId = postId;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public void setFatherId(Long fatherId) {
		this.fatherId = fatherId;
	}
	public void setCommentType(int commentType) {
		this.commentType = commentType;
	}
	public void setOptType(int optType) {
		this.optType = optType;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setFatherComment(CommentVO fatherComment) {
		this.fatherComment = fatherComment;
	}
	
	
}
