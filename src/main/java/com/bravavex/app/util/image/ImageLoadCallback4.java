package com.bravavex.app.util.image;

/**
 * 图片加载回调 (同 {@link ImageLoadCallback})
 */
public interface ImageLoadCallback4 extends ImageLoadCallback {
}
