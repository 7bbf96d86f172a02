package com.bravavex.app.util;

/**
 * 图片保存与上传 (同 {@link ImageUtil})
 */
public class ImageUploadUtil extends ImageUtil {
}
