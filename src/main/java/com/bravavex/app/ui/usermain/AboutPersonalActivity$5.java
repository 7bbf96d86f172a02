/*
 * Handler for the preview dialog's text button. It opens CameraActivity with FROM_UPDATE_HEADIMG
 * under request code 11, which equals REQUEST_PHOTO_CAMERA, so onActivityResult passes the result
 * on to headImgCameraBack. The preview is then closed.
 */
package com.bravavex.app.ui.usermain;

import android.content.Intent;
import android.view.View;

import com.bravavex.app.ui.photo.CameraActivity;

class AboutPersonalActivity$5 implements View.OnClickListener {
	final AboutPersonalActivity activity;
	
	AboutPersonalActivity$5(AboutPersonalActivity aboutpersonalactivity) {
		super();
		activity = aboutpersonalactivity;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, CameraActivity.class);
		intent.putExtra("FROM_CODE", CameraActivity.FROM_UPDATE_HEADIMG);
		activity.startActivityForResult(intent, 11);
		activity.previewDialog.dismiss();
	}
}
