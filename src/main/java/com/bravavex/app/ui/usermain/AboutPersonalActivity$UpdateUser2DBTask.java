/*
 * AsyncTask that stores the user info from a successful server update in the local database
 * through UserDAO. Only the first argument is read.
 */
package com.bravavex.app.ui.usermain;

import android.os.AsyncTask;

import com.bravavex.app.dao3.UserDAO;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.util.LogUtil;

class AboutPersonalActivity$UpdateUser2DBTask extends AsyncTask<UserMainInfoVO, Integer, Void> {
	final AboutPersonalActivity activity;
	
	AboutPersonalActivity$UpdateUser2DBTask(AboutPersonalActivity aboutpersonalactivity) {
		super();
		activity = aboutpersonalactivity;
	}
	
	@Override
	protected Void doInBackground(UserMainInfoVO... params) {
		try {
			UserMainInfoVO userInfo = params[0];
			UserDAO dao = new UserDAO(AppDatabaseHelper.getInstance(activity));
			dao.saveUserInfo(userInfo);
		} catch (Exception e1) {
			LogUtil.logError("AboutPersonalActivity", "", e1);
		}
		return null;
	}
}
