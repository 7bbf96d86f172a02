package com.bravavex.app.ui.usermain;

import com.bravavex.app.result.ResultCode;
import com.bravavex.app.util.FileUtil;
import com.bravavex.app.util.LocationImageUtil;
import com.bravavex.app.util.LogUtil;

class AboutPersonalActivity$8 extends Thread {
	final AboutPersonalActivity this$0;
	
	AboutPersonalActivity$8(AboutPersonalActivity aboutpersonalactivity) {
		super();
		this$0 = aboutpersonalactivity;
	}
	
	/**
	 * Writes the edited bitmap to a new file for save() to upload. If saving fails, both the path
	 * and bitmap are cleared so no photo is sent.
	 */
	@Override
	public void run() {
		try {
			this$0.headPhotoPath = FileUtil.newHeadImagePath();
			ResultCode code = LocationImageUtil.saveBitmap(this$0.headPhotoPath, AboutPersonalActivity.bigHeadBitmap, this$0.baseApplication);
			if (!ResultCode.SUCCESS.equals(code)) {
				this$0.headPhotoPath = null;
				AboutPersonalActivity.bigHeadBitmap = null;
			} 
		} catch (Exception e) {
			LogUtil.logError("AboutPersonalActivity", "保存头像到SDCard", e);
		} 
	}
}
