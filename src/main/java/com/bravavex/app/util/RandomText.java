package com.bravavex.app.util;

public class RandomText {
	/**
	 * Returns exactly what StringUtils.randomUuid returns, unchanged.
	 */
	public static String randomUuid() {
		return StringUtils.randomUuid();
	}

	/*
	 * Other names and argument lists that callers use for the methods above.
	 */
	public static String getRandomId() { return randomUuid(); }
}
