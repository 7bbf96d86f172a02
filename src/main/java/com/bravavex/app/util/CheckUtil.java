package com.bravavex.app.util;

/**
 * 判断工具 (同 {@link CollectionUtils})
 */
public class CheckUtil extends CollectionUtils {
}
