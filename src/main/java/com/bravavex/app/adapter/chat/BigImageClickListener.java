/*
 * Click handler that opens the photo viewer for the file held by its ChatImageLoadHandler, calling
 * adapter.viewPhoto with index 0, the talk-image resource type and big size.
 */
package com.bravavex.app.adapter.chat;

import android.view.View;

import com.bravavex.app.api.ResourceType;
import com.bravavex.app.result.SizeType;

class BigImageClickListener implements View.OnClickListener {
    final ChatImageLoadHandler loader;

    BigImageClickListener(ChatImageLoadHandler imageListener) {
        this.loader = imageListener;
    }

    @Override
    public void onClick(View v) {
        loader.adapter.viewPhoto(loader.fileId, 0, ResourceType.IMAGE_TALK,
                SizeType.BIG);
    }
}
