/*
 * Records one share of a post or other item: share and source ids, user, platform code and
 * platform-id string, count, unique key, and insert and update times. Accessors only copy values
 * in and out.
 */
package com.bravavex.app.domain.post;

import com.bravavex.app.domain.Entity;

import java.util.Date;

/**
 * @Description 分享
 */
public class ShareVO extends Entity{

	/**
	 * Fixed serialization stamp; if Entity makes this class Serializable, changing it stops
	 * earlier serialized ShareVO data from loading.
	 */
	private static final long serialVersionUID = 9150814255550004784L;

	private Long shareId; // 分享标识
	private String sourceId; // 数据ID
	private Long postId;
	private String userId; // 用户ID
	/**
	 * createTime and updateTime store the given Date objects themselves, so mutating a Date passed
	 * in or returned also changes this object.
	 */
	private Date createTime; // 插入时间
	private Date updateTime; // 更新时间

	private int shareType;// 分享类型
	private String shareKey;// 唯一标识
	/**
	 * Stored as one String beside the int sharePlat; nothing here parses it or keeps the two
	 * consistent.
	 */
	private String sharePlatIds;// 分享平台ID
	private int sharePlat;// 分享平台
	private int shareCount;// 分享数量

	public Date getCreateTime() {
		return createTime;
	}

	public Long getPostId() {
		return postId;
	}

	public int getShareCount() {
		return shareCount;
	}

	public Long getShareId() {
		return shareId;
	}

	public String getShareKey() {
		return shareKey;
	}

	public int getSharePlat() {
		return sharePlat;
	}

	public String getSharePlatIds() {
		return sharePlatIds;
	}

	public int getShareType() {
		return shareType;
	}

	public String getSourceId() {
		return sourceId;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public String getUserId() {
		return userId;
	}

	public void setCreateTime(final Date createTime) {
		this.createTime = createTime;
	}

	public void setPostId(final Long postId) {
		this.postId = postId;
	}

	public void setShareCount(final int shareCount) {
		this.shareCount = shareCount;
	}

	public void setShareId(final Long shareId) {
		this.shareId = shareId;
	}

	public void setShareKey(final String shareKey) {
		this.shareKey = shareKey;
	}

	public void setSharePlat(final int sharePlat) {
		this.sharePlat = sharePlat;
	}

	public void setSharePlatIds(final String sharePlatIds) {
		this.sharePlatIds = sharePlatIds;
	}

	public void setShareType(final int shareType) {
		this.shareType = shareType;
	}

	public void setSourceId(final String sourceId) {
		this.sourceId = sourceId;
	}

	public void setUpdateTime(final Date updateTime) {
		this.updateTime = updateTime;
	}

	public void setUserId(final String userId) {
		this.userId = userId;
	}

}
