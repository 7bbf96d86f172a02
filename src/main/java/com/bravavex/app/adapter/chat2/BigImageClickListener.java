/*
 * Click handler put on a chat image once it has loaded. A click opens the adapter's photo viewer
 * for the callback's key at index 0, in big size.
 */
package com.bravavex.app.adapter.chat2;

import android.view.View;

import com.bravavex.app.api.ResourceType;
import com.bravavex.app.result.SizeType;

class BigImageClickListener implements View.OnClickListener
{
	final ImageLoadCallback2 callback;
	
	BigImageClickListener(ImageLoadCallback2 callback)
	{
		this.callback = callback;
	}
	
	public void onClick(View v)
	{
		this.callback.chatAdapter.openPhotoViewer(this.callback.key, 0, ResourceType.IMAGE_TALK, SizeType.BIG);
	}
}
