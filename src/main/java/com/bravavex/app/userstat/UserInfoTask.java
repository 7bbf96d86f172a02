/*
 * Fetches the current user's full information from the server in the background, using the server
 * client passed in. The result, or null on failure, goes to the optional callback on the UI
 * thread.
 */
package com.bravavex.app.userstat;

import android.content.Context;
import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.server.user2.UserServer;
import com.bravavex.app.util.LogUtil;

/**
 * 获取用户信息任务
 */
public class UserInfoTask extends AsyncTask<Object, Object, UserMainInfoVO> {

	private Context context;
	private BaseApplication app;
    private String userId;
	private UserServer userServer;
	private ResultListener<UserMainInfoVO> callback;

	public UserInfoTask(Context context, BaseApplication app, UserServer userServer,
			ResultListener<UserMainInfoVO> callback) {
	    LogUtil.logErrorSimple("GetUserInfoTask", "******* ");
		this.context = context;
		this.app = app;
		this.userServer = userServer;
		this.callback = callback;
		// The user id is fixed when the task is built, so a later user change does not affect the
		// request; the application must already hold user info here, or the constructor throws.
		this.userId = app.getUserInfo().getUserId();
	}

	@Override
	protected UserMainInfoVO doInBackground(Object... arg0) {
	    return fetchUserInfo();
	}

	protected UserMainInfoVO fetchUserInfo(Void... arg0){
	    UserMainInfoVO result = null;
        try {
            LogUtil.logErrorSimple("GetUserInfoTask", "<<<<  获取网络信息 ");
            // A failed call is logged and yields null.
            result = userServer.getUserInfo(userId);
        } catch (Exception e) {
            LogUtil.logError("GetUserInfoTask", "", e);
        }
        return result;
	}
	
	@Override
	protected void onPostExecute(UserMainInfoVO result) {
	    deliverResult(result);
	}
	
	/**
	 * The listener receives 0 for both codes; with no callback the result is dropped.
	 */
	protected void deliverResult(UserMainInfoVO result) {
	    super.onPostExecute(result);
	    LogUtil.logErrorSimple("GetUserInfoTask", "  <<<  返回数据 >> ");
	    if (callback != null) {
	        callback.onResult(0, 0, result);
	    }
	}
}
