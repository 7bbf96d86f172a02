/*
 * Yes/no flag as integer codes, with YES as 1 and NO as 0. getCode and getValue return the same
 * value.
 */
package com.bravavex.app.route.option;

public enum BoolFlag {
	YES(1), NO(0);

	private int code;

	private BoolFlag(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	public int getValue() {
		return code;
	}
}
