/*
 * Shows a dialog for reporting the road condition of a route and uploads the user's choice. The
 * public report(...) checks its inputs and rejects a boarded station that is too far from the
 * user's location. It then stores the route, stations and listener, and falls back to the nearest
 * station when none is set. Next it builds the dialog and fills its list with a window of stations
 * around the current one. Clicks come back through onClick, where the condition buttons set ckVal
 * and OK runs the upload task. saveBack then applies the result code, updating cached flags and
 * counts on success before closing the dialog and notifying the listener.
 */
package com.bravavex.app.ui.report;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.adapter.post.StationAdapter;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.domain.location.UserLocation;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.stat.VehicleSeat;
import com.bravavex.app.domain.updown.UserUpDownVO;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.report.task.VehicleSeatUploadTask;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LocationUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.report.type.ReportType;
import com.bravavex.app.ui.base.BaseActivity;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * 上报路况弹出框
 */

public class ReportRoadConditionHelp implements View.OnClickListener{

	private final static String TAG = "ReportRoadConditionHelp";
	
	/** 应用上下文环境 */
	private Activity activity = null;
	
	/** 应用数据对象 */
	private BaseApplication baseApplication = null;
	
	/** 路况上报提示框 **/
	private Dialog dialog;
	
	/** 路况上报监听 **/
	private ResultListener<VehicleSeat> backListener;
	
	private RouteDetail currRoute;
	
	/** 
	 * 路线的所有站点集合 
	 * */
	private List<BaseStation> sAllList;
	
	/** 
	 * 当前路线界面需要显示的站点集合（当前搭乘站点前一站、当前搭乘站点、当前搭乘站点后两站） 
	 * */
	private List<BaseStation> showList;
	
	/**
	 * The three condition codes. The chosen one is sent as the seat value and is also the key for
	 * the label shown after a successful report; 0 means nothing is chosen, and report() rejects
	 * it.
	 */
	private final int VAL_YD = 1;
	private final int VAL_HM = 2;
	private final int VAL_CT = 3;
	
	/**
	 * Starts as VAL_YD only for the first showing; each later showing resets it to 0 through
	 * initDialog.
	 */
	private int ckVal = VAL_YD;
	
	/**
	 * Its code is sent with the upload, used as the route flag key and used to pick the label set
	 * in getReportMsg.
	 */
	private ReportType reportType = ReportType.CONDITION;
	
	
	private StationAdapter roadConditionAdapter;
	private ListView listView;
	
	/**
	 * 标记当前用户上下车站点
	 */
	private BaseStation currStation;
	
	private RelativeLayout yongduLayout;
	private RelativeLayout huanmanLayout;
	private RelativeLayout changtongLayout;
	
	private ImageView yongduImg;
	private ImageView huanmanImg;
	private ImageView changtongImg;
	private TextView okTxtBtn;
	private TextView cancelTxtBtn;
	
	/**
	 * 信息上报进度提示框
	 */
	private LoadingDialog sendDialog;
	
	/**
	 * 路况上报提示框构造方法
	 */
	public ReportRoadConditionHelp(Activity activity,BaseApplication baseApplication)
	{
		this.activity = activity;
		this.baseApplication = baseApplication;
	}
	
	

	@Override
	public void onClick(View v)
	{
		// The three condition ids belong to the RelativeLayouts wired in setListener, not to the
		// icon images.
		switch (v.getId())
		{
			case R.id.i_report_road_condition_yongdu:
				valOnClick(VAL_YD);
				break;
			case R.id.i_report_road_condition_huanman:
				valOnClick(VAL_HM);
				break;
			case R.id.i_report_road_condition_changting:
				valOnClick(VAL_CT);
				break;
			case R.id.i_report_road_condition_ok:
				okOnClick();
				break;
			case R.id.i_report_road_condition_cancel:
				cancelOnClick();
				break;
			default:
				break;
		}
	}
	
	/**
	 * 取消按钮事件
	 */
	private void cancelOnClick()
	{
		this.dialogDismiss();
	}
	
	private void dialogDismiss()
	{
		if(dialog != null && dialog.isShowing())
		{
			dialog.dismiss();
		}
	}
	
	/**
	 * 判断路况
	 */
	private void valOnClick(int val)
	{
		this.setValImageStyle(val);
	}
	
