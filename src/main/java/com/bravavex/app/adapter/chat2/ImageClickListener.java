/*
 * Opens ChatRoomAdapter3's photo viewer at the big size for one chat image file id, starting at
 * index 0 with type IMAGE_TALK.
 */
package com.bravavex.app.adapter.chat2;

import android.view.View;
import android.view.View.OnClickListener;

import com.bravavex.app.api.ResourceType;
import com.bravavex.app.result.SizeType;

class ImageClickListener implements OnClickListener
{

    final String fileId;

    final ChatRoomAdapter3 adapter;

    ImageClickListener(ChatRoomAdapter3 adp, String fid)
    {
        adapter = adp;
        fileId = fid;
    }

    @Override
    public void onClick(View v)
    {
        adapter.openPhotoViewer(fileId, 0, ResourceType.IMAGE_TALK, SizeType.BIG);
    }

};
