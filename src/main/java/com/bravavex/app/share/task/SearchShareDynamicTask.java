/*
 * Fetches a user's share dynamics from ShareLocationServer.listDynamicShares on an AsyncTask
 * worker thread. The background step keeps the whole ResultVO in a field and returns only its
 * status; onPostExecute then reads that field on the main thread and passes the status and the map
 * payload, or null, to the listener.
 */
package com.bravavex.app.share.task;

import android.content.Context;
import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.db.share.ShareLocationDAO;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.share.ShareLocation;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.service.server.share.ShareLocationServer;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;

import java.util.List;
import java.util.Map;

public class SearchShareDynamicTask extends AsyncTask<Object, Integer, Integer>{
	
	private String userId;
	private ShareLocationDAO dao;
	private ShareLocationServer shareApi;
	private ResultListener<Map<String, List<ShareLocation>>> callback;
	/**
	 * Written by queryShareDynamic on the worker thread and read by deliverResult afterwards;
	 * AsyncTask runs the two in that order.
	 */
	private ResultVO<Map<String, List<ShareLocation>>> result;
	
	public SearchShareDynamicTask(Context context, BaseApplication app, String userId, 
			ShareLocationDAO dao, ShareLocationServer shareApi, ResultListener<Map<String, List<ShareLocation>>> callback){
		this.userId = userId;
		this.dao = dao;
		this.shareApi = shareApi;
		this.callback = callback;
	} 
	
	protected Integer queryShareDynamic(Object... params) {
		Integer status = null;
		try{
			// An empty userId returns a null status without a server call and leaves result
			// untouched.
			if(CollectionUtils.isEmpty(userId)){
				return status;
			}
			//查询分享动态
			result = shareApi.listDynamicShares(userId);
			// A null response is reported as ResultCode.ERROR; otherwise the server's own status
			// is passed through.
			status = result == null ? ResultCode.ERROR.getValue() : result.getStatus();
		}catch(Exception e){
			LogUtil.logError("SearchShareDynamicListTask", "", e);
			// Cleared so that a failed call never delivers a payload together with the error
			// status.
			result = null;
			status = ResultCode.ERROR.getValue();
		}
		return status;
	}

	protected void deliverResult(Integer status) {
		super.onPostExecute(status);
		if(callback != null){
			// The map is taken from result.getResult() at delivery time; the first argument is
			// always 0.
			callback.onResult(0, status, result == null ? null : result.getResult());
		}
	}

	@Override
	protected Integer doInBackground(Object... params) {
		return queryShareDynamic(params);
	}

	@Override
	protected void onPostExecute(Integer status) {
		deliverResult(status);
	}
	
}
