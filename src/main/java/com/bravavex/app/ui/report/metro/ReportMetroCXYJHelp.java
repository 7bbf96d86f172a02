/*
 * Handles the carriage-warning entry of the metro report panel, which has no views or listeners of
 * its own. openPage starts ReportCameraActivity. report() stores the route, station, station list
 * and a copy of the real-time bus list in fields, then hands off to the inherited reportCheck.
 */
package com.bravavex.app.ui.report.metro;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.rtbus.RTBusBaseInfo;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.ui.photo.ReportCameraActivity;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 车厢预警
 */
public class ReportMetroCXYJHelp extends AbstractMetroReportUpBaseHelp {

	private static final String TAG = "ReportCXYJHelp";
	private ArrayList<RTBusBaseInfo> rtbusList;  //实时车辆列表
	
	public ReportMetroCXYJHelp(ReportMetroMainHelp reportMainHelp, Activity context, BaseApplication application, View view){
		super(reportMainHelp,context,application,view);
	}
	
	/**
	 *查找界面控件 
	 */
	@Override
	public void findViewById() {
	}

	/**
	 *设置监听 
	 */
	@Override
	public void setListener() {
	}
	
	
	/**
	 * 上报数据初始化
	 */
	@Override
	public void init() {
		
	}
	
	@Override
	public int getReqType() {
		return -1;
	}

	/**
	 * 调用照相机 
	 */
	@Override
	public void openPage() {
		LogUtil.logErrorSimple(TAG, "    打开车厢预警      ");
		Intent intent=new Intent(this.activity,ReportCameraActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * 数据上报
	 */
	public void report(RouteDetail currRoute, BaseStation currStation,List<BaseStation> sAllList,List<RTBusBaseInfo> rtbusList) {
		// Returns early when CollectionUtils.isAnyEmpty flags the list, route or station, so
		// neither the fields change nor reportCheck runs.
		if(CollectionUtils.isAnyEmpty(sAllList, currRoute, currStation)){return;}
		LogUtil.logErrorSimple(TAG, "######## 上报空位参数AAA："+currRoute.getCode()+"   "+currRoute.getGoBackType());
		this.currStation = currStation;
		// currStation, busNo, currRoute and sAllList are fields of the base class; busNo is
		// cleared for each new report.
		this.busNo = null;
		this.currRoute = currRoute;
		this.sAllList = sAllList;
		if(!CollectionUtils.isEmpty(rtbusList)){
			this.rtbusList = new ArrayList<RTBusBaseInfo>();
			this.rtbusList.addAll(rtbusList);
		}else{
			this.rtbusList = null;
		}
		// reportCheck receives the caller's original rtbusList argument, not the copy stored in
		// the field.
		this.reportCheck(currRoute,currStation, rtbusList);
	}
	
	@Override
	public TextView getEditView() {
		// This panel has no text field, so callers receive null.
		return null;
	}
}
