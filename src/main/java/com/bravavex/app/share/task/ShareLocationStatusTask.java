/*
 * Queries the server for the current share status between a user key and a target in a given mode,
 * and reports it on the UI thread. The background step returns the raw response, or null when the
 * key or target is missing or the call throws. showResult turns that into the callback's status
 * code and an integer share status.
 */
package com.bravavex.app.share.task;

import android.content.Context;
import android.os.AsyncTask;

import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.service.server.share.ShareLocationServer;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;

/**
 * 获取当前位置共享状态.
 */
public class ShareLocationStatusTask extends AsyncTask<Object, Object, ResultVO<Integer>>{
	private Context context;
	private int requestCode;
	private String userKey;
	private Long targetId;
	private int mode;
	private ResultListener<Integer> callback;
	
	public ShareLocationStatusTask(Context context, int requestCode, String userKey, Long targetId, int mode, ResultListener<Integer> callback) {
	    this.context = context;
	    this.requestCode = requestCode;
	    this.userKey = userKey;
	    this.targetId = targetId;
	    this.mode = mode;
	    this.callback = callback;
    }
	
	protected ResultVO<Integer> loadInBackground(Object... params){
		// Stays null when the key or target is missing, in which case no request is made.
		ResultVO<Integer> rvo = null;

		if(!CollectionUtils.isAnyEmpty(userKey, targetId)){
			try{
				ShareLocationServer server = new ShareLocationServer(context);		
		    	rvo = server.getShareStatus(userKey, targetId, mode);
			}catch(Exception e){
				LogUtil.logError("GetShareLocationStatusTask", "", e);
			}
		}

		return rvo;
	}


	protected void showResult(ResultVO<Integer> result) {
		super.onPostExecute(result);

		try{
		    if(callback != null){
		        // These defaults cover a null response: status ERROR and share status 0. A
		        // response that has a status but no result value also yields share status 0.
		        int status = ResultCode.ERROR.getValue();
		        int shareStatus = 0;
		        if(result != null){
		            status = result.getStatus();
		            if(result.getResult() != null){
		                shareStatus = (result.getResult()).intValue();
		            }
		        }
	            callback.onResult(requestCode, status, shareStatus);
	        }
		}catch(Exception e){
			// Listener exceptions are caught and logged.
			LogUtil.logError("GetShareLocationStatusTask", "" ,e);
		}
	}

	@Override
	protected ResultVO<Integer> doInBackground(Object... params) {
		return loadInBackground(params);
	}

	@Override
	protected void onPostExecute(ResultVO<Integer> result) {
		showResult(result);
	}

}
