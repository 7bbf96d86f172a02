/*
 * Fetches the latest status of the given vehicle records for the current user and city, then syncs
 * the local table with it. The local table is updated in a fixed order: rows the server marks
 * invalid are deleted, then the returned list is written through updateAuthorInfo. The status
 * field is set on the background thread and read afterwards in deliverResult. The listener
 * receives that status together with the server list, or null when there were no ids, no response,
 * or an exception.
 */
package com.bravavex.app.report.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.constant.post.Validity;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.stat.VehicleAll;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.server.vehicle.VehicleEvaluateServer;
import com.bravavex.app.report.ReportAllShowListDao;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部车辆信息获取最新状态获取
 */
public class LoadVehicleAllStatusTask extends AsyncTask<Void, Integer, List<VehicleAll>> {
	
	private int status;
	private ReportAllShowListDao dbService;

	private Activity activity;
	private BaseApplication app;
	private VehicleEvaluateServer vehicleApi;
	
	private String userId;
	private List<Long> ids;
	private ResultListener<List<VehicleAll>> callback;
	
	public LoadVehicleAllStatusTask(Activity activity, BaseApplication app, VehicleEvaluateServer vehicleApi
			, List<Long> ids, ResultListener<List<VehicleAll>> callback) {
		this.activity = activity;
		this.app = app;
		this.vehicleApi = vehicleApi;
		this.ids = ids;
		this.callback = callback;
		
		// The user id is read once at construction, and every query and update in this task uses
		// that value.
		userId = app.getUserInfo().getUserId();
	}
	
	/**
	 * The DAO is created on first use, so no database helper is touched when there is nothing to
	 * delete or save.
	 */
	private ReportAllShowListDao getDbService() {
		if (dbService == null) {
			dbService = new ReportAllShowListDao(AppDatabaseHelper.getInstance(activity));
		}
		
		return dbService;
	}
	
	//删除无效数据
	private void markInvalid(List<VehicleAll> vehicleList) {
		try {
			if (!CollectionUtils.isEmpty(vehicleList)) {
				List<Long> removeIds = new ArrayList<Long>();
				
				for (VehicleAll vehicle : vehicleList) {
					//无效的车辆ID，需要删除记录
					if (Validity.INVALID.getValue() == vehicle.getStatus()) {
						removeIds.add(vehicle.getId());
					}
				}
				
				if (!CollectionUtils.isEmpty(removeIds)) {
					getDbService().deleteByIds(removeIds);
				}
			}
		} catch (Exception e) {
			// Errors are logged and swallowed, so the save step still runs after a failed delete.
			LogUtil.logError("LoadVehicleAllStatusTask", "", e);
		}
	}
	
	//将车辆信息保存到SQLite数据库
	private void saveVehicles(List<VehicleAll> vehicleList) {
		try {
			if (!CollectionUtils.isEmpty(vehicleList)) {
				getDbService().updateAuthorInfo(userId, vehicleList);
			}
		} catch (Exception e) {
			LogUtil.logError("LoadVehicleAllStatusTask", "", e);
		}
	}
	
	protected List<VehicleAll> loadVehicles(Void... params) {
		try {
			// The status is reset to ERROR before the early returns, so the listener sees ERROR
			// when no request was made.
			status = ResultCode.ERROR.getValue();
			
			if (CollectionUtils.isEmpty(ids)) {
				return null;
			}
			
			// If the app has no current city, this call throws, and the task ends in the catch
			// with null and ERROR.
			ResultVO<List<VehicleAll>> resultVO = vehicleApi.getEvaluateStatus(userId, app.currentCity.getCode(), ids);
			
			if (resultVO == null) {
				return null;
			}
			
			// The server's status is kept even when its result list turns out empty or null.
			status = resultVO.getStatus();
			
			//排除无效数据
			this.markInvalid(resultVO.getResult());
			
			//保存到本地Sqlite数据库
			this.saveVehicles(resultVO.getResult());
			
			return resultVO.getResult();
		} catch (Exception e) {
			LogUtil.logError("LoadVehicleAllStatusTask", "", e);
		}
		
		return null;
	}

	protected void deliverResult(List<VehicleAll> result) {
		super.onPostExecute(result);
		
		if (callback != null) {
			// The status goes in the second argument, so listeners can tell a server error apart
			// from an empty list.
			callback.onResult(0, status, result);
		}
	}
	
	@Override
	protected List<VehicleAll> doInBackground(Void[] params) {
		return loadVehicles(params);
	}

	@Override
	protected void onPostExecute(List<VehicleAll> result) {
		deliverResult(result);
	}
	
}
