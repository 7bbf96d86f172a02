/*
 * Encodes a valid or invalid flag with VALID as 1 and INVALID as 0, so ordinal() does not match
 * getValue().
 */
package com.bravavex.app.constant.post;

/**
 * 有效无效
 */
public enum Validity {

	/** 有效 */
	VALID(1),
	
	/** 无效 */
	INVALID(0),
	
	;
	
	private int value;
	
	private Validity(int value) {
		this.value = value;
	}
	
	public int getValue() {
		return value;
	}
	
}
