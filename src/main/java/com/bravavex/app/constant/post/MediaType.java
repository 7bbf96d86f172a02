/*
 * Maps the media kinds text, image and audio to integer codes 1 to 3, each with a Chinese display
 * label; fromCode turns a code back into its constant.
 */
package com.bravavex.app.constant.post;

/**
 * 媒体类型
 */
public enum MediaType {

	/** 文本 */
	TEXT(1,"文本"),
	/** 图片 */
	IMAGE(2,"图片"),
	/** 语音 */
	AUDIO(3,"声音");
	
	private int code;
	private String label;

	private MediaType(int code, String label) {
		this.code = code;
		this.label = label;
	}
	
	/**
	 * Scans values() in declaration order, so an unknown code such as 4 or 0 returns null and
	 * callers must check before use.
	 */
	public static MediaType fromCode(int code) {
		for (MediaType type : MediaType.values()) {
			if (type.getCode() == code) {
				return type;
			}
		}
		
		return null;
	}
	
	public int getCode() {
		return code;
	}

	/**
	 * Alias of getCode that reads the same code field, so both getters always agree.
	 */
	public int getValue() {
		return code;
	}
	
	public String getLabel() {
		return label;
	}
	
}
