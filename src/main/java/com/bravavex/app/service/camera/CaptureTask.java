/*
 * Background job started by ScreenCaptureHelper.capture. Off the UI thread, it grabs the window
 * image, cuts off the status bar, scales the result and saves it as a JPEG named with a random
 * key. Back on the UI thread, it hands the file id, path and bitmap to the listener, or recycles
 * the bitmap and reports failure.
 */
package com.bravavex.app.service.camera;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.AsyncTask;

import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.util.CameraUtil;
import com.bravavex.app.util.FileUtil;
import com.bravavex.app.util.LocationImageUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述 : 执行截屏图片的任务
 */
public class CaptureTask extends AsyncTask<Object, Integer, Boolean> {
	
	final ScreenCaptureHelper helper;
	
	/**
	 * May be null. In that case the result is discarded and the bitmap is recycled.
	 */
	private ResultListener<Map<String, Object>> callback;
	
	private String fileId = null;
	
	private String filePath = null;
	
	private Bitmap bitmap = null;

	public CaptureTask(ScreenCaptureHelper helper, ResultListener callback) {
		this.helper = helper;
		this.callback = callback;
	}
	
	/**
	 * Runs on the background thread. Any exception or OutOfMemoryError is logged and turned into
	 * false.
	 */
	protected Boolean saveScreenshot(Object... params) {
		try {
			//获取截屏图片
			Bitmap bit = helper.captureBitmap();
			
			if(null == bit) {
				return false;
			}
			
			int screenWidth = helper.screenWidth;
			int screenHeight = helper.screenHeight;
			//获取到去除上面状态栏后的屏幕图片
			this.bitmap = Bitmap.createBitmap(screenWidth, screenHeight - helper.statusBarHeight, Bitmap.Config.ARGB_4444);
			Canvas canvas = new Canvas(this.bitmap);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			canvas.drawBitmap(bit, 0,-helper.statusBarHeight, paint);//位图, 图左坐标，图上坐标，画笔
			
			// The full-screen capture is recycled as soon as it has been copied, leaving only the
			// cropped bitmap in memory.
			helper.recycleBitmap(bit);
			
			// Scaled down to the configured maximum size; a null result counts as failure.
			this.bitmap = CameraUtil.scaleBitmap(this.bitmap, ConfigCons.CAPTURE_SCREEN_PHOTO_MAX_SIZE);
			if(null == this.bitmap) {
				return false;
			}
			
			fileId = FileUtil.createRandomKey();
			// Each capture gets a fresh random key, so files in saveDirectory are not overwritten
			// by later captures.
			filePath = helper.saveDirectory + "/" + fileId + ".jpg";
			LocationImageUtil.saveBitmap(filePath, this.bitmap, helper.application);
			
			return true;
		} catch(Exception e) {
			LogUtil.logError(ScreenCaptureHelper.TAG, "", e);
		} catch(OutOfMemoryError e) {
			LogUtil.logError(ScreenCaptureHelper.TAG, "", e);
		}
		
		return false;
	}
	
	protected void deliverResult(Boolean result) {
		super.onPostExecute(result);
		
		try {
			if(null != callback) {
				// Success requires a true result, a non-empty path and id, and a live bitmap. The
				// listener then gets onResult(0, 1, map) and takes over the bitmap. Otherwise it
				// gets onResult(0, 0, null) after the bitmap is recycled.
				if(result && !StringUtils.isAnyEmpty(new String[]{filePath, fileId}) && null != this.bitmap) {
					Map<String, Object> data = new HashMap<String, Object>();
					data.put("fileId", fileId);
					data.put("filePath", filePath);
					data.put("bitmap", this.bitmap);
					
					this.callback.onResult(0, 1, data);
				}else {
					helper.recycleBitmap(this.bitmap);
					
					System.gc();
					
					this.callback.onResult(0, 0, null);
				}
			}else {
				helper.recycleBitmap(this.bitmap);
				
				System.gc();
			}
		} catch(Exception e) {
			LogUtil.logError(ScreenCaptureHelper.TAG, "", e);
		}
	}
	
	@Override
	protected Boolean doInBackground(Object... params) {
		return saveScreenshot(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		deliverResult(result);
	}
}
