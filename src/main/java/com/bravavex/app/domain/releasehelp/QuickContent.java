/*
 * Holds one preset text for a help request, with its code, type and seq ordering number; all
 * numbers are primitives that default to 0.
 */
package com.bravavex.app.domain.releasehelp;

import com.bravavex.app.domain.Entity;

/**
 * 求助的快捷内容。
 */
public class QuickContent extends Entity {

	private static final long serialVersionUID = 1182705968843023993L;

	/** 编码 */
	private int code;
	/** 内容 */
	private String name;
	/** 类型 */
	private int type;
	/** 序号 */
	private int seq;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * seq is only stored here; any ordering by it is done by callers.
	 */
	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

}
