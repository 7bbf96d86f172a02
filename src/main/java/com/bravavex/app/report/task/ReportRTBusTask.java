/*
 * Reports a real-time bus record for the current user on a background thread and hands the outcome
 * to a listener. doInBackground runs report, which calls RTBusService.reportBus. A null record, a
 * null response or any exception becomes the error code. onPostExecute then passes that code and
 * the bus record to deliverResult, which notifies the callback.
 */
package com.bravavex.app.report.task;

import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.rtbus.RTBusBaseInfo;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.rtbus.RTBusService;
import com.bravavex.app.util.LogUtil;

/**
 * RTBus信息上报
 */
public class ReportRTBusTask extends AsyncTask{
	private BaseApplication application;
	private RTBusBaseInfo busInfo;
	private ResultListener<RTBusBaseInfo> callback;
	
	public ReportRTBusTask(BaseApplication application, RTBusBaseInfo busInfo, ResultListener<RTBusBaseInfo> callback) {
		this.application = application;
		this.busInfo = busInfo;
		this.callback = callback;
	}

	protected Integer report(Object... params) {
		Integer result = null;
		try {
			if(busInfo == null){
				result = ResultCode.ERROR.getValue();
				return result;
			}
			String userId = application.getUserInfo().getUserId();
			RTBusService service = new RTBusService(application);
			ResultVO<RTBusBaseInfo> vo = service.reportBus(userId, busInfo, null);
			if(vo == null){
				result = ResultCode.ERROR.getValue();
				return result;
			}
			if(vo.isSuccess()){
				// Only a successful response replaces busInfo, so on failure the callback still
				// receives the record that was passed in.
				busInfo = vo.getResult();
			}
			result = vo.getStatus();
		} catch (Exception e) {
			LogUtil.logError("ReportRTBusTask", "", e);
			result = ResultCode.ERROR.getValue();
		}
		
		return result;
	}

	protected void deliverResult(Integer result) {
		super.onPostExecute(result);
		
		if (null != callback) {
			// The status code goes in the second argument and the record, updated by the server on
			// success, goes in the third.
			callback.onResult(0, result, busInfo);
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return report(params);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(Object result) {
		deliverResult((Integer) result);
	}
	
}
