package com.bravavex.app.util;

public class RandomText {
	/**
	 * Returns exactly what StringUtils.randomUuid returns, unchanged.
	 */
	public static String randomUuid() {
		return StringUtils.randomUuid();
	}
}
