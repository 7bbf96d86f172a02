package com.bravavex.app.util;

/**
 * 存储与通用工具 (同 {@link CommonUtil})
 */
public class SdCardUtils extends CommonUtil {
}
