package com.bravavex.app.service.autolocation;

import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

/**
 * Once user info arrives, it starts the check chain: LocationCheckTask, then StationCheckTask,
 * then locating.
 */
class UserInfoCallback2 implements ResultListener {
	final DynamicLoationService service;

	UserInfoCallback2(DynamicLoationService paramDynamicLoationService) {
		this.service = paramDynamicLoationService;
	}

	public void onUserInfo(int paramInt1, int paramInt2,
			UserMainInfoVO paramUserMainInfoVO) {
		try {
			// A null user or a blank user id does nothing, so the chain never starts.
			if ((paramUserMainInfoVO != null)
					&& (!StringUtils.isBlank(paramUserMainInfoVO.getUserId()))) {
				this.service.userId = paramUserMainInfoVO.getUserId();
				this.service.app.setUserInfo(paramUserMainInfoVO);
				new LocationCheckTask(this.service).executeOnExecutor(
						TaskExecutors.EXECUTOR, new Void[0]);
			}
		} catch (Exception localException) {
			LogUtil.logError("DynamicLoationService", "", localException);
		}
	}

	@Override
	public void onResult(int arg0, int arg1, Object arg2) {
		onUserInfo(arg0, arg1, (UserMainInfoVO) arg2);
	}
}
