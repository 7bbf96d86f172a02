/*
 * Base screen for one bus line on a map: it shows the line's stations in a horizontal list and as
 * map markers, picks a current waiting station, and keeps real-time bus positions and road
 * conditions refreshed. Showing a line stops both refresh threads, resets the station adapter and
 * starts an async station-list load; the callback searchRouteStationListBack fills
 * lineStationList, chooses the current station, draws markers and restarts the threads. The bus
 * thread only posts messages to refreshLineRTBusHandler, which runs searchLineRTBus on the
 * activity's thread; replies go through searchRTBusListBack, which drops stale ones by comparing
 * rtbusLoadIndex and merges a per-station arrival cache before redrawing. Marker drawing runs on
 * short-lived threads, and all of them except the current-location one clear the map first.
 * Boarding state comes from UserUpDownHelp and can be cleared automatically when the boarded bus
 * is no longer near.
 */
package com.bravavex.app.ui.routeset;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.adapter.route.bus.MapStationAdapter;
import com.bravavex.app.callback.ResultCallback;
import com.bravavex.app.common.CommonConstants;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.domain.location.UserLocation;
import com.bravavex.app.domain.notify.NotifyInfo;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.route.his.LineSearchHis;
import com.bravavex.app.domain.rtbus.RTBusBaseInfo;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.rtbus.RTBusService;
import com.bravavex.app.service.log.OperateLogHelper;
import com.bravavex.app.service.notification.NotificationUtil;
import com.bravavex.app.service.route.AsyncRouteBusLoader;
import com.bravavex.app.service.offline.RouteService;
import com.bravavex.app.service.share.ShareLocationHelp;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.route.task.LoadRouteBaseStationListTask;
import com.bravavex.app.route.task.GetNotifyInfoTask;
import com.bravavex.app.result.UiEvent;
import com.bravavex.app.result.ActionType;
import com.bravavex.app.route.option.TravelWay;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.ui.base.SerializableObj;
import com.bravavex.app.ui.routeset.bus.RouteSetBusNearbyVehicleActivity;
import com.bravavex.app.ui.routeset.help.LocationHelp;
import com.bravavex.app.ui.routeset.help.RTBusHelp;
import com.bravavex.app.ui.routeset.help.RouteSetBusBaiDuMapHelp;
import com.bravavex.app.ui.routeset.help.RouteSetBusMapHelp;
import com.bravavex.app.ui.routeset.help.RouteSetMapLineSearchHisHelp;
import com.bravavex.app.ui.routeset.help.UserUpDownHelp;
import com.bravavex.app.util.AddressUtil;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.DensityUtil;
import com.bravavex.app.util.ListUtil;
import com.bravavex.app.util.Logger;
import com.bravavex.app.util.StringUtil;
import com.bravavex.app.util.UserUtils;
import com.bravavex.app.util.cache.LineSearchHisStore;
import com.bravavex.app.util.image.SmallImageLoader;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.util.route.MetroUtils;
import com.bravavex.app.util.route.UpCarMapChecker;
import com.bravavex.app.view.HorizontalListView1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 线路地图页面的基类，处理站点列表、实时公交、路况及上下车等公共操作
 */
@SuppressLint("HandlerLeak")
public abstract class AbstactRouteSetMapActivity extends BaseActivity implements BaiduMap.OnMapClickListener, BaiduMap.OnMapLoadedCallback{
	
	private final static String TAG = "AbstactRouteSetMapActivity";
	//页面请求码
	public final static int REQ_CODE_LOCATION 				= 1;
	public final static int REQ_CODE_PLAN	  				= 2;  
	/**
	 * Passed to startActivityForResult when the nearby-vehicle page is opened for a station.
	 */
	public final static int REQ_CODE_NEARBY_VEHICLE 		= 3;
	public final static int REQ_CODE_SHARE_MYLOC_LOGIN		= 4;
	public final static int REQ_CODE_SHARE_LOGIN  			= 5;
	public final static int REQ_CODE_CHOOSE_CITY  			= 6;
	
	
	//----------------------------------------------------------------------------------------------------------------------
	//----------------------------------------查询类型---------------------------------------------
	
	/**
	 * 按线路查询
	 */
	protected final static int SEARCH_TYPE_LINE = 1;
	/**
	 * 按地址查询
	 */
	protected final static int SEARCH_TYPE_ADDRESS = SEARCH_TYPE_LINE+1;
	/**
	 * 当前查询类型
	 */
    protected int searchType = SEARCH_TYPE_LINE;
    
    /**
	 * 附近查询
	 */
	public final int OPT_TYPE_NEARBY 						= 0;
	/**
	 * 附近详情查询
	 */
	protected final int OPT_TYPE_NEARBY_DETAIL 				= OPT_TYPE_NEARBY+1;
	/**
	 * 按线路查询
	 */
	protected final int OPT_TYPE_SEARCH_LINE 				= 11;
	/**
	 * 按地址查询
	 */
	public final int OPT_TYPE_SEARCH_ADDRESS 				= OPT_TYPE_SEARCH_LINE+1;
	/**
	 * 当前操作类型
	 */
    public int currOptType = OPT_TYPE_NEARBY;

	//----------------------------------------------------------------------------------------------------------------------
	/**地图控件*/
	protected MapView mMapView = null;   
	/**地图管理类*/
	protected BaiduMap mBaiduMap = null;
	/**查询结果布局*/
    protected RelativeLayout mSearchItemLayout;
    /**关闭搜索布局图片按钮*/
    protected ImageView imgClose;
    
    /**定位辅助类*/
	protected LocationHelp locationHelp;
	
	protected final List<RouteDetail> nearbyRouteList = new ArrayList<RouteDetail>();//附近线路
	/**
	 * Replaced as a whole by nearbyStationBackListener and drawn by
	 * DrawNearbyStationListMarkerThread.
	 */
	public final List<BaseStation> nearbyStationList = new ArrayList<BaseStation>();//附近站点
    /**
     * Stations of the line now shown, in list order. It is cleared and refilled only in
     * searchRouteStationListBack, and it is read by the marker threads, the nearest-station search
     * and the terminal-station checks.
     */
    public final List<BaseStation> lineStationList = new ArrayList<BaseStation>();//线路站点


    //----------------------------------------------------------------------------------------------------------------------------
    /**线路图层图标*/
    protected ImageView showLineMarkImage;
    /**线路图层布局*/
    protected RelativeLayout showLineMarkLayout;
  
    /**线路详情布局*/
    protected RelativeLayout busLineDetailLayout;
    /**线路名称*/
    protected TextView busLineNameTxt;
    /**时间布局*/
    protected RelativeLayout busLineTimeLayout;
    /**时间图标*/
    protected ImageView busLineFirstTimeImg;
    /**时间图标*/
    protected ImageView busLineLastTimeImg;
    /**首末班时间文本*/
    protected TextView busLineFirstTimeTxt;
    /**末班时间文本*/
    protected TextView busLineLastTimeTxt;
    
    /**票价文本*/
    protected TextView busLinePriceTxt;
    
    /**线路备注布局*/
    protected RelativeLayout lineRemarkLayout;
    /**线路备注文本*/
    protected TextView lineRemarkTxt;
    
    /**附近*/
    protected RelativeLayout busLineNearbyLayout;
    /**附近文本*/
    protected TextView busLineNearbyTxt;
    
    /**收藏图标*/
    protected ImageView collectLineImg;
    /**收藏按钮*/
    protected RelativeLayout collectLineLayout;
	/**分享*/
	protected RelativeLayout shareLayout;
	/**分享位置*/
	protected RelativeLayout shareLocLayout;
	/**上车信息文本*/
	protected TextView upInfoTxt;
	
	/**上车信息布局*/
	protected RelativeLayout upInfoLayout;
	/**通知布局*/
	protected RelativeLayout notifyInfoLayout;
	/**通知文本*/
	protected TextView notifyInfoTxt;
	
    /**刷新实时公交布局*/
    protected RelativeLayout refreshRTBusLayout;
    /**刷新实时公交时间图标*/
    protected ImageView refreshRTBusImageView;
    /**刷新实时公交加载图标*/
    protected ImageView refreshRTBusLoadingImageView;
    /**刷新实时公交时间文本*/
    protected TextView refreshRTBusTimeTxt;
    /**
     * May be null. When it is null, startRTBusLoadingAmimation hides both refresh icons instead of
     * animating.
     */
    protected AnimationDrawable refreshRTBusAnimation;
    
    /**实时公交文本*/
    protected TextView firstBusArriveTimeTxt;
    /**离我N站，共M站文本*/
    protected TextView firstBusSSCountTxt;
    /**
     * Holds the whole hint text when no station count is shown; it is shown only when
     * showOtherFlag stays false.
     */
    protected TextView firstBusSSCountAllTxt;
    /**剩余站数布局*/
    protected LinearLayout firstBusSSCountLayout;
    /**
     * Unit label, set to 站 beside firstBusSSCountTxt when a numeric count is shown.
     */
    protected TextView firstBusSSCountSTTxt;
    
    /**失联提示文本*/
    protected TextView shilianTxt;
    /**未开通文本*/
    protected TextView noOpenTxt;
    //上车布局
    protected RelativeLayout lineUpLayout;
    //上车文本
    protected TextView lineUpTxt;
    //底部按钮布局
  	protected RelativeLayout bottomBtnMainLayout;
  	
    /**站点列表布局*/
    protected LinearLayout busDetailMainLayout;
    /**站点列表图标(显示/隐藏)*/
    protected ImageView showHideBusStationImage;
    /**站点列表布局*/
    protected RelativeLayout showHideBusStationLayout;
    /**地图当前位置图标*/
    protected ImageView locCurrMapImgBtn;
    /**站点列表*/
    protected HorizontalListView1 stationiHListView;
    /**
     * Created in showLineDetailInfo for the first line and reset for later ones. It holds the
     * current seq, the station list, the real-time bus list and the road conditions. Many methods
     * here use it without a null check, so they need a line to have been shown first.
     */
    protected MapStationAdapter mapStationAdapter;
   
    /**城市代码*/
	protected Long cityCode;
	/**
	 * Optional. When it is null, the favourite-station lookup in searchRouteStationListBack is
	 * skipped.
	 */
	protected RouteSetMapLineSearchHisHelp lineSearchHisHelp;
	
	/**
	 * Guide overlay: one container, one acknowledge button and one image per guide step.
	 * showGuideHintLayout shows exactly one step image and closeGuideHintLayout hides it again.
	 */
	protected RelativeLayout guideLayout;
	protected ImageView guideKnowBtnImg;
	protected ImageView guideZoomImg;
	protected ImageView guideShareImg;
	protected ImageView guideSearchTypeImg;
	protected ImageView guideToListModeImg;
	protected ImageView guideToMetroImg;
	protected ImageView guideShareLocImg;
	
	/**
	 * When null, setUpInfoVal treats the user as not boarded and shows the notice instead.
	 */
	protected RouteSetBusMapHelp routeSetMapHelp;
	//百度地图辅助类
	protected RouteSetBusBaiDuMapHelp mapBaiDuHelp;
	/**
	 * Passed to the station-list task and to the bus and road-condition loaders.
	 */
	protected RouteService routeService;
	/**
	 * Created on first use by getUserUpDownHelp; use the getter rather than the field.
	 */
	protected UserUpDownHelp userUpDownHelp;
	protected RTBusHelp rtBusHelp;//实时公交辅助
	protected RTBusService rtBusService;//实时公交服务类
	protected OperateLogHelper operateLogHelp;
	/**
	 * Line now shown. It is set in showLineDetailInfo, or in resetDrawLineAllInfo if still null.
	 * The bus and road handlers read it on every tick, so it must be set before either refresh
	 * thread starts.
	 */
	public RouteDetail currCKRoute;
	
	/**
	 * Loads real-time buses and road conditions and is passed to every marker draw. It is used
	 * without null checks, so it must be assigned before a line is shown.
	 */
	protected AsyncRouteBusLoader mAsyncRTbusLoad;
	
	protected SmallImageLoader asyncSmallImageLoader;//异步加载图片
	/**显示线路车辆*/
	protected int trafficWay = TravelWay.BUS.getCode();
	/**
	 * Created on first use by getShareLocationHelp1.
	 */
	private ShareLocationHelp shareLocationHelp1;
	//----------------------------------------------------------------------------------------------------------------------------
	
	/**站点加载对话框*/
    private LoadingDialog searchLineStationLoadingDialog;
  	//地图线程刷新路况
  	protected boolean isRefreshRoadCondition = false;
  	/**
  	 * Latest road-condition thread. Replacing it does not end the old one; each thread watches its
  	 * own threadIsRun flag.
  	 */
  	protected RefreshRoadConditionThread refreshRoadConditionThread;
  	/**
  	 * Shared run flag for the bus thread. It is checked at every loop pass and every countdown
  	 * second, and cleared by stopRefreshLineBusThread.
  	 */
  	protected boolean isRefreshLineBus = false;
  	protected boolean isRefreshNearbyBus = false;
	/**
	 * Picks the line-layer icon in setLineBGDrawLayoutStyle; showLineDetailInfo resets it to true.
	 */
	protected boolean isShowBGMark = true;
	/**
	 * Cleared whenever an info window is closed by a tap, and passed to RTBusHelp when building
	 * the first-bus text.
	 */
	protected boolean viewIsShow = false;
  	/**
  	 * Guide step now on screen, or null. closeGuideHintLayout uses it to pick the image to hide
  	 * and the step to record as shown.
  	 */
  	private UiEvent currGuideCode;
	/**
	 * Fetched once, on the first call to hideSoftInputFromWindow.
	 */
	private InputMethodManager inputmanger;	
	/**
	 * Stations between the first valid bus and the waiting station, as set by setCurrDis: 0.5, 1,
	 * 0 or -1. It starts at -1.0, so the stored refresh interval applies until a bus is seen.
	 */
	double currDis=-1.0;
	/**
	 * Seq of the last selected station. Choosing a different seq clears the saved station name and
	 * the arrival cache.
	 */
	private int previousCKSeq = 0;
	//上一页面指定的候车站点序号
	protected int bfPageWaitStationSeq = 0;
	/**
	 * Starts true and is set false when the user taps a station. After that, a boarded user's
	 * automatic refreshes no longer force a location-based current station.
	 */
	boolean isAutoRefresh = true;
	
	/**
	 * Fetched on first use in upDownAndSendNotify.
	 */
	NotificationManager nm;
	
