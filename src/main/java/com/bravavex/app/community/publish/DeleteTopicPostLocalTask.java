/*
 * Removes posts of one list type from the local database in the background, then notifies the
 * listener. The user id is read from the application in the constructor. If user info is missing,
 * the task throws when it is created, not in the background.
 */
package com.bravavex.app.community.publish;

import android.content.Context;
import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.community.dao.CommunityTopicDAO2;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.util.EmptyUtil;
import com.bravavex.app.util.LogUtil;

import java.util.List;

public class DeleteTopicPostLocalTask extends AsyncTask<Void, Integer, Integer> {
	
	private Context context;
	private BaseApplication app;
	
	private List<Long> postIds;
	private int type;
	private ResultListener<Integer> callback;
	private String userId;
	
	private CommunityTopicDAO2 dbService;
	
	public DeleteTopicPostLocalTask(Context context, BaseApplication app, List<Long> postIds, 
			int type, ResultListener<Integer> callback){
		this.context = context;
		this.app = app;
		this.postIds = postIds;
		this.type = type;
		this.callback = callback;
	
		this.userId = this.app.getUserInfo().getUserId();
	}
	
	/**
	 * Builds the DAO on first use from the shared database helper for the context.
	 */
	private CommunityTopicDAO2 getDbService () {
		if (dbService == null) {
			dbService = new CommunityTopicDAO2(AppDatabaseHelper.getInstance(context));
		}
		return dbService;
	}
	
	@Override
	protected Integer doInBackground(Void... params) {
		try{
			if (EmptyUtil.isEmpty(postIds)) {
				// A null or empty id list returns null, so the listener receives null instead of a
				// status code.
				return null;
			}
			getDbService().deletePagePostsByIds(postIds, type);
		}catch(Exception e){
			LogUtil.logError("DeleteCommunityTopicPost4DBTask", "", e);
		}
		return ResultCode.SUCCESS.getValue();
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		if (callback != null) {
			// result here is either SUCCESS's value or null from the empty-list case.
			callback.onResult(0, 0, result);
		}
	}
	
	
}