	/**
	 * 切换拥堵、环慢、畅通图标
	 */
	private void setValImageStyle(int val)
	{
		// Every icon is first reset to its unselected drawable, so exactly one is highlighted for
		// 1, 2 or 3, and none for 0.
		ckVal = val;
		yongduImg.setBackgroundResource(R.drawable.but_report_road_condtion_yongdu_n);
		huanmanImg.setBackgroundResource(R.drawable.but_report_road_condtion_huanman_n);
		changtongImg.setBackgroundResource(R.drawable.but_report_road_condtion_changtong_n);
		
		if(val == VAL_YD)
		{
			yongduImg.setBackgroundResource(R.drawable.but_report_road_condtion_yongdu_s);
		}
		else if(val == VAL_HM)
		{
			huanmanImg.setBackgroundResource(R.drawable.but_report_road_condtion_huanman_s);
		}
		else if(val == VAL_CT)
		{
			changtongImg.setBackgroundResource(R.drawable.but_report_road_condtion_changtong_s);
		}
	}
	
	/**
	 * 路况上报
	 */
	private void okOnClick()
	{
		this.report();
	}
	
	/**
	 * 上报方法
	 */
	private void report()
	{
		try
		{
			// The station check runs first, so a missing station is reported even when no
			// condition is chosen.
			if(roadConditionAdapter == null || roadConditionAdapter.getSelectedStation() == null)
			{
				this.showMsg(getString(R.string.report_road_condition_no_station));
				return;
			}
			
			// This only happens when the dialog is shown again, until the user taps a condition.
			if(ckVal == 0)
			{
				this.showMsg(getString(R.string.report_road_condition_no_res));
				return;
			}
			
			//上车参数
			final UserUpDownVO upDownVO = DataCacheUtil.getUserUpDown(baseApplication);
			// Without a cached boarding record, the upload goes out with empty boarding, bus
			// number and bus id values.
			String upId="",busNo="",busId = "";
			if(upDownVO!=null){
				upId = upDownVO.getId();
				busNo = upDownVO.getBusNo();
				busId = upDownVO.getBusId();
			}
			
			//上报对象
			final VehicleSeat vehicleSeat = new VehicleSeat();
			vehicleSeat.setUpId(upId);
			vehicleSeat.setUserId(baseApplication.getUserInfo().getUserId());
			vehicleSeat.setCityCode(baseApplication.currentCity.getCode());
			vehicleSeat.setTravelWay(currRoute.getTrafficWay());
			vehicleSeat.setRouteCode(currRoute.getCode());
			vehicleSeat.setGoBackType(currRoute.getGoBackType());
			vehicleSeat.setReportType(reportType.getCode());
			vehicleSeat.setSeat(ckVal);
			vehicleSeat.setBusNo(busNo);
			vehicleSeat.setBusId(busId);
			
			//已选站点
			final BaseStation station = roadConditionAdapter.getSelectedStation();
			vehicleSeat.setStationSeq(station.getSeq());
			vehicleSeat.setStationCode(station.getCode());
			vehicleSeat.setStationName(station.getName());
			
			
			// Location is optional; without it, coordinates and address are not set on the upload
			// object.
			final UserLocation userLocation = baseApplication.userLocation;
			if(userLocation != null)
			{
				vehicleSeat.setLng(userLocation.getCurrLng());
				vehicleSeat.setLat(userLocation.getCurrLat());
				vehicleSeat.setAddress(userLocation.getCurrAddress());
			}
			
			// Captures the boarding record and selected station so saveBack can mark that station
			// as reported once the result code arrives.
			ResultListener<Integer> uploadListener = new ResultListener<Integer>(){
				@Override
				public void onResult(int what, int totalCount, Integer code)
				{
					saveBack(vehicleSeat,upDownVO,station,code);
				}
			};
			// The loading dialog is shown before the task starts and is hidden at the top of
			// saveBack, whatever the result.
			this.showSendDialog();
			new VehicleSeatUploadTask(activity,baseApplication,vehicleSeat,uploadListener).executeOnExecutor(TaskExecutors.EXECUTOR);
		}
		catch (Exception e)
		{
			// Any exception while building the upload is only logged; the report dialog stays
			// open.
			LogUtil.e(TAG, "", e);
		}
	}
	
