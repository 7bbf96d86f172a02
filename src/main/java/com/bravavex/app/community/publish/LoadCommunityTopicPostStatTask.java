/*
 * Fetches statistics for a list of posts from the server, then updates the local database. Posts
 * the server marks INVALID are deleted, and the stats of the returned list are stored for the
 * current user. markInvalidPosts runs before saveStats, and each has its own catch. A failure in
 * one does not stop the other or keep the server list from the listener. onPostExecute passes on
 * the full server list, including any invalid posts.
 */
package com.bravavex.app.community.publish;

import android.content.Context;
import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.constant.post.Validity;
import com.bravavex.app.community.dao.CommunityTopicDAO2;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.domain.community.CommunityTopicPost;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.community.CommunityPostServer;
import com.bravavex.app.util.EmptyUtil;
import com.bravavex.app.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class LoadCommunityTopicPostStatTask extends AsyncTask<Void, Integer, List<CommunityTopicPost>>{
	
	private Context context;
	private BaseApplication app;
	
	/**
	 * Ids are held as strings and sent to the server unchanged.
	 */
	private List<String> postIds;
	private ResultListener<List<CommunityTopicPost>> callback;
	private String userId;
	
	private CommunityTopicDAO2 dbService;
	
	public LoadCommunityTopicPostStatTask(Context context, BaseApplication app, List<String> postIds, 
			ResultListener<List<CommunityTopicPost>> callback){
		this.context = context;
		this.app = app;
		this.postIds = postIds;
		this.callback = callback;
	
		// The user id is captured at construction, so getUserInfo() must be non-null here.
		this.userId = this.app.getUserInfo().getUserId();
	}
	
	private CommunityTopicDAO2 getDbService () {
		if (dbService == null) {
			dbService = new CommunityTopicDAO2(AppDatabaseHelper.getInstance(context));
		}
		return dbService;
	}
	
	/**
	 * Collects the ids of posts whose status equals Validity.INVALID. For example, three posts
	 * with one INVALID cause a single-id delete, and none INVALID skips the DAO call.
	 */
	private void markInvalidPosts(List<CommunityTopicPost> posts) {
		try {
			if (!EmptyUtil.isEmpty(posts)) {
				List<Long> postIds = new ArrayList<Long>();
				for (CommunityTopicPost post : posts) {
					if (Validity.INVALID.getValue() == post.getPostStatus()) {
						postIds.add(post.getTopicPostId());
					}
				}
				if (!EmptyUtil.isEmpty(postIds)) {
					getDbService().deletePostsByIds(postIds);
				}
			}
		} catch (Exception e) {
			LogUtil.logError("LoadCommunityTopicPostStatTask", "", e);
		}
	}

	private void saveStats(List<CommunityTopicPost> posts) {
		try {
			if (!EmptyUtil.isEmpty(posts)) {
				getDbService().updatePostStats(userId, posts);
			}
		} catch (Exception e) {
			LogUtil.logError("LoadCommunityTopicPostStatTask", "", e);
		}
	}
	
	@Override
	protected List<CommunityTopicPost> doInBackground(Void... params) {
		List<CommunityTopicPost> posts = null;
		try{
			// A null or empty id list returns null without a request.
			if (EmptyUtil.isEmpty(postIds)) {
				return null;
			}
			// The city code stays 0 when no current city is set.
			Long cityCode = 0l;
			if (this.app.currentCity != null) {
				cityCode = this.app.currentCity.getCode();
			}
			CommunityPostServer service = new CommunityPostServer(context);
			posts = service.listPostStats(userId, cityCode, postIds);
			markInvalidPosts(posts);
			saveStats(posts);
		}catch(Exception e){
			LogUtil.logError("LoadCommunityTopicPostStatTask", "", e);
		}
		return posts;
	}

	@Override
	protected void onPostExecute(List<CommunityTopicPost> result) {
		super.onPostExecute(result);
		try{
			if (callback != null) {
				// result is null when the id list was empty or the request threw.
				callback.onResult(0, 0, result);
			}
		} catch (Exception e) {
			LogUtil.logError("LoadCommunityTopicPostStatTask", "", e);
		}
	}
	
	
}
