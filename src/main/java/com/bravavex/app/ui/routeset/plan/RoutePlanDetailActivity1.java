/*
 * Shows the detail screen for one recommended transit plan, which is held in a static field, with
 * one row for each walking, bus or subway leg under a header that holds the plan name, a
 * transfer/time/distance summary and the split start and end names. onCreate binds the views,
 * wires the title buttons and calls init. init reads the start and end texts from the Intent,
 * fills the screen through setValue and then calls loadBusLineInfo, whose callbacks store the
 * route details they fetch and refresh the rows. Bus and subway rows start real-time arrival
 * requests through lazily created helpers, and each request tags its text view so that a late
 * reply cannot overwrite text now showing another line. Manual refreshes are limited per line and
 * direction, and row actions such as boarding, stop reminders and the station list page go to the
 * RoutePlanDetailHelp1 instance that init creates before any row is built.
 */
package com.bravavex.app.ui.routeset.plan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.adapter.routeplan.StationListAdapter;
import com.bravavex.app.callback.DataCallback;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.result.UiEvent;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.route.option.LineType;
import com.bravavex.app.route.option.TravelWay;
import com.bravavex.app.domain.post.ShareInfo;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.route.plan.RouteNodes;
import com.bravavex.app.domain.route.plan.RoutePlan;
import com.bravavex.app.domain.route.plan.RouteTransitLine;
import com.bravavex.app.domain.route.plan.VehicleInfo;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.service.camera.ScreenCaptureHelper;
import com.bravavex.app.service.share.ShareDialogHelper;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.ui.routeset.help.RTBusHelp;
import com.bravavex.app.ui.routeset.help.RTMetroHelp;
import com.bravavex.app.ui.routeset.help.RoutePlanDetailHelp1;
import com.bravavex.app.ui.routeset.help.UserUpDownHelp;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.DensityUtil;
import com.bravavex.app.util.FileUtils;
import com.bravavex.app.util.LocationUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.NetworkUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.gaode.VehicleNameFormatter;
import com.bravavex.app.transit.BusUtil;
import com.bravavex.app.transit.MetroUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 推荐方案详细信息
 */
@SuppressLint({ "DefaultLocale" })
public class RoutePlanDetailActivity1 extends BaseActivity {
	
	private static final String TAG = "RoutePlanDetailActivity1";
		
	/** 请求登录分享*/
	private static final int REQ_CODE_LOGIN_SHARE = 10;
	
	/** 提醒按钮标签后缀 */
	private static final String MAIN_ALERT_SUFFIX = "_main_alert_txt";
	/** 取消提醒按钮标签后缀 */
	private static final String MAIN_ALERT_EXIST_SUFFIX = "_main_alert_exist_txt";
	/** 上车按钮标签后缀 */
	private static final String MAIN_UP_SUFFIX = "_main_up_txt";
	/** 下一趟地铁：*/
	private static final String FIRST_RTMETRO_LABLE = "下一趟地铁：";
	/** 其它车辆标签key后缀 */
	private static final String OTHER_VEHICLE_SUFFIX = "_OTHER_VEHICLE_SUFFIX";
	
	private TextView titleTxt, titleTxt2;
	private LinearLayout backLayout, backLayout2, showMapLayout, showMapLayout2;
	private TextView planNameTxt, planTimeTxt;
	private TextView startNameTxt, endNameTxt, startNameDetailTxt, endNameDetailTxt;
	
	private RelativeLayout	rootLayout_guide;
	private ImageView imgRouteDetail;
	private ImageView guideKnow;
	
	// Start and end place texts from the Intent extras. init turns null into "" so that setValue
	// can call indexOf on them and getShareContent can join them without null checks.
	String viewStartText, viewEndText; 	
	// Set only by showGuideHintLayout. closeGuideHintLayout hides the guide image and saves the
	// seen flag only when this equals ROUTE_PLAN_DETAIL.
	private UiEvent currGuideCode;

	// Minimum gap, in milliseconds, between two manual refreshes of the same line and direction.
	// The refresh listeners compare it with the time stored in refreshTimeMap.
	static int MIN_REFRESH_TIME_BUS	= 5 * 1000;//可刷新的间隔时间 单位为毫秒
	static int MIN_REFRESH_TIME_METRO = 5 * 1000;//可刷新的间隔时间 单位为毫秒
	// Keyed by hzLineUid + "_" + goBackType, so the two directions of one line are limited
	// separately. Only manual refresh taps write here, so the automatic first load never blocks
	// the first tap.
	Map<String, Long> refreshTimeMap = new HashMap<String, Long>();//上次刷新时间
	
	// Set through setRoutePlan before this screen starts. Because it is static, every instance
	// shares it and it outlives the activity. init closes the screen when it is still null.
	static RoutePlan plan = null;
	// Holds the leg rows built by setLineListView. Replies for alternative vehicles in
	// loadBusLineInfo search it by tag.
	LinearLayout stepLayout;
	private RTBusHelp rtBusHelp;
	private RTMetroHelp rtMetroHelp;
	private UserUpDownHelp userUpDownHelp; //乘客上车帮助类
	// Created in init before setValue builds the rows, because the row click handlers and
	// loadBusLineInfo call it without a null check.
	private RoutePlanDetailHelp1 planDetailHelp;	
	private ShareDialogHelper shareCommonHelp;
	private ScreenCaptureHelper screenCaptureHelp;
	/** 加载框 */
	private LoadingDialog dialog;	
	/** 截图bitmap*/
	Bitmap screenCaptureBitmap = null;	
	
	// One flag for the whole screen rather than one per leg, flipped on each header tap of any leg
	// that has alternative vehicles.
	private int detailTxt_flag = 0; //1为展开  0为隐藏
	
	// Both title bars' back buttons call this.
	final void back() {
		finish();
	}
	
