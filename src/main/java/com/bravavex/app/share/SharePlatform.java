/*
 * Lists the platforms content can be shared to, each with an integer code and a short label;
 * labelOf maps a code back to its label.
 */
package com.bravavex.app.share;

public enum SharePlatform {

	/** 邮箱 */
	EMAIL(1, "邮箱"), 
	/** 手机 */
	PHONE(2, "手机"), 
	/** 新浪微博 */
	SINAWEIBO(101, "新浪"), 
	/** 微信朋友圈 */
	WECHATMOMENTS(103, "微信"), 
	/** QQ空间 */
	QZONE(104, "QQ"), 
	/** QQ */
	QQ(105, "QQ"), 
	;

	private int code;
	private String label;

	private SharePlatform(int code, String label) {
		this.code = code;
		this.label = label;
	}

	/**
	 * Returns the empty string, not null, for an unknown code and stops at the first match; QZONE
	 * (104) and QQ (105) both yield "QQ", so the label alone cannot tell them apart.
	 */
	public static String labelOf(int code) {
		String label = "";

		for (SharePlatform platform : SharePlatform.values()) {
			if (platform.getCode() == code) {
				label = platform.getLabel();
				break;
			}
		}

		return label;
	}

	public int getCode() {
		return code;
	}

	public String getLabel() {
		return label;
	}
}
