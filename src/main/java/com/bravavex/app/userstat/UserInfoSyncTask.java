package com.bravavex.app.userstat;

import android.content.Context;
import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.dao3.UserDAO;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.server.user2.UserServer;
import com.bravavex.app.util.LogUtil;

/**
 * 联网同步用户信息：从服务端取最新的用户资料，保存到本地数据库和application
 */
public class UserInfoSyncTask extends AsyncTask<Object, Object, UserMainInfoVO> {

	private String userId;
	private UserDAO userDAO;
	private Context context;
	private BaseApplication app;

	public UserInfoSyncTask(String userId, UserDAO userDAO, Context context, BaseApplication app) {
		this.userId = userId;
		this.userDAO = userDAO;
		this.context = context;
		this.app = app;
	}

	@Override
	protected UserMainInfoVO doInBackground(Object... params) {
		try {
			UserMainInfoVO userInfo = new UserServer(context).getUserInfo(userId);
			// 同步期间切换了用户时不保存
			if (userInfo != null && isCurrentUser()) {
				userDAO.saveUserInfo(userInfo);
				return userInfo;
			}
		} catch (Exception e) {
			LogUtil.logError("UserInfoSyncTask", "", e);
		}
		return null;
	}

	@Override
	protected void onPostExecute(UserMainInfoVO result) {
		super.onPostExecute(result);
		if (result != null && isCurrentUser()) {
			app.setUserInfo(result);
		}
	}

	private boolean isCurrentUser() {
		return app.getUserInfo() != null && userId != null && userId.equals(app.getUserInfo().getUserId());
	}
}
