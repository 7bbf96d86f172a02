/*
 * Sends a favorite request for one post in the background and notifies the listener only when the
 * server's status equals SUCCESS. The constructor stores the application, listener, post id and
 * type, and builds the server client. doInBackground reads the current user id and calls
 * favoritePost. onPostExecute then receives that status on the UI thread.
 */
package com.bravavex.app.community.publish;

import android.content.Context;
import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.community.CommunityPostServer;
import com.bravavex.app.util.LogUtil;

public class CollectTopicPostTask extends AsyncTask<Void, Integer, Integer> {
	
	private BaseApplication app;
	
	private int type;
	private Long postId;
	private CommunityPostServer collectService = null;
	private ResultListener<Integer> callback;
	
	private String tag = "CollectTopicPostTask";
	
	public CollectTopicPostTask(Context mContext, BaseApplication app ,
			ResultListener<Integer> callback, 
			Long postId, int type) {
		this.app = app;
		this.postId = postId;
		this.collectService = new CommunityPostServer(mContext);
		this.callback = callback;
		this.type = type;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		int status = 0;
		try {			
			// A null or zero id skips the server call and yields status 0, which onPostExecute
			// treats like any other non-SUCCESS value.
			if (postId == null || postId == 0) {
				return 0;
			}
			String userId = this.app.getUserInfo().getUserId();
			status = collectService.favoritePost(userId, postId, type);
		}catch(Exception e){
			LogUtil.logError(tag, "", e);
		}
		return status;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		try{

			// Skipped, failed and rejected requests all end here without any call to the listener.
			if(callback != null && result == ResultCode.SUCCESS.getValue()){
				callback.onResult(0, 0, result);
			}
		} catch (Exception e) {
			LogUtil.logError(tag, "", e);
		}
	}

}
