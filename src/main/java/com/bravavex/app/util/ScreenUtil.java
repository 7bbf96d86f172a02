package com.bravavex.app.util;

/**
 * 屏幕与设备信息 (同 {@link AndroidUtil})
 */
public class ScreenUtil extends AndroidUtil {
}
