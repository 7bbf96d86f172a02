/*
 * Runs on the loader's pool to load one image and deliver it. For head images it registers a
 * FutureTask in the shared map with putIfAbsent, so only the first task for a key fetches and
 * later tasks block on that same future. Only a non-null bitmap is posted to the handler, so the
 * callback never sees null from here.
 */
package com.bravavex.app.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.bravavex.app.result.SizeType;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.util.LogUtil;

import java.lang.ref.SoftReference;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * 异步图片载内部消息类
 * 
 *
 */
class LoadTask implements Runnable{

	AsyncSmallImageLoader loader;
	String url;
	private Handler handler;
	private int position;
	ResourceType imageType;
	SizeType config;
	Context context;
	
	public LoadTask(AsyncSmallImageLoader loader,Context context,String url,Handler handler, ResourceType imageType, SizeType config,int position) {
		this.loader=loader;
		this.url=url;
		this.handler=handler;
		this.imageType=imageType;
		this.config=config;
		this.context=context;
		this.position=position;
	}
	
	private void sendBitmap(Bitmap bitmap,int position) {
		// what is 0, obj is the bitmap and arg1 is the list position, which ImageLoadHandler
		// unpacks on its own thread.
		Message msg=handler.obtainMessage(0, bitmap);
		msg.arg1=position;
		handler.sendMessage(msg);
	}

	@Override
	public void run() {

		Bitmap bitmap = null;
		SoftReference<Bitmap> bmpref = null;

		String key=url;

		Callable<SoftReference<Bitmap>> decoder = new DecodeCallable(this);

		FutureTask<SoftReference<Bitmap>> future = new FutureTask<SoftReference<Bitmap>>(decoder);

		Future<SoftReference<Bitmap>> curFuture = null;
		if(ResourceType.IMAGE_HEAD.equals(this.imageType)){
			curFuture = loader.application.pendingBitmapLoads.putIfAbsent(key,future);
		}else if(ResourceType.IMAGE_POST.equals(this.imageType)){
		}

		// Other image types skip the map, so curFuture is still null here and every request
		// decodes anew.
		if (curFuture == null) {
			curFuture = future;
			// Decodes synchronously on this pool thread, so the get() below returns at once.
			future.run();
		}

		try {
			bmpref = curFuture.get();
			if (bmpref != null) {
				bitmap = bmpref.get();
			} else {
				if(ResourceType.IMAGE_HEAD.equals(this.imageType)){
					// Removes only this task's own future; a shared future owned by another task
					// is left for that task to clear.
					loader.application.pendingBitmapLoads.remove(key, future);
				}else if(ResourceType.IMAGE_POST.equals(this.imageType)){
				}
			}
		} catch (Exception e) {
			if(ResourceType.IMAGE_HEAD.equals(this.imageType)){
				loader.application.pendingBitmapLoads.remove(key, future);
			}else if(ResourceType.IMAGE_POST.equals(this.imageType)){
			}
			LogUtil.logError(AsyncSmallImageLoader.class.getSimpleName(), "", e);
		}
		
		if(bitmap!= null){
			sendBitmap(bitmap,position);
		}
	}
	
}
