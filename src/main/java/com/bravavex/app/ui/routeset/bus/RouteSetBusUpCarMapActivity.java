/*
 * Tracks a rider after boarding a bus: a Baidu map of the route's stations and vehicle, the
 * drop-off station, remaining stops, estimated time and distance, and a discussion panel under the
 * map. Setup runs once, on first window focus: init checks the route and the cached boarding
 * record, then loads the station list. That callback picks the nearest station, draws the line,
 * starts a road-condition polling thread and schedules the first position refresh. Each refresh
 * gets a location, queries the boarding service in a background task and passes the answer to
 * initText, which updates the labels, redraws the map on a worker thread and re-posts itself every
 * 20 seconds while the rider is still aboard. Broadcast receivers handle automatic drop-off and
 * incoming orders, and onDestroy releases the helpers, stops both loops and unregisters the
 * receivers.
 */
package com.bravavex.app.ui.routeset.bus;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.common.AppConfig;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.domain.car.UserUpRTInfo;
import com.bravavex.app.domain.releasehelp.ReleaseOrder;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.rtbus.RTBusBaseInfo;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.stat.VehicleSeat;
import com.bravavex.app.domain.updown.UserUpDownVO;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.rtbus.UserUpRTService;
import com.bravavex.app.service.log.OperateLogHelper;
import com.bravavex.app.service.offline.AsyncRTBusLoader;
import com.bravavex.app.service.offline.RouteDetailObserver;
import com.bravavex.app.service.offline.RouteService;
import com.bravavex.app.service.offline.RouteServiceFactory;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.route.task.LoadRouteBaseStationListTask;
import com.bravavex.app.message.type.ServiceType;
import com.bravavex.app.route.option.TravelWay;
import com.bravavex.app.result.ActionType;
import com.bravavex.app.result.UiEvent;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.ui.report.bus.ReportBusArriveStationNewsHelp;
import com.bravavex.app.ui.report.bus.ReportBusCrowdLevelHelp;
import com.bravavex.app.ui.report.bus.ReportBusRidingCommentHelp;
import com.bravavex.app.ui.report.bus.ReportBusRoadStatusHelp;
import com.bravavex.app.ui.report.bus.ReportBusRouteWrongHelp;
import com.bravavex.app.ui.routeset.discuss.ChatRoomHelp;
import com.bravavex.app.ui.routeset.discuss.EvaluateListHelp2;
import com.bravavex.app.ui.routeset.discuss.RouteSetBusUpCarMapTalkHelp;
import com.bravavex.app.ui.routeset.help.LocationHelp;
import com.bravavex.app.ui.routeset.help.RTBusHelp;
import com.bravavex.app.ui.routeset.help.ReleaseOrderQDHelp;
import com.bravavex.app.ui.routeset.help.RouteSetBusUpCarMapHelp;
import com.bravavex.app.ui.routeset.help.UserUpDownHelp;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DensityUtil;
import com.bravavex.app.util.LocationUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.dialog.MessageDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图服务
 */
@SuppressLint("HandlerLeak")
public class RouteSetBusUpCarMapActivity extends BaseActivity implements View.OnClickListener {
	private static final String			TAG							= "RouteSetBusUpCarMapActivity";
	/**
	 * Starts as the bus code, but init overwrites it from the app's current route detail; it
	 * selects the route service and the cached route mode used by isOnlineSearch.
	 */
	private int							trafficWay					= TravelWay.BUS.getCode();
	private MapView						mMapView;
	/**
	 * Map of mMapView, taken in findViewById; the drawing threads, the info windows and the marker
	 * listener all work through it.
	 */
	BaiduMap							mBaiDuMap;
	private RelativeLayout				mBack;
	private RelativeLayout				mBack2;
	private TextView					mDownBus;
	private TextView					mDownBus2;
	private TextView					mDownCarName;			// 下车站
	private TextView					mHowMarch;				// 一共****站
	private TextView					mSurplusStationCount;	// 剩****站
	private TextView					mPlan;					// 更改方案
	private LinearLayout				mYuJiTimes;				// 预计时间
	private TextView					yJTimeName;
	private TextView					mHowTime1;				// **小时
	private TextView					mHowTime11;				// 时间单位
	private TextView					mHowTime2;				// **分钟
	private TextView					mHowTime22;				// 时间单位
	private TextView					mHowTime3;				// **秒钟
	private TextView					mHowTime33;				// 时间单位
	private TextView					mHowLong;				// 公里数
	private TextView					mLoadTv;				// 正在加载
	private TextView					nextTv;					// 下一站：
	private TextView					mNextStationName;		// 下一站
	private TextView					titleTxt;				// 标题
	private TextView					titleTxt2;
	private TextView					mMainTitle;				// 标题
	private TextView					mMainTitle2;
	
	private RelativeLayout				mDiTuLayout;			// 地图区域
	private LinearLayout				mMapZoom;
	private ImageView					ivMapZoom;
	private RelativeLayout				mTalkLayout;			// 分享区域
	private RelativeLayout				mChatLayout;			// 讨论区域
	
	public RelativeLayout				danMuLayout;
	
	public RelativeLayout				chatRoomInputLayout;
	public RouteDetail					currCKRoute;
	public BaseStation					currStation;
	private AsyncSmallImageLoader		asyncSmallImageLoader;
	public static final int				OPEN_REAL_TIME_ROOM			= 1021;
	private LocationHelp				locationHelp;
	private UserUpDownHelp				userUpDownHelp;
	private RTBusHelp					rtBusHelp;
	private RouteDetail					routeDetail;
	/**
	 * Read from the intent in init: values 1, 6 and 14 take the route from the application's
	 * shared list, and the value is also handed to the talk helper.
	 */
	private int							fromType					= 0;
	private AsyncRTBusLoader			mAsyncRTBusLoad;
	private RouteService				routeService;
	/**
	 * Filled only by searchRouteStationListBack; initText indexes it with currStationSeq - 1, so
	 * list positions are treated as 1-based station sequences.
	 */
	public List<BaseStation>			lineStationList				= new ArrayList<BaseStation>();
	Long								cityCode;
	/**
	 * Set in onDestroy; initText checks it so results that arrive late do not update the screen or
	 * schedule another refresh.
	 */
	public boolean						isDestroy					= false;
	/**
	 * Toggled by the zoom button and passed to every marker draw, so a change only shows after a
	 * full redraw.
	 */
	boolean								isShowBGMark				= true;
	/**
	 * True until the first accepted real-time result; it makes that first vehicle draw clear the
	 * map and draw every marker.
	 */
	private boolean						isFirst						= true;
	private RelativeLayout				rootView;
	/**
	 * Loop condition of the road-condition thread, checked together with that thread's own
	 * runFlag.
	 */
	boolean								isRefreshRoadCondition		= true;
	/**
	 * Lets onWindowFocusChanged run setListener and init only on the first focus gain.
	 */
	private boolean						isFirstShow					= true;
	private RelativeLayout				chatTitleLayout;
	private RelativeLayout				reportTitleLayout;
	/**
	 * Action of the order broadcast handled by VehicleTaskUpReceiver; on API 33 and later the
	 * receiver is registered as not exported.
	 */
	public static final String			VEHICLE_TASK_UP_MESSAGE_ACTION	= "com.bravavex.app.VEHICLE_TASK_UP_MESSAGE_ACTION";
	private UserDownReceiver			userDownReceiver;
	
	// 添加讨论辅助类
	RouteSetBusUpCarMapTalkHelp			talkHelp;
	
	// 添加地图辅助类
	RouteSetBusUpCarMapHelp				routeSetBusUpCarMapHelp;
	
	// 用户上车信息
	UserUpDownVO						userUpInfo;
	
	/**
	 * Both map redraws (drawRouteLine and the vehicle draw in initText) are skipped while this is
	 * true; it starts false.
	 */
	private boolean						isRealTimeFlag				= false;
	
	// 下车提醒弹出框
	MessageDialog						downCarDialog;
	
	private RelativeLayout				guideLayout;					// 引导层
	private ImageView					guideKnowBtnImg;				// 知道了
	private ImageView					guideMoveImg;					// 页面滚动图片
	private ImageView					guidePlanImg;					// 页面方案图片
	/**
	 * Step of the first-use guide now on screen; closeGuideHintLayout reads it to decide which
	 * step follows.
	 */
	private UiEvent						currGuideCode;					// 当前引导界面
	
	/**
	 * Last accepted real-time status; initText compares each new result with it to decide how much
	 * of the map to redraw.
	 */
	UserUpRTInfo						userUpRTInfo;					// 用户上车数据
		
