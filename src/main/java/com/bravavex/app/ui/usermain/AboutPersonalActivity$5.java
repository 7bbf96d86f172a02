package com.bravavex.app.ui.usermain;

import android.content.Intent;
import android.view.View;

import com.bravavex.app.ui.photo.CameraActivity;

class AboutPersonalActivity$5 implements View.OnClickListener {
	final AboutPersonalActivity this$0;
	
	AboutPersonalActivity$5(AboutPersonalActivity aboutpersonalactivity) {
		super();
		this$0 = aboutpersonalactivity;
	}
	
	/**
	 * Retakes the head photo. Code 11 and FROM_CODE 2 match updateHeadImg, so the result goes to
	 * headImgCameraBack.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this$0, CameraActivity.class);
		intent.putExtra("FROM_CODE", 2);
		this$0.startActivityForResult(intent, 11);
		this$0.previewDialog.dismiss();
	}
}
