/*
 * Opens a preview of an already loaded bitmap when the image is tapped, reaching the adapter's
 * postUtil and header view through the load listener that created it.
 */
package com.bravavex.app.adapter.friendpost;

import android.graphics.Bitmap;
import android.view.View;

class ImagePreviewClickListener implements View.OnClickListener{
	final PostImageLoadListener outer;
	final Bitmap bitmap;
	
	ImagePreviewClickListener(PostImageLoadListener outer, Bitmap bitmap){
		this.outer		= outer;
		this.bitmap		= bitmap;
	}

	@Override
	public void onClick(View v) {
		outer.adapter.postUtil.showImagePreview(bitmap, outer.adapter.headerView);
	}
}
