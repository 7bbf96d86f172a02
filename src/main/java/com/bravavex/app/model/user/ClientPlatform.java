/*
 * Client platforms, each pairing an integer code with a display name. Only the code, 1 to 3, is
 * exposed through getCode.
 */
package com.bravavex.app.model.user;

/**
 * 客户端平台
 *
 */
public enum ClientPlatform {
	/** Android */
	ANDROID(1, "Android"),
	/** IOS */
	IOS(2, "IOS"),
	/** WP */
	WP(3, "WP");
	
	private int code;
	private String description;
	private ClientPlatform(int code, String description) {
		this.code = code;
		this.description = description;
	}
	public int getCode() {
		return code;
	}

}
