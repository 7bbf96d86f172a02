/*
 * Logs out the session identified by a token and reports success as a Boolean. logout gathers
 * device info and, when the current location's city name matches a known city, that city code and
 * address. It then calls LoginServer.logout and compares the returned code with SUCCESS.
 * Exceptions are logged and yield false, and each lookup step is logged at info level.
 */
package com.bravavex.app.task;

import android.content.Context;
import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.domain.common.DeviceInfo;
import com.bravavex.app.domain.common.RouteCity;
import com.bravavex.app.domain.location.UserLocation;
import com.bravavex.app.server.user.LoginServer;
import com.bravavex.app.service.data.RouteCityLookup;
import com.bravavex.app.util.AndroidUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

/**
 * 账号退出操作异步任务类
 */
public class LogoutTask extends AsyncTask<Void, Void, Boolean> {

	private BaseApplication app;
	private Context context;
	private String          token;

	public LogoutTask(Context context, BaseApplication app, String token) {
		this.context = context;
		this.token = token;
		this.app = app;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return logout(params);
	}

	protected Boolean logout(Void... params) {
		// Stays false unless the server returns exactly the SUCCESS code.
		boolean logout = false;
		try{
			DeviceInfo dev = AndroidUtil.getDeviceInfo(context);
			Long cityCode = null;
			String address = "";
			UserLocation loc=app.userLocation;
			// Logs whether a location exists and its city name, or an empty string when there is
			// none.
			LogUtil.logInfo("LogoutTask", "退出登录：loc is null = "+(loc==null) + "  "+((loc != null) ? loc.getCurrCityName() : ""));
			if (loc != null && !StringUtils.isBlank(loc.getCurrCityName())) {
				LogUtil.logInfo("LogoutTask", "当前城市名称："+loc.getCurrCityName());
				RouteCity city =  new RouteCityLookup(context,app).findCityByName(StringUtils.removeRegionSuffix(loc.getCurrCityName()));
				if(city  != null){
					cityCode = city.getCode();
					address = loc.getCurrAddress();
				}
			}
			// The city code prints as null here when no city matched.
			LogUtil.logInfo("LogoutTask", "当前地址："+cityCode+"  "+address);
			
			LoginServer api = new LoginServer(context);
			int ret = api.logout(token, cityCode, address, dev);
			logout = ret == ResultCode.SUCCESS.getValue();
		}catch(Exception e){
			LogUtil.logError("LogoutTask", "", e);
		}
		return logout;
	}
}
