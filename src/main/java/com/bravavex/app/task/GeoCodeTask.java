/*
 * Background task that takes a string map as its first argument, passes it to
 * ResetPwdService.updatePassWord and returns that call's string result, or null when the argument
 * array is null.
 */
package com.bravavex.app.task;

import android.content.Context;
import android.content.res.Resources;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.server.user.ResetPwdService;
import com.bravavex.app.task.progress.TaskExecutors;

import java.util.Map;

public class GeoCodeTask extends TaskExecutors {

	private ResetPwdService geoCoder;
	private Context context;
	private BaseApplication app;
	public GeoCodeTask(BaseApplication app, Context context, Resources resources){
		super(resources);
		// Each task instance builds its own service from the given context.
		this.geoCoder = new ResetPwdService(context);
		this.app = app;
		this.context = context;
	}

	@Override
	protected Object doInBackground(Object... params) {
		String resultCode = null;
		if(params != null){
			@SuppressWarnings("unchecked")
			Map<String, String> geocodeMap = (Map<String, String>)params[0];
				resultCode = geoCoder.updatePassWord(geocodeMap);
		}
		return resultCode;
	}

}
