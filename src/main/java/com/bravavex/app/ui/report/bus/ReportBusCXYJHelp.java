/*
 * Helper for the carriage-warning report. It binds no views or listeners and has no edit field.
 * report stores the route, the station, the station list and a copy of the bus list, then calls
 * the inherited reportCheck. openPage launches ReportCameraActivity with the current route and
 * station.
 */
package com.bravavex.app.ui.report.bus;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.rtbus.RTBusBaseInfo;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.ui.photo.ReportCameraActivity;
import com.bravavex.app.ui.routeset.help.UserUpDownHelp;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ReportBusCXYJHelp extends AbstractRouteSetBusReportDetilHelp{
	
	private static final String TAG = "ReportCXYJHelp";
	
	/**
	 * Holds a private copy of the bus list passed to report, or null when that list is empty.
	 */
	private ArrayList<RTBusBaseInfo> rtbusList;
	
	public ReportBusCXYJHelp(ReportBusMainHelp reportMainHelp, Activity activity, BaseApplication baseApplication, View view){
		super(reportMainHelp, activity, baseApplication, view);
	}
	
	@Override
	public TextView getEditView() {
		// Returning null makes closeOnClick skip the keyboard hide.
		return null;
	}

	@Override
	public void findViewById() {}

	@Override
	public int getReqType() {
		// This request type identifies the carriage-warning report to the inherited up/down-report
		// logic.
		return UserUpDownHelp.REQ_TYPE_UP_OPT_REPORT_CXYJ;
	}

	@Override
	public void init() {}

	@Override
	public void openPage() {
		LogUtil.logErrorSimple(TAG, "    打开车厢预警      ");
		Intent intent = new Intent(this.activity, ReportCameraActivity.class);
		// Extras are added only when set, so the camera screen may receive neither route nor
		// station.
		if(currRoute!=null){
			intent.putExtra("currRoute", this.currRoute);
		}
		if(currStation!=null){
			intent.putExtra("currStation", this.currStation);
		}
		activity.startActivity(intent);
	}

	@Override
	public void setListener() {}

	public void report(RouteDetail currRoute, BaseStation currStation, List<BaseStation> sAllList,List<RTBusBaseInfo> rtbusList) {
		// If the station list, route or station is null, it returns before any state changes.
		if(CollectionUtils.hasNullArgument(sAllList, currRoute, currStation)){
			return ;
		}
		
		LogUtil.logErrorSimple(TAG, "######## 上报空位参数AAA："+currRoute.getCode()+"   "+currRoute.getGoBackType());
		
		this.currStation = currStation;
		// Clears the bus number so that a value from an earlier report does not carry over into
		// this one.
		this.busNo = null;
		
		this.currRoute = currRoute;
		this.sAllList = sAllList;

		if(!CollectionUtils.isEmpty(rtbusList)){
			// Copying the list keeps later changes to the caller's list out of the stored one.
			this.rtbusList = new ArrayList<RTBusBaseInfo>();
			this.rtbusList.addAll(rtbusList);
		}else{
			this.rtbusList = null;
		}
		
		// reportCheck receives the caller's list, not the copy, and that list may be empty or
		// null.
		reportCheck(currRoute, currStation, rtbusList);
	}

}
