/*
 * Two size choices, coded 0 for small and 1 for big.
 */
package com.bravavex.app.result;

/**
 * 尺寸类型
 */
public enum SizeType {

	/** 小16X16 */
	SMALL(0),
	/** 大144X144 */
	BIG(1);
	
	private int value;
	
	private SizeType(int value) {
		this.value = value;
	}
	
	public int getValue() {
		return this.value;
	}
}
