/*
 * Pairs a line code and a direction flag with one cached string value, as a small getter and
 * setter bean.
 */
package com.bravavex.app.domain.route.bus;

/**
 * 公交路线 站点缓存 实体
 */
public class BusStationCache{
	
	private Long lineCode;					/* 路线编号 */
	/**
	 * The setter does no range check, so any int can be stored.
	 */
	private int type;						/* 是否上下行 0，上行，1，下行 */
	private String value;					/* 缓存值 */
	
	public BusStationCache() {
		super();
	}
	
	public BusStationCache(Long lineCode, int type, String value) {
		super();
		this.lineCode = lineCode;
		this.type = type;
		this.value = value;
	}

	public Long getLineCode() {
		return lineCode;
	}
	public int getType() {
		return type;
	}
	public String getValue() {
		return value;
	}
	public void setLineCode(Long lineCode) {
		this.lineCode = lineCode;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setValue(String value) {
		this.value = value;
	}
}
