/*
 * Looks up the current user in the background in up to three steps: the user held by the
 * application, then the user in the local database, then a default user set up by the application.
 * A step's record counts as missing when it is null or its user id is blank. The user found, or
 * null after an exception, goes to the optional callback on the UI thread.
 */
package com.bravavex.app.userstat;

import android.content.Context;
import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.dao3.UserDAO;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

/**
 * 获取当前操作用户任务，优先取缓存中，其次取本地数据库中数据
 */
public class CurrentUserTask extends AsyncTask<Object, Object, UserMainInfoVO> {

	private Context context;
	private BaseApplication app;
	private ResultListener<UserMainInfoVO> callback;

	public CurrentUserTask(Context context, BaseApplication app, ResultListener<UserMainInfoVO> callback) {
		this.context = context;
		this.app = app;
		this.callback = callback;
	}

	@Override
	protected UserMainInfoVO doInBackground(Object... arg0) {
		return loadCurrentUser(arg0);
	}

	/**
	 * A user read from the database is returned as it is; this method does not hand it back to the
	 * application.
	 */
	protected UserMainInfoVO loadCurrentUser(Object... arg0){
	    UserMainInfoVO userInfo = null;
        try {
            // 优先取application中数据
            userInfo = app.getUserInfo();
            // 缓存中为空，则从本地DB中取
            if (userInfo == null || StringUtils.isBlank(userInfo.getUserId())) {
                // 从本地DB中取数据
                userInfo = new UserDAO(AppDatabaseHelper.getInstance(context)).getUserInfo();
                // 本地DB中为空，则初始化默认用户
                if (userInfo == null || StringUtils.isBlank(userInfo.getUserId())) {
                    // Reads the application's user again after initDefaultUser and returns it
                    // without rechecking the id.
                    app.initDefaultUser();
                    userInfo = app.getUserInfo();
                }
            }
        } catch (Exception e) {
            LogUtil.logError("GetCurrUserTask", "", e);
            // An exception in any step yields null.
            userInfo = null;
        }
        return userInfo;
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
		if (callback != null) {
			callback.onResult(0, 0, result);
		}
	}
}
