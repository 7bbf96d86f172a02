/*
 * Shows public-transit route plans between a start and a destination, and can add realtime bus or
 * metro status to each plan row. Data loading waits for the first window focus: init reads the
 * endpoints from the Intent, converts their coordinates and runs searchPlan with a routing
 * strategy. The service answers through transitPlanBackListener, which fills both the adapter and
 * planList. When the realtime toggle is on, each plan's first bus or subway leg gets its route
 * detail loaded (and cached by row position), then a bus or metro status request, and the text is
 * written into row views found by tag. searchPlanReqCode is bumped on every search, and every
 * async callback compares against it to drop replies from an older search. Endpoint swapping, the
 * strategy tabs, the plan dialog and walking navigation for too-close endpoints all re-enter
 * searchPlan or the navigator helper.
 */
package com.bravavex.app.ui.routeset.plan;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.adapter.routeplan.RoutePlanAdapter;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.route.option.LineType;
import com.bravavex.app.route.option.RouteStrategy;
import com.bravavex.app.route.option.TravelWay;
import com.bravavex.app.result.OperationType;
import com.bravavex.app.result.UiEvent;
import com.bravavex.app.domain.his.OperateLog;
import com.bravavex.app.domain.location.Location;
import com.bravavex.app.domain.route.plan.LocInfo;
import com.bravavex.app.domain.route.plan.RouteNodes;
import com.bravavex.app.domain.route.plan.RoutePlan;
import com.bravavex.app.domain.route.plan.RouteTransitLine;
import com.bravavex.app.domain.route.plan.SearchTransitOption;
import com.bravavex.app.domain.route.plan.VehicleInfo;
import com.bravavex.app.domain.rtbus.RTBusBaseInfo;
import com.bravavex.app.domain.rtbus.RTMetroInfo;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.service.log.OperateLogHelper;
import com.bravavex.app.service.route.RouteService;
import com.bravavex.app.service.route.RouteServiceFactory;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.ui.map.GaodeNavigatorHelp;
import com.bravavex.app.ui.routeset.help.RTBusHelp;
import com.bravavex.app.ui.routeset.help.RTMetroHelp;
import com.bravavex.app.ui.routeset.help.RoutePlanDetailHelp1;
import com.bravavex.app.ui.routeset.help.RoutePlanSelectDialogHelp;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.LocationUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.NetworkUtil;
import com.bravavex.app.util.PreferenceManager;
import com.bravavex.app.util.SdCardUtils;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.dialog.MessageDialog;
import com.bravavex.app.transit.BusUtil;
import com.bravavex.app.transit.MetroUtil;
import com.bravavex.app.widget.waterfalllistview.XListView;
import com.bravavex.app.widget.waterfalllistview.XListViewListener;
import com.bravavex.app.widget.waterfalllistview.internal.OnWfItemClickListener;
import com.bravavex.app.widget.waterfalllistview.internal.WF_AdapterView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 出行方案搜索
 */
public class RoutePlanListActivity1 extends BaseActivity implements View.OnClickListener, XListViewListener {
	
	private static final String TAG = "RoutePlanListActivity1";
		
	private TextView titleTxt;
	private LinearLayout backLayout;
	private TextView titleTxt2;
	private LinearLayout backLayout2;
	private Button  changeBtn;
	private TextView depTxt;
	private TextView desTxt; 
	private LinearLayout layoutTagOne;
	private LinearLayout layoutTagTwo;
	private LinearLayout layoutTagThree;
	private LinearLayout layoutTagFour;
	private TextView  policyTimeTxt;
	private TextView  policyTransferTxt;
	private TextView  policyWalkTxt;
	private TextView  policyNosubwayTxt;
	private ImageView imgTagOne;
	private ImageView imgTagTwo;
	private ImageView imgTagThree;
	private ImageView imgTagFour;
	XListView listView;
	RoutePlanAdapter planAdapter;
	RelativeLayout naviLayout;
	private OperateLogHelper operateLogHelp;
	private RTBusHelp rtBusHelp;
	private RTMetroHelp rtMetroHelp;
	
	private RouteService mapApiService;
	
	private String cityName;
	
	/**
	 * Departure name; changeOnClick swaps it with des, and the result listener copies it onto the
	 * start node of every returned plan.
	 */
	String dep;
	
	String des;
	
	/**
	 * Zero until init reads the Intent, after which init replaces it with the value from
	 * LocationUtil.baiduToGcj; a non-positive value makes searchPlan search by name instead and
	 * makes openWalkNavigator refuse.
	 */
	double depLng = 0;
	
	double  depLat = 0;
	
	double desLng = 0;
  
	double desLat = 0;
	
	LoadingDialog loadingDialog;
	
	private GaodeNavigatorHelp gaodeNavigatorHelp;
    MessageDialog dialogUtil;
	
	/** 起点、终点的显示文本 **/
	private String viewStartText;
	private String viewEndText;
	private TextView navTxt;
	
	String depAddress;
	String desAddress;
	int flag = 0;
	
	private LinearLayout llTime;
	private ImageView imgTime;
	private TextView tvTime;
	/**
	 * Flips between 0 and 1 on every endpoint swap and only decides which swap-button drawable is
	 * shown.
	 */
	private int changeFlag = 0;
	private LinearLayout planSelect;
	private TextView tvPlan;
	private ImageView imgPlan;
	private TextView tvText;
	/**
	 * Realtime toggle. It starts false, and init's final call to openRefreshRTBusFlag turns it on.
	 * Every realtime callback and both show methods return early while it is false.
	 */
	boolean isShowRTBus = false;
	private Handler handler = new Handler();
	/**
	 * Makes onWindowFocusChanged run init and setListener once only.
	 */
	private boolean isFirstShow = true;
	private RelativeLayout mPlanHelpLayout;
	private ImageView mPlanKnow;
	private RoutePlanDetailHelp1 planDetailHelp;
	
	
	/**
	 * Generation counter, incremented just before each transit request. Realtime and route-detail
	 * callbacks capture it when they start and ignore their reply if a newer search has begun, so
	 * a late reply cannot write into rows of a different plan list.
	 */
	int searchPlanReqCode = 0;
		
