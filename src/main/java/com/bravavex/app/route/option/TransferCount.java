/*
 * Allowed transfer counts, where each code equals the number of transfers, from 0 to 2. getCode
 * and getValue agree.
 */
package com.bravavex.app.route.option;

/**
 * 换乘次数
 * 
 */
public enum TransferCount {
	/** 公交直达 */
	NONSTOP(0), 
	/** 可换乘一次 */
	TRAN_ONE(1),
	/** 可换乘两次 */
	TRAN_TWO(2);

	private int code;

	private TransferCount(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	public int getValue() {
		return code;
	}
}
