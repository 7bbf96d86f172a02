package com.bravavex.app.service.camera.preview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.bravavex.app.service.camera.CameraInterface;

/**
 * 相机预览SurfaceView实现类
 */
public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	/**
	 * 上下文对象变量
	 */
	Context context;
	
	/**
	 * 相机缓存数据
	 */
	SurfaceHolder surfaceHolder;

	/**
	 * 方法描述：构造
	 * @param context：上下文对象
	 * @param attrs：属性集
	 */
	public CameraSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
		
		//1.0 获取相机缓存数据
		this.surfaceHolder = getHolder();
		
		//2.0 设置缓存数据为透明
		this.surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
		
		//2.1 Sets the type of this surface, SURFACE_TYPE_PUSH_BUFFERS
		this.surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		
		//2.2 添加相机缓存数据回调监听对象
		this.surfaceHolder.addCallback(this);
	}

	/**
	 * 方法描述：获取当前相机缓存数据
	 * @return
	 */
	public SurfaceHolder getSurfaceHolder() {
		return surfaceHolder;
	}

	/** 
	 * 方法描述：相机缓存数据变更时回调
	 * @param holder
	 * @param format
	 * @param width
	 * @param height 
	 * @see android.view.SurfaceHolder.Callback#surfaceChanged(android.view.SurfaceHolder, int, int, int)
	 */
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		Log.i("CameraSurfaceView", "surfaceChanged...");
		CameraInterface.getInstance().startPreview(holder, -1.0F);
	}

	/** 
	 * 方法描述：相机缓存数据创建时回调
	 * @param holder
	 * @see android.view.SurfaceHolder.Callback#surfaceCreated(android.view.SurfaceHolder)
	 */
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.i("CameraSurfaceView", "surfaceCreated...");
		CameraInterface.getInstance().startPreview(holder, -1.0F);
	}

	/** 
	 * 方法描述：相机缓存数据销毁时回调
	 * @param holder 
	 * @see android.view.SurfaceHolder.Callback#surfaceDestroyed(android.view.SurfaceHolder)
	 */
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.i("CameraSurfaceView", "surfaceDestroyed...");
		
		//1.0 释放相机对象
		CameraInterface.getInstance().releaseCamera();
	}

}