	/**
	 * 上报回调方法
	 */
	final void saveBack(VehicleSeat vehicleSeat,UserUpDownVO upDownVO,BaseStation station,Integer code)
	{
		try
		{
			this.hideSendDialog();
			
			if(ResultCode.SUCCESS.getValue() == code)
			{
				//更新路线公共统计数据
				RouteDetail routeDetail = DataCacheUtil.getRouteDetail(baseApplication,this.currRoute);
				// The cached stat object is incremented in place; it is not saved explicitly here.
				if(routeDetail != null && routeDetail.getRouteStat() != null)
				{
					routeDetail.getRouteStat().setConditionReportCount(routeDetail.getRouteStat().getConditionReportCount() + 1);
				}
				
				//记录上报标志
				if(upDownVO != null && station != null)
				{
					// The map is created on first use and keyed by station seq, so reporting the
					// same station again just sets its entry to true again.
					if(upDownVO.getReportConditionsList() == null)
					{
						upDownVO.setReportConditionsList(new HashMap<>());
					}
					upDownVO.getReportConditionsList().put(station.getSeq(), true);
					DataCacheUtil.saveUserUpDown(baseApplication, upDownVO);
				}
				
				//标记已上报
				DataCacheUtil.setRouteFlag(baseApplication, this.currRoute, reportType.getCode(), 1);
				
				this.showMsg(getReportMsg(vehicleSeat,this.currRoute));
				this.dialogDismiss();
				
				if(backListener != null)
				{
					// The listener receives what 0 and totalCount 1 along with the uploaded
					// object.
					backListener.onResult(0, 1, vehicleSeat);
				}
			}
			else if(ResultCode.NETWORK_ERROR.getValue() == code)
			{
				this.showMsg(this.getString(R.string.no_connect_network_error));
			}
			else if(ResultCode.SERVER_CONNECT_TIMOUT.getValue() == code)
			{
				this.showMsg(this.getString(R.string.upload_send_message_connect_timeout));
			}
			else
			{
				this.showMsg(this.getString(R.string.upload_send_message_false));
			}
		}
		catch (Exception e)
		{
			LogUtil.w(TAG, "", e);
		}
	}
	
	/**
	 * 获取上报提醒信息
	 */
	private String getReportMsg(VehicleSeat vehicleSeat,RouteDetail routeDetail)
	{
		// seat holds the ckVal that was sent (1 to 3); it indexes the labels registered for the
		// report type.
		int seat = vehicleSeat.getSeat();
		
		return "你上报了 "
				+ routeDetail.getName() + " 路况信息: "
				+ baseApplication.conditionLabels.get(this.reportType.getCode()).get(seat)
				+ "\n"
				+ "感谢你的分享!";
	}
	
	/**
	 * 上报路况
	 * @param currRoute				路线详情
	 * @param currStation			已搭乘站点
	 * @param sAllList				路线所有站点
	 * @param backListener			上报成功监听
	 */
	public void report(RouteDetail currRoute,
			BaseStation currStation,
			List<BaseStation> sAllList,
			ResultListener<VehicleSeat> backListener)
	{
		// Returns silently, without a message, when the inputs are missing.
		if(CollectionUtils.isNullOrEmpty(sAllList, currRoute,currStation))
		{
			return;
		}
		
		//距离超出范围，不可上报
		if(!this.isValidReportStation(currStation))
		{
			this.showMsg(MessageFormat.format(getString(R.string.route_option_not_report), currStation.getName()));
			return;
		}
		
		// Fields are assigned only after both checks pass, so a rejected call leaves the previous
		// state untouched.
		this.backListener = backListener;
		this.currRoute = currRoute;
		this.sAllList = sAllList;
		this.currStation = currStation;
		
		//获取当前已搭乘站点
		this.setCurrStationSeq();
		
		// Must run before the adapter is set, because listView is looked up inside initDialog.
		this.initDialog();
		
		roadConditionAdapter = new StationAdapter(this.activity,this.getShowStationList());
		listView.setAdapter(roadConditionAdapter);
		dialog.show();
	}
	
	/**
	 * 返回要显示的站点集合
	 */
	private List<BaseStation> getShowStationList()
	{
		if(CollectionUtils.isNullOrEmpty(this.sAllList, this.currStation))
		{
			return null;
		}
		
		//要显示的起始站点顺序（起始站点为已搭乘站点前一站）
		int frstIndex = this.currStation.getSeq() - 1 - 1;
		//要显示的最后一个站点（末尾站点为已搭乘站点后两站）
		int lastIndex = this.currStation.getSeq() + 2 - 1;
		
		if(frstIndex < 0)
		{
			frstIndex = 0;
		}
		
		if(lastIndex > this.sAllList.size() - 1)
		{
			lastIndex = this.sAllList.size() - 1;
		}
		
		//返回要显示的站点集合
		showList = new ArrayList<BaseStation>();
		for(int i = frstIndex; i <= lastIndex; i ++)
		{
			showList.add(this.sAllList.get(i));
		}
		
		return showList;
	}
	
