/*
 * Background thread that writes the edited bigHeadBitmap to a new file path from FileUtil and
 * records that path in headPhotoPath, which save() later passes to UserInfoUpdateTask. If the
 * write does not return SUCCESS, both the path and the bitmap are cleared. An exception is only
 * logged and leaves the new path set.
 */
package com.bravavex.app.ui.usermain;

import com.bravavex.app.result.ResultCode;
import com.bravavex.app.util.FileUtil;
import com.bravavex.app.util.LocationImageUtil;
import com.bravavex.app.util.LogUtil;

class AboutPersonalActivity$8 extends Thread {
	final AboutPersonalActivity activity;
	
	AboutPersonalActivity$8(AboutPersonalActivity aboutpersonalactivity) {
		super();
		activity = aboutpersonalactivity;
	}
	
	@Override
	public void run() {
		try {
			activity.headPhotoPath = FileUtil.newHeadImagePath();
			ResultCode code = LocationImageUtil.saveBitmap(activity.headPhotoPath, AboutPersonalActivity.bigHeadBitmap, activity.baseApplication);
			if (!ResultCode.SUCCESS.equals(code)) {
				activity.headPhotoPath = null;
				AboutPersonalActivity.bigHeadBitmap = null;
			} 
		} catch (Exception e) {
			LogUtil.logError("AboutPersonalActivity", "保存头像到SDCard", e);
		} 
	}
}
