/*
 * Owns the single shared hardware Camera and runs one capture cycle: openCamera, then
 * startPreview, then takePicture, then releaseCamera. openCamera stores the listener and opens the
 * device. startPreview configures parameters and starts the preview on a surface. takePicture
 * hands the JPEG result to JpegPictureCallback, which stops the preview, saves the image through
 * saveBitmap and reports back to the listener. The public camera and previewing fields are shared
 * with those callback classes, which read and write them directly.
 */
package com.bravavex.app.service.camera;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.view.SurfaceHolder;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.service.camera.settings.CameraParamsHelper;
import com.bravavex.app.util.FileUtil;
import com.bravavex.app.util.LocationImageUtil;
import com.bravavex.app.util.LogUtil;

import java.io.IOException;
import java.util.List;

/**
 * 描述：拍照接口
 */
public class CameraInterface {
	static final String TAG = "CameraInterface";
	/**
	 * Lazily created singleton, so every caller shares the same camera, preview flag and listener.
	 */
	static private CameraInterface instance = null;
	/**
	 * Holds the last parameters read from the camera. It is re-read after setParameters so the
	 * values logged are the ones the device accepted.
	 */
	private Parameters parameters=null;  
    /**
     * True only between a successful startPreview and either the JPEG callback or releaseCamera.
     * takePicture does nothing while this is false.
     */
    public boolean previewing=false;
    /**
     * Set by takePicture and used by saveBitmap, so saving works only after a takePicture call.
     */
    private BaseApplication application;
    private float ratio = -1;
    
   	public Camera camera;
   	
	/**
	 * Listener given to openCamera; JpegPictureCallback reads it to deliver the captured picture.
	 */
	CameraEventListener callback;
	
	private CameraInterface() {
		
	}

	synchronized static public CameraInterface getInstance() {
		if (null == instance) {
			instance = new CameraInterface();
		}
		
		return instance;
	}
	
	/**
	 * These callbacks are created with the instance and hold a reference back to it.
	 */
	Camera.ShutterCallback shutterCallback = new CameraShutterCallback(this);
	
	Camera.PictureCallback rawCallback = new RawPictureCallback(this);
	
	Camera.PictureCallback jpegCallback = new JpegPictureCallback(this);
	
	//获取图片保存路径
	String saveBitmap(Bitmap b) {
		// Saves the bitmap under a new post-image path and returns that path, or "" when
		// LocationImageUtil reports anything but SUCCESS. Callers test for a blank result.
		String path = FileUtil.newPostImagePath();
		
		ResultCode result = LocationImageUtil.saveBitmap(path, b, application);
		
		if(!result.equals(ResultCode.SUCCESS)) {
			return "";
		}
		
		return path;
	}
	
	public void startPreview(SurfaceHolder mSurfaceHolder,float screenProp) {
		LogUtil.logInfo(TAG, "doStartPreview ===> isPreviewing:"+previewing+",mCamera:"+camera);
		// Stops a running preview first, so calling startPreview again reconfigures the camera
		// without releasing it. If camera is null, nothing else happens.
		if(previewing) {
			camera.stopPreview();
		}
		if(null != camera) {
			parameters = camera.getParameters();
	        
			parameters.setPictureFormat(PixelFormat.JPEG);    //设置拍照后存储的图片格式
	
			CameraParamsHelper.getInstance().prepareParameters(parameters);
			CameraParamsHelper.getInstance().checkParameters(parameters);
			
			List<Size> pictureSizes = parameters.getSupportedPictureSizes();
            // Picture and preview sizes are chosen separately from the device's supported lists,
            // using the same screen proportion.
            Size pictureSize = CameraParamsHelper.getInstance().findPictureSize(pictureSizes,
                    screenProp,800);
            parameters.setPictureSize(pictureSize.width, pictureSize.height);
            
            List<Size> previewSizes = parameters.getSupportedPreviewSizes();
            Size previewSize = CameraParamsHelper.getInstance().findPreviewSize(previewSizes,
                    screenProp, 800);
            parameters.setPreviewSize(previewSize.width, previewSize.height);
            
	    	// The preview is shown turned 90 degrees. JpegPictureCallback turns the saved JPEG by
	    	// the same 90 degrees so both match.
	    	camera.setDisplayOrientation(90);
	        
	        CameraParamsHelper.getInstance().reviewParameters(parameters);
	        
	        List<String> supportedFocusModes = parameters.getSupportedFocusModes(); 
	        // Continuous-video focus is used only if the device lists it; otherwise the focus mode
	        // chosen earlier is left in place.
	        if(supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
	        	parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
	        }
	         
	        camera.setParameters(parameters);
			
	        //启动预览
	        try {
				camera.setPreviewDisplay(mSurfaceHolder);
				camera.startPreview();
				LogUtil.logInfo(TAG, "doStartPreview ===> 启动预览...");
			} catch (IOException e) {
				LogUtil.logError(TAG, "", e);
			}
	        previewing = true;
	        this.ratio = screenProp;
	
	        
	        // Re-reads the parameters so the log shows the preview size the device actually
	        // applied.
	        parameters = camera.getParameters();
	        Size previewsize = parameters.getPreviewSize();
	        LogUtil.logInfo(TAG, "doStartPreview  ===> 最终设置:PreviewSize--With = " + previewsize.width+ "Height = " + previewsize.height);	
		}
	}
	
	public void takePicture(BaseApplication application) {
		try {
			this.application = application;
			
			if(previewing && null != camera){
				// The raw slot is passed as null, so only the shutter and JPEG callbacks fire for
				// this capture.
				camera.takePicture(shutterCallback, null, jpegCallback);
			}
		} catch(Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
    public void openCamera(CameraEventListener callback){  
    	this.callback = callback;
    	
    	LogUtil.logInfo(TAG, "doOpenCamera  ===>  Camera open....");
        // Camera.open() opens the default back-facing camera and may return null or throw. The
        // listener is notified right after it returns.
        camera = Camera.open();
        LogUtil.logInfo(TAG, "doOpenCamera  ===>  Camera open over....");
        
        callback.cameraHasOpened();
    }
    
   
    public void releaseCamera(){  
    	if(null != camera) {
	         // Clears any preview callback and stops the preview before release. It resets
	         // previewing and ratio so a later startPreview begins from a clean state.
	         camera.setPreviewCallback(null);  
	         camera.stopPreview();  
	         previewing = false;  
	         ratio = -1;
	         camera.release();  
	         camera  = null;  
    	}
    }

}
