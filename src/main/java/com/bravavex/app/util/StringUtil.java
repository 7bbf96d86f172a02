/*
 * String helpers on top of StringUtils: empty checks under two names, null-tolerant replacement,
 * random alphanumeric text and a keyboard trigger.
 */
package com.bravavex.app.util;

import java.util.Random;

import android.content.Context;

/**
 * 字符串工具 (同 {@link StringUtils})
 */
public class StringUtil extends StringUtils {

	/**
	 * 62 characters: 26 lower case, 26 upper case and 10 digits.
	 */
	private static final String RANDOM_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

	public static boolean hasEmpty(String... strs) {
		return isAnyEmpty(strs);
	}

	public static boolean containsEmpty(String... strs) {
		return isAnyEmpty(strs);
	}

	public static String replace(String str, String target, String replacement) {
		// A null input returns null instead of throwing.
		return str == null ? null : str.replace(target, replacement);
	}

	/** 指定长度的随机字母数字串 */
	public static String randomString(int length) {
		Random random = new Random();
		// A negative length makes this constructor throw NegativeArraySizeException. A zero length
		// skips the loop and returns "".
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			// nextInt(62) gives an index from 0 to 61, so an index of 26 appends 'A'.
			sb.append(RANDOM_CHARS.charAt(random.nextInt(RANDOM_CHARS.length())));
		}
		return sb.toString();
	}

	/** 唤起键盘 */
	public static void showSoftInput(Context context) {
		toggleKeyboard(context);
	}
}
