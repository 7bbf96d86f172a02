/*
 * Publishes a help order in the background and hands the server's returned order, or null, to the
 * listener. When the order has both an image id and a photo path, a logo is drawn onto the
 * activity's static source bitmap first. That image is then cached, saved, uploaded and tagged
 * before the order is sent. A failed upload returns null without publishing. Any exception also
 * ends in null.
 */
package com.bravavex.app.task.release;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.domain.releasehelp.ReleaseOrder;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.photo.ImageService;
import com.bravavex.app.net.server.releasehelp.ReleaseOrderServer;
import com.bravavex.app.ui.release.ReleaseHelpActivity;
import com.bravavex.app.util.DrawLogoUtil;
import com.bravavex.app.util.ImageUtil;
import com.bravavex.app.util.LocationImageUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

public class ReleaseHelpPublishTask extends AsyncTask<Void, Integer, ReleaseOrder> {
	
	/**
	 * Used as the log tag for errors in publish.
	 */
	private final String tag = "ReleaseHelpPublishTask";
	
	private ReleaseOrderServer publishService;
	
	private ResultListener<ReleaseOrder> callback;
	
	private BaseApplication app;
	
	private ReleaseOrder order;
	
	private ReleaseHelpActivity activity;
	
	//图片服务
	private ImageService imageService;
	
	/**
	 * The photo path and image id are copied from the order at the start of each publish.
	 */
	private String photoPath = null;
	
	//照片ID
	private String imageId = null;
	
	//构造函数
	public ReleaseHelpPublishTask(BaseApplication app, ReleaseHelpActivity activity, ReleaseOrder order, ResultListener<ReleaseOrder> callback) {
		this.app = app;
		this.activity = activity;
		this.order = order;
		this.callback = callback;
		this.imageService = new ImageService(activity);
	}
	
	protected ReleaseOrder publish(Void... params) {
		this.imageId = order.getImageId();
		
		this.photoPath = order.getPhotoLocationPath();
		
		ReleaseOrder result = null;
		
		try {
			//当图片图像ID及图片路径存在时才进行上传图片
			if (!StringUtils.isAnyEmpty(imageId, photoPath)) {	
				//给照片加上标识Logo
				Bitmap logoBitmap = DrawLogoUtil.drawLogo(ReleaseHelpActivity.sourcePhotoBitmap, null, app.getUserInfo().getNickName(), "\u8f66\u5230\u54ea", "");
				
				//保存上传的照片到file缓存
				LocationImageUtil.saveBitmap(photoPath, logoBitmap, app);
				
				//保存图片
				ImageUtil.saveImage(app, activity, imageId, logoBitmap, ResourceType.IMAGE_TASK, SizeType.BIG);
				
				//上传图片到图片服务器
				boolean uploadSuccess = imageService.uploadImage(app.getUserInfo().getUserId(), imageId, logoBitmap, ResourceType.IMAGE_TASK, null);
				
				//删除缓存
				LocationImageUtil.removeBitmap(photoPath, app);
				
				//上传照片失败
				if (!uploadSuccess) {
					return null;
				}
				
				//标签数据
				String tagData = order.getPhotoTagsData();
				
				// Tags are saved only when the order has tag data. A missing current city sends a
				// null city code.
				if (!StringUtils.isBlank(tagData)) {
					Long currCityCode = null;
					
					if (app.currentCity != null) {
						currCityCode = app.currentCity.getCode();
					}
					
					imageService.saveTags(app.getUserInfo().getUserId(), imageId, tagData, currCityCode);
				}
			}
			
			publishService = new ReleaseOrderServer(activity);
			
			// The task result is whatever order publishOrder returns, not the input object.
			result = publishService.publishOrder(order);
			
			return result;
		} catch (Exception e) {
			LogUtil.logError(tag, "", e);
		}
		
		return null;
	}

	protected void deliverResult(ReleaseOrder result) {
		super.onPostExecute(result);

		// The listener receives the published order, or null on failure, in the third argument,
		// with zeros for the first two.
		callback.onResult(0, 0, result);
	}
	
	@Override
	protected ReleaseOrder doInBackground(Void... params) {
		return publish(params);
	}

	@Override
	protected void onPostExecute(ReleaseOrder result) {
		deliverResult(result);
	}
	
}
