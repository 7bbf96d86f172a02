/*
 * Runs the confirm dialogs for boarding and leaving a transit route, plus the station pickers they
 * open. A caller starts with openUpConfirmPage or openDownConfirmPage, which store the route,
 * stops, request type and callback in fields, build the dialog and fill its texts. On confirm, the
 * helper checks service hours, a pending location fix and the chosen stops, and when boarding it
 * also checks distance and an arriving vehicle, before starting a background task and answering
 * through the ResultListener. Pickers, location fixes and vehicle lookups all write back into the
 * same shared fields, and the texts are redrawn from them. Station lists loaded for a picker reach
 * it through mHandler, and onDestroy drops every reference.
 */
package com.bravavex.app.ui.routeset.help;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.adapter.upstation.UpChooseStationAdapter;
import com.bravavex.app.adapter.upstation.UpChooseStationListAdapter;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.result.ActionType;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.location.source.LocationSource;
import com.bravavex.app.route.option.TravelWay;
import com.bravavex.app.domain.location.UserLocation;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.rtbus.RTBusBaseInfo;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.updown.UserUpDownVO;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.service.autolocation.DynamicLocationHelper;
import com.bravavex.app.service.notification.UpNotificationUtil;
import com.bravavex.app.service.offline.AsyncRTBusLoader;
import com.bravavex.app.service.offline.RouteService;
import com.bravavex.app.service.offline.RouteServiceFactory;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.report.task.ReportRTBusTask;
import com.bravavex.app.route.task.LoadNearestStationTask;
import com.bravavex.app.route.task.LoadRouteBaseStationListTask;
import com.bravavex.app.task.updown.UserUpDownTask;
import com.bravavex.app.ui.routeset.bus.AbstractRouteSetBusDetailActivity1;
import com.bravavex.app.ui.routeset.bus.RouteSetBusUpCarMapActivity;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.LocationUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.listener.ActionCallback;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.transit.BusUtil;
import com.bravavex.app.transit.MetroUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户上下车帮助类
 */

@SuppressLint("HandlerLeak")
public class UserUpDownHelp{

	
	private static final String TAG = "UserUpDownHelp";
	/**
	 * Used for views, strings, toasts, dialogs and the broadcast; onDestroy sets it to null, so no
	 * page can be opened afterwards.
	 */
	Context context;
	/**
	 * Holds the user's last position, current city, signed-in user and cached data that most
	 * methods read; also set to null by onDestroy.
	 */
	BaseApplication baseApplication;
	
	
	/** 分页数据加载器*/
	private AsyncRTBusLoader mAsyncRTbusLoad;
	
	/** 获取路线*/
	private RouteHelp routeHelp;
	
	/** 出发站点选择页面 */
	Dialog chooseStationDialog;
	/**
	 * List of the picker opened last, by either openChooseStationPage or openChooseDownCarStation;
	 * mHandler checks its adapter type to decide where a loaded station list goes.
	 */
	ListView stationListView;
	/**
	 * Adapter of the boarding-page picker, rebuilt on each openChooseStationPage call; the
	 * picker's click listener reads items from it by position.
	 */
	UpChooseStationListAdapter chooseStationAdapter;
	/**
	 * Result codes passed to backListener as its second argument. CLOSE comes with a null ride
	 * when a page is dismissed, SUCCESS also covers the cases where no page is needed, and
	 * SUCCESS_BF is sent by execOkOnClick for the report request types.
	 */
	public static final int RESULT_CODE_CLOSE = 0;
	public static final int RESULT_CODE_SUCCESS = 1;
	public static final int RESULT_CODE_CALCEN = 2;
	/**
	 * FAIL is the default result of UpDownOptTask; CALCEN is only compared against, in its
	 * onPostExecute.
	 */
	public static final int RESULT_CODE_FAIL = 3;
	public static final int RESULT_CODE_SUCCESS_BF = 4;
	
	/** 请求类型 - 路线设置*/
	public static final int REQ_TYPE_UP_ROUTESET = 11;
	/** 请求类型 - 上车操作*/
	public static final int REQ_TYPE_UP_OPT = 12;
	/** 请求类型 -  上车点击 **/
	public static final int REQ_TYPE_UP_CLICK = 13;
	/** 请求类型 -  上报空位-车辆 **/
	public static final int REQ_TYPE_UP_OPT_REPORT_RTBUS = 15;
	/** 请求类型 -  上报空位-座位 **/
	public static final int REQ_TYPE_UP_OPT_REPORT_SEAT = 14;
	/** 请求类型 -  上报服务-速度 **/
	public static final int REQ_TYPE_UP_OPT_REPORT_SERVICE = 16;
	/** 请求类型 -  上报清洁度 **/
	public static final int REQ_TYPE_UP_OPT_REPORT_CLEAN = 17;
	/** 请求类型 -  上报车厢预警 **/
	public static final int REQ_TYPE_UP_OPT_REPORT_CXYJ = 18;
	/** 请求类型 -  下车点击 */
	public static final int REQ_TYPE_DOWN_CLICK = 21;
	
	
	/** 选站页面回调 */
	ResultListener<UserUpDownVO> backListener;
	/**
	 * Whether the page should fetch the user's position when it opens; isExecLocation only acts on
	 * it when no current stop is known.
	 */
	private boolean isLocation;
	
	private TextView tips;
	/**
	 * The caller's choice to check for an arriving vehicle; isValidateRTBus only honours it on bus
	 * lines whose live data is open.
	 */
	private boolean isValidateRTBus; //是否验证实时公交
	
	
	/** 选站页面 - 共享数据对象 */
    static int chooseStationType = 0; // 1 - 出发站点 ， 2 - 到达站点
    /**
     * On boarding pages the destination; on leaving pages the stop passed in, which
     * initOpenConfirmPage then copies into currStation.
     */
    BaseStation downStation;
    /**
     * Boarding stop on boarding pages, leaving stop on leaving pages; set by the caller, by a
     * picker tap or by the nearest-station lookup after a location fix.
     */
    BaseStation currStation;
    /**
     * Station last tapped in a picker; openConfirmPage moves it into downStation when an earlier
     * confirm dialog exists, and confirmOkOnClick clears it once a confirm goes ahead.
     */
    BaseStation tempStation;
    /**
     * Copy of the stop the page opened with, cleared or replaced together with currStation by
     * locationCallBack.
     */
    BaseStation oldStation; //打开页面时的出发站点
    /**
     * One of the UP_STATUS_* values from checkUpStatus; the content setters lower IN_OTHER to OUT
     * when no cached ride is found.
     */
    int currUpStatus; //当前上车状态（1 - 已上车、2 - 中断上车、3 - 未上车）
    /**
     * Live vehicle list from the caller, held by reference. A non-empty list lets the vehicle
     * check skip the network load and lets bus boarding outside service hours go ahead; onDestroy
     * clears it, which empties the caller's list as well.
     */
    List<RTBusBaseInfo> rtBusList;
    
    
    /** 确认页面 属性*/
	private static final String BOTTOM_HINT_UP = "请选择出发站点";
	/**
	 * Hints shown by setStationListPageOptMsg; the picker titles set in openChooseStationPage
	 * reuse BOTTOM_HINT_DOWN.
	 */
	private static final String BOTTOM_HINT_DOWN = "请选择下车站点";
	private static final String BOTTOM_HINT_DES = "请选择目的站点";
	/**
	 * Values for chooseStationType, which is static and so shared by every instance of this
	 * helper; it tells chooseStationCallBack and the picker whether a tap sets the current stop or
	 * the destination.
	 */
	private static final int CHOOSE_STATION_TYPE_CURR = 1;
	private static final int CHOOSE_STATION_TYPE_DOWN = 2;
    /**
     * Confirm page, recreated on each openConfirmPage call and dismissed by execOkOnClick and the
     * close handlers.
     */
    Dialog confirmDialog;
	private TextView confirmOkTxt;
	private TextView confirmCancelTxt;
	private TextView confirmExplainTxt; //说明
	/**
	 * Route of the open page; most methods read it without a null check, so a page must be opened,
	 * or openChooseDownCarStation called, first.
	 */
	RouteDetail currRoute;
	/**
	 * REQ_TYPE_* value of the open page; it selects the texts and the task's work, and it is sent
	 * back as the first argument of backListener.
	 */
	int confirmReqType;
	private TextView confirmStationTxt; // 乘车站点
	private TextView confirmDownStationTxt; //目的站点
	private TextView confirmTitleTxt;
	private TextView confirmContentTxt;
	/**
	 * Normal confirm layout; setUpPageValue_invalid hides it and shows mainLayout1 in its place.
	 */
	LinearLayout mainLayout;
	
	/** 参数变量 */
	public static final int UP_STATUS_IN_CURR = 1; //已上车 - 当前路线
	/**
	 * checkUpStatus results: IN_CURR when the cached ride matches the route's mode, code and
	 * direction, IN_OTHER for a ride on another route, OUT when no ride applies.
	 */
	public static final int UP_STATUS_IN_OTHER = 2; //已上车 - 其他路线
	public static final int UP_STATUS_OUT = 3; //未上车
	
	private static final int DOWN_TYPE_DOWN = 1; //下车
	private static final int DOWN_TYPE_TRAN = 2; //换乘
	
	/**
	 * optType values: UP for a new boarding, TRAN when a ride on another route is replaced, DOWN
	 * for leaving. They are public and not final, so changing them changes every comparison in
	 * this class.
	 */
	public static int OPT_TYPE_UP = 2;
	public static int OPT_TYPE_TRAN = 3;
	public static int OPT_TYPE_DOWN = 1;

	/** 当前操作类型 */
	private int optType = UserUpDownHelp.OPT_TYPE_UP;
	
	/** 未上车页面控件*/
	private RelativeLayout confirmCloseLayout;
	/**
	 * Views of the layout shown when boarding cannot go ahead; listeners are attached only to its
	 * OK and cancel buttons.
	 */
	private TextView confirmTitleTxt1;
	private TextView confirmOkTxt1;
	private TextView confirmCancelTxt1;
	private TextView confirmContentTxt1;
	LinearLayout mainLayout1;
	private View centerDevider;
	
	/**
	 * Last helper built by getDynamicLoationServiceHelp or by the drop-off picker, which creates a
	 * new one on each tap.
	 */
	private DynamicLocationHelper dynamicLoationServiceHelp;
	
	/** 验证定位状态 */
	boolean locationStatus = false;
	
	/** 等待页面 */
	private LoadingDialog loadRTBusDialog;
	
	/** 通知栏提醒 */
	private UpNotificationUtil upDownNotificationUtil;
	
	/** 是否有实时公交记录 (-1 - 未记录 1- 有实时公交记录 2 - 无实时公交记录) */
	int hasRtBus = -1;
	
	/** 定位工具类 */
	private LocationHelp locationHelp;
	
