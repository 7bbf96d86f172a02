package com.bravavex.app.util.cache;

import com.bravavex.app.util.image.ImageLoadCallback;

/**
 * 图片加载回调 (同 {@link ImageLoadCallback})
 */
public interface ImageLoadListener extends ImageLoadCallback {
}
