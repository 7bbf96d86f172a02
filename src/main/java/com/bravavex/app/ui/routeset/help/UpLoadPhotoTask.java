/*
 * Uploads the grab photo and then starts the grab. In the background it loads the image at the
 * helper's photoLocationPath and stamps it with a logo and, for some users, the nickname. It then
 * uploads it under a new imageId, and on success saves the tags and the stamped image locally.
 * onPostExecute then calls qiandan, or clears imageId and shows a failure toast.
 */
package com.bravavex.app.ui.routeset.help;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.bravavex.app.result.SizeType;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.model.user.ThirdPartyPlatform;
import com.bravavex.app.util.DrawLogoUtil;
import com.bravavex.app.util.FileUtil;
import com.bravavex.app.util.ImageUtil;
import com.bravavex.app.util.LocationImageUtil;
import com.bravavex.app.util.StringUtils;

class UpLoadPhotoTask extends AsyncTask<Void, Integer, Boolean> {

	final ReleaseOrderQDHelp helper;
	
	UpLoadPhotoTask(ReleaseOrderQDHelp helper) {
		this.helper = helper;
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		boolean success = false;
		// With a blank path nothing is uploaded and the result is false, which leads to the
		// failure toast.
		if (!StringUtils.isBlank(helper.photoLocationPath)) {
			helper.imageId = FileUtil.createRandomKey();
			Bitmap photoBitmap = LocationImageUtil.getBitmap(helper.photoLocationPath, helper.baseApplication);
			String nickName = null;
			
			// The nickname goes on the image only when the user's type differs from DEFAULT_USER.
			if (helper.baseApplication.getUserInfo().getUserType() != ThirdPartyPlatform.DEFAULT_USER.getCode()) {
				nickName = helper.baseApplication.getUserInfo().getNickName();
			}
			
			Bitmap logoBitmap = DrawLogoUtil.drawLogo(photoBitmap, null, nickName, "车到哪", "");
			// The source bitmap is freed here, since only logoBitmap is used below.
			if (photoBitmap != null && !photoBitmap.isRecycled()) {
				photoBitmap.recycle();
			}
			// Tries the upload up to three times and stops at the first success.
			for (int i = 0; i < 3; i++) {
				success = helper.uploadImage(logoBitmap);
				if (success) {
					break;
				}
			}
			if (success) {
				if (!StringUtils.isBlank(helper.photoTagsData)) {
					Long cityCode = null;
					if (helper.baseApplication.currentCity != null) {
						cityCode = helper.baseApplication.currentCity.getCode();
					}
					helper.getFileServer().saveTags(helper.baseApplication.getUserInfo().getUserId(), helper.imageId, helper.photoTagsData, cityCode);
				}
				// The stamped image overwrites the file at the original path as well as being
				// cached under imageId.
				LocationImageUtil.saveBitmap(helper.photoLocationPath, logoBitmap, helper.baseApplication);
				// 将图片缓存到文件里
				ImageUtil.saveImage(helper.baseApplication, helper.activity, helper.imageId, logoBitmap, ResourceType.IMAGE_TALK, SizeType.BIG);
			}
			if (logoBitmap != null && !logoBitmap.isRecycled()) {
				logoBitmap.recycle();
			}
		}
		return success;
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		helper.showHideQiangDanDialog(false);
		if (result) {
			helper.qiandan();
		} else {
			helper.imageId = "";
			helper.showCenterToast("图片上传失败！");
		}
		// The shared source bitmap is released whether or not the upload worked.
		if (ReleaseOrderQDHelp.sourcePhotoBitmap != null) {
			ReleaseOrderQDHelp.sourcePhotoBitmap.recycle();
			ReleaseOrderQDHelp.sourcePhotoBitmap = null;
		}
	}

}
