/*
 * Same as PostImageClickListener, but for AbstractXListViewAdapter rows: a click opens the photo
 * viewer at index 0 for the callback's stored url with big post sizing.
 */
package com.bravavex.app.adapter;

import android.view.View;

import com.bravavex.app.result.SizeType;
import com.bravavex.app.api.ResourceType;

class PostImageClickListenerForList implements View.OnClickListener {
    final PostImageCallbackForList callback;

    PostImageClickListenerForList(PostImageCallbackForList callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        callback.adapter.postUtil.openPhotoViewer(callback.imageUrl, 0, ResourceType.IMAGE_POST, SizeType.BIG);
    }
}
