/*
 * Lists post categories, each with an integer value and a short display label; value 0 stands for
 * all categories and 1 to 7 for the specific ones.
 */
package com.bravavex.app.constant.post;

public enum PostCategory {

	/** 全部 */
	ALL(0, "全部"),
	/** 随拍 */
	WITH_SHOOT(1, "随拍"),
	/** 爱心 */
	GOOD_DEEDS(2, "爱心"),
	/** 求助 */
	NEED_HELP(3, "求助"),
	/** 实时路况 */
	REALTIME_TRAFFIC(4, "路况"),
	/** 吐槽 */
	COMPLAIN(5, "吐槽"),
	/** 趣事 */
	FUN(6, "趣事"),
	/** 预警 */
	REPORT_POLICE(7, "车厢预警"),
	
	;

	private int value;
	private String label;
	
	private PostCategory(int value, String label) {
		this.value = value;
		this.label = label;
	}
	
	/**
	 * Walks every constant and returns the first with a matching value; anything outside 0 to 7
	 * yields null.
	 */
	public static PostCategory fromValue(int value) {
		for (PostCategory category : values()) {
			if (category.getValue() == value) {
				return category;
			}
		}
		return null;
	}
	
	public int getValue() {
		return value;
	}
	
	public String getLabel() {
		return label;
	}

	/**
	 * Returns the display label, the same as getLabel, not the constant identifier from name();
	 * for REPORT_POLICE that is "车厢预警".
	 */
	public String getName() {
		return label;
	}
}
