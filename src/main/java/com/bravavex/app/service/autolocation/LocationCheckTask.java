/*
 * Checks in the background whether location is enabled, as the first step of the service's startup
 * chain. If it is off, the service's location handling is stopped; otherwise a StationCheckTask is
 * started on the shared executor.
 */
package com.bravavex.app.service.autolocation;

import android.os.AsyncTask;

import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.util.LogUtil;

/**
 * 定位检测 检查定位是否开启
 */
class LocationCheckTask extends AsyncTask<Void, Object, Boolean> {
	final DynamicLoationService service;

	LocationCheckTask(DynamicLoationService service) {
		this.service = service;
	}

	protected Boolean checkEnabled(Void[] params) {
		// Defaults to false, so an exception during the check is treated as location disabled and
		// ends in stopLocationService.
		boolean isEnabled = false;
		try {
			// 定位是否开启
			isEnabled = service.isLocationEnabled();
		} catch (Exception e) {
			LogUtil.logError("DynamicLoationService", "", e);
		}
		return isEnabled;
	}

	protected void onCheckResult(Boolean isEnabled) {
		super.onPostExecute(isEnabled);
		if (!isEnabled) {
			service.logStatus("不进行定位。。。");
			service.stopLocationService();
		} else {
			service.logStatus("进行定位。。。");
			new StationCheckTask(this.service).executeOnExecutor(
					TaskExecutors.EXECUTOR, new Void[0]);
		}
	}

	@Override
	protected Boolean doInBackground(Void[] arg0) {
		return checkEnabled(arg0);
	}

	@Override
	protected void onPostExecute(Boolean arg0) {
		onCheckResult(arg0);
	}
}
