/*
 * Holds one comment on a topic post: its ID, parent post ID and title, sequence and floor, status,
 * author profile, text, images, praise state, location and an optional target comment. Most fields
 * are public, so code can read or write them directly as well as through the accessors, which only
 * get or set one field each. targetComment holds another CommunityTopicPostComment, so comments
 * can nest inside one another.
 */
package com.bravavex.app.domain.community;

import com.bravavex.app.domain.Entity;

import java.util.List;

/**
 * 评论类
 */
public class CommunityTopicPostComment extends Entity{

	/** uid */
	public static final long serialVersionUID = 1255452402528094381L;
	/** 帖评论ID*/
	public Long postCommentId;
	/** 话题帖ID*/
	public Long topicPostId;
	/** 帖标题*/
	public String postTitle;
	/** 帖评论序号*/
	public int postCommentSeq;
	/** 评论状态*/
	public int commentStatus;
	/** 评论时间*/
	public String commentDateTime;
	/** 评论用户ID*/
	public String commentUserId;
	/** 评论用户昵称*/
	public String commentUserNickName;
	/** 评论用户匿名*/
	public String commentUserAnonymousName;
	/** 评论用户头像*/
	public String commentUserImageId;
	/** 评论用户性别*/
	public int commentUserSex;
	/** 评论内容*/
	public String commentContent;
	/** 赞数量*/
	public int praiseGoodCount;
	/** 赞状态：-2代表取消点赞、-1不允许点赞、0允许点赞(未点赞)、1允许取消点赞*/
	public int praiseType;
	/** 图片ids，半角逗号隔开*/
	public String commentImageIds;
	/** 图片对象*/
	public String commentImageLocation;
	/** 图片ids及描述*/
	public List<String> commentPhotoTagsData;
	/** 位置信息*/
	public String locationAddress;
	/** 城市名称*/
	private String cityName;
	/** 城市码*/
	public Long cityCode;
	/** 楼层 */
	public int level;
	/** 指定评论ID*/
	public Long targetCommentId;
	/** 指定评论语 */
	public CommunityTopicPostComment targetComment;
	/** 图片ID*/
	public String commentImageId;
	/** 系统  */
	private int SystemType;
	
	
	public Long getCityCode() {
		return cityCode;
	}
	/**
	 * cityName and SystemType are private, so unlike most fields they are reachable only through
	 * their getters and setters.
	 */
	public String getCityName() {
		return cityName;
	}
	public String getCommentContent() {
		return commentContent;
	}
	public String getCommentDateTime() {
		return commentDateTime;
	}
	public String getCommentImageId() {
		return commentImageId;
	}
	public String getCommentImageIds() {
		return commentImageIds;
	}
	public String getCommentImageLocation() {
		return commentImageLocation;
	}
	/**
	 * Returns the list field itself; edits through it change this comment.
	 */
	public List<String> getCommentPhotoTagsData() {
		return commentPhotoTagsData;
	}
	public int getCommentStatus() {
		return commentStatus;
	}
	public String getCommentUserAnonymousName() {
		return commentUserAnonymousName;
	}
	public String getCommentUserId() {
		return commentUserId;
	}
	public String getCommentUserImageId() {
		return commentUserImageId;
	}
	public String getCommentUserNickName() {
		return commentUserNickName;
	}
	public int getCommentUserSex() {
		return commentUserSex;
	}
	public int getLevel() {
		return level;
	}
	public String getLocationAddress() {
		return locationAddress;
	}
	public Long getPostCommentId() {
		return postCommentId;
	}
	/**
	 * Sequence number as an int, 0 until set.
	 */
	public int getPostCommentSeq() {
		return postCommentSeq;
	}
	public String getPostTitle() {
		return postTitle;
	}
	public int getPraiseGoodCount() {
		return praiseGoodCount;
	}
	public int getPraiseType() {
		return praiseType;
	}
	/**
	 * Reads the field named SystemType with a capital S; a new object gives 0.
	 */
	public int getSystemType() {
		return SystemType;
	}
	/**
	 * Null when no target comment was set; the nested object is shared, not copied.
	 */
	public CommunityTopicPostComment getTargetComment() {
		return targetComment;
	}
	/**
	 * targetCommentId and targetComment are set independently, so the ID can be present while the
	 * object is null.
	 */
	public Long getTargetCommentId() {
		return targetCommentId;
	}
	public Long getTopicPostId() {
		return topicPostId;
	}
	/**
	 * Overload for a primitive long: the value is boxed into the Long field. A call with 5L picks
	 * this one, while a Long variable or null picks the next overload.
	 */
	public void setCityCode(long cityCode) {
		this.cityCode = cityCode;
	}
	/**
	 * Accepts null, which the primitive overload above cannot take.
	 */
	public void setCityCode(Long cityCode) {
		this.cityCode = cityCode;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}
	public void setCommentDateTime(String commentDateTime) {
		this.commentDateTime = commentDateTime;
	}
	public void setCommentImageId(String commentImageId) {
		this.commentImageId = commentImageId;
	}
	public void setCommentImageIds(String commentImageIds) {
		this.commentImageIds = commentImageIds;
	}
	public void setCommentImageLocation(String commentImageLocation) {
		this.commentImageLocation = commentImageLocation;
	}
	/**
	 * Keeps the caller's list reference, so later edits to that list show here.
	 */
	public void setCommentPhotoTagsData(List<String> commentPhotoTagsData) {
		this.commentPhotoTagsData = commentPhotoTagsData;
	}
	public void setCommentStatus(int commentStatus) {
		this.commentStatus = commentStatus;
	}
	public void setCommentUserAnonymousName(String commentUserAnonymousName) {
		this.commentUserAnonymousName = commentUserAnonymousName;
	}
	public void setCommentUserId(String commentUserId) {
		this.commentUserId = commentUserId;
	}
	public void setCommentUserImageId(String commentUserImageId) {
		this.commentUserImageId = commentUserImageId;
	}
	public void setCommentUserNickName(String commentUserNickName) {
		this.commentUserNickName = commentUserNickName;
	}
	public void setCommentUserSex(int commentUserSex) {
		this.commentUserSex = commentUserSex;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public void setLocationAddress(String locationAddress) {
		this.locationAddress = locationAddress;
	}
	public void setPostCommentId(Long postCommentId) {
		this.postCommentId = postCommentId;
	}
	public void setPostCommentSeq(int postCommentSeq) {
		this.postCommentSeq = postCommentSeq;
	}
	public void setPostTitle(String postTitle) {
		this.postTitle = postTitle;
	}
	public void setPraiseGoodCount(int praiseGoodCount) {
		this.praiseGoodCount = praiseGoodCount;
	}
	public void setPraiseType(int praiseType) {
		this.praiseType = praiseType;
	}
	/**
	 * Assigns SystemType without this., which works because the parameter name differs from the
	 * field in the case of its first letter.
	 */
	public void setSystemType(int systemType) {
		SystemType = systemType;
	}
	/**
	 * Only the object is stored; targetCommentId is left as it was.
	 */
	public void setTargetComment(CommunityTopicPostComment targetComment) {
		this.targetComment = targetComment;
	}
	public void setTargetCommentId(Long targetCommentId) {
		this.targetCommentId = targetCommentId;
	}
	public void setTopicPostId(Long topicPostId) {
		this.topicPostId = topicPostId;
	}

}
