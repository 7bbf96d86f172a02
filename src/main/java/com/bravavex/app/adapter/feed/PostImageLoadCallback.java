/*
 * Receives a loaded post image and applies it only if a row still shows that image. Rows are
 * tagged with the image path plus the position, and a lookup by that tag in the list view finds
 * the current row. That row gets the bitmap, has its tag cleared and becomes clickable to open the
 * viewer.
 */
package com.bravavex.app.adapter.feed;

import android.graphics.Bitmap;

import com.bravavex.app.R;
import com.bravavex.app.domain.post.PostVO;
import com.bravavex.app.util.image.ImageLoadListener;
import com.bravavex.app.widget.ScaleImageView;

class PostImageLoadCallback implements ImageLoadListener {

	final UserMainPostAdapter adapter;
	final int position;
	final ScaleImageView imageView;
	final PostVO post;

	PostImageLoadCallback(
			UserMainPostAdapter userMainPostAdapter, 
			int position, 
			ScaleImageView scaleImageView,
			PostVO postVO) {
		adapter = userMainPostAdapter;
		this.position = position;
		this.imageView = scaleImageView;
		this.post = postVO;
	}

	@Override
	public void onImageLoad(String imagePath, Integer imageIndex,
			Bitmap bitmap) {
		ScaleImageView target = (ScaleImageView) adapter.listView.findViewWithTag(imagePath + position);
		if (target != null) {
			target.setImageBitmap(bitmap);
			// Clearing the tag stops a later lookup with the same key from finding this view
			// again.
			target.setTag("");
			target.setOnClickListener(new PostImageClickListener(this));
		} else if ((imagePath + position).equals(imageView.getTag())) {
			imageView.setBackgroundResource(R.drawable.bg_post_image_load_small);
		}
	}
}
