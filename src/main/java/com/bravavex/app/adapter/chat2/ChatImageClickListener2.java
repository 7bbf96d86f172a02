/*
 * Click handler that opens the photo viewer for one chat image through the adapter's user helper.
 */
package com.bravavex.app.adapter.chat2;

import android.view.View;

import com.bravavex.app.result.SizeType;
import com.bravavex.app.api.ResourceType;

class ChatImageClickListener2 implements View.OnClickListener {

    final ChatRoomAdapter2 adapter;
    final String imagePath;

    ChatImageClickListener2(ChatRoomAdapter2 adapter, String imagePath) {
        this.adapter = adapter;
        this.imagePath = imagePath;
    }

    @Override
    public void onClick(View v) {
        // Opens the stored path at index 0, using the talk image resource type and the big size
        // variant.
        adapter.userHelper.openPhotoViewer(imagePath, 0, ResourceType.IMAGE_TALK, SizeType.BIG);
    }
}
