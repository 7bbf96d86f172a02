package com.bravavex.app.userstat;

import android.content.Context;
import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.server.user2.UserDynamicServer;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

/**
 * 与我相关的动态未读数：给出动态ID时先把该动态设为已读，再取当前用户的未读数交给回调
 */
public class UnreadCountTask extends AsyncTask<Object, Object, Integer> {

	private Context context;
	private BaseApplication app;
	/** 要设为已读的动态，null时只取未读数 **/
	private Long dynamicId;
	private ResultListener<Integer> callback;

	public UnreadCountTask(Context context, BaseApplication app, ResultListener<Integer> callback) {
		this(context, app, null, callback);
	}

	public UnreadCountTask(Context context, BaseApplication app, Long dynamicId, ResultListener<Integer> callback) {
		this.context = context;
		this.app = app;
		this.dynamicId = dynamicId;
		this.callback = callback;
	}

	@Override
	protected Integer doInBackground(Object... params) {
		try {
			UserMainInfoVO user = app.getUserInfo();
			if (user == null || StringUtils.isBlank(user.getUserId())) {
				return null;
			}
			UserDynamicServer server = new UserDynamicServer(context);
			if (dynamicId != null) {
				server.setDynamicRead(user.getUserId(), dynamicId);
			}
			// 没有回调时不需要未读数
			if (callback != null) {
				return server.getUnreadCount(user.getUserId());
			}
		} catch (Exception e) {
			LogUtil.logError("UnreadCountTask", "", e);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		if (callback != null && result != null) {
			callback.onResult(0, 0, result);
		}
	}
}
