/*
 * Service categories, each pairing an integer code with a Chinese label. getDescriptionByCode maps
 * a code back to its label by scanning every constant.
 */
package com.bravavex.app.message.type;

public enum ServiceType {
	/** 车辆位置 */
	BUS_LOC(1, "车辆位置"),
	/** 预约座位 */
	BUY_SEAT(2, "预约座位"),
	/** 问路 */
	ASK_WAY(3, "问路"),
	/** 快递 */
	EXPRESS(4, "快递"),

	/** 更多2 */
	MORE_2(5, "更多2"),
	/** 更多3 */
	MORE_3(6, "更多3"),
	/** 其他 */
	RELEASE_OTHER(9, "其他"),

	/** 出售座位 */
	SELL_SEAT(11, "出售座位");

	private int code;

	private String description;

	/**
	 * Returns the label of the first constant with this code. Returns an empty string when none
	 * matches, for example 7 or 10, which fall in the gaps between 6, 9 and 11.
	 */
	public static String getDescriptionByCode(int code) {
		String srt = "";
		for (ServiceType type : values()) {
			if (type.getCode() == code) {
				srt = type.getDescription();
				break;
			}
		}
		return srt;
	}

	private ServiceType(int code, String description) {
		this.code = code;
		this.description = description;
	}

	public int getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}

}