	/**
	 * Receives transit plans; it dismisses the loading dialog, refreshes the adapter and planList,
	 * and either hides the navigation bar, offers walking navigation, or shows a no-route toast.
	 */
	ResultListener<List<RoutePlan>> transitPlanBackListener = new ResultListener<List<RoutePlan>>() {
		@Override
		public void onResult(int reqCode, int status, List<RoutePlan> result) {
			try{
				// A reply whose request code is not the latest search is dropped before touching
				// any view.
				if(searchPlanReqCode != reqCode){
					return;
				}
				if(loadingDialog != null){
					loadingDialog.dismiss("");
				}
				// On a non-zero status the adapter still takes the result (possibly null), so the
				// previous plans are replaced before the toast.
				if(status != 0){
					listView.refreshDrawableState();
					planAdapter.setPlans(result);
					planAdapter.notifyDataSetInvalidated();
					showTopToast("未找到匹配的线路!");
					return ;
				}
				
				int searchStatus = 0; //0:未查找到方案; 1:查找到公交方案; 2:距离过近,进行导航
				
				// Each returned plan gets this screen's own names and addresses on its start and
				// end nodes, replacing whatever the service filled in.
				if(!CollectionUtils.isEmpty(result)){
					for (RoutePlan plan : result) {
						plan.getStartNode().setName(dep);
						plan.getStartNode().setAddress(depAddress);
						plan.getEndNode().setName(des);
						plan.getEndNode().setAddress(desAddress);
					}
					searchStatus = 1;
				}else{
					// An empty result becomes status 2 when the straight distance is within
					// ConfigCons.SEARCH_PLAN_NAVI_MIN_DIS, which leads to walking navigation,
					// otherwise it stays 0 and a toast follows.
					searchStatus = LocationUtil.calculateDistance(depLng, depLat, desLng, desLat) <= ConfigCons.SEARCH_PLAN_NAVI_MIN_DIS ? 2 : 0;
				}
				
				planAdapter.setPlans(result);
				planAdapter.notifyDataSetInvalidated();
				
				// Must follow setPlans so planList indexes match adapter positions; it also clears
				// cached route details keyed by the old positions.
				searchPlanPTRouteInfo(result);
				
				LogUtil.logDebug(TAG, "  status : " + searchStatus);
				if(searchStatus == 2){
					LogUtil.logInfo(TAG, "起终点太近,进行导航");
					openWalkNavigator();
				} else if(searchStatus == 0 ){
					showTopToast("未找到匹配的线路!");
				} 
				else {
					// Plans were found, so the walking-navigation bar is hidden.
					naviLayout.setVisibility(View.GONE);
				}
			}catch(Exception e){
				LogUtil.logError(TAG, "",e);
			}
		}
	};
	
	/**
	 * Only inflates and binds views; Intent data, the first search and the listeners wait for the
	 * first window focus.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.route_plan_list);
		findViewById();
	}

	/**
	 * Swaps start and destination, including name, coordinates, address and display label, then
	 * searches again.
	 */
	private void changeOnClick(){
		changeFlag = (changeFlag==0) ? 1 : 0;
		setChangeTransDirImage(changeFlag);
		// Normally viewStartText equals the start view's text, so the else branch exchanges the
		// two labels; if it equals the end view's text instead, both labels are re-read from the
		// views unchanged.
		if(viewStartText.equals(desTxt.getText().toString().trim())){
			viewStartText = depTxt.getText().toString().trim();
			viewEndText =  desTxt.getText().toString().trim();
		} else {
			viewStartText = desTxt.getText().toString().trim();
			viewEndText = depTxt.getText().toString().trim();
		}
		
		// Temporaries hold the old departure so all four departure fields and all four destination
		// fields exchange values.
		String tempStr = dep;
		
		double tempLng = depLng;
		
		double tempLat = depLat;
		
		String tempAddress = depAddress;
		
		dep = des;	
		
		depLng = desLng;
		
		depLat = desLat;
		
		depAddress = desAddress;
		
		des = tempStr;
		
		desLng = tempLng;
		
		desLat = tempLat;
		
		desAddress = tempAddress;
		
		setValue();
		
		// The new search always uses the time-first strategy, whatever tab was selected before.
		searchPlan(RouteStrategy.EBUS_TIME_FIRST);
	}
	
	
	
	
	
	/**
	 * Created lazily on first use and reused afterwards; loadRouteDetail fetches route details
	 * through it.
	 */
	private RoutePlanDetailHelp1 getPlanDetailHelp(){
		if(planDetailHelp == null){
			planDetailHelp = new RoutePlanDetailHelp1(this, baseApplication);
		}
		return planDetailHelp;
	}
	
	/**
	 * Lazily created helper for the realtime bus requests and the city opening checks.
	 */
	final RTBusHelp getRTBusHelp(){
		if(rtBusHelp == null){
			rtBusHelp = new RTBusHelp(this, baseApplication);
		}
		return rtBusHelp;
	}
	
	/**
	 * Lazily created helper for the realtime metro requests and its no-data message.
	 */
	final RTMetroHelp getRTMetroHelp(){
		if(rtMetroHelp == null){
			rtMetroHelp = new RTMetroHelp(this, baseApplication);
		}
		return rtMetroHelp;
	}
	
	/**
	 * 获取实时公交状态信息
	 * @param instanceLoadRTBus 实时公交信息
	 */
	final Map<String, String> getRTBusStatInfo(RTBusBaseInfo instanceLoadRTBus) {
		// Returns "msg" as HTML text and, only for a live vehicle, "viewCount" as the remaining
		// station count. An empty info object yields only the put_02c3 string.
		Map<String, String> map = new HashMap<String, String>();
		if (CollectionUtils.isEmpty(instanceLoadRTBus)) {
			map.put("msg", getString(R.string.put_02c3));
			return map;
		}
		// The surplus count holds either the remaining stations or a negative code: -2 maps to the
		// arrived text (10), -3 to the lost text (3), -4 to the out-of-service-hours text (4) and
		// -1 to the passed text (5).
		double distance = instanceLoadRTBus.getSurplusStationCount();
		String plateNo = instanceLoadRTBus.getBusNo();
		if (distance == -2) {
			map.put("msg", getRTBusLoadDetailMsg(10));
			return map;
		} else if (distance == -3) {
			map.put("msg", getRTBusLoadDetailMsg(3));
			return map;
		} else if (distance == -4) {
			map.put("msg", getRTBusLoadDetailMsg(4));
			return map;
		} else if (distance == -1) {
			map.put("msg", getRTBusLoadDetailMsg(5));
			return map;
		} else {
			// The fraction is kept only when it is exactly .5, otherwise the count is truncated;
			// 3.0 gives suffix "0" and becomes "3", while 2.5 gives suffix "5" and stays "2.5".
			String totalStations = String.valueOf(distance);
			int index = totalStations.indexOf(".");
			String suffix = totalStations.substring(index + 1, totalStations
					.length());
			if (Integer.valueOf(suffix) != 5) {
				totalStations = totalStations.substring(0, index);
			}
			// sj adds a random 0 to 32 seconds to any clamped wait time.
			Random ran = new Random();
			int sj = ran.nextInt(33);
			// 按剩余站数估算等待时间的上下限(秒)
			int maxTime = (int) (Double.valueOf(totalStations) * 6 * 60);
			int minTime = (int) (Double.valueOf(totalStations) * 1 * 60)/2;
			// The reported wait is clamped between the two bounds. For 3 stations, maxTime is 1080
			// and minTime is 90. A reported 1500 becomes 1080 plus sj; a reported 50 becomes 180
			// plus sj, which is twice minTime; 600 is kept.
			if (maxTime < instanceLoadRTBus.getWaittime()) {
				instanceLoadRTBus.setWaittime(maxTime + sj);
			}else if(minTime > instanceLoadRTBus.getWaittime()){
				instanceLoadRTBus.setWaittime((minTime*2) + sj);
			}
			String waittime = DateUtils.formatDuration(instanceLoadRTBus.getWaittime());
			String distanceStr = DateUtils.formatDistance(instanceLoadRTBus.getDistance());
			String msg = null;
			// Both branches build the same text: " 站", then " | 约 " plus the wait if the wait
			// formats to non-blank text, then " | " plus the distance if that is non-blank.
			if (!CollectionUtils.isEmptyText(plateNo)) {
				if (StringUtils.isBlank(waittime)) {
					msg = " 站";
					if (!StringUtils.isBlank(distanceStr)) {
						msg += " | " + distanceStr;
					}
				} else {
					msg = " 站 | 约 " + waittime;
					if (!StringUtils.isBlank(distanceStr)) {
						msg += " | " + distanceStr;
					}
				}
			} else {
				if (StringUtils.isBlank(waittime)) {
					msg = " 站";
					if (!StringUtils.isBlank(distanceStr)) {
						msg += " | " + distanceStr;
					}
				} else {
					msg = " 站 | 约 " + waittime;
					if (!StringUtils.isBlank(distanceStr)) {
						msg += " | " + distanceStr;
					}
				}
			}
			// Wrapped in a font tag because showFirstRTBusInfo passes the label through
			// Html.fromHtml.
			String color = "#000000";
			msg = "<font color=\"" + color + "\">" + msg + "</font>";
			map.put("viewCount", totalStations);
			map.put("msg", msg);
			LogUtil.logInfo(TAG, "实时公交数据:" + totalStations + "  " + waittime
					+ "   " + msg);
			return map;
		}
	}

