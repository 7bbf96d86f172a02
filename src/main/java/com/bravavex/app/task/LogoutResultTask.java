/*
 * Sends a logout request for the given token and returns the server's integer result code. The
 * request carries device info and, when the current city can be resolved, the city code and
 * address. Any exception turns the result into the ERROR code value.
 */
package com.bravavex.app.task;

import android.content.Context;
import android.content.res.Resources;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.domain.common.DeviceInfo;
import com.bravavex.app.domain.common.RouteCity;
import com.bravavex.app.domain.location.UserLocation;
import com.bravavex.app.server.user.LoginServer;
import com.bravavex.app.service.data.RouteCityLookup;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.util.AndroidUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

/**
 * 账号退出操作异步任务类
 */
public class LogoutResultTask extends TaskExecutors {

	private BaseApplication app;
	private Context context;
	private String          token;

	public LogoutResultTask(Resources resources, Context context, BaseApplication app, String token) {
		super(resources);
		this.context = context;
		this.app = app;
		this.token = token;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// Starts as SUCCESS but is always replaced, either by the server result or by ERROR.
		int logout = ResultCode.SUCCESS.getValue();
		try{
			DeviceInfo dev = AndroidUtil.getDeviceInfo(context);
			Long cityCode = null;
			// When no city matches, the address stays empty rather than null, while the city code
			// stays null.
			String address = "";
			UserLocation loc = app.userLocation;
			if (loc != null && !StringUtils.isBlank(loc.getCurrCityName())) {
				// The region suffix is stripped from the location's city name before matching it
				// against known cities.
				RouteCity city =  new RouteCityLookup(context,app).findCityByName(StringUtils.removeRegionSuffix(loc.getCurrCityName()));
				if(city  != null){
					cityCode = city.getCode();
					address = loc.getCurrAddress();
				}
			}
			LoginServer api = new LoginServer(context);
			logout = api.logout(token, cityCode, address, dev);
		}catch(Exception e){
			logout = ResultCode.ERROR.getValue();
			LogUtil.logError("LogoutTask1", "", e);
		}
		return logout;
	}
}
