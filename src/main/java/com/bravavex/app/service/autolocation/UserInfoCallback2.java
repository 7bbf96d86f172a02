/*
 * Receives the user's main info. When it has a non-blank user ID, the ID is stored on the service,
 * the info on the app, and the LocationCheckTask chain starts. Null info or a blank ID ends here
 * without starting location.
 */
package com.bravavex.app.service.autolocation;

import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

class UserInfoCallback2 implements ResultListener {
	final DynamicLoationService service;

	UserInfoCallback2(DynamicLoationService service) {
		this.service = service;
	}

	public void onUserInfo(int requestCode, int status,
			UserMainInfoVO userInfo) {
		try {
			if ((userInfo != null)
					&& (!StringUtils.isBlank(userInfo.getUserId()))) {
				this.service.userId = userInfo.getUserId();
				this.service.app.setUserInfo(userInfo);
				new LocationCheckTask(this.service).executeOnExecutor(
						TaskExecutors.EXECUTOR, new Void[0]);
			}
		} catch (Exception e) {
			LogUtil.logError("DynamicLoationService", "", e);
		}
	}

	@Override
	public void onResult(int arg0, int arg1, Object arg2) {
		onUserInfo(arg0, arg1, (UserMainInfoVO) arg2);
	}
}
