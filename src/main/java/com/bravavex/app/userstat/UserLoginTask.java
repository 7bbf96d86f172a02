package com.bravavex.app.userstat;

import android.content.Context;
import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.dao3.UserDAO;
import com.bravavex.app.domain.user.HZUser;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.server.user.LoginServer;
import com.bravavex.app.util.AndroidUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

/**
 * 合作方（第三方）帐号登录任务：登录成功后保存用户到本地数据库，结果交给回调
 */
public class UserLoginTask extends AsyncTask<Object, Object, UserMainInfoVO> {

	private Context context;
	private BaseApplication app;
	private UserDAO userDAO;
	private HZUser hzUser;
	private ResultListener<UserMainInfoVO> callback;

	public UserLoginTask(Context context, BaseApplication app, UserDAO userDAO, HZUser hzUser, ResultListener<UserMainInfoVO> callback) {
		this.context = context;
		this.app = app;
		this.userDAO = userDAO;
		this.hzUser = hzUser;
		this.callback = callback;
	}

	@Override
	protected UserMainInfoVO doInBackground(Object... params) {
		UserMainInfoVO userInfo = null;
		try {
			userInfo = new LoginServer(context).partnerLogin(hzUser, AndroidUtil.getDeviceInfo(context));
			if (userInfo != null && userInfo.getRequestStatus() == ResultCode.SUCCESS.getValue()
					&& !StringUtils.isBlank(userInfo.getUserId())) {
				userDAO.saveUserInfo(userInfo);
				app.registerAlias(userInfo);
			}
		} catch (Exception e) {
			LogUtil.logError("UserLoginTask", "", e);
			userInfo = null;
		}
		return userInfo;
	}

	@Override
	protected void onPostExecute(UserMainInfoVO result) {
		super.onPostExecute(result);
		if (callback != null) {
			callback.onResult(0, 0, result);
		}
	}
}
