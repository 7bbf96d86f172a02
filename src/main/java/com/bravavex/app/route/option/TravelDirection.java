/*
 * Travel directions as integer codes: GO is 1, BACK is 2 and SINGLE is 3.
 */
package com.bravavex.app.route.option;

/**
 * 方向
 * 
 */
public enum TravelDirection {
	/** 正向 */
	GO(1), 
	/** 反向 */
	BACK(2), 
	/** 单一线路 */
	SINGLE(3);

	private int code;

	private TravelDirection(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
