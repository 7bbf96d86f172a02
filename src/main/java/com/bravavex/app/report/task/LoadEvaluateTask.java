/*
 * Sends a vehicle evaluation in the background and hands the resulting status integer to an
 * optional listener on the UI thread. If the evaluation has a local image path, the task gives it
 * a new random image id. It then caches, saves, uploads and tags the bitmap before the evaluation
 * itself is sent. If the upload fails, the task stops with ERROR and the evaluation is not sent.
 * Any exception also yields ERROR.
 */
package com.bravavex.app.report.task;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.domain.stat.VehicleEvaluate;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.photo.ImageService;
import com.bravavex.app.server.vehicle.VehicleEvaluateServer;
import com.bravavex.app.util.FileUtil;
import com.bravavex.app.util.ImageUtil;
import com.bravavex.app.util.LocationImageUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

/**
 * 车辆评价异步转发
 */
public class LoadEvaluateTask extends AsyncTask<Void, Integer, Integer> {
	
	private BaseApplication app;
	
	private Context context;
	
	private ImageService imageService;
	
	private VehicleEvaluate evaluate;
	
	private ResultListener<Integer> callback;
	
	public LoadEvaluateTask(Resources resources, Context context, BaseApplication app, VehicleEvaluate evaluate, ResultListener<Integer> callback) {
		this.context = context;
		
		this.app = app;
		
		this.evaluate = evaluate;
		
		this.callback = callback;
		
		// One image service is built per task and used for both the upload and the tag calls.
		this.imageService = new ImageService(context);
	}
	
	protected Integer uploadEvaluate(Void... params) {
		try {
			// A missing evaluation ends the task with ERROR before any file or network work.
			if (evaluate == null) {
				return ResultCode.ERROR.getValue();
			}
			
			String evaluateImgLocation = evaluate.getImageLocation();
			
			String imageId = null;
			
			// An id is generated only when a path exists, and it replaces any image id already on
			// the evaluation. As a result, the check below passes exactly when the path is
			// non-blank.
			if (!StringUtils.isBlank(evaluateImgLocation)) {
				imageId = FileUtil.createRandomKey();
				evaluate.setImageId(imageId);
			}
			
			LogUtil.logErrorSimple("LoadEvaluateTask", "<<<<<<<   上报前    "+evaluateImgLocation + "    " + imageId);
			
			//当图片图像ID及图片路径存在时才进行上传图片
			if (!StringUtils.isAnyEmpty(evaluateImgLocation, imageId)) {
				// The bitmap is read from the path and written to the file cache under that same
				// path. On the upload-failure return below, that cache entry is not removed.
				Bitmap iconBitmap = LocationImageUtil.getBitmap(evaluateImgLocation, app);
				
				//保存上传的照片到file缓存
				LocationImageUtil.saveBitmap(evaluateImgLocation, iconBitmap, app);
				
				//保存图片
				ImageUtil.saveImage(app, context, imageId, iconBitmap, ResourceType.IMAGE_FEEDBACK, SizeType.BIG);
				
				LogUtil.logErrorSimple("LoadEvaluateTask", "<<<<<<<<    上报后"+evaluateImgLocation + "    " + imageId);
				
				//上传图片到图片服务器
				boolean uploadSuccess = imageService.uploadImage(app.getUserInfo().getUserId(), imageId, iconBitmap, ResourceType.IMAGE_FEEDBACK, null);
				
				//上传照片失败
				if (!uploadSuccess) {
					LogUtil.logErrorSimple("LoadEvaluateTask", "<<<<<<<   上报失败");
					
					return ResultCode.ERROR.getValue();
				}
				
				//标签数据
				String tagData = evaluate.getPhotoTagsData();
				
				// Tags are saved only when present. The city code stays null if the app has no
				// current city.
				if (!StringUtils.isBlank(tagData)) {
					Long currCityCode = null;
					
					if (app.currentCity != null) {
						currCityCode = app.currentCity.getCode();
					}
					
					imageService.saveTags(app.getUserInfo().getUserId(), imageId, tagData, currCityCode);
				}
				
				//删除缓存
				LocationImageUtil.removeBitmap(evaluateImgLocation, app);
			}
			
			// When no current station code is set, the station code is copied in before sending.
			if (evaluate.getCurrStationCode() == null) {
				evaluate.setCurrStationCode(evaluate.getStationCode());
			}
			
			VehicleEvaluateServer reportApi = new VehicleEvaluateServer(context);
			
			// The server's status is returned unchanged to onPostExecute.
			int status = reportApi.saveEvaluate(evaluate);
			
			return status;
		} catch (Exception e) {
			LogUtil.logError("LoadEvaluateTask", "", e);
		}
		
		return ResultCode.ERROR.getValue();
	}

	/**
	 * Runs on the UI thread through onPostExecute. The listener gets the status as its third
	 * argument, with zeros for the first two.
	 */
	protected void deliverResult(Integer result) {
		super.onPostExecute(result);
		
		if (callback != null) {
			callback.onResult(0, 0, result);
		}
	}
	
	@Override
	protected Integer doInBackground(Void[] params) {
		return uploadEvaluate(params);
	}

	@Override
	protected void onPostExecute(Integer result) {
		deliverResult(result);
	}
	
}
