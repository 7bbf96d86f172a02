/*
 * Report content categories, each pairing an integer code from 1 to 7 with a Chinese label.
 * getCode and getValue both return the same code.
 */
package com.bravavex.app.report.type;

/**
 * 举报内容类型
 * 
 */
public enum ReportType {

	/** 实时路况 */
	CONDITION(1, "实时路况"),
	/** 拥挤程序 */
	SEAT(2, "拥挤程序"),
	/** 清洁程度 */
	SANITATION(3, "清洁程度"),
	/** 服务态度 */
	SERVICE(4, "服务态度"),
	/** 到站信息 */
	ARRIVE_TIME(5, "到站信息"),
	/** 路线纠错 */
	ROUTE_ERROR(6, "路线纠错"),
	/** 车厢预警 */
	REPORT_POLICE(7, "车厢预警");

	private int code; // 状态码
	private String description;// 描述

	private ReportType(int code, String description) {
		this.code = code;
		this.description = description;
	}

	public int getCode() {
		return code;
	}

	public int getValue() {
		return code;
	}

}
