/*
 * Tracks one station while a route is edited, keeping the new name and seq next to their previous
 * values along with an integer edit status, so callers can compare old and new to see what
 * changed.
 */
package com.bravavex.app.domain.route;

import com.bravavex.app.domain.Entity;

/**
 * 线路编辑中的站点。
 */
public class EditStation extends Entity {

	private static final long serialVersionUID = 3970427456042931952L;

	/** 站点名称 */
	private String name;
	/** 修改前的名称 */
	private String oldName;
	/** 序号 */
	private int seq;
	/** 修改前的序号 */
	private int oldSeq;
	/** 编辑状态 */
	private int status;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOldName() {
		return oldName;
	}

	public void setOldName(String oldName) {
		this.oldName = oldName;
	}

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public int getOldSeq() {
		return oldSeq;
	}

	public void setOldSeq(int oldSeq) {
		this.oldSeq = oldSeq;
	}

	/**
	 * status is an integer code that this class neither sets nor interprets.
	 */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
