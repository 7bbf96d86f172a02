/*
 * Asks the server for the read status of one post for the current user and city. It returns that
 * value through the listener together with the server's status code. The status is kept in a field
 * so doInBackground can set it and onPostExecute can pass it as the callback's second argument.
 * The result is the payload of a successful response, or null.
 */
package com.bravavex.app.community.publish;

import android.content.Context;
import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.community.CommunityPostServer;
import com.bravavex.app.util.LogUtil;

public class LoadPostReadStatusTask extends AsyncTask<Void, Integer, Integer> {
	
	private Context context;
	private BaseApplication app;
	
	private Long postId;
	private ResultListener<Integer> callback;
	
	private int status;
	
	public LoadPostReadStatusTask(Context context, BaseApplication app, 
			Long postId, ResultListener<Integer> callback){
		this.context = context;
		this.app = app;
		this.callback = callback;
		this.postId = postId;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		// result stays null on every path except a successful response.
		Integer result = null;
		try{
			String userId = app.getUserInfo().getUserId();
			// The city code stays 0 when no current city is set.
			Long cityCode = 0L;
			if (this.app.currentCity != null) {
				cityCode = this.app.currentCity.getCode();
			}
			CommunityPostServer service = new CommunityPostServer(context);
			ResultVO<Integer> resultVO = service.getReadStatus(userId, postId, cityCode);
			if (resultVO == null) {
				// A null response is reported as ERROR with a null result.
				status = ResultCode.ERROR.getValue();
			} else {
				status = resultVO.getStatus();
				if (!resultVO.isSuccess()) {
					// An unsuccessful response keeps the server's own status but delivers a null
					// result.
					return null;
				}
				result = resultVO.getResult();
			}
		}catch(Exception e){
			LogUtil.logError("LoadPostReadStatusTask", "", e);
			// Exceptions, including one from missing user info, report ERROR with a null result.
			status = ResultCode.ERROR.getValue();
		}
		return result;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		try{
			if (callback != null) {
				callback.onResult(0, status, result);
			}
		} catch (Exception e) {
			LogUtil.logError("LoadPostReadStatusTask", "", e);
		}
	}
	
	
}
