/*
 * Opens the adapter's photo viewer at the big size for one chat image file at index 0, with the
 * type fixed to IMAGE_TALK rather than passed in.
 */
package com.bravavex.app.adapter.chat2;

import android.view.View;
import android.view.View.OnClickListener;

import com.bravavex.app.api.ResourceType;
import com.bravavex.app.result.SizeType;

class GroupImageClickListener2 implements OnClickListener
{

    final String fileId;

    final ChatRoomAdapter adapter;

    GroupImageClickListener2(ChatRoomAdapter a, String fid)
    {
        this.adapter = a;
        this.fileId = fid;
    }

    @Override
    public void onClick(View v)
    {
        adapter.viewPhoto(fileId, 0, ResourceType.IMAGE_TALK, SizeType.BIG);
    }

};
