/*
 * On click, asks the adapter's userHelper to load the image for the fileId captured at
 * construction, as an IMAGE_FEEDBACK resource of BIG size, with 0 as the second argument.
 */
package com.bravavex.app.adapter.chat2;

import android.view.View;

import com.bravavex.app.api.ResourceType;
import com.bravavex.app.result.SizeType;

class ChatImageClickListener implements View.OnClickListener {
	final ChatRoomAdapter2 adapter;
	final String fileId;

	ChatImageClickListener(ChatRoomAdapter2 adapter, String fileId) {
		this.adapter = adapter;
		this.fileId = fileId;
	}

	@Override
	public void onClick(View v) {
		this.adapter.userHelper.loadImage(fileId, 0, ResourceType.IMAGE_FEEDBACK, SizeType.BIG);
	}

}
