package com.bravavex.app.util;

/**
 * 列表判断 (同 {@link CollectionUtils})
 */
public class ListUtil extends CollectionUtils {

	/** 任一参数为空 */
	public static boolean a(Object... objs) {
		return isEmpty(objs);
	}

	/** 文本是否匹配正则 */
	public static boolean a(String regex, String text) {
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
