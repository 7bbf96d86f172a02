/*
 * Fetches one post from the server for the current user and city, copies its publisher details
 * into the local database, and hands the post to the listener. All work except the callback runs
 * in doInBackground, so the database write finishes before onPostExecute delivers the post. A
 * failure in the fetch yields a null post. A failure in the local save is caught on its own and
 * does not drop the fetched post.
 */
package com.bravavex.app.community.publish;

import android.app.Activity;
import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.community.dao.CommunityTopicDAO2;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.domain.community.CommunityTopicPost;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.community.CommunityPostServer;
import com.bravavex.app.util.LogUtil;

public class GetPostByIdTask extends AsyncTask<Void, Integer, CommunityTopicPost> {
	
	private BaseApplication app;
	private Activity activity;
	
	private CommunityPostServer service;
	private Long postId;
	private int type;
	private ResultListener<CommunityTopicPost> callback;

	public GetPostByIdTask(BaseApplication app, Activity activity, 
			Long postId, int type, ResultListener<CommunityTopicPost> callback){
		this.app = app;
		this.activity = activity;
		this.callback = callback;
		this.postId = postId;
		this.type = type;
	}
	
	private CommunityPostServer getService(){
		if(service == null){
			service = new CommunityPostServer(activity);
		}
		return service;
	}
	
	/**
	 * Null posts are skipped. A database error here is logged and does not change what
	 * doInBackground returns.
	 */
	private void saveLocal(CommunityTopicPost post) {
		try {
			if (post != null) {
				CommunityTopicDAO2 dbService = new CommunityTopicDAO2(AppDatabaseHelper.getInstance(activity));
				dbService.updatePublisherInfo(post);
			}
		} catch (Exception e) {
			LogUtil.logError("GetPostByIdTask", "", e);
		}
	}
	
	@Override
	protected CommunityTopicPost doInBackground(Void... params) {
		CommunityTopicPost post = null;
		try{
			String userId = this.app.getUserInfo().getUserId();
			// currentCity must be set. If it is null, this line throws and the task delivers null.
			Long cityCode = app.currentCity.getCode();
			post = getService().getPost(userId, postId, cityCode, type);
			saveLocal(post);
		}catch(Exception e){
			LogUtil.logError("GetPostByIdTask", "", e);
		}
		return post;
	}

	@Override
	protected void onPostExecute(CommunityTopicPost result) {
		super.onPostExecute(result);
		
		if(callback != null){
			// The listener gets null both for a post the server did not return and for any failure
			// before it.
			callback.onResult(0, 0, result);
		}
	}
	
}
