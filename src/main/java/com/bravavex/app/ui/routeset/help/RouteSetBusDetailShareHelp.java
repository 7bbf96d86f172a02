/*
 * Captures the screen and opens a share dialog with the image and a waiting-for-bus message built
 * from the chosen route. screencapShare is the entry point: it checks the network, stores the
 * route and the real-time text, and starts the capture. The capture callback calls share, which
 * builds a ShareInfo and hands it to ShareDialogHelper. The captured bitmap stays in a field until
 * the share dialog reports completion, and is then recycled. Both helpers are created on first use
 * and reused afterwards.
 */
package com.bravavex.app.ui.routeset.help;

import android.graphics.Bitmap;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.domain.post.ShareInfo;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.service.camera.ScreenCaptureHelper;
import com.bravavex.app.service.share.ShareDialogHelper;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.util.EmptyUtil;
import com.bravavex.app.util.FileUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.NetworkUtil;
import com.bravavex.app.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class RouteSetBusDetailShareHelp {

	static String TAG = "RouteSetBusDetailShareHelp";
	
	
	private BaseActivity activity;
	private BaseApplication baseApplication;
	
	
	private ScreenCaptureHelper screenCaptureHelp;   
	private ShareDialogHelper shareCommonHelp;//share 对话框
	
	/**
	 * Held between share and the share-complete callback so the bitmap can be recycled once
	 * sharing ends.
	 */
	Bitmap screenCaptureBitmap = null;
	private RouteDetail currCKRoute;
	
	/**
	 * Real-time bus text that is appended to the share message only when it is not blank.
	 */
	private String rtBusInfo;//实时公交信息
	
	
	public RouteSetBusDetailShareHelp(BaseActivity activity, BaseApplication baseApplication){
		this.activity = activity;
		this.baseApplication = baseApplication;		
	}
	
	private ScreenCaptureHelper getScreenCaptureHelp(){
		if (screenCaptureHelp == null) {
			screenCaptureHelp = new ScreenCaptureHelper(activity, baseApplication);
		}
		return screenCaptureHelp;
	}
	
	private ShareDialogHelper getShareCommonHelp(){
		if (shareCommonHelp == null) {
			shareCommonHelp = new ShareDialogHelper(activity, baseApplication);
		}
		return shareCommonHelp;
	}
	
	private String getString(int resId){
		return activity.getString(resId);
	}
	
	
	/**
	 * 截图
	 */
	private void screencap(){
		LogUtil.logErrorSimple(TAG, "开始截屏....");
		getScreenCaptureHelp().capture(new ResultListener<Map<String, Object>>() {
			@Override
			public void onResult(int requestCode, int resultCode, Map<String, Object> result) {
				// A zero result code or an empty map counts as a failed capture and only shows a
				// toast.
				if(resultCode != 0 && !EmptyUtil.isEmpty(result)){
					share(result);
				} else {
					showTopToast("截图失败!");
				}
			}
		});
	}
	
	/**
	 * 分享
	 * @param result(fileId:图片ID<br>filePath:图片路径<br>)
	 */
	final void share(Map<String, Object> result){
		try {
			// A missing key throws inside the try and ends in the share-failed toast. Present but
			// empty values end in the capture-failed toast instead.
			String imageId = result.get("fileId").toString();
			String imagePath = result.get("filePath").toString();
			String[] params = new String[]{imageId, imagePath};
			
			if (StringUtil.isAnyEmpty(params)) {
				showTopToast("截图失败!");
				return;
			}			
			
			String shareStation = "";
			// Without a current station the station part is empty. For example, route 5 with no
			// station and no real-time text gives 我正在等候【5】路公交车 followed by a space.
			if(currCKRoute.getCurrStation() != null){
				shareStation = "【"+currCKRoute.getCurrStation().getName()+"】"+"公交站";
			}
			
			screenCaptureBitmap = (Bitmap)result.get("bitmap");
			
			String shareText = ""; 
			
			if (!StringUtil.isBlank(rtBusInfo)) {
				shareText = "我正在"+shareStation+"候车,【"+currCKRoute.getName()+"】路公交车 "+rtBusInfo;
			} else {
				shareText = "我正在"+shareStation+"等候【"+currCKRoute.getName()+"】路公交车 ";
			}
			
			Map<String, String> detPram = new HashMap<String, String>();
			// Asks for the big image size when building the URL for the captured file.
			detPram.put("imageType", SizeType.BIG.getValue()+"");
			
			//生成图片地址
			String imageURL = FileUtil.getFileUrl(ResourceType.IMAGE_CAPTURE, imageId, detPram);
			
			ShareInfo shareInfo = new ShareInfo();
			shareInfo.setShareItem(6);
			shareInfo.setImageId(imageId);
			shareInfo.setImagePath(imagePath);
			shareInfo.setImageURL(imageURL);
			shareInfo.setImageBitmap(screenCaptureBitmap);
			shareInfo.setText(shareText);
			shareInfo.setTitle("车到哪实时公交");
			shareInfo.setTextPrefix("我正在使用\"车到哪实时公交\"候车神器,");
			shareInfo.setImageType(ResourceType.IMAGE_CAPTURE);
			shareInfo.setUserId(baseApplication.getUserInfo().getUserId());
			
			getShareCommonHelp().show2(shareInfo, true, new ResultListener<Object>() {
				
				@Override
				public void onResult(int requestCode, int resultCode, Object results) {
					try {
						LogUtil.logError(TAG, "分享完成...");
						// Recycles only once and nulls the field, so a later callback does not
						// touch a recycled bitmap.
						if(screenCaptureBitmap != null && !screenCaptureBitmap.isRecycled()){
							screenCaptureBitmap.recycle();
							screenCaptureBitmap = null;
						}
					} catch (Exception e) {
						LogUtil.logError(TAG, "", e);
					}					
				}
			});
			
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
			showTopToast("分享失败!");
		} catch (OutOfMemoryError e) {
			LogUtil.logError(TAG, "", e);
			showTopToast("分享失败!");
		}
	}
	
	final void showTopToast(String msg){
		activity.showTopToast(msg);
	}
	
	public void screencapShare(RouteDetail currCKRoute, String rtBusInfo){
		// When offline, nothing is stored and no capture starts. A null route is stored but also
		// skips the capture.
		if (!NetworkUtil.isNetworkAvailable(activity)) {
			showTopToast(getString(R.string.common_none_network));
			return;
		}
		
		this.currCKRoute = currCKRoute;
		this.rtBusInfo = rtBusInfo;
		
		if(currCKRoute != null){
			screencap();
		}		
	}
	
}
