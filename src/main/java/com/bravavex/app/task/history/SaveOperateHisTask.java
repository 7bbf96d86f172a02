/*
 * Fills an OperateLog with the current user, city, location and up/down ride data taken from
 * BaseApplication and DataCacheUtil, then sends it to OperateLogServer on a background thread. The
 * task's Boolean result is true only when addOperateLog returns ResultCode.SUCCESS's value.
 */
package com.bravavex.app.task.history;

import android.content.Context;
import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.domain.his.OperateLog;
import com.bravavex.app.domain.location.UserLocation;
import com.bravavex.app.domain.updown.UserUpDownVO;
import com.bravavex.app.server.operatelog.OperateLogServer;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.image.DataCacheUtil;

public class SaveOperateHisTask extends AsyncTask<Object, Void, Boolean> {
	private String tag = "SaveOperateHisTask";
	private BaseApplication app;
	private OperateLogServer operateLogApi;
	private Context context;
	private OperateLog operateLog;
	
	public SaveOperateHisTask(Context context, BaseApplication app, OperateLog operateLog) {
		this.context = context;
		this.app = app;
		this.operateLog = operateLog;
	}
	/**
	 * The client is created on first use and reused for the rest of this task instance.
	 */
	private OperateLogServer getOperateLogApi(){
		if(operateLogApi == null){
			operateLogApi = new OperateLogServer(context);
		}
		return operateLogApi;
	}
	protected Boolean saveOperateLog(Object... params) {
		boolean result = false;
		try{
			// The log, the user info and the current city must all be present. Otherwise nothing
			// is sent and the result stays false.
			if(operateLog != null && app.getUserInfo() != null && app.currentCity != null){
				operateLog.setUserId(app.getUserInfo().getUserId());
				operateLog.setCityCode(app.currentCity.getCode());
				UserLocation userLocation = app.userLocation;
				// Location and up/down data are optional. Their fields are copied only when the
				// corresponding source is non-null.
				if(userLocation != null){
					operateLog.setCurrCityCode(userLocation.getCurrCityCode());
					operateLog.setCurrAddress(userLocation.getCurrAddress());
					operateLog.setCurrLng(userLocation.getCurrLng());
					operateLog.setCurrLat(userLocation.getCurrLat());
				}
				UserUpDownVO userUpDown = DataCacheUtil.getUserUpDown(app);
				if(userUpDown != null){
					operateLog.setUpId(userUpDown.getId());
					operateLog.setBusNo(userUpDown.getBusNo());
					operateLog.setBusId(userUpDown.getBusId());
				}
				LogUtil.logInfo(tag, "保存操作日志：" + operateLog.toString());
				// An exception anywhere in the block is logged and leaves the result false.
				result = getOperateLogApi().addOperateLog(operateLog) == ResultCode.SUCCESS.getValue();
			}
		}catch(Exception e){
			LogUtil.logError(tag, "", e);
		}
		return result;
	}
	@Override
	protected Boolean doInBackground(Object... params) {
		return saveOperateLog(params);
	}
}
