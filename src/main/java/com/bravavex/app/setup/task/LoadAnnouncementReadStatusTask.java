/*
 * Marks one announcement as read on the server for the current user and city, and reports the
 * outcome. loadReadStatus runs in the background and sets the status field besides returning the
 * result. notifyResult then passes that status and result to the callback on the UI thread.
 * AsyncTask makes fields written in doInBackground visible in onPostExecute, so status needs no
 * extra synchronisation.
 */
package com.bravavex.app.setup.task;

import android.content.Context;
import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.remote.api.AnnouncementServer;
import com.bravavex.app.util.LogUtil;

/**
 * 
 * [读取公告 - 标志为已读]任务
 *
 */
public class LoadAnnouncementReadStatusTask extends AsyncTask<Void, Object, Integer> {
	private Context context;
	private BaseApplication app;
	private ResultListener<Integer> callback;
	/**
	 * Server status code, or ResultCode.ERROR's value when there is no response or the call
	 * throws; read by notifyResult.
	 */
	private int status;
	private Long announceId;

	public LoadAnnouncementReadStatusTask(Context context, BaseApplication app, Long announceId, ResultListener<Integer> callback) {
		super();
		this.context = context;
		this.app = app;
		this.callback = callback;
		this.announceId = announceId;
	}

	protected Integer loadReadStatus(Void... params) {
		Integer result = null;
		
		try {
			String userId = app.getUserInfo().getUserId();
			// City code 0 is sent when no current city is set.
			Long currentCityCode = 0L;
			
			if(app.currentCity != null){
				currentCityCode = app.currentCity.getCode();
			}
			
			ResultVO<Integer> resultVO = new AnnouncementServer(context).markAsRead(userId, announceId, currentCityCode);
			
			if ( resultVO == null) {
				status = ResultCode.ERROR.getValue();
				return result;
			}
			
			status = resultVO.getStatus();
			
			// An unsuccessful response keeps the server's status but returns a null result.
			if ( !resultVO.isSuccess()) {
				return result;
			}
				
			result = resultVO.getResult();

		} catch (Exception error) {
			LogUtil.logError("LoadAnnouncementReadStatusTask", "", error);
			status = ResultCode.ERROR.getValue();
		}
		
		return result;
	}

	protected void notifyResult(Integer ret) {
		super.onPostExecute(ret);
		try {
			if (callback != null) {
				// The first code is always 0 and the second carries the status, so a null result
				// with an error status is how failure reaches the caller.
				callback.onResult(0, status, ret);
			}
		} catch (Exception e) {
			LogUtil.logError("LoadAnnouncementReadStatusTask", "", e);
		}
	}
	
	@Override
	protected Integer doInBackground(Void... params) {
		return loadReadStatus(params);
	}
	
	@Override
	protected void onPostExecute(Integer ret) {
		notifyResult(ret);
	}
}
