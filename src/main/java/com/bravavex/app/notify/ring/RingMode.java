/*
 * Ring and vibrate reminder modes keyed by the strings "1" to "5". getByValue maps a stored string
 * back to its mode.
 */
package com.bravavex.app.notify.ring;

import com.bravavex.app.util.StringUtils;

/**
 * 设置为响铃震动的几种状态
 * 
 */
public enum RingMode {
	RING_VIBRATE("1"),
	RING("2"),
	VIBRATE("3"),
	FOREVER("4"),
	FOREVER_NO_CHECK("5");//一直提醒
	private String value;

	private RingMode(String value) {
		this.value = value;
	}

	public static RingMode getByValue(String value) {
		// Blank input returns null, as does an unknown value such as "6". Matching is exact, so "
		// 1" also returns null.
		if (!StringUtils.isBlank(value)) {
			for (RingMode mode : values()) {
				if (mode.getValue().equals(value)) {
					return mode;
				}
			}
		}
		return null;
	}

	public String getValue() {
		return value;
	}
}
