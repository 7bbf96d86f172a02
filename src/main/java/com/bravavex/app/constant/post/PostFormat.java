/*
 * Maps the post formats text and audio to integer values 1 and 2.
 */
package com.bravavex.app.constant.post;

public enum PostFormat {

	/** 文本 */
	TEXT(1),
	/** 语音 */
	AUDIO(2);
	
	private int value;
	
	private PostFormat(int value) {
		this.value = value;
	}
	
	public int getValue() {
		return value;
	}
	
}
