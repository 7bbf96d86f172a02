/*
 * Whether a reminder has been set, as integer codes: NOT_SET is 0 and HAS_SET is 1.
 */
package com.bravavex.app.notify.ring;

/**
 * 设置的文字提醒状态
 */
public enum RingSetting {
	NOT_SET(0),
	HAS_SET(1);
	private int code;
	
	private RingSetting(int code){
		this.code = code;
	}
	
	public int getCode() {
		return code;
	}
}