	/**
	 * 判断可上报的站点（站点经纬度和用户位置的经纬度在一定范围内）
	 */
	private boolean isValidReportStation(BaseStation station)
	{
		//缺少站点或位置信息时不做限制
		if(station == null || station.getLatitude() == 0 || station.getLongitude() == 0
				|| baseApplication.userLocation == null)
		{
			return true;
		}
		
		//计算距离
		UserLocation userLocation = baseApplication.userLocation;
		double dis = LocationUtil.calculateDistance(station.getLongitude(), station.getLatitude(), 
				userLocation.getCurrLng(), userLocation.getCurrLat());
		// The distance unit is whatever LocationUtil.calculateDistance returns, compared against
		// the configured maximum.
		return dis <=  ConfigCons.REPORT_ROAD_CONDITIONP_MAX_DIS;
	}
	
	/**
	 * 未指定已搭乘站点时，取距离当前位置最近的站点
	 */
	private void setCurrStationSeq()
	{
		// This path reads baseApplication.userLocation without a null check. It sorts a copy, so
		// sAllList keeps its route order for getShowStationList.
		if(currStation == null)
		{
			//获取当前经纬度，计算距离最近的站点
			double currLng = baseApplication.userLocation.getCurrLng();
			double currLat = baseApplication.userLocation.getCurrLat();
			List<BaseStation> sList = new ArrayList<BaseStation>();
			sList.addAll(this.sAllList);
			
			LocationUtil.sortByDistance(currLng, currLat, sList);
			// After sorting by distance, the first entry is taken as the nearest station.
			currStation = sList.get(0);
		}
	}
	
	/**
	 * 初始化页面元素
	 */
	private void initDialog()
	{
		// The dialog and its views are built once and reused. Later showings only clear the
		// condition selection, so the user must choose again.
		if(dialog == null)
		{
			dialog = new Dialog(activity,android.R.style.Theme_Translucent_NoTitleBar);
			dialog.setContentView(R.layout.i_report_road_condition);
			listView = (ListView)dialog.findViewById(R.id.i_report_road_condition_listview);
			
			yongduLayout = (RelativeLayout)dialog.findViewById(R.id.i_report_road_condition_yongdu);
			huanmanLayout = (RelativeLayout)dialog.findViewById(R.id.i_report_road_condition_huanman);
			changtongLayout = (RelativeLayout)dialog.findViewById(R.id.i_report_road_condition_changting);
			
			yongduImg = (ImageView)dialog.findViewById(R.id.i_report_road_condition_yonduimg);
			huanmanImg = (ImageView)dialog.findViewById(R.id.i_report_road_condition_huanimg);
			changtongImg = (ImageView)dialog.findViewById(R.id.i_report_road_condition_chtingimg);
			okTxtBtn = (TextView)dialog.findViewById(R.id.i_report_road_condition_ok);
			cancelTxtBtn = (TextView)dialog.findViewById(R.id.i_report_road_condition_cancel);
			
			this.setListener();
		}
		else
		{
			this.setValImageStyle(0);
		}
	}
	
	
	/**
	 * 设置监听
	 */
	private void setListener()
	{
		yongduLayout.setOnClickListener(this);
		huanmanLayout.setOnClickListener(this);
		changtongLayout.setOnClickListener(this);
		okTxtBtn.setOnClickListener(this);
		cancelTxtBtn.setOnClickListener(this);
	}
	
	/** 
	 * 获取字符串资源
	 */
	private String getString(int id)
	{
		return activity.getString(id);
	}
	
	/**
	 * 信息提示方法
	 */
	private void showMsg(String msg)
	{
		// Messages are shown only when the host activity is a BaseActivity; otherwise they are
		// dropped.
		if(activity instanceof BaseActivity)
		{
			((BaseActivity)activity).showTopToast(msg);
		}
	}
	
	/**
	 * 显示进度提示框
	 */
	private void showSendDialog()
	{
		// Created lazily and reused for every upload.
		if(sendDialog == null)
		{
			sendDialog = new LoadingDialog(activity,true);
		}
		String loadingMessage = getString(R.string.loading_dialog_message);
		LogUtil.i(TAG, "==== 上报路况消息：" + loadingMessage);
		sendDialog.showDialog(loadingMessage);
	}
	
	/**
	 * 隐藏进度提示框
	 */
	private void hideSendDialog()
	{
		if(sendDialog != null)
		{
			sendDialog.dismissWithMessage("");
		}
	}
}
