package com.bravavex.app.util;

/**
 * 列表判断 (同 {@link CollectionUtils})
 */
public class ListUtil extends CollectionUtils {

	/** 文本是否匹配正则 */
	public static boolean matches(String regex, String text) {
		return text != null && text.matches(regex);
	}

	public static boolean containsEmpty(Object... objs) {
		return isEmpty(objs);
	}

	/** 文本长度不超过max */
	public static boolean isWithinLength(String text, int max) {
		return text != null && text.length() <= max;
	}
}
