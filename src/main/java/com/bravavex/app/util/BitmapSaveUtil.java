package com.bravavex.app.util;

import android.graphics.Bitmap;

import com.bravavex.app.BaseApplication;

/**
 * 本地图片的保存、读取与删除 (同 {@link LocationImageUtil})
 */
public class BitmapSaveUtil extends LocationImageUtil {

	public static Bitmap loadBitmap(String filepath, BaseApplication application) {
		return getBitmap(filepath, application);
	}

	public static void deleteFile(String filepath, BaseApplication application) {
		removeBitmap(filepath, application);
	}
}
