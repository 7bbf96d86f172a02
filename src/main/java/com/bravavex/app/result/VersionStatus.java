/*
 * Reports the outcome of a version check as 0 for an unknown version, 1 for latest, 2 for an
 * available update and 3 for a forced update.
 */
package com.bravavex.app.result;

/**
 * 版本检查状态
 */
public enum VersionStatus {

	/** 未知的版本 */
	NOT_EXIST(0),
	/** 最新版本 */
	LATEST(1),
	/** 升级 */
	UPDATE(2),
	/** 强制升级 */
	FORCE_UPDATE(3);
	
	private int value;
	
	private VersionStatus(int value) {
		this.value = value;
	}
	
	public int getValue() {
		return value;
	}
}
