/*
 * Logs a user in as the task's background work and returns a UserMainInfoVO whose request status
 * tells the caller the outcome. doLogin checks the network and resolves the current city code and
 * address from the app's last known location. It then calls LoginServer.login up to three times
 * until one returns success with a user ID. On success it stores the user through UserDAO, clears
 * the saved default user ID and nickname, and registers the user's alias with the application. Any
 * exception ends the task with a null result.
 */
package com.bravavex.app.task;

import android.content.Context;
import android.content.res.Resources;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.model.user.ThirdPartyPlatform;
import com.bravavex.app.dao3.UserDAO;
import com.bravavex.app.domain.common.RouteCity;
import com.bravavex.app.domain.location.UserLocation;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.server.user.LoginServer;
import com.bravavex.app.service.data.RouteCityLookup;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.util.AndroidUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.NetworkUtil;
import com.bravavex.app.util.PreferenceManager;
import com.bravavex.app.util.StringUtils;

import java.util.Map;

/**
 * 用户登录异步任务类
 */
public class LoginTask extends TaskExecutors {
	private Context                context;
	private UserDAO               userCache;
	private LoginServer loginApi;
	private BaseApplication         app;
	/**
	 * Third-party platform data passed unchanged into every login request.
	 */
	private ThirdPartyPlatform    userSession;

	public LoginTask(Context context, Resources resources, UserDAO userCache, BaseApplication app, ThirdPartyPlatform userSession) {
		super(resources);
		this.context = context;
		this.loginApi = new LoginServer(context);
		this.userCache = userCache;
		this.app = app;
		this.userSession = userSession;
	}
	

	protected UserMainInfoVO doLogin(Object... params) {
		UserMainInfoVO userInfo = null;
		try{
			userInfo = new UserMainInfoVO();
			// Without a network the task returns at once with NETWORK_ERROR and skips both the
			// location lookup and the login.
			if(!NetworkUtil.isNetworkAvailable(this.context)){
				userInfo.setRequestStatus(ResultCode.NETWORK_ERROR.getValue());
				return userInfo;
			}
			/****************获取当前城市名称****************/
			Long cityCode = null;
			String address = null;
			// Location is optional: any failure while resolving the city is logged, and login
			// proceeds with a null city code and address.
			try {
				UserLocation loc = app.userLocation;
				if (loc != null && !StringUtils.isBlank(loc.getCurrCityName())) {
					RouteCity city;
					// The region suffix is stripped from the city name before the lookup; if no
					// city matches, the city code and address both stay null.
					city =  new RouteCityLookup(context,app).findCityByName(StringUtils.removeRegionSuffix(loc.getCurrCityName()));
					if(city != null){
						cityCode = city.getCode();
						address = loc.getCurrAddress();
					}				
				}
			}catch (Exception e) {
				LogUtil.logError("LoginTask", "", e);
			}
			
			@SuppressWarnings("unchecked")
			Map<String, Object> reqMap = (Map<String, Object>)params[0];
			// Both keys must be present in the request map; a missing one throws, and the outer
			// catch returns null.
			String userName = reqMap.get("userName").toString();
			String passWord = reqMap.get("passWord").toString();
			
			// Up to three attempts. For example, a failed first call followed by a success with a
			// user ID stops after two calls, while three failures leave the last response in
			// userInfo.
			int timeCount = 0;
			int tryTimes = 3;
			//登录
			while(timeCount < tryTimes){
				userInfo = loginApi.login(context, userName.trim(), passWord.trim(), userSession, cityCode, address, AndroidUtil.getDeviceInfo(context));
				if(userInfo != null && userInfo.getRequestStatus() == ResultCode.SUCCESS.getValue() && !StringUtils.isBlank(userInfo.getUserId())){
					break;
				}
				timeCount ++;
			}
			
			//响应不为空标识获取成功
			if(userInfo != null && ResultCode.SUCCESS.getValue() == userInfo.getRequestStatus()){
				// A success without a user ID is returned as is, but nothing is saved or
				// registered.
				if(!StringUtils.isBlank(userInfo.getUserId())){
					userCache.saveUserInfo(userInfo);
					// Preferences are initialised before removing the default-user keys that
					// RegisterTask also reads and clears.
					PreferenceManager.init(context);
					PreferenceManager.remove("DEFAULE_USER_ID");
					PreferenceManager.remove("DEFAULE_USER_NICKNAME");
					app.registerAlias(userInfo);
				}
			}
		}catch(Exception e){
			LogUtil.logError("LoginTask", "", e);
			// Discarding the partial response means callers see null rather than a status for
			// unexpected failures.
			userInfo = null;
		}
		return userInfo;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return doLogin(params);
	}

}
