/*
 * Shows a loaded post image in PostListAdapter's list view and makes it open the photo viewer on
 * click. The row is found by its url-plus-position tag, and the tag is cleared once it is filled.
 */
package com.bravavex.app.adapter;

import android.graphics.Bitmap;

import com.bravavex.app.R;
import com.bravavex.app.util.image.ImageLoadListener;
import com.bravavex.app.widget.ScaleImageView;

class PostImageCallback implements ImageLoadListener {
    final PostListAdapter adapter;
    final ScaleImageView view;
    final String imageUrl;

    PostImageCallback(PostListAdapter adapter, ScaleImageView view, String imageUrl) {
        this.adapter = adapter;
        this.view = view;
        this.imageUrl = imageUrl;
    }

    @Override
    public void onImageLoad(String imageUrl, Integer position, Bitmap bitmap) {
        ScaleImageView imageView = (ScaleImageView) adapter.listView.findViewWithTag(imageUrl+position);
        if (imageView != null) {
            imageView.setImageBitmap(bitmap);
            imageView.setTag("");
            imageView.setOnClickListener(new PostImageClickListener(this));
        } else if ((imageUrl+position).equals(view.getTag())) {
            view.setImageResource(R.drawable.default_image);
        }
    }
}
