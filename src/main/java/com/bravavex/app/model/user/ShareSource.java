/*
 * Share sources, each carrying a fixed integer code: LOGIN is 1 and SHARE is 2.
 */
package com.bravavex.app.model.user;

public enum ShareSource {
	/** 登录 */
	LOGIN(1),
	/** 分享 */
	SHARE(2);
	private int code;

	private ShareSource(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

}
