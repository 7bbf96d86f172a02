/*
 * Asks the server, on a background thread, to clear the current user's dynamics. When no network
 * is available, it returns NETWORK_ERROR's value without sending a request.
 */
package com.bravavex.app.userstat;

import android.content.Context;
import android.content.res.Resources;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.server.user2.UserDynamicServer;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.NetworkUtil;

/**
 * 清空与我相关的动态（全部设为已读并清除）
 * 结果为 ResultCode 的值，请求异常时为 null
 */
public class DynamicHasreadTask extends TaskExecutors {

	private Context context;
	private BaseApplication app;

	public DynamicHasreadTask(Context context, Resources res, BaseApplication app) {
		super(res);
		this.context = context;
		this.app = app;
	}

	@Override
	protected Object doInBackground(Object... params) {
		try {
			if (!NetworkUtil.isNetworkAvailable(context)) {
				return ResultCode.NETWORK_ERROR.getValue();
			}
			// The user id is read from the app's current user info. A failure here or in the
			// request is logged, and the task returns null.
			return new UserDynamicServer(context).clearDynamics(app.getUserInfo().getUserId());
		} catch (Exception e) {
			LogUtil.logError("DynamicHasreadTask", "", e);
		}
		return null;
	}
}
