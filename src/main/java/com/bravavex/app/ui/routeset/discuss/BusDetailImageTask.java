/*
 * Uploads the vehicle photo the user has just taken and reports it against the current route,
 * without blocking the UI thread. It reads two inputs: the static
 * EvaluateListHelp2.sourcePhotoBitmap and the helper's photoLocationPath, which onActivityResult
 * fills in before starting the task. The background step stamps a logo onto the bitmap and saves
 * local copies. It then uploads the stamped bitmap under a fresh random key, saves any tags and
 * reports that key to the vehicle service. On the UI thread the task closes the sending dialog
 * and, on success, records the key on helper.busDetail with image status 5.
 */
package com.bravavex.app.ui.routeset.discuss;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.bravavex.app.api.ResourceType;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.util.DrawLogoUtil;
import com.bravavex.app.util.FileUtil;
import com.bravavex.app.util.ImageUtil;
import com.bravavex.app.util.LocationImageUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

class BusDetailImageTask extends AsyncTask<Void, Integer, Integer> {
	private static final String TAG = "EvaluateListHelp2";
	final EvaluateListHelp2 helper;
	/**
	 * Created in doInBackground and read again in onPostExecute to record on busDetail; it stays
	 * null when the task returns before a key is made.
	 */
	private String imageId = null;
	
	BusDetailImageTask(EvaluateListHelp2 helper){
		this.helper = helper;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		try {
			Bitmap drawLogoBitmap = null;
			// Both the bitmap and its local path are required; if either is missing the task
			// returns ERROR before generating a key.
			if (EvaluateListHelp2.sourcePhotoBitmap == null || StringUtils.isBlank(helper.photoLocationPath)) {
				return ResultCode.ERROR.getValue();
			}
			imageId = FileUtil.createRandomKey();
			// The logo-stamped copy is what gets written to the local path and uploaded; the
			// unstamped original is what ImageUtil.saveImage stores as the big feedback image.
			drawLogoBitmap = DrawLogoUtil.drawLogo(EvaluateListHelp2.sourcePhotoBitmap, null, null, null, null);
			// The path was already checked as non-blank above, so in practice this guards the
			// freshly generated key.
			if (!StringUtils.isAnyEmpty(helper.photoLocationPath,imageId)) {
				LocationImageUtil.saveBitmap(helper.photoLocationPath, drawLogoBitmap, helper.baseApplication);
				ImageUtil.saveImage(helper.baseApplication,helper.baseActivity,imageId, EvaluateListHelp2.sourcePhotoBitmap, ResourceType.IMAGE_FEEDBACK, SizeType.BIG);
			}
			
			LogUtil.logInfo(TAG, ">>>>>>>>>>>>>>   BusDetailImageTask  doInBackground   imageId  =   " + imageId);
			// A false return skips tagging and reporting and goes to the ERROR branch, leaving the
			// local file in place.
			boolean fileFlag = helper.fileServer.uploadImage(helper.baseApplication.getUserInfo().getUserId(), imageId, drawLogoBitmap, ResourceType.IMAGE_BUS, null);
			if (fileFlag) {
				if (!StringUtils.isBlank(helper.photoTagsData)) {
					// The city code is passed as null when the application has no current city
					// selected.
					Long cityCode = helper.baseApplication.currentCity != null ? helper.baseApplication.currentCity.getCode(): null;
					helper.fileServer.saveTags(helper.baseApplication.getUserInfo().getUserId(), imageId, helper.photoTagsData, cityCode);
				}
				// The local file is removed right after a successful upload, before the report
				// call, so it is gone even if the report below fails or throws.
				LocationImageUtil.removeBitmap(helper.photoLocationPath, helper.baseApplication);
				// A null response becomes ERROR; otherwise the server's own status is passed
				// through unchanged to onPostExecute.
				ResultVO<?> result = helper.getVehicleEvaluateServer().reportBusImage(helper.userId, imageId, helper.cityCode, helper.routeCode, helper.goBackType);
				Integer resultCode = null;
				if(result==null){
					resultCode = ResultCode.ERROR.getValue();
				}else{
					resultCode = result.getStatus();
				}
				return resultCode;
			} else {
				LogUtil.logErrorSimple(TAG, "<<<<<<<   上报失败");
				return ResultCode.ERROR.getValue();
			}
		
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
			return ResultCode.ERROR.getValue();
		}
	
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		// The dialog is closed first, whatever the result, so a failed upload does not leave the
		// loading dialog on screen.
		helper.hideSendDialog();
		try {
			// Any code other than SUCCESS, including the ERROR returned on exceptions, shows the
			// failure toast and leaves busDetail untouched.
			if (result == ResultCode.SUCCESS.getValue()) {
				helper.baseActivity.showTopToast("图片上传成功!");
				helper.busDetail.setImageId(imageId);
				// Status 5 is the value setBusDetail treats as uploaded and shows under the
				// reviewing cover.
				helper.busDetail.setImageStatus(5);
			} else {
				helper.baseActivity.showTopToast("图片上传失败!");
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	

}
