/*
 * Second step of the service's startup chain. In the background it checks that the current
 * StationNotice has at least one open station, logging each open station's coordinates. On the
 * main thread it either stops the location service, or resets the notice's current position and
 * starts location.
 */
package com.bravavex.app.service.autolocation;

import android.os.AsyncTask;

import com.bravavex.app.domain.stationnotice.StationNotice;
import com.bravavex.app.domain.stationnotice.StationNoticeDetail;
import com.bravavex.app.setting.flag.OpenState;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;

import java.util.List;

class StationCheckTask extends AsyncTask<Void, Object, Boolean> {
	final DynamicLoationService service;

	StationCheckTask(DynamicLoationService service) {
		this.service = service;
	}

	protected Boolean checkStations(Void[] params) {
		boolean isLocation = false;
		try {
			StationNotice notice = service.getStationNotice();
			if ((notice == null)
					|| (CollectionUtils.isEmpty(notice.getStationList()))) {
				service.logStatus("提醒站点为空，不进行定位 ");
				return false;

			}

			List<StationNoticeDetail> stations = notice.getStationList();
			int count = 0;
			for (StationNoticeDetail station : stations) {
				// Coordinates are not checked here; any open station counts, unlike the stricter
				// check in LocationThread.
				if (OpenState.OPEN.getCode() == station.getStatus()) {
					count++;
					service.logStatus("目的地 " + station.getStationName() + "="
							+ station.getLng() + "," + station.getLat());
				}
			}

			if (count == 0) {
				service.logStatus("没有打开状态的提醒站点，不进行定位 ");
				isLocation = false;
			} else {
				isLocation = true;
			}

		} catch (Exception e) {
			LogUtil.logError("DynamicLoationService", "", e);
			isLocation = false;
		}

		return isLocation;
	}

	protected void onStationsChecked(Boolean hasOpenStation) {
		super.onPostExecute(hasOpenStation);
		if (!hasOpenStation) {
			service.logStatus("加载目的地坐标失败.停止定位");
			service.stopLocationService();
		} else {
			// The notice is read again on the main thread instead of reusing the one from the
			// background check, and is null-checked again.
			StationNotice notice = this.service.getStationNotice();
			if (notice == null) {
				service.logStatus("未加载到提醒站点.停止定位");
				this.service.stopLocationService();
			} else {
				// 初始化定位信息
				notice.setCurrAddress(null);
				notice.setCurrCityName(null);
				notice.setCurrLat(0.0D);
				notice.setCurrLng(0.0D);
				notice.setCurrLocTime(0L);
				service.initLocation();
				service.startLocating();
			}
		}
	}

	@Override
	protected Boolean doInBackground(Void[] arg0) {
		return checkStations(arg0);
	}

	@Override
	protected void onPostExecute(Boolean arg0) {
		onStationsChecked(arg0);
	}
}
