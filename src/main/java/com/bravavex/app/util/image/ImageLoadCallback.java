/*
 * Callback that receives the target view, the loaded bitmap, its key and its list position.
 */
package com.bravavex.app.util.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 图片加载回调接口
 * 
 *
 */
public interface ImageLoadCallback {
	
	public void imageLoad(ImageView imageView,Bitmap bitmap, String key,int position);

}
