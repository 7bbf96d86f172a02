/*
 * Drives a bus route detail screen. showLineDetailInfo fills the header and loads the route's
 * stations from the cache or a background task. searchRouteStationListBack then picks a waiting
 * station and starts two refresh loops, and the real-time bus and road condition results are
 * merged into a horizontal station adapter, a portrait station list and a status badge.
 * currCKRoute, lineStationList, the two adapters and the refresh flags are state shared by every
 * callback; the callbacks check isDestroy and the refresh flags first so results arriving after a
 * stop are dropped, and a real-time bus response is applied only when its invoke number is the
 * newest. The class also handles boarding and alighting (including automatic alighting), route
 * adverts, a chain of one-time guide hints, sharing and direction switching, while subclasses
 * supply the collect icon, the bus detail view and the riding map page.
 */
package com.bravavex.app.ui.routeset.bus;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.bravavex.app.R;
import com.bravavex.app.adapter.routesetbus.RouteSetBusDetailStationAdapter;
import com.bravavex.app.adapter.routesetbus.RouteSetBusDetailStationAdapter2;
import com.bravavex.app.common.AppConfig;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.constant.route.RouteType;
import com.bravavex.app.result.ActionType;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.result.UiEvent;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.route.option.TransferCount;
import com.bravavex.app.route.option.TravelWay;
import com.bravavex.app.setting.flag.OpenState;
import com.bravavex.app.domain.advert.Advert;
import com.bravavex.app.domain.advert.RouteAdvert;
import com.bravavex.app.domain.post.ShareInfo;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.route.his.LineSearchHis;
import com.bravavex.app.domain.rtbus.RTBusBaseInfo;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.stat.VehicleSeat;
import com.bravavex.app.domain.stationnotice.StationNoticeDetail;
import com.bravavex.app.domain.updown.UserUpDownVO;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.rtbus.RTBusService;
import com.bravavex.app.service.log.OperateLogHelper;
import com.bravavex.app.service.notification.NotificationHelper;
import com.bravavex.app.service.offline.AsyncRTBusLoader;
import com.bravavex.app.service.offline.RouteService;
import com.bravavex.app.service.share.ShareLocationHelp;
import com.bravavex.app.advert.AdvertUploadTask;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.stationalert.StationAlertLoadTask;
import com.bravavex.app.route.task.LoadRouteBaseStationListTask;
import com.bravavex.app.ui.advert.AdvertShowActivity;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.ui.community.CommunityTopicPostDetailActivity;
import com.bravavex.app.ui.routeset.help.LocationHelp;
import com.bravavex.app.ui.routeset.help.RTBusHelp;
import com.bravavex.app.ui.routeset.help.RouteHelp;
import com.bravavex.app.ui.routeset.help.RouteSetBusDetailBaiDuMapHelp;
import com.bravavex.app.ui.routeset.help.RouteSetBusDetailShareHelp;
import com.bravavex.app.ui.routeset.help.RouteSetBusDetilButtomHelp;
import com.bravavex.app.ui.routeset.help.UserUpDownHelp;
import com.bravavex.app.ui.setup.AnnouncementDetailActivity;
import com.bravavex.app.util.AndroidUtil;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.DensityUtil;
import com.bravavex.app.util.LocationUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.NetworkUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.transit.BusUtil;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.util.image.AsyncBigImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.view.HorizontalListView1;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The view fields declared below are read without null checks by the loading, refresh and guide
 * methods, so they must be bound before showLineDetailInfo or any refresh callback runs.
 */
@SuppressLint("HandlerLeak")
public abstract class AbstractRouteSetBusDetailActivity1 extends BaseActivity{
	private static final String TAG = "AbstractRouteSetBusDetailActivity1";
	public final static int REQ_CODE_LOCATION = 1;
	/**
	 * Login request codes: shareMyLoc starts a login with 4 and shareMyLocLoginBack repeats the
	 * share afterwards, while share starts a login with 5.
	 */
	public final static int REQ_CODE_SHARE_MYLOC_LOGIN = 4;
	public final static int REQ_CODE_SHARE_LOGIN = 5;
	protected RelativeLayout layoutVStationListView,rtBusInfoLayout;
	protected RelativeLayout backLayout;
	protected ImageView refreshBtnImg;
	protected RelativeLayout refreshLayout;
	protected RelativeLayout hListViewLayout,toMapLayout;
	protected ImageView refreshLoadingImg;
	protected RelativeLayout busLineLoad;
	public RelativeLayout busLineNearbyLayout;
	protected RelativeLayout upLayout;
	public RelativeLayout redLayout;
	protected TextView upTxt;
	protected ImageView namingAdvertImg;
	protected RelativeLayout changeHeightChat,changeHeightEvaluate,changeHeightFoot,changeHeightReport;
	
	protected TextView timeLableTxt;
	protected TextView timeExplainTxt;
	protected TextView timeExplainNameTxt;
	protected TextView tvPrice;
	protected TextView lineNameTxt,lineNameTxt2,desNameTxt,desTxt;
	protected TextView rtbusInfoTxt,rtbusInfoTxtshilian,rtbusInfoRunMsg,rtbusInfoTxt2,refreshTimeTxt;
	protected TextView tvLoadHint;
	protected TextView helpTxt;
	protected ListView stationListView;
	protected HorizontalListView1 stationiHListView;
	
	public RelativeLayout bottomBtnLayout,bottomDisCussInputLayout,guideFanCheng,
						  danMuLayout,guideGengDuo,guideShangBao,guideXCTX,
						  guideHuDong,bottomDiscussLayout1,chatRoomInputLayout;
	
	protected ImageView guideShilian,guideUpBus,guideJinRu,guideXingQing,guideDiscussScroll;
	protected TextView mUpCarMsgTxt;
	protected RelativeLayout mUpCarMsgLayout;
	
	/**
	 * In-memory station notices that getNoticeStationList returns before it falls back to the
	 * cache; changeLineDirection drops them because they belong to the previous direction.
	 */
	private List<StationNoticeDetail> stationNoticeDetailList;
	public RelativeLayout rtDiscussMapLayout;
	protected TextView firstBusSSCountTxt, firstBusSSCountSTTxt, firstBusSSCountAllTxt, firstBusSSCountNearCar;
	protected LinearLayout firstBusSSCountLayout;
	
	protected RelativeLayout guideLayout,routeInfoRootLayout;
	/**
	 * Guide hint on screen now; closeGuideHintLayout reads it to record that hint as seen and pick
	 * the next one, and showGuideHintLayout resets it to null when it shows nothing.
	 */
	protected UiEvent currGuideCode;
	
	protected BaiduMap mBaiduMap;
	protected RTBusService rtBusService;
	protected RTBusHelp rtBusHelp;
	protected OperateLogHelper operateLogHelp;
	protected RouteHelp routeHelp;
	protected RouteService routeService;
	protected LocationHelp locationHelp;
	protected RouteSetBusDetailShareHelp routeSetBusDetailShareHelp;
	protected RouteSetBusDetailBaiDuMapHelp mapBaiDuHelp;
	protected UserUpDownHelp userUpDownHelp;
	protected RouteSetBusDetilButtomHelp buttomHelp;
	
	protected RefreshRoadConditionThread refreshRoadConditionThread;
	protected RefreshLineRTBusThread refreshLineBusThread;
	protected AsyncRTBusLoader mAsyncRTbusLoad;
	
	protected AnimationDrawable refreshRTBusAnimation;
	protected LoadingDialog searchLineRTBusloadingDialog;
	private LoadingDialog searchLineStationLoadingDialog;
	protected ImageView routeAdvertPicImg;
	protected RelativeLayout routeAdvertPicLayout;
	protected RelativeLayout routeAdvertPicClose;
	protected RelativeLayout routeInfoLayout;
	protected TextView routeInfoTxt;
	protected RelativeLayout routeInfoClose;
	
	/**
	 * Advert currently shown on the route header; setRouteLoadExplain compares its id with each
	 * new advert so an unchanged advert is not drawn again.
	 */
	public RouteAdvert routeAdvert;
	/**
	 * Last advert whose data type was 1, 3 or 4; when a response carries no advert it becomes
	 * routeAdvert again instead of everything being hidden.
	 */
	protected RouteAdvert routeInfoAdvert;
	
	/**
	 * City used to read the route search mode and stamped on the back route in changeLineDirection
	 * and on the route in openMainPage.
	 */
	protected Long cityCode;
	public int currPager;
	
	/**
	 * Whether the current city supports boarding; it picks the boarded button image and the guide
	 * shown after a status message, and is read again in onResume.
	 */
	protected boolean isOpenCity = false;
	/**
	 * Lets the first station list that arrives open the discussion panel once; every later load
	 * leaves the panel as it is.
	 */
	protected boolean isFirstSearch = true;
	/**
	 * Ensures the impression of a naming advert (data type 2) is uploaded once per screen
	 * instance, not on every refresh.
	 */
	protected boolean isFirstShowNamingAdvert = true;
	/**
	 * Reset to true on a direction change; no other method here reads it.
	 */
	protected boolean isFirstShowBottomMoreTag = true;
	
	protected int trafficWay = TravelWay.BUS.getCode();
	/**
	 * One list instance, never reassigned, cleared and refilled in place by
	 * searchRouteStationListBack and cleared in onDestroy; it is empty until the first station
	 * list arrives.
	 */
	public final List<BaseStation> lineStationList = new ArrayList<BaseStation>();
	
	/**
	 * The refresh flags gate the callbacks: start methods set them, stop methods clear them, and
	 * searchRTBusListBack and searchRouteConditionBack drop results while they are false.
	 */
	protected boolean isRefreshRoadCondition = false;
	protected boolean isRefreshLineBus = false;
	/**
	 * Set by backOnClick before the refresh loops stop, so callbacks still in flight return
	 * without touching views.
	 */
	protected boolean isDestroy = false;
	/**
	 * Caller kind; 1 and 2 both make backOnClick report RESULT_OK before finishing.
	 */
	protected int fromType = 0;
	public int showStationListType = 1;
	
	/**
	 * Route whose stations are on screen, carrying the chosen waiting station and its station
	 * code; many methods read it without a null check once the station list has loaded.
	 */
	protected RouteDetail currCKRoute;
	/**
	 * Sequence of the waiting station the user last picked, or -1 when a station list arrived
	 * without one; values below 3 change how some status messages are shown.
	 */
	public int previousCKSeq = 0;
	/**
	 * One-shot preferred waiting station: searchRouteStationListBack uses it first and sets it
	 * back to 0, and a station click or a direction change also clears it.
	 */
	protected int bfPageWaitStationSeq = 0;
	protected boolean currStaionIsCollect = false;
	private boolean isShilian = false;
	private boolean isNoOpen = false;
	
	/**
	 * Cleared by a manual station pick so later requests stop re-locating the user's current
	 * station even while boarded.
	 */
	boolean isAutoRefresh = true;
	/**
	 * 1 while the user rides the current route, 0 otherwise; set by setUpBtnStyle and
	 * resetSetUpBtnStyle.
	 */
	protected int upCarState;
	
	public boolean isShowBGMark = true;
	public boolean isFirst = true;
	public boolean isFanCheng = false;
	/**
	 * Only when it is 0 does setStationProtaitListView leave room for the discussion panel below
	 * the portrait list.
	 */
	public int flushHeightFlag =1;
	
	/**
	 * Fetched on first use in upDownAndSendNotify.
	 */
	NotificationManager nm;
	/**
	 * While true, showGuideHintLayout shows no hint.
	 */
	protected boolean isShow;
	private ShareLocationHelp shareLocationHelp1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The loader is created before anything can request data, since searchLineRTBus and
		// searchRouteCondition use it without a null check.
		mAsyncRTbusLoad = new AsyncRTBusLoader(baseApplication, this);
		waitStationLable = getString(R.string.route_set_current_wait_station);
		firstRTBusLable = getString(R.string.bus_stationstate_first_rtbus_lable);
		// The running time label stays empty while the other labels are read once from string
		// resources.
		runTimeLable = "";
		priceLable = getString(R.string.bus_stationstate_price_lable);
		remarkLable = getString(R.string.bus_stationstate_remark_lable);
		
