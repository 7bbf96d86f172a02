package com.bravavex.app.util;

/**
 * 文字工具 (同 {@link StringUtils})
 */
public class TextViewUtil extends StringUtils {
}
