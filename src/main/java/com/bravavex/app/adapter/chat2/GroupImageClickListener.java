/*
 * Opens the adapter's photo viewer at the big size for one file, using the resource type chosen
 * when the listener was built.
 */
package com.bravavex.app.adapter.chat2;

import android.view.View;
import android.view.View.OnClickListener;

import com.bravavex.app.api.ResourceType;
import com.bravavex.app.result.SizeType;

class GroupImageClickListener implements OnClickListener
{

    final String fileId;

    final ChatRoomAdapter adapter;

    final ResourceType imageType;

    GroupImageClickListener(ChatRoomAdapter a, String fid, ResourceType it)
    {
        this.adapter = a;
        this.fileId = fid;
        this.imageType = it;
    }

    @Override
    public void onClick(View v)
    {
        // The start index is fixed at 0, since only one file id is held.
        adapter.viewPhoto(fileId, 0, imageType, SizeType.BIG);
    }

};
