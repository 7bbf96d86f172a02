/*
 * Prepares window screenshots for one activity. At construction it records the status-bar height
 * and the screen size, and it creates the folder where images are saved. Those values are read
 * directly by CaptureTask. Calling capture starts a CaptureTask on the shared executor, and the
 * task calls back into captureBitmap and recycleBitmap.
 */
package com.bravavex.app.service.camera;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.listener.ActionCallback;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.util.FileUtil;
import com.bravavex.app.util.LogUtil;

import java.util.Map;

public class ScreenCaptureHelper {
	
	static String TAG = "ScreenCaptureHelp";
	
	//应用在屏幕位置的高度
	int statusBarHeight;
	
	private BaseActivity activity;
	BaseApplication application;
	
	//截屏的图片存储文件夹
	String saveDirectory = "";
	
	//屏幕的宽度和高度
	int screenWidth;
	
	int screenHeight;
	
	//结果事件监听
	ActionCallback listener = new NoOpCaptureListener(this);

	public ScreenCaptureHelper(BaseActivity activity, BaseApplication application) {
		this.activity = activity;
		this.application = application;
		
    	Rect frame = new Rect();
    	this.activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
    	statusBarHeight = frame.top;
         
    	DisplayMetrics metric = new DisplayMetrics();
    	this.activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels;
        screenHeight = metric.heightPixels;
        
        saveDirectory = Environment.getExternalStorageDirectory()
				+ ConfigCons.APP_ROOT_FOLDER + ConfigCons.POST_IMAGE_FOLDER;
		// The save folder is created up front, so each capture only has to write a file into it.
		FileUtil.makeDirs(saveDirectory);
	}

	/**
	 * 截取屏幕图片
	 * @return Bitmap
	 */
	final Bitmap captureBitmap() {
		try {
	        View view = this.activity.getWindow().getDecorView();
	        // Draws the whole decor view into a screen-sized ARGB_4444 bitmap. Returns null, after
	        // logging, on any exception or out-of-memory error.
	        Bitmap b = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_4444);
	        Canvas canvas = new Canvas(b);
	        view.draw(canvas);
	        return b;
		} catch(Exception e) {
			LogUtil.logError(TAG, "", e);
		} catch(OutOfMemoryError e) {
			LogUtil.logError(TAG, "", e);
			System.gc();
		}
		
		return null;
	}
	
	/**
	 * Accepts null and already-recycled bitmaps, so callers can call it on any path.
	 */
	void recycleBitmap(Bitmap b) {
		try {
			if(null != b && !b.isRecycled()) {
		    	b.recycle();
			}
		} catch(Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	public void capture(ResultListener<Map<String, Object>> listener) {
		CaptureTask task = new CaptureTask(this, listener);
		// Runs on TaskExecutors.EXECUTOR rather than the default AsyncTask executor.
		task.executeOnExecutor(TaskExecutors.EXECUTOR);
	}
}