	/** 暂存路线公交查询服务  */
	private Map<String, RouteService> routeServiceMap = new HashMap<String, RouteService>();
	
	
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			LogUtil.logInfo(TAG, "handleMessage start" + msg.what);
			// Message 1 carries the station list from loadStationNameList. This Handler is bound
			// to the looper of the thread that built the helper, so setDatas runs there rather
			// than on the loader's callback thread. The list goes to the adapter the open picker
			// shows: the drop-off picker's own adapter, or chooseStationAdapter.
			if (msg.what == 1) {
				List<BaseStation> list = (List<BaseStation>) msg.obj;
				// A null or empty list, or no picker yet opened, leaves the adapter unchanged; a
				// non-empty list replaces its stations and redraws the list.
				LogUtil.logDebug("UserUpDownHelp", "## 站点数量 ：" + (list == null ? 0 : list.size()));
				if (list != null && list.size() > 0 && stationListView != null) {
					if (stationListView.getAdapter() instanceof UpChooseStationAdapter) {
						((UpChooseStationAdapter) stationListView.getAdapter()).setStations(list);
					} else {
						chooseStationAdapter.setStations(list);
					}
					((BaseAdapter) stationListView.getAdapter()).notifyDataSetChanged();
				}
			} else if (backListener != null) {
				// the ride task's result (arg1 request type, arg2 result code, obj the ride)
				backListener.onResult(msg.arg1, msg.arg2, (UserUpDownVO) msg.obj);
			}
		}
	};
	
	/**
	 * 定位回调
	 */
	@SuppressLint("HandlerLeak")
	Handler locHandler = new Handler() {
		public void handleMessage(Message msg) {
			// startDynamicLocationService sends arg1 set to 1 here. Message.getData creates an
			// empty Bundle when none was attached, so this test does not stop that message, and
			// arg1 goes on to locationCallBack as a location result.
			Bundle data = msg.getData();
			if (data == null) {
				return;
			}

			locationCallBack(msg.arg1);
		}
	};
	
	
	/**
	 * 路线设置上车回调
	 */
	@SuppressLint("HandlerLeak")
	Handler routesetUpHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Reports a route-set success with no vehicle; routesetUpBack reads currStation and
			// downStation, so both must be set when this message arrives.
			Bundle data = msg.getData();
			if(data == null){
				return;
			}
			
			routesetUpBack(RESULT_CODE_SUCCESS, null);
		}
	};
	


	/**
	 * 上下车帮助类
	 *  
	 * @param context
	 */
	public UserUpDownHelp(Context context, BaseApplication baseApplication){
		// Only stores the two references; dialogs, adapters, services and helpers are created when
		// first needed.
		this.context = context;
		this.baseApplication = baseApplication;
	}
	
	
	/**
	 * 选站 - 页面回调
	 * 
	 * @param chooseStation
	 */
	final void chooseStationCallBack(BaseStation chooseStation){

		// A null pick is ignored. A current-stop pick redraws only the current-stop text, while a
		// destination pick also records tempStation so that openConfirmPage can carry it over.
		if(chooseStation != null){
			
			if(chooseStationType == CHOOSE_STATION_TYPE_CURR){ //选择当前站点
				currStation = chooseStation;
				setCurrStationTxtVal();
			}else if(chooseStationType == CHOOSE_STATION_TYPE_DOWN){
				downStation = chooseStation;
				tempStation = chooseStation;
				setDownStationTxtVal(1);
			}
		}
	}

	
	/**
	 * 关闭页面
	 */
	final void closeDialog(){
		
		// Dismisses the dialog only if it is showing, but reports CLOSE to the caller whenever a
		// listener is set, with the page's request type as the first argument.
		if(confirmDialog != null && confirmDialog.isShowing()){
			confirmDialog.dismiss();
		}
		
		if(backListener != null){
			backListener.onResult(confirmReqType, RESULT_CODE_CLOSE, null);
		}
		
	}
	
	
	/**
	 * 页面确定按钮点击事件
	 */
	final void confirmOkOnClick() {

		// Checks run in order, and each failure ends the confirm: service hours, a location fix
		// still pending, a missing current stop, then on boarding pages a missing destination. The
		// last two open the picker for the missing side.
		LogUtil.logDebug(TAG, "#### confirmOkOnClick " + confirmReqType);
		
		//验证时间范围,不在服务时间内,不能进行上车操作
		String startTime = currRoute.getStartTime();
		
		// Metro boarding needs the clock between the route's start time and the stop-loading time
		// that MetroUtil derives from the end time. Bus boarding outside the BusUtil window still
		// goes ahead when the caller handed in live vehicles.
		if (currRoute.getTrafficWay() == TravelWay.SUBWAY.getCode()) {
			boolean isCanUpcar = DateUtil.isInTimeRange(startTime, MetroUtil.getStopLoadStartTime(currRoute.getEndTime()));
			if (!isCanUpcar) {
				showToast("不在服务时间内,不能进行上车操作!");
				return;
			}
			
		} else {
			boolean isCanUpcar = DateUtil.isInTimeRange(startTime, BusUtil.getStopLoadStartTime(currRoute.getEndTime()));
			if (!isCanUpcar && CollectionUtils.isEmpty(rtBusList)) {
				showToast("不在服务时间内,不能进行上车操作!");
				return;
			}
		}
		
		//是否在定位
		if (locationStatus) {
			// locationStatus stays true from initOpenConfirmPage until locationCallBack runs, so
			// confirming before the fix only shows a hint.
			showTopToast("正在定位,请稍等...");
		} else { //验证站点信息
			if (CollectionUtils.isNull(currStation)) {
				// The picker reads the static chooseStationType when it builds its title and
				// selection, so the type is set before it opens.
				chooseStationType = CHOOSE_STATION_TYPE_CURR;
				if (confirmReqType == REQ_TYPE_DOWN_CLICK) { //下车判断当前站点
					showTopToast("请选择当前下车站点");
				} else {
					showTopToast("请选择当前出发站点,才能进入车厢");
				}
				
				openChooseStationPage(); //打开选站页面
			} else {
				
				// Leaving needs only the current stop, while boarding also needs a destination.
				if (optType == OPT_TYPE_DOWN || !CollectionUtils.isNull(downStation)) {
					
					if (REQ_TYPE_DOWN_CLICK == confirmReqType) { //下车操作
						// Leaving goes straight to the task. Boarding first runs the distance and
						// vehicle checks, which end either in execOkOnClick or in the invalid
						// layout.
						execOkOnClick(null);
					} else { //上车操作
						validateUpConditions();
					}
					
					// Runs whatever the step above did; a failure here is only logged and does not
					// stop tempStation from being cleared.
					try {
						//更新界面
						if (context instanceof AbstractRouteSetBusDetailActivity1 ) {
							AbstractRouteSetBusDetailActivity1 busDetailActivity = (AbstractRouteSetBusDetailActivity1 ) context;
							busDetailActivity.refreshBusList(); // 刷新页面
							busDetailActivity.refreshPortainBusList(); // 刷新页面
						}
					} catch (Exception e) {
						LogUtil.logError(TAG, "", e);
					}
					
					// Clearing it stops the next openConfirmPage from replacing the destination
					// with this pick.
					tempStation = null;
				} else { //选择对应的站点
					chooseStationType = CHOOSE_STATION_TYPE_DOWN;
					showTopToast("请先选择目的站点,才能进入车厢");
					openChooseStationPage();
				}
				
				
			}
		}
		
	}
	

	
	/**
	 * 执行确定按钮操作
	 * 	根据不同请求 改变调用不同接口
	 * 
	 */
	final void execOkOnClick(RTBusBaseInfo busBaseInfo){
		try {
			// The task gets this helper and the matched vehicle, which is null when none was
			// matched, and runs on the shared executor. confirmDialog must exist and is dismissed
			// at once, without waiting for the task.
			UserUpDownHelp_UpDownOptTask optTask = new UserUpDownHelp_UpDownOptTask(this, busBaseInfo);
			//更新到异步线程中执行
			optTask.executeOnExecutor(TaskExecutors.EXECUTOR);
			confirmDialog.dismiss();
			
			// hasRtBus is 2 only after initOpenConfirmPage found live data but no vehicle at the
			// stop. If no vehicle has been matched since, the user's stop is reported: the stop
			// nearest a known position, or currStation when the stored latitude or longitude is 0.
			if (hasRtBus == 2 && busBaseInfo == null) {
				UserLocation userLocation = baseApplication.userLocation;
				//判断当前位置与站点距离
				if (userLocation != null && userLocation.getCurrLat() != 0 && userLocation.getCurrLng() != 0) {
					LoadNearestStationTask task = new LoadNearestStationTask(context, baseApplication, 
							getRouteService(currRoute.getCityCode(), currRoute.getTrafficWay()), currRoute, userLocation.getCurrLng(), userLocation.getCurrLat(), new ResultListener<BaseStation>() {
						
						@Override
						public void onResult(int what, int resultCode, BaseStation station) {
							getCurrStationBack(station);
						}
					});
					task.executeOnExecutor(TaskExecutors.EXECUTOR);
				} else {
					getCurrStationBack(currStation);
				}
			}
			
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
		
		// Report request types also get an immediate SUCCESS_BF callback carrying the vehicle.
		// This runs outside the try, so it is sent even when starting the task threw.
		if (confirmReqType == REQ_TYPE_UP_OPT_REPORT_SEAT ||
				confirmReqType == REQ_TYPE_UP_OPT_REPORT_RTBUS ||
				confirmReqType == REQ_TYPE_UP_OPT_REPORT_SERVICE ||
				confirmReqType == REQ_TYPE_UP_OPT_REPORT_CLEAN ||
				confirmReqType == REQ_TYPE_UP_OPT_REPORT_CXYJ) {
			routesetUpBack(RESULT_CODE_SUCCESS_BF, busBaseInfo);
		}
	}
	
	/**
	 * 获取到达站点车辆
	 * 
	 * @param list
	 * @param routeVO
	 * @param currStationVO
	 * @return
	 */
	final RTBusBaseInfo getArriveStationBus4List(List<RTBusBaseInfo> list, RouteDetail routeVO, BaseStation currStationVO) {
		// Any null argument gives null.
		if (CollectionUtils.isAnyNull(list, routeVO, currStationVO)) {
			return null;
		}
		RTBusBaseInfo resultBusVO = null;
		try {
			int seq = currStationVO.getSeq();
			List<RTBusBaseInfo> tList = new ArrayList<RTBusBaseInfo>();
			// 只取当前线路的车辆
			for (RTBusBaseInfo busVO : list) {
				// Only vehicles on this route code and direction count; null entries are skipped.
				if (busVO == null || !routeVO.getCode().equals(busVO.getLineCode()) || routeVO.getGoBackType() != busVO.getGoBackType()) {
					continue;
				}
				/**
				 * 只取在当前站点的车辆 或者 在前一个站点并且处于进站状态的车辆
				 */
				int tSeq = busVO.getStationSeq();
				// For a stop with seq 5, a vehicle at 5 in any state and one at 4 with
				// stationstate 2 qualify; one at 4 in another state, or at 3, does not.
				if (tSeq == seq || (tSeq == seq - 1 && busVO.getStationstate() == 2)) {
					tList.add(busVO);
				}
			}
			if (CollectionUtils.isEmpty(tList)) {
				return null;
			}
			if (tList.size() == 1) {
				return tList.get(0);
			}
			/**
			 * 有到达当前站点并且不在进站状态的车辆,则取该车辆,否则取列表中最后一辆车
			 */
			for (RTBusBaseInfo busVO : tList) {
				// The first entry seeds the result, and each later one replaces it until a later
				// entry stands at the stop itself with stationstate other than 2, which ends the
				// loop. For A at 5 state 2, B at 4 state 2 and C at 5 state 1, the result goes A,
				// then B, then C, and stops there.
				if (resultBusVO == null) {
					resultBusVO = busVO;
				} else {
					if (busVO.getStationSeq() == seq && busVO.getStationstate() != 2) {
						resultBusVO = busVO;
						break;
					} else {
						resultBusVO = busVO;
					}
				}
			}
		} catch (Exception e) {
			// Any exception, such as a null route code, gives null.
			LogUtil.logError(TAG, "", e);
			resultBusVO = null;
		}
		return resultBusVO;
	}
	
	
	/**  获取分页数据加载器 */
	private AsyncRTBusLoader getAsyncRTBusLoad() {
		// Created on first use and then reused for every vehicle load.
		if (mAsyncRTbusLoad == null) mAsyncRTbusLoad = new AsyncRTBusLoader(baseApplication, context);
		return mAsyncRTbusLoad;
	}
	
	
	/**
	 * 上报用户当前站点
	 * @param currStation
	 */
	final void getCurrStationBack(BaseStation currStation) {
		// The report result goes to reportRTBusBack, which on success writes the matched vehicle
		// into the cached ride.
		final ResultListener<RTBusBaseInfo> listener = new ResultListener<RTBusBaseInfo>() {

			@Override
			public void onResult(int what, int resultCode, RTBusBaseInfo resultContent) {
				reportRTBusBack(resultCode, resultContent);
			}};
			//执行上报当前站点
			RTBusBaseInfo busBaseInfo = new RTBusBaseInfo();
			// Needs a current city on the application and currRoute to be set.
			busBaseInfo.setCityCode(baseApplication.currentCity.getCode());
			busBaseInfo.setLineCode(currRoute.getCode());
			busBaseInfo.setGoBackType(currRoute.getGoBackType());
			// The parameter hides the currStation field; a null station sends the report without a
			// stop name.
			if (currStation != null) 
				busBaseInfo.setCurrStationName(currStation.getName());
			ReportRTBusTask reportRTBusTask = new ReportRTBusTask(baseApplication, busBaseInfo, listener);
			reportRTBusTask.executeOnExecutor(TaskExecutors.EXECUTOR);
	}
	
	/**
	 * 获取动态定位帮助工具类
	 * 
	 * @return
	 */
	final DynamicLocationHelper getDynamicLoationServiceHelp() {
		// Unlike the other getters, this builds a new helper on every call and replaces the field.
		dynamicLoationServiceHelp = new DynamicLocationHelper(context, baseApplication);
		return dynamicLoationServiceHelp;
	}

	
	/** 获取定位工具类 */
	private LocationHelp getLocationHelp() {
		// Created once, with the extra argument 1, then reused; onDestroy calls its onDestory and
		// drops it.
		if (locationHelp == null)
			locationHelp = new LocationHelp(context, baseApplication,1);
		return locationHelp;
	}
	
	
	/** 
	 * 获取匹配（范围最小）的实时公交信息
	 * 
	 * @param rtBusList
	 * @return
	 */
	final RTBusBaseInfo getNearbyValidRTBus_UP(List<RTBusBaseInfo> rtBusList) {
		// Finds the nearest vehicle within ConfigCons.UP_BUS_USER_MAX_DUS of the user. It returns
		// null when there are no vehicles, no stored position, or a user longitude or latitude at
		// or below 0; vehicles with such coordinates are skipped.
		if (CollectionUtils.isEmpty(rtBusList) || baseApplication.userLocation == null) { //如果没有实时公交数据，则上车失败
			return null;
		}
		double currLng = baseApplication.userLocation.getCurrLng();
		double currLat = baseApplication.userLocation.getCurrLat();
		if (currLng <= 0 || currLat <= 0) { //没有当前位置
			return null;
		}

		RTBusBaseInfo targetRTBus = null;
		// A minDis of -1 marks that nothing has matched yet. A later vehicle replaces the current
		// one only when it is strictly closer, so of two equally close vehicles the first one
		// wins.
		double minDis = -1;
		for (RTBusBaseInfo rtBus : rtBusList) {
			if (rtBus.getLng() <= 0 || rtBus.getLat() <= 0) {
				continue;
			}
			//计算用户距离车辆的距离
			double dis = LocationUtil.calculateDistance(currLng, currLat, rtBus.getLng(), rtBus.getLat());
			if (dis > ConfigCons.UP_BUS_USER_MAX_DUS) { // 判断上车距离
				continue;
			}
			//判断距离关系
			if (minDis != -1 && minDis <= dis) { //返回距离最近的实时公交
				continue;
			}
			minDis = dis;
			targetRTBus = rtBus;
		}
	
		return targetRTBus;
	}
	
	
	
	
	/** 
	 * 获取线路设置帮助类
	 * @return
	 */
	final RouteHelp getRouteHelp() {
		
		// Created on first use; onDestroy releases it.
		if (routeHelp == null) {
			routeHelp = new RouteHelp(context, baseApplication);
		}
		
		return routeHelp;
	}
	
	
	/**
	 * 获取路线查询服务
	 * @param cityCode
	 * @param travelWay
	 * @return
	 */
	final RouteService getRouteService(Long cityCode, int travelWay) {
		// Services are cached per city and mode: city 12 with mode 1 gives the key "12_1". A null
		// cityCode becomes "null_1" through string concatenation, so it gets its own entry.
		String key = cityCode + "_" + travelWay;
		RouteService service = routeServiceMap.get(key);
		if (service == null) {
			// If the factory returns null, null is stored, and the next call builds a service
			// again because the lookup above sees null.
			service = RouteServiceFactory.createService(context, baseApplication, cityCode, travelWay);
			routeServiceMap.put(key, service);
		}
		
		return service;
	}
	
	
	/**
	 * 获取文字内容
	 * @param resid
	 * @return
	 */
	private String getString(int resid){
		
		return context.getString(resid);
	}
	
	
	private String getTrafficWayName(int travelWay) {
		return CommonUtil.getTrafficWay(travelWay, baseApplication).name;
	}
	
	
	/** 获取上下车通知帮助类*/
	private UpNotificationUtil getUpDownNotificationUtil(){
		
		// Built on the application context rather than on context.
		if (upDownNotificationUtil == null) 
			upDownNotificationUtil = new UpNotificationUtil(context.getApplicationContext());
		return upDownNotificationUtil;
	}	
	
	/**
	 * 上车范围,单位米
	 * @return
	 */
	private int getUpMaxDistance(){
		
		// Limit in metres for the route's mode, taken from ConfigCons. A mode not listed keeps 0,
		// so validateDistance treats any positive distance as too far.
		int maxDistance = 0;
		int travelWay = currRoute.getTrafficWay(); 
		if(travelWay == TravelWay.BUS.getCode()){ //公交
			maxDistance = ConfigCons.UP_MAX_DISTANCE_BUS;
		}else if(travelWay == TravelWay.SUBWAY.getCode()){ //地铁
			maxDistance = ConfigCons.UP_MAX_DISTANCE_METRO;
		}else if(travelWay == TravelWay.TRAM.getCode()){ //有轨
			maxDistance = ConfigCons.UP_MAX_DISTANCE_TRAM;
		}else if(travelWay == TravelWay.TRAIN.getCode()){ //火车
			maxDistance = ConfigCons.UP_MAX_DISTANCE_TRAIN;
		}else if(travelWay == TravelWay.LONG_DISTANCE.getCode()){ //长途汽车
			maxDistance = ConfigCons.UP_MAX_DISTANCE_COACH;
		}
		return maxDistance;
	}
	
	
	/**
	 * 初始化确认页面按钮事件
	 */
	private void initConfirmListener() {
		//关闭
		confirmCloseLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The close icon dismisses the dialog and reports CLOSE directly, without
				// closeDialog's isShowing check.
				confirmDialog.dismiss();
				
				backListener.onResult(confirmReqType, RESULT_CODE_CLOSE, null);
			}
		});
		
		
		//确定
		confirmOkTxt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Confirming runs every check in confirmOkOnClick.
				confirmOkOnClick();
			}

		});

		// 取消
		confirmCancelTxt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 执行取消
				closeDialog();
			}

		});

		// 出发点
		confirmStationTxt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 执行选择出发点
				chooseStationType = CHOOSE_STATION_TYPE_CURR; // 选择出发点
				openChooseStationPage();
			}

		});

		// 目的点
		confirmDownStationTxt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 执行选择到达点
				chooseStationType = CHOOSE_STATION_TYPE_DOWN; // 选择到达点
				openChooseStationPage();
			}

		});
		
		// A Dialog keeps a single OnKeyListener, and initConfirmListener_invalid, which runs next,
		// replaces this one.
		confirmDialog.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

				if (keyCode == KeyEvent.KEYCODE_BACK) {
					closeDialog();
				}

				// Returning false leaves the back key to the dialog's own handling as well.
				return false;
			}

		});
	}
	
	
	private void initConfirmListener_invalid() {
		// Replaced by the listener set at the end of this method, so the back key ends in
		// closeDialog.
		confirmDialog.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

				if (keyCode == KeyEvent.KEYCODE_BACK) {
					
						backListener.onResult(confirmReqType, RESULT_CODE_CLOSE, null);
				}

				return false;
			}

		});
		
		//取消
		confirmCancelTxt1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				closeDialog();
			}
		});
		
		//确定
		confirmOkTxt1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The page can show before the stations are chosen: the page's own confirm asks
				// for them first, then boarding goes ahead without a matched vehicle.
				if (currStation == null || (optType != OPT_TYPE_DOWN && downStation == null)) {
					confirmOkOnClick();
				} else {
					execOkOnClick(null);
				}
			}
		});
		
		// Set last, so this is the key listener in force for both layouts.
		confirmDialog.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

				if (keyCode == KeyEvent.KEYCODE_BACK) {
						closeDialog();
				}

				return false;
			}

		});
	}
	
	
	/**
	 * 初始化确认页面
	 */
	private void initOpenConfirmPage() {

		// Each page starts on the normal layout; the checks after show() may switch it to
		// mainLayout1.
		mainLayout = (LinearLayout) confirmDialog.findViewById(R.id.mainLayout);
		mainLayout1 = (LinearLayout) confirmDialog.findViewById(R.id.mainLayout1);
		mainLayout.setVisibility(View.VISIBLE);
		mainLayout1.setVisibility(View.GONE);
		
		confirmTitleTxt = (TextView) confirmDialog.findViewById(R.id.confirm_title_txt);
		confirmCloseLayout = (RelativeLayout) confirmDialog.findViewById(R.id.confirm_close_layout);
		confirmStationTxt = (TextView) confirmDialog.findViewById(R.id.confirm_station_txt);
		confirmDownStationTxt = (TextView) confirmDialog.findViewById(R.id.confirm_down_station_txt);
		confirmContentTxt = (TextView) confirmDialog.findViewById(R.id.confirm_content_txt);
		confirmOkTxt = (TextView) confirmDialog.findViewById(R.id.confirm_ok_txt);
		confirmCancelTxt = (TextView) confirmDialog.findViewById(R.id.confirm_cancel_txt);
		confirmExplainTxt = (TextView) confirmDialog.findViewById(R.id.confirm_explain_txt);
		
		// Views of both layouts are looked up now, because setUpPageValue_invalid and
		// initConfirmListener_invalid use them without looking them up again.
		confirmTitleTxt1 = (TextView) confirmDialog.findViewById(R.id.confirm_title_txt1);
		confirmContentTxt1 = (TextView) confirmDialog.findViewById(R.id.confirm_content_txt1);
		confirmOkTxt1 = (TextView) confirmDialog.findViewById(R.id.confirm_ok_txt1);
		confirmCancelTxt1 = (TextView) confirmDialog.findViewById(R.id.confirm_cancel_txt1);
		
		centerDevider = confirmDialog.findViewById(R.id.center_devider2);
		
		tips = (TextView) confirmDialog.findViewById(R.id.confirm_tips); //提示
		
		//设置字体
		if(DataCacheUtil.getTxtShowType(context) == 1){
			// Text-size setting 1 selects the large dimens for every text view on both layouts.
			StringUtils.setTextSizeFromDimen(context.getResources(), confirmTitleTxt, R.dimen.up_page_title_txt_size_large);
			StringUtils.setTextSizeFromDimen(context.getResources(), confirmTitleTxt1, R.dimen.up_page_title_txt_size_large);
			StringUtils.setTextSizeFromDimen(context.getResources(), confirmExplainTxt, R.dimen.up_page_explain_txt_size_large);
			StringUtils.setTextSizeFromDimen(context.getResources(), confirmStationTxt, R.dimen.up_page_station_txt_size_large);
			StringUtils.setTextSizeFromDimen(context.getResources(), confirmDownStationTxt, R.dimen.up_page_station_txt_size_large);
			StringUtils.setTextSizeFromDimen(context.getResources(), tips, R.dimen.up_page_tips_txt_size_large);
			StringUtils.setTextSizeFromDimen(context.getResources(), confirmContentTxt, R.dimen.up_page_content_txt_size_large);
			StringUtils.setTextSizeFromDimen(context.getResources(), confirmContentTxt1, R.dimen.up_page_content_txt_size_large);
			StringUtils.setTextSizeFromDimen(context.getResources(), confirmOkTxt, R.dimen.up_page_btn_txt_size_large);
			StringUtils.setTextSizeFromDimen(context.getResources(), confirmOkTxt1, R.dimen.up_page_btn_txt_size_large);
			StringUtils.setTextSizeFromDimen(context.getResources(), confirmCancelTxt, R.dimen.up_page_btn_txt_size_large);
			StringUtils.setTextSizeFromDimen(context.getResources(), confirmCancelTxt1, R.dimen.up_page_btn_txt_size_large);
		}else{
			StringUtils.setTextSizeFromDimen(context.getResources(), confirmTitleTxt, R.dimen.up_page_title_txt_size);
			StringUtils.setTextSizeFromDimen(context.getResources(), confirmTitleTxt1, R.dimen.up_page_title_txt_size);
			StringUtils.setTextSizeFromDimen(context.getResources(), confirmExplainTxt, R.dimen.up_page_explain_txt_size);
			StringUtils.setTextSizeFromDimen(context.getResources(), confirmStationTxt, R.dimen.up_page_station_txt_size);
			StringUtils.setTextSizeFromDimen(context.getResources(), confirmDownStationTxt, R.dimen.up_page_station_txt_size);
			StringUtils.setTextSizeFromDimen(context.getResources(), tips, R.dimen.up_page_tips_txt_size);
			StringUtils.setTextSizeFromDimen(context.getResources(), confirmContentTxt, R.dimen.up_page_content_txt_size);
			StringUtils.setTextSizeFromDimen(context.getResources(), confirmContentTxt1, R.dimen.up_page_content_txt_size);
			StringUtils.setTextSizeFromDimen(context.getResources(), confirmOkTxt, R.dimen.up_page_btn_txt_size);
			StringUtils.setTextSizeFromDimen(context.getResources(), confirmOkTxt1, R.dimen.up_page_btn_txt_size);
			StringUtils.setTextSizeFromDimen(context.getResources(), confirmCancelTxt, R.dimen.up_page_btn_txt_size);
			StringUtils.setTextSizeFromDimen(context.getResources(), confirmCancelTxt1, R.dimen.up_page_btn_txt_size);
		}
		
		// The tips view is hidden when leaving and shown for a new boarding; for TRAN it keeps the
		// layout's own visibility.
		if (optType == OPT_TYPE_DOWN) {
			tips.setVisibility(View.GONE);
		}  
		
		if (optType == OPT_TYPE_UP) {
			tips.setVisibility(View.VISIBLE);
		}  
		
		// 标题
		setTitleTxtVal();

		//目的地
		setDownStationTxtVal(0);
		//当前站点
		setCurrStationTxtVal();
		
		//内容
		setConfirmPageTxtVal();
		
		//操作说明
		setExplainTxtVal();
		
		// Order matters: the texts above need the views, and initConfirmListener_invalid must run
		// after initConfirmListener so that its back-key listener is the one kept.
		initConfirmListener();
		initConfirmListener_invalid();
		
		// locationStatus is set before the current-stop text is redrawn, so the text shows the
		// locating hint until locationCallBack clears the flag.
		if(isExecLocation()){
			locationStatus = true;
			setCurrStationTxtVal();
			//执行定位
			location();
		}
		
		// The bus checks below run after show() and may switch the visible page to the invalid
		// layout.
		confirmDialog.show();
		
		// Only bus routes are checked when the page opens. A stop beyond the distance limit gives
		// invalid type 1. Otherwise, with no vehicles handed in, a route past its last run for
		// this stop gives type 2. With vehicles on a line whose live data is open, finding none at
		// the stop gives type 0 and sets hasRtBus to 2 for execOkOnClick.
		if (currRoute.getTrafficWay() == TravelWay.BUS.getCode()) {
			
			int validateDis = validateDistance(currStation);
			
			//验证站点距离
			if (validateDis == 2 ) { //超出上车距离
				setUpPageValue_invalid(1);
			} else { //验证实时公交
				//实时公交
				int seq = currStation != null ? currStation.getSeq() : 0;
				// With no current stop, seq 0 is passed to BusUtil.isBeforeLastRun.
				boolean validateRTBus = BusUtil.isBeforeLastRun(currRoute.getStartTime(), currRoute.getEndTime(), seq);
				
				Long cityCode = baseApplication.currentCity.getCode();
				if (BusUtil.checkOpenByDetail(baseApplication, cityCode, currRoute) != 0) {
					if (CollectionUtils.isEmpty(rtBusList)) {
						if (!validateRTBus) {
							setUpPageValue_invalid(2);
						}
						
					} else { // 不走实时接口,用现有数据进行判断
						
						LogUtil.logDebug(TAG, "########### 已存在实时公交信息 ");
						BaseStation currStationVO = currStation;
						// Falls back to the route's own current station when no stop was chosen.
						if (currStationVO == null)
							currStationVO = currRoute.getCurrStation();
						LogUtil.logDebug(TAG, "########### 获取到站车辆 ：" + rtBusList.size() + "   currStationVO is null : " + (currStationVO == null));
						RTBusBaseInfo busVO = getArriveStationBus4List(rtBusList, currRoute, currStationVO);
						LogUtil.logDebug(TAG, "########### 获取到站车辆返回 ：   " + (busVO == null ? " NULL " : busVO.getBusId()));
						if (busVO == null) {
							hasRtBus = 2;
							setUpPageValue_invalid(0);
						}
					}
				} else {
					if (CollectionUtils.isEmpty(rtBusList) && !validateRTBus) {
						setUpPageValue_invalid(2);
					}
				}
			}

		}
		
		// On leaving pages the stop passed in becomes the current stop. This happens after any
		// location lookup has started, and a later nearest-station result replaces it.
		if(optType == OPT_TYPE_DOWN){
			LogUtil.logDebug(TAG, "选择当前站点");
			chooseStationType = CHOOSE_STATION_TYPE_CURR;
			chooseStationCallBack(downStation);
		}
	}


	/**
	 * 是否执行定位
	 * @return 
	 */
	private boolean isExecLocation() {
		
		// True only when a location fix was requested and no current stop is known yet.
		return isLocation && currStation == null;
	}
	
	
	/**
	 * 是否验证实时公交（仅限已开通实时公交的公交线路）
	 * @return
	 */
	private boolean isValidateRTBus() {
		// True only for bus routes whose live data BusUtil reports as open (non-zero), and only
		// when the caller asked for the check.
		boolean isNeedValidate = false;
		if (currRoute.getTrafficWay() == TravelWay.BUS.getCode()) { //验证公交实时信息
			Long cityCode = baseApplication.currentCity.getCode();
			if (BusUtil.checkOpenByDetail(baseApplication, cityCode, currRoute) != 0) 
				isNeedValidate = isValidateRTBus;
		}
		return isNeedValidate;
	}

	

	
	/**
	 * 加载（到达当前站点）实时公交信息
	 * @param routeVO
	 * @param listener
	 */
	private void loadLineRTBus(RouteDetail routeVO, final ResultListener<List<RTBusBaseInfo>> listener) {
		// Does nothing without a listener. Loads the route's live vehicles through the cached
		// loader and route service with zero paging arguments; UserUpDownHelp$26, built from this
		// helper and the listener, receives the result.
		if (listener == null) {
			return;
		}
		getAsyncRTBusLoad().fetchDetailList(0, 0, 0, 
				routeVO, getRouteService(routeVO.getCityCode(), routeVO.getTrafficWay()), 
				new UserUpDownHelp$26(this, listener));
	
	}
	
	
	/**
	 * 加载站点缓存信息
	 * 
	 * @param route
	 */
	private void loadStationNameList(RouteDetail route) {
		
		final RouteDetail tempRoute = route;
		// The task's callback posts only non-empty lists to mHandler as message 1, so an empty or
		// failed load leaves the picker as it is.
		ResultListener<List<BaseStation>> handler = new ResultListener<List<BaseStation>>() {
			
			@Override
			public void onResult(int what, int resultCode, List<BaseStation> result) {
				int size = 0;
				if (result != null) 
					size = result.size();
				LogUtil.logDebug(TAG, "### 获取路线站点，线路:" + tempRoute.getCode() + "   站点数量 ： " + size);
				
				if (result != null && result.size() > 0) {
					Message msg = new Message();
					msg.what = 1;
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
			}
			
		};
		
		RouteService service = getRouteService(route.getCityCode(), route.getTrafficWay());
		LoadRouteBaseStationListTask task = new LoadRouteBaseStationListTask(context, baseApplication, service, route, handler);
		task.executeOnExecutor(TaskExecutors.EXECUTOR);
	}
	
	

	
	/** 执行定位 - 访问系统定位帮助类 */ 
	private void location(){
	
		// Any location result goes to locationCallBack, which clears locationStatus.
		ResultListener<Object> locationCallBack = new ResultListener<Object>() {	
			@Override
			public void onResult(int reqCode, int result, Object data) {
				locationCallBack(result);
			}
		};
		
		// optType chooses the action type; any value other than UP and TRAN maps to DOWN.
		ActionType actionType = ActionType.UP;
		if(optType == OPT_TYPE_UP){
			actionType = ActionType.UP;
		}else if(optType == OPT_TYPE_TRAN){
			actionType = ActionType.TRAN;
		}else{
			actionType = ActionType.DOWN;
		}
		
		
		// Passes the ConfigCons station cache time and the other fixed arguments to LocationHelp;
		// only the callback's result code is used.
		getLocationHelp().location(actionType, 1, ConfigCons.UPDOWN_STATION_CACHE_TIME, true, "", true, locationCallBack);
	}

	
	
	/**
	 * 定位回调（定位成功获取最近站点信息，否则刷新站点显示）
	 * 
	 * @param result
	 */
	final void locationCallBack(int result) {
		LogUtil.logInfo(TAG, "定位返回:" + result);
		// Cleared first, so every branch redraws the current-stop text without the locating hint.
		locationStatus = false; //定位返回
		// A network error drops both current-stop fields, so the text falls back to the empty-stop
		// hint.
		if (result == LocationHelp.RESULT_NETWORK_ERROR) {
			
			currStation = null;
			oldStation = null;
			setCurrStationTxtVal();
			
		} else if (result == LocationHelp.RESULT_OK || result == LocationHelp.RESULT_CACHE) {
			
			UserLocation userLocation = baseApplication.userLocation;
			
			//判断当前位置与站点距离
			if (userLocation == null || userLocation.getCurrLng() == 0 || userLocation.getCurrLat() == 0) {
				// A fix with a zero longitude or latitude counts as no position and only redraws
				// the text.
				setCurrStationTxtVal();
			} else {
				LoadNearestStationTask task = new LoadNearestStationTask(context, baseApplication, 
						getRouteService(currRoute.getCityCode(), currRoute.getTrafficWay()), currRoute, userLocation.getCurrLng(), userLocation.getCurrLat(), new ResultListener<BaseStation>() {
					
					@Override
					public void onResult(int what, int resultCode, BaseStation station) {
						// A lookup that finds nothing stores a new empty BaseStation. currStation
						// is then non-null, so isExecLocation will not start another lookup.
						if (station == null)
							station = new BaseStation();
						currStation = station;
						oldStation = station;
						setCurrStationTxtVal();
					}
				});
				task.executeOnExecutor(TaskExecutors.EXECUTOR);
			}
			
		} else {
			
			 setCurrStationTxtVal();
		}
	}
	

	/**
	 * 打开站点选择页面
	 */
	final void openChooseStationPage() {
		// The picker dialog is reused between openings, but its content is set again below, so its
		// views and listeners are new each time.
		if(chooseStationDialog == null) {
			chooseStationDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
		}
		
		// A title style other than 1 makes the status bar translucent. On API 19 and up it also
		// swaps the title bar for a tinted status-bar view and the alternate close button.
		if(DataCacheUtil.getTitleStyle(context) != 1){
			//设置状态栏透明 api>=19
			setTranslucentStatus(chooseStationDialog);
		}
		
		// 出发站点选择
		chooseStationDialog.setContentView(R.layout.dialog_routeset_upcar_choose_station_page);
		stationListView = (ListView) chooseStationDialog.findViewById(R.id.up_dialog_station_list_view);
		View titleBar = chooseStationDialog.findViewById(R.id.title_bar_layout);
		View statusBarView = chooseStationDialog.findViewById(R.id.status_bar_view);
		TextView titleTxt = (TextView) chooseStationDialog.findViewById(R.id.title_bar_txt);
		TextView orientationExplainTxt = (TextView) chooseStationDialog.findViewById(R.id.orientation_explain_txt);
		RelativeLayout closeButton = (RelativeLayout) chooseStationDialog.findViewById(R.id.title_bar_left_layout);
		RelativeLayout colseLayoutA = (RelativeLayout) chooseStationDialog.findViewById(R.id.title_bar_left_layout_a);
		
		if(DataCacheUtil.getTxtShowType(context) == 1){
			StringUtils.setTextSizeFromDimen(context.getResources(), titleTxt, R.dimen.choose_station_title_txt_size_large);
			StringUtils.setTextSizeFromDimen(context.getResources(), orientationExplainTxt, R.dimen.choose_station_title_txt_size_large);
		}else{
			StringUtils.setTextSizeFromDimen(context.getResources(), titleTxt, R.dimen.choose_station_title_txt_size);
			StringUtils.setTextSizeFromDimen(context.getResources(), orientationExplainTxt, R.dimen.choose_station_title_txt_size);
		}
		
		// 设置状态栏透明-标题栏样式2、导航样式N
		if (DataCacheUtil.getTitleStyle(context) != 1) {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
				titleBar.setVisibility(View.GONE);
				statusBarView.setVisibility(View.VISIBLE);
				statusBarView.setBackgroundColor(DataCacheUtil.getNavColorA(context));
				colseLayoutA.setBackgroundResource(DataCacheUtil.getIconResA(context));
			}
		}
		
		//标题名称
		if (OPT_TYPE_DOWN == optType) {
			// Leaving pages always title the picker for the leaving stop; boarding pages follow
			// chooseStationType.
			titleTxt.setText(BOTTOM_HINT_DOWN);
			orientationExplainTxt.setText(BOTTOM_HINT_DOWN);
		} else if (chooseStationType == CHOOSE_STATION_TYPE_CURR) {
			titleTxt.setText("请选择上车站点");
			orientationExplainTxt.setText("请选择上车站点");
		} else if (chooseStationType == CHOOSE_STATION_TYPE_DOWN) {
			titleTxt.setText(BOTTOM_HINT_DOWN);
			orientationExplainTxt.setText(BOTTOM_HINT_DOWN);
		}
		// Stations come from the cache first; when the cache has none, loadStationNameList is
		// started below and fills the adapter later through mHandler.
		List<BaseStation> stationList = DataCacheUtil.getRouteStations(baseApplication, currRoute);
		LogUtil.logDebug(TAG, "从缓存中获取站点列表大小：" + (stationList == null ? "0" : stationList.size()));
		LogUtil.logDebug(TAG, "当前路线：" + currRoute.getCode() + "   " + currRoute.getGoBackType());
		//初始数据
		chooseStationAdapter = new UpChooseStationListAdapter(context, baseApplication, currRoute.getTrafficWay(), stationList);
		
		// On leaving pages the current stop is marked in the adapter's drop-off slot, in mode 0.
		// On boarding pages both stops are marked. Picking the current stop uses mode 1 and
		// scrolls to it, or to the destination if it is absent; picking the destination uses mode
		// 0 and scrolls to the destination, or to the current stop if it is absent. With the
		// boarding stop at index 3 and no destination, picking the destination scrolls to 3.
		int currActive = -1;
		int downActive = -1;
		int activeMode = 0; //1 - 当前（出发），0 - 下车
		String currStationName = currStation == null ? "" : currStation.getName();
		String downStationName = downStation == null ? "" : downStation.getName();
		LogUtil.logDebug(TAG, "######### 111 " + currStationName + "   " + downStationName + "   " + (stationList == null ? 0 : stationList.size()));
		//设置查询路线
		if (confirmReqType == REQ_TYPE_DOWN_CLICK) {
			chooseStationAdapter.setDownStation(currStationName);
			currActive = chooseStationAdapter.getDownIndex();
			activeMode = 0;
		} else {
			chooseStationAdapter.setUpStation(currStationName);
			chooseStationAdapter.setDownStation(downStationName);
			currActive = chooseStationAdapter.getUpIndex();
			downActive = chooseStationAdapter.getDownIndex();
			
			//当前站点默认选中，如果没有选中，则目的站点选中
			if (chooseStationType == CHOOSE_STATION_TYPE_CURR) {
				if (currActive < 0) {
					activeMode = 1;
					currActive = downActive;
				} else {
					activeMode = 1;
				}
			} else {
				if (downActive < 0) {
					activeMode = 0;
				} else {
					activeMode = 0;
					currActive = downActive;
				}
			}
		}
	
		
		chooseStationAdapter.setMode(activeMode);
		stationListView.setAdapter(chooseStationAdapter);
		stationListView.setSelection(currActive);
		
		//关闭事件
		closeButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				chooseStationDialog.dismiss();
			}
		});
		colseLayoutA.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				chooseStationDialog.dismiss();
			}
		});
		
		stationListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The tap switches the adapter to mode 1 and redraws it before the callback
				// updates the confirm texts.
				BaseStation station = (BaseStation) chooseStationAdapter.getItem(position);
				chooseStationAdapter.setMode(1);//获得更新
				chooseStationAdapter.notifyDataSetChanged();
				tempStation = station;
				chooseStationCallBack(station); //执行回调
				
				//延时关闭选站页面
				new Handler().postDelayed(new Runnable(){

					@Override
					public void run() {
						// Runs 300 ms after the tap, through a Handler on the tapping thread, so
						// the picker stays up that long after the highlight is redrawn.
						chooseStationDialog.dismiss();
					}}, 300);
			}
		});
		
		// Only an empty cache triggers the network station load.
		if (CollectionUtils.isEmpty(stationList)) {
			loadStationNameList(currRoute); //通过接口获取站点信息
		}
		
		chooseStationDialog.show();
		
	}
	
	
	/**
	 * 打开确认页面
	 */
	private void openConfirmPage(){
		
		// Any open picker is closed and dropped, so the next opening creates a new picker dialog.
		if(chooseStationDialog != null){ //关闭选择站点页面，非空情况执行
			chooseStationDialog.dismiss();
			chooseStationDialog = null;
		}
		
		if (confirmDialog != null) {
			// When an earlier confirm dialog exists, a station tapped in a picker since the last
			// confirm replaces the destination that the caller just passed in.
			if (tempStation != null) {
				downStation = tempStation;
			}
			confirmDialog.dismiss(); 
		}
		
		// A new dialog each time; initOpenConfirmPage then finds its views, fills the texts,
		// attaches the listeners and shows it.
		confirmDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
		
		if(DataCacheUtil.getTitleStyle(context) != 1){
			//设置状态栏透明 api>=19
			setTranslucentStatus(confirmDialog);
		}
		
		// 设置页面
		confirmDialog.setContentView(R.layout.dialog_up_page_layout);
		
		initOpenConfirmPage();
	}
	
	
	/**
	 * 执行上报当前站点返回
	 */
	final void reportRTBusBack(int result, RTBusBaseInfo rtBus) {
		try {
			// The log line reads rtBus first, so a null rtBus throws into the catch and nothing is
			// saved.
			LogUtil.logDebug(TAG, "######## 上报空位-车辆 返回：" + result + "  " + rtBus.getBusNo() + "  " + rtBus.getBusId());
			// On success the vehicle number, id and data type are written into the cached ride and
			// saved back; any other code only picks a message, which is logged.
			if (result == ResultCode.SUCCESS.getValue()) {
				UserUpDownVO userUpVO = DataCacheUtil.getUserUpDown(baseApplication);
				userUpVO.setBusNo(rtBus.getBusNo());
				userUpVO.setBusId(rtBus.getBusId());
				userUpVO.setBusDataType(rtBus.getBusDataType());
				DataCacheUtil.saveUserUpDown(baseApplication, userUpVO);
			} else {
				String errMsg = result == ResultCode.NETWORK_ERROR.getValue() ? getString(R.string.fetch_data_error) : 
					(result == ResultCode.SERVER_CONNECT_TIMOUT.getValue() ? getString(R.string.server_exeception) : getString(R.string.connect_exception));
				LogUtil.logDebug(TAG, errMsg);
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
		
	}
	
	/**
	 * 路线设置上车返回
	 * 
	 * @param result
	 */
	private void routesetUpBack(int result, RTBusBaseInfo rtBus) {
		// Builds the ride from the signed-in user, current city, route and both stops; the user
		// info, currStation and downStation must all be non-null.
		if (backListener != null) {
			UserUpDownVO userUpVO = new UserUpDownVO();
			userUpVO.setUserId(baseApplication.getUserInfo().getUserId());
			userUpVO.setCityCode(baseApplication.currentCity.getCode());
			userUpVO.setTravelWay(currRoute.getTrafficWay());
			userUpVO.setRouteCode(currRoute.getCode());
			userUpVO.setGoBackType(currRoute.getGoBackType());
			userUpVO.setUpStationName(currStation.getName());
			userUpVO.setDfDownStationName(downStation.getName());
			userUpVO.setStartTime(currRoute.getStartTime());
			userUpVO.setEndTime(currRoute.getEndTime());
			userUpVO.setTime(currRoute.getTime());
			userUpVO.setFare(currRoute.getFare());
			
			// A vehicle, when given, is written to both the ride and currRoute.
			if (rtBus != null) {
				userUpVO.setBusNo(rtBus.getBusNo());
				userUpVO.setBusId(rtBus.getBusId());
				currRoute.setBusNo(rtBus.getBusNo());
				currRoute.setBusId(rtBus.getBusId());
			}
			LogUtil.logDebug(TAG, "########### 发送上车成功回调 。。。。。。。 " + DateUtil.nowDateTime());
			// The first argument is the page's request type, so the caller can tell a route-set
			// callback from a report one.
			backListener.onResult(confirmReqType, result, userUpVO);
		}
	}
	
	
	/**
	 * 设置页面显示内容
	 */
	private void setConfirmPageTxtVal(){
		// All report request types share the boarding-operation text; an unknown request type
		// leaves the content as it was.
		if(confirmReqType == REQ_TYPE_UP_ROUTESET){
			setConfirmPageTxtVal_UpRouteSet();
		}else if(confirmReqType == REQ_TYPE_UP_OPT
				|| confirmReqType == REQ_TYPE_UP_OPT_REPORT_SEAT
				|| confirmReqType == REQ_TYPE_UP_OPT_REPORT_RTBUS
				|| confirmReqType == REQ_TYPE_UP_OPT_REPORT_SERVICE
				|| confirmReqType == REQ_TYPE_UP_OPT_REPORT_CLEAN
				|| confirmReqType == REQ_TYPE_UP_OPT_REPORT_CXYJ){
			setConfirmPageTxtVal_UpOpt();
		}else if(confirmReqType == REQ_TYPE_UP_CLICK){
			setConfirmPageTxtVal_UpClick();
		}else if(confirmReqType == REQ_TYPE_DOWN_CLICK) {
			setConfirmPageTxtVal_DownClick();
		}
	}
	
	
	/**
	 * 设置页面显示内容
	 * @param title
	 * @param content
	 * @param leftTxt
	 * @param rightTxt
	 */
	private void setConfirmPageTxtVal(String title, String content, String leftTxt, String rightTxt) {
		
		// title is not used; setTitleTxtVal sets the title view. The content is parsed as HTML, so
		// any markup in the string resources is rendered.
		confirmContentTxt.setText(Html.fromHtml(content));
		confirmOkTxt.setText(leftTxt);
		confirmCancelTxt.setText(rightTxt);
		
	}
	
	
	/** 设置页面显示内容 - 下车点击 */
	private void setConfirmPageTxtVal_DownClick() {
		String title = "";
		String content = "";
		String leftTxt = "";
		String rightTxt = "";

		// The route text is the mode name, route name and end station, and it fills the string's
		// placeholder through MessageFormat.
		String routeTxt = getTrafficWayName(currRoute.getTrafficWay()) + " " + currRoute.getName() + " 至 " + currRoute.getEndStation();
		
		content = getString(R.string.tip_manual_down);
		content = MessageFormat.format(content, routeTxt);
		
		leftTxt = getString(R.string.down_confiem);
		rightTxt = getString(R.string.cancel);
		
		setConfirmPageTxtVal(title, content, leftTxt, rightTxt);
	}
	
	
	/** 设置页面显示内容 - 上车点击 */
	private void setConfirmPageTxtVal_UpClick() {
		String title = "";
		String content = "";
		String leftTxt = "";
		String rightTxt = "";

		String currRouteTxt = getTrafficWayName(currRoute.getTrafficWay()) + " " + currRoute.getName() + " 至 " + currRoute.getEndStation();
		
		// For a ride on another route with no cached ride record, the status drops to OUT and the
		// method runs once more with the plain boarding text; OUT has no further fallback, so it
		// recurses only once. IN_CURR leaves every text empty.
		if(currUpStatus == UP_STATUS_IN_OTHER){ //中断上车
			
			UserUpDownVO userUpVO = getUserUpInfo();
			
			if (userUpVO == null) {
				currUpStatus = UP_STATUS_OUT;
				setConfirmPageTxtVal_UpClick(); //递归调用
				return;
			}
			
			String upRouteTxt = getTrafficWayName(userUpVO.getTravelWay()) + " " + userUpVO.getRouteName() + " 至 " + userUpVO.getEndStation();
			content = getString(R.string.tip_interrupt_up);
			// The interrupt text takes the old ride's route first and the new route second.
			content = MessageFormat.format(content, upRouteTxt, currRouteTxt);
			
			leftTxt = "确定";
			rightTxt = getString(R.string.cancel);
			
		}else if(currUpStatus == UP_STATUS_OUT){ //确定上车
			
			content = getString(R.string.tip_manual_up);
			content = MessageFormat.format(content, currRouteTxt);
			
			leftTxt =  "确定";
			rightTxt = getString(R.string.cancel);
		}
		setConfirmPageTxtVal(title, content, leftTxt, rightTxt);
	}
	
	
	/** 设置页面显示内容 - 上车操作 */
	private void setConfirmPageTxtVal_UpOpt() {
		String title = "";
		String content = "";
		String leftTxt = "";
		String rightTxt = "";

		String currRouteTxt = getTrafficWayName(currRoute.getTrafficWay()) + " " + currRoute.getName() + " 至 " + currRoute.getEndStation();
		
		// Same texts and the same OUT fallback as setConfirmPageTxtVal_UpClick.
		if(currUpStatus == UP_STATUS_IN_OTHER){ //中断上车
			
			UserUpDownVO userUpVO = getUserUpInfo();
			
			if (userUpVO == null) {
				currUpStatus = UP_STATUS_OUT;
				setConfirmPageTxtVal_UpOpt(); //递归调用
				return;
			}
			String upRouteTxt = getTrafficWayName(userUpVO.getTravelWay()) + " " + userUpVO.getRouteName() + " 至 " + userUpVO.getEndStation();
			content = getString(R.string.tip_interrupt_up);
			content = MessageFormat.format(content, upRouteTxt, currRouteTxt);
			
			leftTxt = "确定";
			rightTxt = getString(R.string.cancel);
			
			
		}else if(currUpStatus == UP_STATUS_OUT){ //确定上车
			
			content = getString(R.string.tip_manual_up);
			content = MessageFormat.format(content, currRouteTxt);

			leftTxt = "确定";
			rightTxt = getString(R.string.cancel);
		}
		
		setConfirmPageTxtVal(title, content, leftTxt, rightTxt);
		
	}
	
	
	/** 设置页面显示内容 - 路线设置 */
	private void setConfirmPageTxtVal_UpRouteSet() {
		String title = "";
		String content = "";
		String leftTxt = "";
		String rightTxt = "";

		String currRouteTxt = getTrafficWayName(currRoute.getTrafficWay()) + " " + currRoute.getName() + " 至 " + currRoute.getEndStation();
		
		// Route-set pages use fixed button labels and hide the close icon in both states, so only
		// the buttons and the back key end the page.
		if(currUpStatus == UP_STATUS_IN_OTHER){ //中断上车
			
			UserUpDownVO userUpVO = getUserUpInfo();
			
			if (userUpVO == null) {
				currUpStatus = UP_STATUS_OUT;
				setConfirmPageTxtVal_UpRouteSet(); //递归调用
				return;
			}
			String upRouteTxt = getTrafficWayName(userUpVO.getTravelWay()) + " " + userUpVO.getRouteName() + " 至 " + userUpVO.getEndStation();
			content = getString(R.string.tip_interrupt_up);
			content = MessageFormat.format(content, upRouteTxt, currRouteTxt);
			
			leftTxt = "确定";
			rightTxt = "取消";
			
			if (confirmCloseLayout != null) {
				confirmCloseLayout.setVisibility(View.GONE);
			}
			
		}else if(currUpStatus == UP_STATUS_OUT){ //确定上车
			
			content = getString(R.string.tip_manual_set);
			content = MessageFormat.format(content, currRouteTxt);
			leftTxt = "确定";
			rightTxt = "取消";
			
			if (confirmCloseLayout != null) {
				confirmCloseLayout.setVisibility(View.GONE);
			}
		}
		
		setConfirmPageTxtVal(title, content, leftTxt, rightTxt);
		
	}
	
	
	/** 设置当前站点显示信息 */
	final void setCurrStationTxtVal() {
		
		String hintStr = "";
		String currStationName = currStation == null ? "" : currStation.getName();
		String downStationName = downStation == null ? "" : downStation.getName();
		
		// While locating, the hint depends only on whether this is a leaving page.
		if (locationStatus) { //正在定位
			if (confirmReqType == REQ_TYPE_DOWN_CLICK) { //下车判断当前站点
				hintStr = getString(R.string.tip_locationing_down);
			} else {
				hintStr = getString(R.string.tip_locationing_up);
			}
		} else { //定位返回
			
			//匹配站点显示内容
			if(StringUtils.isBlank(currStationName)){
				if (confirmReqType == REQ_TYPE_DOWN_CLICK) { //下车判断当前站点
					hintStr = getString(R.string.tip_empty_down);
				} else {
					hintStr = getString(R.string.tip_empty_up);
				}
			} else {
				
				if (confirmReqType == REQ_TYPE_DOWN_CLICK) {
					hintStr = getString(R.string.tip_valid_down);
					hintStr = MessageFormat.format(hintStr, currStationName);
					
					LogUtil.logDebug(TAG, "下车站点 ：1234 **** " + currStationName);

				} else {
				
					//提供选择的目的站点
					if (currStationName.equals(downStationName)) {
						// A current stop with the same name as the destination triggers a redraw
						// of the destination text from downStation.
						setDownStationTxtVal(1);
					}
					
					hintStr = getString(R.string.tip_valid_up);
					hintStr = MessageFormat.format(hintStr, currStationName);
				}
			}
		}
		
		//刷新界面文本
		confirmStationTxt.setText(Html.fromHtml(hintStr)); 
	}
	
	
	/** 设置下车站点显示信息 */
	private void setDownStationTxtVal(int style) {
		
		// The style argument is not read. Leaving pages hide the destination text; otherwise a
		// blank name shows the pick hint, and a name fills the destination string's placeholder.
		if (OPT_TYPE_DOWN == optType) {
			confirmDownStationTxt.setVisibility(View.GONE);  
		} else {
			
			String hintStr = "";
			String downStationName = downStation == null ? "" : downStation.getName();
			
			//匹配站点显示内容
			if(StringUtils.isBlank(downStationName)){
				hintStr = getString(R.string.tip_select_destination);
			}else{
				hintStr = getString(R.string.tip_destination);
				hintStr = MessageFormat.format(hintStr, downStationName);
			}
			confirmDownStationTxt.setText(Html.fromHtml(hintStr)); 
			
		}
		
	}
	
	
	/** 设置操作说明显示信息 */
	private void setExplainTxtVal(){
		// Report types that need the user on board show an explanation and hide the close icon.
		// Leaving pages hide the close icon but keep the explain view's layout visibility. Every
		// other type, vehicle reports included, hides the explanation.
		if(confirmReqType == REQ_TYPE_UP_OPT_REPORT_SEAT){
			confirmExplainTxt.setVisibility(View.VISIBLE); 
			confirmExplainTxt.setText("你必须在车厢内才能上报座位信息");
			confirmCloseLayout.setVisibility(View.GONE);
		}else if(confirmReqType == REQ_TYPE_UP_OPT_REPORT_SERVICE){
			confirmExplainTxt.setVisibility(View.VISIBLE); 
			confirmExplainTxt.setText("你必须在车厢内才能上报服务信息");
			confirmCloseLayout.setVisibility(View.GONE);
		}else if(confirmReqType == REQ_TYPE_UP_OPT_REPORT_CLEAN){
			confirmExplainTxt.setVisibility(View.VISIBLE); 
			confirmExplainTxt.setText("你必须在车厢内才能上报清洁信息");
			confirmCloseLayout.setVisibility(View.GONE);
		}else if(confirmReqType == REQ_TYPE_UP_OPT_REPORT_CXYJ){
			confirmExplainTxt.setVisibility(View.VISIBLE); 
			confirmExplainTxt.setText("你必须在车厢内才能发送车厢预警信息");
			confirmCloseLayout.setVisibility(View.GONE);
		}else if (confirmReqType == REQ_TYPE_DOWN_CLICK) {
			confirmCloseLayout.setVisibility(View.GONE);
		}else{
			confirmExplainTxt.setVisibility(View.GONE);
		}
	}
	
	
	/** 设置选择站点页面显示内容 */
	private void setStationListPageOptMsg(TextView txt) {
		
		// Leaving pages ask for the leaving stop; otherwise chooseStationType picks the boarding
		// hint or the destination hint.
		if (confirmReqType == REQ_TYPE_DOWN_CLICK) {
			txt.setText(BOTTOM_HINT_DOWN);
		} else if(chooseStationType == CHOOSE_STATION_TYPE_CURR){
			txt.setText(BOTTOM_HINT_UP);
		}else {
			txt.setText(BOTTOM_HINT_DES);
		}
	}
	
	
	/**
	 * 设置标题栏显示内容
	 */
	private void setTitleTxtVal(){
		// TRAN gets its own transfer title; any other optType value keeps the layout's title.
		if(optType == OPT_TYPE_DOWN){
			confirmTitleTxt.setText("下车确认");
		}else if(optType == OPT_TYPE_UP){
			confirmTitleTxt.setText("上车提示");
		}else if(optType == OPT_TYPE_TRAN){
			confirmTitleTxt.setText("换乘上车提示");
		}
	}
	
	
	/**
	 * 设置状态栏透明 api>=19
	 * 
	 * @param dialog
	 */
	private void setTranslucentStatus(Dialog dialog) {
		// FLAG_TRANSLUCENT_STATUS exists from API 19; older versions keep the normal status bar.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}
	
	/**
	 * 无法上车时的页面值设置切换
	 * @param invalidType（0-无到站实时公交，1-超出上车距离，2-不在服务时间内）
	 * 
	 */
	private void setUpPageValue_invalid(int invalidType) {
		//布局切换
		mainLayout.setVisibility(View.GONE);
		// By default only one button is shown, labelled as OK, and closeDialog handles it.
		mainLayout1.setVisibility(View.VISIBLE);
		confirmTitleTxt1.setText("上车提示");
		confirmOkTxt1.setVisibility(View.GONE);
		centerDevider.setVisibility(View.INVISIBLE);
		confirmCancelTxt1.setText("确定");
		
		String currStationName = currStation == null ? "" : currStation.getName();
		String content;
		// Type 0 (no vehicle at the stop) brings back the OK button and relabels the other one as
		// cancel, so the user can still board: once both stops are set, the OK listener runs
		// execOkOnClick without a vehicle.
		if (invalidType == 0) {
			if (currRoute.getTrafficWay() == TravelWay.SUBWAY.getCode())
				content = getString(R.string.tip_no_arrive_bus_metro);
			else
				content = getString(R.string.tip_no_arrive_bus);
			content = MessageFormat.format(content, currRoute.getName(), currStationName);
			confirmOkTxt1.setVisibility(View.VISIBLE);
			confirmCancelTxt1.setText("取消");
		} else if (invalidType == 1) {
			
			if (currRoute.getTrafficWay() == TravelWay.SUBWAY.getCode())
				content = getString(R.string.tip_invalid_distance_metro);
			else
				content = getString(R.string.tip_invalid_distance);
			
			// The distance text takes the route name and the current stop name; the time-range
			// text takes no arguments.
			content = MessageFormat.format(content, currRoute.getName(), currStationName);
		} else if (invalidType == 2) {
			content = getString(R.string.tip_invalid_time_range);
		} else {
			// Any other type shows an empty message.
			content = "";
		}
		confirmContentTxt1.setText(Html.fromHtml(content)); //显示内容
	}
	
	
	
	/**
	 * 等待页面
	 * 
	 * @param isShow
	 */
	final void showHideLoadRTBusDialog(boolean isShow) {
		if (isShow) {
			// A new loading dialog is made on every show; cancelling it only hides it and does not
			// stop the vehicle load.
			loadRTBusDialog = new LoadingDialog(context, true, new ActionCallback() {

				@Override
				public void onComplete(int actionId, Object object) {
				}

				@Override
				public void onCancel() {
					showHideLoadRTBusDialog(false);
				}}
			);
			loadRTBusDialog.showDialog("正在验证上车信息...");
		} else {
			// Hiding does nothing if no loading dialog was ever shown.
			if (loadRTBusDialog != null)
				loadRTBusDialog.dismissWithMessage("");
		}
	}
	
	
	/**
	 * 弹出提示
	 * @param message
	 */
	private void showToast(String message,int duration, int gravity, int offsetX, int offsetY){
		   // Position offsets are in pixels relative to the given gravity.
		   Toast toast=Toast.makeText(context, message,duration);
		   toast.setGravity(gravity, offsetX, offsetY); //这里就可以对Toast显示的位置进行设置了
		   toast.show();
	}
	
	
	/**
	 * 弹出提示-上部
	 * @param msg
	 */
	final void showTopToast(String msg){
		// Duration 0 is Toast.LENGTH_SHORT; the toast is centred horizontally, 130 px below the
		// top.
		showToast(msg, 0, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 130);
	}
	
	
	/**
	 * 开启动态位置服务实时定位
	 * 	@param currRoute 当前路线
	 *  @param type 1 - 上车，2 - 下车 */
	final void startDynamicLocationService(RouteDetail currRoute, int type) {
		
		// The route argument is not read. Types 1 and 2 refresh the ride notification, which is
		// cancelled when no ride is cached; every call then sends arg1 1 to locHandler, which runs
		// locationCallBack.
		LogUtil.logDebug(TAG, "发送上车消息....... " + type);
		
		if (type == 1 || type == 2) { //上车||下车
			sendUserUpNotification();
		}
		
		Message msg = new Message();
		msg.arg1 = 1;
		locHandler.sendMessage(msg);
	}

	/**
	 * 验证距离
	 * @param currStation
	 * @return 1-距离在范围内,2-超过最大值,3-无法获取当前位置,4-站点无效
	 */
	private int validateDistance(BaseStation currStation) {
		int result = 4; //错误
			
		// Codes: 4 for no stop, or a stop with longitude or latitude at or below 0; 3 for no
		// usable user position; otherwise 2 when the LocationUtil distance is strictly greater
		// than getUpMaxDistance, and 1 if not, so a distance equal to the limit passes.
		if (currStation == null || currStation.getLongitude() <= 0 || currStation.getLatitude() <= 0) {
			result = 4; //错误
		} else {
			UserLocation userLocation = baseApplication.userLocation;
			//判断当前位置与站点距离
			if (userLocation == null || userLocation.getCurrLng() <= 0 || userLocation.getCurrLat() <= 0) {
				result = 3; // 无法获取距离
			} else {
				double distance = LocationUtil.calculateDistance(currStation.getLongitude(), currStation.getLatitude(), userLocation.getCurrLng(), userLocation.getCurrLat());
				
				result = distance > getUpMaxDistance() ? 2 : 1;
			}
		}

		return result;
	}

	/**
	 * 验证距离-回调
	 * @param resultCode 回调 1-距离在范围内,2-超过最大值,3-无法获取距离 4-未选择站点
	 */
	final void validateDistanceBack(int resultCode) {
		LogUtil.logDebug(TAG, "########### 验证距离返回： " + resultCode);
		
		// Only code 2 blocks boarding; codes 1, 3 and 4 all go ahead, so a missing position or
		// stop does not stop the boarding.
		if (resultCode == 2 ){
			setUpPageValue_invalid(1);
		} else {
			if (isValidateRTBus()) {
				LogUtil.logDebug(TAG, "########### 要验证实时公交  1111");
				
				ResultListener<RTBusBaseInfo> listener = new ResultListener<RTBusBaseInfo>() {
					
					@Override
					public void onResult(int what, int resultCode, RTBusBaseInfo resultContent) {
						// validateRTBus answers 1 with a vehicle or 2 without one. isValidateRTBus
						// already checked the same two conditions that would make it answer 3.
						if (resultCode == 1) {// 有到站车辆
							execOkOnClick(resultContent);
						} else {
							setUpPageValue_invalid(0);
						}
					}
				};
				
				validateRTBus(listener);
				
			} else {
				LogUtil.logDebug(TAG, "########### 不验证实时公交  222");
				execOkOnClick(null);
			}
		}
	}
	
	
	/**
	 * 验证上车车站是否有车辆到达站点
	 * 返回结果：1-有到站车辆,RTBusBaseInfo有值 2-无到站车辆，3-不验证
	 * @param listener 
	 */
	private void validateRTBus(final ResultListener<RTBusBaseInfo> listener) {
		if (listener == null) {
			return ;
		}
		// Answers through the listener's second argument: 3 when the route is not a bus route or
		// its live data is not open, 1 with the vehicle at the stop, 2 when there is none.
		if (currRoute.getTrafficWay() != TravelWay.BUS.getCode()) { //非公交不验证
			listener.onResult(0, 3, null);
		} else {
			
			Long cityCode = baseApplication.currentCity.getCode();
			
			if (BusUtil.checkOpenByDetail(baseApplication, cityCode, currRoute) == 0) {
				listener.onResult(0, 3, null);
			} else {
					
				// A list handed in by the caller is used as it is, and no load is made.
				if (!CollectionUtils.isEmpty(rtBusList)) { // 不走实时接口,用现有数据进行判断
					
					LogUtil.logDebug(TAG, "########### 已存在实时公交信息 ");
					BaseStation currStationVO = currStation;
					if (currStationVO == null)
						currStationVO = currRoute.getCurrStation();
					LogUtil.logDebug(TAG, "########### 获取到站车辆 ：" + rtBusList.size() + "   currStationVO is null : " + (currStationVO == null));
					RTBusBaseInfo busVO = getArriveStationBus4List(rtBusList, currRoute, currStationVO);
					LogUtil.logDebug(TAG, "########### 获取到站车辆返回 ：   " + (busVO == null ? " NULL " : busVO.getBusId()));
					if (busVO == null) {
						listener.onResult(0, 2, null);
					} else {
						listener.onResult(0, 1, busVO);
					}
					
					return;
					
				}
				
				ResultListener<List<RTBusBaseInfo>> rListener = new ResultListener<List<RTBusBaseInfo>>() {

					@Override
					public void onResult(int what, int resultCode, final List<RTBusBaseInfo> rtBusList) {

						//显示页面
						showHideLoadRTBusDialog(false);
						
						// The loading dialog has just been hidden. The loaded list shadows the
						// rtBusList field and is not stored, so a later check with no list handed
						// in loads again.
						if (CollectionUtils.isEmpty(rtBusList)) {
							listener.onResult(0, 2, null);
						} else {
							BaseStation currStationVO = currStation;
							if (currStationVO == null)
								currStationVO = currRoute.getCurrStation();
							LogUtil.logDebug(TAG, "########### 获取到站车辆 ：" + rtBusList.size() + "   currStationVO is null : " + (currStationVO == null));
							RTBusBaseInfo busVO = getArriveStationBus4List(rtBusList, currRoute, currStationVO);
							LogUtil.logDebug(TAG, "########### 获取到站车辆返回 ：   " + (busVO == null ? " NULL " : busVO.getBusId()));
							if (busVO == null) {
								listener.onResult(0, 2, null);
							} else {
								listener.onResult(0, 1, busVO);
							}
						}
					}
				};

				LogUtil.logDebug(TAG, "########### 加载实时公交信息。。。。。 ");
				
				// The loading dialog shows before the load starts, and rListener hides it.
				showHideLoadRTBusDialog(true);
				loadLineRTBus(currRoute, rListener );
				
			}
		}
	}
	
	
	/**
	 * 验证上车的条件是否符合
	 * 
	 */
	private void validateUpConditions() {
		// The distance code arrives as the Integer third argument, not as resultCode, and is
		// passed on to validateDistanceBack.
		final ResultListener<Integer> listener = new ResultListener<Integer>() {
			
			@Override
			public void onResult(int what, int resultCode, Integer result) {
				validateDistanceBack(result);
			}
		};
		
		validateUserDistance(listener);
	}
	
	
	/**
	 * 验证上车时的距离是否符合要求
	 * 1-距离在范围内,2-超过最大值,3-无法获取距离 4-未选择站点
	 */
	private void validateUserDistance(final ResultListener<Integer> listener) {
		if (listener == null) {
			return ;
		}
		
		// Answers at once through the listener's third argument. No usable user position gives 3
		// before the stop is looked at, no current stop gives 4, and a stop without coordinates
		// (validateDistance code 4) is passed on as 1.
		UserLocation userLocation = baseApplication.userLocation;
		//判断当前位置与站点距离
		if (userLocation == null || userLocation.getCurrLng() <= 0 || userLocation.getCurrLat() <= 0) {
			
			listener.onResult(0, 0, 3);
			
		} else {
			if (currStation != null) {
				int validateDis = validateDistance(currStation);
				if (validateDis == 1) {
					listener.onResult(0, 0, 1);
				} else if (validateDis == 2) {
					listener.onResult(0, 0, 2);
				}  else if (validateDis == 3) {
					listener.onResult(0, 0, 3);
				} else if (validateDis == 4) {
						listener.onResult(0, 0, 1);
				}
				
			} else {
				listener.onResult(0, 0, 4);
			}
			
		}
	}
	
	
	
	
	// ----------通用操作------------------
	
	/**
	 * 查询上车状态
	 * @param routeVO
	 * @return 1 - 已上车，2 - 中断上车 ， 3 - 未上车
	 */
	public int checkUpStatus(RouteDetail routeVO){
		int status = UP_STATUS_OUT;
		
		// A null route counts as not boarded.
		if(routeVO == null){
			return status; 
		}
		
		UserUpDownVO userUpVO = getUserUpInfo();
		if(userUpVO != null){ //有上车记录
			// If a signed-in user's id differs from the ride's, the data kept under the signed-in
			// id is cleared and the status is OUT; with no signed-in user the ride is compared as
			// it is.
			if(baseApplication.getUserInfo() != null){
				
				String tempUserId = baseApplication.getUserInfo().getUserId();
				if(!userUpVO.getUserId().equals(tempUserId)){ //用户已更换
					
					DataCacheUtil.clearUserData(baseApplication, tempUserId); //清除用户数据
					return status;
				}
			}
			
			// Same route means the same mode, route code and direction; the same code in the other
			// direction counts as another route.
			boolean isSameRoute =  userUpVO.getTravelWay() == routeVO.getTrafficWay()
								   && userUpVO.getRouteCode().equals(routeVO.getCode())
								   && userUpVO.getGoBackType() == routeVO.getGoBackType();
			if(isSameRoute){ //相同线路 -- 当前线路
				status = UP_STATUS_IN_CURR;
			}else{ //其他线路
				status = UP_STATUS_IN_OTHER;
			}
		}
		return status;
	}
	
	
	/**
	 * 下车操作
	 * @param station
	 */
	public void down(BaseStation station) {
		try {
			UserUpDownVO userUpVO = getUserUpInfo();
			if(userUpVO != null){ //有上车记录
				// A null station ends the ride locally with no report; otherwise UserUpDownTask
				// first sends the leaving stop.
				if (station == null) { //清除数据
					DataCacheUtil.clearCurrentUserData(baseApplication); //清除用户数据
					
					//进行动态定位
					startDynamicLocationService(null, 2); //下车
					
					//发送下车广播
					sendAutoDownBroadcast();					
				} else {
					
					// The leaving record carries the cached ride's id, the signed-in user, a
					// system location source, and the stop's sequence, code, name and coordinates.
					UserUpDownVO downVO = new UserUpDownVO();
					downVO.setId(userUpVO.getId());
					downVO.setUserId(baseApplication.getUserInfo().getUserId());
					
					downVO.setDownLocType(LocationSource.SYSTEM.getCode());
					downVO.setDownStationSeq(station.getSeq());
					downVO.setDownStationCode(station.getCode());
					downVO.setDownStationName(station.getName());
					downVO.setDownLng(station.getLongitude());
					downVO.setDownLat(station.getLatitude());
					
					UserUpDownTask uTask = new UserUpDownTask(context, baseApplication, 0, downVO);
					uTask.executeOnExecutor(TaskExecutors.EXECUTOR);
					
					//更新上车乘客数量
					RouteDetail tempRoute = new RouteDetail(userUpVO.getRouteCode(), userUpVO.getGoBackType());
					tempRoute.setCityCode(userUpVO.getCityCode());
					tempRoute.setTrafficWay(userUpVO.getTravelWay());
					// The cached route detail is looked up by code, direction, city and mode, and
					// its current rider count is lowered by one on the object returned.
					RouteDetail routeDetail = DataCacheUtil.getRouteDetail(baseApplication, tempRoute);
					if (routeDetail != null && routeDetail.getRouteStat() != null) {
						routeDetail.getRouteStat().setCurrUserCount(routeDetail.getRouteStat().getCurrUserCount() - 1);
					}
					
					// Ride data is cleared before startDynamicLocationService, so the notification
					// it refreshes finds no ride and is cancelled; the broadcast then announces
					// the auto-down action with type 0.
					DataCacheUtil.clearCurrentUserData(baseApplication); //清除用户数据
					
					//进行动态定位
					startDynamicLocationService(null, 2); //下车
					
					//发送下车广播
					sendAutoDownBroadcast();
					
				}
				
			}
		} catch (Exception e) {
			// Any exception is logged, and the steps after the one that threw are skipped.
			LogUtil.logError(TAG, "", e);
		}
	}

	
	/**
	 * 获取上车信息
	 * @return
	 */
	public UserUpDownVO getUserUpInfo(){

		// Reads the ride record cached for the application; null means there is no ride.
		return DataCacheUtil.getUserUpDown(baseApplication);
	}
	

	/**
	 * 释放对应资源
	 */
	public void onDestroy() {
		try {
			// Drops references without dismissing dialogs or clearing Handler queues; the instance
			// cannot open pages afterwards.
			context = null;
			baseApplication = null;
			currRoute = null;
			chooseStationDialog = null;
			
			// ---共享参数
			backListener = null;
			oldStation = null;
			currStation = null;
			downStation = null;
			tempStation = null;
			
			
			//确认页面
			confirmDialog = null;
			upDownNotificationUtil = null;
			
			if (locationHelp != null) {
				locationHelp.onDestory();
				locationHelp = null;
			}
			
			if (chooseStationAdapter != null) {
				chooseStationAdapter.release();
				chooseStationAdapter = null;
			}
			if (stationListView != null) {
				stationListView = null;
			}
			if (rtBusList != null) {
				// rtBusList is the caller's list, so clear() empties it for the caller too.
				rtBusList.clear();
				rtBusList = null;
			}
			
			if (routeHelp != null) {
				routeHelp.onDestroy();
				routeHelp = null;
			}
			
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	

	/**
	 * 调整下车点
	 * 
	 */
	public void openChooseDownCarStation(final RouteSetBusUpCarMapActivity activity, int goBackType, final RouteDetail currRoute, final UserUpDownVO upDownVO) {

		// Lets a boarded user change the leaving stop. The activity and goBackType arguments are
		// not read; currRoute must have a current station, and upDownVO supplies the boarding and
		// leaving stop names.
		if(chooseStationDialog == null) {
			chooseStationDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
		}
		
		if(DataCacheUtil.getTitleStyle(context) != 1){
			//设置状态栏透明 api>=19
			setTranslucentStatus(chooseStationDialog);
		}
		
		// 下车站点选择
		chooseStationDialog.setContentView(R.layout.dialog_routeset_upcar_choose_station_page);
		stationListView = (ListView) chooseStationDialog.findViewById(R.id.up_dialog_station_list_view);
		View titleBar = chooseStationDialog.findViewById(R.id.title_bar_layout);
		View statusBarView = chooseStationDialog.findViewById(R.id.status_bar_view);
		TextView titleTxt = (TextView) chooseStationDialog.findViewById(R.id.title_bar_txt);
		TextView orientationExplainTxt = (TextView) chooseStationDialog.findViewById(R.id.orientation_explain_txt);
		RelativeLayout closeButton = (RelativeLayout) chooseStationDialog.findViewById(R.id.title_bar_left_layout);
		RelativeLayout colseLayoutA = (RelativeLayout) chooseStationDialog.findViewById(R.id.title_bar_left_layout_a);
		
		
		if(DataCacheUtil.getTxtShowType(context) == 1){
			StringUtils.setTextSizeFromDimen(context.getResources(), titleTxt, R.dimen.choose_down_station_title_txt_size_large);
			StringUtils.setTextSizeFromDimen(context.getResources(), orientationExplainTxt, R.dimen.choose_down_station_title_txt_size_large);
		}else{
			StringUtils.setTextSizeFromDimen(context.getResources(), titleTxt, R.dimen.choose_down_station_title_txt_size);
			StringUtils.setTextSizeFromDimen(context.getResources(), orientationExplainTxt, R.dimen.choose_down_station_title_txt_size);
		}
		
		
		// 设置状态栏透明-标题栏样式2、导航样式N
		if (DataCacheUtil.getTitleStyle(context) != 1) {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
				titleBar.setVisibility(View.GONE);
				statusBarView.setVisibility(View.VISIBLE);
				statusBarView.setBackgroundColor(DataCacheUtil.getNavColorA(context));
				colseLayoutA.setBackgroundResource(DataCacheUtil.getIconResA(context));
			}
		}
		
		titleTxt.setText("重新选择下车站点");
		// This picker uses UpChooseStationAdapter, so mHandler sends a list loaded later to that
		// adapter rather than to chooseStationAdapter.
		List<BaseStation> stationList = DataCacheUtil.getRouteStations(baseApplication, currRoute);
		LogUtil.logDebug(TAG, "从缓存中获取站点列表大小：" + (stationList == null ? "0" : stationList.size()));
		LogUtil.logDebug(TAG, "当前路线：" + currRoute.getCode() + "   " + currRoute.getGoBackType());
		//初始数据
		final UpChooseStationAdapter adapter = new UpChooseStationAdapter(context, baseApplication, currRoute.getTrafficWay(), stationList);
		
		String currStationName = currRoute.getCurrStation().getName();
		final String downStationName = upDownVO.getDfDownStationName();
		LogUtil.logDebug(TAG, "######### 111  currStationName:" + currStationName + "   stationList.size:" + (stationList == null ? 0 : stationList.size()));
		LogUtil.logDebug(TAG, "######### 111  downStationName:" + downStationName + "   upStationName:" + upDownVO.getUpStationName());
		//设置查询路线
		adapter.setUpStation(upDownVO.getUpStationName());
		adapter.setDownStation(downStationName);
		// The adapter gets both stop names, starts from the route's current station sequence and
		// uses mode 0; the value returned by getUpIndex is not used, and the list scrolls to the
		// leaving stop.
		adapter.getUpIndex();
		int downIndex = adapter.getDownIndex();
		adapter.setStartIndex(currRoute.getCurrStation().getSeq());
		adapter.setMode(0);
		stationListView.setAdapter(adapter);
		//默认选中下车站点
		stationListView.setSelection(downIndex);
		
		//关闭事件
		closeButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				chooseStationDialog.dismiss();
			}
		});
		
		colseLayoutA.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				chooseStationDialog.dismiss();
			}
		});
		
		//赋值给全局变量
		this.currRoute = currRoute;
		stationListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The local downStation hides the field, which is left unchanged; currRoute was
				// already copied into the field above. The new stop goes to a new
				// DynamicLocationHelper as a system-located leaving stop.
				BaseStation downStation = (BaseStation) adapter.getItem(position);
				
				// 保存下车站点
				UserUpDownVO downVO = new UserUpDownVO();
				downVO.setUserId(baseApplication.getUserInfo().getUserId());
				downVO.setDownLocType(LocationSource.SYSTEM.getCode());
				downVO.setDownStationSeq(downStation.getSeq());
				downVO.setDownStationCode(downStation.getCode());
				downVO.setDownStationName(downStation.getName());
				downVO.setDownLng(downStation.getLongitude());
				downVO.setDownLat(downStation.getLatitude());
				dynamicLoationServiceHelp = null;
				dynamicLoationServiceHelp = new DynamicLocationHelper(context, baseApplication); //重新赋值对应的信息
				dynamicLoationServiceHelp.downStationChange(downVO, currRoute);
				chooseStationDialog.dismiss();
			}
		});
		
		
		if(CollectionUtils.isEmpty(stationList)){
			loadStationNameList(currRoute); //通过接口获取站点信息
		}
		
		chooseStationDialog.show();
	}
	
	
	/**
	 * 打开下车确认页面
	 * @param downStation 下车站点
	 * @param confirmReqType 请求类型
	 * @param isLocation 是否定位
	 * @param backListener 页面回调
	 */
	public void openDownConfirmPage(BaseStation downStation, int confirmReqType, boolean isLocation, ResultListener<UserUpDownVO> backListener) {
		LogUtil.logDebug(TAG, "打开下车确认页面");
		
		//判断是否有上车记录
		UserUpDownVO userUpInfo = getUserUpInfo();
		
		// With no cached ride there is nothing to end, so the callback gets SUCCESS with a null
		// ride and no page opens.
		if(userUpInfo == null){ //无上车记录
			backListener.onResult(confirmReqType, RESULT_CODE_SUCCESS, null);
			return ;
		}
		
		optType = OPT_TYPE_DOWN;
		// The route is rebuilt from the cached ride's code, direction, city, mode, name and end
		// stations.
		RouteDetail routeVO = new RouteDetail(userUpInfo.getRouteCode(), userUpInfo.getGoBackType());
		routeVO.setCityCode(userUpInfo.getCityCode());
		routeVO.setTrafficWay(userUpInfo.getTravelWay());
		routeVO.setName(userUpInfo.getRouteName());
		routeVO.setStartStation(userUpInfo.getStartStation());
		routeVO.setEndStation(userUpInfo.getEndStation());
		
		//定位
		locationStatus = false;
		this.isLocation = isLocation;
		this.currUpStatus = UP_STATUS_IN_CURR;
		this.confirmReqType = confirmReqType;
		oldStation = null;
		this.downStation = downStation;
		// currStation starts null so that isExecLocation can start a lookup; initOpenConfirmPage
		// later copies downStation into it.
		this.currStation = null;
		
		
		LogUtil.logInfo(TAG,">>>>>>>>>>>>>>>>>  openDownConfirmPage   111111  222  333  ");
		this.backListener = backListener;
		this.currRoute = routeVO;
		//打开确认页面
		openConfirmPage();
	}
	
	
	/**
	 * 打开上车确认页面
	 * 
	 * @param routeVO 当前路线
	 * @param currStation 当前站
	 * @param downStation 目的站
	 * @param reqType 请求类型
	 * @param isLocation 是否定位
	 * @param backListener 页面回调
	 */
	public void openUpConfirmPage(final RouteDetail routeVO, final BaseStation currStation, final BaseStation downStation,
			int reqType, boolean isLocation, ResultListener<UserUpDownVO> backListener) {
		// Defaults: no live vehicle list, and the vehicle check turned on.
		openUpConfirmPage(routeVO, currStation, downStation, reqType, isLocation, null, true, backListener);
	}

	/**
	 * 打开上车确认页面
	 * 
	 * @param currRoute 当前路线
	 * @param currStation 当前站
	 * @param downStation 目的站
	 * @param reqType 请求类型
	 * @param isLocation 是否定位
	 * @param rtBusList 实时公交
	 * @param isValidateRTBus 是否验证实时公交
	 * @param backListener 页面回调
	 */
	public void openUpConfirmPage(final RouteDetail currRoute, final BaseStation currStation, final BaseStation downStation,
			int reqType, boolean isLocation, List<RTBusBaseInfo> rtBusList, boolean isValidateRTBus, ResultListener<UserUpDownVO> backListener) {
		
		//判断是否有上车记录
		int upStatus = checkUpStatus(currRoute);
		// hasRtBus is reset so that a no-vehicle result from an earlier page does not trigger a
		// stop report.
		currUpStatus = upStatus;
		//重置实时公交记录状态
		hasRtBus = -1;
		if(upStatus == UP_STATUS_IN_CURR){ //已上车
			
			// Already riding this route: the callback gets SUCCESS with a null ride, and no page
			// opens.
			backListener.onResult(reqType, RESULT_CODE_SUCCESS, null);
			
		}else { //中断上车、未上车
			
			if(upStatus == UP_STATUS_IN_OTHER){ //替换线路模式
				// A ride on another route opens the page as a transfer.
				optType = OPT_TYPE_TRAN;
			}else{
				optType = OPT_TYPE_UP;
			}
			this.isValidateRTBus = isValidateRTBus;
			// All page state is replaced before openConfirmPage runs; oldStation keeps the stop
			// the page opened with.
			this.rtBusList = rtBusList;
			//定位
			locationStatus = false;
			this.isLocation = isLocation;
			this.confirmReqType = reqType;
			this.currStation = currStation;
			this.downStation = downStation;
			this.oldStation = currStation;
			
			this.backListener = backListener;
			this.currRoute = currRoute;
			//打开确认页面
			openConfirmPage();
		}
	}
	
	
	/**
	 * 发送自动下车广播
	 */
	public void sendAutoDownBroadcast(){

		try {
			Intent updateIntent = new Intent();
			// An implicit broadcast with the app's auto-down action and extra type 0; a failure is
			// only logged.
			updateIntent.setAction("com.bravavex.app.broadcast.ACTION_AUTO_DOWN");
			updateIntent.putExtra("type", 0);
			context.sendBroadcast(updateIntent);
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	
	/**
	 * 发送通知
	 */
	public void sendUserUpNotification(){

		UserUpDownVO upDownVO = getUserUpInfo();
		// With no cached ride, the ride notification is cancelled. Otherwise it is shown with the
		// text from RouteHelp.getCurrUpInfo(0), the ride, the fixed argument 8, and whether the
		// current city has boarding open.
		if(upDownVO == null){ //无上车记录时取消通知
			UpNotificationUtil notificationUtil = getUpDownNotificationUtil();
			notificationUtil.cancelNotification();
		}else{
			LogUtil.logDebug(TAG, "##### 发送上车通知。。。。。。。");
			String title = context.getString(R.string.notify_up_cur_up);
			String upStation = getRouteHelp().getCurrUpInfo(0);
			boolean isOpen = BusUtil.isCurrCityOpenUpCar(baseApplication);
			LogUtil.logDebug(TAG, "isOpen : " + isOpen);
			getUpDownNotificationUtil().showUpNotification(title, upStation, upDownVO, 8, isOpen);
		}
	}

    /**
     * 弹出提示
     * @param mesg
     */
    protected void showToast(String mesg){
        Toast toast=Toast.makeText(context, mesg,Toast.LENGTH_SHORT);
        // Uses NO_GRAVITY with 17 px offsets on both axes, unlike the top placement of
        // showTopToast.
        toast.setGravity(Gravity.NO_GRAVITY, 17, 17);
        toast.show();
        
    }
	
    
	/**
	 * 上下车操作-返回
	 */
	class UpDownOptTask extends AsyncTask<Void, Void, Integer> {

		/**
		 * Vehicle matched before the task ran; for some request types doInBackground looks one up
		 * when this is null.
		 */
		RTBusBaseInfo rtBus;

		/**
		 * 构造函数，初始化变量
		 * 
		 */
		public UpDownOptTask(RTBusBaseInfo rtBus) {

			this.rtBus = rtBus;
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// Runs on a worker thread and only reads fields and the in-memory list. Vehicle
			// reports succeed at once; seat, service and clean reports keep FAIL and only look up
			// a vehicle at the destination; route-set succeeds and looks one up at the
			// destination; any other type gives FAIL.
			int result = RESULT_CODE_FAIL;
			if (confirmReqType == REQ_TYPE_UP_OPT_REPORT_RTBUS) { // 上报空位 - 车辆
				result = RESULT_CODE_SUCCESS;
			} else if (confirmReqType == REQ_TYPE_UP_OPT_REPORT_SERVICE
					|| confirmReqType == REQ_TYPE_UP_OPT_REPORT_SEAT
					|| confirmReqType == REQ_TYPE_UP_OPT_REPORT_CLEAN) { // 上报座位、上报服务、上报清洁

				if (rtBus == null)
					rtBus = getArriveStationBus4List(rtBusList, currRoute, downStation);

			} else if (confirmReqType == REQ_TYPE_UP_ROUTESET) { // 路线设置

				result = RESULT_CODE_SUCCESS;
				// An empty list replaces null in the field; getArriveStationBus4List then returns
				// null for it.
				if (rtBusList == null) {
					rtBusList = new ArrayList<RTBusBaseInfo>();
				}
				if (rtBus == null) {
					rtBus = getArriveStationBus4List(rtBusList, currRoute, downStation);
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {

			// Route-set passes the result and vehicle to routesetUpBack and stops there.
			if(confirmReqType == REQ_TYPE_UP_ROUTESET){ //上车路线设置
				routesetUpBack(result, rtBus);	
				return;
			}
			
			
			if(confirmReqType == REQ_TYPE_UP_OPT
					|| confirmReqType == REQ_TYPE_UP_CLICK) { // 上车操作
				
				// Dynamic location for boarding starts only on SUCCESS or CALCEN.
				if(result == RESULT_CODE_SUCCESS || result == RESULT_CODE_CALCEN){
					startDynamicLocationService(currRoute, 1); // 上车启动动态定位
				}
			}else if(confirmReqType == REQ_TYPE_UP_OPT_REPORT_SEAT
					|| confirmReqType == REQ_TYPE_UP_OPT_REPORT_RTBUS
					|| confirmReqType == REQ_TYPE_UP_OPT_REPORT_SERVICE) { // 上报座位
				
				String upRouteTxt;
				// Vehicle, seat and service reports show a thank-you toast on SUCCESS and a
				// failure message otherwise; clean reports get no toast.
				if(result == RESULT_CODE_SUCCESS){
					if(confirmReqType == REQ_TYPE_UP_OPT_REPORT_SEAT){ //上报座位
						upRouteTxt = "您的座位信息已上报，感谢您的参与！";
					}else if(confirmReqType == REQ_TYPE_UP_OPT_REPORT_RTBUS){ //上报空位
						upRouteTxt = "您的车辆信息已上报，感谢您的参与！";
					}else{ //上报服务
						upRouteTxt = "您的服务信息已上报，感谢您的参与！";
					}
					showTopToast(upRouteTxt);
				}else{
					upRouteTxt = "抱歉，上报失败了！";
					showTopToast(upRouteTxt);
				}
				
			}else if(confirmReqType == REQ_TYPE_UP_OPT_REPORT_CXYJ ) { // 上报车厢预警
				String upRouteTxt;
				// Carriage warnings show their own success and failure toasts.
				if(result == RESULT_CODE_SUCCESS){
					upRouteTxt = "您的车厢预警信息已发送至服务器，感谢您的参与！";
					showTopToast(upRouteTxt);
				}else{
					upRouteTxt = "抱歉，发送车厢预警信息失败了！";
					showTopToast(upRouteTxt);
				}
			} 

		}
	}

}
