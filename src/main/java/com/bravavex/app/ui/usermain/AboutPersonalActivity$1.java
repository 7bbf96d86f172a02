/*
 * Image-load callback for the small head image. When the loader returns a non-null bitmap, the
 * bitmap is kept in the shared static smallHeadBitmap and shown on the view passed in. A null
 * bitmap leaves both untouched.
 */
package com.bravavex.app.ui.usermain;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bravavex.app.util.image.ImageLoadCallback;

class AboutPersonalActivity$1 implements ImageLoadCallback {
	final AboutPersonalActivity activity;
	
	AboutPersonalActivity$1(AboutPersonalActivity aboutpersonalactivity) {
		super();
		activity = aboutpersonalactivity;
	}
	
	@Override
	public void imageLoad(ImageView v, Bitmap bitmap, String picUrl, int h) {
		if (bitmap != null) {
			AboutPersonalActivity.smallHeadBitmap = bitmap;
			v.setImageBitmap(bitmap);
		}
	}
}
