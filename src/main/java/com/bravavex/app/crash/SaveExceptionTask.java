/*
 * Sends one ExceptionInfo report to the server off the crashing thread, using a SystemServer built
 * from the handler's application. doInBackground returns the server's result, or false when the
 * call throws; no onPostExecute is overridden to read it.
 */
package com.bravavex.app.crash;

import android.os.AsyncTask;

import com.bravavex.app.domain.common.ExceptionInfo;
import com.bravavex.app.server2.SystemServer;
import com.bravavex.app.util.LogUtil;

class SaveExceptionTask extends AsyncTask<Void, Void, Boolean> {
	private ExceptionInfo info;
	private final CrashHandler handler;
	public SaveExceptionTask(CrashHandler handler,ExceptionInfo exceptionInfo) {
		this.handler = handler;
		this.info = exceptionInfo;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		Boolean saveResult = false;
		try {
			LogUtil.logInfo("ExceptionHandler", "保存异常信息");
			SystemServer server = new SystemServer(handler.application);
			saveResult = server.reportException(info);
		} catch (Exception ex) {
			saveResult = false;
			LogUtil.logError("ExceptionHandler", "", ex);
		}
		return saveResult;
	}
}
