/*
 * Pairs the hidden and shown states with the values 0 and 1.
 */
package com.bravavex.app.result;

public enum Visibility {

	/** 隐藏 */
	HIDDEN(0),
	/** 显示 */
	SHOW(1);
	
	private int value;
	
	private Visibility(int value) {
		this.value = value;
	}
}
