/*
 * Fetches one image for a LoadTask and wraps it in a SoftReference, so the shared map never keeps
 * the bitmap strongly reachable. LoadTask wraps this callable in a FutureTask and runs it.
 */
package com.bravavex.app.util.image;

import android.graphics.Bitmap;

import com.bravavex.app.api.ResourceType;
import com.bravavex.app.image.ImageRequest;
import com.bravavex.app.util.FileUtil;
import com.bravavex.app.util.LogUtil;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * 图片解析内部类
 * 
 *
 */
class DecodeCallable implements Callable<SoftReference<Bitmap>> {

	LoadTask task;
	
	DecodeCallable(LoadTask task) {
		this.task = task;
	}

	public SoftReference<Bitmap> decode() {
		try{
			Map<String, String> params = new HashMap<String, String>();
			// The size type's value is passed as the imageType parameter, converted to a string by
			// concatenation; mall images skip this and use the task URL as is.
			params.put("imageType", task.config.getValue() + "");
			//生成图片URL
			String imageUrl =ResourceType.IMAGE_MALL.equals(task.imageType)?task.url:
				FileUtil.getFileUrl(task.imageType, task.url, params);
			//生成图片请求器
			ImageRequest request = ImageRequest.create(task.context, imageUrl,task.imageType);
			//发送图片请求
			Bitmap bitmap = request.getBitmap();
			// A null bitmap or any exception yields null, which LoadTask treats as a failed load
			// and removes from the map.
			if (bitmap != null) {
				return new SoftReference<Bitmap>(bitmap);
			}
		}catch(Exception e){
			LogUtil.logError(AsyncSmallImageLoader.class.getSimpleName(), "", e);
		}
		return null;
	}

	@Override
	public SoftReference<Bitmap> call() {
		return decode();
	}

}
