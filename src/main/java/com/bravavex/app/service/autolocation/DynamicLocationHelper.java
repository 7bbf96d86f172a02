/*
 * Front end for the arrival reminder. It reads station notices from the local database through a
 * DAO, queues notice updates on a background executor, and starts or stops the location service by
 * intent. A start always stops a running instance first, so startService can be called again to
 * restart the service. downStationChange does this after rewriting the cached boarding record.
 */
package com.bravavex.app.service.autolocation;

import android.content.Context;
import android.content.Intent;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.stationnotice.StationNoticeDao;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.stationnotice.StationNoticeDetail;
import com.bravavex.app.domain.updown.UserUpDownVO;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.stationalert.StationAlertUpdateTask;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.ArrayList;
import java.util.List;

public class DynamicLocationHelper {
	private final String TAG = "DynamicLoationServiceHelp";
	private Context context;
	private BaseApplication app;
	private StationNoticeDao stationDao;

	public DynamicLocationHelper(Context context,
			BaseApplication app) {
		this.context = context;
		this.app = app;
		this.stationDao = new StationNoticeDao(
				AppDatabaseHelper.getInstance(context));
	}

	public List<StationNoticeDetail> findStations(String userId) {
		return this.stationDao.queryOpenNotices(userId);
	}

	public List<StationNoticeDetail> findStationsAt(String userId,
			Long routeCode, int gobackType) {
		return this.stationDao
				.queryByUserRouteGoback(userId, routeCode, gobackType);
	}

	public void startService() {
		try {
			LogUtil.logErrorSimple("DynamicLoationServiceHelp", "开启到站提醒服务...");

			// Stopping first means a running service gets a full stop and a fresh start, not just
			// another start command.
			stopService();

			LogUtil.logInfo("DynamicLoationServiceHelp", "发送到站提醒服务请求...");

			// This uses the same component and action as stopService, so both intents target the
			// same service.
			Intent intent = new Intent(this.context, DynamicLoationService.class);
			intent.setAction("com.bravavex.app.service.DYNAMIC_LOCATION");
			this.context.startService(intent);
			LogUtil.logInfo("DynamicLoationServiceHelp", "发送到站提醒服务请求 完成...");
		} catch (Exception e) {
			LogUtil.logError("DynamicLoationServiceHelp", "", e);
		}
	}

	/**
	 * Wraps the single station in a list and hands it to the update task on the shared executor.
	 * It returns true once the task is queued, not when the update finishes.
	 */
	public boolean addStation(StationNoticeDetail station) {
		List<StationNoticeDetail> stations = new ArrayList<StationNoticeDetail>();
		stations.add(station);
		new StationAlertUpdateTask(this.context, this.app, false, stations,
				null).executeOnExecutor(TaskExecutors.EXECUTOR);
		return true;
	}

	/**
	 * 乘车中更换下车站点：把新站点记为上车信息中的预计下车站点，更新线路终点，并重启到站提醒服务
	 * 没有上车信息时不做处理
	 */
	public void downStationChange(UserUpDownVO downVO, RouteDetail route) {
		UserUpDownVO userUpDown = DataCacheUtil.getUserUpDown(this.app);
		// A null downVO is also ignored, so neither the cache nor the service is touched.
		if (userUpDown == null || downVO == null) {
			return;
		}
		userUpDown.setDfDownStationSeq(downVO.getDownStationSeq());
		userUpDown.setDfDownStationCode(downVO.getDownStationCode());
		userUpDown.setDfDownStationName(downVO.getDownStationName());
		userUpDown.setDfDownLat(downVO.getDownLat());
		userUpDown.setDfDownLng(downVO.getDownLng());
		// The cache is written before the restart below, so the new drop-off station is stored
		// before the service starts again.
		DataCacheUtil.saveUserUpDown(this.app, userUpDown);
		if (route != null) {
			route.setDestination(downVO.getDownStationName());
		}
		startService();
	}

	public void stopService() {
		LogUtil.logInfo("DynamicLoationServiceHelp", "停止到站提醒服务...");
		try {
			// The running check guards only the stopService call; the intent is built either way.
			boolean isRunning = CommonUtil.isServiceRunning(this.context,
					DynamicLoationService.class.getName());
			Intent intent = new Intent(this.context, DynamicLoationService.class);
			intent.setAction("com.bravavex.app.service.DYNAMIC_LOCATION");
			if (isRunning) {
				this.context.stopService(intent);
				LogUtil.logInfo("DynamicLoationServiceHelp", "停止到站提醒服务 完成...");
			}
		} catch (Exception e) {
			LogUtil.logError("DynamicLoationServiceHelp", "", e);
		}
	}
}