	/**
	 * 获取实时地铁状态信息
	 * @return
	 */
	public String getRTMetroStatMsg(RTMetroInfo info, int status) {
		// Produces the metro status text. With an arrival time it gives a countdown; without one
		// it chooses a message by whether the current time lies within the station's first-to-last
		// train window.
		String viewData = null;
		try {
			if (CollectionUtils.isEmpty(info)) {
				viewData = getRTMetroHelp().getRTMetroNotDataMsg();
				return viewData;
			}
			String arrivetime = info.getArriveTime();
			if(!StringUtils.isBlank(arrivetime)){
				// Both times are parsed with the same HH:mm pattern, so their difference divided
				// by 1000 is seconds; now 08:10 and arrival 08:14 give 240.
				Long currentTimeML = DateUtils.parseToMillis(DateUtils.getCurrentTimeHm(),"HH:mm");
				Long arrivetimeML = DateUtils.parseToMillis(arrivetime,"HH:mm");
				int distance =  (int)(arrivetimeML-currentTimeML)/1000;
					viewData = DateUtils.formatDuration(distance);
				// A blank formatted duration is replaced by either the arrived message (10) or the
				// helper's no-data message.
				if (StringUtils.isBlank(viewData)) {
					if(viewData == ""){
						viewData = getRTMetroLoadDetailMsg(10);
					}else{
						viewData = getRTMetroHelp().getRTMetroNotDataMsg();
					}
				}
			}else {
				String currStationFirstTime = info.getCurrStationFirstTime();
				String currStationLastTime = info.getCurrStationLastTime();
				if (StringUtils.isAnyEmpty(currStationFirstTime, currStationLastTime)) {
					viewData = getRTMetroHelp().getRTMetroNotDataMsg();
					return viewData;
				}
				String startTime = MetroUtil.normalizeText(currStationFirstTime);
				String endTime = MetroUtil.normalizeText(currStationLastTime);
				
				// Inside the operating window with no arrival time, the no-data message is
				// returned; outside it, a fixed string resource is returned.
				if (DateUtils.isInTimeRange(startTime, endTime)) {
					viewData = getRTMetroHelp().getRTMetroNotDataMsg();
					return viewData;
				}else {
					viewData = getString(R.string.view_data_02be);
				}
			}
			
		} catch (Exception e) {
			// Any parse or lookup failure is logged and turned into the no-data message instead of
			// propagating.
			LogUtil.logError(TAG, "", e);
			viewData = getRTMetroHelp().getRTMetroNotDataMsg();
		}
		return viewData;
	}
	
	/**
	 * Runs when realtime is switched off. For each bus or subway leg of each plan, it looks up
	 * that row's tagged views and hides the time, distance and next-vehicle views; rows whose five
	 * views are not all found are left alone.
	 */
	private void hideTimeLayout() {
		if(CollectionUtils.isEmpty(planList)){
		}else {
			for(int i=0;i<planList.size();i++){
				List<RouteTransitLine> lineList = planList.get(i).getLineList();
				for(RouteTransitLine line:lineList){
					if(LineType.BUSLINE.equals(line.getLineType()) || LineType.SUBWAY.equals(line.getLineType())){
						VehicleInfo vehicleInfo = line.getVehicle();
						// Tags are built from the line uid, a role suffix and the plan index, and
						// findViewWithTag returns null for rows not currently in the list.
						TextView start = (TextView)listView.findViewWithTag(vehicleInfo.getHzLineUid()+"_upbusStatus_"+i);
						TextView time = (TextView)listView.findViewWithTag(vehicleInfo.getHzLineUid()+"_upbusTime_"+i);
						TextView spot = (TextView)listView.findViewWithTag(vehicleInfo.getHzLineUid()+"_upbusDistance_"+i);
						TextView priceTag = (TextView)listView.findViewWithTag(vehicleInfo.getHzLineUid()+"_upbusTxt_"+i);
						TextView priceTag2 = (TextView)listView.findViewWithTag(vehicleInfo.getHzLineUid()+"_upbusNext_"+i);
						if(start!=null && time!=null && spot!=null && priceTag!=null && priceTag2!=null){
							time.setVisibility(View.GONE);
							spot.setVisibility(View.GONE);
							priceTag2.setVisibility(View.GONE);
						}
					}
				}	
			}
		}
	}

