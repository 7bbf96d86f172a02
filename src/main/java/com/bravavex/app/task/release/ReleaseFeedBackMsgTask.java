/*
 * Clears the feedback message reminder for the current user. The task drops a reminder entry from
 * the app's status map, then asks the server to clear system feedback for the user, device and
 * city. It returns the server's result. A blank user id gives PARAMS_NULL, and any exception gives
 * ERROR.
 */
package com.bravavex.app.task.release;

import android.content.Context;
import android.content.res.Resources;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.model.user.MessageCode;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.message.server.MessageServer;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.util.AndroidUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

/**
 * 任务：清除反馈消息提醒
 */
public class ReleaseFeedBackMsgTask extends TaskExecutors {

	private MessageServer service;
	
	private Context context;
	
	private BaseApplication app;
	
	public ReleaseFeedBackMsgTask(Context context, Resources resources, BaseApplication app) {
		super(resources);
		this.context = context;
		this.app = app;
	}
	
	/**
	 * The message server is created on first use and kept for later calls.
	 */
	private MessageServer getService() {
		if (service == null) {
			service = new MessageServer(context);
		}
		
		return service;
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		try {
			//移除该类消息的提醒状态
			app.statusCodeMap.remove(Integer.valueOf(MessageCode.TASK_MSG.getCode()));
			
			String userId = app.getUserInfo().getUserId();
			
			// The device id is read from the application context and sent with the clear request.
			String device = AndroidUtil.getDeviceUniqueId(app);
			
			Long currCityCode = null;
			
			// A missing current city sends a null city code instead of failing.
			if (app.currentCity != null) {
				currCityCode = app.currentCity.getCode();
			}
			
			if (StringUtils.isBlank(userId)) {
				return ResultCode.PARAMS_NULL.getValue();
			}
			
			return getService().clearSystemFeedback(userId, device, currCityCode);
		} catch (Exception e) {
			LogUtil.logError("ReleaseFeedBackMsgTask", "", e);

			return ResultCode.ERROR.getValue();
		}
	}

}
