/*
 * Loads small images off the UI thread. loadBitmap first looks in the application's shared
 * pendingBitmapLoads map for a finished load and returns its bitmap at once; otherwise it may
 * queue a LoadTask on a fixed pool. The task fetches the image and posts the bitmap through an
 * ImageLoadHandler to the caller's callback. Bitmaps sit behind soft references, so an entry whose
 * bitmap was reclaimed is removed and loaded again later.
 */
package com.bravavex.app.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.ImageView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

import java.lang.ref.SoftReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 异步小图片加载工具类
 * 
 *
 */
public class AsyncSmallImageLoader {
	
	BaseApplication application;
	private ExecutorService executor;
	
	private static final String dataDirectory = Environment.getDataDirectory().getAbsolutePath();
	
	/**
	 * 构造方法
	 * 
	 * @param application
	 */
	public AsyncSmallImageLoader(BaseApplication application){
		// The pool size is the core count plus three, e.g. seven threads on a four-core device.
		executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() + 3);
		this.application=application;
	}
	
	/**
	 * 加载图片
	 * 
	 * @param context
	 * @param position
	 * @param imageView
	 * @param key
	 * @param imageType
	 * @param imageSize
	 * @param imageLoadCallback
	 * @param reload
	 * @return
	 */
	public Bitmap loadBitmap(Context context,int position,ImageView imageView,String key, ResourceType imageType, SizeType imageSize, ImageLoadCallback imageLoadCallback,boolean reload){
		
		// An empty key returns null without scheduling work or calling the callback.
		if(StringUtils.isEmpty(key)){
			return null;
		}
			
		// The handler is created on the calling thread and binds to its Looper, so this must be
		// called on a thread that has one, such as the main thread; the callback then runs there.
		ImageLoadHandler handler=new ImageLoadHandler(this,imageLoadCallback,imageView,key);
		
		if (imageView!=null) {
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		
		SoftReference<Bitmap> currentSoft=null;
		Future<SoftReference<Bitmap>> bitmapFuture=null;
		// Only head images are looked up in the shared map; for other types no cached future is
		// found, so the call falls through to a new load.
		if(ResourceType.IMAGE_HEAD.equals(imageType)){
			
			bitmapFuture=application.pendingBitmapLoads.get(key);
			
		}else if(ResourceType.IMAGE_POST.equals(imageType)){

		}

		try {
			// An unfinished future is not waited on here: the caller gets null and, with reload, a
			// new task that joins the pending load for the same key.
			if (bitmapFuture != null && bitmapFuture.isDone()) {
				currentSoft = bitmapFuture.get();
				if (currentSoft != null) {
					Bitmap bitmap = currentSoft.get();
					if (bitmap != null) {
						return bitmap;
					}
				}
				// A finished load whose result is null, or whose bitmap was reclaimed, is dropped;
				// remove(key, future) only drops it while the map still holds this very future.
				if(ResourceType.IMAGE_HEAD.equals(imageType)){
					application.pendingBitmapLoads.remove(key,bitmapFuture);
				}else if(ResourceType.IMAGE_POST.equals(imageType)){
					application.avatarBitmapCache.remove(key,bitmapFuture);
				}
			}
		} catch (Exception e) {
			LogUtil.logError(AsyncSmallImageLoader.class.getSimpleName(), "", e);
		}
		
		//是否下载图片
		if (!reload) {
			// With reload false, the call only reads the cache and never downloads.
			return null;
		}
		
		// The image arrives later through the handler, so a call that starts a load returns null.
		executor.execute(new LoadTask(this,context,key,handler,imageType,imageSize,position));
		
		return null;
		
	}
	
	/**
	 * 从缓存中获取图片
	 * 
	 * @param bitmapUrl
	 * @return
	 */
	public Bitmap getCachedBitmap(String bitmapUrl){
		
		Bitmap cachedBitmap = null;
		
		String key=bitmapUrl;
		
		// Reads the shared map under the URL key regardless of image type and never starts a load;
		// a missing or unfinished future yields null.
		Future<SoftReference<Bitmap>> oldFuture = application.pendingBitmapLoads.get(key);
		
		if(oldFuture == null){
			return cachedBitmap;
		}else{
			try {
				if (oldFuture.isDone()) {
					SoftReference<Bitmap> oldSoft = oldFuture.get();
					if (oldSoft != null) {
						cachedBitmap = oldSoft.get();
						if (cachedBitmap != null) {
							return cachedBitmap;
						}
					}
					// Drops a finished entry whose result is gone, so the next LoadTask for this
					// key can register a fresh one.
					application.pendingBitmapLoads.remove(key,oldFuture);
				}
			}catch(Exception e){
				LogUtil.logError(AsyncSmallImageLoader.class.getSimpleName(), "", e);
			}
		}
		
		return cachedBitmap;
		
	}
	
	/**
	 * 释放资源
	 */
	public void detach(){
		// loadBitmap, getCachedBitmap and queued LoadTask instances reach the shared map through
		// this field, so detach belongs after they are done.
		this.application=null;
	}
	
	/** 图片加载回调，得到图片、其key与ImageView */
	public static abstract class ImageCallback implements ImageLoadCallback {

		/**
		 * Subclasses implement this three-argument form; imageLoad forwards to it and drops the
		 * position.
		 */
		public abstract void imageLoaded(Bitmap imageBitmap, Object key, ImageView imageView);

		@Override
		public void imageLoad(ImageView imageView, Bitmap bitmap, String key, int position) {
			imageLoaded(bitmap, key, imageView);
		}
	}
	/**
	 * Same as loadBitmap with identical arguments.
	 */
	public Bitmap loadImage(Context context,int position,ImageView imageView,String key, ResourceType imageType, SizeType imageSize, ImageLoadCallback imageLoadCallback,boolean reload){
		return loadBitmap(context, position, imageView, key, imageType, imageSize, imageLoadCallback, reload);
	}

}
