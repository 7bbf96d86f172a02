/*
 * Receives the bitmap loaded for one placeholder and swaps it into that ScaledImageDrawable. It
 * then sets the TextView's text again so the text is laid out with the new size. A null bitmap
 * leaves the placeholder unchanged.
 */
package com.bravavex.app.widget.html;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.image.ImageLoadCallback;

class TextImageLoadCallback implements ImageLoadCallback {

	final ScaledImageDrawable target;
	final TextViewImageGetter outer;

	TextImageLoadCallback(TextViewImageGetter outer, ScaledImageDrawable target) {
		this.outer = outer;
		this.target = target;
	}

	@Override
	public void imageLoad(ImageView imageView, Bitmap bitmap, String key, int position) {
		if (bitmap != null) {
			try {
				BitmapDrawable drawable = new BitmapDrawable(outer.context.getResources(), bitmap);
				target.setDrawable(drawable, false);
				// Setting the same text again makes the TextView measure and draw the image span
				// with its new bounds.
				outer.textView.setText(outer.textView.getText());
			} catch (Exception e) {
				LogUtil.logError("TextViewImageGetter", "", e);
			} catch (OutOfMemoryError e) {
				LogUtil.logError("TextViewImageGetter", "", e);
				System.gc();
			}
		}
	}
}
