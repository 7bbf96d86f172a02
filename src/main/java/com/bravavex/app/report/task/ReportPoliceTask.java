/*
 * Sends a police phone report in the background. When the app holds a usable location, the report
 * is first filled with the nearest station on its route. The listener then receives the status and
 * the report object itself, including any station fields set here. A null report gives
 * PARAMS_ERROR and any exception gives ERROR.
 */
package com.bravavex.app.report.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.domain.location.UserLocation;
import com.bravavex.app.domain.report.ReportPolicePhone;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.feedback.ReportPolicePhoneServer;
import com.bravavex.app.service.offline.RouteServiceFactory;
import com.bravavex.app.util.LogUtil;

/**
 * 上报警察电话和位置信息异步转发
 */
public class ReportPoliceTask extends AsyncTask<Object, Integer, Integer> {
	
	private Activity activity;
	
	private BaseApplication app;
	
	private ReportPolicePhone report;
	
	private ResultListener<ReportPolicePhone> callback;
	
	public ReportPoliceTask(Activity activity, BaseApplication app, ReportPolicePhone report, ResultListener<ReportPolicePhone> callback) {
		this.activity = activity;
		this.app = app;
		this.report = report;
		this.callback = callback;
	}
	
	protected Integer saveReport(Object... objs) {
		try {
			LogUtil.logInfo("ReportPoliceTask", "保存报警电话信息。。。");
			
			if (report == null) {
				// With no report there is nothing to send, so the server is not called.
				return ResultCode.PARAMS_ERROR.getValue();
			}
			
			//获取GPS定位信息
			UserLocation userLocation = app.userLocation;
			
			// The location counts only when both coordinates are above zero. Zero, negative or
			// missing values skip the lookup, and the report is sent without station fields.
			if (userLocation != null && userLocation.getCurrLat() > 0 && userLocation.getCurrLng() > 0) {
				//GPS 定位正常
				
				//上报信息就近站点
				RouteDetail detail = new RouteDetail(report.getRouteCode(), report.getGoBackType());
				
				Long cityCode = app.currentCity.getCode();
				
				// The route service is chosen by city and travel way. Note that longitude is
				// passed before latitude.
				BaseStation station = RouteServiceFactory.createService(activity, app, cityCode, report.getTravelWay())
						.getStationNear(userLocation.getCurrLng(), userLocation.getCurrLat(), detail);
				
				// If no station is found nearby, the report's station fields are left as they
				// were.
				if (station != null) {
					report.setStationSeq(station.getSeq());
					report.setStationCode(station.getCode());
					report.setStationName(station.getName());
				}
			}
			
			//服务接口
			ReportPolicePhoneServer reportPoliceServer = new ReportPolicePhoneServer(activity);
			
			// The server's status code is returned as is.
			int status = reportPoliceServer.sendPolicePhone(report);
			
			return status;
		} catch (Exception e) {
			LogUtil.logError("ReportPoliceTask", "", e);
		}
		
		return ResultCode.ERROR.getValue();
	}

	protected void deliverResult(Integer result) {
		super.onPostExecute(result);
		
		LogUtil.logInfo("ReportPoliceTask", "保存报警电话信息 返回  =>  " + result);
		
		if (callback != null) {
			// The listener gets the status as its second argument and the report as its third.
			callback.onResult(0, result, report);
		}
	}
	
	@Override
	protected Integer doInBackground(Object[] params) {
		return saveReport(params);
	}

	@Override
	protected void onPostExecute(Integer result) {
		deliverResult(result);
	}
	
}
