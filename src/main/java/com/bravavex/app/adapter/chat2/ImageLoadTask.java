/*
 * Resolves a sender's head-image address off the UI thread through PushTagManager.getUserHeadImg,
 * using the app, the URL and the adapter's msgSender. It then hands the view, its row position and
 * the returned string to loadHeadImage on the UI thread.
 */
package com.bravavex.app.adapter.chat2;

import android.os.AsyncTask;
import android.widget.ImageView;

import com.bravavex.app.chatpush.PushTagManager;

class ImageLoadTask extends AsyncTask<Void, Void, String>
{
	final ChatMsgAdapter chatAdapter;
	private ImageView imageView;
	private String url;
	private int position;
	  
	public ImageLoadTask(ChatMsgAdapter chatAdapter,ImageView headImageView, String imgurl, int pos)
	{
	  this.chatAdapter = chatAdapter;
	  this.imageView = headImageView;
	  this.url = imgurl;
	  this.position = pos;
	 
	}
	  
	protected String fetchImage(Void  ... params)
	{
	  // A fresh PushTagManager is made for each task.
	  PushTagManager pushmgr = new PushTagManager();
	  return pushmgr.getUserHeadImg(this.chatAdapter.app,this.url, this.chatAdapter.msgSender);
	}

	protected void onImageFetched(String result)
	{
	  super.onPostExecute(result);
	  this.chatAdapter.loadHeadImage(this.imageView, this.position, result);
	}
	 
	  
	@Override 
	protected String doInBackground(Void  ... params)
	{
	  return fetchImage(params);
	}

	@Override 
	protected void onPostExecute(String result)
	{
	  onImageFetched(result);
	 
	}
}