	// Builds the row for one bus leg. Text sizes follow the stored font choice, and the start and
	// end names carry their exit labels in parentheses. The board and reminder buttons appear only
	// when the leg has a single vehicle whose route detail has data type 0. When that detail is
	// already known, the first real-time load runs here; otherwise the row shows placeholder text.
	// Header, pass-station, refresh and reminder clicks are wired to the methods below.
	private View getBusLineView(RouteTransitLine line) {
		View rootView = View.inflate(this, R.layout.route_plan_main_item2, null);
		//标题
		RelativeLayout headerLayout = (RelativeLayout)rootView.findViewById(R.id.bus_title_layout);
		TextView nameTxt = (TextView)rootView.findViewById(R.id.bus_route_name_txt);
		TextView directionTxt = (TextView)rootView.findViewById(R.id.bus_direction_txt);
		TextView upBtn = (TextView)rootView.findViewById(R.id.bus_up_btn);
		final TextView expandBtn = (TextView)rootView.findViewById(R.id.bus_detail_txt);
		//车辆实时信息
		RelativeLayout hintLayout = (RelativeLayout)rootView.findViewById(R.id.bus_hint_layout);
		RelativeLayout refreshLayout = (RelativeLayout)rootView.findViewById(R.id.bus_time_refresh_layout);
		final TextView realTimeTxt = (TextView)rootView.findViewById(R.id.bus_real_time_txt);
		final LinearLayout vehicleListLayout = (LinearLayout)rootView.findViewById(R.id.bus_vehicle_list_layout);
		//刷新
		RelativeLayout refreshIconLayout = (RelativeLayout)rootView.findViewById(R.id.bus_refresh_icon_layout);
		ImageView refreshIconImg = (ImageView)rootView.findViewById(R.id.bus_refresh_icon_img);
		// The refresh icon's background in the layout must be an AnimationDrawable; if it is not,
		// this cast throws and the row is never built.
		final AnimationDrawable refreshAnim = (AnimationDrawable) refreshIconImg.getBackground();
		//出行线路详情
		TextView startNameTxt = (TextView)rootView.findViewById(R.id.bus_start_name_txt);
		TextView endNameTxt = (TextView)rootView.findViewById(R.id.bus_end_name_txt);
		TextView passNumTxt = (TextView)rootView.findViewById(R.id.bus_pass_num_txt);
		LinearLayout detailLayout = (LinearLayout)rootView.findViewById(R.id.bus_pass_station_layout2);
		LinearLayout passStationLayout = (LinearLayout)rootView.findViewById(R.id.bus_pass_station_layout);
		ImageView detailImg = (ImageView)rootView.findViewById(R.id.bus_arrow_img);
		final ListView stationListView = (ListView)rootView.findViewById(R.id.bus_station_list_view);
		final TextView noticeBtn = (TextView)rootView.findViewById(R.id.bus_notice_btn);
		final TextView cancelNoticeBtn = (TextView)rootView.findViewById(R.id.bus_cancel_notice_btn);		
		noticeBtn.setVisibility(View.GONE); //默认隐藏“语音通知”
		cancelNoticeBtn.setVisibility(View.GONE); //默认隐藏“取消语音通知”
		
		// The value 1 selects the large dimension set and any other value the small set. Every row
		// builder and setTextSize use the same rule.
		int txtSize = DataCacheUtil.getTxtShowType(this);
		if(txtSize == 1){ //大字体
			StringUtils.setTextSizeFromDimen(getResources(), nameTxt,
					R.dimen.route_plan_text_size_big7);
			StringUtils.setTextSizeFromDimen(getResources(),
					directionTxt, R.dimen.route_plan_text_size_big3);
			StringUtils.setTextSizeFromDimen(getResources(),
					realTimeTxt, R.dimen.route_plan_text_size_big5);
			StringUtils.setTextSizeFromDimen(getResources(),
					startNameTxt, R.dimen.route_plan_text_size_big9);
			StringUtils.setTextSizeFromDimen(getResources(),
					endNameTxt, R.dimen.route_plan_text_size_big9);
			StringUtils.setTextSizeFromDimen(getResources(),
					passNumTxt, R.dimen.route_plan_text_size_big1);
		} else{
			StringUtils.setTextSizeFromDimen(getResources(), nameTxt,
					R.dimen.route_plan_text_size_small7);
			StringUtils.setTextSizeFromDimen(getResources(),
					directionTxt, R.dimen.route_plan_text_size_small3);
			StringUtils.setTextSizeFromDimen(getResources(),
					realTimeTxt, R.dimen.route_plan_text_size_small5);
			StringUtils.setTextSizeFromDimen(getResources(),
					startNameTxt, R.dimen.route_plan_text_size_small8);
			StringUtils.setTextSizeFromDimen(getResources(),
					endNameTxt, R.dimen.route_plan_text_size_small8);
			StringUtils.setTextSizeFromDimen(getResources(),
					passNumTxt, R.dimen.route_plan_text_size_small0);
		}
		
		//车辆信息
		final VehicleInfo vehicle = line.getVehicle();
		setRouteNameDetailInfo(line, nameTxt, directionTxt);
		setUpBtnStyle(vehicle.getRoute()); 
		
		// Example: an entrance named "X" with exit "B" is shown as "X(B)". When the exit is blank,
		// only the name is shown.
		String startName = line.getEntrace().getName();
		if (!StringUtils.isBlank(line.getEntrace().getExit())) {
			startName += "(" + line.getEntrace().getExit() + ")";
		}
		String endName = line.getExit().getName();
		if (!StringUtils.isBlank(line.getExit().getExit())) {
			endName += "(" + line.getExit().getExit() + ")";
		}
		startNameTxt.setText(startName);
		endNameTxt.setText(endName);
		passNumTxt.setText("途径 " + vehicle.getPassStationNum() + " 站");  
		
		// When alternative vehicles exist, the board button stays hidden and gets no click
		// handler; the header tap expands the vehicle list instead.
		if(!CollectionUtils.isEmpty(line.getOtherVehicleList())){ //存在其它方案时，不显示上下按钮
			upBtn.setVisibility(View.GONE); //隐藏上/下车
			expandBtn.setBackgroundResource(R.drawable.route_drawable_bottom);
		} else{
			expandBtn.setBackgroundResource(R.drawable.route_drawable_bottom);
			
			RouteDetail detail = vehicle.getRoute(); //乘坐线路详情	
			// Boarding needs a route detail of data type 0. In any other case the buttons stay
			// hidden but still get tags made from hzLineUid plus the suffix constants. The other
			// branch sets no tags.
			if(detail == null || detail.getDataType() != 0){
				upBtn.setVisibility(View.GONE); //隐藏上/下车
				upBtn.setTag(line.getVehicle().getHzLineUid() + MAIN_UP_SUFFIX); //存储上车标签
				cancelNoticeBtn.setVisibility(View.GONE);
				noticeBtn.setVisibility(View.GONE);
				noticeBtn.setTag(line.getVehicle().getHzLineUid() + MAIN_ALERT_SUFFIX); //存储提醒标签
				cancelNoticeBtn.setTag(line.getVehicle().getHzLineUid() + MAIN_ALERT_EXIST_SUFFIX); //存储提醒标签
			} else{
				upBtn.setVisibility(View.VISIBLE); //显示上/下车
				
				//上/下车 状态
				int upStatus = getUserUpDownHelp().checkUpStatus(detail);
				if(upStatus == UserUpDownHelp.UP_STATUS_IN_CURR){
					upBtn.setBackgroundResource(R.drawable.route_up_style); //显示上车
				} else{
					upBtn.setBackgroundResource(R.drawable.route_down_style); //显示下车
				}
				
				setStationNoticeBtnStyle(noticeBtn, cancelNoticeBtn, vehicle); //设置“语音点站提醒”按钮
			}
			
			//上车时间
			final TextView tempUpBtn = upBtn;
			upBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					openUserUpPage(line, vehicle, tempUpBtn);
				}
			});
		}
		
	    //显示多个车辆情况
		headerLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				vehicleDetailOnClick(line, vehicleListLayout, expandBtn);
			}
		});
		
		//出行线路详情
		detailLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) { 
				showPassStation(line, stationListView, detailImg);
			}
		});
		
		//刷新
		refreshLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The key holds the line and its direction. Example: a tap at 0 ms is stored; a
				// tap at 3000 ms is under 5000 ms and only shows the toast; a tap at 6000 ms
				// reloads and stores the new time.
				String key = line.getVehicle().getHzLineUid() + "_" + line.getVehicle().getRoute().getGoBackType();
				Long lastRefreshTime = refreshTimeMap.get(key);
				if (lastRefreshTime != null && System.currentTimeMillis() - lastRefreshTime.longValue() < MIN_REFRESH_TIME_BUS) {
					showTopToast("每隔5秒钟可更新一次车辆");
					return;
				}
				
				// The time is stored before the request starts, so taps made during a slow load
				// are limited as well.
				refreshTimeMap.put(key, System.currentTimeMillis());//存下刷新时间 按方向
				setRealTimeBusInfo(0, line.getVehicle().getRoute(), realTimeTxt, hintLayout, refreshLayout, refreshIconLayout, refreshAnim, upBtn, noticeBtn, cancelNoticeBtn);
			}
		});
		
		//加载状态
		RouteTransitLine tempLine = line;
		RouteDetail routeDetail = tempLine.getVehicle().getRoute();
		// The automatic first load runs only for a bus leg that already has route detail and no
		// alternatives. Alternative vehicles get their own loads when showMoreVehicle builds their
		// rows.
		if(LineType.BUSLINE.equals(line.getLineType()) && routeDetail != null //当前车辆为有完整线路详情
				&& CollectionUtils.isEmpty(tempLine.getOtherVehicleList())) { //存在其它方案时不显示
			refreshLayout.setVisibility(View.VISIBLE);
			
			//默认第一次请求 获取车辆实时信息
			setRealTimeBusInfo(0, routeDetail, realTimeTxt, hintLayout, refreshLayout, refreshIconLayout, refreshAnim, upBtn, noticeBtn, cancelNoticeBtn);
		} else{
			// Without that detail, the row shows only placeholder text, "not obtained" when
			// offline and "fetching" when online, and the refresh control is hidden in both cases.
			if (!NetworkUtil.isNetworkAvailable(this)) { //无网络状态
				refreshLayout.setVisibility(View.GONE);
				realTimeTxt.setText("未获取到实时车辆");
			} else{
				refreshLayout.setVisibility(View.GONE);
				realTimeTxt.setText("正在获取实时车辆...");
			}
		}
		
		//语音提醒
		noticeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				addTransNotifyStation(noticeBtn, cancelNoticeBtn, line, vehicle); //添加语音通知站点
			}
		});
		
		//取消语音提醒
		cancelNoticeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) { 
				cancelNoticeStation(noticeBtn, cancelNoticeBtn, line, vehicle); //取消语音通知站点
			}
		});
		
		return rootView;
	}

	/**
	 * 获取加载框
	 * 
	 * @return
	 */
	final LoadingDialog getDialogUtil() {
		// Created on first use and then reused, so every share capture shows and closes the same
		// dialog.
		if (dialog == null) {
			dialog = new LoadingDialog(this, false, null);
		}
		
		return dialog;
	}
	
	/**
	 * 获取其它车辆key
	 * 
	 * @param name
	 * @return
	 */
	final String getOtherVehicleTagKey(String name){
		// Example: "k12" becomes "K12_OTHER_VEHICLE_SUFFIX". Upper-casing lets the tag set in
		// showMoreVehicle and the lookup in loadBusLineInfo match even when the two names differ
		// in letter case.
		return name.toUpperCase() + OTHER_VEHICLE_SUFFIX;
	}

	// Builds the plan summary. A vehicle count of 0 or 1 gives "直达"; otherwise the count minus one
	// is the number of transfers, so 3 vehicles give "换乘2次". The duration in minutes and the
	// distance formatted by LocationUtil follow, each joined with " , ".
	private String getPlanDetailInfo() {
		StringBuffer sb = new StringBuffer();
		//换乘次数
		if(plan.getVehTranNum() < 2){
			sb.append("直达");
		} else{
			sb.append("换乘" + (plan.getVehTranNum() - 1) + "次");
		}		
		//估算时间
		sb.append(" , " + "约" + plan.getDuration() + "分钟");
		//估算距离
		sb.append(" , " + "约" + LocationUtil.formatDistanceCn((double) plan.getDistance()));
		
		return sb.toString();
	}
	
	/**
	 * 获取公交工具辅助类
	 * @return
	 */
	final RTBusHelp getRTBusHelp() {
		// Created on first use and kept for the activity's lifetime, so every bus row and every
		// alternative row shares one instance.
		if (rtBusHelp == null) {
			rtBusHelp = new RTBusHelp(this, baseApplication);
		}
		
		return rtBusHelp;
	}
	
	/**
	 * 地铁工具辅助类
	 * @return
	 */
	final RTMetroHelp getRTMetroHelp() {
		// Created on first use and kept, so every subway real-time request goes through one
		// instance.
		if (rtMetroHelp == null) {
			rtMetroHelp = new RTMetroHelp(this, baseApplication);
		}
		
		return rtMetroHelp;
	}
	
	/**
	 * 截屏辅助类
	 * @return
	 */
	private ScreenCaptureHelper getScreenCaptureHelp() {
		// Created on first use and kept, so repeated share taps reuse one capture helper.
		if(screenCaptureHelp == null){
			screenCaptureHelp = new ScreenCaptureHelper(this, baseApplication);
		}

		return screenCaptureHelp;
	}
	
	/**
	 * 获取分享工具助手
	 * @return
	 */
	private ShareDialogHelper getShareCommonHelp() {
		// Created on first use and kept, so every share uses one dialog helper.
		if (shareCommonHelp == null) {
			shareCommonHelp = new ShareDialogHelper(this, baseApplication);
		}
		
		return shareCommonHelp;
	}
	
	/**
	 * 获取分享内容信息
	 * @return
	 */
	private String getShareContent(){
		// The share text is "【start】到【end】", then the plan summary, then numbered steps that begin
		// with "1. " and the start text and end with the end text.
		StringBuffer sContent = new StringBuffer();
		sContent.append("【" + viewStartText + "】到【" + viewEndText + "】  ");
		
		//方案概要
		sContent.append(getPlanDetailInfo());
		
		sContent.append("    ->>> ");		
		
		//方案详细
		sContent.append("方案详细:  1. " + viewStartText);
		
		// i counts every leg. Example: for the legs walk, bus, walk, the first walk's instructions
		// follow "1. start" with no number, the bus becomes "2. 乘坐【…】在【exit】下车", the last walk
		// becomes "3. …", and the end text is appended right after it.
		int i = 0;
		for (RouteTransitLine line : plan.getLineList()) {
			i++;
			if (LineType.BUSLINE.equals(line.getLineType()) || LineType.SUBWAY.equals(line.getLineType())) {
				sContent.append("    ");
				sContent.append(i + ". ");
				sContent.append("乘坐【" + line.getVehicle().getName());
				// Alternative vehicle names are added inside the same brackets, formatted with a
				// limit argument of 500.
				sContent.append(VehicleNameFormatter.formatVehicleNames(line.getOtherVehicleList(), 500) + " ");
				sContent.append("】在【" + line.getExit().getName() + "】下车");
			} else {
				sContent.append("    ");
				if(i > 1)
					sContent.append(i + ". ");
				sContent.append(line.getInstructions());
			}
		}
		
		//最后
		sContent.append(viewEndText);
		
		return sContent.toString();
	}

	private View getSubwayLineView(RouteTransitLine line) {
		// Builds the row for one subway leg in the same way as a bus row, except that the board
		// button never shows and real-time data comes from the metro helper. Placeholder texts and
		// the refresh limit follow the same rules, using the metro wording and interval.
		View rootView = View.inflate(this, R.layout.route_plan_main_item4, null);
		TextView nameTxt = (TextView)rootView.findViewById(R.id.metro_route_name_txt);
		TextView directionTxt = (TextView)rootView.findViewById(R.id.metro_direction_txt);
		
		RelativeLayout headerLayout = (RelativeLayout)rootView.findViewById(R.id.metro_title_layout);
		final TextView expandBtn = (TextView)rootView.findViewById(R.id.metro_detail_txt);
		TextView upBtn = (TextView)rootView.findViewById(R.id.metro_up_btn);
		
		final LinearLayout vehicleListLayout = (LinearLayout)rootView.findViewById(R.id.metro_vehicle_list_layout);
		TextView startNameTxt = (TextView)rootView.findViewById(R.id.metro_start_name_txt);
		TextView endNameTxt = (TextView)rootView.findViewById(R.id.metro_end_name_txt);
		TextView passNumTxt = (TextView)rootView.findViewById(R.id.metro_pass_num_txt);
		LinearLayout passStationLayout = (LinearLayout)rootView.findViewById(R.id.metro_pass_station_layout);
		LinearLayout detailLayout = (LinearLayout)rootView.findViewById(R.id.metro_pass_station_layout2);
		ImageView detailImg = (ImageView)rootView.findViewById(R.id.metro_arrow_img);
		final ListView stationListView = (ListView)rootView.findViewById(R.id.metro_station_list_view);
		
		final RelativeLayout hintLayout = (RelativeLayout)rootView.findViewById(R.id.metro_hint_layout);
		final TextView realTimeTxt = (TextView)rootView.findViewById(R.id.metro_real_time_txt);
		final RelativeLayout refreshLayout = (RelativeLayout)rootView.findViewById(R.id.metro_time_refresh_layout);
		RelativeLayout refreshIconLayout = (RelativeLayout)rootView.findViewById(R.id.metro_refresh_icon_layout);
		ImageView refreshIconImg = (ImageView)rootView.findViewById(R.id.metro_refresh_icon_img);
		final AnimationDrawable refreshAnim = (AnimationDrawable) refreshIconImg.getBackground();
		final TextView noticeBtn = (TextView)rootView.findViewById(R.id.metro_notice_btn);
		final TextView cancelNoticeBtn = (TextView)rootView.findViewById(R.id.metro_cancel_notice_btn);
		
		int txtSize = DataCacheUtil.getTxtShowType(this);
		if(txtSize == 1){ //大字体
			StringUtils.setTextSizeFromDimen(getResources(), nameTxt,
					R.dimen.route_plan_text_size_big7);
			StringUtils.setTextSizeFromDimen(getResources(),
					directionTxt, R.dimen.route_plan_text_size_big3);
			StringUtils.setTextSizeFromDimen(getResources(),
					realTimeTxt, R.dimen.route_plan_text_size_big5);
			StringUtils.setTextSizeFromDimen(getResources(),
					startNameTxt, R.dimen.route_plan_text_size_big9);
			StringUtils.setTextSizeFromDimen(getResources(),
					endNameTxt, R.dimen.route_plan_text_size_big9);
			StringUtils.setTextSizeFromDimen(getResources(),
					passNumTxt, R.dimen.route_plan_text_size_big1);
		} else{
			StringUtils.setTextSizeFromDimen(getResources(), nameTxt,
					R.dimen.route_plan_text_size_small7);
			StringUtils.setTextSizeFromDimen(getResources(),
					directionTxt, R.dimen.route_plan_text_size_small3);
			StringUtils.setTextSizeFromDimen(getResources(),
					realTimeTxt, R.dimen.route_plan_text_size_small5);
			StringUtils.setTextSizeFromDimen(getResources(),
					startNameTxt, R.dimen.route_plan_text_size_small8);
			StringUtils.setTextSizeFromDimen(getResources(),
					endNameTxt, R.dimen.route_plan_text_size_small8);
			StringUtils.setTextSizeFromDimen(getResources(),
					passNumTxt, R.dimen.route_plan_text_size_small0);
		}

		//车站信息
		final VehicleInfo vehicle = line.getVehicle();
		setRouteNameDetailInfo(line, nameTxt, directionTxt);

		String startName = line.getEntrace().getName();
		if (!StringUtils.isBlank(line.getEntrace().getExit())) {
			startName += "(" + line.getEntrace().getExit() + ")";
		}
		String endName = line.getExit().getName();
		if (!StringUtils.isBlank(line.getExit().getExit())) {
			endName += "(" + line.getExit().getExit() + ")";
		}
		startNameTxt.setText(startName);
		endNameTxt.setText(endName);
		passNumTxt.setText("途经" + vehicle.getPassStationNum() + " 站");
		
		if(!CollectionUtils.isEmpty(line.getOtherVehicleList())){
			upBtn.setVisibility(View.GONE); //隐藏上/下车			
			expandBtn.setBackgroundResource(R.drawable.route_drawable_bottom);
		} else { 
			expandBtn.setBackgroundResource(R.drawable.route_drawable_bottom);
			
			RouteDetail detail = vehicle.getRoute(); //乘坐线路详情	
			if(detail == null || detail.getDataType() != 0){  
				upBtn.setVisibility(View.GONE); //隐藏上/下车
				upBtn.setTag(line.getVehicle().getHzLineUid() + MAIN_UP_SUFFIX); //存储上车标签
				cancelNoticeBtn.setVisibility(View.GONE);
				noticeBtn.setVisibility(View.GONE);
				noticeBtn.setTag(line.getVehicle().getHzLineUid() + MAIN_ALERT_SUFFIX); //存储提醒标签
				cancelNoticeBtn.setTag(line.getVehicle().getHzLineUid() + MAIN_ALERT_EXIST_SUFFIX); //存储提醒标签
			} else{
				// Unlike the bus row, the board button stays hidden even when the route detail is
				// usable; only the reminder buttons are set up.
				upBtn.setVisibility(View.GONE); //隐藏上/下车
				
				setStationNoticeBtnStyle(noticeBtn, cancelNoticeBtn, vehicle); //设置“语音点站提醒”按钮
			}
		
			//上车时间
			final TextView tempUpBtn = upBtn;
			upBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					openUserUpPage(line, vehicle, tempUpBtn);
				}
			});
		}		

		headerLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				vehicleDetailOnClick(line, vehicleListLayout, expandBtn);
			}
		});

		detailLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPassStation(line, stationListView, detailImg);
			}
		});

		//刷新
		refreshLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same per-line, per-direction limit as the bus row, checked against
				// MIN_REFRESH_TIME_METRO.
				String key = line.getVehicle().getHzLineUid() + "_" + line.getVehicle().getRoute().getGoBackType();
				Long lastRefreshTime = refreshTimeMap.get(key);
				if (lastRefreshTime != null && System.currentTimeMillis() - lastRefreshTime.longValue() < MIN_REFRESH_TIME_METRO) {
					showTopToast("每隔5秒钟可更新一次列车");
					return;
				}
				
				refreshTimeMap.put(key, System.currentTimeMillis());//存下刷新时间 按方向
				// The metro loader takes no cancel-reminder button, so that button is not passed.
				setRealTimeMetroInfo(0, line.getVehicle().getRoute(), realTimeTxt, hintLayout, refreshLayout, refreshIconLayout, refreshAnim, upBtn, noticeBtn);
			}
		});

		RouteDetail routeDetail = line.getVehicle().getRoute();
		// Same gate as the bus row, but for SUBWAY legs.
		if(LineType.SUBWAY.equals(line.getLineType()) && routeDetail != null //当前车辆为有完整线路详情
				&& CollectionUtils.isEmpty(line.getOtherVehicleList())){ //存在其它方案时不显示
			refreshLayout.setVisibility(View.VISIBLE);
			
			//默认第一次请求 获取车辆实时信息
			setRealTimeMetroInfo(0, routeDetail, realTimeTxt, hintLayout, refreshLayout, refreshIconLayout, refreshAnim, upBtn, noticeBtn);
		}else{
			if (!NetworkUtil.isNetworkAvailable(this)) {
				refreshLayout.setVisibility(View.GONE);
				realTimeTxt.setText("未获取到实时列车");
			} else {
				refreshLayout.setVisibility(View.GONE);
				realTimeTxt.setText("正在获取实时列车...");
			}
		}
		
		noticeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) { 
				addTransNotifyStation(noticeBtn, cancelNoticeBtn, line, vehicle); //添加语音通知站点
			}
		});
		
		//取消语音提醒
		cancelNoticeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) { 
				cancelNoticeStation(noticeBtn, cancelNoticeBtn, line, vehicle); //取消语音通知站点
			}
		});

		return rootView;
	}
	
	/**
	 * 用户上车辅助工具类
	 * @return
	 */
	private UserUpDownHelp getUserUpDownHelp(){
		if(userUpDownHelp == null){
			userUpDownHelp = new UserUpDownHelp(this, baseApplication);
		}
		
		return this.userUpDownHelp;
	}
	
	private View getWaklingLineView(RouteTransitLine line, int position) {
		// Builds the row for a walking leg. position is the leg's index in plan.getLineList(),
		// which setLineListView counts.
		View rootView = View.inflate(this, R.layout.route_plan_main_item5, null);
		RelativeLayout rootLayout = (RelativeLayout)rootView.findViewById(R.id.walk_root_layout);
		TextView instructionTxt = (TextView)rootView.findViewById(R.id.walk_instruction_txt);
		TextView iconView = (TextView)rootView.findViewById(R.id.walk_text_icon);
		
		int txtSize = DataCacheUtil.getTxtShowType(this);
		if (txtSize == 1) { //大字体
			StringUtils.setTextSizeFromDimen(getResources(),
					instructionTxt, R.dimen.route_plan_text_size_big10);
			StringUtils.setTextSizeFromDimen(getResources(), iconView,
					R.dimen.route_plan_text_size_big12);
		} else {
			StringUtils.setTextSizeFromDimen(getResources(),
					instructionTxt, R.dimen.route_plan_text_size_small9);
			StringUtils.setTextSizeFromDimen(getResources(), iconView,
					R.dimen.route_plan_text_size_small11);
		}
		
		// Example: "步行100米到达A站" becomes "步行100米到达" followed by "A站" in green. Only the first two
		// pieces are used, so any text after a second "到达" is dropped.
		String txt = line.getInstructions();
		if(!StringUtils.isBlank(txt)){
			String[] txts = txt.split("到达");
			txt = txts[0];
			if(txts.length > 1){
				txt += "到达<font color=\"#53b228\">" + txts[1] + "</font>";
			}
		}

		// Html.fromHtml renders the font tag, so the instruction text itself is also parsed as
		// HTML.
		instructionTxt.setText(Html.fromHtml(txt));
		
		// Tapping anywhere on the walking row passes this leg's index to the map listener.
		rootLayout.setOnClickListener(new MapCustomClickListener(this, position));

		return rootView;
	}
	
	/**
	 * 初始化引导信息
	 */
	private void initGuideHintLayout() {
		// Only the plan-detail guide exists, and showGuideHintLayout ignores any other code.
		showGuideHintLayout(UiEvent.ROUTE_PLAN_DETAIL); //方案详情
	}

	// Fetches route details for bus and subway legs in two passes. The first pass requests each
	// leg's main vehicle and stores each reply on that vehicle. The second pass requests only
	// alternative vehicles that still have no route, and their replies only refresh a matching row
	// that is already on screen.
	private void loadBusLineInfo() {
		for (RouteTransitLine line : plan.getLineList()) {
			if (LineType.BUSLINE.equals(line.getLineType()) || LineType.SUBWAY.equals(line.getLineType())) {
				final VehicleInfo entry = line.getVehicle();
				// Each callback captures its own leg's vehicle, so replies that arrive in any
				// order update the right leg.
				DataCallback<RouteDetail> callback = new DataCallback<RouteDetail>() {
					@Override
					public void processData(RouteDetail routeDetail, boolean PagingEnd) {
						// A null result leaves the vehicle's route untouched. Once stored, the route
						// is handed to MainLineResultListener, which draws the legs again.
						if (routeDetail != null) {
							entry.setRoute(routeDetail);
							new MainLineResultListener(RoutePlanDetailActivity1.this, entry).onResult(0, 0, routeDetail);
						}
					}
				};
				planDetailHelp.searchRouteDetail(0, line, line.getVehicle(), callback); //查询线路详情信息
			}
		}
		
		//查询其它车辆路线详情
		for (RouteTransitLine line : plan.getLineList()) {
			if (LineType.BUSLINE.equals(line.getLineType()) || LineType.SUBWAY.equals(line.getLineType())) {
				List<VehicleInfo> vehicleList = line.getOtherVehicleList();
				if(!CollectionUtils.isEmpty(vehicleList)){
					for(VehicleInfo vi : vehicleList){
						// Alternatives that already have a route are skipped, so calling this
						// again does not request them again.
						if(vi.getRoute() == null){
							DataCallback<RouteDetail> tempCallback = new DataCallback<RouteDetail>() {
								@Override
								public void processData(RouteDetail routeDetail, boolean PagingEnd) {
									if (routeDetail != null) {
										//刷新对应的其它车辆信息
										View otherView = stepLayout.findViewWithTag(getOtherVehicleTagKey(routeDetail.getName()));
										resetOtherVehicleInfo(otherView, routeDetail);
									}
								}
							};
							
							LogUtil.logInfo(TAG, "查询其它 线路详细：" + vi.getHzLineUid() + "  " + vi.getName());
							
							planDetailHelp.searchRouteDetail(0, line, vi, tempCallback); //查询线路详情信息
						}
					}
				}
			}
		}
	}
	
	final void openMap() {
		// The title's map buttons open the map at the plan's first leg, with the plan's named ends.
		new MapCustomClickListener(this, 0).onClick(showMapLayout);
	}
	
	/**
	 * 重置其它车辆信息
	 * 
	 * @param otherView
	 * @param detail
	 */
	final void resetOtherVehicleInfo(View otherView, RouteDetail detail){
		// Updates one alternative vehicle row after its details arrive. The board button is hidden
		// for data type 1 and shown otherwise, and a bus or subway real-time load starts according
		// to trafficWay. The hint, refresh and button arguments are null, so no animation or hint
		// layout is involved. Any exception is only logged.
		try{
			LogUtil.logErrorSimple(TAG, "############### 重置其它车辆信息：resetOtherVehicleInfo ############ ");
			
			if(otherView == null || detail == null){
				return;
			}
			
			TextView upTxt = (TextView)otherView.findViewById(R.id.other_up_btn);
			TextView realTimeTxt = (TextView)otherView.findViewById(R.id.other_real_time_txt);
			
			//设置上车按钮
			if(detail == null || detail.getDataType() == 1){ //线路数据
				upTxt.setVisibility(View.GONE);
			} else{
				upTxt.setVisibility(View.VISIBLE);
			}
			
			if(detail != null){
				//实时信息
				if(detail.getTrafficWay() == TravelWay.BUS.getCode()){
					//刷新车辆位置状态
					setRealTimeBusInfo(0, detail, realTimeTxt, null, null, null, null, null, null, null);
				} else if(detail.getTrafficWay() == TravelWay.SUBWAY.getCode()){
					//刷新车辆位置状态
					setRealTimeMetroInfo(0, detail, realTimeTxt, null, null, null, null, null, null);
				}
			}
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
	}

	private void setLineListView() {
		// Clears old rows first so that calling this again does not add duplicates. i counts every
		// leg, including types that get no row, so a walking row's index matches its place in
		// plan.getLineList().
		stepLayout.removeAllViews();
		View lineView = null;
		int i = -1;
		for (RouteTransitLine line : plan.getLineList()) {
			i++;
			lineView = null;
			LineType lineType = line.getLineType();
			if (LineType.WAKLING.equals(lineType)) { //步行方案
				lineView = getWaklingLineView(line, i);
			} else if (LineType.BUSLINE.equals(lineType)) {  //公交方案
				lineView = getBusLineView(line);
			} else if (LineType.SUBWAY.equals(lineType)) {  //地铁方案
				lineView = getSubwayLineView(line);
			}
			
			if (lineView != null) {
				stepLayout.addView(lineView);
			}
		}
	}
	
	/**
	 * 根据子项高度设置ListView高度，解决ListView只显示一条的问题
	 * @param listView  
	 */ 
	public static void setListViewHeightBasedOnChildren(ListView listView) {     
	    // 获取ListView对应的Adapter     
	    ListAdapter listAdapter = listView.getAdapter();     
	    if (listAdapter == null) {       
	        return; 
	    }     
	  
	    int totalHeight = 0;     
	    for (int i = 0; i < listAdapter.getCount(); i++) { //listAdapter.getCount()返回数据项的数目  
	        View listItem = listAdapter.getView(i, null, listView); 
	        //计算子项View 的宽高  
	        listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)); 
	        //统计所有子项的总高度  
	        totalHeight += listItem.getMeasuredHeight();  
	    }     
	  
	    ViewGroup.LayoutParams params = listView.getLayoutParams();     
	    //listView.getDividerHeight()获取子项间分隔符占用的高度  
	    //params.height最后得到整个ListView完整显示需要的高度  
	    params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));     
	    listView.setLayoutParams(params);
	}
	
	private void setListViewParams(ListView listView) {  
	    // 获取ListView对应的Adapter     
	    ListAdapter listAdapter = listView.getAdapter();     
		
        // Same height calculation as above, but items are measured with measure(0, 0), which
        // encodes UNSPECIFIED with size 0. The adapter must be set, and the layout params must be
        // MarginLayoutParams or the cast throws; showPassStation catches that. The margins are set
        // in raw pixels.
        int count = listAdapter.getCount();  
        int totalHeight = 0;  
        for (int i = 0; i < listAdapter.getCount(); i++) { //listAdapter.getCount()返回数据项的数目  
            View listItem = listAdapter.getView(i, null, listView); 
            listItem.measure(0, 0);  
            totalHeight += listItem.getMeasuredHeight(); //统计所有子项的总高度   
        }  

        ViewGroup.LayoutParams params = listView.getLayoutParams();     
        params.height = totalHeight + (listView.getDividerHeight() * (count - 1));  
  
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams)params;  
        marginParams.setMargins(10, 10, 10, 5);  
  
        listView.setLayoutParams(params);  
    }  

	private void setNameValue() {
		// Builds the plan name, for example "K1 …/img B2 …", and records the start index of each
		// "/img " separator. Example: if the first leg adds 3 characters, index 3 is recorded,
		// "/img " fills 3–7, and the image span later covers 3–7 exclusive, that is "/img",
		// leaving the space as a gap. Walking legs add nothing, and a plan with only one vehicle
		// leg is shown as plain text.
		StringBuffer nameSb = new StringBuffer();
		List<Integer> lengthList = new ArrayList<Integer>();
		int i = 0;
		for (RouteTransitLine line : plan.getLineList()) {
			if (LineType.BUSLINE.equals(line.getLineType()) || LineType.SUBWAY.equals(line.getLineType())) {
				i++;
				if(i > 1){
					lengthList.add(nameSb.toString().length());
					nameSb.append("/img ");					
				}
				
				nameSb.append(line.getVehicle().getName());
				nameSb.append(VehicleNameFormatter.formatVehicleNames(line.getOtherVehicleList(), 500) + " ");	
			}
		}
		
		if(lengthList.size() == 0){
			planNameTxt.setText(nameSb.toString());
		} else{
			String txt = nameSb.toString();
			SpannableString spanText = new SpannableString(txt); 
			ForegroundColorSpan firstSpan = new ForegroundColorSpan(Color.BLACK);
			// The first leg's text is coloured from index 0 up to the first separator.
			spanText.setSpan(firstSpan, 0, lengthList.get(0), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			for(int k = 0; k < lengthList.size(); k++){
				//选择绘制图片
				Drawable d = getResources().getDrawable(R.drawable.transferite_pic);
				d.setBounds(0, 0, DensityUtil.dpToPx(this, 16.0F),  DensityUtil.dpToPx(this, 9.0F));

				ImageSpan imgSpan = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
				int currIndex = lengthList.get(k);
				// The image covers the four characters "/img". Each following piece is coloured
				// from just after its separator up to the next separator, or up to the end of the
				// text for the last piece.
				spanText.setSpan(imgSpan, currIndex, currIndex + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				if(k == lengthList.size() - 1){
					ForegroundColorSpan lastSpan = new ForegroundColorSpan(Color.BLACK);
					spanText.setSpan(lastSpan, currIndex + 4, txt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else{
					ForegroundColorSpan afterSpan = new ForegroundColorSpan(Color.BLACK);
					spanText.setSpan(afterSpan, currIndex + 4, lengthList.get(k + 1), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			
			planNameTxt.setText(spanText);
		}
	}
	
	/**
	 * 设置公交实时信息状态
	 * 
	 * @param detail
	 */
	final void setRealTimeBusInfo(final int loadType, RouteDetail detail, final TextView realTimeTxt, final RelativeLayout hintLayout, final RelativeLayout refreshLayout, RelativeLayout refreshIconLayout, final AnimationDrawable refreshAnim, final TextView upBtn, final TextView noticeBtn, final TextView cancelNoticeBtn){
		// Shows a bus line's real-time status in realTimeTxt. It returns without a request when
		// there is no text view or no detail, when real-time bus data is off for the route, or
		// when the current time is outside the service window. Otherwise it shows the loading
		// message, tags the view, starts the refresh animation and asks RTBusHelp for data. The
		// reply stops the animation and then fills the text with the board message or the empty
		// text. Exceptions are logged.
		try {
			if(realTimeTxt == null){ //当前站点文本为空
				return;
			}
			if(detail == null){ //当前线路为空 不显示在附近时间信息
				realTimeTxt.setVisibility(View.GONE);
				if(hintLayout != null){
					hintLayout.setVisibility(View.GONE);
				}
				return;
			}
			//不在刷新时间段内 不显示时间信息
			if(getRTBusHelp().isOpenRouteRTBus(detail) == 0){
				realTimeTxt.setVisibility(View.GONE);
				if(hintLayout != null){
					hintLayout.setVisibility(View.GONE);
				}
				return;
			}
			
			// The window runs from the detail's start time to a stop-load time that BusUtil
			// derives from the end time. Outside it, the row shows the service-ended text and the
			// hint layout is left as it was.
			String pushStartTimes =  BusUtil.getStopLoadStartTime(detail.getEndTime()); 
			boolean inRTBusPeriod = DateUtils.isInTimeRange(detail.getStartTime(), pushStartTimes);
			if(!inRTBusPeriod){ //非推送时间
				realTimeTxt.setVisibility(View.VISIBLE);
				realTimeTxt.setText(Html.fromHtml("最近一辆车：" + getString(R.string.route_plan_end_txt)));

				return;
			}

			if(hintLayout != null){
				hintLayout.setVisibility(View.VISIBLE);
			}
			realTimeTxt.setVisibility(View.VISIBLE);
			realTimeTxt.setText(Html.fromHtml(getRTBusHelp().getRTBusLoadingMsg()));
			
			// When the boarding station is known, loadType is 0 and that station is not refreshed;
			// when it is unknown, loadType is 2.
			if(detail.getCurrStation() != null){ //知道上车站点时
				detail.setRefreshCurrStation(false);
				detail.setLoadType(0);
			} else{ //不知道上车站点时
				detail.setLoadType(2);
			}
			
			// The tag ties the text view to this line code and direction. If a later call puts a
			// request for another line or direction on the same view, it replaces the tag and this
			// reply is dropped.
			final String tag = "RT_CONTENT_TXT_TAG_" + detail.getCode() + "_" + detail.getGoBackType();
			realTimeTxt.setTag(tag);
			
			// The animation starts only when all three refresh views are non-null; alternative
			// rows pass null, so they show only the text.
			startStopRefresh(1, refreshLayout, refreshIconLayout, refreshAnim); //开始刷新
			
			getRTBusHelp().loadRTBusStatInfo(detail, loadType, new DataCallback<RouteDetail>() {
				@Override
				public void processData(RouteDetail routeDetail, boolean PagingEnd) {
					// Stopping comes before the tag check so that the animation also ends when the
					// reply is discarded.
					startStopRefresh(2, refreshLayout, refreshIconLayout, refreshAnim); //停止刷新
					
					//标签不一致时，文本已属于其它线路
					if(!tag.equals(realTimeTxt.getTag())){
						return;
					}
					
					realTimeTxt.setVisibility(View.VISIBLE);
					if(routeDetail != null){
						realTimeTxt.setText(Html.fromHtml(getRTBusHelp().getRTBusBoardMsg(routeDetail)));
					} else{
						realTimeTxt.setText(Html.fromHtml(getString(R.string.route_plan_empty_txt)));
					}
				}
			});
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}

	/**
	 * 设置地铁实时信息状态
	 * 
	 * @param detail
	 */
	final void setRealTimeMetroInfo(final int loadType, RouteDetail detail, final TextView realTimeTxt, final RelativeLayout hintLayout, final RelativeLayout refreshLayout, RelativeLayout refreshIconLayout, final AnimationDrawable refreshAnim, final TextView upBtn, final TextView noticeBtn){
		// Shows a subway line's real-time status in the same way as setRealTimeBusInfo. The
		// differences are that a known current station and the global metro switch are required,
		// no loadType is set on the detail, every message starts with "下一趟地铁：", and a reply counts
		// only if it carries a current station. There is no try/catch here, so callers must handle
		// exceptions.
		if (realTimeTxt == null) { //当前站点文本为空
			return;
		}

		// 判断路线是否为空 或 当前站点
		if (detail == null || detail.getCurrStation() == null) { //当前线路为空 不显示在附近时间信息
			realTimeTxt.setVisibility(View.GONE);
			if(hintLayout != null){
				hintLayout.setVisibility(View.GONE);
			}
			return;
		}

		//未开通实时地铁
		if (!getRTMetroHelp().isOpenRTMetro()) {
			realTimeTxt.setVisibility(View.GONE);
			if(hintLayout != null){
				hintLayout.setVisibility(View.GONE);
			}
			return;
		}
		
		//判断是否在推送时间内
		String pushStartTimes =  MetroUtil.getStopLoadStartTime(detail.getEndTime()); 
		// The window is computed as for buses, but the stop-load time comes from MetroUtil.
		boolean inRTBusPeriod = DateUtils.isInTimeRange(detail.getStartTime(), pushStartTimes);
		if(!inRTBusPeriod){ //非推送时间
			realTimeTxt.setVisibility(View.VISIBLE);
			realTimeTxt.setText(Html.fromHtml(FIRST_RTMETRO_LABLE + getString(R.string.route_plan_end_txt)));

			return;
		}
		
		// This point is reached only with a known current station, so that station is not
		// refreshed.
		detail.setRefreshCurrStation(false); //不刷新当前站点
		
		if(hintLayout != null){
			hintLayout.setVisibility(View.VISIBLE);
		}
		realTimeTxt.setVisibility(View.VISIBLE);
		realTimeTxt.setText(Html.fromHtml(FIRST_RTMETRO_LABLE + getRTMetroHelp().getRTMetroLoadingMsg()));
		
		// Same tag guard as the bus version, so replies for a line that is no longer shown are
		// dropped.
		final String tag = "RT_CONTENT_TXT_TAG_" + detail.getCode() + "_" + detail.getGoBackType();
		realTimeTxt.setTag(tag);
		
		startStopRefresh(1, refreshLayout, refreshIconLayout, refreshAnim); //开始刷新
		
		getRTMetroHelp().loadRTMetroStatInfo(1, loadType, detail, new DataCallback<RouteDetail>() {
			@Override
			public void processData(RouteDetail routeDetail, boolean PagingEnd) {
				startStopRefresh(2, refreshLayout, refreshIconLayout, refreshAnim); //停止刷新
				
				//标签不一致时，文本已属于其它线路
				if(!tag.equals(realTimeTxt.getTag())){
					return;
				}
				
				realTimeTxt.setVisibility(View.VISIBLE);
				if(routeDetail != null && routeDetail.getCurrStation() != null){
					realTimeTxt.setText(Html.fromHtml(FIRST_RTMETRO_LABLE + getRTMetroHelp().getRTMetroBoardMsg(routeDetail)));
				} else{
					realTimeTxt.setText(Html.fromHtml(FIRST_RTMETRO_LABLE + getString(R.string.route_plan_empty_txt)));
				}
			}
		});
	}

	// Fills a row's vehicle name and "(开往:…)" direction and returns the name text. Both views are
	// cleared first, so a null line or vehicle leaves them blank and returns "".
	private String setRouteNameDetailInfo(RouteTransitLine line, TextView nameTxt, TextView directionTxt) { 
		nameTxt.setText("");
		directionTxt.setText("");
		
		if(line == null){
			return "";
		}
		
		VehicleInfo vehicle = line.getVehicle();
		if(vehicle == null){
			return "";
		}
		
		String vehicleText = vehicle.getName();
		
		RouteDetail routeDetail = vehicle.getRoute();
		
		// For data type 0, the direction comes from the route detail's end station; otherwise it
		// comes from the vehicle's own end station name. A blank value leaves the direction empty.
		if(routeDetail != null && routeDetail.getDataType() == 0){
			if(!StringUtils.isBlank(routeDetail.getEndStation())){
				directionTxt.setText("(开往:" + routeDetail.getEndStation() + ")");
			}
		} else{
			if (!StringUtils.isBlank(vehicle.getEndStationName())) {  
				directionTxt.setText("(开往:" + vehicle.getEndStationName() + ")");
			}
		}
		
		// Alternative names are added with a limit argument of 50, while the plan name and share
		// text pass 500.
		vehicleText += VehicleNameFormatter.formatVehicleNames(line.getOtherVehicleList(), 50);
		
		nameTxt.setText(vehicleText);
		//乘坐车辆加粗显示
		setTextBold(nameTxt);
		
		return vehicleText;
	}

	// Must be called before this activity starts. The reference stays in the static field after
	// the screen closes.
	public static void setRoutePlan(RoutePlan routePlan) {
		RoutePlanDetailActivity1.plan = routePlan;
	}
	
	private void setTextBold(TextView tv){
		// Uses fake bold on the text's paint, so no bold font is needed.
		TextPaint tp = tv.getPaint();
		tp.setFakeBoldText(true);
	}

	private void setTextSize() {
		// Header sizes use the same stored font choice as the rows: 1 selects the large set and
		// any other value the small set.
		int txtSize = DataCacheUtil.getTxtShowType(this);
		if (txtSize == 1) { //大字体
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt,
					R.dimen.title_text_size_big);
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt2,
					R.dimen.title_text_size_big);
			StringUtils.setTextSizeFromDimen(getResources(),
					planNameTxt, R.dimen.route_plan_activity_text_size_big1);
			StringUtils.setTextSizeFromDimen(getResources(),
					planTimeTxt, R.dimen.route_plan_activity_text_size_big_1);
			StringUtils.setTextSizeFromDimen(getResources(),
					startNameTxt, R.dimen.route_plan_activity_text_size_big5);
			StringUtils.setTextSizeFromDimen(getResources(),
					startNameDetailTxt, R.dimen.route_plan_activity_text_size_big3);
			StringUtils.setTextSizeFromDimen(getResources(),
					endNameTxt, R.dimen.route_plan_activity_text_size_big5);
			StringUtils.setTextSizeFromDimen(getResources(),
					endNameDetailTxt, R.dimen.route_plan_activity_text_size_big3);

		} else {
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt,
					R.dimen.title_text_size_small);
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt2,
					R.dimen.title_text_size_small);
			StringUtils.setTextSizeFromDimen(getResources(),
					planNameTxt, R.dimen.route_plan_activity_text_size_small0);
			StringUtils.setTextSizeFromDimen(getResources(),
					planTimeTxt, R.dimen.route_plan_activity_text_size_small_1);
			StringUtils.setTextSizeFromDimen(getResources(),
					startNameTxt, R.dimen.route_plan_activity_text_size_small4);
			StringUtils.setTextSizeFromDimen(getResources(),
					startNameDetailTxt, R.dimen.route_plan_activity_text_size_small2);
			StringUtils.setTextSizeFromDimen(getResources(),
					endNameTxt, R.dimen.route_plan_activity_text_size_small4);
			StringUtils.setTextSizeFromDimen(getResources(),
					endNameDetailTxt, R.dimen.route_plan_activity_text_size_small2);
		}
	}

	final void setValue() {
		// Fills the header and then the leg rows. The name and summary come first; each end text
		// is split at its first "(" into a bold name and a detail part, for example "A站(东门)"
		// becomes "A站" and "(东门)".
		setNameValue();
		planTimeTxt.setText(getPlanDetailInfo());

		String startName = this.viewStartText;
		String startName_detail = "";
		int start = this.viewStartText.indexOf("(");
		// The index must be greater than 0, so text that starts with "(" or has no "(" stays whole
		// as the name and the detail is empty.
		if(start > 0){
			startName = this.viewStartText.substring(0, start);
			startName_detail = this.viewStartText.substring(start);
		}
		startNameTxt.setText(startName);
		startNameTxt.getPaint().setFakeBoldText(true); //加粗字体
		startNameDetailTxt.setText(startName_detail);

		String endName = this.viewEndText;
		String endName_detail = "";
		int end = this.viewEndText.indexOf("(");
		if(end > 0){
			endName = this.viewEndText.substring(0, end);
			endName_detail = this.viewEndText.substring(end);
		}
		endNameTxt.setText(endName);
		endNameTxt.getPaint().setFakeBoldText(true); //加粗字体
		endNameDetailTxt.setText(endName_detail);

		// The rows are built last, after the header, because the rows' callbacks use them.
		setLineListView();
	}
	
	/**
	 * 分享出行方案
	 * @param resultMap 返回结果
	 */
	final void share(Map<String, Object> resultMap){
		// Builds and shows the share dialog from a screen capture result that holds a file id, a
		// file path and a bitmap. Any exception, including a missing map entry whose toString
		// fails, is only logged and nothing is shown to the user.
		try{
			final String fileId = resultMap.get("fileId").toString();
			final String filePath = resultMap.get("filePath").toString();
			
			// An empty id or path means the capture failed, so only the toast is shown.
			if(StringUtils.isAnyEmpty(new String[]{fileId, filePath})){
				showTopToast("截图失败!");
			} else{
				Map<String, String> param = new HashMap<String, String>();
				param.put("imageType", "" + SizeType.BIG.getValue());

				// The image URL is built from the file id with the BIG size type.
				final String imageURL = FileUtils.getFileUrl(ResourceType.IMAGE_CAPTURE,
					fileId, param);

				screenCaptureBitmap = (Bitmap)resultMap.get("bitmap");

		    	ShareInfo shareInfo = new ShareInfo();   
		    		shareInfo.setShareItem(7);
		    		shareInfo.setImageId(fileId);
		    		shareInfo.setImagePath(filePath);
		    		shareInfo.setImageURL(imageURL);
		    		shareInfo.setImageBitmap(screenCaptureBitmap);
		    		// The share text is built at share time from the current plan and end texts.
		    		shareInfo.setText(getShareContent());
					shareInfo.setTitle("车到哪实时公交");// 标题
					shareInfo.setTextPrefix("我正在使用\"车到哪实时公交\"候车神器,");
					shareInfo.setImageType(ResourceType.IMAGE_CAPTURE);
					// Only shareOnClick reaches this point, and only after isDefaultUser() is
					// false, so a current user exists.
					shareInfo.setUserId(baseApplication.getCurrentUser().getUserId());
					
					// The share result is ignored here.
					getShareCommonHelp().show2(shareInfo, true, new ResultListener<Object>() {
						public void onResult(int failCount, int successCount, Object sharePlatform) {
						}
					});
			}
		} catch(Exception e){
            LogUtil.logError(TAG, "分享出行方案", e);
		}
	}
	
	/**
	 * 分享按钮事件
	 */
	private void shareOnClick() {
		// Share flow: stops with a toast when offline, starts login with REQ_CODE_LOGIN_SHARE for
		// the default user, and otherwise shows the wait dialog while the screen is captured.
		if (!NetworkUtil.isNetworkAvailable(this)) {
			showTopToast(getString(R.string.net_null_info)); 
			return;
		}
		
		if(isDefaultUser()){
			startLoginForResult(REQ_CODE_LOGIN_SHARE);
			return ;
		}
		getDialogUtil().showDialog(getString(R.string.wait_msg));
		
		getScreenCaptureHelp().capture(new ResultListener<Map<String, Object>>() {
			@Override
			public void onResult(int failCount, int successCount, Map<String, Object> resultMap) {
				// The dialog closes before share runs, whatever the capture returned.
				getDialogUtil().closeDialog();
				
				share(resultMap);
			}
		});
	}
	
	/**
	 * 显示引导信息
	 * 
	 * @param currGuideCode
	 */
	private void showGuideHintLayout(UiEvent currGuideCode) {
		// Shows the plan-detail guide at most once. It returns when the code is null, when the
		// guide is already visible, when the code is not ROUTE_PLAN_DETAIL, or when the stored
		// flag is not 0.
		try {
			if (null == currGuideCode || rootLayout_guide.getVisibility() == View.VISIBLE) {
				return;
			}

			//仅方案详情有引导
			if (!UiEvent.ROUTE_PLAN_DETAIL.equals(currGuideCode)) {
				return;
			}

			//判断是否需要启动引导
			int showGuide = DataCacheUtil.getGuideHint(
					baseApplication, UiEvent.ROUTE_PLAN_DETAIL);
			// Only closeGuideHintLayout saves the flag, so leaving without tapping the button
			// shows the guide again next time.
			if (showGuide != 0) { //已显示过引导
				return;
			}

			this.currGuideCode = currGuideCode;
			rootLayout_guide.setVisibility(View.VISIBLE);
			guideKnow.setVisibility(View.VISIBLE);

			// 显示方案详情引导图
			imgRouteDetail.setVisibility(View.VISIBLE);
		} catch (Exception ex) {
			LogUtil.logError(TAG, "", ex);
		}
	}
	
	/**
	 * 显示其它车辆信息
	 * 
	 * @param line
	 * @param container
	 */
	private void showMoreVehicle(final RouteTransitLine line, final LinearLayout container){
		// Rebuilds the vehicle list with the main vehicle first and the alternatives after it; the
		// container is cleared each time. Each row gets its own station list and board handlers,
		// and each row with a route detail starts its own real-time load. Exceptions are logged
		// and leave the container in whatever state it had reached.
		try{
			LogUtil.logErrorSimple(TAG, "############### 显示更多车辆信息：showMoreVehicle ############ ");
			
			List<VehicleInfo> vehicleList = new ArrayList<VehicleInfo>();
			vehicleList.add(line.getVehicle());
			vehicleList.addAll(line.getOtherVehicleList());
			
			container.removeAllViews();
			
			for (VehicleInfo otherVi : vehicleList) {
				LogUtil.logInfo(TAG, "添加其它车辆 ==> " + getOtherVehicleTagKey(otherVi.getName()) + "  " + otherVi.getHzLineUid());
				
				//文件布局
				LayoutInflater inflater = (LayoutInflater) getSystemService
				           (Context.LAYOUT_INFLATER_SERVICE);
				View otherView = inflater.inflate(R.layout.route_plan_main_item6, null);
				
				TextView nameTxt = (TextView)otherView.findViewById(R.id.other_vehicle_name_txt);
				TextView stationListTxt = (TextView)otherView.findViewById(R.id.other_station_list_txt);
				final TextView upTxt = (TextView)otherView.findViewById(R.id.other_up_btn);
				TextView realTimeTxt = (TextView)otherView.findViewById(R.id.other_real_time_txt);
				
				nameTxt.setText(otherVi.getName());
				final VehicleInfo vi = otherVi;
				
				//打开站点列表
				stationListTxt.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) { 
						openStationiListPage(line, vi); 
					}
				});
				
				//上车
				upTxt.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) { 
						openUserUpPage(line, vi, upTxt); 
					}
				});
				
				RouteDetail detail = otherVi.getRoute(); //乘坐线路详情	
				// The board button is hidden when there is no detail or the detail has data type
				// 1, and shown for any other type.
				if(detail == null || detail.getDataType() == 1){
					upTxt.setVisibility(View.GONE);
				} else{
					upTxt.setVisibility(View.VISIBLE);
				}
				
				//实时信息
				if(detail != null){
					if(detail.getTrafficWay() == TravelWay.BUS.getCode()){
						setRealTimeBusInfo(0, detail, realTimeTxt, null, null, null, null, null, null, null);
					} else if(detail.getTrafficWay() == TravelWay.SUBWAY.getCode()){
						setRealTimeMetroInfo(0, detail, realTimeTxt, null, null, null, null, null, null);
					}
				}
				
				container.addView(otherView);
				
				//设置唯一样式标签
				otherView.setTag(getOtherVehicleTagKey(otherVi.getName()));
			}
			
			container.setVisibility(View.VISIBLE);
		}catch(Exception e){
            LogUtil.logError(TAG, "", e);
		}
	}
	
	// Shows or hides the list of intermediate stations under a leg. Hiding resets the arrow.
	// Showing uses the route detail's station list when it has one; otherwise it falls back to the
	// leg's own node list with the first and last nodes dropped. Exceptions are logged without the
	// cause.
	final void showPassStation(RouteTransitLine line, ListView stationListView, ImageView detailImg){
		try {
			if (stationListView.getVisibility() == ListView.VISIBLE) {
				detailImg.setBackgroundResource(R.drawable.arrow_right);
				stationListView.setVisibility(ListView.GONE);
			} else {
				// A pass count of 1 or less leaves no intermediate station, so nothing opens.
				if(line.getVehicle().getPassStationNum() <= 1){
					LogUtil.logErrorSimple(TAG, "转乘线路数据有空 退出.....");
					return;
				}
				
				if ((line.getVehicle().getRoute()) == null
						|| (line.getVehicle().getRoute().getStationList()) == null) {//如果高德返回为空
					
					// The fallback needs more than two nodes, because the first and last are
					// removed; for example, 5 nodes give 3 names.
					if(CollectionUtils.isEmpty(line.getPassStationList()) || line.getPassStationList().size() <= 2){
						LogUtil.logErrorSimple(TAG, "转乘线路数据有空 退出.....");
						return;
					}
					List<BaseStation> passStationList = new ArrayList<BaseStation>();
					List<RouteNodes> routeStationList = line.getPassStationList();
					
					BaseStation bs;
					//去头，去尾  站点 起始
					for(int i = 1; i < routeStationList.size() - 1; i++){
						bs = new BaseStation(null, 0, routeStationList.get(i).getName());
						passStationList.add(bs);
					}
					
					LogUtil.logErrorSimple(TAG, "#########显示高德默认通过站点.........");
					StationListAdapter adapter = new StationListAdapter(this, passStationList);
					stationListView.setAdapter(adapter);
					stationListView.setVisibility(ListView.VISIBLE);
					setListViewParams(stationListView);
					return;
				}
				detailImg.setBackgroundResource(R.drawable.arrow_down);
				RouteDetail odm = line.getVehicle().getRoute();
				int sstart = odm.getTransStartSeq();
				int send = odm.getTransEndSeq();
				//乘坐区间开始和结束点的序号，例如1:8
				if(sstart > 0 && send < 1){
					send = sstart + line.getVehicle().getPassStationNum();
				} else if(sstart < 1 && send > 0){
					sstart = send - line.getVehicle().getPassStationNum();
					
					if(sstart < 1){
						sstart = 1;
					}
				}
				List<BaseStation> passStationList = new ArrayList<BaseStation>();

				//去头，去尾  站点 起始
				for(BaseStation bs: odm.getStationList()){
					// The strict bounds leave out the boarding and alighting stations, so the
					// range 3 to 8 lists sequences 4 to 7.
					if((bs.getSeq() > sstart && bs.getSeq() < send)){
						passStationList.add(bs);
					}
				}
				
				if(CollectionUtils.isEmpty(passStationList)){
					LogUtil.logErrorSimple(TAG, "没有站点列表 退出..... ");
					return;
				}
				
				StationListAdapter adapter = new StationListAdapter(this,
						passStationList);
				stationListView.setAdapter(adapter);
				stationListView.setVisibility(ListView.VISIBLE);
				setListViewParams(stationListView);
			}
		}catch(Exception e){
			LogUtil.logErrorSimple(TAG, "显示通过站点");
		}
	}

	/**
	 * 开始停止 刷新
	 * 
	 * @param mode 模式  1 启动  2 停止
	 */
	final void startStopRefresh(int mode, RelativeLayout hintLayout, RelativeLayout refreshLayout, AnimationDrawable refreshAnim) {
		if(hintLayout == null || refreshLayout == null
			|| refreshAnim == null){
			return;
		}
		
		try {
			if (mode == 1) {  
				if (refreshAnim == null) {
					return;
				}

				// Stopping first makes start() restart from the first frame, because
				// AnimationDrawable ignores start() while it is already running.
				if (refreshAnim.isRunning()) { // 先判断是否正在播放，如果是就停止
					refreshAnim.stop();
				}
				refreshAnim.start();// 启动逐帧动画

				hintLayout.setVisibility(View.GONE);
				refreshLayout.setVisibility(View.VISIBLE);
			} else if (mode == 2) {
				if (refreshAnim != null && refreshAnim.isRunning()) { // 先判断是否正在播放，如果是就停止
					refreshAnim.stop();
				}
				hintLayout.setVisibility(View.VISIBLE);
				refreshLayout.setVisibility(View.GONE);
			}

		} catch (Exception ex) {
			LogUtil.logError(TAG, "", ex);
		}
	}
	
	/**
	 * 车辆线路详情单击事件
	 * 
	 * @param line
	 * @param vehicleListLayout
	 * @param expandBtn
	 */
	final void vehicleDetailOnClick(RouteTransitLine line, LinearLayout vehicleListLayout, final TextView expandBtn){
		// Legs with no alternatives open the station list page for their main vehicle; otherwise
		// the vehicle list is shown or hidden.
		if(CollectionUtils.isEmpty(line.getOtherVehicleList())){
			openStationiListPage(line, line.getVehicle()); //打开站点列表页面
		} else{
			if(detailTxt_flag == 0){
				expandBtn.setBackgroundResource(R.drawable.route_drawable_bottom);
				detailTxt_flag = 1;
			}else{
				expandBtn.setBackgroundResource(R.drawable.route_drawable_bottom);
				detailTxt_flag = 0;
			}
			
			// Showing the list always rebuilds it through showMoreVehicle, so each expansion
			// starts fresh real-time loads for every listed vehicle.
			if(vehicleListLayout.getVisibility() != View.GONE){
				vehicleListLayout.setVisibility(View.GONE); //隐藏
			} else{
				showMoreVehicle(line, vehicleListLayout);
			}
		}
	}
	
	/**
	 * 添加语音通知站点
	 * 
	 * @param noticeBtn
	 * @param cancelNoticeBtn
	 * @param line
	 * @param vehicle
	 */
	public void addTransNotifyStation(TextView noticeBtn, TextView cancelNoticeBtn, RouteTransitLine line, VehicleInfo vehicle){
		// Passes the buttons so the helper can swap them after adding the reminder.
		planDetailHelp.addNotifyStation(vehicle, noticeBtn, cancelNoticeBtn);
	}
	
	/**
	 * 取消语音通知站点
	 * 
	 * @param noticeBtn
	 * @param cancelNoticeBtn
	 * @param line
	 * @param vehicle
	 */
	public void cancelNoticeStation(TextView noticeBtn, TextView cancelNoticeBtn, RouteTransitLine line, VehicleInfo vehicle){
		// Passes the buttons so the helper can swap them after removing the reminder.
		planDetailHelp.cancelNotifyStation(vehicle, noticeBtn, cancelNoticeBtn);
	}
	
	/**
	 * 打开站点列表页面
	 * @param line 换乘线路
	 * @param vehicle 车辆信息
	 */
	public void openStationiListPage(RouteTransitLine line, VehicleInfo vehicle){
		// Used both by header taps on single-vehicle legs and by each alternative row's station
		// list button.
		planDetailHelp.openStationListPage(line, vehicle);
	}
	
	/**
	 * 打开用户上车页面
	 * @param line
	 * @param vehicle
	 * @param tempUpBtn
	 */
	public void openUserUpPage(final RouteTransitLine line, final VehicleInfo vehicle, TextView tempUpBtn){
		// The button is passed on so the helper can work with the tapped row's button.
		planDetailHelp.openUserUpPage(line, vehicle, tempUpBtn);
	}
	
	/**
	 * 设置用户上车按钮样式
	 * 
	 * @param routeDetail
	 */
	protected void setUpBtnStyle(RouteDetail routeDetail){
		
	}
	
	/**
	 * 设置语音站点提醒 按钮样式
	 * @param noticeBtn
	 * @param cancelNoticeBtn
	 * @param vi
	 */
	public void setStationNoticeBtnStyle(TextView noticeBtn, TextView cancelNoticeBtn, VehicleInfo vi){
		// Returns when either button is missing; exceptions from the helper are logged and leave
		// both buttons as they were.
		if(noticeBtn == null || cancelNoticeBtn == null){ //语音站点提醒按钮为空
			return;
		}
		
		try{
			planDetailHelp.setAddNotifyStationBtnStyle(noticeBtn, cancelNoticeBtn, vi);
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
	}
	
	@Override
	protected void findViewById() {
		titleTxt = (TextView) findViewById(R.id.title_txt);
		titleTxt2 = (TextView) findViewById(R.id.title_txt2);
		backLayout = (LinearLayout) findViewById(R.id.back_layout);
		showMapLayout = (LinearLayout) findViewById(R.id.address_search_layout);
		backLayout2 = (LinearLayout) findViewById(R.id.back_layout2);
		showMapLayout2 = (LinearLayout) findViewById(R.id.address_search_layout2);

		planNameTxt = (TextView) findViewById(R.id.route_plan_name_txt);
		planTimeTxt = (TextView) findViewById(R.id.route_plan_time_txt);
		startNameTxt = (TextView) findViewById(R.id.start_name_txt);
		endNameTxt = (TextView) findViewById(R.id.end_name_txt);
		stepLayout = (LinearLayout) findViewById(R.id.step_layout);
		startNameDetailTxt = (TextView) findViewById(R.id.start_name_detail_txt);
		endNameDetailTxt = (TextView) findViewById(R.id.end_name_detail_txt);

		rootLayout_guide = (RelativeLayout)findViewById(R.id.rootLayout_guide);
		imgRouteDetail = (ImageView) findViewById(R.id.img_route_detail);
		guideKnow = (ImageView) findViewById(R.id.btn_guide_know);

		View titleLayout = findViewById(R.id.title_layout);
		View titleLayout2 = findViewById(R.id.title_layout2);
		View view = findViewById(R.id.view_title);
		
		// Both title bars' buttons get listeners in setListener either way, so the back and map
		// actions work whichever bar is visible.
		if(tintManager != null){
			titleLayout.setVisibility(View.GONE);
			titleLayout2.setVisibility(View.VISIBLE);
			view.setVisibility(View.VISIBLE);
			
			titleLayout2.setBackgroundColor(DataCacheUtil.getNavColorA(this));
			backLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
			showMapLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
		}
		
		setTextSize();
	}

	@Override
	protected void init() {
		if (plan == null) {
			finish();
		} else {
			try {
				planDetailHelp = new RoutePlanDetailHelp1(this, baseApplication);
				this.viewStartText = getIntent().getStringExtra("viewStartText");
				this.viewEndText = getIntent().getStringExtra("viewEndText");
				LogUtil.logInfo(TAG, ">>>>>>>>>>>>>>>   viewStartText = " + viewStartText + 
						"   viewEndText = " + viewEndText);

		        // Missing extras become "", so setValue's indexOf calls cannot fail.
		        if (viewStartText == null)
		        	viewStartText = "";
		        if(viewEndText == null)
		        	viewEndText = "";
		        
				// setValue builds the rows before loadBusLineInfo sends requests, so replies that
				// update rows can find them.
				setValue();
				loadBusLineInfo();
			} catch (Exception e) {
				LogUtil.logError(TAG, "", e);
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The order matters: views must be bound before listeners are attached and before init
		// fills them. The guide is checked last.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.route_plan_detail_activity1);
		
		findViewById();
		setListener();
		init();
		
		initGuideHintLayout();
	}

	@Override
	protected void setListener() {
		showMapLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				openMap();
			}
		});

		showMapLayout2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				openMap();
			}
		});

		backLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				back();
			}
		});

		backLayout2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				back();
			}
		});

		guideKnow.setOnClickListener(new OnClickListener() { //我知道了
			public void onClick(View v) {
				closeGuideHintLayout();
			}
		});
	}
	
	/**
	 * 关闭引导提示框
	 */
	final void closeGuideHintLayout() {
		// Hides the guide. For the plan-detail guide it also hides the image and saves 1, so
		// showGuideHintLayout will not show it again.
		try {
			rootLayout_guide.setVisibility(View.GONE);

			guideKnow.setVisibility(View.GONE);
			// 隐藏图片
			if (currGuideCode != null
					&& UiEvent.ROUTE_PLAN_DETAIL.equals(currGuideCode)) {
				imgRouteDetail.setVisibility(View.GONE);

				DataCacheUtil.saveGuideHint(baseApplication,
						UiEvent.ROUTE_PLAN_DETAIL, 1);
			}
		} catch (Exception ex) {
			LogUtil.logError(TAG, "", ex);
		}
	}
}
