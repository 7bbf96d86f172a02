/*
 * Click handler that hands the photo screen over to the system gallery picker, limited to image
 * types. The chosen image comes back through the activity's result callback.
 */
package com.bravavex.app.ui.photo;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

/**
 * 从相册选择照片：先释放摄像头，再打开相册；结果回到 CameraActivity.onActivityResult，
 * 其请求码 REQUEST_CODE_OPENIMAGE 为 0。
 */
class ChoosePhotoClickListener implements View.OnClickListener {
	final CameraActivity activity;

	ChoosePhotoClickListener(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.closeCamera();
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, 0);
	}
}
