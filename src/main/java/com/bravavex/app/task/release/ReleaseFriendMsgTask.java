/*
 * Clears friend message reminders for the current user. The task removes the friend entry from the
 * app's status map, then asks the server to clear friend messages for the user and current city.
 * It returns the server's result. A blank user id gives PARAMS_NULL, and any exception gives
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
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

public class ReleaseFriendMsgTask extends TaskExecutors {

	private MessageServer service;
	
	private Context context;
	
	private BaseApplication app;
	
	public ReleaseFriendMsgTask(Context context, Resources resources, BaseApplication app) {
		super(resources);
		this.context = context;
		this.app = app;
	}
	
	/**
	 * The message server is built lazily and reused if this task calls again.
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
			app.statusCodeMap.remove(Integer.valueOf(MessageCode.USER_MSG_FRIEND.getCode()));
			
			String userId = app.getUserInfo().getUserId();
			
			Long currCityCode = null;
			
			// The city code stays null when the app has no current city.
			if (app.currentCity != null) {
				currCityCode = app.currentCity.getCode();
			}
			
			if (StringUtils.isBlank(userId)) {
				return ResultCode.PARAMS_NULL.getValue();
			}
			
			// The server's return value is passed through unchanged as the task result.
			return getService().clearFriendMsg(userId, currCityCode);
		} catch (Exception e) {
			LogUtil.logError("ReleaseFriendMsgTask", "", e);

			return ResultCode.ERROR.getValue();
		}
	}

}
