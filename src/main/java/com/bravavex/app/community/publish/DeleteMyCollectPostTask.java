/*
 * Deletes one of the current user's posts on the server and, on success, removes the matching row
 * from the activity's publish adapter. The constructor fetches the adapter item for the given
 * position at once. The later removal therefore works on that object, not on an index that may
 * have shifted while the request ran.
 */
package com.bravavex.app.community.publish;

import android.os.AsyncTask;

import com.bravavex.app.result.ResultCode;
import com.bravavex.app.community.CommunityPostServer;
import com.bravavex.app.ui.community.MyTopicActivity1;
import com.bravavex.app.util.LogUtil;

public class DeleteMyCollectPostTask extends AsyncTask<Void, Integer, Integer> {
	
	private MyTopicActivity1 activity;
	
	private CommunityPostServer service;
	private Long postId;
	private String userId;
	private Object post;
	
	public DeleteMyCollectPostTask(MyTopicActivity1 activity, String userId, 
			Long postId, int position){
		this.activity = activity;
		this.postId = postId;
		this.userId =  userId;
		// This runs on the calling thread, so position must be valid in mPublishAdapter when the
		// task is built.
		this.post = activity.mPublishAdapter.getItem(position);
	}
	
	/**
	 * Creates the server client on first use, bound to the activity.
	 */
	private CommunityPostServer getService(){
		if(service == null){
			service = new CommunityPostServer(activity);
		}
		return service;
	}
	
	@Override
	protected Integer doInBackground(Void... params) {
		int status = ResultCode.ERROR.getValue();
		try{
			status = getService().deleteMyPost(userId, postId);
		}catch(Exception e){
			// An exception becomes ERROR, so onPostExecute leaves the list unchanged.
			status = ResultCode.ERROR.getValue();
			LogUtil.logError("DeleteMyCollecxtPostTask", "", e);
		}
		return status;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		// The row is removed only on SUCCESS: the post that was at position when the task was
		// created, wherever it is now.
		if(result == ResultCode.SUCCESS.getValue()){
			activity.mPublishAdapter.removePost(post);
			activity.mPublishAdapter.notifyDataSetChanged();
		}
	}
	
}