	//附近站点查询返回
	protected ResultCallback<List<BaseStation>> nearbyStationBackListener = new ResultCallback<List<BaseStation>>() {
		
		@Override
		public void onResult(int code, int type, List<BaseStation> result) {
			// Clears the list first, so a null or empty result leaves it empty and the redraw then
			// only clears the map.
			nearbyStationList.clear();
			if(!ListUtil.isEmpty(result)){
				nearbyStationList.addAll(result);
			}
			drawNearbyStationListMarker();
		}
	};

    
	//----------------------------------------------------------------------------------------------------------------------------
	/**
	 * 实时公交刷新线程
	 */
	protected RefreshLineRTBusThread refreshLineBusThread;
	
	/**
	 * Turns a station seq into a list position and relays it to hListViewHandler1 as a separate
	 * message. Example: seq 5 scrolls to position 4, and seq 1 to position 0.
	 */
	Handler hListViewHandler = new Handler(){
		@Override
        public void handleMessage(Message msg) {
        	try{
        		Logger.info(TAG,"listview滚动...");
        		//msg.what为站点序号，列表位置从0开始
				hListViewHandler1.sendEmptyMessage(msg.what - 1);
        	}catch(Exception e){
        		Logger.info(TAG, "", e);
        	}
        }
    };
    
    /**
     * Receives a zero-based position in msg.what. resetDrawLineAllInfo also posts to it directly
     * with the list's first visible position. Exceptions from setSelection are only logged.
     */
    Handler hListViewHandler1 = new Handler() { 
    	@Override
        public void handleMessage(Message msg) { 
            try{
        		//移动listView
        		stationiHListView.setSelection(msg.what);
        	}catch(Exception e){
        		Logger.info(TAG, "", e);
        	}
        } 
	}; 
	
