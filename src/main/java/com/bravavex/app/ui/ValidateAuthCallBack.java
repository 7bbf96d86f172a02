/*
 * Routes the result of a third-party account check to the next start-up step. Success enters the
 * main flow as authenticated. An invalid authorisation removes that platform's account and deletes
 * the local user. Any other result fails without forced deletion.
 */
package com.bravavex.app.ui;

import android.os.Handler;
import android.os.Message;

import com.bravavex.app.result.ResultCode2;
import com.bravavex.app.domain.post.ShareResult;

/**
 * 授权校验返回：成功进入首页，授权无效时移除账号
 */
class ValidateAuthCallBack implements Handler.Callback {
	final StartUpActivity2 activity;

	ValidateAuthCallBack(StartUpActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message msg) {
		ShareResult result = (ShareResult) msg.obj;
		if (result.getResult().equals(ResultCode2.SUCCESS)) {
			activity.startSuccessPage(true);
		} else if (result.getResult().equals(ResultCode2.INVALID_AUTH)) {
			result.getPlatform().removeAccount();
			activity.startFailPage(true);
		} else {
			activity.startFailPage(false);
		}
		return false;
	}

}