		// Boarding support is read at creation and again in onResume, so a change made in another
		// screen is picked up on return.
		isOpenCity = BusUtil.isCurrCityOpenUpCar(baseApplication);
		
	}
	
	@Override
	protected void onDestroy() {
		// All releases sit in one try block, so an exception in one step skips the releases after
		// it; each step checks for null so a second call does nothing.
		super.onDestroy();
		
		try{
			refreshRTBusAnimation = null;
			
			if(mapStationAdapter != null){
				mapStationAdapter.destroy();
				mapStationAdapter = null;
			}
			currCKRoute = null;

			// The list is final, so it is emptied rather than dropped.
			if(lineStationList != null){
				lineStationList.clear();
			}
			
			if(mAsyncRTbusLoad != null){
				mAsyncRTbusLoad.release();
				mAsyncRTbusLoad = null;
			}
			
			if(searchLineRTBusloadingDialog != null){
				searchLineRTBusloadingDialog.destroy();
				searchLineRTBusloadingDialog = null;
			}
			
			if(searchLineStationLoadingDialog != null){
				searchLineStationLoadingDialog.destroy();
				searchLineStationLoadingDialog = null;
			}
			
			if(locationHelp != null){
				locationHelp.onDestory();
				locationHelp = null;
			}
			
			currGuideCode = null;
			
			// The up/down helper is only dropped; a later getUserUpDownHelp call would build a new
			// one.
			if(userUpDownHelp != null){
				userUpDownHelp = null;
			}
			
			if(buttomHelp != null){
				buttomHelp.onDestroy();
				buttomHelp = null;
			}
			
			if(rtBusHelp != null){
				rtBusHelp.clean();
				rtBusHelp = null;
			}
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// Only the bottom panel needs to react to pausing; the refresh loops keep their state
		// until onRestart restarts them.
		if(buttomHelp != null){
			buttomHelp.onPause();
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning to the screen restarts both loops with the same arguments a first station load
		// uses when no saved station was found.
		startRefreshLineBusThread(true, 0);
		startRefreshRoadConditionThread();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		try{
			// Guarded so a failure while reading the city status cannot break resuming the
			// activity.
			isOpenCity = BusUtil.isCurrCityOpenUpCar(baseApplication);
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
	}
	
	protected void backOnClick(){
		LogUtil.logErrorSimple(TAG, "======== backOnClick............ ");
		try{
			// isDestroy is set before stopping, so any callback that still arrives is dropped
			// instead of updating a closing screen.
			isDestroy = true;
			stopRefreshLineBusThread();
			stopRefreshRoadConditionThread();
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
		// Clears the app-wide route list that changeLineDirection swaps, so the next screen does
		// not reuse this screen's directions.
		baseApplication.routeDetailList = null;
		if (fromType == 1) {
			this.setResult(RESULT_OK);
		}else if(fromType == 2){
			this.setResult(RESULT_OK);
		}
		finish();
	}
	
	protected void loadShareDynamic(){
		
	}
	
	/**
	 * Returns -1 when currCKRoute has no real-time service; otherwise the interval cached for the
	 * user (empty id when nobody is signed in). Example: distance 0.5 gives 10, while 2 or -1 keep
	 * the cached value.
	 */
	final int getRTBusRefreshTime(double distance){
		int rt = -1;
		if(!isOpenRTBus(currCKRoute)){
			return rt;
		}
		String userId = "";
		if(baseApplication.getUser() != null){
			userId = baseApplication.getUserInfo().getUserId();
		}
		rt = DataCacheUtil.getRtBusRefreshTime(baseApplication, userId);
		// refresh faster when the bus is within half a station
		if(distance < 0){
		}else{
			if(distance <= 0.5){
				rt = 10;
			}
		}
		
		return rt;
	}
	
	/**
	 * Stations between a bus and the waiting station, with half a station taken off when the bus
	 * is in state 2; a 0 sequence or a bus that has passed gives -1. Example: bus at 5 in state 2,
	 * waiting at 8, gives 3 - 0.5 = 2.5; bus at 8 in state 2 gives -0.5, stored as -1.
	 */
	private double getSurplusStationCount(int stationSeq, int currStationSeq, int stationstate){
		double dis = -1;
		if(stationSeq == 0 || currStationSeq == 0){
			return dis;
		}
		
		dis = currStationSeq - stationSeq;
		if(dis >= 0 && stationstate == 2){
			dis = dis - 0.5;
		}
		if(dis < 0){
			dis = -1;
		}
		
		return dis;
	}
	
	/**
	 * Maps the id of each bus standing at the waiting station (same sequence, state other than 2)
	 * to the current time; buses with a blank id are skipped and a repeated id keeps its last
	 * entry.
	 */
	private Map<String, Long> getCurrStationBus(List<RTBusBaseInfo> busList, RouteDetail currCKRoute){
		Map<String, Long> busMap = new HashMap<String, Long>();
		if(!CollectionUtils.isEmpty(busList)){
			int currSeq = currCKRoute.getCurrStation().getSeq();
			for (RTBusBaseInfo bus : busList) {
				if(StringUtils.isBlank(bus.getBusId())){
					continue;
				}
				int state = bus.getStationstate();
				if(bus.getStationSeq() == currSeq && state != 2){
					busMap.put(bus.getBusId(), System.currentTimeMillis());
				}
			}
		}
		
		return busMap;
	}
	
	/**
	 * Tracks how long buses stand at the waiting station in currCacheStationMap (bus id to first
	 * time seen there) and marks a bus that stands longer than
	 * ConfigCons.CAR_ARRIVE_STATION_STOP_TIME as departed. It returns a copy of busInfoList with
	 * the buses changed in place.
	 */
	private  List<RTBusBaseInfo> getBusList_30out(Map<String, Long> tempCurrCacheStationMap,List<RTBusBaseInfo> busInfoList, int currentSeq){
		int normalBusCount = 0;
		int outOfBusCount = 0;
		List<RTBusBaseInfo> rtList = new ArrayList<RTBusBaseInfo>();
		// No buses at all: the dwell cache is emptied and an empty list returned.
		if(CollectionUtils.isEmpty(busInfoList)){
			currCacheStationMap.clear();
		}else{
			if(!CollectionUtils.isEmpty(tempCurrCacheStationMap)){
				// First time buses stand at the station: their times are recorded and no bus can
				// be overdue yet, so no state changes this round.
				if(CollectionUtils.isEmpty(currCacheStationMap)){
					currCacheStationMap.putAll(tempCurrCacheStationMap);
				}else{
					List<String> delCacheBusKeyList = new ArrayList<String>();
					// Bus ids already cached keep their older time (and leave the new map), while
					// ids no longer at the station are removed, so a bus is timed from its first
					// sighting. Example: A cached at t0 and seen again keeps t0; B cached but gone
					// is dropped.
					for (String cacheKey : currCacheStationMap.keySet()) {
						if(tempCurrCacheStationMap.containsKey(cacheKey)){
							tempCurrCacheStationMap.remove(cacheKey);
							continue;
						}
						delCacheBusKeyList.add(cacheKey);
					}
					for (String delKey : delCacheBusKeyList) {
						currCacheStationMap.remove(delKey);
					}
					
					// buses standing at the station too long are treated as departed
					for (String key : currCacheStationMap.keySet()) {
						// Example: if A was first seen at t0 and now - t0 exceeds the stop time,
						// every entry for A gets state 2 and -1 stations, so the ordering ranks it
						// after the approaching buses.
						if((System.currentTimeMillis() - currCacheStationMap.get(key)) > ConfigCons.CAR_ARRIVE_STATION_STOP_TIME){
							for (RTBusBaseInfo bus : busInfoList) {
								if(key.equals(bus.getBusId())){
									bus.setStationstate(2);
									bus.setSurplusStationCount(-1);
								}
							}
						}
					}
					
					// Counts buses at the waiting station in two groups, departed (state 2) and
					// standing, after the overdue marking above.
					for (RTBusBaseInfo bus : busInfoList) {
						if(bus.getStationSeq() == currentSeq){
							if(bus.getStationstate() == 2){
								outOfBusCount ++;
							}else{
								normalBusCount ++;
							}
						}
					}
					
					// Each bus at the waiting station gets its group's size as its number.
					// Example: one departed and two standing buses give 1 for the first and 2 for
					// each of the others.
					for (RTBusBaseInfo bus : busInfoList) {
						if(bus.getStationSeq() == currentSeq){
							if(bus.getStationstate() == 2){
								bus.setBusNum(outOfBusCount);
							}else{
								bus.setBusNum(normalBusCount);
							}
						}
					}
					
					// Only ids not cached before are left in the new map, so adding them cannot
					// reset the time of a bus already being timed.
					currCacheStationMap.putAll(tempCurrCacheStationMap);
				}
			}else{
				// No bus stands at the waiting station, so every dwell timer is dropped.
				currCacheStationMap.clear();
			}
			
			rtList.addAll(busInfoList);
		}
		
		return rtList;
	}
	
	/**
	 * Gives each bus an order key and sorts the list with the element type's natural ordering.
	 * Keys: passed or departed buses 10000 + state + seq * 10, a bus standing at the station 0,
	 * others stations * 10. Example: 2.5 stations gives 25, 1 station 10, and a passed bus at seq
	 * 12 in state 2 gives 10122.
	 */
	private void orderRTBusResultList(List<RTBusBaseInfo> rTBusResultList){
		if(!CollectionUtils.isEmpty(rTBusResultList) ){
			for (RTBusBaseInfo rTBusBaseInfo : rTBusResultList) {
				double surplusStationCount = rTBusBaseInfo.getSurplusStationCount();
				int stationstate = rTBusBaseInfo.getStationstate();
				int stationSeq = rTBusBaseInfo.getStationSeq();
				if(surplusStationCount < 0){
					surplusStationCount = 10000 + stationstate + (stationSeq * 10);
				}else if(surplusStationCount == 0 && stationstate == 2){
					surplusStationCount = 10000 + stationstate + (stationSeq * 10);
				}else if(surplusStationCount == 0 && stationstate != 2){
					surplusStationCount = 0;
				}else{
					surplusStationCount = surplusStationCount * 10;
				}
				
				rTBusBaseInfo.setOrder((int) surplusStationCount);
			}
			Collections.sort(rTBusResultList);
		}
	}
	
	/**
	 * Rebuilds the buses already in the map adapter against a waiting station, for responses that
	 * bring no bus list; sequence 0 means currCKRoute's waiting station. Returns null when there
	 * are no buses or no station, and on any exception.
	 */
	private List<RTBusBaseInfo> getBfRTBusResultList(int currStationSeq){
		try{
			List<RTBusBaseInfo> list = mapStationAdapter.getBusInfos();
			if(CollectionUtils.isEmpty(list)){
				return null;
			}
			if(currStationSeq == 0){
				BaseStation currWaitStation = currCKRoute.getCurrStation();
				if(currWaitStation == null){
					return null;
				}
				currStationSeq = currWaitStation.getSeq();
			}
			List<RTBusBaseInfo> bfList = new ArrayList<RTBusBaseInfo>();
			for (RTBusBaseInfo rtBusBaseInfo : list) {
				rtBusBaseInfo.setCurrStationSeq(currStationSeq);
				double dis = getSurplusStationCount(rtBusBaseInfo.getStationSeq(), rtBusBaseInfo.getCurrStationSeq(), rtBusBaseInfo.getStationstate());
				rtBusBaseInfo.setSurplusStationCount(dis);
				
				// The wait value is the station count times a random factor from
				// StringUtils.randomInt(90, 120). Example: 2.5 stations and a factor of 100 give
				// 250; a passed bus (-1) gives a negative value.
				rtBusBaseInfo.setWaittime((int) (dis * StringUtils.randomInt(90, 120)));
				bfList.add(rtBusBaseInfo);
			}
			orderRTBusResultList(bfList);
			
			return bfList;
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
		return null;
	}
	
	/**
	 * Applies one real-time bus response: drops it when the screen is closing, inputs are missing,
	 * a newer request was issued or refresh is stopped, then either shows the not-running message
	 * or merges, orders and draws the buses and updates the badge, the boarding button and the
	 * map.
	 */
	final void searchRTBusListBack(int invokeNum, RouteDetail invokeRequest, Integer requestFrom, RouteDetail routeResult){
		try{
			if(isDestroy){
				return;
			}
			if(invokeRequest == null || requestFrom == null || routeResult == null){
				return;
			}
			// startSearchLineRTBus raises rtbusLoadIndex for every request, so a slower, older
			// response cannot overwrite a newer one.
			if(invokeNum != this.rtbusLoadIndex){
				return;
			}
			stopRTBusLoadingAnimation();
			showHideSerachLineRTBusDialog(false);
			// The spinner and dialog are closed before this check so they do not stay on screen
			// when refresh was stopped while the request ran.
			if(!isRefreshLineBus){
				return;
			}
			setRouteLoadExplain(invokeRequest.getRouteAdvert());
			// Sent with later requests through startSearchLineRTBus, marking that a real-time
			// response has been handled.
			isLoadExplain = 2;
			if(routeResult.getTaskFlag() == 1){
				if(buttomHelp != null && buttomHelp.discussHelp != null && buttomHelp.discussHelp.evaluateListHelp != null){
					buttomHelp.discussHelp.evaluateListHelp.resetOrderList();
				}
			}
			helpTxt.setVisibility(View.GONE);
			
			// Run status 2 stops the refresh loop, clears the buses in both adapters and replaces
			// the status area with the route's run message.
			if(routeResult.getRunStatus() == 2){
				if(refreshLineBusThread != null)
				{
					refreshLineBusThread.stopRefresh();
				}
				
				BaseStation currentCheckStation = invokeRequest.getCurrStation();
				int firstVisible = stationiHListView.getFirstVisiblePosition();
				int visibleCount = stationiHListView.getChildCount();
				if(currentCheckStation == null)
				{
					currentCheckStation = currCKRoute.getCurrStation();
				}
				
				if(currentCheckStation != null)
				{
					mapStationAdapter.refreshStations(currCKRoute.getCurrStation().getSeq(), firstVisible, visibleCount);
				}
				
				mapStationAdapter.setBusInfos((List<RTBusBaseInfo> )null);
				if(stationProtaitAdapter != null)
				{
					if(currentCheckStation != null)
					{
						stationProtaitAdapter.setCurrentSeq(currentCheckStation.getSeq());
					}
					stationProtaitAdapter.resetBusInfos(null);
				}
				
				if(mapStationAdapter != null){
					mapStationAdapter.setBusInfos((List<RTBusBaseInfo> )null);
					mapStationAdapter.notifyDataSetChanged();
				}
				
				firstBusSSCountLayout.setVisibility(View.GONE);
				firstBusSSCountNearCar.setVisibility(View.GONE);
				helpTxt.setVisibility(View.VISIBLE);
				upLayout.setVisibility(View.GONE);
				upTxt.setVisibility(View.GONE);
				
				rtbusInfoTxt.setVisibility(View.GONE);
				rtbusInfoTxtshilian.setVisibility(View.GONE);
				rtbusInfoTxt2.setVisibility(View.GONE);
				rtbusInfoRunMsg.setVisibility(View.VISIBLE);
				rtbusInfoRunMsg.setText(routeResult.getRunMsg());
				
				resetSetUpBtnStyle(invokeRequest);
				
			}else{
				if(refreshLineBusThread != null){
					// A request made with requestFrom other than 0 and judged outside running
					// hours without real-time data stops the loop; any other response keeps it
					// going.
					if(requestFrom != 0 && routeResult != null && getRTBusHelp().isNotRuningHourScopeANotRTBus(routeResult)){
						refreshLineBusThread.stopRefresh();
					}else{
						refreshLineBusThread.restartRefresh();
					}
				}
				
				LogUtil.logErrorSimple(TAG, "######## RTBusBack 查询实时公交返回  route is null : "+(routeResult == null)+"   "+requestFrom);
				int currStationSeq = 0;
				if(routeResult != null && routeResult.getCurrStation() != null){
					currStationSeq = routeResult.getCurrStation().getSeq();
				}else if(currCKRoute.getCurrStation() != null){
					currStationSeq = currCKRoute.getCurrStation().getSeq();
				}
				LogUtil.logErrorSimple(TAG, "currStationSeq = "+currStationSeq);
				List<RTBusBaseInfo> rTBusResultList = null;
				// Requests made with requestFrom 0, or responses without buses, fall back to the
				// buses already on screen, rebuilt for the current waiting station.
				if(requestFrom == 0 || routeResult == null){
					rTBusResultList = getBfRTBusResultList(currStationSeq);
				}else{
					rTBusResultList = (List<RTBusBaseInfo>) routeResult.getRealTimeBusList();
					if(CollectionUtils.isEmpty(rTBusResultList)){
						rTBusResultList = getBfRTBusResultList(currStationSeq);
					}
				}
				// Dwell tracking needs a known waiting station; the station the response reports
				// is used when present, otherwise currCKRoute's.
				if(currStationSeq > 0){
					RouteDetail seqRoute = routeResult.getCurrStation() != null ? routeResult : currCKRoute;
					Map<String, Long> tempCurrCacheStationMap = getCurrStationBus(getRTBusHelp().getValidRTBusList(rTBusResultList, currStationSeq), seqRoute);
					rTBusResultList = getBusList_30out(tempCurrCacheStationMap, rTBusResultList, currStationSeq);
				}
				
				if(!CollectionUtils.isEmpty(rTBusResultList)){
					for (RTBusBaseInfo rtBusBaseInfo : rTBusResultList) {
						// Each bus is stamped with the line and waiting station from the response,
						// which later share and notice text can read.
						rtBusBaseInfo.setLineName(routeResult.getName());
						rtBusBaseInfo.setLineCode(routeResult.getCode());
						rtBusBaseInfo.setGoBackType(routeResult.getGoBackType());
						if(routeResult.getCurrStation() != null){
							rtBusBaseInfo.setCurrStationSeq(routeResult.getCurrStation().getSeq());
							rtBusBaseInfo.setCurrStationCode(routeResult.getCurrStation().getCode());
							rtBusBaseInfo.setCurrStationName(routeResult.getCurrStation().getName());
						}
					}
				}
				// Order is applied before the list is stored and drawn, so the first valid bus
				// used for the badge is the nearest one.
				orderRTBusResultList(rTBusResultList);
				routeResult.setRealTimeBusList(rTBusResultList);
				resetDrawLineAllInfo(routeResult, rTBusResultList, true);
				// Only buses that count for the waiting station drive the badge: none gives the
				// help's not-valid status, a blank text type 0 and a text type 1 with the first
				// bus.
				List<RTBusBaseInfo> rListNew = getRTBusHelp().getValidRTBusList(rTBusResultList, currStationSeq);
				setCurrDis(rListNew, routeResult);
				if(CollectionUtils.isEmpty(rListNew)){
					setFirstRTBusMsg(getRTBusHelp().getNotValidRTBusStatus(routeResult), null, routeResult);
				}else{
					String firstRTBusInfo = getRTBusHelp().getFirstRTBusInfo4LineRTBusSearch(rListNew, routeResult, isRunningForeground(), true, isLastStation(mapStationAdapter, lineStationList));
					if(StringUtils.isBlank(firstRTBusInfo)){
						setFirstRTBusMsg(0, null, routeResult);
					}else{
						setFirstRTBusMsg(1, rListNew.get(0), routeResult);
					}
				}
				// The boarding button is checked against the new buses, which can alight the user
				// automatically.
				resetSetUpBtnStyle(invokeRequest);
				drawRouteLine();
			}
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * True when the saved line search history for the current city has an entry with the same
	 * route code, direction and station code, where two null station codes also match; any
	 * exception is logged and gives false.
	 */
	protected boolean checkCurrRouteIsCollect(LineSearchHis res){
		try{
			List<LineSearchHis> resList = DataCacheUtil.getLineSearchHis(baseApplication, baseApplication.currentCity.getCode(), TravelWay.BUS.getCode());
			if(CollectionUtils.isEmpty(resList)){
				return false;
			}
			for (LineSearchHis pmdRes : resList) {
				if(pmdRes.getRouteCode().longValue() == res.getRouteCode().longValue() && pmdRes.getGoBackType() == res.getGoBackType() && (pmdRes.getStationCode() == null ? res.getStationCode() == null : pmdRes.getStationCode().equals(res.getStationCode()))){
					return true;
				}
			}
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
		
		return false;
	}
	
	/**
	 * Same check for a route, except a history entry must carry a station code to match.
	 */
	public boolean checkCurrRouteIsCollect(RouteDetail route){
		try{
			if(CollectionUtils.isEmpty(route)){
				return false;
			}
			List<LineSearchHis> resList = DataCacheUtil.getLineSearchHis(baseApplication, baseApplication.currentCity.getCode(), TravelWay.BUS.getCode());
			if(CollectionUtils.isEmpty(resList)){
				return false;
			}
			for (LineSearchHis pmdRes : resList) {
				if(pmdRes.getRouteCode().equals(route.getCode()) && pmdRes.getGoBackType() == route.getGoBackType() && pmdRes.getStationCode() != null && pmdRes.getStationCode().equals(route.getStationCode())){
					return true;
				}
			}
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
		
		return false;
	}
	
	protected void saveOperateHis_StationList(RouteDetail currCKRoute, BaseStation currStation) {
		getOperateLogHelp().logRouteStation(currCKRoute, currStation);
	}
	
	/**
	 * Cached stations are used at once without a dialog; otherwise the dialog shows and a
	 * background task loads them, with RouteStationListListener passing the result on.
	 */
	protected void searchRouteStationList(RouteDetail route){
		try{
			List<BaseStation> cacheStationList = DataCacheUtil.getRouteStations(baseApplication, route);
			if(CollectionUtils.isEmpty(cacheStationList)){
				showHideSerachLineStationLoadingDialog(true);
				new LoadRouteBaseStationListTask(this, baseApplication, routeService, route, new RouteStationListListener(this, route)).executeOnExecutor(TaskExecutors.EXECUTOR);
			}else{
				searchRouteStationListBack(route, cacheStationList);
			}
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * Returns the saved history entry for this route, direction and station code, or null when
	 * there is none or any exception is logged.
	 */
	public LineSearchHis getCurrRouteCollectInfo(RouteDetail route){
		try{
			List<LineSearchHis> resList = DataCacheUtil.getLineSearchHis(baseApplication, baseApplication.currentCity.getCode(), TravelWay.BUS.getCode());
			if(CollectionUtils.isEmpty(resList)){
				return null;
			}
			for (LineSearchHis pmdRes : resList) {
				if(pmdRes.getRouteCode().longValue() == route.getCode().longValue() && pmdRes.getGoBackType() == route.getGoBackType() && pmdRes.getStationCode().longValue() == route.getStationCode()){
					return pmdRes;
				}
			}
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
		
		return null;
	}
	
	/**
	 * Sets currStaionIsCollect for the newly picked station: the matching saved entry is rewritten
	 * with the current station's code and sequence and looked up again.
	 */
	private void setStatonOnClickCollectStyle(){
		if(CollectionUtils.isEmpty(currCKRoute)){
			currStaionIsCollect = false;
		}else{
			LineSearchHis res = getCurrRouteCollectInfo(currCKRoute);
			if(CollectionUtils.isEmpty(res)){
				currStaionIsCollect = false;
			}else{
				if(!CollectionUtils.isEmpty(currCKRoute.getCurrStation())){
					res.setStationCode(currCKRoute.getCurrStation().getCode());
					res.setStationSeq(currCKRoute.getCurrStation().getSeq());
				}
				currStaionIsCollect = checkCurrRouteIsCollect(res);
			}
		}
	}
	public abstract void resetCollectImgStyle();
	public abstract void showBusDetailInfo(RouteDetail route);
	
	/**
	 * Fills the header for a route unless the screen is closing and resets the badge with type -1
	 * before any bus data arrives.
	 */
	public void setLineDetailInfo(RouteDetail route){
		if(route != null && !isDestroy){
			lineNameTxt.setText(CommonUtil.formatRoadName(route.getName()));
			lineNameTxt2.setText(CommonUtil.formatRoadName(route.getName()));
			desNameTxt.setText(route.getEndStation());
			
			showHideRefreshLayout(true, route);
			if(isOpenRTBus(route)){
				showHideRTBusLayout(true);
			}else{
				showHideRTBusLayout(false);
			}
			setFirstRTBusMsg(-1, null, null);
			
			String mid = "";
			// The first and last bus times are preferred; otherwise the free time text has each |
			// turned into a line break, and with neither the label keeps only its prefix.
			if(!StringUtils.isBlank(route.getStartTime())){
				mid = route.getStartTime()+" - "+(route.getEndTime() == null ? "" : route.getEndTime());
			}else if(!StringUtils.isBlank(route.getTime())){
				mid = CommonUtil.identity(route.getTime()).replaceAll("\\|", "\n");
			}else{
				LogUtil.logInfo(TAG, "时间Layout GONE");
			}
			
			if(!StringUtils.isBlank(route.getTimeExplain())){
				String timeExplain = route.getTimeExplain();
				timeExplainNameTxt.setVisibility(View.VISIBLE);
				timeExplainTxt.setVisibility(View.VISIBLE);
				timeExplainTxt.setText(timeExplain);
			}else{
				timeExplainNameTxt.setVisibility(View.GONE);
				timeExplainTxt.setVisibility(View.GONE);
			}
			
			String time = "首末班："+mid;
			timeLableTxt.setText(time);
			
				String priceFor = "";
				String fare = "";
				// A blank fare or one equal to "0" after trimming hides the price view.
				if(!StringUtils.isBlank(route.getFare()) && !"0".equals(route.getFare().trim())){
						fare = CommonUtil.identity(route.getFare());
				}
				
				priceFor = fare;
				
				if(StringUtils.isBlank(priceFor)){
					tvPrice.setVisibility(View.GONE);
				}else{
					tvPrice.setText(priceFor);
				}
			
			
			setUpBtnStyle(route);
		}
	}
	
	/**
	 * Sets currDis from the first valid bus against the route's waiting station: one station
	 * before it gives 0.5 in state 2 or 1 otherwise, standing at it gives 0, anything else -1.
	 * Example: waiting at 8, bus at 7 in state 2 gives 0.5. An empty list leaves the last value.
	 */
	public void setCurrDis(List<RTBusBaseInfo> rListNew, RouteDetail routeResult) {
		if(rListNew==null||rListNew.size()<=0){
			return;
		}
		int currentSeq = routeResult.getCurrStation().getSeq();
		RTBusBaseInfo rto =	rListNew.get(0);
		if(rto!=null){
			int stationstate = rto.getStationstate();
			int stationSeq = rto.getStationSeq();
			if((currentSeq - stationSeq) ==1){
				if((currentSeq - stationSeq) ==1){
					if(stationstate ==2){
						LogUtil.logInfo(TAG, "距候车站点还有0.5站,发送提醒通知");
						currDis=0.5;
					}else{
						LogUtil.logInfo(TAG, "距候车站点还有一站,发送提醒通知");
						currDis=1;
					}
				}
			}else if(stationSeq ==currentSeq&&stationstate !=2){
				currDis=0;
			}else{
				currDis=-1;
			}
			
		}
	}
	/**
	 * Distance in stations of the nearest valid bus as set by setCurrDis; -1 until a bus is near.
	 */
	double currDis = -1;
	/**
	 * Dwell timers of buses at the waiting station, by bus id; getBusList_30out maintains it and a
	 * station click with a new sequence clears it.
	 */
	Map<String, Long> currCacheStationMap = new HashMap<String, Long>();
	
	/**
	 * Sent with each real-time request: 0 at start, 1 once a station list is shown, 2 after the
	 * first real-time response.
	 */
	protected int isLoadExplain = 0;
	
	/**
	 * Shows the route advert from a response: text adverts in the info bar, image adverts through
	 * an async loader, other content types hide all three views. Nothing changes while the screen
	 * is closing.
	 */
	protected void setRouteLoadExplain(RouteAdvert advert){
		try{
			if(!isDestroy){
				if(advert == null){
					// Without a new advert, the last info advert becomes current again; with none
					// kept, every advert view is hidden.
					if(routeInfoAdvert != null){
						routeAdvert = routeInfoAdvert;
					}else{
						routeInfoLayout.setVisibility(View.GONE);
						routeAdvertPicLayout.setVisibility(View.GONE);
						namingAdvertImg.setVisibility(View.GONE);
						routeAdvert = null;
					}
				}else{
					if(advert.getDataType() == 1
							|| advert.getDataType() == 3
							|| advert.getDataType() == 4	){
						routeInfoAdvert = advert;
					}
					if(routeAdvert == null){
						routeAdvert = advert;
					}else{
						// An advert with the same id as the shown one returns early, so refreshes
						// do not reload its image or upload another impression.
						if(routeAdvert.getId().equals(advert.getId())){
							return;
						}
						routeAdvert = advert;
					}
					
					LogUtil.logErrorSimple(TAG,"imageId : "+advert.getImageId()+"         imageId2 : "+advert.getImageId2());
					
					if(advert.getContentType() == 1){
						if(!StringUtils.isBlank(advert.getContent())){
							routeInfoLayout.setVisibility(View.VISIBLE);
							routeAdvertPicLayout.setVisibility(View.GONE);
							namingAdvertImg.setVisibility(View.GONE);
							
							routeInfoTxt.setText(advert.getContent());
							
							routeInfoClose.setOnClickListener(new RouteInfoAdvertClickListener(this));
							
							// Text adverts of type 1 are not clickable; other types open through
							// AdvertClickListener.
							if(advert.getType() != 1){
								routeInfoTxt.setOnClickListener(new AdvertClickListener(this));
							}else{
								routeInfoTxt.setOnClickListener(null);
							}
							
							if(isFirstShowNamingAdvert && advert.getDataType() == 2){
								isFirstShowNamingAdvert = false;
								saveAdvertTime(0, 0, advert, 1);
							}
						}
					}else if(advert.getContentType() == 2){
						routeInfoLayout.setVisibility(View.GONE);
						routeAdvertPicLayout.setVisibility(View.GONE);
						namingAdvertImg.setVisibility(View.GONE);
						
						if(!StringUtils.isBlank(advert.getImageId())){
							// The image loads asynchronously and AdvertImageLoadListener receives
							// it, so the image view stays hidden until then.
							AsyncBigImageLoader imgLoader = new AsyncBigImageLoader(baseApplication);
							imgLoader.loadAsync(this, 0, advert.getImageId(), ResourceType.IMAGE_AD, SizeType.BIG, new AdvertImageLoadListener(this));
							
							if(StringUtils.isBlank(advert.getUrl())){
								namingAdvertImg.setOnClickListener(null);
							}else{
								namingAdvertImg.setOnClickListener(new AdvertDirectClickListener(this));
							}
							
							if(isFirstShowNamingAdvert && advert.getDataType() == 2){
								isFirstShowNamingAdvert = false;
								saveAdvertTime(0, 0, advert, 1);
							}
						}
					}else{
						routeInfoLayout.setVisibility(View.GONE);
						routeAdvertPicLayout.setVisibility(View.GONE);
						namingAdvertImg.setVisibility(View.GONE);
					}
				}
			}
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
		
	}
	
	
	/**
	 * Uploads one advert event on the shared executor: click and close are passed through, the
	 * route and direction are added when known, and a click tag is set only for clicks, 1 for text
	 * adverts or by showWay for images (1 top, 2 bus). A null advert sends nothing.
	 */
	public void saveAdvertTime(int click,int close,RouteAdvert advert,int showWay){
		if(advert != null){
			Advert vtv = new Advert();
			vtv.setType(3);
			vtv.setId(advert.getId());
			vtv.setShowType(1);
			vtv.setContentType(advert.getContentType());
			vtv.setShowStatus(1);
			
			vtv.setClick(click);
			if(currCKRoute != null){
				vtv.setRouteCode(currCKRoute.getCode());
				vtv.setGoBackType(currCKRoute.getGoBackType());
			}
			
			if(click == 1){
				if(advert.getContentType() == 1){
					vtv.setClickTag(1);
				}else{
					if(showWay == 1){
						vtv.setClickTag(RouteType.ROUTE_TOP.getValue());
					}else if(showWay == 2){
						vtv.setClickTag(RouteType.ROUTE_BUS.getValue());
					}
				}
			}
			
			vtv.setClose(close);
			AdvertUploadTask task = new AdvertUploadTask(this, baseApplication, 0l, vtv);
			task.executeOnExecutor(TaskExecutors.EXECUTOR);
		}
	}
	
	final void startAnnouncementRouteActivity(RouteAdvert advert){
		
		// Data type 3 opens the announcement detail and 4 the community post detail; other types
		// and adverts without an id do nothing.
		if(advert != null && advert.getId() != null){
			if(advert.getDataType() == 3){
				LogUtil.logErrorSimple(TAG, "====================  接收到线路底部公告2    id ="+advert.getId());
				Intent announcementIntent = new Intent(this, AnnouncementDetailActivity.class);
				announcementIntent.putExtra("fromCode", 1);
				announcementIntent.putExtra("annId", advert.getId());
				startActivity(announcementIntent);
			}else if(advert.getDataType() == 4){
				Intent communityTopicDetailIntent = new Intent(this, CommunityTopicPostDetailActivity.class);
				communityTopicDetailIntent.putExtra("postId", advert.getId());
				communityTopicDetailIntent.putExtra("FROM_CODE", 3);
				startActivity(communityTopicDetailIntent);
			}
		}
	}
	
	final void startAdvertActivity(RouteAdvert advertInfo){
		// Adverts without a URL do not open the advert page.
		if(advertInfo != null && !StringUtils.isBlank(advertInfo.getUrl())){
			Intent intent = new Intent(this, AdvertShowActivity.class);
			intent.putExtra("fromType", 2);
			intent.putExtra("web", advertInfo.getUrl());
			intent.putExtra("webTitle", advertInfo.getWebTitle());
			intent.putExtra("dataType", advertInfo.getDataType());
			intent.putExtra("id", advertInfo.getId());
			startActivity(intent);
		}
	}
	/**
	 * Labels read from resources in onCreate.
	 */
	protected String waitStationLable;
	protected String firstRTBusLable;
	protected String runTimeLable;
	protected String priceLable;
	protected String remarkLable;
	
	/**
	 * Shows the first real-time bus state; type selects which hint and detail message are displayed.
	 */
	private void setFirstRTBusMsg(int type, RTBusBaseInfo rto, RouteDetail route1){
		try{
			String rtbusInfo = "";
			String rtbusInfoShilian = "";
			// -100 marks "no station count", which sends the badge to its last branch where the
			// type alone picks the background.
			double surplusCount = -100;
			
			if(type == 1){
				if(rto != null){
					surplusCount = rto.getSurplusStationCount();
					// A negative count means the bus has passed or left; the count is forced to -1
					// so the badge turns gray.
					if(surplusCount < 0){
						surplusCount = -1;
						rtbusInfo = getRTBusHelp().getRTBusLoadHintMsg(5);
						rtbusInfoShilian = getRTBusHelp().getRTBusLoadDetailMsg(5);
					}else if(surplusCount == 0){
						rtbusInfo = getRTBusHelp().getRTBusLoadHintMsg(10);
						rtbusInfoShilian = getRTBusHelp().getRTBusLoadDetailMsg(10, isLastStation(mapStationAdapter, lineStationList));
					}else{
						// More than 0 stations: the detail line is built as HTML from the
						// formatted wait and distance, whichever are present, and is empty when
						// both are blank.
						rtbusInfo = getRTBusHelp().getSurplusStationView(surplusCount);
						String waitTime = DateUtil.formatDuration(rto.getWaittime());
						String distanceText = DateUtil.formatDistance(rto.getDistance());
						
						if(!StringUtils.isBlank(waitTime)){
							if(StringUtils.isBlank(distanceText)){
								rtbusInfoShilian = "<font color='#000000'>约【</font><font color='#1F9855'>" + waitTime+ "</font><font color='#000000'>】到达</font>";
							}else{
								rtbusInfoShilian = "<font color='#000000'>约【</font><font color='#1F9855'>" + distanceText + ", " + waitTime+ "</font><font color='#000000'>】到达</font>";
							}
						}else if(!StringUtils.isBlank(distanceText)){
							rtbusInfoShilian = "<font color='#000000'>约【</font><font color='#1F9855'>" + distanceText+ "</font><font color='#000000'>】到达</font>";
						}else{
							rtbusInfoShilian = "";
						}
						
						// Within one station, the user not on that bus and the waiting station not
						// the last one, a get-ready line is appended, after a comma when text is
						// already there.
						if(surplusCount <= 1 && !isLastStation(mapStationAdapter, lineStationList) && !getRTBusHelp().isCurrUpBus(currCKRoute, rto.getBusId())){
							if(!StringUtils.isBlank(rtbusInfoShilian)) rtbusInfoShilian += ",";
							rtbusInfoShilian += "<font color='#000000'>请做好上车准备</font>";
						}
					}
				}else{
					// No bus object: the route's next title and content, when both exist, replace
					// the generic message.
					rtbusInfoShilian = getRTBusHelp().getRTBusLoadDetailMsg(6);
					if(route1 != null && !StringUtils.isBlank(route1.getNextContent()) && !StringUtils.isBlank(route1.getNextTitle())){
						String title = route1.getNextTitle();
						String content = route1.getNextContent();
						// The split into two lines uses substring(0, 2) and substring(2, 4), so it
						// needs at least four characters; a shorter title throws, and the catch
						// abandons the whole update.
						if(title.length() > 4){
							title = title.substring(0, 4);
						}
						rtbusInfo = title.substring(0, 2)+"\n"+title.substring(2, 4);
						rtbusInfoShilian = MessageFormat.format(getString(R.string.init2_checkversion_msg), content);
						surplusCount = -100;
					}
					
				}
			}else if(type == 2 || type == 4 || type == 9){
				rtbusInfo = getRTBusHelp().getRTBusLoadHintMsg(type);
				rtbusInfoShilian = getRTBusHelp().getRTBusLoadDetailMsg(type);
				surplusCount = -100;
			}else if(type == 3 || type == 5 || type == 6){
				// near the first stations an out-of-station or no-bus state is shown as state 11
				if((type == 3 && previousCKSeq < 3) || (type == 6 && previousCKSeq < 3)){
					type = 11;
				}
				// Type 11 sets the count to -1 so the badge turns gray; types 3, 5 and 6 otherwise
				// keep -100.
				rtbusInfo = getRTBusHelp().getRTBusLoadHintMsg(type);
				rtbusInfoShilian = getRTBusHelp().getRTBusLoadDetailMsg(type);
				if(type == 11){
					surplusCount = -1;
				}
				if(route1 != null && !StringUtils.isBlank(route1.getNextContent()) && !StringUtils.isBlank(route1.getNextTitle())){
					String title = route1.getNextTitle();
					String content = route1.getNextContent();
					if(title.length() > 4){
						title = title.substring(0, 4);
					}
					rtbusInfo = title.substring(0, 2)+"\n"+title.substring(2, 4);
					rtbusInfoShilian = MessageFormat.format(getString(R.string.init2_checkversion_msg), content);
				}
			}else if(type == -1){
				rtbusInfo = getRTBusHelp().getRTBusLoadHintMsg(2);
				rtbusInfoShilian = getRTBusHelp().getRTBusLoadDetailMsg(2);
				surplusCount = -100;
			}else{
				rtbusInfoShilian = getRTBusHelp().getRTBusLoadDetailMsg(6);
				rtbusInfo = "";
				type = 6;
				surplusCount = -100;
			}
			
			// Badge choice by count: -1 gray full text, 0 green full text, above 0 up to 1 green
			// count plus a unit, above 1 default count plus a unit. Example: 0.5 gives a green
			// count.
			if(surplusCount == -1){
				firstBusSSCountLayout.setBackgroundResource(R.drawable.default_posioan_gua_gray_bg);
				firstBusSSCountAllTxt.setVisibility(View.VISIBLE);
				firstBusSSCountTxt.setVisibility(View.GONE);
				firstBusSSCountSTTxt.setVisibility(View.GONE);
				firstBusSSCountAllTxt.setText(rtbusInfo);
			}else if(surplusCount == 0){
				firstBusSSCountLayout.setBackgroundResource(R.drawable.default_posioan_gua_green_bg);
				firstBusSSCountAllTxt.setVisibility(View.VISIBLE);
				firstBusSSCountTxt.setVisibility(View.GONE);
				firstBusSSCountSTTxt.setVisibility(View.GONE);
				firstBusSSCountAllTxt.setText(rtbusInfo);
			}else if(surplusCount > 0 && surplusCount <= 1){
				firstBusSSCountLayout.setBackgroundResource(R.drawable.default_posioan_gua_green_bg);
				firstBusSSCountAllTxt.setVisibility(View.GONE);
				firstBusSSCountTxt.setVisibility(View.VISIBLE);
				firstBusSSCountSTTxt.setVisibility(View.VISIBLE);
				firstBusSSCountTxt.setText(rtbusInfo);
				firstBusSSCountSTTxt.setText("站");
			}else if(surplusCount > 1){
				firstBusSSCountLayout.setBackgroundResource(R.drawable.default_posioan_gua_bg);
				firstBusSSCountAllTxt.setVisibility(View.GONE);
				firstBusSSCountTxt.setVisibility(View.VISIBLE);
				firstBusSSCountSTTxt.setVisibility(View.VISIBLE);
				firstBusSSCountTxt.setText(rtbusInfo);
				firstBusSSCountSTTxt.setText("站");
			}else{
				if(StringUtils.isBlank(rtbusInfo)){
					rtbusInfo = getRTBusHelp().getRTBusLoadHintMsg(6);
					type = 6;
				}
				if(type == 3 || type == 4 || type == 5 || type == 6 || type == 9){
					firstBusSSCountLayout.setBackgroundResource(R.drawable.default_posioan_gua_gray_bg);
				}else{
					firstBusSSCountLayout.setBackgroundResource(R.drawable.default_posioan_gua_bg);
				}
				firstBusSSCountAllTxt.setVisibility(View.VISIBLE);
				firstBusSSCountTxt.setVisibility(View.GONE);
				firstBusSSCountSTTxt.setVisibility(View.GONE);
				
				firstBusSSCountAllTxt.setText(rtbusInfo);
			}
			
			// A blank detail line keeps the badge and clears the text; otherwise the text is
			// matched against three fixed phrases, which pick which view shows it, whether the
			// area is clickable and which guide hint is offered.
			if(StringUtils.isBlank(rtbusInfoShilian)){
				firstBusSSCountLayout.setVisibility(View.VISIBLE);
				firstBusSSCountNearCar.setVisibility(View.VISIBLE);
				
				rtbusInfoTxt.setText("");
				upLayout.setVisibility(View.GONE);
				upTxt.setVisibility(View.GONE);
			}else{
				if(rtbusInfoShilian.contains("该线路暂未开通车辆位置查询")){
					firstBusSSCountLayout.setVisibility(View.GONE);
					firstBusSSCountNearCar.setVisibility(View.GONE);
					
					rtBusInfoLayout.setClickable(true);
					
					rtbusInfoTxt.setVisibility(View.GONE);
					rtbusInfoTxtshilian.setVisibility(View.GONE);
					rtbusInfoRunMsg.setVisibility(View.GONE);
					
					rtbusInfoTxt2.setVisibility(View.VISIBLE);
					rtbusInfoTxt2.setText(Html.fromHtml(rtbusInfoShilian));
					isNoOpen = true;
					showGuideHintLayout(UiEvent.ROUTE_DETAIL_NO_OPEN);
				}else if(rtbusInfoShilian.contains("暂未接收到车辆信号")){
					firstBusSSCountLayout.setVisibility(View.VISIBLE);
					firstBusSSCountNearCar.setVisibility(View.VISIBLE);
					
					rtBusInfoLayout.setClickable(true);
					
					rtbusInfoTxt.setVisibility(View.GONE);
					rtbusInfoTxt2.setVisibility(View.GONE);
					rtbusInfoRunMsg.setVisibility(View.GONE);
					
					rtbusInfoTxtshilian.setVisibility(View.VISIBLE);
					rtbusInfoTxtshilian.setText(Html.fromHtml(rtbusInfoShilian));
					
					isShilian = true;
					showGuideHintLayout(UiEvent.ROUTE_DETAIL_SHILIAN);
				}else if(rtbusInfoShilian.contains("不在服务时间内")){
					firstBusSSCountLayout.setVisibility(View.GONE);
					firstBusSSCountNearCar.setVisibility(View.GONE);
					rtBusInfoLayout.setClickable(false);
					
					rtbusInfoTxt.setVisibility(View.GONE);
					rtbusInfoTxt2.setVisibility(View.GONE);
					rtbusInfoRunMsg.setVisibility(View.VISIBLE);
					rtbusInfoTxtshilian.setVisibility(View.GONE);
					rtbusInfoRunMsg.setText(Html.fromHtml(rtbusInfoShilian));
				}else{
					firstBusSSCountLayout.setVisibility(View.VISIBLE);
					firstBusSSCountNearCar.setVisibility(View.VISIBLE);
					rtBusInfoLayout.setClickable(false);
					
					rtbusInfoTxt.setVisibility(View.VISIBLE);
					rtbusInfoTxt2.setVisibility(View.GONE);
					rtbusInfoRunMsg.setVisibility(View.GONE);
					rtbusInfoTxtshilian.setVisibility(View.GONE);
					rtbusInfoTxt.setText(Html.fromHtml(rtbusInfoShilian));
				}
			}
			// For types that can be followed by boarding, the boarding button is shown and the
			// boarded or boarding guide is offered by upCarState.
			if(type == 1 || type == 3|| type == 5|| type == 6|| type == 9|| type == 11){
				if(isOpenCity && upCarState == 1) {
					showGuideHintLayout(UiEvent.BUS_DETAIL_JINRU);
				}else{
					showGuideHintLayout(UiEvent.UP_BUS);
				}
				upLayout.setVisibility(View.VISIBLE);
				upTxt.setVisibility(View.VISIBLE);
			}
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
		
	}
	
	
	/**
	 * Puts a route's waiting station and buses into both adapters; with isFirst false the badge is
	 * first reset and the route must ask for a station refresh. currCKRoute takes the route only
	 * when still null, and a route without a waiting station changes nothing.
	 */
	protected void resetDrawLineAllInfo(RouteDetail route, List<RTBusBaseInfo> busList, boolean isFirst){
		try{
			if(!isFirst){
				setFirstRTBusMsg(0, null, null);
			}
			if(route == null || (!isFirst && !route.isRefreshCurrStation())){
				return;
			}
			if(currCKRoute == null){
				currCKRoute = route;
			}
			BaseStation currWaitStation = route.getCurrStation();
			if(currWaitStation == null){
				return ;
			}
			currCKRoute.setCurrStation(currWaitStation);
			
			// The visible window of the horizontal list is passed along so the adapter can update
			// around what is on screen.
			int firstVisible = stationiHListView.getFirstVisiblePosition();
			int visibleCount = stationiHListView.getChildCount();
			
			mapStationAdapter.refreshStations(currWaitStation.getSeq(), firstVisible, visibleCount);
			mapStationAdapter.setBusInfos(busList);
			
			if(stationProtaitAdapter != null){
				stationProtaitAdapter.setCurrentSeq(currWaitStation.getSeq());
				stationProtaitAdapter.resetBusInfos(busList);
			}
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * Raised once per real-time request; searchRTBusListBack applies only the response with the
	 * current value.
	 */
	private int rtbusLoadIndex = 0;
	final void searchLineRTBus(RouteDetail route, boolean refreshCurrStation, int requestFrom){
		try{
			// A null route closes the dialog and stops the bus loop, ending refresh for a screen
			// without a route.
			if(route == null){
				showHideSerachLineRTBusDialog(false);
				stopRefreshLineBusThread();
				return;
			}
			LogUtil.logInfo(TAG, "############## 加载线路实时公交" + " "+" ISOpen : "+route.getIsOpen()+"   "+refreshCurrStation+"  "+requestFrom);
			// Routes without real-time service are still requested, with requestFrom 1;
			// startSearchLineRTBus then sets the refresh flag again from the boarding state.
			if(isOpenRTBus(route)){
				route.setRefreshCurrStation(refreshCurrStation);
				startSearchLineRTBus(route, requestFrom);
			}else{
				route.setRefreshCurrStation(refreshCurrStation);
				startSearchLineRTBus(route, 1);
			}
		}catch(Exception e){
			LogUtil.logInfoWithThrowable(TAG, "", e);
		}
	}
	
	private void startSearchLineRTBus(RouteDetail route, int requestFrom){
		try{
			// A search started while the status text is still empty shows the type 2 message in
			// the meantime.
			if(busLineNearbyLayout.getVisibility() == View.VISIBLE && StringUtils.isBlank(rtbusInfoTxt.getText().toString())){
				setFirstRTBusMsg(2, null, null);
			}
			// The user's station is re-located only while boarded and not after a manual station
			// pick.
			if(isUp() && isAutoRefresh){
				route.setRefreshCurrStation(true);
			}else{
				route.setRefreshCurrStation(false);
			}
			// The newest discussion order id goes with the request, so the response can include
			// only newer items.
			if(buttomHelp != null && buttomHelp.discussHelp != null && buttomHelp.discussHelp.evaluateListHelp != null){
				route.setMaxTaskOrderId(buttomHelp.discussHelp.evaluateListHelp.getMaxOrderId());
			}
			// The number is captured before the asynchronous call so the callback can be compared
			// with rtbusLoadIndex when it returns.
			this.rtbusLoadIndex ++;
			int invokeNum = this.rtbusLoadIndex;
			startRTBusLoadingAmimation();
			route.setIsLoadExplain(isLoadExplain);
			// With a station refresh the location is fetched first and RtBusLoadResultListener
			// continues the request; otherwise the loader is called directly.
			if(route.isRefreshCurrStation() && locationHelp != null){
				locationHelp.location(ActionType.ROUTE_SET_MAP, invokeNum, ConfigCons.ROUTESET_LOCATION_TIME, true, "", true, new RtBusLoadResultListener(this, requestFrom, route, invokeNum));
			}else{
				mAsyncRTbusLoad.fetchDetailList(0, 0, requestFrom, route, routeService, new RtBusDetailCallback(this, invokeNum, route));
			}
		}catch(Exception e){
			LogUtil.logInfoWithThrowable(TAG, "", e);
		}
	}
	
	/**
	 * Handles a loaded station list: shows warnings in online mode, stores the stations, chooses
	 * the waiting station, updates both adapters, the map and the discussion panel, and restarts
	 * the refresh loops that match the route's service and hours.
	 */
	final void searchRouteStationListBack(RouteDetail route, List<BaseStation> stations){
		try{
			if(isDestroy){
				return;
			}
			showHideSerachLineStationLoadingDialog(false);
			// Warnings are shown only in online mode: null means nothing came back, an empty list
			// means the route has no station data.
			if(isOnlineSearch()){
				if(stations == null){
					tvLoadHint.setText("未获取到站点信息");
					showTopToast(getString(R.string.no_network_warn));
				}else if(stations.size() == 0){
					showTopToast(getString(R.string.no_route_station_info));
				}
			}
			LogUtil.logErrorSimple(TAG, "查询线路站点列表返回："+(stations == null ? 0 : stations.size()));
			// Cleared and refilled in place, so a null or empty result leaves the screen with no
			// stations.
			lineStationList.clear();
			if(!CollectionUtils.isEmpty(stations)){
				lineStationList.addAll(stations);
			}
			BaseStation currWaitStation = null;
			boolean findSaveCurrStation = false;
			if(!CollectionUtils.isEmpty(lineStationList)){
				LineSearchHis pmd = getCurrRouteCollectInfo(currCKRoute);
				// Waiting station by priority: the one-shot sequence, then the saved station when
				// not boarded, then the station nearest the user; the first station is used if
				// none matched.
				if(bfPageWaitStationSeq > 0){
					for (BaseStation cStationtmp : lineStationList) {
						if(cStationtmp.getSeq() == bfPageWaitStationSeq){
							currWaitStation = cStationtmp;
							break;
						}
					}
					bfPageWaitStationSeq = 0;
					if(currWaitStation != null){
						findSaveCurrStation = true;
					}
				}else if(pmd != null && pmd.getStationCode() != null && !isUp()){
					for (BaseStation cStationtmp : lineStationList) {
						if(pmd.getStationCode().equals(cStationtmp.getCode())){
							currWaitStation = cStationtmp;
							break;
						}
					}
					if(currWaitStation != null){
						findSaveCurrStation = true;
					}
				}else{
					if(baseApplication.userLocation != null){
						double currLng = baseApplication.userLocation.getCurrLng();
						double currLat = baseApplication.userLocation.getCurrLat();
						for (BaseStation busLineStation : lineStationList) {
							busLineStation.setDistance(LocationUtil.calculateDistance(currLng, currLat, busLineStation.getLongitude(), busLineStation.getLatitude()));
						}
						// nearest station with a positive distance
						double distance = 0;
						for (BaseStation busLineStation : lineStationList) {
							// The first station seeds the minimum and only smaller positive
							// distances replace it. Example: distances 300, 120, 0, 80 give 300,
							// then 120, skip 0, then 80, so the fourth station wins.
							if(distance == 0){
								distance = busLineStation.getDistance();
								currWaitStation = busLineStation;
							}else if(distance > busLineStation.getDistance() && busLineStation.getDistance() > 0){
								distance = busLineStation.getDistance();
								currWaitStation = busLineStation;
							}
						}
					}
				}
				if(currWaitStation == null){
					currWaitStation = lineStationList.get(0);
				}
				// The nearest station is worked out again on its own, whatever station was chosen,
				// and is given to the discussion panel as the user's place.
				BaseStation changeFlagStation = null;
				if(baseApplication.userLocation != null){
					double currLng = baseApplication.userLocation.getCurrLng();
					double currLat = baseApplication.userLocation.getCurrLat();
					for (BaseStation busLineStation : lineStationList) {
						busLineStation.setDistance(LocationUtil.calculateDistance(currLng, currLat, busLineStation.getLongitude(), busLineStation.getLatitude()));
					}
					double distance = 0;
					for (BaseStation busLineStation : lineStationList) {
						if(distance == 0){
							distance = busLineStation.getDistance();
							changeFlagStation = busLineStation;
						}else if(distance > busLineStation.getDistance() && busLineStation.getDistance() > 0){
							distance = busLineStation.getDistance();
							changeFlagStation = busLineStation;
						}
					}
				}
					if(isFirstSearch && buttomHelp != null){
						buttomHelp.discussOnClick();
			           }
				// Cleared after the first list, so a later reload or a direction change does not
				// open the panel again.
				isFirstSearch = false;
				// The route object becomes currCKRoute and carries the chosen station and its
				// code, which the collect lookup and later requests read.
				route.setCurrStation(currWaitStation);
				this.currCKRoute = route;
				this.currCKRoute.setCurrStation(currWaitStation);
				this.currCKRoute.setGoBackType(route.getGoBackType());
				this.currCKRoute.setStationCode(currWaitStation.getCode());
				
				if(buttomHelp != null){
					buttomHelp.showDiscussReport(route, changeFlagStation);
				}
				saveOperateHis_StationList(route, currWaitStation);
			}else{
				LogUtil.logErrorSimple(TAG, "查询站点列表返回  当前坐标为空，不设置当前站点 ");
			}
			
			// The map is redrawn on a new thread built from MapRefreshRunnable.
			new Thread(new MapRefreshRunnable(this)).start();
			
			// -1 marks a list without a waiting station and is also given to the map adapter.
			int previousSeq = 0;
			if(route.getCurrStation() == null){
				previousSeq = -1;
			}else{
				previousSeq = route.getCurrStation().getSeq();
			}
			this.previousCKSeq = previousSeq;
			
			if(mapStationAdapter != null){
				mapStationAdapter.setCurrentSeq(previousSeq);
				mapStationAdapter.setStations(lineStationList);
				
				List<StationNoticeDetail>_stationNoticeDetailList = null;
				_stationNoticeDetailList = getNoticeStationList();
				if(_stationNoticeDetailList != null){
					mapStationAdapter.setStationNotices(_stationNoticeDetailList);
				}
				mapStationAdapter.notifyDataSetChanged();
			}
			// The handler receives the sequence as the message code and uses it to scroll the
			// horizontal list to the station.
			if(previousSeq > 0){
				hListViewHandler.sendEmptyMessage(previousSeq);
			}
			
			
			showPortaitListView(route);
			
			// Both loops stop before deciding whether to restart, so a reload never leaves a loop
			// from the previous list running.
			stopRefreshLineBusThread();
			stopRefreshRoadConditionThread();
			if(!CollectionUtils.isEmpty(lineStationList)){
				isLoadExplain = 1;
				busLineNearbyLayout.setVisibility(View.VISIBLE);
				busLineLoad.setVisibility(View.GONE);
				if(isOpenRTBus(route)){
					// With real-time service, refresh starts only between the first bus and a stop
					// time derived from the last bus time; outside that window type 4 shows and no
					// bus loop starts.
					String startLoadTime = BusUtil.getStopLoadStartTime(route.getEndTime());
					if(DateUtil.isInTimeRange(route.getStartTime(), startLoadTime)){
						setFirstRTBusMsg(2, null, null);
						// A saved or chosen station found in the list turns off the station
						// refresh for this loop; otherwise it stays on.
						startRefreshLineBusThread(!findSaveCurrStation, 0);
					}else{
						setFirstRTBusMsg(4, null, null);
					}
				}else{
					// Routes without real-time service still start the bus loop, with the station
					// refresh on and 1 as its second argument.
					startRefreshLineBusThread(true, 1);
				}
				
				startRefreshRoadConditionThread();
				
			}
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
		
	}
	
	/**
	 * Receives station notices loaded by StationAlertLoadTask when the cache had none.
	 */
	com.bravavex.app.listener.ResultListener<List<StationNoticeDetail>> loadNoticeStationListBackListener = new StationNoticeListener(this);
	
	/**
	 * Handler given to the real-time bus loop; the road condition loop has the one below.
	 */
	public Handler refreshLineRTBusHandler = new RtBusRefreshHandler(this);
	
	/**
	 * Shows the countdown seconds in the refresh corner; zero or less clears it.
	 */
	final void setRTBusRefreshTimeVal(int seconds){
		if(seconds <= 0){
			refreshTimeTxt.setText("");
		}else{
			refreshTimeTxt.setText(""+seconds);
		}
	}
	
	public Handler refreshRoadConditionHandler = new RouteConditionHandler(this);
	
	final void searchRouteCondition(RouteDetail route){
		try{
			// isOpenRTRoadCondition returns true in this class, so any non-null route is requested
			// unless a subclass overrides it.
			if(route != null && isOpenRTRoadCondition(route)){
				mAsyncRTbusLoad.fetchDetail(0, 0, 0, route, routeService, new RouteDetailResultListener(this));
			}else{
				stopRefreshRoadConditionThread();
			}
		}catch(Exception e){
			LogUtil.logInfoWithThrowable(TAG, "", e);
		}
	}
	
	/**
	 * Road condition results go to the map adapter and the map helper, then the map is redrawn;
	 * responses after a stop, after closing, with requestFrom 0 or without a route are ignored.
	 */
	final void searchRouteConditionBack(Integer requestFrom, RouteDetail routeResult){
		try{
			if(isDestroy){
				return;
			}
			if(!isRefreshRoadCondition){
				return;
			}
			if(requestFrom == 0 || routeResult == null){
				return;
			}
			List rcList = routeResult.getRoadConditionList();
			mapStationAdapter.setRoadConditions(rcList);
			mapBaiDuHelp.resetRouteCondition(rcList);
			drawRouteLine();
		}catch(Exception e){
			LogUtil.logInfoWithThrowable(TAG, "", e);
		}
	}
	
	/**
	 * Every call starts a new thread with a new RedrawMapRunnable.
	 */
	protected void drawRouteLine(){
		new Thread(new RedrawMapRunnable(this)).start();
	}
	
	/**
	 * Clears the countdown and the flag before stopping, so a response already in flight is
	 * dropped by searchRTBusListBack.
	 */
	protected void stopRefreshLineBusThread(){
		LogUtil.logErrorSimple(TAG, "停止 加载实时公交线程 ......");
		setRTBusRefreshTimeVal(0);
		isRefreshLineBus = false;
		
		if(refreshLineBusThread != null){
			refreshLineBusThread.stopRefresh();
		}
	}
	
	protected void stopRefreshRoadConditionThread(){
		isRefreshRoadCondition = false;
		
		if(refreshRoadConditionThread != null){
			refreshRoadConditionThread.stopRefresh();
		}
	}
	
	/**
	 * Any running loop is stopped before a new thread is made, so only the newest one is kept in
	 * the field.
	 */
	protected void startRefreshLineBusThread(boolean refreshFlag, int showGif){
		stopRefreshLineBusThread();
		LogUtil.logErrorSimple(TAG, "启动 加载实时公交线程 .....");
		isRefreshLineBus = true;
		refreshLineBusThread = new RefreshLineRTBusThread(this, refreshFlag,showGif);
		refreshLineBusThread.start();
	}
	
	/**
	 * Same stop-then-start order for road conditions.
	 */
	protected void startRefreshRoadConditionThread(){
		stopRefreshRoadConditionThread();
		isRefreshRoadCondition = true;
		refreshRoadConditionThread = new RefreshRoadConditionThread(this);
		refreshRoadConditionThread.start();
	}
	
	private void showHideRTBusLayout(boolean show){
	}
	
	/**
	 * Real-time service counts as open when the help returns a positive value for the route.
	 */
	protected boolean isOpenRTBus(RouteDetail route){
		int res = getRTBusHelp().isOpenRouteRTBus(route);
		return res > 0;
	}
	protected boolean isOpenRTRoadCondition(RouteDetail route){
		return true;
	}
	
	/**
	 * Online mode depends on the city and traffic way, so it follows cityCode and trafficWay.
	 */
	protected boolean isOnlineSearch(){
		return DataCacheUtil.getRouteSearchMode(baseApplication, cityCode, trafficWay) == AppConfig.ROUTE_SEARCH_ONLINE;
	}
	
	private void startRTBusLoadingAmimation(){
		// The animation is restarted each time; without one both images hide and no progress
		// shows.
		if(refreshRTBusAnimation != null){
			refreshBtnImg.setVisibility(View.GONE);
			refreshLoadingImg.setVisibility(View.VISIBLE);
			if(refreshRTBusAnimation.isRunning()){
				refreshRTBusAnimation.stop();
			}
			refreshRTBusAnimation.start();
		}else{
			refreshBtnImg.setVisibility(View.GONE);
			refreshLoadingImg.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Always shows the refresh button again, even when the animation never ran.
	 */
	private void stopRTBusLoadingAnimation(){
		if(refreshRTBusAnimation != null && refreshRTBusAnimation.isRunning()){
			refreshRTBusAnimation.stop();
		}
		refreshLoadingImg.setVisibility(View.GONE);
		refreshBtnImg.setVisibility(View.VISIBLE);
	}
	
	/**
	 * A bus reported by the user is stamped with the current time, added to the map adapter, and
	 * the map is redrawn only if the map helper reports a change.
	 */
	public void addReportRTBusResult(RTBusBaseInfo rto){
		try{
			if(mapStationAdapter != null){
				rto.setCacheTime(System.currentTimeMillis());
				mapStationAdapter.reportBus(rto);
				boolean b = mapBaiDuHelp.resetRTConditionInfo(rto);
				if(b){
					drawRouteLine();
				}
			}
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * A user's road report becomes a bus record carrying the station and the condition, added to
	 * both lists and redrawn when the map helper accepts it.
	 */
	public void addReportRoadCondition(BaseStation station, int condition){
		if(mapStationAdapter == null || station == null){
			return;
		}
		try{
			RTBusBaseInfo rto = new RTBusBaseInfo();
			rto.setStationSeq(station.getSeq());
			rto.setStationName(station.getName());
			rto.setStationCode(station.getCode().toString());
			rto.setRoadCondition(condition);
			rto.setCacheTime(System.currentTimeMillis());
			mapStationAdapter.addRoadInfo(rto);
			stationProtaitAdapter.addUserReport(rto);
			boolean b = mapBaiDuHelp.resetRTConditionInfo(rto);
			if(b){
				drawRouteLine();
			}
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * A seat report either carries its own bus, which is also added to both lists as a reported
	 * bus, or a bus record is built from the seat fields; either way the seat status and time are
	 * stored in both adapters.
	 */
	public void addReportSeatResult(VehicleSeat seat){
		if(mapStationAdapter == null || seat == null){
			return;
		}
		try{
			boolean isReportBus = false;
			RTBusBaseInfo bus = new RTBusBaseInfo();
			if(seat.getReportRTBus() != null){
				bus = seat.getReportRTBus();
				isReportBus= true;
			}else{
				bus.setBusDataType(seat.getBusDataType());
				bus.setBusId(seat.getBusId());
				bus.setBusNo(seat.getBusNo());
				bus.setStationSeq(seat.getStationSeq());
				bus.setStationCode(seat.getStationCode()+"");
				bus.setStationName(seat.getStationName());
			}
			bus.setLineCode(seat.getRouteCode());
			bus.setGoBackType(seat.getGoBackType());
			bus.setSeatStatus(seat.getSeat());
			bus.setCacheTime(System.currentTimeMillis());
			LogUtil.logErrorSimple(TAG, "########## "+bus.getBusNo()+"  "+bus.getStationSeq()+"  "+bus.getSeatStatus());
			if(isReportBus){
				mapStationAdapter.reportBus(bus);
				stationProtaitAdapter.addReportedBus(bus);
			}
			mapStationAdapter.addSeatInfo(bus);
			stationProtaitAdapter.addSeatInfo(bus);
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * Needs at least two directions in the app-wide route list. Index 1 becomes current and index
	 * 0 moves to the end: [A, B] becomes [B, A], and [A, B, C] becomes [B, C, A] with B shown.
	 * Notices and the one-shot station are reset, both loops stop, then B is shown by
	 * showLineDetailInfo and showBusDetailInfo.
	 */
	public void changeLineDirection(){
		isFanCheng = true;
		currPager = 0;
		if(!CollectionUtils.isEmpty(stationNoticeDetailList)){
			stationNoticeDetailList = null;
		}
		bfPageWaitStationSeq = 0;
		if(!CollectionUtils.isEmpty(baseApplication.routeDetailList) && baseApplication.routeDetailList.size() != 1){
			RouteDetail currRoute = baseApplication.routeDetailList.get(0);
			RouteDetail backRoute = baseApplication.routeDetailList.get(1);
			backRoute.setCityCode(cityCode);
			backRoute.setTrafficWay(trafficWay);
			backRoute.setSearchType(4);
			backRoute.setTransferFlag(TransferCount.NONSTOP.getCode());
			// the current direction moves to the end of the list
			baseApplication.routeDetailList.remove(0);
			baseApplication.routeDetailList.add(currRoute);
			stopRefreshLineBusThread();
			stopRefreshRoadConditionThread();
			backRoute.setCityCode(cityCode);
			backRoute.setTrafficWay(trafficWay);
			baseApplication.currentRouteDetail = backRoute;
			showLineDetailInfo(backRoute);
			showBusDetailInfo(backRoute);
			isFirstShowBottomMoreTag = true;
		}
	}
	
	/**
	 * Result of a boarding dialog: 1 shows the alighted toast and updates the button, 2 and 3 show
	 * the boarded toast and open the riding map through the subclass.
	 */
	protected void openMainPage(RouteDetail route, int opType, UserUpDownVO userUp){
		baseApplication.currentRouteDetail = route;
		baseApplication.currentRouteDetail.setCityCode(this.cityCode);
		route.setStationList(null);
		currCKRoute = route;
		LogUtil.logErrorSimple(TAG, "<<<<<<<<<<<<< aaaaa");
		if(opType == 1){
			showTopToast("下车成功");
			setUpBtnStyle(route);
		}else if(opType == 2 || opType == 3){
			showTopToast("上车成功");
			startUpCarMapActivity(route);
		}
	}
	protected abstract void startUpCarMapActivity(RouteDetail route);
	
	/**
	 * Button state from the stored boarding status alone, unlike resetSetUpBtnStyle which also
	 * checks the live buses.
	 */
	protected void setUpBtnStyle(RouteDetail route){
		try{
			if(route != null){
				if(getUserUpDownHelp().checkUpStatus(route) == UserUpDownHelp.UP_STATUS_IN_CURR){
					if(isOpenCity) {
						upTxt.setBackgroundResource(R.drawable.btn_xun_wc_jinru);
					} else {
						upTxt.setBackgroundResource(R.drawable.up_car_bg);
					}
					upCarState = 1;
				}else{
					upTxt.setBackgroundResource(R.drawable.down_car_bg);
					upCarState = 0;
				}
				setUpStatue();
			}
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * May alight the user through validateUpStatusByBus, so it runs after each real-time response
	 * rather than only when the header is filled.
	 */
	protected void resetSetUpBtnStyle(RouteDetail route){
		try{
			if(validateUpStatusByBus(route) == 1){
				if(isOpenCity) {
					upTxt.setBackgroundResource(R.drawable.btn_xun_wc_jinru);
				} else {
					upTxt.setBackgroundResource(R.drawable.up_car_bg);
				}
				upCarState = 1;
			}else{
				upTxt.setBackgroundResource(R.drawable.down_car_bg);
				upCarState = 0;
			}
			setUpStatue();
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * The boarded info bar and the chat bottom layout are shown only when a route helper exists,
	 * the city keeps a boarding status and the info text is not blank.
	 */
	protected void setUpStatue(){
		if(routeHelp != null){
			if(routeHelp.isCurrCityUpStatus()){
				String currUpInfo = routeHelp.getCurrUpInfo(0);
				if(StringUtils.isBlank(currUpInfo)){
					setChatRoomButtomLayout(false);
					mUpCarMsgLayout.setVisibility(View.GONE);
				}else{
					setChatRoomButtomLayout(true);
					mUpCarMsgLayout.setVisibility(View.VISIBLE);
					mUpCarMsgTxt.setText(currUpInfo);
				}
			}else{
				setChatRoomButtomLayout(false);
				mUpCarMsgLayout.setVisibility(View.GONE);
			}
		}else{
			setChatRoomButtomLayout(false);
			mUpCarMsgLayout.setVisibility(View.GONE);
		}
	}

	public RouteSetBusDetailStationAdapter2 mapStationAdapter;
	public RouteSetBusDetailStationAdapter stationProtaitAdapter;
	/**
	 * True only when the stored boarding status is on currCKRoute.
	 */
	public boolean isUp() {
		return getUserUpDownHelp().checkUpStatus(currCKRoute) == UserUpDownHelp.UP_STATUS_IN_CURR;
	}
	
	/**
	 * The helper getters build their helper on first use and return that instance afterwards;
	 * onDestroy nulls some so a later call builds a new one.
	 */
	public RTBusService getRTBusService(){
		if(rtBusService == null){
			rtBusService = new RTBusService(this);
		}
		return rtBusService;
	}
	public RTBusHelp getRTBusHelp(){
		if(rtBusHelp == null){
			rtBusHelp = new RTBusHelp(this, baseApplication);
		}
		return rtBusHelp;
	}
	
	protected UserUpDownHelp getUserUpDownHelp(){
		if(userUpDownHelp == null){
			userUpDownHelp = new UserUpDownHelp(this, baseApplication);
		}
		return userUpDownHelp;
	}
	
	public RouteDetail getCurrCKRoute(){
		return currCKRoute;
	}
	
	/**
	 * Bus id the user boarded on this route, or null when not boarded here or on any exception.
	 */
	public String getCurrUpBusId(){
		try{
			if(getUserUpDownHelp().checkUpStatus(currCKRoute) == UserUpDownHelp.UP_STATUS_IN_CURR){
				return getUserUpDownHelp().getUserUpInfo().getBusId();
			}
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
		return null;
	}
	
	public List<RTBusBaseInfo> getExistRTBusList(){
		return mapStationAdapter != null ? mapStationAdapter.getBusInfos() : null;
	}
	
	/**
	 * Gives the map adapter its own current bus list again.
	 */
	public void refreshBusList(){
		if(!isDestroy && mapStationAdapter != null){
			List<RTBusBaseInfo> busInfos = mapStationAdapter.getBusInfos();
			mapStationAdapter.setBusInfos(busInfos);
		}
	}
	
	public void refreshPortainBusList(){
		if(stationProtaitAdapter != null){
			stationProtaitAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * The tapped bus is not used; the tap opens the report panel.
	 */
	public void busNoOnClick(RTBusBaseInfo bus){
		try{
				if (buttomHelp != null) {
					buttomHelp.reportOnClick();
				}
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
		
	}
	
	/**
	 * Makes the tapped station the waiting station: resets the status text, both adapters and the
	 * map, logs the choice, stops both loops and restarts them with station refresh off, then
	 * updates the collect state. Nothing happens before stations load.
	 */
	public void stationHListOnClick(BaseStation currStation){
		try{
			if(currStation == null || CollectionUtils.isEmpty(lineStationList)){
				return;
			}
			bfPageWaitStationSeq = 0;
			if(previousCKSeq != currStation.getSeq()) {
				getRTBusHelp().setSaveStationName("");
				if(buttomHelp != null){
					buttomHelp.reportShow(currCKRoute, currStation);	
				}
			}
			// Dwell timers belong to the old station, so they are dropped when the sequence
			// changes.
			if(currCacheStationMap != null && previousCKSeq != currStation.getSeq()){
				currCacheStationMap.clear();
			}
			previousCKSeq = currStation.getSeq();
			
		
			LogUtil.logErrorSimple(TAG, "当前点中了:"+currStation.getName());
			stopRefreshLineBusThread();
			stopRefreshRoadConditionThread();
			setFirstRTBusMsg(-1, null, null);
			int firstVisible = stationiHListView.getFirstVisiblePosition();
			int visibleCount = stationiHListView.getChildCount();
			LogUtil.logErrorSimple(TAG, "列表显示的范围："+firstVisible+"  "+visibleCount);
			if(mapStationAdapter != null)
			{
				mapStationAdapter.refreshStations(currStation.getSeq(), firstVisible, visibleCount);
				mapStationAdapter.refreshBuses();
				// The scroll message is sent only while the horizontal list layout is hidden.
				if (currStation.getSeq() > 0&&hListViewLayout.getVisibility() == View.GONE) {
					hListViewHandler.sendEmptyMessage(currStation.getSeq());
				}
			}
			
			if(stationProtaitAdapter != null){
				stationProtaitAdapter.setCurrentSeq(currStation.getSeq());
			}
			currCKRoute.setCurrStation(currStation);
			LogUtil.logErrorSimple(TAG, "点击当前站点，设置当前站点为："+currStation.getSeq() +"  "+currStation.getName()+" stationCode = "+currStation.getCode());
			saveOperateHis_StationList(currCKRoute, currStation);
			
			if(rtDiscussMapLayout.getVisibility() == View.VISIBLE && mBaiduMap != null && mapBaiDuHelp != null){
				new Thread(new ClearAndDrawMarkersRunnable(this)).start();
			}
			stopRefreshLineBusThread();
			stopRefreshRoadConditionThread();
			if(buttomHelp != null){
				buttomHelp.footShowList();
			}
			// From now on requests keep the picked station instead of re-locating the user.
			isAutoRefresh = false;
			if(CollectionUtils.isAnyEmpty(lineStationList, currCKRoute)){
				return;
			}
			// The buses on screen are kept on the route, so the first request after a pick has
			// data to fall back on.
			currCKRoute.setRealTimeBusList(mapStationAdapter.getBusInfos());
			if(isOpenRTBus(currCKRoute)){
				startRefreshLineBusThread(false, 0);
			}else{
				startRefreshLineBusThread(false, 1);
			}
			startRefreshRoadConditionThread();
			currCKRoute.setStationCode(currStation.getCode());
			setStatonOnClickCollectStyle();
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * Messages carry a station sequence in the code and scroll the station list to it.
	 */
	Handler hListViewHandler = new StationScrollHandler(this);
	
	public BaseStation getCurrWaitStation(){
		return mapStationAdapter != null ? mapStationAdapter.getCurrentStation() : null;
	}
	public void openDownConfirmPage(){
		UpBtnStyleListener callGetDownInfo = new UpBtnStyleListener(this);
		getUserUpDownHelp().openDownConfirmPage(null, UserUpDownHelp.REQ_TYPE_DOWN_CLICK, true, callGetDownInfo);
	}
	/**
	 * Boarded on this route opens the alighting dialog; otherwise boarding is refused at the last
	 * station, and a user boarded on another route gets the transfer type. State 1 passes the
	 * buses on screen to the dialog.
	 */
	public void openUserUpPage(final BaseStation currStation, final RouteDetail currCKRoute,int state){
		if(currCKRoute == null){
			return;
		}
		LogUtil.logErrorSimple(TAG, "点击了上车："+"  "+state+" | "+currCKRoute.getCurrStation().getSeq()+"  "+currCKRoute.getCurrStation().getName());
		List<RTBusBaseInfo> earlyList = null;
		if(state == 1){
			earlyList = mapStationAdapter.getBusInfos();
		}
		int upState = getUserUpDownHelp().checkUpStatus(currCKRoute);
		if(upState == UserUpDownHelp.UP_STATUS_IN_CURR){
			getUserUpDownHelp().openDownConfirmPage(currStation, UserUpDownHelp.REQ_TYPE_DOWN_CLICK, false, new DownRouteResultListener(this, currCKRoute));
		}else{
			if(isLastStation(mapStationAdapter, lineStationList)){
				showTopToast("当前站点为终点站");
				return;
			}
			final int opType = upState == UserUpDownHelp.UP_STATUS_IN_OTHER ? UserUpDownHelp.OPT_TYPE_TRAN : UserUpDownHelp.OPT_TYPE_UP;
			UpRouteResultListener callGetUpDownInfo = new UpRouteResultListener(this, currCKRoute, opType);
			LogUtil.logErrorSimple(TAG, "上车信息:"+currCKRoute.getName()+"  "+(earlyList == null ? "null" : earlyList.size()));
			getUserUpDownHelp().openUpConfirmPage(currCKRoute, currStation, null, UserUpDownHelp.REQ_TYPE_UP_ROUTESET, false, earlyList, true, callGetUpDownInfo);
		}
	}
	
	
	public ImageView guideFanCheng1,guideFanCheng2,guideGengDuo1,guideGengDuo2,
					  guideShangBao1,guideShangBao2,guideXCTX1,guideXCTX2,
					  guideHuDong1,guideHuDong2;
	public ImageView guideShouChang;
	public ImageView guideKnowBtnImg;
	public ImageView guideRefreshImg;
	
	/**
	 * Hides the guide, records it as seen and offers the next one in a fixed chain: BUS_TAO_LUN,
	 * BUS_XIA_CHE, BUS_SHANG_BAO, BUS_TI_XING, BUS_JIU_CUO, DISCUSS_SCROLL, UP_BUS,
	 * ROUTE_DETAIL_NO_OPEN, ROUTE_DETAIL_SHILIAN, BUS_DETAIL_REFRESH, BUS_LIST_XING_INFO. The last
	 * and the map scroll, JINRU and SWITCHDIR hints end the chain.
	 */
	protected void closeGuideHintLayout(){
		try{
			guideLayout.setVisibility(View.GONE);
			guideKnowBtnImg.setVisibility(View.GONE);
			if(currGuideCode != null){
				if(UiEvent.BUS_TAO_LUN.equals(currGuideCode)){
					guideFanCheng.setVisibility(View.GONE);
					DataCacheUtil.saveGuideHint(baseApplication, UiEvent.BUS_TAO_LUN, 1);
					showGuideHintLayout(UiEvent.BUS_XIA_CHE);
				}else if(UiEvent.BUS_XIA_CHE.equals(currGuideCode)){
					guideXCTX.setVisibility(View.GONE);
					DataCacheUtil.saveGuideHint(baseApplication, UiEvent.BUS_XIA_CHE, 1);
					showGuideHintLayout(UiEvent.BUS_SHANG_BAO);
				}else if(UiEvent.BUS_SHANG_BAO.equals(currGuideCode)){
					guideShangBao.setVisibility(View.GONE);
					DataCacheUtil.saveGuideHint(baseApplication, UiEvent.BUS_SHANG_BAO, 1);
					showGuideHintLayout(UiEvent.BUS_TI_XING);
				}else if(UiEvent.BUS_TI_XING.equals(currGuideCode)){
					guideHuDong.setVisibility(View.GONE);
					DataCacheUtil.saveGuideHint(baseApplication, UiEvent.BUS_TI_XING, 1);
					showGuideHintLayout(UiEvent.BUS_JIU_CUO);
				}else if(UiEvent.BUS_JIU_CUO.equals(currGuideCode)){
					guideGengDuo.setVisibility(View.GONE);
					DataCacheUtil.saveGuideHint(baseApplication, UiEvent.BUS_JIU_CUO, 1);
					showGuideHintLayout(UiEvent.DISCUSS_SCROLL);
				}else if(UiEvent.DISCUSS_SCROLL.equals(currGuideCode)){
					guideDiscussScroll.setVisibility(View.GONE);
					DataCacheUtil.saveGuideHint(baseApplication, UiEvent.DISCUSS_SCROLL, 1);
					showGuideHintLayout(UiEvent.UP_BUS);
				}else if(UiEvent.UP_BUS.equals(currGuideCode)){
					guideUpBus.setVisibility(View.GONE);
					DataCacheUtil.saveGuideHint(baseApplication, UiEvent.UP_BUS, 1);
					showGuideHintLayout(UiEvent.ROUTE_DETAIL_NO_OPEN);
				}else if(UiEvent.ROUTE_DETAIL_NO_OPEN.equals(currGuideCode)){
					guideShilian.setVisibility(View.GONE);
					DataCacheUtil.saveGuideHint(baseApplication, UiEvent.ROUTE_DETAIL_NO_OPEN, 1);
					isNoOpen = false;
					showGuideHintLayout(UiEvent.ROUTE_DETAIL_SHILIAN);
				}else if(UiEvent.ROUTE_DETAIL_SHILIAN.equals(currGuideCode)){
					guideShilian.setVisibility(View.GONE);
					DataCacheUtil.saveGuideHint(baseApplication, UiEvent.ROUTE_DETAIL_SHILIAN, 1);
					isShilian = false;
					showGuideHintLayout(UiEvent.BUS_DETAIL_REFRESH);
				}else if(UiEvent.BUS_DETAIL_REFRESH.equals(currGuideCode)){
					guideRefreshImg.setVisibility(View.GONE);
					DataCacheUtil.saveGuideHint(baseApplication, UiEvent.BUS_DETAIL_REFRESH, 1);
					showGuideHintLayout(UiEvent.BUS_LIST_XING_INFO);
				}else if(UiEvent.BUS_LIST_XING_INFO.equals(currGuideCode)){
					guideXingQing.setVisibility(View.GONE);
					DataCacheUtil.saveGuideHint(baseApplication, UiEvent.BUS_LIST_XING_INFO, 1);
				}else if(UiEvent.DISCUSS_MAP_SCROLL.equals(currGuideCode)){
					guideDiscussScroll.setVisibility(View.GONE);
					DataCacheUtil.saveGuideHint(baseApplication, UiEvent.DISCUSS_MAP_SCROLL, 1);
				}else if(UiEvent.BUS_DETAIL_JINRU.equals(currGuideCode)){
					guideJinRu.setVisibility(View.GONE);
					DataCacheUtil.saveGuideHint(baseApplication, UiEvent.BUS_DETAIL_JINRU, 1);
				}else if(UiEvent.BUS_DETAIL_SWITCHDIR.equals(currGuideCode)){
					guideShouChang.setVisibility(View.GONE);
					DataCacheUtil.saveGuideHint(baseApplication, UiEvent.BUS_DETAIL_SWITCHDIR, 1);
				}
			}
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * Shows the first guide hint, starting at guideCode, that has not been shown yet and whose view is available.
	 */
	public void showGuideHintLayout(UiEvent guideCode){
		// Does nothing while isShow is set or a hint is already on screen, so only one hint is
		// shown at a time.
		if(guideCode == null || isShow){
			return;
		}
		try{
			if(guideLayout.getVisibility() == View.VISIBLE){
				return;
			}
			// Walks the chain from guideCode and stops at the first step that both can show and
			// has not been seen; codes before DISCUSS_SCROLL and UP_BUS have no display of their
			// own and pass straight on.
			UiEvent nextCode = guideCode;
			if(UiEvent.BUS_TAO_LUN.equals(nextCode)){
				nextCode = UiEvent.BUS_XIA_CHE;
			}
			if(UiEvent.BUS_XIA_CHE.equals(nextCode)){
				nextCode = UiEvent.BUS_SHANG_BAO;
			}
			if(UiEvent.BUS_SHANG_BAO.equals(nextCode)){
				nextCode = UiEvent.BUS_TI_XING;
			}
			if(UiEvent.BUS_TI_XING.equals(nextCode)){
				nextCode = UiEvent.BUS_JIU_CUO;
			}
			if(UiEvent.BUS_JIU_CUO.equals(nextCode)){
				nextCode = UiEvent.DISCUSS_SCROLL;
			}
			if(UiEvent.DISCUSS_SCROLL.equals(nextCode)){
				// The discussion scroll hint needs the discussion panel to be visible.
				if(DataCacheUtil.getGuideHint(baseApplication, UiEvent.DISCUSS_SCROLL) == 0 && bottomDiscussLayout1.getVisibility() == View.VISIBLE){
					currGuideCode = nextCode;
					guideLayout.setVisibility(View.VISIBLE);
					guideKnowBtnImg.setVisibility(View.VISIBLE);
					guideKnowBtnImg.setImageResource(R.drawable.guide_know_btn_img_0123);
					guideDiscussScroll.setVisibility(View.VISIBLE);
					guideDiscussScroll.setImageResource(R.drawable.not_his_data_img_0351);
					return;
				}
				nextCode = UiEvent.UP_BUS;
			}
			if(UiEvent.UP_BUS.equals(nextCode)){
				nextCode = UiEvent.ROUTE_DETAIL_NO_OPEN;
			}
			if(UiEvent.ROUTE_DETAIL_NO_OPEN.equals(nextCode)){
				// The not-open and signal hints need their flags from setFirstRTBusMsg and the
				// main status text hidden. Example: starting at UP_BUS with neither flag set and
				// the nearby layout visible shows the refresh hint if it has not been seen.
				if(isNoOpen && rtbusInfoTxt.getVisibility() == View.GONE
						&& DataCacheUtil.getGuideHint(baseApplication, UiEvent.ROUTE_DETAIL_NO_OPEN) == 0){
					currGuideCode = nextCode;
					guideLayout.setVisibility(View.VISIBLE);
					guideKnowBtnImg.setVisibility(View.VISIBLE);
					guideKnowBtnImg.setImageResource(R.drawable.guide_know_btn_img_0123);
					guideShilian.setVisibility(View.VISIBLE);
					guideShilian.setImageResource(R.drawable.guide_shilian_0357);
					return;
				}
				nextCode = UiEvent.ROUTE_DETAIL_SHILIAN;
			}
			if(UiEvent.ROUTE_DETAIL_SHILIAN.equals(nextCode)){
				if(isShilian && rtbusInfoTxt.getVisibility() == View.GONE
						&& DataCacheUtil.getGuideHint(baseApplication, UiEvent.ROUTE_DETAIL_SHILIAN) == 0){
					currGuideCode = nextCode;
					guideLayout.setVisibility(View.VISIBLE);
					guideKnowBtnImg.setVisibility(View.VISIBLE);
					guideKnowBtnImg.setImageResource(R.drawable.guide_know_btn_img_0123);
					guideShilian.setVisibility(View.VISIBLE);
					guideShilian.setImageResource(R.drawable.guide_shilian_0357);
					return;
				}
				nextCode = UiEvent.BUS_DETAIL_REFRESH;
			}
			if(UiEvent.BUS_DETAIL_REFRESH.equals(nextCode)){
				// The refresh hint needs the nearby bus layout on screen.
				if(busLineNearbyLayout.getVisibility() == View.VISIBLE && DataCacheUtil.getGuideHint(baseApplication, UiEvent.BUS_DETAIL_REFRESH) == 0){
					currGuideCode = nextCode;
					guideLayout.setVisibility(View.VISIBLE);
					guideKnowBtnImg.setVisibility(View.VISIBLE);
					guideKnowBtnImg.setImageResource(R.drawable.guide_know_btn_img_0123);
					guideRefreshImg.setVisibility(View.VISIBLE);
					guideRefreshImg.setImageResource(R.drawable.guide_refresh_img_0354);
					return;
				}
				nextCode = UiEvent.BUS_LIST_XING_INFO;
			}
			// BUS_DETAIL_JINRU shows nothing here and falls through to the end.
			if(UiEvent.BUS_DETAIL_JINRU.equals(nextCode)){
				DataCacheUtil.getGuideHint(baseApplication, UiEvent.BUS_DETAIL_JINRU);
			}
			// Reached only when the walk started at DISCUSS_MAP_SCROLL, since no earlier step
			// leads to it.
			if(UiEvent.DISCUSS_MAP_SCROLL.equals(nextCode)){
				if(DataCacheUtil.getGuideHint(baseApplication, UiEvent.DISCUSS_MAP_SCROLL) == 0){
					currGuideCode = nextCode;
					guideLayout.setVisibility(View.VISIBLE);
					guideKnowBtnImg.setVisibility(View.VISIBLE);
					guideKnowBtnImg.setImageResource(R.drawable.guide_know_btn_img_0123);
					guideDiscussScroll.setVisibility(View.VISIBLE);
					guideDiscussScroll.setImageResource(R.drawable.not_his_data_img_0351);
					return;
				}
				nextCode = UiEvent.DISCUSS_MAP_SCROLL;
			}
			// Last step of the main chain; shown once, after which only the map scroll hint can
			// still appear.
			if(UiEvent.BUS_LIST_XING_INFO.equals(nextCode) && DataCacheUtil.getGuideHint(baseApplication, UiEvent.BUS_LIST_XING_INFO) == 0){
				currGuideCode = nextCode;
				guideLayout.setVisibility(View.VISIBLE);
				guideKnowBtnImg.setVisibility(View.VISIBLE);
				guideKnowBtnImg.setImageResource(R.drawable.guide_know_btn_img_0123);
				guideXingQing.setVisibility(View.VISIBLE);
				guideXingQing.setImageResource(R.drawable.guide_xing_qing_05b5);
				return;
			}
			UiEvent.BUS_DETAIL_SWITCHDIR.equals(nextCode);
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
		// Reached when no hint was shown or an exception was logged, so no stale code stays for
		// closeGuideHintLayout.
		currGuideCode = null;
	}
	
	protected void showHideRefreshLayout(boolean show, RouteDetail route){
		if(show){
			if(isOpenRTBus(route)){
				refreshLayout.setVisibility(View.VISIBLE);
			}else{
				refreshLayout.setVisibility(View.VISIBLE);
			}
		}else{
			refreshLayout.setVisibility(View.VISIBLE);
		}
	}
	
	private ShareLocationHelp getShareLocationHelp1() {
		if(shareLocationHelp1 == null){
			shareLocationHelp1 = new ShareLocationHelp(this, baseApplication);
		}
		return shareLocationHelp1;
	}
	/**
	 * A default user must log in first; shareMyLocLoginBack repeats this call after the login.
	 */
	public void shareMyLoc(){
		if(isDefaultUser()){
			startLoginForResult(REQ_CODE_SHARE_MYLOC_LOGIN);
		}else{
			ShareInfo shareInfo = new ShareInfo();
			getShareLocationHelp1().share(5, shareInfo, new ShareDynamicListener(this));
		}
	}
	
	protected void shareMyLocLoginBack(){
		shareMyLoc();
	}
	
	private RouteSetBusDetailShareHelp getRouteSetBusDetailShareHelp(){
		if(routeSetBusDetailShareHelp == null){
			routeSetBusDetailShareHelp = new RouteSetBusDetailShareHelp(this, baseApplication);
		}
		
		return routeSetBusDetailShareHelp;
	}
	
	public OperateLogHelper getOperateLogHelp(){
		if(operateLogHelp == null){
			operateLogHelp = new OperateLogHelper(this, baseApplication);
		}
		return operateLogHelp;
	}
	
	
	public boolean isLastStation() {
		return isLastStation(mapStationAdapter, lineStationList);
	}
	
	/**
	 * True when the adapter's current sequence equals the last station's sequence; false with no
	 * adapter or an empty list.
	 */
	public boolean isLastStation(RouteSetBusDetailStationAdapter2 adapter, List<BaseStation> list){
		if(adapter != null && !CollectionUtils.isEmpty(list)){
			int curSeq=adapter.getCurrentSeq();
			int lastSeq = list.get(list.size() - 1).getSeq();
			return lastSeq == curSeq;
		}else{
			return false;
		}
	}
	
	
	
	/**
	 * Both dialogs are built on first use and reused; hiding one that was never built does
	 * nothing.
	 */
	protected void showHideSerachLineStationLoadingDialog(boolean show){
		if(show){
			if(searchLineStationLoadingDialog == null){
				searchLineStationLoadingDialog = new LoadingDialog(this, true);
			}
			searchLineStationLoadingDialog.showDialog(getString(R.string.route_set_search_route_station_loading_msg));
		}else{
			if(searchLineStationLoadingDialog != null){
				searchLineStationLoadingDialog.dismissWithMessage("");
			}
		}
	}
	
	private void showHideSerachLineRTBusDialog(boolean show) {
		if (show) {
			if (searchLineRTBusloadingDialog == null) {
				searchLineRTBusloadingDialog = new LoadingDialog(this, true);
			}
			searchLineRTBusloadingDialog.showDialog(getString(R.string.route_set_search_rt_bus_loading_msg));
		} else {
			if (searchLineRTBusloadingDialog != null) {
				searchLineRTBusloadingDialog.dismissWithMessage("");
			}
		}
	}
	
	/**
	 * Entry point for showing a route: stops both loops, makes the route current, reuses or builds
	 * the map adapter, fills the header and loads the stations, which starts the rest of the
	 * chain.
	 */
	public void showLineDetailInfo(RouteDetail route){
		stopRefreshRoadConditionThread();
		stopRefreshLineBusThread();
		if(route != null){
			this.currCKRoute = route;
			resetCollectImgStyle();
			if(mapStationAdapter == null){
				mapStationAdapter = new RouteSetBusDetailStationAdapter2(this, baseApplication, null, stationiHListView);
			}else{
				mapStationAdapter.clearAll();
			}
			stationiHListView.setAdapter(mapStationAdapter);
			setLineDetailInfo(route);
			searchRouteStationList(route);
		}
	}
	
	/**
	 * Copies buses, stations, current sequence, notices and road conditions from the map adapter
	 * into the portrait adapter, so the portrait list must be rebuilt after the map adapter is
	 * filled.
	 */
	@SuppressLint("NewApi")
	protected void showPortaitListView(RouteDetail route){
		if(route != null)
		{
			currCKRoute = route;
			
			if(stationProtaitAdapter == null)
			{
				stationProtaitAdapter = new RouteSetBusDetailStationAdapter(this, baseApplication, null, stationListView);
			}else{
				stationProtaitAdapter.clearAll();
			}
			List<RTBusBaseInfo> busList=mapStationAdapter.getBusInfos();
			stationProtaitAdapter.resetBusInfos(busList);
			stationProtaitAdapter.setStations(mapStationAdapter.getStations());
			stationProtaitAdapter.setCurrentSeq(mapStationAdapter.getCurrentSeq());
			stationProtaitAdapter.setStationNotices(getNoticeStationList());
			stationProtaitAdapter.resetRoadConditions(mapStationAdapter.getRoadConditions());
			
			stationListView.setAdapter(stationProtaitAdapter);
			// Scrolls so the current station appears about three rows down; example, sequence 10
			// selects row 7.
			stationListView.setSelection(mapStationAdapter.getCurrentSeq()-3);
			stationListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
			stationProtaitAdapter.notifyDataSetChanged();
			
		}
	}
	
	
	protected void upOnClick(){
		try{
			// Boarding needs a route, a location and a city, and the user's located city must
			// match the selected city.
			if(currCKRoute != null && baseApplication.userLocation != null && baseApplication.currentCity != null){
				if(!baseApplication.currentCity.getCode().equals(baseApplication.userLocation.getCurrCityCode())){
					showTopToast("当前城市与实际城市不符，不能上车");
				}else{
					openUserUpPage(currCKRoute.getCurrStation(), currCKRoute, 1);
				}
			}
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * Needs a network and a signed-in user; the first valid bus text for the waiting station is
	 * added to the screenshot share when buses are shown.
	 */
	protected void share(){
		if(!NetworkUtil.isNetworkAvailable(this)){
			showTopToast(getString(R.string.no_network_warn));
		}else{
			if(isDefaultUser()){
				startLoginForResult(REQ_CODE_SHARE_LOGIN);
			}else{
				try{
					String firstRtInfo = "";
					if(mapStationAdapter != null){
						List<RTBusBaseInfo> busInfos = mapStationAdapter.getBusInfos();
						if(!CollectionUtils.isEmpty(busInfos) && currCKRoute.getCurrStation() != null){
							List<RTBusBaseInfo> rtList = getRTBusHelp().getValidRTBusList(busInfos, currCKRoute.getCurrStation().getSeq());
							firstRtInfo = getRTBusHelp().getFirstRTBusInfo4Share(rtList, currCKRoute);
						}
					}
					getRouteSetBusDetailShareHelp().screencapShare(currCKRoute, firstRtInfo);
				}catch(Exception e){
					LogUtil.logError(TAG, "", e);
				}
			}
		}
	}
	
	protected void refreshRTBusOnClick(){
		stopRefreshLineBusThread();
		stopRefreshRoadConditionThread();
		// Without stations the list is loaded again; otherwise the dialog shows and both loops
		// restart with station refresh off.
		if(CollectionUtils.isEmpty(lineStationList)){
			searchRouteStationList(currCKRoute);
		}else{
			showHideSerachLineRTBusDialog(true);
			startRefreshLineBusThread(false, 1);
			startRefreshRoadConditionThread();
		}
	}
	
	/**
	 * Returns 1 while the user is still riding a bus of this route; otherwise gets the user off automatically where needed and returns 0.
	 */
	protected int validateUpStatusByBus(RouteDetail route){
		// Returns 0 when the route is null, the user is not boarded on it, there is no map
		// adapter, or any exception is logged.
		int tag = 0;
		if(route == null){
			return tag;
		}
		try{
			if(getUserUpDownHelp().checkUpStatus(route) == UserUpDownHelp.UP_STATUS_IN_CURR){
				tag = 1;
				if(mapStationAdapter == null){
					 tag = 0;
					return tag;
				}
				// Last run time comes from the route's end time and station count; with buses on
				// screen the time window is not checked.
				String endTime = BusUtil.getLastRunTime(route.getEndTime(), route.getStationCount());
				if(!(CollectionUtils.isEmpty(mapStationAdapter.getBusInfos())) || DateUtil.isInTimeRange(route.getStartTime(), endTime)){
					List<RTBusBaseInfo> busList = mapStationAdapter.getBusInfos();
					// No buses: the user is alighted only when the route has no real-time service;
					// otherwise the boarding stays.
					if(CollectionUtils.isEmpty(busList)){
						if(getRTBusHelp().isOpenRouteRTBus(route) == 0){
							upDownAndSendNotify(route.getCurrStation());
							tag = 0;
						}
					}else{
						// A blank boarded bus id keeps the boarding without further checks.
						String busId = getUserUpDownHelp().getUserUpInfo().getBusId();
						if(!StringUtils.isBlank(busId)){
							boolean hasUser = false;
							RTBusBaseInfo tmp = null;
							// hasUser becomes true once any bus with an id is seen; tmp is the bus
							// whose id matches the boarded one.
							for (RTBusBaseInfo rto : busList) {
								if(StringUtils.isBlank(rto.getBusId())){
									continue;
								}
								if(busId.equals(rto.getBusId())){
									hasUser = true;
									tmp = rto;
									break;
								}
								hasUser = true;
							}
							if(hasUser){
								// The reference station is the one nearest the user, or the
								// adapter's current station when the location gives none.
								BaseStation currWaitStation = getLocCurrStation();
								if(currWaitStation == null){
									currWaitStation = getCurrWaitStation();
								}
								if(tmp == null){
									LogUtil.logErrorSimple(TAG, "没有上车的车辆，则自动下车");
									upDownAndSendNotify(currWaitStation);
									tag = 0;
								}else{
									if(currWaitStation != null){
										// Example: reference station 12 and bus at 5 give 7, above
										// 5, so the user is alighted.
										if(Math.abs(currWaitStation.getSeq() - tmp.getStationSeq()) > 5){
											LogUtil.logErrorSimple(TAG, "相差5站，自动下车");
											upDownAndSendNotify(currWaitStation);
											tag = 0;
										}else if(baseApplication.userLocation != null && baseApplication.userLocation.getCurrLat() != 0 && baseApplication.userLocation.getCurrLng() != 0 
												&& tmp.getLat() != 0 && tmp.getLng() != 0){
											double currLat = baseApplication.userLocation.getCurrLat();
											// Distance is computed only when both positions are
											// non-zero and compared with
											// ConfigCons.LOCATION_DOWN_BUS.
											double dis = LocationUtil.calculateDistance(baseApplication.userLocation.getCurrLng(), currLat, tmp.getLng(), tmp.getLat());
											if(dis > ConfigCons.LOCATION_DOWN_BUS){
												LogUtil.logErrorSimple(TAG, "车辆与人的距离超过1000米，自动下车");
												upDownAndSendNotify(currWaitStation);
												tag = 0;
											}
										}
									}
								}
							}
						}
					}
				}else{
					// No buses on screen and outside the service window: the user is alighted at
					// the reference station.
					BaseStation currWaitStation = getLocCurrStation();
					if(currWaitStation == null){
						currWaitStation = getCurrWaitStation();
					}
					LogUtil.logErrorSimple(TAG, "没车，不在服务时间内，自动下车");
					upDownAndSendNotify(currWaitStation);
					tag = 0;
				}
			}
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
			tag = 0;
		}
		
		return tag;
	}
	
	/**
	 * Station nearest the user's location by the same rule as station loading, where the first
	 * station seeds and smaller positive distances replace; null without stations or location.
	 */
	private BaseStation getLocCurrStation(){
		BaseStation station = null;
		if(!CollectionUtils.isAnyEmpty(lineStationList, baseApplication.userLocation)){
			double currLon = baseApplication.userLocation.getCurrLng();
			double currLat = baseApplication.userLocation.getCurrLat();
			for (BaseStation busLineStation : lineStationList) {
				busLineStation.setDistance(LocationUtil.calculateDistance(currLon, currLat, busLineStation.getLongitude(), busLineStation.getLatitude()));
			}
			double distance = 0;
			for (BaseStation busLineStation : lineStationList) {
				if(distance == 0){
					distance = busLineStation.getDistance();
					station = busLineStation;
				}else if(distance > busLineStation.getDistance() && busLineStation.getDistance() > 0){
					distance = busLineStation.getDistance();
					station = busLineStation;
				}
			}
		}
		
		return station;
	}
	
	private void upDownAndSendNotify(BaseStation currWaitStation){
		if(nm == null){
			nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		}
		// Alights the user, then posts a fixed notice stamped with the current time as HH:mm under
		// notification id 10.
		getUserUpDownHelp().down(currWaitStation);
		NotificationHelper.showNotificationWithIntent(this, nm, 
				"下车提醒",
				"您离所乘车辆太远，已自动下车", DateUtil.getNowFormatted("HH:mm"), 10, null, null);
	}
	
	/**
	 * In-memory notices come first, then the cache filtered for this route; with neither a load
	 * task starts and null is returned for now.
	 */
	public List<StationNoticeDetail> getNoticeStationList() {
		List<StationNoticeDetail>resultList=null;
		if(!CollectionUtils.isEmpty(stationNoticeDetailList)) {
			resultList=stationNoticeDetailList;
		}else{
			List<StationNoticeDetail>list= DataCacheUtil.getStationNotices(baseApplication);
			if (CollectionUtils.isEmpty(list)) {
				StationAlertLoadTask task = new StationAlertLoadTask(this, baseApplication,
						loadNoticeStationListBackListener);
				task.executeOnExecutor(TaskExecutors.EXECUTOR);
			}else{
				resultList=getCurrRouteNoticeStationList(list);
			}
		}
		return resultList;
	}
	/**
	 * Keeps open notices for currCKRoute's code and direction; null input gives null, no match
	 * gives an empty list.
	 */
	final List<StationNoticeDetail> getCurrRouteNoticeStationList(
			List<StationNoticeDetail> list) {
		List<StationNoticeDetail>resultList=null;
		if(!CollectionUtils.isEmpty(list)){
			RouteDetail route=currCKRoute;
			Long currRouteCode = route.getCode();
			int currGoBackType= route.getGoBackType();
			resultList=new ArrayList<StationNoticeDetail>();
			for(StationNoticeDetail stationNoticeDetail:list){
				if(stationNoticeDetail.getRouteCode().equals(currRouteCode)
						&&stationNoticeDetail.getGobackType()==currGoBackType
						&&stationNoticeDetail.getStatus()==OpenState.OPEN.getCode()	){
					resultList.add(stationNoticeDetail);
				}
			}
		}
		return resultList;
	}
	
	private boolean isRunningForeground() {
		return AndroidUtil.isRunningForeground(this);
	}
	
	/**
	 * Hands the current notice list to both adapters, each obtained by its own
	 * getNoticeStationList call.
	 */
	public void setStationNotifyBack(){
		if(mapStationAdapter != null){
			mapStationAdapter.setStationNotices(getNoticeStationList());
		}
		if(stationProtaitAdapter != null){
			stationProtaitAdapter.setStationNotices(getNoticeStationList());
		}
	}
	

	public void showChatRoomInPutLayout(boolean show){
		if(buttomHelp != null){
			buttomHelp.showChatRoomInPutLayout(show);
		}
	}
	protected void setChatRoomButtomLayout(boolean show){
		if(buttomHelp != null && buttomHelp.discussHelp != null){
			buttomHelp.discussHelp.showChatRoomButtomLayout(show);
		}
	}
	
	/**
	 * True only while the boarded info bar is visible.
	 */
	public boolean getChatRoomButtomLayoutShow(){
		if(mUpCarMsgLayout != null && mUpCarMsgLayout.getVisibility() == View.VISIBLE){
			return true; 
		}
		return false;
	}
	
	
	public void setStationHListViewHight(boolean isTrue) {
	}
	
	/**
	 * True makes the portrait list fill below the nearby layout, with a bottom margin of 140 dp on
	 * discussion page 0, 95 dp on other pages, or 35 dp when the panel is hidden or
	 * flushHeightFlag is not 0; false gives a fixed 190 dp height with no margin.
	 */
	public void setStationProtaitListView(boolean isTrue){
		if(isTrue){
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			params.addRule(RelativeLayout.BELOW, R.id.bus_line_nearby_layout_0f1f);
			if(bottomDiscussLayout1.getVisibility() == View.VISIBLE && flushHeightFlag == 0){
				if(buttomHelp != null && buttomHelp.discussHelp != null && buttomHelp.discussHelp.getCurrPage() == 0){
					params.setMargins(0, 0, 0, DensityUtil.dpToPx(this, 140.0F));
				}else{
					params.setMargins(0, 0, 0, DensityUtil.dpToPx(this, 95.0F));
				}
			}else{
				params.setMargins(0, 0, 0, DensityUtil.dpToPx(this, 35.0F));
			}
			layoutVStationListView.setLayoutParams(params);
		}else{
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(this, 190.0F));
			params.addRule(RelativeLayout.BELOW, R.id.bus_line_nearby_layout_0f1f);
			params.setMargins(0, 0, 0, DensityUtil.dpToPx(this, 0.0F));
			layoutVStationListView.setLayoutParams(params);
		}
	}
	
	
}
