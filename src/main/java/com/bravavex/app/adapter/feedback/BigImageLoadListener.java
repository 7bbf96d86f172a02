/*
 * Delivers a loaded feedback photo to its list row: it finds the photo view by its
 * key-plus-position tag, shows the bitmap with rounded corners, and makes a tap open the photo
 * viewer through PhotoClickListener. Errors thrown along the way are logged and not passed back to
 * the loader.
 */
package com.bravavex.app.adapter.feedback;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bravavex.app.R;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.image.ImageLoadListener;

class BigImageLoadListener implements ImageLoadListener {

	final FeedbackDetailAdapter adapter;
	final String imageId;
	final ImageView imageView;

	BigImageLoadListener(FeedbackDetailAdapter adapter, String imageId, ImageView imageView) {
		this.adapter = adapter;
		this.imageId = imageId;
		this.imageView = imageView;
	}

	@Override
	public void onImageLoad(String imageKey,
			Integer position, Bitmap bitmap) {
		try {
			// If no view matches, for example because the row was rebound to another item, the
			// bitmap is not shown.
			ImageView imageView = (ImageView) adapter.xListView.findViewWithTag(imageKey+position);
			if(imageView!=null && bitmap!=null){
				imageView.setImageBitmap(FeedbackDetailAdapter.toRoundedBitmap(bitmap, 10));
				imageView.setTag("");
				imageView.setOnClickListener(new PhotoClickListener(this));
			}else if((imageKey+position).equals(this.imageView.getTag())){
				// If the load failed and the captured view still shows this row, it gets the loading
				// placeholder again.
				this.imageView.setImageResource(R.drawable.feedbackbg_loading);
			}
		}catch(Exception e){
			LogUtil.logError("FeedbackDetailAdapter", "", e);
		}catch(OutOfMemoryError e){
			LogUtil.logError("FeedbackDetailAdapter", "", e);
			System.gc();
		}
			
		
	}

}
