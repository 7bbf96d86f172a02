/*
 * Gets the latest report status of the given seat records for the current user, city and device,
 * and syncs the local report table. Records the server marks invalid are deleted first, then the
 * returned list is written through updateReportStatInfo. A status field is filled on the
 * background thread and read later in deliverResult. The listener gets that status and the server
 * list, or null when the id list is empty, the server gives no response, or an exception occurs.
 */
package com.bravavex.app.report.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.constant.post.Validity;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.stat.VehicleSeat;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.server.vehicle.VehicleStatServer;
import com.bravavex.app.report.ReportShowListDao;
import com.bravavex.app.util.AndroidUtil;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆信息获取最新状态获取
 */
public class LoadVehicleSeatStatusTask extends AsyncTask<Void, Integer, List<VehicleSeat>> {
	
	private int status;
	private ReportShowListDao dbService;

	private Activity activity;
	private BaseApplication app;
	private VehicleStatServer seatApi;
	
	private String userId;
	private List<Long> ids;
	private ResultListener<List<VehicleSeat>> callback;
	
	public LoadVehicleSeatStatusTask(Activity activity, BaseApplication app, VehicleStatServer seatApi
			, List<Long> ids, ResultListener<List<VehicleSeat>> callback) {
		this.activity = activity;
		this.app = app;
		this.seatApi = seatApi;
		this.ids = ids;
		this.callback = callback;
		
		// The user id is captured when the task is built and used for both the query and the local
		// update.
		userId = app.getUserInfo().getUserId();
	}
	
	/**
	 * The DAO is built lazily, only once a delete or save actually needs it.
	 */
	private ReportShowListDao getDbService() {
		if (dbService == null) {
			dbService = new ReportShowListDao(AppDatabaseHelper.getInstance(activity));
		}
		
		return dbService;
	}
	
	//删除无效数据
	private void markInvalid(List<VehicleSeat> seatList) {
		try {
			if (!CollectionUtils.isEmpty(seatList)) {
				List<Long> removeIds = new ArrayList<Long>();
				
				for (VehicleSeat seat : seatList) {
					//无效的车辆ID，需要删除记录
					if (Validity.INVALID.getValue() == seat.getStatus()) {
						removeIds.add(seat.getId());
					}
				}
				
				if (!CollectionUtils.isEmpty(removeIds)) {
					getDbService().deleteByIds(removeIds);
				}
			}
		} catch (Exception e) {
			// Failures are only logged, so saveSeats still runs.
			LogUtil.logError("LoadVehicleSeatStatusTask", "", e);
		}
	}
	
	//将车辆信息保存到SQLite数据库
	private void saveSeats(List<VehicleSeat> seatList) {
		try {
			if (!CollectionUtils.isEmpty(seatList)) {
				getDbService().updateReportStatInfo(userId, seatList);
			}
		} catch (Exception e) {
			LogUtil.logError("LoadVehicleSeatStatusTask", "", e);
		}
	}
	
	protected List<VehicleSeat> loadSeats(Void... params) {
		try {
			// The status starts as ERROR on every run, so the listener sees ERROR after an early
			// return or an exception.
			status = ResultCode.ERROR.getValue();
			
			if (CollectionUtils.isEmpty(ids)) {
				return null;
			}
			
			// The device's unique id is sent along with the user, city and ids. A null current
			// city throws here and is caught below.
			ResultVO<List<VehicleSeat>> resultVO = seatApi.querySeatReportStatus(userId, app.currentCity.getCode(), ids, AndroidUtil.getDeviceUniqueId(activity));
			
			if (resultVO == null) {
				return null;
			}
			
			// The server status is stored before the local sync, so it reaches the listener even
			// if the sync steps fail.
			status = resultVO.getStatus();
			
			//排除无效数据
			this.markInvalid(resultVO.getResult());
			
			//保存到本地Sqlite数据库
			this.saveSeats(resultVO.getResult());
			
			return resultVO.getResult();
		} catch (Exception e) {
			LogUtil.logError("LoadVehicleSeatStatusTask", "", e);
		}
		
		return null;
	}

	protected void deliverResult(List<VehicleSeat> result) {
		super.onPostExecute(result);
		
		if (callback != null) {
			// The listener gets the status in the second argument and the server list, possibly
			// null, in the third.
			callback.onResult(0, status, result);
		}
	}
	
	@Override
	protected List<VehicleSeat> doInBackground(Void[] params) {
		return loadSeats(params);
	}

	@Override
	protected void onPostExecute(List<VehicleSeat> result) {
		deliverResult(result);
	}
	
}
