/*
 * Encodes a like toggle, where 0 cancels an existing like and 1 adds one.
 */
package com.bravavex.app.constant.post;

/**
 * 点赞动作
 */
public enum PraiseAction {

	/** 取消 */
	CANCEL(0),
	
	/** 点赞 */
	PRAISE(1);
	
	private int value;
	
	private PraiseAction(int value) {
		this.value = value;
	}
	
	public int getValue() {
		return value;
	}
}
