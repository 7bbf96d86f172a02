/*
 * Location sources, each carrying a fixed integer code read through getCode.
 */
package com.bravavex.app.location.source;

public enum LocationSource {
	/** 定位 */
	LOCATION(1),
	/** 选择 */
	CHOOSE(2),
	/** 系统 */
	SYSTEM(3);
	private int code;

	private LocationSource(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
