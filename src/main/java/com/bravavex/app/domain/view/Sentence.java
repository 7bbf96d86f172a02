/*
 * Describes one scrolling line of text with its position, text, detail, creation time and a
 * new-content flag. The constructor sets only index, name and detail, so createTime starts null
 * and the flag starts false.
 */
package com.bravavex.app.domain.view;

import com.bravavex.app.domain.Entity;

/**
 * 滚动显示的一行文字。
 */
public class Sentence extends Entity {

	private static final long serialVersionUID = 6427095197088125548L;

	/** 序号 */
	private int index;
	/** 文字 */
	private String name;
	/** 说明 */
	private String detail;
	/** 时间 */
	private Long createTime;
	/** 是否为新内容 */
	private boolean newFlag;

	public Sentence(int index, String name, String detail) {
		this.index = index;
		this.name = name;
		this.detail = detail;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public Long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}

	/**
	 * Paired with setNew, so bean-style accessors see the flag as a property named new rather than
	 * newFlag.
	 */
	public boolean isNew() {
		return newFlag;
	}

	public void setNew(boolean newFlag) {
		this.newFlag = newFlag;
	}

}
