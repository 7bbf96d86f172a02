/*
 * Signs in the current user through SignInServer, sending the current city code and address when
 * known. On a SUCCESS status it copies the integral, lacking integral, level, coin and current
 * integral into the application's user info. It then writes them to the local user table and saves
 * sign-in data through DataCacheUtil. If an exception is thrown, it is logged, and the task
 * returns whatever response was received before it, or null.
 */
package com.bravavex.app.task;

import android.content.Context;
import android.content.res.Resources;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.dao3.UserDAO;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.server.user.SignInServer;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.image.DataCacheUtil;

/**
 * 签到异步加载任务类
 */
public class SignInTask extends TaskExecutors{

	private Context     context;
	private BaseApplication app;
	
	public SignInTask(Resources resources, Context context, BaseApplication app) {
		super(resources);
		this.context = context;
		this.app=app;
	}

	@Override
	protected Object doInBackground(Object... params) {
		UserMainInfoVO signIn = null;
		try{
			// If getUserInfo() returns null this throws, and the task returns null.
			String userId = app.getUserInfo().getUserId();
			Long currCityCode = null;
			String currAddr = "";
			// The city code comes from the app's current city and the address from the user
			// location; each falls back independently, to null and to empty.
			if(app.currentCity != null){
				currCityCode = app.currentCity.getCode();
			}
			if(app.userLocation != null){
				currAddr = app.userLocation.getCurrAddress();
			}
			SignInServer si = new SignInServer(context);
			signIn = si.signIn(userId, currCityCode, currAddr);
			// Copies the request's user ID onto the response before it is used for the cache
			// update.
			signIn.setUserId(userId);
			if(signIn.getRequestStatus() == ResultCode.SUCCESS.getValue()){
				app.getUserInfo().setLackIntegral(signIn.getLackIntegral());
				app.getUserInfo().setIntegral(signIn.getIntegral());
				app.getUserInfo().setLevel(signIn.getLevel());
				app.getUserInfo().setCoin(signIn.getCoin());
				app.getUserInfo().setCurrIntegral(signIn.getCurrIntegral());
				// A new UserDAO is built on the helper from AppDatabaseHelper.getInstance for this
				// update.
				UserDAO userCache = new UserDAO(AppDatabaseHelper.getInstance(context));
				userCache.updateIntegral(signIn);
				
				DataCacheUtil.saveSignIn(app);
			}
		}catch(Exception e){
			LogUtil.logError("SignInTask", "", e);
		}
		return signIn;
	}

}
