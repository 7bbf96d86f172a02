/*
 * Tells a paged list which way to load: newer items, older items, or newer items down to the
 * bottom.
 */
package com.bravavex.app.result;

public enum LoadDirection {

	/** 加载新数据 */
	NEW(1),
	/** 加载旧数据 */
	OLD(2),
	
	/** 加载新数据-到底部 */
	TOBOTTOM(3);
	
	private int value;
	
	private LoadDirection(int value) {
		this.value = value;
	}
	
	public int getValue() {
		return value;
	}
}
