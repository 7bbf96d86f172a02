/*
 * Completes the user lookup that AutoReleaseLoationService starts when it has no user. A loaded
 * user with a non-blank id is stored on the application and then handled as checkUserAndStart
 * would: type 1 starts tracking, and any other type runs a ReleaseLocationTask.
 */
package com.bravavex.app.service.autolocation;

import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

class UserInfoCallback implements ResultListener {
	final AutoReleaseLoationService service;

	UserInfoCallback(AutoReleaseLoationService service) {
		this.service = service;
	}

	@Override
	public void onResult(int requestCode, int resultCode, Object result) {
		// Expects the result to be a UserMainInfoVO or null; this cast runs before the try block
		// in onUserLoaded.
		onUserLoaded(requestCode, resultCode, (UserMainInfoVO) result);
	}

	public void onUserLoaded(int requestCode, int resultCode,
			UserMainInfoVO userInfo) {
		try {
			// A null or blank user returns without storing anything, so the service keeps no
			// userId and starts nothing.
			if ((userInfo == null)
					|| (StringUtils.isBlank(userInfo.getUserId())))
				return;
			service.application.setUserInfo(userInfo);

			// A default user is still stored on the application, but userId is cleared and nothing
			// is started.
			if (CommonUtil.isDefaultUser(userInfo)) {
				this.service.userId = null;
				return;
			}
			service.userId = userInfo.getUserId();

			if (this.service.type == 1)
				this.service.toggleTracking(true);
			else
				new ReleaseLocationTask(this.service).executeOnExecutor(
						TaskExecutors.EXECUTOR, new Void[0]);
			return;
		} catch (Exception e) {
			LogUtil.logError("AutoReleaseLoationService", "", e);
		}
	}
}
