/*
 * Starts a report whose request type is REQ_TYPE_UP_OPT_REPORT_CXYJ: report stores the route,
 * station, station list and a copy of the bus list, then runs the inherited reportCheck. When the
 * checks pass, openPage starts ReportCameraActivity with the route and station as extras. The view
 * hooks are empty and there is no edit view.
 */
package com.bravavex.app.ui.routeset.help.reporthelp;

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

public class ReportCXYJHelp extends AbstractRouteSetBusDetilReportHelp{
	
	private static final String TAG = "ReportCXYJHelp";

	private ArrayList<RTBusBaseInfo> rtbusList;

	public ReportCXYJHelp(ReportMainHelp reportMainHelp, Activity context,
			BaseApplication baseApplication, View view) {
		super(reportMainHelp, context, baseApplication, view);
	}

	@Override
	public void init() {
		
	}

	@Override
	public void findViewById() {
		
	}

	@Override
	public void setListener() {

	}

	@Override
	public int getReqType() {
		return UserUpDownHelp.REQ_TYPE_UP_OPT_REPORT_CXYJ;
	}

	@Override
	public void openPage() {
		LogUtil.logDebug(TAG, "    打开车厢预警      ");
		Intent intent = new Intent(activity,ReportCameraActivity.class);
		// Extras are added only when set, so the camera screen may receive neither.
		if(currRoute!=null){
			intent.putExtra("currRoute", currRoute);
		}
		if(currStation!=null){
			intent.putExtra("currStation", currStation);
		}
		activity.startActivity(intent);
	}

	/**
	 * 校验参数后进行上报验证
	 */
	public void report(RouteDetail routeDetail,final BaseStation currStation,List<BaseStation> sAllList,List<RTBusBaseInfo> rtbusList){
		// Missing stations, route or current station ends the call silently with no message.
		if(CollectionUtils.isAnyEmpty(sAllList,routeDetail,currStation)){
			return;
		}
		LogUtil.logDebug(TAG, "######## 上报空位参数AAA："+routeDetail.getCode()+"   "+routeDetail.getGoBackType());
		this.currStation = currStation;
		// Only busNo is reset here; busId keeps its last value until a check path assigns it.
		busNo=null;
		this.currRoute=routeDetail;
		this.sAllList = sAllList;
		// A non-empty list is copied into the field; reportCheck still receives the caller's list.
		if(!CollectionUtils.isEmpty(rtbusList)){
			this.rtbusList = new ArrayList<RTBusBaseInfo>();
			this.rtbusList.addAll(rtbusList);
		}else{
			this.rtbusList=null;
		}
		reportCheck(routeDetail,currStation, rtbusList);
	}

	@Override
	public TextView getEditView() {
		return null;
	}
}