	//实时公交刷新线程回调：what 0 刷新倒计时，what 1 查询实时公交
	public Handler refreshLineRTBusHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Created while the activity is built, so these cases run on the activity's thread;
			// the refresh thread reaches the UI only through here. In case 1, arg1 == 1 asks to
			// refresh the current station by location and arg2 is the load type.
			switch(msg.what){
				case 0:
					setRTBusRefreshTimeVal(msg.arg1);
					break;
				case 1:
					searchLineRTBus(currCKRoute, msg.arg1 == 1, msg.arg2);
					break;
			}
		}
	};
	
	/**-----------------------------------实时公交---------------------------------------------*/
	private LoadingDialog searchLineRTBusloadingDialog;
	
	/**
	 * Incremented by each startSearchLineRTBus call. Each callback keeps the value it started
	 * with, and both the location callback and searchRTBusListBack drop a reply once a newer query
	 * has raised this counter.
	 */
	private int rtbusLoadIndex = 0;
	
	/**
	 * 当前站点车辆的缓存（车辆ID -> 进站时间）
	 */
	Map<String, Long> currCacheStationMap = new HashMap<String, Long>();
	
	/**
	 * Message what 1 from RefreshRoadConditionThread triggers a road-condition query for
	 * currCKRoute; other values are ignored.
	 */
	public Handler refreshRoadConditionHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1){
				try{
					//查询路况信息
			        searchRouteCondition(currCKRoute);
				}catch(Exception e){
					Logger.info(TAG, "", e);
				}
			}
		}
	};
	
	//----------------------------------------------------------------------------------------------------------------------------
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onDestroy() {
		try{
			Logger.debug(TAG, "###onDestroy ..................... ");
			mMapView.onDestroy();
			mBaiduMap = null;
			// These only clear flags and do not interrupt the threads. The bus thread exits within
			// about a second; the road thread exits after its current two-minute sleep.
			stopRefreshLineBusThread();
			stopRefreshRoadConditionThread();
			if(mapBaiDuHelp != null) {
				mapBaiDuHelp.onDestroy();
			}
			super.onDestroy();
		}catch(Exception e){
			Logger.info(TAG, "", e);
		}
	}
	
	/**
	 * 地图覆盖物点击
	 * @param bundle 覆盖物附带信息
	 * @return
	 */
	protected boolean onMarkerClickListener(Bundle bundle) {
		if(bundle != null) {
			try{
				// Marker types handled: 0 current location, 1 nearby station, 4 station on the
				// line, 5 real-time bus. Any other value does nothing.
				int markerType = bundle.getInt("MARKER_TYPE");
				Logger.debug(TAG, "点击了覆盖物  type = " + markerType);
				if(markerType == 0) {//当前位置
					showCurrLocDetilWindow();
				} else if(markerType == 1) {//附近站点
					BaseStation station = (BaseStation) bundle.getSerializable("station");
					if(station != null) {
						showNearbyStationDetailWindow(station);
						MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(new LatLng(station.getLatitude(), station.getLongitude()));
						mBaiduMap.animateMapStatus(update);
					}
				} else if(markerType == 4) {//线路上的站点
					BaseStation station = (BaseStation) bundle.getSerializable("station");
					if(station != null) {
						// Defaults to 3 when the bundle has no type. Types 0, 4 and 5 go straight
						// to the nearby-vehicle page; all other types show the station bubble.
						int stationType = bundle.getInt("type", 3);
						if(stationType != 0 && stationType != 4 && stationType != 5) {
							showStationDetailWindow_Line(station, stationType);
						} else {
							startLineStationNearbyVehiclePage(station);
						}
					}
				} else if(markerType == 5) {//线路上的实时公交
					RTBusBaseInfo busInfo = (RTBusBaseInfo) bundle.getSerializable("busInfo");
					if(busInfo != null) {
						showBusDetailWindow_Line(busInfo);
						LatLng latLng = new LatLng(busInfo.getLat(), busInfo.getLng());
						mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
					}
				}
			}catch(Exception e){
				Logger.info(TAG, "", e);
			}
		}
		// Returns true whether or not a type matched or an exception was logged.
		return true;
	}

	/**
	 * 绘制当前位置
	 * @param showDialog
	 * @param isMoveMap
	 * @param showLevel 地图缩放级别
	 */
	protected void drawCurrLocMarker(boolean showDialog, boolean isMoveMap, int showLevel){
		// Starts a new thread on each call. The location marker is added without clearing the map,
		// so existing overlays stay.
		new DrawCurrLocMarkerThread(showDialog, isMoveMap, showLevel).start();
	}
	
	/**
	 * 获取线路上离当前位置最近的站点
	 * @return
	 */
	private BaseStation getLocCurrStation() {
		BaseStation currStation = null;
		// Needs both a station list and a known user location, otherwise returns null. As a side
		// effect it overwrites every station's stored distance.
		if(!ListUtil.isEmpty(lineStationList, baseApplication.userLocation)) {
			//计算距离
			double currLon = baseApplication.userLocation.getCurrLng();
			double currLat = baseApplication.userLocation.getCurrLat();
			double distance;
			for(BaseStation item : lineStationList) {
				distance = AddressUtil.getDistance(currLon, currLat, item.getLongitude(), item.getLatitude());
				
				item.setDistance(distance);
			}
			
			//获取最小距离的位置
			double minDis = 0.0;
			for(BaseStation item : lineStationList) {
				// minDis 0.0 means nothing has been chosen yet, so the first station is always
				// taken. After that, a station replaces the choice only if it is strictly closer
				// and above 0. Example: distances 300, 120, 0, 80 give 300, then 120, skip the 0,
				// then choose 80.
				if(minDis == 0.0 || (minDis > item.getDistance() && item.getDistance() > 0)) {
					minDis = item.getDistance();
					currStation = item;
				}
			}
		}
		return currStation;
	}
	
	/**
	 * Builds the current-location marker off the activity's thread and tags it MARKER_TYPE 0, so a
	 * tap on it reaches showCurrLocDetilWindow.
	 */
	class DrawCurrLocMarkerThread extends Thread{
		
		private boolean showDialog;
		private boolean isMoveMap;
		private int showLevel;
		
		DrawCurrLocMarkerThread(boolean showDialog, boolean isMoveMap, int showLevel){
			this.showDialog = showDialog;
			this.isMoveMap = isMoveMap;
			this.showLevel = showLevel;
		}
		
		@Override
		public void run(){
			try{
			// Nothing is drawn and the map does not move when no location is known.
			UserLocation userLocation = baseApplication.userLocation;
			
			if(userLocation != null) {
				String address = userLocation.getCurrAddress();
				
				//生成位置实例
				Bitmap currLocBitmap = BitmapFactory.decodeResource( getResources(), R.drawable.ico_map_curr_loc_bg);
				LatLng latLng = new LatLng(userLocation.getCurrLat(), userLocation.getCurrLng());
				
				//移动至屏幕中心
				if(isMoveMap) {
					move2MapCenter(latLng, showLevel);
				}
				
				// With showDialog and a non-empty address, the plain pin is swapped for a bitmap
				// built by mapBaiDuHelp from the pin and the address.
				if(showDialog && !StringUtil.isEmpty(address)) {
					currLocBitmap = mapBaiDuHelp.getViewBitmap(currLocBitmap, address);
				}
				
				Bundle bundle = new Bundle();
				bundle.putInt("MARKER_TYPE", 0);
				
				//构建MarkerOption，用于在地图上添加Marker   
				MarkerOptions currLocOption = new MarkerOptions()  
					.position(latLng)  
					.extraInfo(bundle) 
					.icon(BitmapDescriptorFactory.fromBitmap(currLocBitmap));
				
				mBaiduMap.addOverlay(currLocOption);
			}
			}catch(Exception e){
				Logger.info(TAG, "", e);
			}
		}
	}
	
	
	/**
	 * Draws stations only, on a new thread; isShowBubbleWindow is passed straight to the helper.
	 */
	private void drawLineStationListMarker(boolean isShowBubbleWindow){
		new DrawLineStationListMarkerThread(isShowBubbleWindow).start();
	}
	
	/**
	 * Draws stations plus currCKRoute's real-time buses on a new thread.
	 */
	private void drawLineStationARTBusMarker(boolean isShowBubbleWindow){
		new DrawLineStationARTBusListMarkerThread(isShowBubbleWindow).start();
	}
	
	/**
	 * 绘制线路站点标记
	 */
	class DrawLineStationListMarkerThread extends Thread{
		
		private boolean isShowBubbleWindow;
		
		DrawLineStationListMarkerThread(boolean isShowBubbleWindow){
			this.isShowBubbleWindow = isShowBubbleWindow;
		}
		
		@Override
		public void run(){
			try{
			//清所有标记
			mBaiduMap.clear();
			
			// The map is cleared even when there are no stations, which leaves it empty.
			if(!ListUtil.isEmpty(lineStationList)){
				//绘制所有站点信息
				mapBaiDuHelp.drawLineStationListMarker(mAsyncRTbusLoad, lineStationList, currCKRoute, this.isShowBubbleWindow);
			}
			}catch(Exception e){
				Logger.info(TAG, "", e);
			}
		}
	}
	
	
	/**
	 * 绘制线路站点及实时公交标记
	 */
	class DrawLineStationARTBusListMarkerThread extends Thread{
		
		private boolean isShowBubbleWindow;
		
		DrawLineStationARTBusListMarkerThread(boolean isShowBubbleWindow) {
			this.isShowBubbleWindow = isShowBubbleWindow;
		}
		
		@Override
		public void run(){
			try{
			// Needs currCKRoute to be set. The bus list is copied into a new list for the helper.
			// Station markers are drawn without bubbles, and only the bus markers use
			// isShowBubbleWindow.
			if(!ListUtil.isEmpty(lineStationList)){
				List<RTBusBaseInfo> markerRtBusList = new ArrayList<RTBusBaseInfo>();
				if(!ListUtil.isEmpty(currCKRoute.getRealTimeBusList())) {
					markerRtBusList.addAll(currCKRoute.getRealTimeBusList());
				}
				
				Logger.info(TAG, "重绘实时公交车位置标记.......... 标记数量：" + markerRtBusList.size());
				mBaiduMap.clear();
				mapBaiDuHelp.drawLineStationListMarker(mAsyncRTbusLoad, lineStationList, currCKRoute, false);
				mapBaiDuHelp.drawLineRTBusListMarker(mAsyncRTbusLoad, markerRtBusList, currCKRoute, this.isShowBubbleWindow);
			}
			}catch(Exception e){
				Logger.info(TAG, "", e);
			}
		}
	}
	
	
	/**
	 * 绘制附近站点标记
	 */
	final void drawNearbyStationListMarker(){
		// Called on each nearby-station result; runs on a new thread that replaces all overlays
		// with nearby-station markers.
		new DrawNearbyStationListMarkerThread().start();
	}
	
	class DrawNearbyStationListMarkerThread extends Thread{
		
		@Override
		public void run(){
			try{
			//清所有标记
			mBaiduMap.clear();
			
			// An empty list leaves the map cleared.
			if(!ListUtil.isEmpty(nearbyStationList)){
				//绘制所有站点信息
				mapBaiDuHelp.drawNearbyStationListMarker(mAsyncRTbusLoad, nearbyStationList);
			}
			}catch(Exception e){
				Logger.info(TAG, "", e);
			}
		}
	}
	
	/**
	 * 显示附近站点详情弹窗
	 */
	private void showNearbyStationDetailWindow(BaseStation nearby){
		try{
			// Shows the station name in a small bubble at the station. A tap on the bubble closes
			// it and opens the nearby-vehicle page for that station.
			LatLng ll = new LatLng(nearby.getLatitude(), nearby.getLongitude());
			
			//获取自定义布局
			View view = getLayoutInflater().inflate(R.layout.baidu_map_blog_detail, null);  
			//设置站点名称
			TextView nameTxt = (TextView) view.findViewById(R.integer.name_txt_09fb);    
			nameTxt.setText(nearby.getName());
			
	        BitmapDescriptor mMarker = BitmapDescriptorFactory.fromView(view);//定义标识图片的描述  
	        // The listener keeps the station, so the tap acts on the station the bubble was built
	        // for.
	        InfoWindow detailWindow = new InfoWindow(mMarker, ll, 0, new NearbyStationDetailWindowClickListener(nearby));
	        mBaiduMap.showInfoWindow(detailWindow);
		}catch(Exception e){
			Logger.info(TAG, "", e);
		}
	}
	
	/**
	 * 附近站点详情弹窗点击监听器
	 */
	class NearbyStationDetailWindowClickListener implements InfoWindow.OnInfoWindowClickListener{
		
		private BaseStation mStation;
		
		NearbyStationDetailWindowClickListener(BaseStation mStation){
			this.mStation = mStation;
		}

		@Override
		public void onInfoWindowClick() {
			//关闭弹窗
			mBaiduMap.hideInfoWindow();
			viewIsShow = false;
			//查看经过该站点的车辆
			startLineStationNearbyVehiclePage(mStation);
		}
		
	}
	
	/**
	 * 跳转页面，查看经过该站点的车辆
	 * @param station
	 */
	final void startLineStationNearbyVehiclePage(BaseStation station) {
		Logger.debug(TAG, "########### 线路上站点单击事件-跳转页面-查看经过该站点的车辆 ");
		Intent intent = new Intent(this, RouteSetBusNearbyVehicleActivity.class);
		// The next page receives FROM_TYPE 1 and a one-element station list wrapped in
		// SerializableObj under the key nsList.
		intent.putExtra("FROM_TYPE", 1);
		List<BaseStation> stationList = new ArrayList<BaseStation>();
		stationList.add(station);
		Bundle bundle = new Bundle();
		bundle.putSerializable("nsList", new SerializableObj(stationList));
		intent.putExtras(bundle);
		startActivityForResult(intent, REQ_CODE_NEARBY_VEHICLE);
	}
	
	/**
	 * 显示站点详情弹窗
	 */
	private void showStationDetailWindow_Line(BaseStation station,int type){
		try{
			Logger.info(TAG, "点击了线路上的站点。。。");
			
			LatLng ll = new LatLng(station.getLatitude(), station.getLongitude());
			
			//获取自定义布局
			View view = getLayoutInflater().inflate(R.layout.baidu_map_blog_detail_2, null);  
			RelativeLayout mainLayout = (RelativeLayout)view.findViewById(R.id.blog_layout);
			
			//设置站点名称
			TextView nameTxt = (TextView) view.findViewById(R.id.title_name);    
			nameTxt.setText(station.getName());
			
			// For these types the bubble gets a 10 dp left margin and a 40 dp bottom margin,
			// converted to pixels for the screen density. Other types keep the layout's own
			// parameters.
			if(type==1 || type==2 || type==4 || type==5){//上车、下车
				int marginLeft = DensityUtil.dip2px(this, 10);
				int marginBottom = DensityUtil.dip2px(this, 40);
				LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT , LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParam.setMargins(marginLeft, 0, 0, marginBottom);
				mainLayout.setLayoutParams(layoutParam);
			}  
			BitmapDescriptor mMarker = BitmapDescriptorFactory.fromView(view);//定义标识图片的描述
	        InfoWindow detailWindow = new InfoWindow(mMarker, ll, 0, new StationDetailWindowClickListener(station));
	        mBaiduMap.showInfoWindow(detailWindow); 
		}catch(Exception e){
			Logger.info(TAG, "", e);
		}
	}
	
	/**
	 * 线路上的站点弹窗点击监听器
	 */
	class StationDetailWindowClickListener implements InfoWindow.OnInfoWindowClickListener{
		
		private BaseStation mStation;
		
		StationDetailWindowClickListener(BaseStation mStation){
			this.mStation = mStation;
		}

		@Override
		public void onInfoWindowClick() {
			mBaiduMap.hideInfoWindow();
			// A tap on the bubble then selects the station as if it had been picked in the list,
			// which restarts both refreshes for it.
			viewIsShow = false;
			//选中该站点
			stationHListOnClick(mStation);
		}
	}
	
	/**
	 * 显示当前位置详情弹窗
	 */
	private void showCurrLocDetilWindow(){
		try{
			Logger.info(TAG, "点击了当前位置");
			
			// Shows 当前位置 with the current address at the user's position; a tap only closes the
			// bubble.
			UserLocation userLocation = baseApplication.userLocation;
			
			//获取自定义布局
			View view = getLayoutInflater().inflate(R.layout.baidu_map_curr_loca_detail, null);  
			TextView nameTxt = (TextView) view.findViewById(R.id.title_name);    
			nameTxt.setText("当前位置:" + userLocation.getCurrAddress());
			
			BitmapDescriptor mMarker = BitmapDescriptorFactory.fromView(view);//定义标识图片的描述
			
			LatLng latLng = new LatLng(userLocation.getCurrLat(), userLocation.getCurrLng());
			
	        InfoWindow detailWindow = new InfoWindow(mMarker, latLng, 0, new CurrLocDetailWindowClickListener());
	        mBaiduMap.showInfoWindow(detailWindow); 
		}catch(Exception e){
			Logger.info(TAG, "", e);
		}
	}
	
	/**
	 * 当前位置弹窗详情点击监听
	 */
	 class CurrLocDetailWindowClickListener implements InfoWindow.OnInfoWindowClickListener{

		@Override
		public void onInfoWindowClick() {
			mBaiduMap.hideInfoWindow();
			viewIsShow = false;
		}
		
	}
	/**
	 * 显示线路上实时公交车详情弹窗
	 */
	private void showBusDetailWindow_Line(RTBusBaseInfo busInfo){
		try{
			//已离开站点的车辆不显示
			if(busInfo == null || getRTBusHelp().isLeaveStation(busInfo.getStationSeq(), busInfo.getStationstate(), busInfo.getCurrStationSeq())){
				return;
			}
			
			LatLng ll = new LatLng(busInfo.getLat(), busInfo.getLng());
			
			//获取自定义布局
			View view = getLayoutInflater().inflate(R.layout.baidu_map_stationdirveinfo_detail, null);  
			
			TextView busTextView = (TextView) view.findViewById(R.id.title_name);
			//调用实时公交辅助类封装Html
			busTextView.setText(Html.fromHtml(getRTBusHelp().getCurrRTBusDetailMsg(busInfo)));
			BitmapDescriptor mMarker = BitmapDescriptorFactory.fromView(view);//定义标识图片的描述
			    
	        // Passes type 1 to the listener; a tap only closes the bubble.
	        InfoWindow detailWindow = new InfoWindow(mMarker, ll, 0, new BusDetailWindowClickListener(busInfo, 1));
	        mBaiduMap.showInfoWindow(detailWindow); 
		}catch(Exception e){
			Logger.info(TAG, "", e);
		}
	}
	
	
	/**
	 * 线路上实时公交车弹窗点击监听器
	 */
	class BusDetailWindowClickListener implements InfoWindow.OnInfoWindowClickListener{
		
		private RTBusBaseInfo busInfo;
		private int busWindowType = 1;
		
		BusDetailWindowClickListener(RTBusBaseInfo busInfo, int busWindowType){
			this.busInfo = busInfo;
			this.busWindowType = busWindowType;
		}

		@Override
		public void onInfoWindowClick() {
			mBaiduMap.hideInfoWindow();
			viewIsShow = false;
		}
	}
	
	/**************************************** 操作历史 ****************************************************/
	
	protected void saveOperateHis_StationList(RouteDetail selectRoute, BaseStation stationDetail){
		// Called whenever the current station changes, either automatically after loading or by a
		// user tap.
		getOperateLogHelp().logRouteStation(selectRoute, stationDetail);
	}
	
	/*****************************************************************************************************/

	/**
	 * 设置线路图层样式
	 */
	protected void setLineBGDrawLayoutStyle(){
		// true shows ico_route_mark2, false shows ico_route_mark1.
		if(isShowBGMark){
			showLineMarkImage.setBackgroundResource(R.drawable.ico_route_mark2);
		}else{
			showLineMarkImage.setBackgroundResource(R.drawable.ico_route_mark1);
		}
	}

	/**
	 * 切换显示搜索项布局
	 * @param isShow			是否显示
	 */
	protected void showHideSwitchSearchItemLayout(boolean isShow) {
		// Uses GONE, so the layout also gives up its space, unlike showHideView.
		if(isShow) {
			mSearchItemLayout.setVisibility(View.VISIBLE);
		} else {
			mSearchItemLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 显示引导层
	 */
	protected void initGuideHintLayout(){
		// Starts the guide chain at the metro step; steps already recorded as shown fall through
		// to later ones.
		showGuideHintLayout(UiEvent.MAIN_MAP_METRO);
	}
	
	/**
	 * 显示引导层，已显示过的引导依次跳到下一个
	 * @param currGuideCode
	 */
	protected void showGuideHintLayout(UiEvent currGuideCode) {
		try{
			if(currGuideCode == null) {
				return;
			}
			// Only one guide step is on screen at a time; a call made while the overlay is visible
			// does nothing.
			if(guideLayout.getVisibility() == View.VISIBLE) {
				return;
			}
			//0.如果是地铁城市，则提示地铁城市提示
			if(UiEvent.MAIN_MAP_METRO.equals(currGuideCode)) {
				//支持地铁的城市，且未显示过
				boolean isMetroCity = isOpenMetro4City(cityCode);
				// The metro step shows only in metro cities whose stored state for it is 0;
				// otherwise the chain moves on.
				if(isMetroCity && LineSearchHisStore.getGuideState(baseApplication, UiEvent.MAIN_MAP_METRO) == 0){
					this.currGuideCode = currGuideCode;
					
					guideLayout.setVisibility(View.VISIBLE);
					guideKnowBtnImg.setVisibility(View.VISIBLE);
					guideToMetroImg.setVisibility(View.VISIBLE);
					return;
				}
				// The share-location and to-list steps are never shown here. Both are skipped
				// straight to the search-type step.
				currGuideCode = UiEvent.MAIN_MAP_SHARELOC;
			}
			
			//分享位置提示不显示
			if(UiEvent.MAIN_MAP_SHARELOC.equals(currGuideCode)) {
				currGuideCode = UiEvent.MAIN_MAP_TOLIST;
			}
			
			if(UiEvent.MAIN_MAP_TOLIST.equals(currGuideCode)) {
				currGuideCode = UiEvent.MAIN_MAP_SEARCHTYPE;
			}				
			// Example: starting at MAIN_MAP_METRO in a non-metro city with search-type already
			// shown, the chain passes share-location, to-list and search-type, matches no later
			// branch and ends with currGuideCode null.
			if(UiEvent.MAIN_MAP_SEARCHTYPE.equals(currGuideCode) && LineSearchHisStore.getGuideState(baseApplication, UiEvent.MAIN_MAP_SEARCHTYPE) == 0) {
				this.currGuideCode = currGuideCode;
				
				guideLayout.setVisibility(View.VISIBLE);
				guideKnowBtnImg.setVisibility(View.VISIBLE);
				guideSearchTypeImg.setVisibility(View.VISIBLE);
				return;
			}
			
			//分享
			if(UiEvent.MAIN_MAP_SHARE.equals(currGuideCode)) {
				// Share and zoom form a separate chain, reached only when the call passes
				// MAIN_MAP_SHARE, as showLineDetailInfo does. The zoom step follows when share was
				// already shown.
				int guideShareState = LineSearchHisStore.getGuideState(baseApplication, UiEvent.MAIN_MAP_SHARE);
				if(guideShareState == 0){
					this.currGuideCode = currGuideCode;
					
					guideLayout.setVisibility(View.VISIBLE);
					guideKnowBtnImg.setVisibility(View.VISIBLE);
					guideShareImg.setVisibility(View.VISIBLE);
					return;
				}
				currGuideCode = UiEvent.MAIN_MAP_ZOOM;
			}
			
			//缩放级别
			if(UiEvent.MAIN_MAP_ZOOM.equals(currGuideCode) && LineSearchHisStore.getGuideState(baseApplication, UiEvent.MAIN_MAP_ZOOM) == 0) {
				this.currGuideCode = currGuideCode;
				
				guideLayout.setVisibility(View.VISIBLE);
				guideKnowBtnImg.setVisibility(View.VISIBLE);
				guideZoomImg.setVisibility(View.VISIBLE);
				return;
			}
		}catch(Exception e){
			Logger.info(TAG, "", e);
		}
		// Reached when no step was shown or an exception was logged. Clearing the step makes the
		// next close record nothing.
		this.currGuideCode = null;
	}
	
	/**
	 * 关闭引导层
	 */
	protected void closeGuideHintLayout(){
		try{
			// The overlay must be hidden before the next step is requested, because
			// showGuideHintLayout returns early while it is visible.
			guideLayout.setVisibility(View.GONE);
			guideKnowBtnImg.setVisibility(View.GONE);
			if(currGuideCode == null) {
				return;
			}
			if(UiEvent.MAIN_MAP_METRO.equals(currGuideCode)) {
				guideToMetroImg.setVisibility(View.GONE);
				LineSearchHisStore.setGuideShown(baseApplication, UiEvent.MAIN_MAP_METRO);
				showGuideHintLayout(UiEvent.MAIN_MAP_SHARELOC);
			}else if(UiEvent.MAIN_MAP_SHARELOC.equals(currGuideCode)) {
				guideShareLocImg.setVisibility(View.GONE);
				
				LineSearchHisStore.setGuideShown(baseApplication, UiEvent.MAIN_MAP_SHARELOC);
				//控制下一个引导
				showGuideHintLayout(UiEvent.MAIN_MAP_TOLIST);
			}else if(UiEvent.MAIN_MAP_TOLIST.equals(currGuideCode)) {
				guideShareLocImg.setVisibility(View.GONE);
				guideToListModeImg.setVisibility(View.GONE);
				
				LineSearchHisStore.setGuideShown(baseApplication, UiEvent.MAIN_MAP_TOLIST);
				//控制下一个引导
				showGuideHintLayout(UiEvent.MAIN_MAP_SEARCHTYPE);
			}else if(UiEvent.MAIN_MAP_SEARCHTYPE.equals(currGuideCode)) {
				guideShareLocImg.setVisibility(View.GONE);
				guideSearchTypeImg.setVisibility(View.GONE);
				LineSearchHisStore.setGuideShown(baseApplication, UiEvent.MAIN_MAP_SEARCHTYPE);
			}else if(UiEvent.MAIN_MAP_SHARE.equals(currGuideCode)) {
				guideShareImg.setVisibility(View.GONE);
				
				LineSearchHisStore.setGuideShown(baseApplication, UiEvent.MAIN_MAP_SHARE);
				//控制下一个引导
				showGuideHintLayout(UiEvent.MAIN_MAP_ZOOM);
			}else if(UiEvent.MAIN_MAP_ZOOM.equals(currGuideCode)) {
				guideZoomImg.setVisibility(View.GONE);
				
				LineSearchHisStore.setGuideShown(baseApplication, UiEvent.MAIN_MAP_ZOOM);
			}
		}catch(Exception e){
			Logger.info(TAG, "", e);
		}
	}
	
	
	/************************************************************************************************/
	
	/**
	 * 设置线路详情信息
	 */
	private void setBusLineDetailInfo2List(final RouteDetail mSTResult){
		try {
			this.busLineNameTxt.setText(UserUtils.formatLineName(mSTResult.getName()));
			// 设置粗体
			this.busLineNameTxt.getPaint().setFakeBoldText(true);
			
			setBusLineDetailInfo_time(mSTResult);
			setBusLineDetailInfo_remark(mSTResult);
			
			
			// If real-time is opened, it shows the loading state when the current time is within
			// the start time and the end time adjusted by UpCarMapChecker, and status 4 outside
			// that range. If real-time is not opened, it shows status 9.
			if(isOpenRTBus(mSTResult)){
				String currTime = UpCarMapChecker.getEndTime(mSTResult.getEndTime());
				if(DateUtil.isInTimeRange(mSTResult.getStartTime(), currTime)){
					showFirstBusInfo(-1);
				}else{
					showFirstBusInfo(4);
				}
			}else{
				showFirstBusInfo(9);
			}
			
			// The route's current station is read at tap time, so the button uses whatever station
			// was chosen after loading.
			this.lineUpLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					openUserUpPage(mSTResult.getCurrStation(), mSTResult, 1);
				}
			});
		} catch(Exception e) {
			Logger.info(TAG, "", e);
		}
	}
	
	
	private void setBusLineDetailInfo_time(RouteDetail mSTResult){
		String timeVal = mSTResult.getStartTime();
		// Start and end times are preferred, shown as 首末班：start - end, with an empty end when it
		// is null. Otherwise getTime is used, with each | in the formatted text turned into a line
		// break, so a|b shows on two lines. With neither value the time row is hidden.
		if(!StringUtil.isEmpty(timeVal)){
			busLineTimeLayout.setVisibility(View.VISIBLE);
			busLineFirstTimeImg.setVisibility(View.GONE);
			busLineLastTimeImg.setVisibility(View.GONE);
			busLineLastTimeTxt.setText("");
			//首末班文字
			timeVal = "首末班：" + timeVal + " - " + (mSTResult.getEndTime()==null?"":mSTResult.getEndTime());
			busLineFirstTimeTxt.setText(timeVal);
		}else{
			timeVal = mSTResult.getTime();
			if(!StringUtil.isEmpty(timeVal)){
				String secondTimeTxt = UserUtils.formatTime(timeVal).replaceAll("\\|", "\n");
				busLineTimeLayout.setVisibility(View.VISIBLE);
				busLineFirstTimeTxt.setText(secondTimeTxt);
				busLineFirstTimeImg.setVisibility(View.GONE);
				busLineLastTimeImg.setVisibility(View.GONE);
				busLineLastTimeTxt.setText("");
			}
			else{
				Logger.info(TAG, "时间Layout GONE");
				busLineTimeLayout.setVisibility(View.GONE);
			}
		}
	}
	
	
	private void setBusLineDetailInfo_remark(RouteDetail mSTResult){
		String remarkTxtTxt = mSTResult.getRemark();
		// An empty remark hides the whole remark row instead of showing blank text.
		if(StringUtil.isEmpty(remarkTxtTxt)){
			lineRemarkLayout.setVisibility(View.GONE);
		}else{
			lineRemarkLayout.setVisibility(View.VISIBLE);
			lineRemarkTxt.setText(remarkTxtTxt);
		}
	}
	
	/*******************************************************************************************/
	
	/**
	 * 设置顶部通知文本
	 */
	final void setNotifyInfo(){
		try {
			// Night mode always hides the notice. Otherwise the notice shows the title of
			// BaseApplication.pendingNotify when ListUtil reports it as non-empty.
			if (BaseApplication.isNightMode) {
				notifyInfoLayout.setVisibility(View.GONE);
			} else {
				NotifyInfo mNotifyInfo = BaseApplication.pendingNotify;
				if (ListUtil.isEmpty(mNotifyInfo)) {
					notifyInfoLayout.setVisibility(View.GONE);
				} else {
					notifyInfoLayout.setVisibility(View.VISIBLE);
					notifyInfoTxt.setText(mNotifyInfo.getTitle());
				}
			}
		} catch (Exception e) {
			Logger.info(TAG, "", e);
		}
	}
	
	/**
	 * 查询当前通知信息
	 */
	private void getNotifyInfo() {
		Logger.debug(TAG, "<<<<<<<<< getCurrNotifyInfo");
		ResultCallback<NotifyInfo> notifyBackListener = new ResultCallback<NotifyInfo>() {
			
			@Override
			public void onResult(int code, int type, NotifyInfo result) {
				setNotifyInfo();
			}
		};
		// The callback ignores the NotifyInfo it receives and rebuilds the notice from
		// BaseApplication.pendingNotify.
		new GetNotifyInfoTask(this, baseApplication, notifyBackListener).executeOnExecutor(TaskExecutors.EXECUTOR, new Void[0]);
	}
	
	/**
	 * 设置上车信息，未上车时显示通知信息
	 */
	public void setUpInfoVal(){
		try {
			// The boarding text and the notice share the top area. Boarding text shows only when
			// routeSetMapHelp exists, reports boarded and gives non-empty text, and then the
			// notice is hidden. In every other case the boarding row is hidden and the notice is
			// fetched again.
			if(routeSetMapHelp == null) {
				this.upInfoLayout.setVisibility(View.GONE);
				getNotifyInfo();
			} else if(!routeSetMapHelp.isUpStatus()) {
				this.upInfoLayout.setVisibility(View.GONE);
				getNotifyInfo();
			} else {
				String upTxt =  routeSetMapHelp.getUpInfo();
				if(StringUtil.isEmpty(upTxt)) {
					this.upInfoLayout.setVisibility(View.GONE);
					getNotifyInfo();
				} else {
					this.upInfoTxt.setText(upTxt);
					this.upInfoLayout.setVisibility(View.VISIBLE);
					notifyInfoLayout.setVisibility(View.GONE);
				}
			}
		} catch(Exception e) {
			Logger.info(TAG, "", e);
		}
	}
	
	/******************************************************************************************/
	
	/**
	 * 移动地图
	 * @param latLng
	 * @param zoom
	 */
	protected void move2MapCenter(LatLng latLng, int zoom){
		// Jumps without animation, unlike marker taps, which use animateMapStatus.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(latLng, zoom));
	}
	
	/*******************************************************************************************/
	
	public void upBus() {
		// Same path as the up button: currCKRoute's current station with source 1.
		openUserUpPage(currCKRoute.getCurrStation(), currCKRoute, 1);
	}
	
	public void openUserUpPage(BaseStation station, final RouteDetail route, int from) {
		if(route != null) {
			Logger.debug(TAG, "---点击上车  " + from + "      " + route.getName() + "  站点：" + (station == null ? "" : station.getName()));
			List<RTBusBaseInfo>  currRTBusList = null;
			// Only source 1 passes the adapter's current bus list to the confirm page; other
			// sources pass null.
			if(from == 1){
				currRTBusList = mapStationAdapter.getRTBusList();
			}
			//验证当前用户是否上车状态，如果是则去下车，否则去上车
			resetSetUpBtnStyle(currCKRoute);
			// resetSetUpBtnStyle runs first and may already drop the user off, so this status is
			// read afterwards. 1 means boarded and opens the drop-off page; 2 switches the up page
			// to transfer mode; any other value opens a normal boarding page.
			int tmpResultCode = getUserUpDownHelp().checkUpStatus(route);
			if(tmpResultCode == 1) {//上车状态，去下车
				getUserUpDownHelp().openDownConfirmPage(station, 21, false, new ResultCallback<Integer>() {
					
					@Override
					public void onResult(int code, int type, Integer result) {
						// Code 1 from the drop-off page leads to openMainPage type 1, which shows
						// the 下车成功 toast.
						if(code == 1) {
							openMainPage(route, 1);
						}
					}
				});
			} else {
				int optType = UserUpDownHelp.OPT_TYPE_UP;//默认上车
				//如果是换乘状态
				if(tmpResultCode == 2) {
					optType = UserUpDownHelp.OPT_TYPE_TRAN;
				}
				
				String stationName = "";
				if(station != null) {
					stationName = station.getName();
				}
				
				// Copied into a final local so the callback below can log which action was
				// confirmed.
				final int upOptType = optType;
				ResultCallback<Integer> mUserUpDowmListener = new ResultCallback<Integer>() {
					
					@Override
					public void onResult(int code, int type, Integer result) {
						if(code == 1) {
							Logger.debug(TAG, "上车确认返回：" + upOptType);
							openMainPage(route, 2);
						}
					}
				};
				getUserUpDownHelp().openUpConfirmPage(route, station, null, 11, true, currRTBusList, true, mUserUpDowmListener);
			}
		}
	}
	
	protected void openMainPage(RouteDetail route, int typeCode) {
		// The route becomes the application's current route with this page's city code, and then
		// its station list is set to null. Because the same object is stored, currentRouteDetail
		// also loses its station list.
		baseApplication.currentRouteDetail = route;
		baseApplication.currentRouteDetail.setCityCode(cityCode);
		route.setStationList(null);
		
		if(typeCode == 1) {
			showTopToast("下车成功");
		} else if(typeCode == 2) {
			showTopToast("上车成功");
		}
		setUpBtnStyle(route);
		setUpInfoVal();
	}
	
	/**
	 * 设置上车按钮样式
	 * @param route
	 */
	protected void setUpBtnStyle(RouteDetail route) {
		// Chooses bus_btn_up_selector when boarded on this route and selector2 otherwise. Unlike
		// resetSetUpBtnStyle, it does not check the live bus list.
		if(route != null) {
			try{
				if(getUserUpDownHelp().checkUpStatus(route) == 1) {
					lineUpTxt.setBackgroundResource(R.drawable.bus_btn_up_selector);
				} else {
					lineUpTxt.setBackgroundResource(R.drawable.bus_btn_up_selector2);
				}
			}catch(Exception e){
				Logger.info(TAG, "", e);
			}
		}
	}
	
	/**
	 * 是否支持地铁换乘的城市
	 * @return
	 */
	protected boolean isOpenMetro4City(long zipCode){
		return MetroUtils.isOpenMetro(baseApplication, zipCode);
	}
	
	/**
	 * 是否为在线搜索
	 * @return
	 */
	protected boolean isOnlineSearch() {
		// Reads the stored search mode for this city and travel way, so toasts for empty station
		// results appear only in online mode.
		int searchMode = LineSearchHisStore.getSearchMode(baseApplication, cityCode, trafficWay);
		return searchMode == CommonConstants.SEARCH_ONLINE;
	}
	
	/**
	 * 是否显示站点列表
	 * @return
	 */
	private boolean isShowBusStationList() {
		return busDetailMainLayout.getVisibility() == View.VISIBLE;
	}
	
	/**
	 * 显示/隐藏视图
	 * @param view
	 * @param isShow
	 */
	protected void showHideView(View view, boolean isShow){
		// Uses INVISIBLE, so the view keeps its space in the layout.
		if(isShow) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * 显示/隐藏地图到当前位置按钮
	 * @param isShow
	 */
	protected void showHideLocBtn(Boolean isShow) {
		if(isShow) {
			locCurrMapImgBtn.setVisibility(View.VISIBLE);
		} else {
			locCurrMapImgBtn.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 显示/隐藏站点列表
	 */
	protected void showHideBusStationOnClick() {
		// Toggles the station panel and its arrow icon. The search layout is hidden in both
		// directions, and opening also refreshes the up button style.
		if(busDetailMainLayout.getVisibility() == View.VISIBLE) {
			showHideBusStationImage.setBackgroundResource(R.drawable.btn_lbg_jt_1);
			
			showHideSwitchSearchItemLayout(false);
			
			busDetailMainLayout.setVisibility(View.GONE);
		} else {
			showHideBusStationImage.setBackgroundResource(R.drawable.btn_lbg_jt_2);
			busDetailMainLayout.setVisibility(View.VISIBLE);
			
			showHideSwitchSearchItemLayout(false);
			setUpBtnStyle(currCKRoute);//设置上车按钮状态
		}
	}
	
	public void hideSoftInputFromWindow(AutoCompleteTextView view) {
		// The manager is fetched once and reused; the view's window token picks which window's
		// keyboard is hidden.
		if(inputmanger == null) {
			inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
	
	/**************************************************************************************************/
	
	/**
	 * 显示已有线路信息
	 * @param route
	 */
	protected void showExistRouteInfo(RouteDetail route) {
		// Requests a location with this page's action code and timeout, then switches to line
		// mode. currOptType must be OPT_TYPE_SEARCH_LINE for searchLineRTBus and
		// resetDrawLineAllInfo to act.
		locationHelp.location(ActionType.ROUTE_SET_MAP, ActionType.ROUTE_SET_MAP.getCode(), ConfigCons.ROUTESET_LOCATION_TIME, true, getString(R.color.true_0275), true, null);
		searchType = SEARCH_TYPE_LINE;
		currOptType = OPT_TYPE_SEARCH_LINE;
		showLineDetailInfo(route);
	}
	
	/**
	 * 显示线路详情
	 * @param mSTResult
	 */
	public void showLineDetailInfo(RouteDetail mSTResult){
		// Both refresh threads are stopped first; they are restarted only after the station list
		// loads in searchRouteStationListBack.
		stopRefreshRoadConditionThread();
		stopRefreshLineBusThread();
		
		shareLayout.setVisibility(View.VISIBLE);
		shareLocLayout.setVisibility(View.GONE);
		
		busLineDetailLayout.setVisibility(View.VISIBLE);
		showHideLocBtn(false);
		
		// The guide chain starts at the share step. With a null route, only these panels and the
		// guide change.
		showGuideHintLayout(UiEvent.MAIN_MAP_SHARE);
		if(mSTResult != null){
			isShowBGMark = true;
			setLineBGDrawLayoutStyle();
			this.currCKRoute = mSTResult;
			//显示当前线路实时公交数据
			showHideRefreshLayout(true, this.currCKRoute);
			
			//显示站点列表
			if(mapStationAdapter == null) {
				// The adapter is created once and reset for later lines; it is set on the list
				// view again each time.
				mapStationAdapter = new MapStationAdapter(this, baseApplication, stationiHListView);
			}else {
				mapStationAdapter.reset();
			}
			stationiHListView.setAdapter(mapStationAdapter);
			busDetailMainLayout.setVisibility(View.VISIBLE);
			showHideBusStationLayout.setVisibility(View.VISIBLE);
			showHideSwitchSearchItemLayout(false);
			setUpBtnStyle(this.currCKRoute);
			
			//清所有标记
			mBaiduMap.clear();
			
			setBusLineDetailInfo2List(mSTResult);
			
			//查询站点数据
			searchRouteStationList(mSTResult);
		}
	}
	
	
	/**
	 * 查询线路所有的站点数据
	 * @param route
	 */
	private void searchRouteStationList(final RouteDetail route) {
		Logger.info(TAG, "开始查询站点列表任务。。。");
		// Shows the loading dialog, shows the count area and hides the up text until results
		// arrive. The callback passes the route captured here on to searchRouteStationListBack.
		showHideSerachLineStationLoadingDialog(true);
		this.firstBusSSCountLayout.setVisibility(View.VISIBLE);
		this.lineUpTxt.setVisibility(View.GONE);//隐藏上车
		ResultCallback<List<BaseStation>> stationListBackListener = new ResultCallback<List<BaseStation>>() {
			
			@Override
			public void onResult(int code, int type, List<BaseStation> result) {
				searchRouteStationListBack(route, result);
			}
		};
		LoadRouteBaseStationListTask locTask = new LoadRouteBaseStationListTask(this, baseApplication, routeService, route, stationListBackListener);
		locTask.executeOnExecutor(TaskExecutors.EXECUTOR, new Void[0]);
	}
	/**
	 * 显示/隐藏线路站点加载对话框
	 * @param isShow
	 */
	protected void showHideSerachLineStationLoadingDialog(boolean isShow){
		// A single dialog instance is created on first show and reused; hiding before it exists
		// does nothing.
		if(isShow){
			if(searchLineStationLoadingDialog == null) {
				searchLineStationLoadingDialog = new LoadingDialog(this, true);
			}
			searchLineStationLoadingDialog.show(getString(R.color.show_025a));
		}else{
			if(searchLineStationLoadingDialog != null) {
				searchLineStationLoadingDialog.dismiss("");
			}
		}
	}
	
	/**
	 * Created lazily, so every use should go through this getter.
	 */
	protected UserUpDownHelp getUserUpDownHelp() {
		if(userUpDownHelp == null) {
			userUpDownHelp = new UserUpDownHelp(this, baseApplication);
		}
		return userUpDownHelp;
	}
	
	protected ShareLocationHelp getShareLocationHelp1() {
		if(shareLocationHelp1 == null) {
			shareLocationHelp1 = new ShareLocationHelp(this, baseApplication);
		}
		return shareLocationHelp1;
	}
	
	/**
	 * 站点列表查询返回，确定当前站点并开始刷新实时公交
	 * @param route
	 * @param stationList
	 */
	final void searchRouteStationListBack(RouteDetail route, List<BaseStation> stationList){
		try{
			showHideSerachLineStationLoadingDialog(false);
			// Null and empty results each toast only in online mode; offline, an empty result
			// stays silent.
			if(isOnlineSearch()) {
				if(stationList == null) {
					showTopToast(getString(R.color.holo_red_light));
				} else if(stationList.size() == 0) {
					showTopToast(getString(R.color.show_top_toast_0245));
				}
			}
			Logger.info(TAG, "查询线路站点列表返回：" + (stationList == null ? 0 : stationList.size()));
			
			lineStationList.clear();
			if(!ListUtil.isEmpty(stationList)){
				lineStationList.addAll(stationList);
			}
			
			mBaiduMap.clear();
			
			//未指定站点时，需按位置刷新当前站点
			boolean isClickOnList = true;
			// The current station is chosen in this order: the seq from the previous page, then
			// the favourite station code when not boarded, then the station nearest the user, then
			// the first station. isClickOnList stays true unless a preset or favourite matched. It
			// becomes the bus thread's isFirstLoad, so the first query then refreshes the station
			// by location.
			BaseStation upStation = null;
			if(!ListUtil.isEmpty(lineStationList)) {
				LineSearchHis lineSearchHis = null;
				if(lineSearchHisHelp != null) {
					lineSearchHis = this.lineSearchHisHelp.getCurrRouteCollectInfo(currCKRoute);
				}
				// The preset seq is used up here even when no station matches it.
				if(bfPageWaitStationSeq > 0){
					for(BaseStation bs:lineStationList){
						if(bs.getSeq() == bfPageWaitStationSeq) {
							//如果指定了查询站点，则默认选中
							upStation = bs;
							break;
						}
					}
					bfPageWaitStationSeq = 0;
					if(upStation != null) {
						isClickOnList = false;
					}
				}else if(lineSearchHis != null && lineSearchHis.getStationCode() != null && !isUp()) {
					for(BaseStation bs:lineStationList){
						if(lineSearchHis.getStationCode().equals(bs.getCode())) {
							//收藏的站点默认选中
							upStation = bs;
							break;
						}
					}
					if(upStation != null) {
						isClickOnList = false;
					}
				} else if(baseApplication.userLocation != null) {
					//默认获取当前位置最近的站点
					double currLon = baseApplication.userLocation.getCurrLng();
					double currLat = baseApplication.userLocation.getCurrLat();
					
					for(BaseStation item : lineStationList) {
						item.setDistance(AddressUtil.getDistance(currLon, currLat, item.getLongitude(), item.getLatitude()));
					}
					double minDis = 0.0;
					for(BaseStation item : lineStationList) {
						// Same nearest rule as getLocCurrStation: the first station is taken, then
						// only strictly closer stations above 0 replace it.
						if(minDis == 0.0 || (minDis > item.getDistance() && item.getDistance() > 0)) {
							minDis = item.getDistance();
							upStation = item;
						}
					}
				} 
				// Covers a favourite with no match, an unknown location, and a missing preset.
				if(upStation == null) {
					upStation = lineStationList.get(0);
				}
				
				Logger.debug(TAG, "查询路线站点返回  当前站点：" + upStation.getName());
				
				route.setCurrStation(upStation);
				// Both the queried route and currCKRoute get the station, so either object reports
				// the same choice.
				currCKRoute.setCurrStation(upStation);
				

				// Stations with zero or negative coordinates do not move the map.
				if(upStation.getLatitude() > 0 && upStation.getLongitude() > 0) {
					move2MapCenter(new LatLng(upStation.getLatitude(), upStation.getLongitude()), 16);
				}
				saveOperateHis_StationList(route, upStation);
			} else {
				Logger.debug(TAG, "查询站点列表返回  当前坐标为空，不设置当前站点 ");
			}
			int upStationSeq;
			// -1 when no stations came back. Seq values of 0 or below post no scroll.
			if(route.getCurrStation() == null) {
				upStationSeq = -1;
			} else {
				upStationSeq = route.getCurrStation().getSeq();
			}
			previousCKSeq = upStationSeq;
			mapStationAdapter.setCurrSeq(upStationSeq);
			mapStationAdapter.setStationList(lineStationList);
			mapStationAdapter.notifyDataSetChanged();
			if(upStationSeq > 0) {
				hListViewHandler.sendEmptyMessage(upStationSeq);
			}
			
			//绘制站点标记
			stopRefreshLineBusThread();
			stopRefreshRoadConditionThread();
			// The threads restart only when stations exist. With an empty list nothing is drawn
			// and no refresh runs.
			if(!ListUtil.isEmpty(lineStationList)){
				drawLineStationListMarker(true);
				
				// Real-time refresh starts only within service hours, using the same time check as
				// setBusLineDetailInfo2List. Road conditions refresh separately, whenever they are
				// opened for the line.
				if(isOpenRTBus(route)){
					String currTime = UpCarMapChecker.getEndTime(route.getEndTime());
					if(DateUtil.isInTimeRange(route.getStartTime(), currTime)){
						startRefreshLineBusThread(isClickOnList, 0);
					}else{
						showFirstBusInfo(4);
					}
				}else{
					busLineNearbyLayout.setVisibility(View.GONE);
					showFirstBusInfo(9);
				}
				if(isOpenRTRoadCondition(route)){
					startRefreshRoadConditionThread();
				}
				
			}
		}catch(Exception e){
			Logger.info(TAG, "", e);
		}
	}
	
	/**
	 * 站点列表中选中站点
	 * @param station
	 */
	protected void stationHListOnClick(BaseStation station) {
		if(station != null && !ListUtil.isEmpty(lineStationList)) {
			bfPageWaitStationSeq = 0;
			// A station whose seq equals the list size is treated as the terminal and only gets a
			// toast. Example: with seqs 1 to 20, tapping seq 20 changes nothing else.
			if(station.getSeq() == lineStationList.size()) {//终点站
				showTopToast(getString(R.color.show_top_toast_015a));
			} else {
				// Changing station clears the saved station name and the arrival cache, because
				// cached arrival times in getBusList are kept per station.
				if(previousCKSeq != station.getSeq()) {
					getRTBusHelp().setSaveStationName("");
				}
				if(currCacheStationMap != null && previousCKSeq != station.getSeq()) {
					currCacheStationMap.clear();
				}
				previousCKSeq = station.getSeq();
				try{
					Logger.debug(TAG, "当前点中了:" + station.getName());
					stopRefreshLineBusThread();
					stopRefreshRoadConditionThread();
					showFirstBusInfo(-1);
					int horizontalListViewPosition = this.stationiHListView.getFirstVisiblePosition();
					int horizontalListViewCount = this.stationiHListView.getChildCount();
					Logger.debug(TAG, "列表显示的范围：" + horizontalListViewPosition + "  " + horizontalListViewCount);
					// The adapter receives the new seq and the visible window (first position and
					// child count), and its bus info is cleared before the map is redrawn.
					mapStationAdapter.updateVisibleRange(station.getSeq(), horizontalListViewPosition, horizontalListViewCount);
					mapStationAdapter.clearBusInfo();
					mBaiduMap.clear();
					currCKRoute.setCurrStation(station);
					Logger.debug(TAG, "点击当前站点，设置当前站点为：" + station.getSeq() + "  " + station.getName());
					saveOperateHis_StationList(currCKRoute, station);
					if(station.getLatitude() > 0 && station.getLongitude() > 0) {
						move2MapCenter(new LatLng(station.getLatitude(), station.getLongitude()), 16);
					}
					stopRefreshLineBusThread();
					stopRefreshRoadConditionThread();
					// From now on, startSearchLineRTBus stops forcing a location-based station for
					// boarded users, so the tapped station stays.
					isAutoRefresh = false;
					if(!ListUtil.isEmpty(lineStationList)) {
						currCKRoute.setRealTimeBusList(mapStationAdapter.getRTBusList());
						drawLineStationARTBusMarker(true);
						if(getRTBusHelp().isOpenRouteRTBus(currCKRoute) > 0) {
							// isFirstLoad false keeps the tapped station instead of relocating on
							// the first query.
							startRefreshLineBusThread(false, 0);
						} else {
							showFirstBusInfo(9);
						}
						if(getRTBusHelp().isOpenRouteRTRoadCondition(currCKRoute) == 1) {
							startRefreshRoadConditionThread();
						}
					}
				}catch(Exception e){
					Logger.info(TAG, "", e);
				}
			}
		}
	}
	
	/*********************************************************************************************/
	/**
	 * 刷新当前页实时公交
	 */
	protected void refreshRTBusOnClick(){
		// With no stations loaded, a tap reloads the station list. Otherwise it does a manual
		// refresh (load type 1) with a dialog, and it also restarts road conditions;
		// searchRouteCondition stops that thread again when the line reports them as not opened.
		if(ListUtil.isEmpty(lineStationList)) {
			//查询线路站点列表
			searchRouteStationList(currCKRoute);
		}else {
			//刷新实时公交
			if(getRTBusHelp().isOpenRouteRTBus(currCKRoute)>0){
				showHideSerachLineRTBusDialog(true);
				startRefreshLineBusThread(false, 1);
				startRefreshRoadConditionThread();
			}else{
				showFirstBusInfo(9);
			}
		}
	}
	
	/**
	 * 合并缓存的当前站点车辆，超过停站时间的车辆置为离站状态，并重新计算当前站点车辆数
	 * @param currPigeon 当前站点车辆（车辆ID -> 时间）
	 * @param busInfoList
	 * @param stationSeq 当前站点序号
	 * @return
	 */
	private List<RTBusBaseInfo> getBusList(Map<String, Long> currPigeon, List<RTBusBaseInfo> busInfoList, int stationSeq){
		int busNum1 = 0;
		List<RTBusBaseInfo> newBusInfoList = new ArrayList<RTBusBaseInfo>();
		// An empty reply clears the cache and returns an empty list.
		if(ListUtil.isEmpty(busInfoList)){//当前返回为空
			currCacheStationMap.clear();
		}else{
			if(!ListUtil.isEmpty(currPigeon)){
				// currPigeon holds buses now at the station, stamped with the current time. Keys
				// present in both keep their older cached time and are removed from currPigeon so
				// putAll cannot overwrite them; cached keys that are now missing are dropped.
				// Example: cache {A:t0, B:t0} and now {A, C} leaves A at t0, drops B and adds C.
				if(!ListUtil.isEmpty(currCacheStationMap)){//当前缓存已经存在
					List<String> needDelList = new ArrayList<String>();
					List<String> needCacheList = new ArrayList<String>();
					//1) 新旧都存在的保留原缓存时间，缓存存在新数据不存在的移除
					for(String k : currCacheStationMap.keySet()){
						if(currPigeon.containsKey(k)){
							currPigeon.remove(k);
							continue;
						}
						needCacheList.add(k);
					}
					// Removal happens after the loop, so the key set is not changed while it is
					// being iterated.
					for(String k : needCacheList){
						currCacheStationMap.remove(k);
					}
					
					//2.超过停站时间的车辆视为离开站点
					for(String k : currCacheStationMap.keySet()){
						// A bus that has been cached for longer than CAR_ARRIVE_STATION_STOP_TIME
						// milliseconds is marked stationstate 2 with surplus -1, which the rest of
						// this code treats as having left.
						if(System.currentTimeMillis() - currCacheStationMap.get(k).longValue() > ConfigCons.CAR_ARRIVE_STATION_STOP_TIME){
							for(RTBusBaseInfo info : busInfoList){
								if(info.getBusId().equals(k)){
									info.setStationstate(2);
									info.setSurplusStationCount(-1.0);
								}
							}
						}
					}
					
					//统计当前站点离站、未离站车辆数
					int busNum = 0;
					// Counts buses at this station: busNum for those in state 2, busNum1 for the
					// rest. Each bus then gets the count of its own group. Example: three buses at
					// the station, one of them in state 2, gives that bus 1 and the other two 2.
					for(RTBusBaseInfo details : busInfoList){
						if(details.getStationSeq() == stationSeq){//只处理当前站点的实时信息
							if(details.getStationstate() == 2){
								busNum++;
								continue;
							}
							busNum1++;
						}
					}
					for(RTBusBaseInfo details : busInfoList){
						if(details.getStationSeq() == stationSeq){//只处理当前站点的实时信息
							if(details.getStationstate() == 2){
								details.setBusNum(busNum);
								continue;
							}
							details.setBusNum(busNum1);
						}
					}
					
					// Only buses new to the station are added here, each timed from now.
					currCacheStationMap.putAll(currPigeon);
				}else{
					// First sighting at this station: every bus starts its stop timer now.
					currCacheStationMap.putAll(currPigeon);
				}
			}else{//返回有值，但没有过滤出当前站点的车辆
				// Buses were returned but none stands at this station, so nothing stays cached.
				currCacheStationMap.clear();
			}
			// The result holds the same RTBusBaseInfo objects, so the state changes above also
			// show in the caller's list.
			newBusInfoList.addAll(busInfoList);
		}
		return newBusInfoList;
	}
	
	
	/**
	 * 获取停在当前站点（未离站）的车辆
	 * @param rTBusList
	 * @param route
	 * @return
	 */
	private Map<String,Long> getCurrStationBus(List<RTBusBaseInfo> rTBusList,RouteDetail route){
		// Keeps buses that have an id, stand at the route's current seq and are not in state 2,
		// each stamped with the current time. The route must have a current station whenever the
		// list is non-empty.
		Map<String,Long> currStationBusMap = new HashMap<String, Long>();
		if(!ListUtil.isEmpty(rTBusList)){
			int currSeq = route.getCurrStation().getSeq();
			for(RTBusBaseInfo info : rTBusList){
				if(!StringUtil.isEmpty(info.getBusId())){
					int statusVal = info.getStationstate();
					if(info.getStationSeq() == currSeq && statusVal != 2){//排除已离站的车辆
						currStationBusMap.put(info.getBusId(), System.currentTimeMillis());
					}
				}
			}
			return currStationBusMap;
		}
		return currStationBusMap;
	}
	
	
	
	/** 
	 * 实时公交刷新线程
	 */
	class RefreshLineRTBusThread extends Thread {
		private boolean isFirstLoad = false; // 首次加载时是否刷新当前站点
		private int loadType = 0; // 加载类型 0：自动  1：手动
		/**
		 * Pause flag. When false, the loop idles in one-second sleeps instead of exiting; the
		 * shared flag and the identity check end the thread.
		 */
		private boolean threadIsRun = true;

		RefreshLineRTBusThread(boolean isFirstLoad, int loadType) {
			this.isFirstLoad = isFirstLoad;
			this.loadType = loadType;
		}
		

		@Override
		public void run() {
			int refreshIndex = 0;
			// The loop ends when the shared flag drops or a newer thread has replaced
			// refreshLineBusThread, so only the latest thread keeps querying.
			while (isRefreshLineBus && refreshLineBusThread == this) {
				try {
					if (!threadIsRun) {
						//暂停刷新
						Thread.sleep(1000);
						continue;
					}
					Logger.debug(TAG, "------实时公交刷新线程 ---------------- refreshIndex: " + refreshIndex);
					
					//arg1：是否刷新当前站点，arg2：加载类型
					Message msg = refreshLineRTBusHandler.obtainMessage(1, (refreshIndex == 0 && isFirstLoad) ? 1 : 0, refreshIndex == 0 ? loadType : 0);
					refreshLineRTBusHandler.sendMessage(msg);
					
					// The interval is read again every round from currDis. Example: with a stored
					// interval of 30, currDis 0.5 gives 10 countdown ticks instead.
					int refreshTime = getRTBusRefreshTime(currDis);
					// Posts the remaining seconds once per second for the label, and breaks early
					// when the thread is stopped, replaced or paused.
					for (int i = refreshTime; i > 0; i--) {
						if (!isRefreshLineBus || refreshLineBusThread != this || !threadIsRun) {
							break;
						}
						refreshLineRTBusHandler.obtainMessage(0, i, 0).sendToTarget();
						Thread.sleep(1000);
					}
					refreshIndex++;
				} catch (Exception e) {
					Logger.info(TAG, "", e);
				}
			}
		}

		
		/**
		 * Pauses only; run keeps looping until the shared flag or the identity check ends it.
		 */
		void stopRefresh() {
			this.threadIsRun = false;
		}

		void restartRefresh() {
			this.threadIsRun = true;
		}
	}
	
	/**
	 * Null until a line has been shown and the adapter exists.
	 */
	public List<RTBusBaseInfo> getExistRTBusList(){
		List<RTBusBaseInfo> currRTBusList = null;
		if(mapStationAdapter != null) {  
			currRTBusList = mapStationAdapter.getRTBusList();
		}
		return currRTBusList;
	}
	
	/**
	 * Null until a line has been shown and the adapter exists.
	 */
	public BaseStation getCurrWaitStation(){
		BaseStation currStation = null;
		if(mapStationAdapter != null) {  
			currStation = mapStationAdapter.getWaitStation();
		}
		return currStation;
	}
	
	/**
	 * Hands the adapter's own bus list back to its setter.
	 */
	public void refreshBusList() {
		List<RTBusBaseInfo> busList = mapStationAdapter.getRTBusList();
		mapStationAdapter.setRTBusList(busList);
	}
	
	public void addReportRTBusResult(RTBusBaseInfo currBlogInfo){
		
	}
	/**
	 * 获取当前已经上车的公交车
	 * @return
	 */
	public String getCurrUpBusId(){
		// Null when not boarded on currCKRoute or on any exception.
		try {
			int tmpResultCode = getUserUpDownHelp().checkUpStatus(currCKRoute);
			//上车
			if(tmpResultCode == 1) {
				return getUserUpDownHelp().getUserUpInfo().getBusId();
			}
		} catch (Exception e) {
			Logger.info(TAG, "", e);
		}
		return null;
	}
	
	public void addReportRoadCondition(BaseStation startStation, int flag){
		if(mapStationAdapter != null && startStation != null){
			try{
				// Builds a road-condition entry for the station with the given flag and the
				// current time as its cache time, and adds it to the adapter. The station must
				// have a code, since toString is called on it.
				RTBusBaseInfo currRoadBlog = new RTBusBaseInfo();
				currRoadBlog.setStationSeq(startStation.getSeq());
				currRoadBlog.setStationName(startStation.getName());
				currRoadBlog.setStationCode(startStation.getCode().toString());
				currRoadBlog.setRoadCondition(flag);
				currRoadBlog.setCacheTime(System.currentTimeMillis());
				mapStationAdapter.addRTBusInfo(currRoadBlog);
			}catch(Exception e){
				Logger.info(TAG, "", e);
			}
		}
	}
	
	public void addReportSeatResult(boolean isOpenSuccess, RTBusBaseInfo currBlogInfo){
		
	}
	
	/******************************************************************************开启线程执行查询实时车辆信息及刷新路况******************************************************************************/
	
	/**
	 * 停止查询实时车辆信息线程
	 */
	protected void stopRefreshLineBusThread(){
		// Blanks the countdown label, clears the shared flag and pauses the current thread object;
		// the thread then exits on its own.
		Logger.debug(TAG, "停止 加载实时公交线程 ......");
		setRTBusRefreshTimeVal(0);
		this.isRefreshLineBus = false;
		if(refreshLineBusThread != null){
			refreshLineBusThread.stopRefresh();
		}
	}

	/**
	 * 启动线程查询实时车辆信息
	 */
	protected void startRefreshLineBusThread(boolean isFirstLoad, int loadType) {
		// The old thread is paused first. Since it also checks refreshLineBusThread == this,
		// replacing the field ends it even though the shared flag is set true again right after.
		stopRefreshLineBusThread();
		
		Logger.debug(TAG, "启动 加载实时公交线程 .....");
		this.isRefreshLineBus = true;
		refreshLineBusThread = new RefreshLineRTBusThread(isFirstLoad, loadType);
		refreshLineBusThread.start();
	}
	
	/**
	 * 停止路况查询
	 */
	protected void stopRefreshRoadConditionThread(){
		// Clears the shared flag and the current thread's own flag; the thread stops only after
		// its sleep ends.
		this.isRefreshRoadCondition = false;
		if(refreshRoadConditionThread != null){
			refreshRoadConditionThread.stopRefresh();
		}
	}
	
	protected void startRefreshRoadConditionThread(){
		// The old thread's own flag is cleared, so it exits after its current sleep even though
		// the shared flag is set true again.
		stopRefreshRoadConditionThread();
		
		this.isRefreshRoadCondition = true;
		refreshRoadConditionThread = new RefreshRoadConditionThread();
		refreshRoadConditionThread.start();
	}
	
	/**
	 * 实时路况刷新线程
	 */
	class RefreshRoadConditionThread extends Thread{
		private boolean threadIsRun = true;
		
		@Override
		public void run() {
			int refreshIndex = 0;
			// Queries at once, then every two minutes (2 * 60 * 1000 ms), until either flag is
			// cleared.
			while(isRefreshRoadCondition && threadIsRun) {
				try {
					Logger.debug(TAG, "------ 路况刷新线程 ---------------- refreshIndex: " + refreshIndex + "   " + isRefreshRoadCondition);
					
	            	refreshRoadConditionHandler.sendEmptyMessage(1);
					
					Thread.sleep(2* 60 * 1000);
					
					refreshIndex++;
				} catch (Exception e) {
					Logger.info(TAG, "", e);
				}
			}
		}
		
		void stopRefresh(){
			this.threadIsRun = false;
		}
	}

	
	/**
	 * Any positive value from RTBusHelp counts as opened.
	 */
	protected boolean isOpenRTBus(RouteDetail route){
		return getRTBusHelp().isOpenRouteRTBus(route)>0;
	}
	/**
	 * Only exactly 1 counts as opened here, while searchRouteCondition queries for any non-zero
	 * value.
	 */
	protected boolean isOpenRTRoadCondition(RouteDetail route){
		return getRTBusHelp().isOpenRouteRTRoadCondition(route)==1;
	}
	
	/**
	 * 实时公交辅助
	 * @return
	 */
	public RTBusHelp getRTBusHelp(){
		if(rtBusHelp == null) {
			rtBusHelp = new RTBusHelp(this, baseApplication);
		}
		return rtBusHelp;
	}
	
	/**
	 * 实时公交服务类
	 * @return
	 */
	public RTBusService getRTBusService() {
		if(rtBusService == null) {
			rtBusService = new RTBusService();
		}
		return rtBusService;
	}
	
	/*************************************************************************************************/
	
	/**
	 * 显示实时公交刷新布局
	 * @param isOpen 是否开通
	 * @param route
	 */
	protected void showHideRefreshLayout(boolean isOpen, RouteDetail route){
		// Hiding the refresh row also shows not-opened status 9.
		if(isOpen && getRTBusHelp().isOpenRouteRTBus(route)>0) {
			//开通
			refreshRTBusLayout.setVisibility(View.VISIBLE);
		} else {
			refreshRTBusLayout.setVisibility(View.GONE);
			//未开通
			showFirstBusInfo(9);
		}
	}
	
	/**
	 * 实时公交车刷新加载动画
	 */
	private void startRTBusLoadingAmimation(){
		// Restarts the animation from the beginning if it is already running, and swaps the clock
		// icon for the loading icon.
		if(refreshRTBusAnimation != null) {
			refreshRTBusImageView.setVisibility(View.GONE);
			refreshRTBusLoadingImageView.setVisibility(View.VISIBLE);
			if(refreshRTBusAnimation.isRunning()) {
				refreshRTBusAnimation.stop();
			}
			refreshRTBusAnimation.start();
		}else{
			refreshRTBusImageView.setVisibility(View.GONE);
			refreshRTBusLoadingImageView.setVisibility(View.GONE);
		}
	}
	/**停止实时公交加载动画*/
	private void stopRTBusLoadingAnimation(){
		// Always restores the clock icon, even when no animation was set.
		if(refreshRTBusAnimation != null) {
			
			if(refreshRTBusAnimation.isRunning()) {
				
				refreshRTBusAnimation.stop();	
			}
		}
		refreshRTBusLoadingImageView.setVisibility(View.GONE);
		refreshRTBusImageView.setVisibility(View.VISIBLE);
	}
	
	private void showFirstBusInfo(int statusCode) {
		showFirstBusInfo(statusCode, null);
	}
	
	/**
	 * 显示第一个实时公交
	 * @param statusCode 当前状态
	 * @param busInfo 首班车信息
	 */
	private void showFirstBusInfo(int statusCode, RTBusBaseInfo busInfo) {
		this.busLineNearbyLayout.setVisibility(View.GONE);
		this.busLineNearbyTxt.setVisibility(View.GONE);
		// Statuses handled: 1 with or without a bus; 2 to 6 and 9 through RTBusHelp messages; -1
		// loading, which uses message 2. Any other value, including 0, falls to message 6 and
		// status 6.
		int currStatus = statusCode;
		double surplusCount;//剩余站数，-1：进站，-100：不显示站数
		String resultHint;
		String resultNextHint;
		
		if(currStatus == 1){//有实时车辆
			if(busInfo != null) {
				// The bus's surplus count picks the branch. Below 0 means entering (messages 5,
				// surplus set to -1). Exactly 0 means arrived (messages 10, told whether the
				// waiting station is the terminal). Above 0 gives a station count plus an HTML
				// wait time.
				surplusCount = busInfo.getSurplusStationCount();
				if(surplusCount < 0){//进站
					resultHint = getRTBusHelp().getRTBusLoadHintMsg(5);
					resultNextHint = getRTBusHelp().getRTBusLoadDetailMsg(5);
					surplusCount = -1;
				}else if(surplusCount == 0){//到达
					resultHint = getRTBusHelp().getRTBusLoadHintMsg(10);
					resultNextHint = getRTBusHelp().getRTBusLoadDetailMsg(10, isLastStation(mapStationAdapter, lineStationList));
				}else{
					resultHint = getRTBusHelp().getSurplusStationView(surplusCount);
					String wattime = DateUtil.formatWaitTime(busInfo.getWaittime());
					if(!StringUtil.isEmpty(wattime)) {
						resultNextHint = "<font color='#000000'>约【</font><font color='#1F9855'>"+wattime+"</font><font color='#000000'>】到达</font>";
					} else {
						resultNextHint = "";
					}
					
					// Within one station, when the waiting station is not the terminal and the bus
					// is not the one the user is on, 请做好上车准备 is appended, after a comma if a wait
					// time precedes it.
					if(surplusCount <= 1 && !isLastStation(mapStationAdapter, lineStationList) && !getRTBusHelp().isCurrUpBus(currCKRoute, busInfo.getBusId())){
						if(!StringUtil.isEmpty(resultNextHint)) {
							resultNextHint += ",";
						}
						resultNextHint += "<font color='#000000'>请做好上车准备</font>";
					}
				}
			} else {//未查到车辆
				resultNextHint = getRTBusHelp().getRTBusLoadDetailMsg(6);
				surplusCount = -100;
				resultHint = "";
			}
		} else if(currStatus == 2 || currStatus == 3 || currStatus == 4 || currStatus == 5 || currStatus == 6 || currStatus == 9) {
			resultHint = getRTBusHelp().getRTBusLoadHintMsg(currStatus);
			resultNextHint = getRTBusHelp().getRTBusLoadDetailMsg(currStatus);
			// Status 5 reuses the entering style through surplus -1; the other statuses hide the
			// count with -100.
			if(currStatus == 5){
				surplusCount = -1;
			}else{
				surplusCount = -100;
			}
		} else if(currStatus == -1){//正在加载
			resultHint = getRTBusHelp().getRTBusLoadHintMsg(2);
			resultNextHint = getRTBusHelp().getRTBusLoadDetailMsg(2);
			surplusCount = -100;
		} else{
			resultNextHint = getRTBusHelp().getRTBusLoadDetailMsg(6);
			surplusCount = -100;
			resultHint = "";
			currStatus = 6;
		}
		//1.显示提示文字
		boolean showOtherFlag = false;
		// Style by surplus: -1 blue, 0 red, from 0 to 1 red with a number, above 1 orange with a
		// number and 站. -1 and 0 still show the full hint text; any other value uses the
		// default-text branch below.
		if(surplusCount == -1) {//进站
			firstBusSSCountLayout.setBackgroundResource(R.drawable.corner_blue_gradual);
		} else if(surplusCount == 0) {//到达
			firstBusSSCountLayout.setBackgroundResource(R.drawable.corner_red_gradual);
		} else if(surplusCount > 0 && surplusCount <= 1) {
			firstBusSSCountLayout.setBackgroundResource(R.drawable.corner_red_gradual);
            firstBusSSCountAllTxt.setVisibility(View.GONE);
            firstBusSSCountTxt.setVisibility(View.VISIBLE);
            firstBusSSCountSTTxt.setVisibility(View.VISIBLE);
            firstBusSSCountTxt.setText(resultHint);
			firstBusSSCountSTTxt.setText("站");
			showOtherFlag = true;
		} else if(surplusCount > 1) {//显示站点数
			firstBusSSCountLayout.setBackgroundResource(R.drawable.corner_orange_gradual);
			firstBusSSCountAllTxt.setVisibility(View.GONE);
            firstBusSSCountTxt.setVisibility(View.VISIBLE);
            firstBusSSCountSTTxt.setVisibility(View.VISIBLE);
			firstBusSSCountTxt.setText(resultHint);
			firstBusSSCountSTTxt.setText("站");
			showOtherFlag = true;
		} else {//显示默认文本
			// An empty hint is replaced by message 6 and the status becomes 6. Example: status 1
			// without a bus ends blue with the up button left as it was.
			if(StringUtil.isEmpty(resultHint)){
				currStatus = 6;
				resultHint = getRTBusHelp().getRTBusLoadHintMsg(6);
			}
			
			if(currStatus == 3 || currStatus == 4 || currStatus == 5 || currStatus == 6 || currStatus == 9) {
				firstBusSSCountLayout.setBackgroundResource(R.drawable.corner_blue_gradual);
			}else{
				firstBusSSCountLayout.setBackgroundResource(R.drawable.corner_orange_gradual);
			}
		}
		if(!showOtherFlag) {
			firstBusSSCountAllTxt.setVisibility(View.VISIBLE);
			firstBusSSCountTxt.setVisibility(View.GONE);
            firstBusSSCountSTTxt.setVisibility(View.GONE);
			firstBusSSCountAllTxt.setText(resultHint);
		}
		
		Logger.debug(TAG, "########### ==> " + resultNextHint);
		// The detail text goes to one of three views by its content: text containing 正在努力开通中 goes
		// to noOpenTxt, text containing 暂时失联 goes to shilianTxt, and anything else goes to
		// firstBusArriveTimeTxt. Each is parsed as HTML.
		if(StringUtil.isEmpty(resultNextHint)) {
			firstBusArriveTimeTxt.setVisibility(View.GONE);
			shilianTxt.setVisibility(View.GONE);
			noOpenTxt.setVisibility(View.GONE);
		} else if(resultNextHint.contains("正在努力开通中")){//未开通
			noOpenTxt.setClickable(true);
			
			firstBusArriveTimeTxt.setVisibility(View.GONE);
			shilianTxt.setVisibility(View.GONE);
			noOpenTxt.setVisibility(View.VISIBLE);
			noOpenTxt.setText(Html.fromHtml(resultNextHint));
		} else if(resultNextHint.contains("暂时失联")){
			shilianTxt.setClickable(true);
			
			firstBusArriveTimeTxt.setVisibility(View.GONE);
			shilianTxt.setVisibility(View.VISIBLE);
			noOpenTxt.setVisibility(View.GONE);
			shilianTxt.setText(Html.fromHtml(resultNextHint));
		} else {
			firstBusArriveTimeTxt.setClickable(false);
			
			shilianTxt.setVisibility(View.GONE);
			noOpenTxt.setVisibility(View.GONE);
			firstBusArriveTimeTxt.setVisibility(View.VISIBLE);
			firstBusArriveTimeTxt.setText(Html.fromHtml(resultNextHint));
		}
		
		//2.显示上车按钮
		if(currStatus == 5 || currStatus == 9) {
			// This method only shows the up button, for statuses 5 and 9 or status 1 with a bus.
			// Hiding it is left to callers such as searchLineRTBus.
			this.lineUpTxt.setVisibility(View.VISIBLE);
		}
		if(currStatus == 1 && busInfo != null) {
			this.lineUpTxt.setVisibility(View.VISIBLE);
		}
	}
	
	final void setRTBusRefreshTimeVal(int value){
		// Zero or negative values blank the label; stopRefreshLineBusThread passes 0 for exactly
		// that.
		if(value<=0) {
			refreshRTBusTimeTxt.setText("");
		} else {
			refreshRTBusTimeTxt.setText(value+"");
		}
	}
	
	/**
	 * 获取实时公交刷新间隔（秒），车辆距候车站点半站以内时固定为10秒
	 * @param currDis
	 * @return
	 */
	final int getRTBusRefreshTime(double currDis){
		String userId = "";
		if(baseApplication.getUserInfo() != null){
			userId = baseApplication.getUserInfo().getUserId();
		}
		int refreshTime = LineSearchHisStore.getRefreshTime(baseApplication, userId);
		// currDis from 0 to 0.5 forces 10 seconds, so 0 (bus at the station) and 0.5 qualify while
		// 1 and -1 keep the stored interval.
		if(!(currDis < 0) && currDis <= 0.5){
			refreshTime = 10;
		}
		return refreshTime;
	}
	
	/**
	 * 根据第一辆有效车辆设置距候车站点的站数：
	 * 0.5/1 表示还有半站/一站，0 表示已到站，-1 表示其他
	 */
	public void setCurrDis(List<RTBusBaseInfo> busList, RouteDetail currCKRoute){
		if(busList!= null && busList.size() > 0){
			RTBusBaseInfo busInfo = busList.get(0);
			if(busInfo!= null){
				int currSeq = currCKRoute.getCurrStation().getSeq();
				int busStationState = busInfo.getStationstate();
				int busStationSeq = busInfo.getStationSeq();
				// Waiting seq minus bus seq. Example: waiting at 7 with the bus at 6 gives 0.5
				// when that bus is in state 2 and 1 otherwise; the bus at 7 and not in state 2
				// gives 0; anything else gives -1. An empty list leaves currDis unchanged.
				if(currSeq - busStationSeq == 1){
					if(currSeq - busStationSeq == 1){
						if(busStationState == 2){//车辆刚刚从上一站出发
							Logger.info(TAG, "距候车站点还有0.5站,发送提醒通知");
							this.currDis = 0.5;
						} else{
							Logger.info(TAG, "距候车站点还有一站,发送提醒通知");
							this.currDis = 1;
						}
					}
				}else if(busStationSeq == currSeq && busStationState != 2){//车辆到站状态
					this.currDis = 0;
				}else{
					this.currDis = -1;
				}
			}
		}
	}
	
	/**
	 * 判断当前站点是否为终点站
	 * @param stationAdapter
	 * @param stationList
	 * @return
	 */
	public boolean isLastStation(MapStationAdapter stationAdapter, List<BaseStation> stationList) {
		boolean isLast = false;
		// Compares the adapter's current seq with the last station's seq; false when there is no
		// adapter or no stations.
		if(stationAdapter != null && !ListUtil.isEmpty(stationList)) {
			int currSeq = stationAdapter.getCurrSeq();
			isLast = (stationList.get(stationList.size()-1).getSeq() == currSeq);
		}
		return isLast;
	}
	
	/**
	 * 重置线路实时公交信息及地图标记
	 * @param route
	 * @param busList
	 * @param isRefresh
	 */
	protected void resetDrawLineAllInfo(RouteDetail route, List<RTBusBaseInfo> busList, boolean isRefresh){
		try{
			//1.查询线路界面
			if(currOptType == OPT_TYPE_SEARCH_LINE){
				// isRefresh false marks a failed or initial update. Status 0 is shown, and only a
				// route already flagged for station refresh is redrawn.
				if(!isRefresh){
					showFirstBusInfo(0);
				}
				
				// currCKRoute is adopted from the route only if none is set yet; the route's own
				// current station then becomes currCKRoute's.
				if(route != null && (isRefresh || route.isRefreshCurrStation())){
					if(currCKRoute == null) {
						currCKRoute = route;
					}
					
					//以route中站点作为当前站点
					BaseStation currStationInfo = route.getCurrStation();
					
					if(currStationInfo != null){
						currCKRoute.setCurrStation(currStationInfo);
						
						// Bus list kept on the route for the redraw: the adapter's list on failure
						// or when none was passed, otherwise the new list. The adapter itself
						// receives busList as passed.
						if(!isRefresh){
							route.setRealTimeBusList(mapStationAdapter.getRTBusList());
						} else if(ListUtil.isEmpty(busList)){//如果没有传递数据，则默认使用历史数据
							route.setRealTimeBusList(mapStationAdapter.getRTBusList());
						}else{
							route.setRealTimeBusList(busList);
						}
						
						int horizontalListViewPosition = this.stationiHListView.getFirstVisiblePosition();
						int horizontalListViewCount = this.stationiHListView.getChildCount();
						
						mapStationAdapter.updateVisibleRange(currStationInfo.getSeq(), horizontalListViewPosition, horizontalListViewCount);
						this.mapStationAdapter.setRTBusList(busList);
						// After the adapter update, scrolls back to the first visible position;
						// position 0 posts nothing.
						if(horizontalListViewPosition > 0) {
							hListViewHandler1.sendEmptyMessage(horizontalListViewPosition);
						}
						//重新绘制地图标记
						new ResetDrawLineAllInfo2MapThread(route).start();
					}
				}
			}
		}catch(Exception e){
			Logger.info(TAG, "", e);
		}
	}
	
	class ResetDrawLineAllInfo2MapThread extends Thread{
		
		private RouteDetail route;
		
		ResetDrawLineAllInfo2MapThread(RouteDetail route){
			this.route = route;
		}
		
		@Override
		public void run(){
			try{
			// Copies the route's buses into a new list, then clears the map and draws stations and
			// buses without bubbles.
			List<RTBusBaseInfo> markerRtBusList = new ArrayList<RTBusBaseInfo>();
			if(!ListUtil.isEmpty(route.getRealTimeBusList())) {
				markerRtBusList.addAll(route.getRealTimeBusList());
			}
			mBaiduMap.clear();
			mapBaiDuHelp.drawLineStationListMarker(mAsyncRTbusLoad, lineStationList, route, false);
			mapBaiDuHelp.drawLineRTBusListMarker(mAsyncRTbusLoad, markerRtBusList, route, false);
			}catch(Exception e){
				Logger.info(TAG, "", e);
			}
		}
	}
	
	final void searchRouteCondition(RouteDetail route){
		// Queries for any non-zero road-condition flag. A 0 stops the road thread from inside its
		// own handler.
		if(route!=null && getRTBusHelp().isOpenRouteRTRoadCondition(route)!=0) {
			Logger.info(TAG, "查询线况:   "+route.getName());
			mAsyncRTbusLoad.loadRoadCondition(route, routeService, new ResultCallback<RouteDetail>() {
				
				@Override
				public void onResult(int code, int type, RouteDetail result) {
					searchRouteConditionBack(code, result);
				}
			});
		}else{
			//未开通则停止路况刷新
			stopRefreshRoadConditionThread();
		}
	}

	/**
	 * 路况查询返回
	 * @param data 
	 * @param route 
	 */
	final void searchRouteConditionBack(Integer data, RouteDetail route) {
		try{
			Logger.debug(TAG, "获取路况信息返回 ... " + data);
			// Code 1 with a non-empty list updates the adapter; any other reply keeps the previous
			// conditions.
			if(data.intValue() == 1 && route != null){
				List conditionList = route.getRoadConditionList();
				if(!ListUtil.isEmpty(conditionList)) {
					mapStationAdapter.setRoadConditionList(conditionList);
				}
			}
		}catch(Exception e){
			Logger.error(TAG, "", e);
		}
	}
	
	
	/******************************************************************************************************************************/
	
	/**
	 * 查询线路实时公交
	 * @param route
	 * @param isRefreshCurrStation 是否按当前位置刷新当前站点
	 * @param loadType
	 */
	final void searchLineRTBus(RouteDetail route, boolean isRefreshCurrStation, int loadType) {
		// Acts only in line mode. In any other mode, or with a null route, the dialog closes and
		// the bus thread stops.
		if(route != null && currOptType == OPT_TYPE_SEARCH_LINE) {
			Logger.info(TAG, "加载线路实时公交  ISOpen : " + route.getIsOpen() + "  " + route.getSubLineId());
			lineUpTxt.setVisibility(View.GONE);
			if(isOpenRTBus(route)) {
				// The station-refresh flag travels on the route object into startSearchLineRTBus
				// and later resetDrawLineAllInfo.
				route.setRefreshCurrStation(isRefreshCurrStation);
				startSearchLineRTBus(route, loadType);
			} else {
				busLineNearbyLayout.setVisibility(View.GONE);
				showFirstBusInfo(9);
				stopRefreshLineBusThread();
				showHideSerachLineRTBusDialog(false);
			}
		} else {
			showHideSerachLineRTBusDialog(false);
			stopRefreshLineBusThread();
		}
	}
	
	private void startSearchLineRTBus(final RouteDetail route, final int loadType){
		// The loading status 2 is shown only while the arrival text is hidden, so a previous
		// result stays on screen during refreshes.
		if(firstBusArriveTimeTxt.getVisibility() == View.GONE) {
			showFirstBusInfo(2);
		}
		//每次查询递增序号，过期的返回将被忽略
		this.rtbusLoadIndex++;
		// Captured before any async work, so both the location and the bus callbacks compare
		// against the value current when this query started.
		final int currRTBusLoadIndex = this.rtbusLoadIndex;
		startRTBusLoadingAmimation();
		
		//已上车且自动刷新时，按当前位置查询
		if(isUp() && isAutoRefresh){
			// Boarded users on automatic refresh always relocate, until a station tap clears
			// isAutoRefresh.
			route.setRefreshCurrStation(true);
		}
		
		if(route.isRefreshCurrStation()) {
			//重新定位并查询相关信息
			locationHelp.location(ActionType.ROUTE_SET_MAP, this.rtbusLoadIndex, ConfigCons.ROUTESET_LOCATION_TIME, true, "", true, new ResultCallback<Object>() {
				
				@Override
				public void onResult(int code, int type, Object result) {
					//如果异步操作已经失效，则退出查询
					if(currRTBusLoadIndex != rtbusLoadIndex) {
						return;
					}
					BaseStation locStation = getLocCurrStation();
					// When no nearest station is found, the route keeps its existing current
					// station.
					if(locStation != null) {
						route.setCurrStation(locStation);
					}
					mAsyncRTbusLoad.loadRTBus(loadType, route, routeService, new ResultCallback<RouteDetail>() {
						
						@Override
						public void onResult(int code, int type, RouteDetail result) {
							searchRTBusListBack(currRTBusLoadIndex, route, code, result);
						}
					});
				}
			});
		} else {
			//无需重新定位
			mAsyncRTbusLoad.loadRTBus(loadType, route, routeService, new ResultCallback<RouteDetail>() {
				
				@Override
				public void onResult(int code, int type, RouteDetail result) {
					searchRTBusListBack(currRTBusLoadIndex, route, code, result);
				}
			});
		}
	}
	final boolean isUp(){
		// Boarded means checkUpStatus returns 1 for currCKRoute; transfer state 2 does not count.
		return getUserUpDownHelp().checkUpStatus(currCKRoute)==1;
	}
	
	/**
	 * 实时公交查询返回
	 * @param loadIndex 查询序号，与最新序号不一致时忽略
	 * @param route 查询的线路
	 * @param resultCode
	 * @param resultRoute 返回的线路信息
	 */
	final void searchRTBusListBack(int loadIndex, RouteDetail route, Integer resultCode, RouteDetail resultRoute) {
		try{
			Logger.debug(TAG, "######## 查询实时公交返回  ："+rtbusLoadIndex+"  "+loadIndex+"   "+resultCode+"   "+(resultRoute != null));
			// Only the reply to the latest query is handled. Older replies return without touching
			// the animation, dialog or views.
			if(loadIndex == rtbusLoadIndex) {
				stopRTBusLoadingAnimation();
				showHideSerachLineRTBusDialog(false);
				
				//返回运营状态异常
				if(resultRoute != null && resultRoute.getRunStatus() == 2){
					// Run status 2 pauses the thread rather than stopping it, clears the adapter's
					// buses and shows the route's run message in place of the arrival info, hiding
					// the count, refresh row and up button.
					if(refreshLineBusThread != null){
						refreshLineBusThread.stopRefresh();//停止刷新
					}
					
					BaseStation currStationInfo = route.getCurrStation();
					
					int horizontalListViewPosition = this.stationiHListView.getFirstVisiblePosition();
					int horizontalListViewCount = this.stationiHListView.getChildCount();
					
					if((currStationInfo == null ? currCKRoute.getCurrStation() : currStationInfo) != null){
						this.mapStationAdapter.updateVisibleRange(currCKRoute.getCurrStation().getSeq(), horizontalListViewPosition, horizontalListViewCount);
					}
					if(this.mapStationAdapter != null){
						this.mapStationAdapter.setRTBusList(null);
						this.mapStationAdapter.notifyDataSetChanged();
					}
					
					firstBusSSCountLayout.setVisibility(View.GONE);
					//禁止点击
					this.firstBusArriveTimeTxt.setClickable(false);
					this.shilianTxt.setVisibility(View.GONE);
					this.noOpenTxt.setVisibility(View.GONE);
					this.firstBusArriveTimeTxt.setVisibility(View.VISIBLE);
					this.firstBusArriveTimeTxt.setText(resultRoute.getRunMsg());
					refreshRTBusLayout.setVisibility(View.GONE);
					this.lineUpTxt.setVisibility(View.GONE);//关闭上车
				} else {
					if(refreshLineBusThread != null){
						Logger.debug(TAG, "是否服务时间：" + getRTBusHelp().isNotRuningHourScopeANotRTBus(resultRoute));
						//非运营时间且没有实时车辆时停止刷新
						if(resultCode.intValue() != 0 && resultRoute != null && getRTBusHelp().isNotRuningHourScopeANotRTBus(resultRoute)) {
							refreshLineBusThread.stopRefresh();
						} else {
							refreshLineBusThread.restartRefresh();
						}
					}
					Logger.info(TAG, "查询实时公交返回  route is null " + (resultRoute == null));
					
					if(mBaiduMap != null) {
						// A non-zero code with a route counts as success; the reply route must
						// carry a current station.
						if(resultCode.intValue() != 0 && resultRoute != null){
							List<RTBusBaseInfo> currRTBusList = resultRoute.getRealTimeBusList();
							// Steps: valid buses for the current seq, then those standing at the
							// station, then a merge with the arrival cache in getBusList, then the
							// valid list again for currDis and the first-bus display.
							int currSeq = resultRoute.getCurrStation().getSeq();
							//当前站点车辆
							Map<String,Long> currPigeon = getCurrStationBus(getRTBusHelp().getValidRTBusList(currRTBusList, currSeq), resultRoute);
							
							List<RTBusBaseInfo> sList = getBusList(currPigeon, currRTBusList, currSeq);
							List<RTBusBaseInfo> tmpRTBusList = getRTBusHelp().getValidRTBusList(sList, resultRoute.getCurrStation().getSeq());
							
							setCurrDis(tmpRTBusList, resultRoute);
							
							Logger.info(TAG, "获取实时公交返回车辆信息："+(sList != null ? sList.size() : 0));
							resetDrawLineAllInfo(resultRoute, sList, true);
							
							//如果不存在有效的实时公交车辆，仍需要显示某种状态
							if(ListUtil.isEmpty(tmpRTBusList)) {
								// Even with no valid bus, RTBusHelp picks a status for the route
								// so the panel is not left on loading.
								Logger.info(TAG, "不存在有效的车辆信息");
								showFirstBusInfo(getRTBusHelp().getNotValidRTBusStatus(resultRoute));
							} else {
								Logger.info(TAG, "存在有效的车辆信息");
								String firstBusStr = getRTBusHelp().getFirstRTBusInfo4LineRTBusSearch(tmpRTBusList, resultRoute, viewIsShow, isShowBusStationList(), isLastStation(mapStationAdapter, lineStationList));
								Logger.debug(TAG, "最近公交信息："+firstBusStr);
								// An empty first-bus string falls back to status 0; otherwise the
								// first valid bus drives the panel.
								if(StringUtil.isEmpty(firstBusStr)) {
									showFirstBusInfo(0);
								} else {
									showFirstBusInfo(1, tmpRTBusList.get(0));
								}
							}
							
							resetSetUpBtnStyle(route);//设置上车按钮状态
						} else {
							Logger.debug(TAG, "返回 获取失败");
							// A failed query redraws with the adapter's existing buses through the
							// isRefresh false path.
							resetDrawLineAllInfo(route, null, false);
						}
					}
				}
			}
		}catch(Exception e){
			Logger.info(TAG, "",e);
		}
	}
	
	private void showHideSerachLineRTBusDialog(boolean isShow){
		if(isShow){
			if(searchLineRTBusloadingDialog == null) {
				searchLineRTBusloadingDialog = new LoadingDialog(this, true);
			}
			searchLineRTBusloadingDialog.show(getString(R.string.query_route_rt_bus_loading));
		}else{
			if(searchLineRTBusloadingDialog != null) {
				searchLineRTBusloadingDialog.dismiss("");
			}
		}
	}
	
	/**
	 * 根据车辆校验结果重置上车按钮样式
	 * @param route
	 */
	protected void resetSetUpBtnStyle(RouteDetail route){
		try{
			Logger.debug(TAG, "#######---> 验证上车..... ");
			// Unlike setUpBtnStyle, this may first drop the user off through
			// validateUpStatusByBus.
			int resultCode = validateUpStatusByBus(route);
			Logger.debug(TAG, "#######---> 验证上车结果："+resultCode);
			if(resultCode == 1){
				lineUpTxt.setBackgroundResource(R.drawable.bus_btn_up_selector);
			}else{
				lineUpTxt.setBackgroundResource(R.drawable.bus_btn_up_selector2);
			}
		}catch(Exception e){
			Logger.info(TAG, "", e);
		}
	}
	
	/**
	 * 校验已上车用户是否仍在所乘车辆上，不在时自动下车并发送通知
	 * @param route
	 * @return 1：仍处于上车状态，0：未上车或已自动下车
	 */
	private int validateUpStatusByBus(RouteDetail route){
		int resultCode = 0;
		if(route == null){
			return resultCode;
		}
		try{
			//用户是否已经上车
			if(getUserUpDownHelp().checkUpStatus(route) == 1){//处于上车状态
				if(mapStationAdapter == null){
					Logger.debug(TAG, "#######---> 验证上车 1111111 ");
					return 1;
				}else{
					List<RTBusBaseInfo> busList = mapStationAdapter.getRTBusList();
					// The end time here is adjusted with the station count, unlike the
					// single-argument form used elsewhere.
					String currTime = UpCarMapChecker.getEndTime(route.getEndTime(),route.getStationCount());
					//没有车辆且不在运营时间内
					if(ListUtil.isEmpty(busList) && !DateUtil.isInTimeRange(route.getStartTime(), currTime)){
						// No buses and outside hours: the user is dropped off at the station
						// nearest the user, or at the adapter's waiting station when location
						// gives none.
						BaseStation locCurrStationId = getLocCurrStation();
						BaseStation currWaitStation = null;
						if(locCurrStationId != null) {
							currWaitStation = locCurrStationId;
						} else {
							currWaitStation = getCurrWaitStation();
						}
						upDownAndSendNotify(currWaitStation);
						Logger.debug(TAG, "#######---> 验证上车 2222222222 ");
						
						return 0;
					}else{
						List<RTBusBaseInfo> existBusList = mapStationAdapter.getRTBusList();
						if(ListUtil.isEmpty(existBusList)){//不存在公交
							Logger.debug(TAG, "#######---> 验证上车 333333333 ");
							return 1;
						}
						String currUpBusId = getUserUpDownHelp().getUserUpInfo().getBusId();
						boolean isExist = false;
						if(StringUtil.isEmpty(currUpBusId)){
							Logger.debug(TAG, "#######---> 验证上车 44444444444 ");
							return 1;
						}else{
							RTBusBaseInfo bus = null;
							// isExist becomes true as soon as any listed bus has an id, so it
							// stays false only when every bus lacks one. bus is set only on an
							// exact id match.
							for(RTBusBaseInfo item : existBusList){
								if(StringUtil.isEmpty(item.getBusId())){
									continue;
								}
								if(currUpBusId.equals(item.getBusId())){
									isExist = true;
									bus = item;
									break;
								}
								isExist = true;
							}
							
							if(!isExist){//没有可比较的车辆
								Logger.debug(TAG, "#######---> 验证上车 555555555 ");
								return 1;
							}
							
							BaseStation locCurrStationId = getLocCurrStation();
							BaseStation currWaitStation = null;
							if(locCurrStationId != null) {
								currWaitStation = locCurrStationId;
							} else {
								currWaitStation = getCurrWaitStation();
							}
							
							// The boarded bus is missing from a list that has other identified
							// buses, so the user counts as having left it.
							if(bus == null){//所乘车辆已不在列表中
								upDownAndSendNotify(currWaitStation);
								
								Logger.debug(TAG, "#######---> 验证上车 666666666 ");
								return 0;
							}else{
								if(currWaitStation == null) {
									Logger.debug(TAG, "#######---> 验证上车 7777777777777 ");
									return 1;
								}
								
								//所乘车辆与当前位置相差超过5站则视为已下车
								int tmpResult = currWaitStation.getSeq() - bus.getStationSeq();
								// More than five stations apart counts as having left. Example:
								// waiting station 12 and bus at 6 gives 6, which drops the user
								// off; exactly 5 stays boarded.
								tmpResult = Math.abs(tmpResult);
								if(tmpResult > 5){
									upDownAndSendNotify(currWaitStation);
									Logger.debug(TAG, "#######---> 验证上车 888888888888 ");
									return 0;
								}else{
									Logger.debug(TAG, "#######---> 验证上车 9999999 ");
									return 1;
								}
							}
						}
					}
				}
			} else {//不处于上车状态
				Logger.debug(TAG, "#######---> 验证上车 AAAAAAAAAAAAAA ");
				return 0;
			}
		}catch(Exception e){
			Logger.info(TAG, "", e);
			Logger.debug(TAG, "#######---> 验证上车 BBBBBBBBBBB ");
			// Any exception reports not boarded without dropping the user off.
			return 0;
		}
	}
	
	private void upDownAndSendNotify(BaseStation ckStation){
		if(nm == null){
			nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		}
		// Drops the user off at the given station, which may be null, then posts the 下车提醒
		// notification.
		getUserUpDownHelp().down(ckStation);
		new NotificationUtil(this).showNotification("下车提醒", "您离所乘车辆太远，已自动下车");
	}

	public OperateLogHelper getOperateLogHelp() {
		if(operateLogHelp == null) {
			operateLogHelp = new OperateLogHelper(this, baseApplication);
		}
		return operateLogHelp;
	}
	

}
