/*
 * Deletes a comment through the server and always passes the resulting status back to the
 * listener, along with the id the task was given. doInBackground turns the ResultVO into a plain
 * status code. It falls back to ERROR when the response is null or the call throws. onPostExecute
 * forwards that code as the callback's second argument.
 */
package com.bravavex.app.community.publish;

import android.app.Activity;
import android.os.AsyncTask;

import com.bravavex.app.result.ResultCode;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.community.CommunityPostServer;
import com.bravavex.app.util.LogUtil;

public class DeleteMyCommentTask extends AsyncTask<Void, Integer, Integer> {
	
	private Activity activity;
	
	private CommunityPostServer service;
	private Long postId;
	private String userId;
	private ResultListener<Long> callback;
	
	public DeleteMyCommentTask(Activity activity, String userId, 
			Long postId, ResultListener<Long> callback){
		this.activity = activity;
		this.postId = postId;
		this.userId =  userId;
		this.callback = callback;
	}
	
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
			ResultVO<Long> result = getService().deleteComment(userId, postId);
			// A null response keeps the initial ERROR status.
			if(null != result){
				status = result.getStatus();
			}
		}catch(Exception e){
			status = ResultCode.ERROR.getValue();
			LogUtil.logError("DeleteMyCommentInfoTask", "", e);
		}
		return status;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		
		if(callback != null){
			// The listener is called on every outcome, so it must check the status itself.
			callback.onResult(0, result, postId);
		}
	}
	
}
