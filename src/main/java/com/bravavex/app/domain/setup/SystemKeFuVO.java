/*
 * Carries one system customer-service message as a plain bean with a title, body, timestamp, sort
 * value and read state. No constructor takes values, so every field is filled through its setter.
 */
package com.bravavex.app.domain.setup;

import com.bravavex.app.domain.Entity;

/**
 * 系统客服消息。
 */
public class SystemKeFuVO extends Entity {

	private static final long serialVersionUID = 2048971803726696747L;

	/** 主键编码 */
	private Long id;
	/** 标题 */
	private String title;
	/** 内容 */
	private String content;
	/** 时间 */
	private Long time;
	/** 排序值 */
	private long sortVal;
	/** 阅读状态 */
	private int readStatus;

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

	public Long getTime() {
		return time;
	}

	public void setTime(Long time) {
		this.time = time;
	}

	/**
	 * The sort value is a primitive, so an unset one reads as 0, whereas the boxed id and time
	 * read as null.
	 */
	public long getSortVal() {
		return sortVal;
	}

	public void setSortVal(long sortVal) {
		this.sortVal = sortVal;
	}

	public int getReadStatus() {
		return readStatus;
	}

	public void setReadStatus(int readStatus) {
		this.readStatus = readStatus;
	}

}
