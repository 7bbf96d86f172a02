/*
 * Gender values with integer codes 0 to 2 and Chinese labels. UNKNOWN holds code 0, and only the
 * code is exposed.
 */
package com.bravavex.app.model.user;

/**
 * 性别
 */
public enum Gender {
	/** 未知 */
	UNKNOWN(0, "未知"),
	/** 男 */
	MAN(1, "男"),
	/** 女 */
	WOMAN(2, "女");
	
	private int code;
	private String description;
	private Gender(int code, String description) {
		this.code = code;
		this.description = description;
	}
	public int getCode() {
		return code;
	}
	
}
