/*
 * Holds one announcement with title, body, a link to its detail page, status, read count and three
 * timestamps. id, status and readCount are boxed and may be null; the time fields are primitive
 * longs that read 0 when unset.
 */
package com.bravavex.app.domain.setup;

import com.bravavex.app.domain.Entity;

/**
 * 公告信息。
 */
public class AnnouncementVO extends Entity {

	private static final long serialVersionUID = 5053241760294528296L;

	/** 主键编码 */
	private Long id;
	/** 标题 */
	private String title;
	/** 内容 */
	private String content;
	/** 详情页地址 */
	private String htmlUrl;
	/** 状态 */
	private Integer status;
	/** 阅读数 */
	private Integer readCount;
	/** 发布时间 */
	private long publishTime;
	/** 创建时间 */
	private long createTime;
	/** 更新时间 */
	private long updateTime;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getHtmlUrl() {
		return htmlUrl;
	}

	public void setHtmlUrl(String htmlUrl) {
		this.htmlUrl = htmlUrl;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	/**
	 * Returns null when no count has been set; unboxing it into an int without a check throws
	 * NullPointerException.
	 */
	public Integer getReadCount() {
		return readCount;
	}

	public void setReadCount(Integer readCount) {
		this.readCount = readCount;
	}

	/**
	 * publishTime is kept apart from createTime; nothing here derives one from the other.
	 */
	public long getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(long publishTime) {
		this.publishTime = publishTime;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

}
