/*
 * Counterpart of PostImageCallback for AbstractXListViewAdapter. It finds the row by its
 * url-plus-position tag, sets the bitmap, clears the tag, and attaches a click that opens the
 * photo viewer for the url kept at construction.
 */
package com.bravavex.app.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bravavex.app.R;
import com.bravavex.app.util.image.ImageLoadListener;

class PostImageCallbackForList implements ImageLoadListener {
	
    final AbstractXListViewAdapter adapter;
    final String imageUrl;
    final ImageView view;
    
    PostImageCallbackForList(AbstractXListViewAdapter adapter, String imageUrl, ImageView view) {
        this.adapter = adapter;
        this.imageUrl = imageUrl;
        this.view = view;
    }

    @Override
    public void onImageLoad(String imageUrl, Integer position, Bitmap bitmap) {
        // Once onDestroy has nulled the list view, results that arrive late are dropped.
        if (adapter.xListView == null) {
            return;
        }
        ImageView imageView = (ImageView) adapter.xListView.findViewWithTag(imageUrl+position);
        if (imageView != null) {
            imageView.setImageBitmap(bitmap);
            imageView.setTag("");
            imageView.setOnClickListener(new PostImageClickListenerForList(this));
        } else if ((imageUrl + position).equals(view.getTag())) {
            view.setImageResource(R.drawable.default_image);
        }
    }
}
