/*
 * Maps a post's evaluation state (not evaluated, good or bad) to the stored integer codes 0, 1 and
 * 2.
 */
package com.bravavex.app.constant.post;

/**
 * 评价
 */
public enum Evaluation {

	/** 未评价 */
	NO (0),

	/** 好 */
	GOOD(1),

	/** 差 */
	BAD (2);
	
	private int value;
	
	private Evaluation(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
