package com.bravavex.app.util;

/**
 * 复制POI的属性 (用 {@link BeanUtil})
 */
public class PoiInfoCopier {

	/** source的属性复制到target */
	public static void copy(Object source, Object target) throws Exception {
		BeanUtil.copyProperties(source, target);
	}
}
