/*
 * Closed/open state as integer codes, with CLOSE as 0 and OPEN as 1. getCode and getValue return
 * the same value.
 */
package com.bravavex.app.setting.flag;

/**
 * 开闭状体
 * 
 */
public enum OpenState {
	CLOSE(0), OPEN(1);

	private int code;

	private OpenState(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	public int getValue() {
		return code;
	}

}