	/**
	 * Shows realtime bus status for one plan row. A missing detail gives the lost text, a city
	 * without realtime gives text 9, and a time outside service hours gives text 4. Otherwise it
	 * shows the loading text and asks RTBusHelp for the status.
	 */
	private void loadRTBusInfo(final int viewType,RouteDetail routeDetail, final String hzLineUid, final int position, AnimationDrawable drawable) {
		try {
			final RouteDetail instanceRouteDetail = routeDetail;
			if (routeDetail == null) {
				showFirstRTBusInfo(hzLineUid, position, "",getRTBusLoadDetailMsg(3));
				return;
			}
			if (!getRTBusHelp().isOpenCityRTBus()) {
				showFirstRTBusInfo(hzLineUid, position, "",getRTBusLoadDetailMsg(9));
				return;
			}
			// The service window runs from the route's start time to a time that
			// BusUtil.getStopLoadStartTime derives from its end time.
			String firstTime = BusUtil.getStopLoadStartTime(routeDetail.getEndTime());
			if (!DateUtils.isInTimeRange(routeDetail.getStartTime(), firstTime)) {
				showFirstRTBusInfo(hzLineUid, position, "",getRTBusLoadDetailMsg(4));
				return;
			}
			// A known current station sets load type 0 and turns off refreshing of that station;
			// without one the load type is 2.
			if (routeDetail.getCurrStation() != null) {
				routeDetail.setRefreshCurrStation(false);
				routeDetail.setLoadType(0);
			} else {
				routeDetail.setLoadType(2);
			}

			showFirstRTBusInfo(hzLineUid, position, "",getRTBusLoadDetailMsg(2));

			// The generation is captured so the callback can detect that a newer search has
			// started.
			final int searchPlanReqCode = this.searchPlanReqCode;

			getRTBusHelp().loadRTBusStatInfo(instanceRouteDetail, viewType,new ResultListener<RTBusBaseInfo>() {
				@Override
				public void onResult(int reqCode, int status,RTBusBaseInfo result) {
					try {
						// Replies from an older search, or arriving after realtime was turned off,
						// are ignored.
						if (searchPlanReqCode != RoutePlanListActivity1.this.searchPlanReqCode) {
							return;
						}
						if (!isShowRTBus) {
							return;
						}
						if (CollectionUtils.isEmpty(result)) {
							showFirstRTBusInfo(hzLineUid, position, "",getRTBusLoadDetailMsg(3));
							return;
						}
						double surplus = result.getSurplusStationCount();
						// With status 0 and a lost (-3) or out-of-hours (-4) code, a route that
						// RTBusHelp reports as not opened (0) gets text 9 instead.
						if (status == 0 && (surplus == -3 ||  surplus == -4)) {
							if (getRTBusHelp().isOpenRouteRTBus(instanceRouteDetail) == 0) {
								showFirstRTBusInfo(hzLineUid, position, "",getRTBusLoadDetailMsg(9));
								return;
							}
						}
						String msg = "";
						String count = "";
						// A non-zero status leaves msg blank, which showFirstRTBusInfo turns into
						// the lost text.
						if (status == 0) {
							Map<String, String> msgMap = getRTBusStatInfo(result);
							msg = msgMap.get("msg");
							count = msgMap.get("viewCount");
						}
						showFirstRTBusInfo(hzLineUid, position, count, msg);
					} catch (Exception e) {
						LogUtil.logError(TAG, "", e);
					}
				}
			});
			
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * Metro version of loadRTBusInfo; it also needs a current station, and it shows no loading
	 * text before the request.
	 */
	private void loadRTMetroInfo(final int viewType,RouteDetail routeDetail, final String hzLineUid, final int position, AnimationDrawable drawable) {
		if (routeDetail == null || routeDetail.getCurrStation() == null) {
			showFirstRTMetroInfo(hzLineUid, position,"",getRTMetroLoadDetailMsg(3));
			return;
		}		
		if (!getRTMetroHelp().isOpenRTMetro()) {
			showFirstRTMetroInfo(hzLineUid,position,"", getRTMetroLoadDetailMsg(9));
			return;
		}
		String firstTime = MetroUtil.getStopLoadStartTime(routeDetail.getEndTime());
		if (!DateUtils.isInTimeRange(routeDetail.getStartTime(), firstTime)) {
			showFirstRTMetroInfo(hzLineUid,position,"",getRTMetroLoadDetailMsg(4));
			return;
		}		
		final int searchPlanReqCode = this.searchPlanReqCode;
		// Current-station refresh is switched off before the request, as in the bus path with a
		// known station.
		routeDetail.setRefreshCurrStation(false);
		getRTMetroHelp().loadRTMetroStatInfo(1,viewType, routeDetail, new ResultListener<RTMetroInfo>() {
			@Override
			public void onResult(int reqCode, int status, RTMetroInfo result) {
				try {
					if(RoutePlanListActivity1.this.searchPlanReqCode != searchPlanReqCode){
						return;
					}
					if (!isShowRTBus) {
						return;
					}	
					if (CollectionUtils.isEmpty(result)) {
						showFirstRTMetroInfo(hzLineUid,position,"",getRTMetroLoadDetailMsg(3));
						return;
					}
					//正常获取
					String msg = status == 1 ? getRTMetroStatMsg(result,0) : getRTMetroHelp().getRTMetroNotDataMsg();
					showFirstRTMetroInfo(hzLineUid,position,"", msg);
				} catch (Exception e) {
					LogUtil.logError(TAG, "", e);
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.route_change_img:
			changeOnClick();
			break;
			
		// Each strategy tab sets its own icon to the selected drawable and the other three to
		// their plain ones, then searches with the matching strategy.
		case R.id.route_tag_one_lay:
			imgTagOne.setBackgroundResource(R.drawable.img_tag_one_03e1);
			imgTagTwo.setBackgroundResource(R.drawable.img_tag_two_05d5);
			imgTagThree.setBackgroundResource(R.drawable.img_tag_three_05ba);
			imgTagFour.setBackgroundResource(R.drawable.img_tag_four_05ec);
			
			searchPlan(RouteStrategy.EBUS_TIME_FIRST);
			
			break;
			
		case R.id.route_tag_two_lay:
			imgTagOne.setBackgroundResource(R.drawable.img_tag_one_03e0);
			imgTagTwo.setBackgroundResource(R.drawable.img_tag_two_05d6);
			imgTagThree.setBackgroundResource(R.drawable.img_tag_three_05ba);
			imgTagFour.setBackgroundResource(R.drawable.img_tag_four_05ec);
			
			searchPlan(RouteStrategy.EBUS_TRANSFER_FIRST);

			break;
			
		case R.id.route_tag_three_lay:
			imgTagOne.setBackgroundResource(R.drawable.img_tag_one_03e0);
			imgTagTwo.setBackgroundResource(R.drawable.img_tag_two_05d5);
			imgTagThree.setBackgroundResource(R.drawable.img_tag_three_05bb);
			imgTagFour.setBackgroundResource(R.drawable.img_tag_four_05ec);
			
			searchPlan(RouteStrategy.EBUS_WALK_FIRST);
			
			break;
			
		case R.id.route_tag_four_lay:
			imgTagOne.setBackgroundResource(R.drawable.img_tag_one_03e0);
			imgTagTwo.setBackgroundResource(R.drawable.img_tag_two_05d5);
			imgTagThree.setBackgroundResource(R.drawable.img_tag_three_05ba);
			imgTagFour.setBackgroundResource(R.drawable.img_tag_four_05ed);
			
			searchPlan(RouteStrategy.EBUS_NO_SUBWAY);
			
			break;
			
		case R.id.route_navi_layout:
			startNavigator();
			break;
			
		case R.id.llTime:
			openRefreshRTBusFlag();
			break;
		
		case R.id.planSelect:
				showPlanSelectDialog();
			break;
		
		case R.id.iv_plan_know:
			closeGuideHintLayout();
			break;
			
		default:
			break;
		}
	}

	public static final int FROM_TYPE_SEARCH = 0;
	
	public static final int FROM_TYPE_MAP = 1;
	
	public static final int FROM_TYPE_NEARBY = 2;
	
	public static final String FROM_TYPE_KEY = "FROM_TYPE";
	
	final void back(){
		finish();
	}
	
	@Override
	protected void findViewById() {
		// Binds every view; it must run before setTextSize and before init, which write into these
		// fields.
		titleTxt = (TextView) findViewById(R.id.route_plan_titl2_text);
		backLayout = (LinearLayout) findViewById(R.id.route_plan_titl2_back_rl);
		titleTxt2 = (TextView) findViewById(R.id.route_plan_titl_text);
		backLayout2 = (LinearLayout) findViewById(R.id.route_plan_titl_back_rl);
		navTxt = (TextView) findViewById(R.id.route_navi_txt);
		naviLayout = (RelativeLayout) findViewById(R.id.route_navi_layout);
		layoutTagOne = (LinearLayout) findViewById(R.id.route_tag_one_lay);
		layoutTagTwo = (LinearLayout) findViewById(R.id.route_tag_two_lay);
		layoutTagThree = (LinearLayout) findViewById(R.id.route_tag_three_lay);
		layoutTagFour = (LinearLayout) findViewById(R.id.route_tag_four_lay);
		imgTagOne = (ImageView) findViewById(R.id.route_tag_img_one);
		imgTagTwo = (ImageView) findViewById(R.id.route_tag_img_two);
		imgTagThree = (ImageView) findViewById(R.id.route_tag_img_three);
		imgTagFour = (ImageView) findViewById(R.id.route_tag_img_four);
		policyTimeTxt = (TextView) findViewById(R.id.route_tag_txt_one);
		policyTransferTxt = (TextView) findViewById(R.id.route_tag_txt_two);
		policyWalkTxt = (TextView) findViewById(R.id.route_tag_txt_three);
		policyNosubwayTxt = (TextView) findViewById(R.id.route_tag_txt_four);
		changeBtn = (Button) findViewById(R.id.route_change_img);
		depTxt = (TextView) findViewById(R.id.route_plan_start_text);
		desTxt = (TextView) findViewById(R.id.route_plan_end_text);
		listView = (XListView) findViewById(R.id.route_plan_list);
		planSelect=(LinearLayout) findViewById(R.id.planSelect);
		tvPlan=(TextView) findViewById(R.id.tv_plan);
		imgPlan=(ImageView) findViewById(R.id.img_plan);
		tvText=(TextView) findViewById(R.id.tv_text);
		llTime=(LinearLayout) findViewById(R.id.llTime);
		imgTime=(ImageView) findViewById(R.id.img_time);
		tvTime=(TextView) findViewById(R.id.text_time);
		mPlanKnow = (ImageView)findViewById(R.id.iv_plan_know);
		mPlanHelpLayout = (RelativeLayout)findViewById(R.id.rl_plan_help_layout);
		//通知栏自适应
		 View statusStyle = findViewById(R.id.view_status_style_nav);
		 View statusStyle2 = findViewById(R.id.view_status_style);
		 View statusLine=findViewById(R.id.Top_line_LinearLayout);
		 // With a tint manager in the base activity, the top line is hidden and the status-bar
		 // spacer views are shown and colored from DataCacheUtil.
		 if(super.tintManager != null){
			 statusLine.setVisibility(View.GONE);
			 statusStyle.setVisibility(View.VISIBLE);
			 statusStyle2.setVisibility(View.VISIBLE);
			 statusStyle.setBackgroundColor(DataCacheUtil.getNavColorA(this));
			 backLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
		 }
		setTextSize();
	}
	
	private void setTextSize() {
		// Type 1 selects one set of dimens (04b2, 0415, 0445, 0443), and any other value selects
		// the other set.
		int txtType = DataCacheUtil.getTxtShowType(this);
		if(txtType == 1){
			StringUtils.setTextSizeFromDimen(getResources(),titleTxt,R.dimen.title_text_04b2);
			StringUtils.setTextSizeFromDimen(getResources(),titleTxt2,R.dimen.title_text_04b2);
			StringUtils.setTextSizeFromDimen(getResources(),depTxt,R.dimen.dep_txt_0415);
			StringUtils.setTextSizeFromDimen(getResources(),desTxt,R.dimen.dep_txt_0415);
			StringUtils.setTextSizeFromDimen(getResources(),tvTime,R.dimen.tv_time_0445);
			StringUtils.setTextSizeFromDimen(getResources(),tvText,R.dimen.tv_time_0445);
			StringUtils.setTextSizeFromDimen(getResources(),tvPlan,R.dimen.tv_time_0445);
			StringUtils.setTextSizeFromDimen(getResources(),navTxt,R.dimen.nav_txt_0443);
		} else {
			StringUtils.setTextSizeFromDimen(getResources(),titleTxt,R.dimen.title_text_04b1);
			StringUtils.setTextSizeFromDimen(getResources(),titleTxt2,R.dimen.title_text_04b1);
			StringUtils.setTextSizeFromDimen(getResources(),depTxt,R.dimen.dep_txt_0414);
			StringUtils.setTextSizeFromDimen(getResources(),desTxt,R.dimen.dep_txt_0414);
			StringUtils.setTextSizeFromDimen(getResources(),tvTime,R.dimen.tv_time_0444);
			StringUtils.setTextSizeFromDimen(getResources(),tvText,R.dimen.tv_time_0444);
			StringUtils.setTextSizeFromDimen(getResources(),tvPlan,R.dimen.tv_time_0444);
			StringUtils.setTextSizeFromDimen(getResources(),navTxt,R.dimen.nav_txt_0442);
		}
	}
	
	public OperateLogHelper getOperateLogHelp(){
		// Lazily created and reused; saveOperateHis submits its search log through it.
		if(operateLogHelp == null){
			operateLogHelp = new OperateLogHelper(this, baseApplication);
		}
		return operateLogHelp;
	}
	
	public String getRTBusLoadDetailMsg(int viewType){
		// Maps a view-type code to a status text. Codes 5 and 10 return HTML font markup, 0 and 6
		// give the same text, and unknown codes fall back to the lost text.
		switch (viewType) {
		case 0:
			return "暂未获取到实时车辆";
		case 2:
			return "正在获取实时车辆";
		case 3:
			return "车辆暂时失联";
		case 4:
			return "不在服务时间内";
		case 5:
			return "<font color=\"" + "#000000" + "\">" + "车辆已过站" + "</font>";
		case 6:
			return "暂未获取到实时车辆";
		case 9:
			return "正在努力开通中";
		case 10:
			return "<font color=\"" + "#30c35a" + "\">" + "车辆已到站" + "</font>";
		}
		return "车辆暂时失联";
	}
	
	public String getRTMetroLoadDetailMsg(int viewType){
		// Same codes as the bus version with train wording; 3 still says vehicle, and the default
		// says train.
		switch (viewType) {
		case 0:
			return "暂未获取到实时列车";
		case 2:
			return "正在获取实时列车";
		case 3:
			return "车辆暂时失联";
		case 4:
			return "不在服务时间内";
		case 5:
			return "<font color=\"" + "#000000" + "\">" + "车辆已过站" + "</font>";
		case 6:
			return "暂未获取到实时车辆";
		case 9:
			return "正在努力开通中";
		case 10:
			return "<font color=\"" + "#30c35a" + "\">" + "列车已到站" + "</font>";
		}
		return "列车暂时失联";
	}
	
	final void showFirstRTBusInfo(String hzLineUid, int position, String countStr,String label) {
		// Writes one plan row's realtime bus status into its tagged views, doing nothing when
		// realtime is off or the row is not found.
		try {
			if(!isShowRTBus){
				return;
			}
			 TextView time = (TextView)listView.findViewWithTag(hzLineUid+"_upbusTime_"+position);
			 TextView spot  = (TextView)listView.findViewWithTag(hzLineUid+"_upbusDistance_"+position);
			 TextView txt = (TextView)listView.findViewWithTag(hzLineUid+"_upbusNext_"+position);
			
			if(time!=null && spot!=null && txt!=null){
				// A blank label falls back to the lost text, and a null count becomes empty.
				label = StringUtils.isBlank(label) ? getRTBusLoadDetailMsg(3) : label;
				countStr = countStr==null?"":countStr;
				txt.setText("最近一辆车: ");
				txt.setVisibility(View.VISIBLE);
				spot.setText(countStr);
				spot.setVisibility(View.VISIBLE);
				// Parsed as HTML so the font tags from getRTBusStatInfo and getRTBusLoadDetailMsg
				// set the color.
				time.setText(Html.fromHtml(label));
				time.setVisibility(View.VISIBLE);
			}
		}catch(Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	final void showFirstRTMetroInfo(String hzLineUid, int position, String countStr,String label) {
		try {
			if(!isShowRTBus){
				return;
			}
			 TextView time = (TextView)listView.findViewWithTag(hzLineUid+"_upbusTime_"+position);
			 TextView spot  = (TextView)listView.findViewWithTag(hzLineUid+"_upbusDistance_"+position);
			 TextView txt = (TextView)listView.findViewWithTag(hzLineUid+"_upbusNext_"+position);
			 
			if(time!=null && spot!=null && txt!=null){
				label = StringUtils.isBlank(label) ? getRTMetroLoadDetailMsg(3) : label;
				countStr = "";
				String unitStr = "<font color=\"" + "#000000" + "\">" + "分" + "</font>";
				txt.setText("下一趟地铁: ");
				// A label containing the minute unit 分 is split: the part before it goes to the
				// count view and the time view shows only a black 分; "5分钟" becomes count "5".
				if(label.contains("分")){
					countStr = label.substring(0,label.indexOf("分"));
					label = unitStr;
				}
				txt.setVisibility(View.VISIBLE);
				spot.setText(countStr);
				spot.setVisibility(View.VISIBLE);
				time.setText(Html.fromHtml(label));
				time.setVisibility(View.VISIBLE);
			}
		}catch(Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	
	/**
	 * There is no paging, so a load-more gesture finishes at once.
	 */
	@Override
	public void onLoadMore() {
		listView.stopLoadMore();
	}

	
	final void openDetailPage(int position) {
		// The plan is handed over through a static setter on the detail activity, so it has to be
		// set before the activity starts.
		RoutePlan plan=(RoutePlan)planAdapter.getItem(position);
		Intent intent = new Intent(this,RoutePlanDetailActivity1.class);
		intent.putExtra("viewEndText", viewEndText);
		intent.putExtra("viewStartText", viewStartText);
		RoutePlanDetailActivity1.setRoutePlan(plan);
		startActivityForResult(intent,1);
	}
	
	@Override
	public void onRefresh() {
		// Shows the previously saved refresh time, then stores the current time for the next pull.
		// Realtime is reloaded for every plan, and the header closes after one second.
		LogUtil.logDebug(TAG, "=====RRR====> onRefresh ");
		listView.setRefreshTime(PreferenceManager.getRawString("route_plan_list_refresh_time"));
		PreferenceManager.saveRawString("route_plan_list_refresh_time", DateUtils.nowDateTime());
		stopRefreshRTBusThread();
		startRefreshRTVehicleThread();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				listView.stopRefresh();
			}
		}, 1000);
	}
	
	

	private void openRefreshRTBusFlag(){
		// Toggles realtime display. Turning it off clears the flag before hiding the rows, so
		// callbacks still in flight write nothing; turning it on reloads every plan row.
		if(isShowRTBus){
			imgTime.setBackgroundResource(R.drawable.img_time_0599);
			tvTime.setTextColor(ContextCompat.getColor(this, R.color.gray));
			tvTime.setText("实时(默认关闭)");
			isShowRTBus = false;
			stopRefreshRTBusThread();
			hideTimeLayout();
		}else{
			tvTime.setText("实时(已开启)");
			imgTime.setBackgroundResource(R.drawable.img_time_059a);
			tvTime.setTextColor(ContextCompat.getColor(this, R.color.main_color));
			isShowRTBus = true;
			startRefreshRTVehicleThread();
		}
	}
	
	protected void searchPlanPTRouteInfo(List<RoutePlan> result) {
		// planList mirrors the adapter's plans in the same order; a null result leaves it empty.
		planList.clear();
		if(result != null){
			planList.addAll(result);
		}
		routeDetailMap.clear();
	}

	final void openWalkNavigator() {
		// Any non-positive coordinate only shows a toast. Otherwise it shows the navigation bar
		// and a dialog that is created once and then reused.
		if(depLat <= 0 || depLng <= 0 || desLat <= 0 || desLng <= 0){
			showTopToast("起点终点太近!");
			return;
		}
		naviLayout.setVisibility(View.VISIBLE);	
		if(dialogUtil == null){
			dialogUtil = new MessageDialog(this, "提示", "起点终点太近,请参考步行方案!", "步行导航", okListener, "取消", cancelListener,onCancelListener);
		}
		dialogUtil.show();
	}

	
	@Override
	protected void onPause() {
		super.onPause();
		if(gaodeNavigatorHelp != null){
			gaodeNavigatorHelp.onPause();
		}
	}
	
	@Override
	protected void onResume() {
		// On every return to this screen, any navigator helper is paused, destroyed and dropped,
		// so the next startNavigator builds a fresh one.
		super.onResume();
		if(gaodeNavigatorHelp != null){
			gaodeNavigatorHelp.onPause();
			gaodeNavigatorHelp.onDestroy();
			gaodeNavigatorHelp = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(gaodeNavigatorHelp != null){
			gaodeNavigatorHelp.onDestroy();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// 首次获得焦点时再初始化数据和监听
		if(isFirstShow && hasFocus){
			isFirstShow = false;
			init();
			setListener();
		}
	}

	/**
	 * Walking dialog buttons: OK dismisses and starts navigation, while cancel and the back key
	 * only dismiss.
	 */
	View.OnClickListener okListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			dialogUtil.dismiss();
			startNavigator();
		}

	};

	View.OnClickListener cancelListener = new View.OnClickListener(){
		
		@Override
		public void onClick(View v) {
			dialogUtil.dismiss();
		}

	};

	DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener(){
		
		@Override
		public void onCancel(DialogInterface arg0) {
			dialogUtil.dismiss();
		}

	};
	
	/**
	 * Labels become name(address) when the address is not blank, so name "A" with address "B"
	 * gives "A(B)". A new helper replaces any previous one on each call.
	 */
	final void startNavigator(){
		String depPoi = dep;
		String depAddressPoi = depAddress;
		depPoi = (StringUtils.isBlank(depAddressPoi)) ? depPoi : depPoi + "(" + depAddressPoi + ")";
		String desPoi = des;
		String desAddressPoi = desAddress;
		desPoi = (StringUtils.isBlank(desAddressPoi)) ? desPoi : desPoi + "(" + desAddressPoi + ")";
		Location depLocation = new Location(depLng, depLat, depPoi);
		Location desLocation = new Location(desLng, desLat, desPoi);
		gaodeNavigatorHelp = new GaodeNavigatorHelp(this, baseApplication);
		gaodeNavigatorHelp.onResume();
		gaodeNavigatorHelp.startNavigator(depLocation, desLocation, false, true);
	}
	
	/**
	 * Logs the search with the current city code on both ends. optType stays 0 unless the app's
	 * current route detail is subway or bus; failures are only logged.
	 */
	private void saveOperateHis() {
		try {
			Long cityCode = baseApplication.currentCity.getCode();
			int optType = 0;
			int trafficWay = baseApplication.currentRouteDetail.getTrafficWay();
			if(trafficWay == TravelWay.SUBWAY.getCode()){
				optType = OperationType.SEARCH_LINE_METRO_TRANSFER.getValue();
			}else if(trafficWay == TravelWay.BUS.getCode()){
				optType = OperationType.SEARCH_LINE_BUS_TRANSFER.getValue();
			}
			OperateLog log = new OperateLog();
			log.setOptType(optType);
			log.setStartCityCode(cityCode);
			log.setStartAddress(depAddress);
			log.setStartName(dep);
			log.setStartLng(depLng);
			log.setStartLat(depLat);
			log.setEndCityCode(cityCode);
			log.setEndAddress(desAddress);
			log.setEndName(des);
			log.setEndLng(desLng);
			log.setEndLat(desLat);
			getOperateLogHelp().submitLog(log);
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}

	@Override
	protected void init() {
		mapApiService = new RouteServiceFactory().createRouteService(this);
		loadingDialog = new LoadingDialog(this, true);
		cityName = baseApplication.currentCity.getCityName();
		Intent intent = getIntent();
		dep = intent.getStringExtra("DEP");
		depLng = intent.getDoubleExtra("DEP_LNG", 0);
		depLat = intent.getDoubleExtra("DEP_LAT", 0);
		des = intent.getStringExtra("DES");
		desLng = intent.getDoubleExtra("DES_LNG", 0);
		desLat = intent.getDoubleExtra("DES_LAT", 0);
		depAddress = intent.getStringExtra("DEP_ADDRESS");
		desAddress = intent.getStringExtra("DES_ADDRESS");
		
		// Both endpoints are converted right after being read, so searching, the distance check
		// and navigation all use the converted coordinates.
		LocInfo depLoc = LocationUtil.baiduToGcj(new LocInfo(depLng,depLat));
		depLng = depLoc.getLng();
		depLat = depLoc.getLat();
		
		LocInfo desLoc = LocationUtil.baiduToGcj(new LocInfo(desLng,desLat));
		desLng = desLoc.getLng();
		desLat = desLoc.getLat();

		viewStartText = dep;
		viewEndText = des;
		
		if (!StringUtils.isBlank(depAddress)) {
			viewStartText += " (" + depAddress + ")";
		}

		if (!StringUtils.isBlank(desAddress)) {
			viewEndText += " (" + desAddress + ")";
		}

		setValue();
		
		LogUtil.logDebug(TAG,"出发地："+ dep + " " + depAddress + " " + depLng + " , " +depLat);
		LogUtil.logDebug(TAG,"目的地："+ des + " " + desAddress + " " + desLng + " , " +desLat);
		
		planAdapter = new RoutePlanAdapter(this,baseApplication);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.startRefresh();			
		listView.setLayoutAnimation(SdCardUtils.createListAnimation());
		listView.setAdapter(planAdapter);
		
		// Saved before being read so the header shows the current time on first display.
		PreferenceManager.saveRawString("route_plan_list_refresh_time", DateUtils.nowDateTime());
		listView.setRefreshTime(PreferenceManager.getRawString("route_plan_list_refresh_time"));
		
		searchPlan(RouteStrategy.EBUS_TIME_FIRST);
		
		saveOperateHis();
		
		// isShowRTBus is false here, so this call turns realtime on; it loads only plans already
		// in planList.
		openRefreshRTBusFlag();
	}
	
	/**
	 * Route details cached by plan row position, filled by loadRouteDetail and cleared whenever a
	 * new result list arrives.
	 */
	@SuppressLint("UseSparseArrays")
	Map<Integer, RouteDetail> routeDetailMap = new HashMap<Integer,RouteDetail>();
	
	private void setValue() {
		depTxt.setText(viewStartText);
		desTxt.setText(viewEndText);
	}
	
	
	/**
	 * Searches transit plans with the given strategy. Without a network it only shows a toast;
	 * otherwise it shows the loading dialog, highlights the strategy, and sends each endpoint as
	 * coordinates when both values are positive, or by name otherwise.
	 */
	private void searchPlan(RouteStrategy policy) {
		try {
			if(!NetworkUtil.isNetworkAvailable(this)){
				showTopToast(getString(R.string.show_top_toast_0180));
				return;
			}
			loadingDialog.stopAnimation(getString(R.string.show_load_dialog_0104));
			
			LogUtil.logInfo(TAG, "出发："+ dep+ "  "+depLng + "  " + depLat + " 目的: " + des+"  "+desLng+"  "+desLat);

			setPolicyStyle(policy);
			
			SearchTransitOption searchTransitOption = new SearchTransitOption();
			searchTransitOption.setCityName(cityName);
			searchTransitOption.setPolicy(policy);
			
			if(depLat > 0 && depLng  > 0){
				searchTransitOption.setStartNode(new RouteNodes(depLng, depLat));
			}else{
				searchTransitOption.setStartNode(new RouteNodes(this.dep));

			}
			
			if(desLat > 0 && desLng > 0){
				searchTransitOption.setEndNode(new RouteNodes(desLng, desLat));
			}else{
				searchTransitOption.setEndNode(new RouteNodes(this.des));

			}
			// Bumped just before the request so transitPlanBackListener accepts only this search's
			// reply.
			searchPlanReqCode++;
			mapApiService.searchTransit(searchPlanReqCode,searchTransitOption, transitPlanBackListener);
		} catch (Exception e) {
			LogUtil.logError(TAG, "",e);
		}
	}
	

	protected void closeGuideHintLayout() {
		// Hides the hint and stores 1 for BUS_LIST_HUANG_INFO, so showGuideHintLayout will not
		// show it again.
		try {
			mPlanHelpLayout.setVisibility(View.GONE);
			DataCacheUtil.saveGuideHint(baseApplication,UiEvent.BUS_LIST_HUANG_INFO,1);
			showGuideHintLayout(UiEvent.SHARE_LOC_MAP_DETAIL);
		} catch (Exception e) {
			LogUtil.logError(TAG, "==============>", e);
		}
	}
	
	/**
	 * 显示引导按钮
	 * @param event
	 */
	public void showGuideHintLayout(UiEvent event){
		// Shows the hint layout only for BUS_LIST_HUANG_INFO, only when its stored value is 0, and
		// only if the layout is not already visible; other events do nothing.
		try {
			if(event==null || mPlanHelpLayout.getVisibility() == View.VISIBLE) {
				return;
			}
			if(UiEvent.BUS_LIST_HUANG_INFO.equals(event) 
				&& DataCacheUtil.getGuideHint(baseApplication,UiEvent.BUS_LIST_HUANG_INFO)==0) {
				mPlanHelpLayout.setVisibility(View.VISIBLE);
				return;
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "==============>", e);
		}
	}

	@Override
	protected void setListener() {
		// Most controls route through this activity's onClick; both back areas finish the
		// activity.
		layoutTagOne.setOnClickListener(this);
		layoutTagTwo.setOnClickListener(this);
		layoutTagThree.setOnClickListener(this);
		layoutTagFour.setOnClickListener(this);
		changeBtn.setOnClickListener(this);
		naviLayout.setOnClickListener(this);
		planSelect.setOnClickListener(this);
		llTime.setOnClickListener(this);
		listView.setOnItemClickListener(new OnWfItemClickListener() {
			@Override
			public void onItemClick(WF_AdapterView<?> parent, View view, int position, long id) {
				// 列表带有下拉刷新头部，位置需减一
				openDetailPage(position - 1);
			}
		});
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		backLayout2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		mPlanKnow.setOnClickListener(this);
		mPlanHelpLayout.setOnClickListener(this);
	}

	private void showPlanSelectDialog() {
		// Stops realtime refreshing before showing the plan-selection dialog.
		stopRefreshRTBusThread();
		getRoutePlanSelectDialogHelp().showPlanSelectDialog();
	}
	
	private void setChangeTransDirImage(int changeFlag2) {
		// 0 and 1 match changeFlag and pick the swap button's two drawables.
		if(changeFlag2==0){
			changeBtn.setBackgroundResource(R.drawable.change_btn_04cd);
		}else {
			changeBtn.setBackgroundResource(R.drawable.change_btn_04ce);
		}
	}
	
	private void setPolicyStyle(RouteStrategy policy) {
		// All four labels are reset to gray and then the matching one is highlighted; an unmatched
		// strategy leaves all four gray.
		policyTimeTxt.setTextColor(ContextCompat.getColor(this,R.color.gray));
		policyTransferTxt.setTextColor(ContextCompat.getColor(this,R.color.gray));
		policyWalkTxt.setTextColor(ContextCompat.getColor(this,R.color.gray));
		policyNosubwayTxt.setTextColor(ContextCompat.getColor(this,R.color.gray));
		if(RouteStrategy.EBUS_NO_SUBWAY.equals(policy)){
			policyNosubwayTxt.setTextColor(ContextCompat.getColor(this,R.color.main_color));
		} else if(RouteStrategy.EBUS_TIME_FIRST.equals(policy)){
			policyTimeTxt.setTextColor(ContextCompat.getColor(this,R.color.main_color));
		} else if(RouteStrategy.EBUS_TRANSFER_FIRST.equals(policy)){
			policyTransferTxt.setTextColor(ContextCompat.getColor(this,R.color.main_color));
		} else if(RouteStrategy.EBUS_WALK_FIRST.equals(policy)){
			policyWalkTxt.setTextColor(ContextCompat.getColor(this,R.color.main_color));
		}
	}
	
	public void setPlanLineRoute(int routeType) {
		// Maps codes 1 to 4 to the four strategies, sets the plan icon and label, and searches;
		// other codes do nothing. Only code 1 shows tvText.
		switch (routeType) {
		case 1:
			//快捷
			imgPlan.setBackgroundResource(R.drawable.img_plan_0636);
			tvPlan.setText("(较快捷)");
			tvText.setVisibility(View.VISIBLE);
			searchPlan(RouteStrategy.EBUS_TIME_FIRST);
			break;
		case 2:
			//换乘
			imgPlan.setBackgroundResource(R.drawable.img_plan_0347);
			tvPlan.setText("少换乘");
			tvText.setVisibility(View.GONE);
			searchPlan(RouteStrategy.EBUS_TRANSFER_FIRST);
			break;
		case 3:
			//步行
			imgPlan.setBackgroundResource(R.drawable.img_plan_02a4);
			tvPlan.setText("少步行");
			tvText.setVisibility(View.GONE);
			searchPlan(RouteStrategy.EBUS_WALK_FIRST);
			break;
		case 4:
			//不坐地铁
			imgPlan.setBackgroundResource(R.drawable.img_plan_04a3);
			tvPlan.setText("不坐地铁");
			tvText.setVisibility(View.GONE);
			searchPlan(RouteStrategy.EBUS_NO_SUBWAY);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Plan index i here is the adapter position and the tag suffix used for that row's realtime
	 * views.
	 */
	private List<RoutePlan> planList=new ArrayList<RoutePlan>();
	final void loadRTVehicleInfo(RouteDetail routeDetail, final String hzLineUid, final int position){
		// Dispatches by the traffic way that loadRouteDetail set on the detail; other values, or
		// realtime being off, do nothing.
		if(isShowRTBus){
			if(routeDetail.getTrafficWay() == TravelWay.BUS.getCode()){
				loadRTBusInfo(0, routeDetail, hzLineUid, position, null);
			}else if(routeDetail.getTrafficWay() == TravelWay.SUBWAY.getCode()){
				loadRTMetroInfo(0, routeDetail, hzLineUid, position, null);
			}
		}
	}
	
	private RoutePlanSelectDialogHelp routePlanSelectDialogHelp;

	/**
	 * Lazily created and reused for the plan-selection dialog.
	 */
	private RoutePlanSelectDialogHelp getRoutePlanSelectDialogHelp() {
		if (routePlanSelectDialogHelp == null) {
			routePlanSelectDialogHelp = new RoutePlanSelectDialogHelp(baseApplication,this);
		}
		return routePlanSelectDialogHelp;
	}
	
	public void refreshRTVehicleInfo(int position){
		// Only the first bus or subway leg of a plan gets realtime data. A cached detail is used
		// directly; otherwise it is fetched first, and loading continues from the fetch callback.
		if(CollectionUtils.isEmpty(planList) || planList.size()<=position){
			return;
		}else {
			RoutePlan routePlan=planList.get(position);
			if(routePlan == null || CollectionUtils.isEmpty(routePlan.getLineList())){
				return;
			}
			RouteTransitLine firstBusLine = null;
			for (RouteTransitLine line : routePlan.getLineList()) {
				if (LineType.BUSLINE.equals(line.getLineType()) || LineType.SUBWAY.equals(line.getLineType())) {
					firstBusLine = line;
					break;
				}
			}
			if(firstBusLine==null){
				return;
			}else {
				String uid = firstBusLine.getVehicle().getHzLineUid();
				RouteDetail routeDetailBean = routeDetailMap.get(position);
				if(routeDetailBean != null){
					loadRTVehicleInfo(routeDetailBean, uid, position);
				}else {
					loadRouteDetail(firstBusLine, position);
				}
			}
		}
	}
	

	
	public void startRefreshRTVehicleThread() {
		// Calls refreshRTVehicleInfo for each plan index; results arrive later through listeners.
		if(CollectionUtils.isEmpty(planList)){
		}else {
				for(int i=0;i<planList.size();i++){
					refreshRTVehicleInfo(i);
				}
		}
	}
	private void stopRefreshRTBusThread() {
	}
	
	private void loadRouteDetail(RouteTransitLine routeTransitLine, final int position){
		
		if(routeTransitLine == null){
			return;
		}
		final int searchPlanReqCode = this.searchPlanReqCode;
		final int lineType = routeTransitLine.getLineType().getCode();
		final String hzLineUid = routeTransitLine.getVehicle().getHzLineUid();
		
		ResultListener<RouteDetail> resultListener = new ResultListener<RouteDetail>() {
			@Override
			public void onResult(int reqCode, int status, RouteDetail result) {
				if(RoutePlanListActivity1.this.searchPlanReqCode != searchPlanReqCode){
					return ;
				}
				// An empty detail is not cached, so the row keeps the loading text shown before
				// the request.
				if(CollectionUtils.isEmpty(result)){
					return;
				}

				// The detail is cached before its traffic way is set, but it is the same object,
				// so the cached entry also gets the traffic way.
				routeDetailMap.put(position, result);
				
				//设置出行方式
				if(lineType == LineType.BUSLINE.getCode()){
					result.setTrafficWay(TravelWay.BUS.getCode());
				}else if(lineType == LineType.SUBWAY.getCode()){
					result.setTrafficWay(TravelWay.SUBWAY.getCode());
				}
				
				loadRTVehicleInfo(result, hzLineUid, position);
			}
		};
		
		// The bus loading text is shown before the request, for subway legs too.
		showFirstRTBusInfo(hzLineUid, position, "",getRTBusLoadDetailMsg(2));
		getPlanDetailHelp().searchRouteDetail(searchPlanReqCode, routeTransitLine, routeTransitLine.getVehicle(), resultListener);
	}
}
