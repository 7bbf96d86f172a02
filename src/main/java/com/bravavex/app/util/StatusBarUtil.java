package com.bravavex.app.util;

/**
 * 状态栏 (同 {@link AndroidUtil})
 */
public class StatusBarUtil extends AndroidUtil {
}
