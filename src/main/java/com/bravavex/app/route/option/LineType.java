/*
 * Line types, each with an integer code from 1 to 3 and a Chinese label. Only the code is exposed,
 * through getCode.
 */
package com.bravavex.app.route.option;

/**
 * 线路类型
 * 
 */
public enum LineType {
	/** 公交线路 */
	BUSLINE(1, "公交线路"),
	/** 地铁线路 */
	SUBWAY(2, "地铁线路"),
	/** 步行 */
	WAKLING(3, "步行");

	private int code; // 乘坐方式
	private String description;// 描述

	private LineType(int code, String description) {
		this.code = code;
		this.description = description;
	}

	public int getCode() {
		return code;
	}
}
