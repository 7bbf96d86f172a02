/*
 * Read-state filter keyed by the strings "0" to "2". getByValue returns the matching constant, or
 * null for blank or unrecognised input.
 */
package com.bravavex.app.setting.flag;

import com.bravavex.app.util.StringUtils;

public enum ReadState {
	NOT("0"), END("1"), ALL("2");
	private String value;

	private ReadState(String value) {
		this.value = value;
	}

	public static ReadState getByValue(String value) {
		if (!StringUtils.isBlank(value)) {
			for (ReadState state : values()) {
				if (state.getValue().equals(value)) {
					return state;
				}
			}
		}
		return null;
	}

	public String getValue() {
		return value;
	}
}
