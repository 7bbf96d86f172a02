/*
 * Sends a delivery-status update for one SMS message to the server on a background thread and
 * reports the code that comes back. updateStatus logs the values and calls
 * SmsServer.updateSmsStatus, and any exception is logged and mapped to the error code.
 * deliverResult logs the code and passes it to the listener.
 */
package com.bravavex.app.report.task;

import android.content.Context;
import android.os.AsyncTask;

import com.bravavex.app.result.ResultCode;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.server2.SmsServer;
import com.bravavex.app.util.LogUtil;

/**
 * 更新短信发送状态
 */
public class UpdateSmsStatusTask extends AsyncTask{
	private Context context;
	private ResultListener<Integer> callback;
	private String mobile;
	private String smsId;
	private int statusCode;
	private int sendStatus;
	
	public UpdateSmsStatusTask(Context context, String mobile, String smsId, 
			int statusCode, int sendStatus, ResultListener<Integer> callback){
		this.context = context;
		this.mobile = mobile;
		this.smsId = smsId;
		this.statusCode = statusCode;
		this.sendStatus = sendStatus;
		this.callback = callback;
	}
	
	protected Integer updateStatus(Object... params) {
		Integer result = null;
		
		try {
			LogUtil.logInfo("UpdateSmsStatusTask", "修改短信发送状态...  "+sendStatus+"  "+statusCode+"  "+mobile+"  "+smsId);
			
			SmsServer server = new SmsServer(context);
			// The params given to execute are ignored; mobile, smsId and both status ints come
			// only from the constructor.
			result = server.updateSmsStatus(mobile, smsId, statusCode, sendStatus);
		} catch (Exception e) {
			LogUtil.logError("UpdateSmsStatusTask", "", e);
			result = ResultCode.ERROR.getValue();
		}
		
		return result;
	}

	protected void deliverResult(Integer result) {
		super.onPostExecute(result);
		LogUtil.logInfo("UpdateSmsStatusTask", "修改短信发送状态  返回  =>  "+result);
		
		if(null != callback){
			// The same code is passed both as the status argument and as the payload.
			callback.onResult(0, result, result);
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return updateStatus(params);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(Object result) {
		deliverResult((Integer) result);
	}
	
}
