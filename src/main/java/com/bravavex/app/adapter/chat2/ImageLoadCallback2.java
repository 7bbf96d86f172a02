/*
 * Receives a finished image load for a chat picture and places it on the matching list row. The
 * row's ImageView is found by a tag built from the URL and index. It then gets a rounded-corner
 * bitmap and a click handler that opens the large photo viewer with this callback's key.
 */
package com.bravavex.app.adapter.chat2;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.image.ImageLoadListener;
import com.bravavex.app.R;

class ImageLoadCallback2 implements ImageLoadListener
{
	final ChatMsgAdapter chatAdapter;
	final String key;
	final ImageView imageView;

	ImageLoadCallback2(ChatMsgAdapter chatAdapter, String key, ImageView imageView)
	{
		this.chatAdapter = chatAdapter;
		this.key = key;
		this.imageView = imageView;
	}

	public void onImageLoad(String url, Integer index, Bitmap result)
	{
		try
		{
			// The tag is the URL with the index appended as text; for example, url pic.jpg and
			// index 2 give pic.jpg2. A recycled row now carrying another tag is not found.
			ImageView img = (ImageView)this.chatAdapter.listView.findViewWithTag(url + index);
			if ((img != null) && (result != null))
			{
				img.setImageBitmap(ChatMsgAdapter.toRoundedBitmap(result, 10));
				// Clearing the tag keeps later lookups with the same tag from matching this view
				// again.
				img.setTag("");
				img.setOnClickListener(new BigImageClickListener(this));
			}
			else if ((url + index).equals(imageView.getTag()))
			{
				// On a missing view or bitmap, the default image goes on the view passed at
				// construction while it still waits for this image.
				imageView.setImageResource(R.drawable.first_image_032f);
			}
		}
		catch (Exception e)
		{
			LogUtil.logError(this.chatAdapter.tag, "", e);
		}
		catch (OutOfMemoryError e)
		{
			LogUtil.logError(this.chatAdapter.tag, "", e);
			// An OutOfMemoryError while rounding is logged, and a garbage collection is requested
			// instead of letting the error propagate.
			System.gc();
		}
	}
}
