package com.bravavex.app.util;

/**
 * 判空 (同 {@link CollectionUtils})
 */
public class EmptyUtil extends CollectionUtils {
}
