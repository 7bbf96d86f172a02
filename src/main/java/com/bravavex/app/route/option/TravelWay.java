/*
 * Travel modes, each with an integer code from 0 to 5 and a Chinese label. getByCode finds the
 * constant for a given code.
 */
package com.bravavex.app.route.option;

public enum TravelWay {
	/** 其它 */
	OTHER_WAY(0, "其它"),

	/** 地铁 */
	SUBWAY(1, "地铁"),

	/** 公交 */
	BUS(2, "公交"),

	/** 火车 */
	TRAIN(3, "火车"),

	/** 高铁 */
	TRAM(4, "高铁"),
	
	/** 长途客车 */
	LONG_DISTANCE(5, "长途客车");

	private int code;

	private String description;

	private TravelWay(int code, String description) {
		this.code = code;
		this.description = description;
	}
	
	/**
	 * Scans every constant and returns null for a code outside 0 to 5, such as 6.
	 */
	public static TravelWay getByCode(int code) {
		for(TravelWay type : values()) {
			if(type.getCode() == code) {
				return type;
			}
		}
		return null;
	}

	public int getCode() {
		return code;
	}

	public int getValue() {
		return code;
	}

	public String getDescription() {
		return description;
	}
}
