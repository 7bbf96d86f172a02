/*
 * Lock states mapped to integer codes: LOCK is 0 and VALID is 1.
 */
package com.bravavex.app.model.user;

public enum LockState {
	LOCK(0), VALID(1);

	private int code;

	private LockState(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
