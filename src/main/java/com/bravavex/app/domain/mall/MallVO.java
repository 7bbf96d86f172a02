/*
 * Holds a points-mall entry's id, title and creation time; all three are boxed, so any of them may
 * be null when not set.
 */
package com.bravavex.app.domain.mall;

import com.bravavex.app.domain.Entity;

/**
 * 积分商城信息。
 */
public class MallVO extends Entity {

	private static final long serialVersionUID = 6665488298932831075L;

	/** 主键编码 */
	private Long id;
	/** 标题 */
	private String title;
	/** 创建时间 */
	private Long createTime;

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

	public Long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}

}
