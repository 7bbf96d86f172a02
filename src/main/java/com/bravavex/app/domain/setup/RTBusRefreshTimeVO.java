/*
 * Pairs a display name with a refresh interval for one real-time bus refresh choice; the
 * constructor sets both, and either can change later through its setter.
 */
package com.bravavex.app.domain.setup;

import com.bravavex.app.domain.Entity;

/**
 * 实时公交刷新时间选项。
 */
public class RTBusRefreshTimeVO extends Entity {

	private static final long serialVersionUID = 7185488174637927113L;

	/** 名称 */
	private String name;
	/** 刷新间隔（秒），-1 为手动刷新 */
	private int time;

	public RTBusRefreshTimeVO(String name, int time) {
		this.name = name;
		this.time = time;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

}
