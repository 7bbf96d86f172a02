/*
 * Yes/no reply flag with YES as 1 and NO as 2, unlike BoolFlag, where NO is 0.
 */
package com.bravavex.app.route.option;

public enum ReplyFlag {
	YES(1), NO(2);

	private int code;

	private ReplyFlag(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
