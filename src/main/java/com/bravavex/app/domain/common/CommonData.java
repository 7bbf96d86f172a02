/*
 * Holds one key/value row of shared data with a free-text description; the key is a boxed Integer,
 * so an unset key reads as null rather than 0.
 */
package com.bravavex.app.domain.common;

import com.bravavex.app.domain.Entity;

/**
 * 公共数据项（本地库 t_common_data 的一行）。
 */
public class CommonData extends Entity {

	private static final long serialVersionUID = 3865023212444913160L;

	/** 数据键 */
	private Integer key;
	/** 数据值 */
	private String value;
	/** 说明 */
	private String detail;

	public Integer getKey() {
		return key;
	}

	public void setKey(Integer key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

}