	/**
	 * Shared by the report bar and the chat title bar: a vertical drag of more than 20 px toggles
	 * the map height once per gesture, and a tap that moves less than 20 px on both axes opens the
	 * report or post panel.
	 */
	private View.OnTouchListener		onTouchListener				= new View.OnTouchListener() {
																		/* 记录是处理down还是move事件的firstY变量 */
																		private int	firstY;
																		// Cleared once a drag has toggled the height, so
																		// later moves and the final up of the same gesture
																		// do nothing.
																		private boolean isDown = false;
																		
																		private int		downX;
																		private int		downY;
																		
																		@Override
																		public boolean onTouch(View v, MotionEvent event) {
																			switch (event.getAction()) {
																				case MotionEvent.ACTION_DOWN: {
																					firstY = (int) event.getY();
																					downX =  (int)event.getX();
																					downY =  (int)event.getY(); 
																					isDown=true;
																				}
																					break;
																				case MotionEvent.ACTION_MOVE: {
																					int moveY = (int) event.getY();
																					int spaceY = Math.abs(moveY - firstY);
																					// Example: down at y=300 and a move to y=325 gives
																					// 25 > 20, so the height toggles once; further moves
																					// are ignored because isDown is now false.
																					if (spaceY > 20&&isDown) {
																						switch (v.getId()) {
																							case R.id.report_layout: {
																								flushMapHeight();
																								isDown=false;
																							}
																								break;
																							case R.id.chat_title_layout: {
																								flushMapHeight();
																								isDown=false;
																							}
																								break;
																						}
																					}
																				}
																					break;
																				case MotionEvent.ACTION_UP: {
																					int x =  (int)event.getX();
																					int y =  (int)event.getY();
																					
																					// An up counts as a tap only when it lands within 20
																					// px of the down point on both axes and no drag
																					// toggle happened.
																					if (Math.abs(x-downX)<20 && Math.abs(y-downY)<20 && isDown) {
																						switch (v.getId()) {
																							case R.id.report_layout: {
																								if (talkHelp != null) {
																									talkHelp.reportTagOnClick();
																								}
																							}
																								break;
																							case R.id.chat_title_layout: {
																								if (talkHelp != null) {
																									talkHelp.postTagOnClick();
																								}
																							}
																								break;
																						}
																					}
																				}
																					break;
																			}
																			// Returning false leaves the event to the view's own
																			// handling; Android delivers the later events of a
																			// gesture only when something consumes the down.
																			return false;
																		}
																	};
	/* 讨论区是否已填充viewPage */
	boolean								isFillShowMapDiscuss		= false;
	
	/**
	 * Created on the main thread with the activity, so the RefreshRunnable it runs starts each
	 * refresh cycle on the UI thread.
	 */
	private Handler						mHandler					= new Handler();									// 心跳用handler
	
	/**
	 * Run number for which a query task has already started; the location callback can fire more
	 * than once for one request, and this lets only the first callback start a MyTask.
	 */
	int locBackTag=-1;
	
	/**
	 * 后退事件
	 */
	final void backOnClick() {
		// Shared exit path for both back buttons, the back key, the drop-off dialog, a successful
		// drop-off and the auto drop-off broadcast; it closes with a left-to-right slide.
		RouteSetBusUpCarMapActivity.this.finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}
	
