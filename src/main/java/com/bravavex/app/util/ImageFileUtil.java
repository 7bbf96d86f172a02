package com.bravavex.app.util;

/**
 * 本地图片保存 (同 {@link LocationImageUtil})
 */
public class ImageFileUtil extends LocationImageUtil {
}
