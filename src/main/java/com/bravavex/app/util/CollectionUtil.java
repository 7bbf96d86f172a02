package com.bravavex.app.util;

/**
 * 集合判断 (同 {@link CollectionUtils})
 */
public class CollectionUtil extends CollectionUtils {

	/** 适配器或数据为空 */
	public static boolean isAdapterEmpty(Object adapter, Object data) {
		return isEmpty(adapter, data);
	}
}