	/**
	 * 关闭引导页面
	 */
	private void closeGuideHintLayout(){
		// Closing the plan step records it and at once shows the scroll step; closing the scroll
		// step records it and ends the sequence. The layout must be hidden first because
		// showGuideHintLayout does nothing while it is visible.
		try {
			guideLayout.setVisibility(View.GONE);
			guideKnowBtnImg.setVisibility(View.GONE);
			if (currGuideCode != null) {
				if (UiEvent.BUS_UP_CAR_PLAN.equals(currGuideCode)) {
					this.guidePlanImg.setVisibility(View.GONE);
					
					// Storing 1 marks the step as seen; showGuideHintLayout only shows a step
					// while its stored value is 0.
					DataCacheUtil.saveGuideHint(baseApplication, UiEvent.BUS_UP_CAR_PLAN,1);
					showGuideHintLayout(UiEvent.BUS_UP_CAR_SCROLL);
					
				} else if (UiEvent.BUS_UP_CAR_SCROLL.equals(currGuideCode)) {
					this.guideMoveImg.setVisibility(View.GONE);
					
					DataCacheUtil.saveGuideHint(baseApplication, UiEvent.BUS_UP_CAR_SCROLL,1);
				}
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * 下车事件
	 */
	private void downCarClick() {
		// currCKRoute is set only when the station list returns, so until then the drop-off
		// buttons do nothing.
		if (currCKRoute == null) {
			return;
		}
		getUserUpDownHelp().openDownConfirmPage(currCKRoute.getCurrStation(), UserUpDownHelp.REQ_TYPE_DOWN_CLICK, false, new ResultListener<UserUpDownVO>() {
			@Override
			public void onResult(int rspCode, int rspValue, UserUpDownVO result) {
				LogUtil.logInfo(TAG, "下车返回..........");
				// Close and cancel leave the screen as it is.
				if(rspValue==UserUpDownHelp.RESULT_CODE_CLOSE || rspValue==UserUpDownHelp.RESULT_CODE_CALCEN){
					
				}else if(rspValue==UserUpDownHelp.RESULT_CODE_FAIL){
					Toast.makeText(getApplicationContext(), "下车失败", Toast.LENGTH_SHORT).show();
				}else if(rspValue==UserUpDownHelp.RESULT_CODE_SUCCESS){
					// On success the route is handed to the application with this screen's city
					// code, its station list is dropped and the screen closes.
					baseApplication.currentRouteDetail=currCKRoute;
					baseApplication.currentRouteDetail.setCityCode(cityCode);
					currCKRoute.setStationList(null);
					backOnClick();
				}
			}
		});
	}
	
	/**
	 * 切换地图高度（二分之一或全部）
	 */
	final void flushMapHeight() {
		// Each call switches the talk panel between two layouts. Example with a measured map
		// height of 1200: the open state sets a top margin of 600, so the panel fills the lower
		// half; the closed state sets 1200, which pushes it below the map. The Y scale runs from
		// 0.75 or 1.25 to 1.0 around the bottom edge for 400 ms.
		isFillShowMapDiscuss = !isFillShowMapDiscuss;
		int h = mDiTuLayout.getMeasuredHeight();
		ScaleAnimation a;
		if (isFillShowMapDiscuss) {
			a = new ScaleAnimation(1.0f, 1.0f, 0.75f, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f);
			h = h / 2;
		} else {
			a = new ScaleAnimation(1.0f, 1.0f, 1.25f, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f);
		}
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.setMargins(0, h, 0, 0);
		mTalkLayout.setLayoutParams(lp);
		a.setDuration(400);
		mTalkLayout.startAnimation(a);
	}
	
	/* 获取实时路况辅助类 */
	private RTBusHelp getRTBusHelp() {
		// Created on first use; init also calls this so the field is filled, and onDestroy cleans
		// it and clears the field.
		if (rtBusHelp == null) {
			rtBusHelp = new RTBusHelp(this, baseApplication);
		}
		return rtBusHelp;
	}
	
	/**
	 * 获取刷新时间（毫秒）
	 */
	private long getRefreshTime() {
		// Fixed 20 s, returned as 20000 ms; it is both the minimum gap between accepted results in
		// initText and the delay between refreshes.
		long refreshTime = 20;
		return refreshTime * 1000;
	}
	
	/**
	 * 获取上下车相关业务辅助类
	 */
	private UserUpDownHelp getUserUpDownHelp() {
		if (userUpDownHelp == null) {
			userUpDownHelp = new UserUpDownHelp(this, baseApplication);
		}
		return userUpDownHelp;
	}
	
	/**
	 * 获取乘客上车服务对象
	 */
	final UserUpRTService getUserUpRTServer() {
		if (mUserUpRTServer == null) {
			// Created on first use; MyTask calls it from its background thread.
			mUserUpRTServer = new UserUpRTService(this);
		}
		return mUserUpRTServer;
	}
	
	/* 乘客实时定位服务 */
	private UserUpRTService		mUserUpRTServer;
	
	/**
	 * 初始化地图信息，去掉百度LOGO等
	 * 
	 * @param mapView
	 */
	private void initMapView(MapView mapView, BaiduMap mBaiduMap) {
		// Does nothing unless both the view and its map exist.
		if (mapView == null || mBaiduMap == null) {
			return;
		}
		// 去掉百度LOGO和比例尺
		View child = mapView.getChildAt(1);
		if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
			child.setVisibility(View.INVISIBLE);
		}
		mapView.showScaleControl(false);// 清除比例尺
		mapView.showZoomControls(false);// 清除缩放控件
		mBaiduMap.setBuildingsEnabled(false);// 关闭建筑物显示
		UiSettings settings = mBaiduMap.getUiSettings();
		settings.setCompassEnabled(false);
		settings.setOverlookingGesturesEnabled(true);
		// 设置地图等级
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(17));
		settings.setRotateGesturesEnabled(false);
		
		// Marker clicks are forwarded with the marker's extra bundle, which may be null.
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				Bundle bundle = marker.getExtraInfo();
				return onMarkerClickListener(bundle);
			}
		});
	}
	
	/**
	 * 初始化页面数据
	 */
	private void initTextMsg() {
		// Copies the route name and end station from the boarding record into the route and shows
		// them as "name(开往 end)" in both title bars.
		routeDetail.setName(userUpInfo.getRouteName());
		routeDetail.setEndStation(userUpInfo.getEndStation());
		mMainTitle.setText(userUpInfo.getRouteName() + "(开往" + userUpInfo.getEndStation() + ")");
		mMainTitle2.setText(userUpInfo.getRouteName() + "(开往" + userUpInfo.getEndStation() + ")");
		mDownCarName.setText("下车站：" + userUpInfo.getDfDownStationName());
		// Example: boarding sequence 3 and drop-off sequence 10 give 7, shown both as the total
		// and as the remaining count until the first real-time result.
		int stationSeq = userUpInfo.getDfDownStationSeq() - userUpInfo.getUpStationSeq();
		mHowMarch.setText("(共" + stationSeq + "站)");
		mSurplusStationCount.setText("（剩" + stationSeq + "站）");
	}
	
	/**
	 * 判断是不是在线方式查询
	 */
	private boolean isOnlineSearch() {
		// Used only to decide whether a failed or empty station list gets a toast.
		return DataCacheUtil.getRouteMode(baseApplication, cityCode, trafficWay) == AppConfig.ONLINE_SEARCH;
	}

	/**
	 * 地图是否缩到公交站
	 */
	private void mapZoomClick() {
		// Flips the icon and the flag, then redraws the whole line so every marker is drawn with
		// the new flag.
		if (isShowBGMark) {
			ivMapZoom.setImageResource(R.drawable.subway_zoom);
		} else {
			ivMapZoom.setImageResource(R.drawable.bus_zoom);
		}
		isShowBGMark = !isShowBGMark;
		drawRouteLine();
	}
	
	/**
	 * 点击了覆盖物
	 */
	final boolean onMarkerClickListener(Bundle bundle) {
		// Only a bundle with MARKER_TYPE 4 and a serialized station opens a window, using the
		// bundle's "type" value (default 3). The method returns true in every case, so the map
		// treats all marker clicks as handled.
		try {
			if (bundle != null) {
				int type = bundle.getInt("MARKER_TYPE");
				LogUtil.logErrorSimple(TAG, "点击了覆盖物  type = " + type);
				if (type == 4) {
					BaseStation station = (BaseStation) bundle.getSerializable("station");
					if (station != null) {
						int fromType = bundle.getInt("type", 3);
						if (fromType == 0 || fromType == 4 || fromType == 5) {
							showStationDetailWindow_Line(station, fromType);
						} else {
							showStationDetailWindow_Line(station, fromType);
						}
					}
				}
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
		return true;
	}
	
	/**
	 * 打开下车事件
	 * 
	 * @param msg
	 */
	private void openDownCarPage(String msg) {
		// A blank message shows nothing.
		if (StringUtils.isBlank(msg)) {
			return;
		}
		String title = getString(R.string.down_car_title);
		String btnText = getString(R.string.down_car_btn);
		// The dialog's single button closes the activity and then dismisses itself.
		downCarDialog = new MessageDialog(this, title, msg, btnText, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				backOnClick();
				downCarDialog.dismiss();
			}
		}, null, null);
		downCarDialog.show();
	}
	
	/**
	 * Counts refresh requests; each newer request makes the results of older ones stale in
	 * initText.
	 */
	private int runCont=0;
	/**
	 * 刷新用户上车信息
	 */
	final void refreshUserUpRTInfo() {
		// Example: run 5's callback fires twice; the first sets locBackTag to 5 and starts
		// MyTask(5), the second sees the same tag and does nothing.
		runCont++;
		final int tempRunCont=runCont;
		locationHelp.location(ActionType.ROUTE_SET_MAP, runCont, 0, true, "", true, new ResultListener<Object>() {
			@Override
			public void onResult(int actionType, int rspCode, Object result) {
				try {
					if (locBackTag!=tempRunCont) {
						locBackTag=tempRunCont;
						new MyTask(tempRunCont).executeOnExecutor(TaskExecutors.EXECUTOR);
					}
				} catch (Exception e) {
					LogUtil.logError(TAG, "", e);
				}
			}
		});
	}
	
	/**
	 * Runs the boarding-status query on the shared executor off the main thread and hands the
	 * result, with its run number, to initText on the main thread.
	 */
	class MyTask extends AsyncTask<Integer, Integer, UserUpRTInfo> {
		private int	tag;
		
		public MyTask(int tag) {
			super();
			this.tag = tag;
		}
		
		@Override
		protected UserUpRTInfo doInBackground(Integer... arg0) {
			// Uses whatever position the application's shared user location holds when the task
			// runs.
			double b_lng=baseApplication.userLocation.getCurrLng();
			double b_lat=baseApplication.userLocation.getCurrLat();
			String o_lng_lat=baseApplication.userLocation.getCurrAddress();
			
			// Stays 0 unless the discussion list adapter exists; otherwise it carries that
			// adapter's first order id.
			Long lastOrderTime=0L;
			
			if (talkHelp!=null&&talkHelp.evaluateListHelp!=null&&talkHelp.evaluateListHelp.adapter!=null) {
				lastOrderTime=talkHelp.evaluateListHelp.adapter.getFirstOrderId();
			}
			
			UserUpRTInfo tempUserUpRIInfo = getUserUpRTServer().queryUserUpInfo(userUpInfo, b_lat, b_lng,2,o_lng_lat,lastOrderTime);
			// A null answer is queried once more with the same arguments; a second null reaches
			// initText as null.
			if (tempUserUpRIInfo == null) {
				tempUserUpRIInfo = getUserUpRTServer().queryUserUpInfo(userUpInfo, Double.valueOf(b_lat), Double.valueOf(b_lng),2,o_lng_lat,lastOrderTime);
			}
			return tempUserUpRIInfo;
		}
		
		@Override
		protected void onPostExecute(UserUpRTInfo result) {
			super.onPostExecute(result);
			initText(result, tag);
		}
	}
	
	private RefreshRunnable	runnable;
	
	/**
	 * Posted on mHandler; each run starts a new location request and query cycle.
	 */
	private class RefreshRunnable implements Runnable {
		@Override
		public void run() {
			refreshUserUpRTInfo();
		}
	}
	
	/**
	 * 初始化反馈图层的数据
	 */
	public void initText(UserUpRTInfo userUpRTInfo, int runCont) {
		long curr_time_stamp = System.currentTimeMillis();
		
		// A result with taskFlag 1 resets the order list even when the checks below then drop it
		// as stale or too early.
		if(userUpRTInfo!=null&&userUpRTInfo.getTaskFlag()==1){
			if(talkHelp!=null&&talkHelp.evaluateListHelp!=null){
				talkHelp.evaluateListHelp.resetOrderList();
			}
		}
		
		// Drops results of an older run. Example: resetUpInfo posts run 7 while run 6 is still in
		// flight, so run 6's result is ignored.
		if (runCont != RouteSetBusUpCarMapActivity.this.runCont) {
			return;
		}
		
		// Accepted results are at least 20 s apart. Example: after accepting at t=100000 ms, a
		// result at t=112000 gives 12000 < 20000 and is dropped. These early returns post no
		// refresh, so the loop goes on only through the posts below or a new post elsewhere;
		// resetUpInfo zeroes times so its next result always passes.
		if (curr_time_stamp - times < getRefreshTime()) {
			return;
		}
		times = curr_time_stamp;
		
		if (isDestroy) {
			return;
		}
		
		// A null result retries after 20 s; removing any pending post first keeps only one queued.
		if (userUpRTInfo == null) {
			LogUtil.logErrorSimple(TAG, "发送延时执行");
			mHandler.removeCallbacks(runnable);
			mHandler.postDelayed(runnable, getRefreshTime());
			
		} else {
			
			// Status 0 is an automatic drop-off: the receiver is unregistered, the drop-off is
			// recorded at the current station and a dialog opens. No refresh is re-posted, so
			// polling stops.
			if (userUpRTInfo.getUpStatus() == 0) {
				unregisterMyReceiver();
				getUserUpDownHelp().down(currStation);
				openDownCarPage("您离所乘车辆太远，已自动下车");
				
			} else if (userUpRTInfo.getStationSeq() == 0 || userUpRTInfo.getStationSeq() >= userUpInfo.getDfDownStationSeq() || userUpRTInfo.getUpStatus() == 2) {
				unregisterMyReceiver();
				getUserUpDownHelp().down(currStation);
				openDownCarPage("车辆已到站，请下车");
			} else {
				boolean isRefreshLin = true; // 是否重绘路线
				boolean isPositionChanged = true; // 车辆位置是否变化
				boolean isGuoZhan = false; // 是否过站
				
				if (this.userUpRTInfo != null) {
					// The same current station and seat mean the markers are not rebuilt, only the
					// vehicle is moved.
					if (this.userUpRTInfo.getCurrStationSeq() == userUpRTInfo.getCurrStationSeq() && this.userUpRTInfo.getSeat() == userUpRTInfo.getSeat()) {
						isRefreshLin = false;
					}
					// Station sequence, station state and seat all unchanged means no vehicle
					// redraw at all.
					if (this.userUpRTInfo.getStationSeq() == userUpRTInfo.getStationSeq() && this.userUpRTInfo.getStationState() == userUpRTInfo.getStationState() && this.userUpRTInfo.getSeat() == userUpRTInfo.getSeat()) {
						isPositionChanged = false; // 实时下发的站点状态没有改变
					} else {
						// Example: a jump from 4 to 6 counts as passing a station; a step from 4
						// to 5 counts only when the new station state is 2.
						if  (userUpRTInfo.getStationSeq() - this.userUpRTInfo.getStationSeq() > 1) {
							// 无坐标站点 直接过站
							isGuoZhan = true;
						} else if (userUpRTInfo.getStationSeq() > this.userUpRTInfo.getStationSeq()) {
							// 到
							if (userUpRTInfo.getStationState() == 2) {
								isGuoZhan = true;
							}
						}
					}
				} else {
					// With no previous result, the new station is compared with the one chosen
					// from the location when the list loaded.
					if (currStation.getSeq()==userUpRTInfo.getCurrStationSeq()) {
						isRefreshLin=false;
					}
				}
				this.userUpRTInfo = userUpRTInfo;
				// Example: currStationSeq 5 maps to index 4; the list lookup assumes the sequence
				// lies between 1 and the list size.
				currStation = lineStationList.get(userUpRTInfo.getCurrStationSeq() - 1);
				currCKRoute.setCurrStation(currStation);
				
				mLoadTv.setVisibility(View.GONE);
				mYuJiTimes.setVisibility(View.VISIBLE);
				mHowLong.setVisibility(View.VISIBLE);
				
				mNextStationName.setText(userUpRTInfo.getNextStationName());
				
				// Example: 3.0 prints as "3.0", which ends in 0, so "剩3站" is shown; 2.5 prints as
				// "2.5" and is shown as is.
				double surplusStationCount = userUpRTInfo.getSurplusStationCount();
				String difStationStr = String.valueOf(surplusStationCount);
				if(difStationStr.endsWith("0")){
					mSurplusStationCount.setText("（剩" + (int)surplusStationCount + "站）");
				}else{
					mSurplusStationCount.setText("（剩" + surplusStationCount + "站）");
				}

				// 设置到站的时间
				long hours = userUpRTInfo.getWaittime() / 60 / 60;
				long minutes = userUpRTInfo.getWaittime() % 3600 / 60;
				long second = userUpRTInfo.getWaittime() % 60;
				
				if (hours == 0) {
					mHowTime1.setVisibility(View.GONE);
					mHowTime11.setVisibility(View.GONE);
				} else {
					mHowTime1.setVisibility(View.VISIBLE);
					mHowTime11.setVisibility(View.VISIBLE);
					mHowTime1.setText(hours + "");
				}
				
				if (minutes == 0) {
					mHowTime2.setVisibility(View.GONE);
					mHowTime22.setVisibility(View.GONE);
				} else {
					mHowTime2.setVisibility(View.VISIBLE);
					mHowTime22.setVisibility(View.VISIBLE);
					
					mHowTime2.setText(minutes + "");
				}
				
				if (second == 0) {
					mHowTime3.setVisibility(View.GONE);
					mHowTime33.setVisibility(View.GONE);
				} else {
					mHowTime3.setVisibility(View.VISIBLE);
					mHowTime33.setVisibility(View.VISIBLE);
					
					mHowTime3.setText(second + "");
				}
				
				// Distances over 1000 are divided by 1000 and shown in kilometres; others are
				// shown in metres.
				if (userUpRTInfo.getDistance() > 1000) {
					float mDistance = (float) (userUpRTInfo.getDistance() / 100 * 100) / 1000;
					mHowLong.setText("（共" + mDistance + "公里）");
				} else {
					mHowLong.setText("（共" + userUpRTInfo.getDistance() + "米）");
				}

				// The vehicle is redrawn on a worker thread only when its reported position
				// changed.
				if (isPositionChanged && !isRealTimeFlag) {
					LogUtil.logErrorSimple(TAG, "绘制车辆线路");
					new DrawUserRTCarThread(userUpRTInfo, isRefreshLin, isFirst, isGuoZhan).start();
				}

				if (isFirst) {
					isFirst = false;
				}
				
				// Schedules the next refresh 20 s out; removing first keeps a single pending post.
				if (!isDestroy) {
					mHandler.removeCallbacks(runnable);
					mHandler.postDelayed(runnable, getRefreshTime());
				}
			}
		}
	}
	
	/**
	 * Copies the flags when created, so changes made later by initText do not affect this draw.
	 */
	class DrawUserRTCarThread extends Thread {
		private UserUpRTInfo	userUpRTInfo;
		private boolean			isRefreshLin;
		private boolean			isFirst;
		private boolean			isGuoZhan;
		
		public DrawUserRTCarThread(UserUpRTInfo userUpRTInfo, boolean isRefreshLin, boolean isFirst, boolean isGuoZhan) {
			super();
			this.userUpRTInfo = userUpRTInfo;
			this.isRefreshLin = isRefreshLin;
			this.isFirst = isFirst;
			this.isGuoZhan = isGuoZhan;
		}
		
		@Override
		public void run() {
			long start_time_stamp = System.currentTimeMillis();
			
			try {
				if (mBaiDuMap == null) {
					return;
				}
				// 重绘地图点
				if (isFirst) {
					mBaiDuMap.clear();
					routeSetBusUpCarMapHelp.drawLineStationListMarker(userUpRTInfo, lineStationList, currCKRoute, true, isShowBGMark);
				} else if (isRefreshLin) {
					routeSetBusUpCarMapHelp.setRoutatePosition(userUpRTInfo, lineStationList, isGuoZhan);
					mBaiDuMap.clear();
					routeSetBusUpCarMapHelp.drawLineStationListMarker(userUpRTInfo, lineStationList, currCKRoute, true, isShowBGMark);
				} else {
					routeSetBusUpCarMapHelp.setRoutatePosition(userUpRTInfo, lineStationList, isGuoZhan);
				}
			} catch (Exception e) {
				LogUtil.logError(TAG, "", e);
			}
			
			LogUtil.logInfo(TAG, "重绘地图线线程  " + (System.currentTimeMillis() - start_time_stamp));
		}
	}
	
	/**
	 * Registers at most once, for the auto drop-off broadcast; it is unregistered in both drop-off
	 * branches of initText and in onDestroy.
	 */
	private void registerMyReceiver() {
		try {
			if (userDownReceiver == null) {
				userDownReceiver = new UserDownReceiver();
				IntentFilter filter = new IntentFilter("com.bravavex.app.broadcast.ACTION_AUTO_DOWN");
				registerReceiver(userDownReceiver, filter);
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * Clearing the field lets a later registerMyReceiver register again; a second call skips the
	 * unregister because the field is null.
	 */
	private void unregisterMyReceiver() {
		try {
			if (userDownReceiver != null) {
				unregisterReceiver(userDownReceiver);
			}
			userDownReceiver = null;
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * Any auto drop-off broadcast closes the screen.
	 */
	public class UserDownReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.logInfo(TAG, "收到自动下车广播...");
			try {
				backOnClick();
			} catch (Exception e) {
				LogUtil.logError(TAG, "", e);
			}
		}
	}
	
	/* 线路实时路况获取执行 */
	private RefreshRoadConditionThread	refreshRoadConditionThread;
	
	/**
	 * While both flags are true, each pass asks the handler for one road-condition query and then
	 * sleeps REFRESH_RTROADCONDITION_TIME seconds. Clearing either flag ends the loop after the
	 * current sleep; exceptions, an interrupt included, are logged and the loop goes on.
	 */
	private class RefreshRoadConditionThread extends Thread {
		private boolean	runFlag	= false;	// 是否执行
		
		RefreshRoadConditionThread() {
			super();
		}
		
		@Override
		public void run() {
			runFlag = true;
			while (isRefreshRoadCondition && runFlag) {
				try {
					refreshRoadConditionHandler.sendEmptyMessage(1);
					Thread.sleep(ConfigCons.REFRESH_RTROADCONDITION_TIME * 1000);
				} catch (Exception e) {
					LogUtil.logError(TAG, "", e);
				}
			}
		}
		
		public void stopRefresh() {
			runFlag = false;
		}
	}
	
	/** 开始刷新路况信息 */
	private void startRefreshRoadConditionThread() {
		// Stops the previous thread through its own runFlag before resetting the shared flag to
		// true, so only the new thread keeps looping.
		stopRefreshRoadConditionThread();
		
		isRefreshRoadCondition = true;
		refreshRoadConditionThread = new RefreshRoadConditionThread();
		refreshRoadConditionThread.start();
	}
	
	/** 结束刷新路况信息 */
	private void stopRefreshRoadConditionThread() {
		isRefreshRoadCondition = false;
		if (refreshRoadConditionThread != null) {
			refreshRoadConditionThread.stopRefresh();
		}
	}
	
	/**
	 * Runs on the main thread; every message, whatever its code, triggers one query for the
	 * current route.
	 */
	public Handler	refreshRoadConditionHandler	= new Handler() {
													@Override
													public void handleMessage(Message msg) {
														try {
															searchRouteCondition(currCKRoute);
														} catch (Exception e) {
															LogUtil.logError(TAG, "", e);
														}
													}
												};
	
	/**
	 * 线路路况查询
	 * 
	 * @param routeDetail
	 */
	final void searchRouteCondition(RouteDetail routeDetail) {
		// 线路未开通实时路况时停止刷新
		if (routeDetail == null || getRTBusHelp().isOpenRouteRTRoadCondition(routeDetail) == 0) {
			// A null route, or one for which the helper reports no real-time road conditions (0),
			// stops polling; the thread exits after its current sleep.
			stopRefreshRoadConditionThread();
		} else {
			LogUtil.logInfo(TAG, "查询线况:   " + routeDetail.getName());
			// The loader fetches the route detail and passes it with an action code to
			// searchRouteConditionBack.
			mAsyncRTBusLoad.fetchDetail(0, 0, 0, routeDetail, routeService, new RouteDetailObserver() {
				@Override
				public void onResult(Integer actionType, RouteDetail result) {
					searchRouteConditionBack(actionType, result);
				}
			});
		}
	}
	
	/**
	 * 异步查询路况返回
	 * 
	 * @param actionType
	 * @param result
	 */
	final void searchRouteConditionBack(Integer actionType, RouteDetail result) {
		try {
			LogUtil.logErrorSimple(TAG, "获取路况信息返回 ... " + actionType);
			// Only action code 1 with a non-null result is applied: the helper takes the new
			// condition list and the whole line is redrawn.
			if (actionType.intValue() == 1 && result != null) {
				List rtBusInfoList = result.getRoadConditionList();
				
				routeSetBusUpCarMapHelp.resetRouteCondition(rtBusInfoList);
				drawRouteLine();
			}
		} catch (Exception e) {
			LogUtil.logInfoWithThrowable(TAG, "", e);
		}
	}
	
	/**
	 * 开始查询线路站点列表
	 * 
	 * @param routeDetail
	 */
	private void searchRouteStationList(RouteDetail routeDetail) {
		LogUtil.logInfo(TAG, "开始查询站点列表任务。。。");
		// Loads the stations on the shared executor; the callback gets the same route object back
		// with the list.
		new LoadRouteBaseStationListTask(this, baseApplication, routeService, routeDetail, new ResultListener<List<BaseStation>>() {
			@Override
			public void onResult(int type, int rspCode, List<BaseStation> baseStation) {
				searchRouteStationListBack(routeDetail, baseStation);
			}
		}).executeOnExecutor(TaskExecutors.EXECUTOR);
	}
	
	/**
	 * 查询站点返回
	 * 
	 * @param routeDetail
	 * @param lineStations
	 */
	final void searchRouteStationListBack(RouteDetail routeDetail, List<BaseStation> lineStations) {
		try {
			// The toasts appear only in online mode; processing goes on with whatever list came
			// back.
			if (isOnlineSearch()) { // 如果是在线方式
				if (lineStations == null) { // 错误
					Toast.makeText(this, getString(R.string.tip_get_route_station_error), Toast.LENGTH_SHORT).show();
					LogUtil.logInfo(TAG, "");
				} else if (lineStations.size() == 0) { // 没有数据给提示
					Toast.makeText(this, getString(R.string.tip_get_route_station_list_empty), Toast.LENGTH_SHORT).show();
				}
			}
			
			LogUtil.logErrorSimple(TAG, "查询线路站点列表返回：" + (lineStations == null ? 0 : lineStations.size()));
			
			// From here the drop-off buttons, the plan chooser and the road-condition queries have
			// a route to work with.
			currCKRoute = routeDetail;
			
			lineStationList.clear();
			if (!CollectionUtils.isEmpty(lineStations)) {
				lineStationList.addAll(lineStations);
			}
			
			// Pre-fills the next station with the entry at index upStationSeq, which under 1-based
			// sequences is the station after boarding (sequence 3 gives index 3, the fourth
			// station). On an empty list this throws and the catch below ends the method, so no
			// current station, line or refresh loop is set up.
			mNextStationName.setText(lineStationList.get(userUpInfo.getUpStationSeq()).getName());
			
			if (!CollectionUtils.isEmpty(lineStationList)) {
				boolean containsCurrentPositonFlag = false; // 线路站点列表中是否包含当前坐标
				BaseStation currentStation = null; // 当前站点
				
				if (baseApplication.userLocation != null) {
					double b_lng = baseApplication.userLocation.getCurrLng();
					double b_lat = baseApplication.userLocation.getCurrLat();
					
					// 0.0 works as "none yet": the first station is always taken, and a later one
					// replaces it only when it is strictly closer and its distance is above 0.
					// Example: distances 300, 120, 0 and 500 pick the 120 station.
					double lowDistance = 0.0; // 最小的距离
					
					for (BaseStation baseStation : lineStationList) {
						double distance = LocationUtil.calculateDistance(b_lng, b_lat, baseStation.getLongitude(), baseStation.getLatitude());
						baseStation.setDistance(distance);
					}
					
					for (BaseStation baseStation : lineStationList) {
						if (lowDistance == 0.0 || (lowDistance > baseStation.getDistance() && baseStation.getDistance() > 0.0)) {
							lowDistance = baseStation.getDistance();
							currentStation = baseStation;
							containsCurrentPositonFlag = true;
						}
					}
				}
				
				// Only reached without a user location; the first station then becomes current.
				if (!containsCurrentPositonFlag) { // 如果线路站点列表中没有包含当前坐标，则默认线路列表中的第一个站点为当前站点
					currentStation = lineStationList.get(0);
				}
				
				LogUtil.logErrorSimple(TAG, "查询路线站点返回  当前站点：" + currentStation.getName() + "  stationCOde = " + currentStation.getCode());
				
				// 设置当前站
				routeDetail.setCurrStation(currentStation);
				
				currCKRoute.setCurrStation(currentStation);
				currCKRoute.setStationCode(currentStation.getCode());
				currStation = currentStation;
				// The discussion panel is shown only now, for the route and its current station.
				talkHelp.show(routeDetail, routeDetail.getCurrStation());
				
				drawRouteLine();
				// Road-condition polling and the first position refresh, 2 s later, start only
				// once the stations are known.
				startRefreshRoadConditionThread();
				LogUtil.logErrorSimple(TAG, "站点查询结束执行");
				// A new runnable is stored so later removeCallbacks calls target this instance.
				runnable = new RefreshRunnable();
				mHandler.postDelayed(runnable, 2000);
			} else {
				LogUtil.logErrorSimple(TAG, "查询站点列表返回  当前坐标为空，不设置当前站点 ");
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * Time of the last accepted real-time result; 0 means none, so the next result passes the 20 s
	 * throttle.
	 */
	private long	times	= 0;
	
	/**
	 * 设置字体类型
	 */
	private void setTextSize() {
		// A stored text type of 1 selects the large dimensions; any other value selects the normal
		// ones.
		if (DataCacheUtil.getTxtShowType(this) == 1) {
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt, R.dimen.route_detail_second_title_big);
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt2, R.dimen.route_detail_second_title_big);
			StringUtils.setTextSizeFromDimen(getResources(), mMainTitle, R.dimen.route_detail_line_name_big);
			StringUtils.setTextSizeFromDimen(getResources(), mMainTitle2, R.dimen.route_detail_line_name_big);
			StringUtils.setTextSizeFromDimen(getResources(), mDownCarName, R.dimen.route_detail_station_name_big);
			StringUtils.setTextSizeFromDimen(getResources(), yJTimeName, R.dimen.route_detail_time_big);
			StringUtils.setTextSizeFromDimen(getResources(), mLoadTv, R.dimen.route_detail_time_big_ex);
			StringUtils.setTextSizeFromDimen(getResources(), mHowTime1, R.dimen.route_detail_yjtime_big);
			StringUtils.setTextSizeFromDimen(getResources(), mHowTime2, R.dimen.route_detail_yjtime_big);
			StringUtils.setTextSizeFromDimen(getResources(), mHowTime3, R.dimen.route_detail_yjtime_big);
			StringUtils.setTextSizeFromDimen(getResources(), mHowTime11, R.dimen.route_detail_yjtime_unit_big);
			StringUtils.setTextSizeFromDimen(getResources(), mHowTime22, R.dimen.route_detail_yjtime_unit_big);
			StringUtils.setTextSizeFromDimen(getResources(), mHowTime33, R.dimen.route_detail_yjtime_unit_big);
			StringUtils.setTextSizeFromDimen(getResources(), mHowLong, R.dimen.route_detail_yjtime_unit_ex_big);
			StringUtils.setTextSizeFromDimen(getResources(), nextTv, R.dimen.route_detail_time_big);
			StringUtils.setTextSizeFromDimen(getResources(), mNextStationName, R.dimen.route_detail_next_station_yjtime_big);
			StringUtils.setTextSizeFromDimen(getResources(), mSurplusStationCount, R.dimen.route_detail_next_surpluscount_yjtime_big);
		} else {
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt, R.dimen.route_detail_second_title);
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt2, R.dimen.route_detail_second_title);
			StringUtils.setTextSizeFromDimen(getResources(), mMainTitle, R.dimen.route_detail_line_name);
			StringUtils.setTextSizeFromDimen(getResources(), mMainTitle2, R.dimen.route_detail_line_name);
			StringUtils.setTextSizeFromDimen(getResources(), mDownCarName, R.dimen.route_detail_station_name);
			StringUtils.setTextSizeFromDimen(getResources(), yJTimeName, R.dimen.route_detail_time);
			StringUtils.setTextSizeFromDimen(getResources(), mLoadTv, R.dimen.route_detail_time_ex);
			StringUtils.setTextSizeFromDimen(getResources(), mHowTime1, R.dimen.route_detail_yjtime);
			StringUtils.setTextSizeFromDimen(getResources(), mHowTime2, R.dimen.route_detail_yjtime);
			StringUtils.setTextSizeFromDimen(getResources(), mHowTime3, R.dimen.route_detail_yjtime);
			StringUtils.setTextSizeFromDimen(getResources(), mHowTime11, R.dimen.route_detail_yjtime_unit);
			StringUtils.setTextSizeFromDimen(getResources(), mHowTime22, R.dimen.route_detail_yjtime_unit);
			StringUtils.setTextSizeFromDimen(getResources(), mHowTime33, R.dimen.route_detail_yjtime_unit);
			StringUtils.setTextSizeFromDimen(getResources(), mHowLong, R.dimen.route_detail_yjtime_unit_ex);
			StringUtils.setTextSizeFromDimen(getResources(), nextTv, R.dimen.route_detail_time);
			StringUtils.setTextSizeFromDimen(getResources(), mNextStationName, R.dimen.route_detail_next_station_yjtime);
			StringUtils.setTextSizeFromDimen(getResources(), mSurplusStationCount, R.dimen.route_detail_next_surpluscount_yjtime);
		}
	}
	
	/**
	 * 显示线路站点信息窗口
	 */
	private void showStationDetailWindow_Line(BaseStation station, int fromType) {
		try {
			LogUtil.logInfo(TAG, "点击了线路上的站点。。。");
			LatLng ll = new LatLng(station.getLatitude(), station.getLongitude());
			View popView = getLayoutInflater().inflate(R.layout.routedetail_car_popup, null);
			RelativeLayout popupLyaout = (RelativeLayout) popView.findViewById(R.id.popup_layout);
			TextView stationName = (TextView) popView.findViewById(R.id.lb_stationname);
			if (DataCacheUtil.getTxtShowType(this) == 1) {
				StringUtils.setTextSizeFromDimen(getResources(), stationName, R.dimen.route_station_stationName_big);
			} else {
				StringUtils.setTextSizeFromDimen(getResources(), stationName, R.dimen.route_station_stationName);
			}
			stationName.setText(station.getName());
			
			// Types 1, 2, 4 and 5 shift the popup 10 dp in from the left and 40 dp up from the
			// bottom; other types, such as the default 3, keep the layout's own placement.
			if (fromType == 1 || fromType == 2 || fromType == 4 || fromType == 5) {
				int leftPadding = DensityUtil.dpToPx(this, 10);
				int bottomPadding = DensityUtil.dpToPx(this, 40);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(leftPadding, 0, 0, bottomPadding);
				popupLyaout.setLayoutParams(lp);
			}
			
			// The inflated view is rendered to a bitmap and anchored at the station with a y
			// offset of 0; clicking it hides it.
			BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(popView);
			InfoWindow mInfoWindow = new InfoWindow(bitmap, ll, 0, new StationDetailWindowClickListener(station));
			mBaiDuMap.showInfoWindow(mInfoWindow);
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * A click on the station window only hides it.
	 */
	private class StationDetailWindowClickListener implements InfoWindow.OnInfoWindowClickListener {
		
		public StationDetailWindowClickListener(BaseStation station) {
			super();
		}
		
		@Override
		public void onInfoWindowClick() {
			LogUtil.logInfo(TAG, "InfoWindow的点击事件监听者");
			mBaiDuMap.hideInfoWindow();
		}
	}
	
	/**
	 * 设置线路上公交车在线路上的位置（仅针对公交）
	 * 
	 * @param seat
	 */
	public void setBusVehicleSeat(VehicleSeat seat) {
		// A null seat is ignored; a non-null one needs userUpRTInfo, which initText sets on the
		// first accepted result.
		if (seat != null) {
			userUpRTInfo.setSeat(seat.getSeat());
			routeSetBusUpCarMapHelp.setBusVehicleSeat(seat);
		}
	}
	
	/**
	 * 判断并重置车辆动态行驶信息（仅针对公交）
	 * 
	 * @param rtBusInfo
	 */
	public void resetRTConditionInfo(RTBusBaseInfo rtBusInfo) {
		// The map helper decides whether the new vehicle info needs a full redraw.
		boolean isDrawBus = routeSetBusUpCarMapHelp.resetRTConditionInfo(rtBusInfo);
		if (isDrawBus) {
			drawRouteLine();
		}
	}
	
	/**
	 * 绘制线路站点
	 */
	public void drawRouteLine() {
		// Redraws on a new thread from the current fields: the map and the helper's state are
		// cleared, then every station marker is drawn again.
		if (!isRealTimeFlag) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					mBaiDuMap.clear();
					routeSetBusUpCarMapHelp.clear();
					routeSetBusUpCarMapHelp.drawLineStationListMarker(userUpRTInfo, lineStationList, currCKRoute, true, isShowBGMark);
				}
			}).start();
		}
	}
	
	@Override
	protected void findViewById() {
		// Called from onCreate, before listeners and init, which wait for the first window focus.
		rootView = (RelativeLayout) findViewById(R.id.rootView);
		titleTxt = (TextView) findViewById(R.id.tv_title);
		
		mMainTitle = (TextView) findViewById(R.id.main_title);
		mBack = (RelativeLayout) findViewById(R.id.back);
		mDownBus = (TextView) findViewById(R.id.down_bus);
		titleTxt2 = (TextView) findViewById(R.id.tv_title2);
		mMainTitle2 = (TextView) findViewById(R.id.main_title2);
		mBack2 = (RelativeLayout) findViewById(R.id.back2);
		mDownBus2 = (TextView) findViewById(R.id.down_bus2);
		mDownCarName = (TextView) findViewById(R.id.down_car_name);
		mHowMarch = (TextView) findViewById(R.id.how_much_march);
		mPlan = (TextView) findViewById(R.id.plan_details);
		
		mYuJiTimes = (LinearLayout) findViewById(R.id.yuji_time);
		yJTimeName = (TextView) findViewById(R.id.yuji_time_name);
		mHowTime1 = (TextView) findViewById(R.id.how_time1);
		mHowTime11 = (TextView) findViewById(R.id.how_time_unit1);
		mHowTime2 = (TextView) findViewById(R.id.how_time2);
		mHowTime22 = (TextView) findViewById(R.id.how_time_unit2);
		mHowTime3 = (TextView) findViewById(R.id.how_time3);
		mHowTime33 = (TextView) findViewById(R.id.how_time_unit3);
		mHowLong = (TextView) findViewById(R.id.how_long);
		mLoadTv = (TextView) findViewById(R.id.loading_name);
		nextTv = (TextView) findViewById(R.id.next_text);
		mNextStationName = (TextView) findViewById(R.id.next_station_name);
		mSurplusStationCount = (TextView) findViewById(R.id.next_statiynlist_quantity);
		
		mDiTuLayout = (RelativeLayout) findViewById(R.id.map_layout);
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiDuMap = mMapView.getMap();
		mChatLayout = (RelativeLayout) findViewById(R.id.chat_layout);
		
		mMapZoom = (LinearLayout) findViewById(R.id.map_zoom);
		ivMapZoom = (ImageView) findViewById(R.id.ImageButton);
		
		mTalkLayout = (RelativeLayout) findViewById(R.id.talk_layout);
		
		chatRoomInputLayout = (RelativeLayout) findViewById(R.id.chat_room_input_layout);
		danMuLayout = (RelativeLayout) findViewById(R.id.danmu_layout);
		// 聊天弹出框
		chatTitleLayout = (RelativeLayout) findViewById(R.id.chat_title_layout);
		// 评论弹出框
		reportTitleLayout = (RelativeLayout) findViewById(R.id.report_layout);
		
		guideLayout = (RelativeLayout)findViewById(R.id.guide_layout);
		guideMoveImg = (ImageView)findViewById(R.id.guide_move_img);
		guidePlanImg = (ImageView)findViewById(R.id.guide_plan_img);
		guideKnowBtnImg = (ImageView) findViewById(R.id.guide_know_btn_img);
		
		View tou1 = findViewById(R.id.view_1);
		View tou11 = findViewById(R.id.view_11);
		View tou2 = findViewById(R.id.view_2);
		// With a tint manager the alternate header views are shown and take the cached title
		// colour and button backgrounds.
		if (tintManager != null) {
			tou1.setVisibility(View.GONE);
			tou11.setVisibility(View.VISIBLE);
			tou2.setVisibility(View.VISIBLE);
			tou11.setBackgroundColor(DataCacheUtil.getTitleBgColor(this));
			mBack2.setBackgroundResource(DataCacheUtil.getBackBtnBgRes(this));
			mDownBus2.setBackgroundResource(DataCacheUtil.getDownBtnBgRes(this));
		}
		setTextSize();
	}
	
	/**
	 * 填充mapView高度
	 */
	public void flushMapToFill() {
		// Opens the panel to half height only when it is not already open, since flushMapHeight
		// toggles.
		if (!isFillShowMapDiscuss) {
			flushMapHeight();
		}
	}
	
	public RouteDetail getRoute() {
		// Null until the station list has returned.
		return currCKRoute;
	}
	
	public UserUpRTInfo getUserUpRTInfo() {
		return userUpRTInfo;
	}
	
	@Override
	protected void init() {
		// Runs once on first focus, after layout. Types 1, 6 and 14 take the first route of the
		// application's list; other types need an intent route whose city code equals the current
		// city's, or the screen closes.
		Intent intent = getIntent();
		fromType = intent.getIntExtra("fromType", 0);
		routeDetail = (RouteDetail) intent.getSerializableExtra("routeDetail");
		userUpInfo = DataCacheUtil.getUserUpDown(this.baseApplication);
		if (fromType == 1 || fromType == 6 || fromType == 14) {
			routeDetail = baseApplication.routeDetailList.get(0);
		} else {
			// On these paths the shared route list is cleared.
			baseApplication.routeDetailList = null;
			routeDetail = (RouteDetail) intent.getSerializableExtra("routeDetail");
			if (routeDetail == null || routeDetail.getCityCode() == null) {
				LogUtil.logErrorSimple(TAG, "####  " + (routeDetail == null ? "路线为空 " : routeDetail.getCityCode()));
				finish();
				return;
			}
			cityCode = baseApplication.currentCity.getCode();
			LogUtil.logErrorSimple(TAG, "####  " + cityCode + "   " + routeDetail.getCityCode());
			
			if (!cityCode.equals(routeDetail.getCityCode())) {
				finish();
				return;
			}
		}
		
		// The cached boarding record and a route are both required; either missing closes the
		// screen.
		if (userUpInfo == null || routeDetail == null) {
			LogUtil.logErrorSimple(TAG, "用户上车信息为空");
			finish();
			return;
		}
		
		initMapView(mMapView, mBaiDuMap);
		
		initTextMsg();
		// Sets cityCode for the 1/6/14 path as well; it and trafficWay must be set before the
		// route service is built and before isOnlineSearch runs.
		cityCode = baseApplication.currentCity.getCode();
		trafficWay = baseApplication.currentRouteDetail.getTrafficWay();
		
		// The shared retry limit is 1 while this screen is open, and onDestroy resets it to 0.
		BaseApplication.retryLimit = 1;
		
		mAsyncRTBusLoad = new AsyncRTBusLoader(baseApplication, this);
		// 图片加载
		asyncSmallImageLoader = new AsyncSmallImageLoader(baseApplication);
		locationHelp = new LocationHelp(this, baseApplication);
		
		// Both helpers must exist before the station search, whose callback calls talkHelp.show
		// and draws through the map helper.
		talkHelp = new RouteSetBusUpCarMapTalkHelp(this, baseApplication, mTalkLayout, null, fromType);
		routeSetBusUpCarMapHelp = new RouteSetBusUpCarMapHelp(this, baseApplication,mMapView, mBaiDuMap, asyncSmallImageLoader);
		
		// 路线查询对象
		routeService = RouteServiceFactory.createService(baseApplication, baseApplication,
				cityCode, trafficWay);
		rtBusHelp = getRTBusHelp();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		registerMyReceiver();
		// 注册车辆、订单任务广播
		this.registerOrderReceiver();
		// 路线站点信息查询
		searchRouteStationList(routeDetail);
		// The plan step comes first; closing it leads to the scroll step.
		showGuideHintLayout(UiEvent.BUS_UP_CAR_PLAN);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each request-code group goes to its matching talk-helper method; the first matching
		// group wins, and results are dropped once talkHelp has been released.
		if (requestCode == ReportBusRouteWrongHelp.REQUEST_CODE_CAMERA || requestCode == ReportBusRouteWrongHelp.REQUEST_CODE_PRETTIFY || requestCode == ReportBusRouteWrongHelp.REQUEST_CODE_CAMERA_PRETTIFY) {
			if (talkHelp != null) {
				talkHelp.reportRouteWrongOnActivityResult(requestCode, resultCode, data);
			}
		} else if (requestCode == ReportBusArriveStationNewsHelp.REQUEST_CODE_CAMERA || requestCode == ReportBusArriveStationNewsHelp.REQUEST_CODE_PRETTIFY || requestCode == ReportBusArriveStationNewsHelp.REQUEST_CODE_CAMERA_PRETTIFY) {
			if (talkHelp != null) {
				talkHelp.reportRouteArriveStationOnActivityResult(requestCode, resultCode, data);
			}
		} else if (requestCode == ReportBusRidingCommentHelp.REQUEST_CODE_CAMERA || requestCode == ReportBusRidingCommentHelp.REQUEST_CODE_PRETTIFY || requestCode == ReportBusRidingCommentHelp.REQUEST_CODE_CAMERA_PRETTIFY) {
			if (talkHelp != null) {
				talkHelp.reportRouteRidingCommentOnActivityResult(requestCode, resultCode, data);
			}
		} else if (requestCode == ReportBusRoadStatusHelp.REQUEST_CODE_CAMERA || requestCode == ReportBusRoadStatusHelp.REQUEST_CODE_PRETTIFY || requestCode == ReportBusRoadStatusHelp.REQUEST_CODE_CAMERA_PRETTIFY) {
			if (talkHelp != null) {
				talkHelp.reportRouteRoadStatusOnActivityResult(requestCode, resultCode, data);
			}
		} else if (requestCode == ReportBusCrowdLevelHelp.REQUEST_CODE_CAMERA || requestCode == ReportBusCrowdLevelHelp.REQUEST_CODE_PRETTIFY || requestCode == ReportBusCrowdLevelHelp.REQUEST_CODE_CAMERA_PRETTIFY) {
			if (talkHelp != null) {
				talkHelp.reportRouteCrowdLevelOnActivityResult(requestCode, resultCode, data);
			}
		} else if (requestCode == EvaluateListHelp2.REQUEST_CODE_CAMERA || requestCode == EvaluateListHelp2.REQUEST_CODE_PRETTIFY || requestCode == EvaluateListHelp2.REQUEST_CODE_CAMERA_PRETTIFY) {
			if (talkHelp != null) {
				talkHelp.reportEvaluateListHelpOnActivityResult(requestCode, resultCode, data);
			}
		} else if (requestCode == ReleaseOrderQDHelp.REQUEST_CODE_QIANGDAN_CAMERA || requestCode == ReleaseOrderQDHelp.REQUEST_CODE_QIANGDAN_CAMERA_PRETTIFY || requestCode == ReleaseOrderQDHelp.REQUEST_CODE_QIANGDAN_PRETTIFY) {
			if (talkHelp != null) {
				talkHelp.qiangDangOnActivityResult(requestCode, resultCode, data);
			}
		} else if (requestCode == ChatRoomHelp.REQUEST_CODE_CAMERA || requestCode == ChatRoomHelp.REQUEST_CODE_PRETTIFY || requestCode == ChatRoomHelp.REQUEST_CODE_CHAT_ROOM || requestCode == ChatRoomHelp.REQUEST_CODE_CHAT_ROOM_RED_PACKAGE
				|| requestCode == ChatRoomHelp.REQUEST_CODE_CAMERA_PRETTIFY) {
			if (talkHelp != null) {
				talkHelp.chatRoomOnActivityResult(requestCode, resultCode, data);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// Each back and drop-off action has two buttons because of the two header variants; both
		// lead to the same handler.
		switch (v.getId()) {
			case R.id.back:
				backOnClick();
				break;
			case R.id.back2:
				backOnClick();
				break;
			case R.id.map_zoom:
				mapZoomClick();
				break;
			case R.id.down_bus:
				downCarClick();
				break;
			case R.id.down_bus2:
				downCarClick();
				break;
			case R.id.plan_details:
				// Opens the drop-off station chooser with the boarding sequence, the current route
				// and the boarding record.
				getUserUpDownHelp().openChooseDownCarStation(this, userUpInfo.getUpStationSeq(), currCKRoute, userUpInfo);
				break;
			case R.id.guide_know_btn_img:
				closeGuideHintLayout();
				break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Closes at once when no current city code is known; otherwise keeps at most one instance
		// of this screen and binds the views.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.route_set_bus_up_car_activity);
		if (baseApplication.currentCity == null || baseApplication.currentCity.getCode() == null) {
			LogUtil.logErrorSimple(TAG, "####  城市编码为空");
			finish();
			return;
		}
		
		baseApplication.finishExcessActivities(RouteSetBusUpCarMapActivity.class, 1);
		findViewById();
	}
	
	@Override
	protected void onDestroy() {
		// Sets isDestroy so results still in flight stop short in initText, removes the pending
		// refresh, stops road-condition polling, resets the retry counters, releases every helper
		// and unregisters both receivers.
		super.onDestroy();
		try {
			BaseApplication.retryLimit = 0;
			stopRefreshRoadConditionThread();
			BaseApplication.pushRetryCount = 0;
			isDestroy = true;
			
			if (talkHelp != null) {
				talkHelp.onDestroy();
				talkHelp = null;
			}
			if (locationHelp != null) {
				locationHelp.onDestory();
				locationHelp = null;
			}
			if (asyncSmallImageLoader != null) {
				asyncSmallImageLoader.detach();
				asyncSmallImageLoader = null;
			}
			
			if (mAsyncRTBusLoad != null) {
				mAsyncRTBusLoad.release();
				mAsyncRTBusLoad = null;
			}
			
			if (routeSetBusUpCarMapHelp != null) {
				routeSetBusUpCarMapHelp.onDestroy();
				routeSetBusUpCarMapHelp = null;
			}
			
			if (operateLogHelp != null) {
				operateLogHelp.release();
				operateLogHelp = null;
			}
			
			if (userUpDownHelp != null) {
				userUpDownHelp.onDestroy();
				userUpDownHelp = null;
			}
			
			if (rtBusHelp != null) {
				rtBusHelp.clean();
				rtBusHelp = null;
			}
			
			if (lineStationList != null) {
				lineStationList.clear();
			}
			
			if (mMapView != null) {
				mMapView.onDestroy();
			}
			// Removing the pending runnable ends the position loop; a MyTask already running still
			// calls initText, which then returns on isDestroy.
			mHandler.removeCallbacks(runnable);
			
			clearImageViewDrawable(guideKnowBtnImg);
			clearImageViewDrawable(guideMoveImg);
			clearImageViewDrawable(guidePlanImg);

			unregisterMyReceiver();
			unregisterOrderReceiver();
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	// 返回响应
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and leaves through backOnClick; other keys return false without
		// calling super.
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backOnClick();
			flag = true;
		}
		return flag;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The Baidu MapView must get the activity's pause and resume calls.
		if (mMapView != null) {
			mMapView.onPause();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (mMapView != null) {
			mMapView.onResume();
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Listeners and init are attached only on the first focus gain, after the layout has been
		// measured.
		if (hasFocus) {
			if (isFirstShow) {
				isFirstShow = false;
				setListener();
				init();
			}
		}
	}
	
	@Override
	protected void setListener() {
		mBack.setOnClickListener(this);
		mBack2.setOnClickListener(this);
		mDownBus.setOnClickListener(this);
		mDownBus2.setOnClickListener(this);
		mPlan.setOnClickListener(this);
		guideKnowBtnImg.setOnClickListener(this);
		mMapZoom.setOnClickListener(this);
		// Both bars use the same touch listener, told apart by view id.
		reportTitleLayout.setOnTouchListener(onTouchListener);
		chatTitleLayout.setOnTouchListener(onTouchListener);
	}
	
	/**
	 * 显示引导页面
	 */
	public void showGuideHintLayout(UiEvent currGuideCode) {
		try {
			// A step is shown only when no guide is visible and the step's stored flag is 0; other
			// codes are ignored.
			if (currGuideCode != null && guideLayout.getVisibility() != View.VISIBLE) {
				LogUtil.logErrorSimple(TAG, "guideCode ： " + currGuideCode);
				if (UiEvent.BUS_UP_CAR_PLAN.equals(currGuideCode) && DataCacheUtil.getGuideHint(baseApplication, UiEvent.BUS_UP_CAR_PLAN) == 0) {
					this.currGuideCode = currGuideCode;
					guideLayout.setVisibility(View.VISIBLE);
					guidePlanImg.setVisibility(View.VISIBLE);
					guidePlanImg.setImageResource(R.drawable.guide_bus_up_car_plan);
					guideKnowBtnImg.setVisibility(View.VISIBLE);
					guideKnowBtnImg.setImageResource(R.drawable.guide_know_btn);
				} else if (UiEvent.BUS_UP_CAR_SCROLL.equals(currGuideCode) && DataCacheUtil.getGuideHint(baseApplication, UiEvent.BUS_UP_CAR_SCROLL) == 0) {
					this.currGuideCode = currGuideCode;
					guideLayout.setVisibility(View.VISIBLE);
					guideMoveImg.setVisibility(View.VISIBLE);
					guideMoveImg.setImageResource(R.drawable.guide_bus_up_car_scroll);
					guideKnowBtnImg.setVisibility(View.VISIBLE);
					guideKnowBtnImg.setImageResource(R.drawable.guide_know_btn);
				}
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * 更改下车站后重置上车信息
	 */
	public void resetUpInfo() {
		// Cancels the pending refresh and reloads the boarding record. Remaining stops are the
		// drop-off sequence minus the last real-time sequence, less 0.5 when startStation is "2":
		// 10 - 6 = 4 shows 3.5. times is zeroed and a refresh is posted in 1 s, so the next result
		// shows at once.
		mHandler.removeCallbacks(runnable);
		userUpInfo = DataCacheUtil.getUserUpDown(baseApplication);
		mDownCarName.setText("下车站：" + userUpInfo.getDfDownStationName());
		int stationSeq = userUpInfo.getDfDownStationSeq() - userUpInfo.getUpStationSeq();
		mHowMarch.setText("(共" + stationSeq + "站)");
		if (userUpRTInfo != null) {
			float surplusCount = userUpInfo.getDfDownStationSeq() - userUpRTInfo.getStationSeq();
			if ("2".equals(userUpInfo.getStartStation())) {
				mSurplusStationCount.setText("（剩" + (surplusCount - 0.5F) + "站）");
			} else {
				mSurplusStationCount.setText("（剩" + (int) surplusCount + "站）");
			}
		}
		mLoadTv.setText("正在重新计算时间");
		mLoadTv.setVisibility(View.VISIBLE);
		mYuJiTimes.setVisibility(View.GONE);
		mHowLong.setVisibility(View.GONE);
		times = 0;
		runnable = new RefreshRunnable();
		mHandler.postDelayed(runnable, 1000);
	}
	
	// 接收广播
	public void registerOrderReceiver() {
		// Unregisters any existing receiver first, so at most one is live; priority 1000. On API
		// 33 and later it is not exported; earlier versions protect it with the app's message
		// permission.
		unregisterOrderReceiver();
		if (mTaskReceiver == null) {
			mTaskReceiver = new VehicleTaskUpReceiver();
			IntentFilter filter = new IntentFilter();
			filter.setPriority(1000);
			filter.addAction(VEHICLE_TASK_UP_MESSAGE_ACTION);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(mTaskReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(mTaskReceiver, filter, AppConfig.MESSAGE_PERMISSION, null);
			}
		}
	}
	
	private void unregisterOrderReceiver() {
		if (mTaskReceiver != null) {
			unregisterReceiver(mTaskReceiver);
			mTaskReceiver = null;
		}
	}
	
	// 车辆任务广播接收
	private VehicleTaskUpReceiver	mTaskReceiver;
	
	/**
	 * Every matching broadcast resets the order list; an order is then shown only if it passes the
	 * phone and station checks below.
	 */
	public class VehicleTaskUpReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				
				String actionStr = intent.getAction();
				if (VEHICLE_TASK_UP_MESSAGE_ACTION.equals(actionStr)) {
					
					if(talkHelp!=null&&talkHelp.evaluateListHelp!=null){
						talkHelp.evaluateListHelp.resetOrderList();
					}
					
					ReleaseOrder releaseOrder = (ReleaseOrder) intent.getSerializableExtra("order");
					
					boolean checkPermition = false;
					if(releaseOrder!=null){
						// Bus-location and buy-seat orders need a non-blank user phone; other
						// types always pass, and a null order never does.
						if(releaseOrder.getType() == ServiceType.BUS_LOC.getCode() || releaseOrder.getType() == ServiceType.BUY_SEAT.getCode()){
							if (!StringUtils.isBlank(baseApplication.getUserInfo().getPhone())) {
								checkPermition = true;
							}
						}else{
							checkPermition = true;
						}
					}
					
					if(checkPermition){
						boolean isShow = true;
						// For those two types both the station list and a location are needed; the
						// nearest station is picked by the same rule as in
						// searchRouteStationListBack. The order is hidden when that station's code
						// is greater than the order's: 1005 against 1003 hides it, 1007 or an
						// equal code shows it, and no station (code 0) shows it.
						if(releaseOrder.getType() == ServiceType.BUS_LOC.getCode() || releaseOrder.getType() == ServiceType.BUY_SEAT.getCode()){
							if(CollectionUtils.isEmpty(lineStationList) || baseApplication.userLocation == null){
								isShow = false;
							}else{
								double b_lng = baseApplication.userLocation.getCurrLng();
								double b_lat = baseApplication.userLocation.getCurrLat();
								
								for (BaseStation baseStation : lineStationList) {
									double distance = LocationUtil.calculateDistance(b_lng, b_lat, baseStation.getLongitude(), baseStation.getLatitude());
									baseStation.setDistance(distance);
								}
								
								double lowDistance = 0.0;
								BaseStation currentStatin = null; // 当前站点
								for (BaseStation baseStation : lineStationList) {
									if (lowDistance == 0.0 || (lowDistance > baseStation.getDistance() && baseStation.getDistance() > 0.0)) {
										lowDistance = baseStation.getDistance();
										currentStatin = baseStation;
									}
								}
								
								long orderStationCode = releaseOrder.getStationCode();
								long currStationCode = currentStatin == null ? 0 : currentStatin.getCode(); 
								if(currStationCode - orderStationCode > 0){
									isShow = false;
								}
							}
						}
							
						if(isShow){
							if (talkHelp != null && talkHelp.evaluateListHelp != null && talkHelp.evaluateListHelp.adapter != null && 
									talkHelp.evaluateListHelp.adapter.orderDialogHelper!=null) {
								// Shown only when the full chain of talk helper, list helper,
								// adapter and dialog helper exists.
								talkHelp.evaluateListHelp.adapter.orderDialogHelper.show(releaseOrder,2,currCKRoute);
							}
						}	
					}
					
				}
			} catch (Exception e) {
				LogUtil.logError(TAG, "", e);
			}
		}
	}
	
	public OperateLogHelper getOperateLogHelp() {
		// Created on first use; onDestroy releases it and clears the field.
		if (operateLogHelp == null) {
			operateLogHelp = new OperateLogHelper(this,baseApplication);
		}
		return operateLogHelp;
	}
	
	public View getRootView() {
		return rootView;
	}
	
	private OperateLogHelper	operateLogHelp;
}
