/*
 * Runs the bus line search map on the main screen. It binds the map view and the line search box
 * found under the given root view, and finds a city from cache or by locating the user. It then
 * draws the current-location and nearby-station markers, and opens the route detail or
 * nearby-vehicle screen when a suggestion, history entry, marker or info window is tapped.
 * showList waits briefly on a task executor, then calls init and setListener in that order,
 * because setListener needs the map controller that init sets. State shared with the rest of the
 * app lives on BaseApplication: the current city and its id, the user location, the route detail
 * list and the current route detail.
 */
package com.bravavex.app.ui.routeset.help;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.adapter.routesearch.RouteSearchAdapter;
import com.bravavex.app.adapter.routesetbus.RouteSetRouteMapInputAdapter;
import com.bravavex.app.common.AppConfig;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.result.ActionType;
import com.bravavex.app.route.option.TransferCount;
import com.bravavex.app.route.option.TravelWay;
import com.bravavex.app.rtbus.RTBusService;
import com.bravavex.app.domain.location.UserLocation;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.route.his.LineSearchHis;
import com.bravavex.app.domain.rtbus.RTBusBaseInfo;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.weather.City;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.service.log.OperateLogHelper;
import com.bravavex.app.service.offline.AsyncRTBusLoader;
import com.bravavex.app.service.offline.RouteService;
import com.bravavex.app.service.offline.RouteServiceFactory;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.ui.base.SerializableObj;
import com.bravavex.app.ui.routeset.bus.RouteSetBusDetailActivity1;
import com.bravavex.app.ui.routeset.bus.RouteSetBusNearbyVehicleActivity1;
import com.bravavex.app.ui.routeset.main.MainFragment;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.DensityUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.NetworkUtil;
import com.bravavex.app.util.PreferenceManager;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.ToastUtil;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.widget.AllAutoCompleteTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页-路线查询 地图帮助类
 */
public class RouteSetMainRouteMapHelp implements BaiduMap.OnMapClickListener, BaiduMap.OnMapLoadedCallback{

	/**
	 * Tag passed to every LogUtil call in this class and its inner classes.
	 */
	private static final String TAG = "RouteSetMainRouteMapHelp";

	/**
	 * Shared application state: the current city, the stored city id, the user location, the
	 * direction list of the searched line and the last opened route are all read and written
	 * through this object.
	 */
	BaseApplication baseApplication;
	/**
	 * Host activity used to inflate info window layouts, read strings, show toasts, get system
	 * services and start the detail and vehicle screens.
	 */
	Activity activity;
	/**
	 * May be null; the code checks it before asking the fragment to reload its values or rebuild
	 * its bottom info layout.
	 */
	MainFragment mainFragment;
	private View rootView;//当前页面的根view
    protected UserUpDownHelp userUpDownHelp;//用户上下车帮助类
	/**
	 * Reset to null by init and rebuilt lazily by getRTBusHelp the first time a bus window needs
	 * it.
	 */
	protected RTBusHelp rtBusHelp;//公交实时帮助类 
	protected RTBusService rtBusService;//公交实时服务类  
	protected OperateLogHelper operateLogHelp;//操作日志帮助类  
	/**
	 * Keys the route mode lookup, the cached route details, the history entries and the route
	 * service. nearbyStationLocBackListener compares it with the located city's code to decide
	 * whether to switch city.
	 */
	protected Long cityCode;
	/**
	 * Passed in by the constructor but replaced by a new instance on every init;
	 * execSearchNearbyStation asks it for the stations near the user.
	 */
	private RouteSetBusMapHelp routeSetMapHelp;
	/**
	 * Created in init. The drawing threads hand their marker work to it, and
	 * DrawCurrLocMarkerThread skips drawing while it is still null.
	 */
	protected RouteSetBusBaiDuMapHelp mapBaiDuHelp;

	protected ImageView locCurrMapImgBtn;			//定位当前位置按钮
	
	/**
	 * Reset to the bus code by init. It is stamped on route details and, together with cityCode,
	 * selects the route mode and cache entries.
	 */
	protected int trafficWay = TravelWay.BUS.getCode();
	
	//线路查询设置
	AllAutoCompleteTextView searchLineAutoTxt;//线路查询框自动加载
	RelativeLayout delLineLayout;//删除线路查询内容
	/**
	 * Direction switch button. showHideLineOptStyle shows it only when the searched line has more
	 * than one direction in the shared list.
	 */
	private RelativeLayout changeLineDirLayout;
	RelativeLayout searchLineBtnLayout;//线路查询按钮 
	/**
	 * Loading area. Message 1 of searchLineMsgHandler shows it, and stopSearchLine or a later
	 * button refresh hides it again.
	 */
	RelativeLayout searchLineLoadingLayout;
	/**
	 * Its background is cast to AnimationDrawable in findView, so the layout must give this image
	 * an animation-list background or the constructor throws a ClassCastException.
	 */
	private ImageView searchLineLoadingImage; 
	LinearLayout rlSearchLayout;//线路查询框布局
	RelativeLayout rlSearchBackgroundLine;//线路查询背景
	/**
	 * Hidden while the search box has focus or holds text, and shown again when the box loses
	 * focus.
	 */
	TextView tvNoContentOne, tvNoContentTwo;//没有选择城市前的提示内容
	
	AnimationDrawable searchLineAnimation;//查询的动画
	
	protected MapView mMapView = null;								//地图
	protected BaiduMap mBaiduMap = null;								//百度地图的控制
	/**
	 * Fetched on first use in hideSoftInputFromWindow and reused for later calls.
	 */
	private InputMethodManager inputmanger;
	
	protected AsyncRTBusLoader mAsyncRTbusLoad;       				//异步加载实时路线

	protected final List<RouteDetail> nearbyRouteList = new ArrayList<>();//附近路线集合
	/**
	 * Replaced by each nearby-station result and copied by the drawing thread. It is reordered
	 * when a station info window is tapped and sent whole to the nearby-vehicle screen.
	 */
	public final List<BaseStation> nearbyStationList = new ArrayList<>();//附近的站点集合
	public final List<BaseStation> lineStationList = new ArrayList<>();//导航路线的站点集合
	
	/**
	 * Values for currOptType. locCurrMapOnClick relocates for the three nearby and address modes,
	 * and has no action for the line-search mode.
	 */
	public final int OPT_TYPE_NEARBY = 0;//地图操作类型-附近的站点
	protected final int OPT_TYPE_NEARBY_DETAIL = 1;//地图操作类型-附近的站点详情
	protected final int OPT_TYPE_SEARCH_LINE = 11;//地图操作类型-搜索线路
	public final int OPT_TYPE_SEARCH_ADDRESS = 12;//地图操作类型-搜索地址
	protected int searchType = 1;//线路查询类型，默认为线路查询
	protected static final int SEARCH_TYPE_LINE = 1;//查询类型：线路
	protected static final int SEARCH_TYPE_ADDRESS = 2;//查询类型：地址
	
	/**
	 * Set to OPT_TYPE_NEARBY by init and when the line text is deleted, and to
	 * OPT_TYPE_SEARCH_LINE once a suggestion opens a route.
	 */
	public int currOptType = OPT_TYPE_NEARBY;//当前地图操作类型
	
	protected boolean isShowBGMark = true;//是否显示站点背景标注
	private int fromType = 0;
	protected AsyncSmallImageLoader asyncSmallImageLoader;

	/**
	 * Created on the first show and reused afterwards; a hide request before any show does
	 * nothing.
	 */
	private LoadingDialog searchLineStationLoadingDialog;
	
	
	/**
	 * Used by both paths that open the nearby-vehicle screen, so the host activity receives either
	 * result under this code in onActivityResult.
	 */
	public static final int REQ_CODE_NEARBY_VEHICLE = 3;//获取附近车辆页面请求码
	
	protected int bfPageWaitStationSeq = 0;//进入线路详情：等待到站次序
	
	private boolean isOnDestroyAutoCreate = false;
	
	/**
	 * Set to false once the line box holds non-blank text; this class never sets it back to true.
	 */
	public Boolean searchTextIsEmpty = true;
	
	public RelativeLayout lineSearchHisLayout;
	
	private TextView hisTxt;		//最近查询
	private TextView delTxt;		//删除
	
	private int bfPageSearchType = 0;//查询类型
	
	protected RouteSetMainMapLineSearchHisHelp lineSearchHisHelp;//查询历史记录
	public RouteDetail currCKRoute;
	private RouteService routeService;
	private RouteSetRouteMapInputAdapter lineInputAdapter;
	
	/**
	 * Stores the references and looks up the views only. The map controller, helpers and input
	 * adapter stay null until init runs, so setListener must not be called before init.
	 */
	public RouteSetMainRouteMapHelp(MainFragment mainFragment, Activity activity, BaseApplication baseApplication, View rootView, RouteService routeService,
			RouteSetBusMapHelp routeSetMapHelp){
		this.baseApplication = baseApplication;
		this.mainFragment = mainFragment;
		this.activity = activity;
		this.routeSetMapHelp = routeSetMapHelp;
		this.rootView = rootView;
		findView();
	}
	
	/**
	 * 方法说明：自动定位当前位置
	 * 返回类型：void
	 */
	final void autoLocation(int type, ResultListener<Object> _listener){
		// Type 0 is an automatic attempt and is counted in autoLocCount; type 1 comes from the
		// location button and is not counted. Offline, a network toast appears only when a city is
		// already known and this is the first automatic attempt or a button press. Online, the
		// locating message is shown only for automatic retries: the second automatic call has
		// autoLocCount 2, so showMsg stays true.
		try{
			if(type==0){
				autoLocCount++;
			}
			
			LogUtil.logErrorSimple(TAG, "===> 自动定位："+type+"  "+autoLocCount+"  "+openChooseCityDialogCount+" "+(baseApplication.currentCity==null));

			if(!NetworkUtil.isNetworkAvailable(activity)){//网络不可用提示
				if(baseApplication.currentCity!=null){
					if(autoLocCount==1 || type==1){
						ToastUtil.showToast(activity, activity.getString(R.string.msg_net_error));
					}
				}
			}else{
				boolean showMsg = true;
				if(type==1 || (type==0 && autoLocCount==1)){
					showMsg = false;
				}
				String msg = activity.getString(R.string.route_set_locating);
				// The outcome arrives in _listener. With autoLocationBackListener that callback
				// may call back into this method for another attempt.
				getLocationHelp().location(ActionType.ROUTE_SET_MAP, 0, ConfigCons.ROUTESET_LOCATION_TIME, showMsg, msg, true, _listener);
			}
		}catch(Exception e){
			LogUtil.logError(TAG, "自动定位", e);
		}
	}
	
	/**
	 * Counts automatic attempts for the life of this object. init does not reset it, so the limit
	 * of three in autoLocationBackListener spans every init.
	 */
	private int autoLocCount=0;
	private int openChooseCityDialogCount = 0;
	
	/**
	 * 方法说明：删除当前的路线
	 * 返回类型：void
	 */
	final void delLineInfoOnClick(){
		// Emptying the box fires MyTextWatcher, which hides the delete button and, when a city is
		// set, the direction and search buttons.
		searchLineAutoTxt.setText("");
		//关闭线路详情，清空数据
		stopSearchLine();
		// Cached route and station lists are released, and the map returns to the nearby-station
		// mode, only when a city is selected.
		if(baseApplication.currentCity!=null){
			DataCacheUtil.clearAndReleaseList(baseApplication);
			currOptType = OPT_TYPE_NEARBY;//地图操作类型为-附近的站点
			DataCacheUtil.clearAndReleaseList(baseApplication);//清空路线、站点列表数据
			clearSearchValues();
		}
	}
	
	/**
	 * Draws the location marker on a worker thread, clearing the map and centring on the user,
	 * then starts a location request with ttype 0. Its callback, nearbyStationLocBackListener,
	 * loads stations without ever switching city for that request.
	 */
	private void drawLocAndStation(){
		//绘制当前位置标注
		drawCurrLocMarker(true, true, 9);
		searchNearbyStationList(0);
	}
	
	/**
	 * 方法说明：绘制附近站点集合的覆盖物
	 * 返回类型：void
	 */
	final void drawNearbyStationListMarker(){
		// Marker drawing runs on a new thread, which works from its own copy of nearbyStationList.
		new DrawNearbyStationListMarkerThread(this).start();//启动线程
	}
	
	/**
	 * 执行搜索附近站点列表
	 * 返回类型：void
	 */
	final void execSearchNearbyStation(int reqCode, int resultCode){
		// The old stations are cleared first, so a skipped load leaves no stale list behind.
		nearbyStationList.clear();
		//绘制当前位置标注
		if(mBaiduMap!=null){
			drawCurrLocMarker(true, true, 8);
		}
		
		//加载附近站点
		if(baseApplication.currentCity!=null && baseApplication.userLocation!=null//提高健壮性、兼容性
				&& baseApplication.currentCity.getCode()!=null
				&& baseApplication.currentCity.getCode().equals(baseApplication.userLocation.getCurrCityCode())){
			LogUtil.logErrorSimple(TAG,"currCityCode:"+baseApplication.currentCity.getCode()+"            LocationCityCode"+baseApplication.userLocation.getCurrCityCode());
			if(routeSetMapHelp!=null){
				// Results come back through nearbyStationBackListener, which stores them and
				// starts the marker thread.
				routeSetMapHelp.searchNearbyStation(reqCode, resultCode, nearbyStationBackListener);
			}
		}
	}
	
	/**
	 * 找View
	 */
	private void findView(){
		
		// Every view is looked up under rootView, so the layout passed in must contain all these
		// ids. findView runs once, from the constructor.
		mMapView = (MapView) rootView.findViewById(R.id.fl_route_set_map);
		locCurrMapImgBtn = (ImageView) rootView.findViewById(R.id.img_cur_location);
		tvNoContentOne = (TextView) rootView.findViewById(R.id.empty_one);
		tvNoContentTwo = (TextView) rootView.findViewById(R.id.empty_two);
		
		searchLineAutoTxt = (AllAutoCompleteTextView) rootView.findViewById(R.id.tv_main_list_bus_listsearchdelstart);
		delLineLayout = (RelativeLayout) rootView.findViewById(R.id.rl_main_list_searchdelstart);
		changeLineDirLayout = (RelativeLayout) rootView.findViewById(R.id.img_reverse);
		searchLineBtnLayout = (RelativeLayout) rootView.findViewById(R.id.btn_searchline);
		searchLineLoadingLayout = (RelativeLayout) rootView.findViewById(R.id.lsearchline);
		searchLineLoadingImage = (ImageView) rootView.findViewById(R.id.loaddingline);
		searchLineAnimation = (AnimationDrawable) searchLineLoadingImage.getBackground();
		
		rlSearchBackgroundLine = (RelativeLayout) rootView.findViewById(R.id.rl_search_background_line);
		rlSearchLayout = (LinearLayout) rootView.findViewById(R.id.search_layout);
		lineSearchHisLayout = (RelativeLayout) rootView.findViewById(R.id.lsearchhis);
		delTxt = (TextView) rootView.findViewById(R.id.tv_route_clear_line);
		hisTxt = (TextView) rootView.findViewById(R.id.tv_passhis_line);
		// The sizes follow the cached text display setting and are applied once, when the views
		// are found.
		setTextSize();
	}
	
	/**
	 * Returns the city of the latest fix from the lazily built LocationHelp. The result may be
	 * null, and the callbacks treat null as a failed location.
	 */
	final City getLastLocationCity(){
		return getLocationHelp().getLastLocationCity();
	}
	protected LocationHelp locationHelp;
	/**
	 * Builds a LocationHelp on first use. init replaces it with a new instance, so requests made
	 * before init use the earlier one.
	 */
	private LocationHelp getLocationHelp(){
		if(locationHelp==null){
			locationHelp = new LocationHelp(activity, baseApplication);
		}
		return locationHelp;
	}
	
	/**
	 * 方法说明：隐藏地图中其他子控件
	 * 返回类型：void
	 */
	private void hideMapChildView(){
		// Hides the map view's children at indexes 1 to 3. This depends on the child order the map
		// view creates, and a view with fewer children throws here.
		mMapView.getChildAt(1).setVisibility(View.GONE);
		mMapView.getChildAt(2).setVisibility(View.GONE);
		mMapView.getChildAt(3).setVisibility(View.GONE);
	}
	
	/**
	 * Rebuilds every helper each time it runs and can call itself. It reruns when a city is found
	 * only during this pass, and the location callback calls it again once a city has been
	 * located.
	 */
	final void init(){
		LogUtil.logErrorSimple(TAG, "init ============ ");
		
		saveRouteSearchType(2);
		
		//初始化控件
		mBaiduMap = mMapView.getMap();
		// Discarded here; getRTBusHelp creates a fresh RTBusHelp when it is next needed.
		userUpDownHelp = null;
		rtBusHelp = null;
		rtBusService = null;
		operateLogHelp = null;
		// cityCode, routeService and the input adapter are built from the city that is current on
		// entry. Without a current city, cityCode stays null until init runs again, once the city
		// is restored below or located. Replacing the city below does not update cityCode.
		cityCode = baseApplication.currentCity!=null ? baseApplication.currentCity.getCode() : null;
		trafficWay = TravelWay.BUS.getCode();
		mMapView.showScaleControl(false);
		mMapView.showZoomControls(false);
		mBaiduMap.getUiSettings().setCompassEnabled(false);//不显示指南针
		mBaiduMap.getUiSettings().setOverlookingGesturesEnabled(true);//允许3D手势-只不过时俯仰
		// Replaces any helper built lazily by getLocationHelp, so each init starts with a fresh
		// LocationHelp.
		locationHelp = new LocationHelp(activity, baseApplication);
		mAsyncRTbusLoad = new AsyncRTBusLoader(baseApplication, activity);
		asyncSmallImageLoader = new AsyncSmallImageLoader(baseApplication);//加载网络图片类
		
		mapBaiDuHelp = new RouteSetBusBaiDuMapHelp(activity, baseApplication, mMapView, mBaiduMap, asyncSmallImageLoader);
		
		routeService= RouteServiceFactory.createService(activity, baseApplication, cityCode, trafficWay);
		lineSearchHisHelp = new RouteSetMainMapLineSearchHisHelp(activity, baseApplication, rootView, this);
		// Replaces the helper given to the constructor, so execSearchNearbyStation always uses the
		// one built here.
		routeSetMapHelp = new RouteSetBusMapHelp(activity, baseApplication);
		
		//设置搜索的adapter
		lineInputAdapter = new RouteSetRouteMapInputAdapter(activity,routeService,this);
		searchLineAutoTxt.setAdapter(lineInputAdapter);
		// The query type follows the route mode: 1 online and 0 otherwise. searchLineOnClick later
		// switches it to 2 or 0 for an explicit search.
		setLineInputSearchType();
		
		currOptType = OPT_TYPE_NEARBY;
		
		clearSearchValues();
		bfPageSearchType = 0;
		// The search history list is reloaded on every init.
		lineSearchHisHelp.loadLineSearchHisList();//加载查询历史
		
		LogUtil.logErrorSimple(TAG,"=========== onMapLoaded  ");
		
		hideMapChildView();//隐藏地图中自带控件
		
		// A stored non-zero city id is resolved first. A cached current city then overrides it
		// when present, so the cached city wins when both exist.
		if(!CollectionUtils.isEmpty(baseApplication.currentCityId) && baseApplication.currentCityId.longValue()!=0){
			baseApplication.currentCity = DataCacheUtil.getCity(baseApplication, baseApplication.currentCityId);
		}
		
		if(DataCacheUtil.getCurrentCity(baseApplication)!=null){
			baseApplication.currentCity = DataCacheUtil.getCurrentCity(baseApplication);
		}
		
		// With no city, automatic location starts and its callback calls init again. A city
		// restored just above leaves cityCode null from the top of this pass, so init repeats to
		// rebuild everything for that city. Otherwise the map is drawn.
		if(baseApplication.currentCity==null){
			autoLocation(0, autoLocationBackListener);
		}else if(cityCode==null){
			init();
		}else{
			mapLoadedBack();
		}
	}
	
	/**
	 * Shared by automatic and button-started location. On success it saves the city name and the
	 * current time, makes the city current and reruns init, which now finds a city.
	 */
	ResultListener<Object> autoLocationBackListener = new ResultListener<Object>(){
		@Override
		public void onResult(int reqCode, int resultCode, Object data) {
			try {
				// Codes 0, 2 and 3 count as a finished location. Any other code, or a finish
				// without a city, calls autoLocation again until the third automatic attempt, and
				// each retry counts as another automatic attempt.
				if(resultCode==LocationHelp.RESULT_CACHE || resultCode==LocationHelp.RESULT_OK || resultCode==LocationHelp.RESULT_CITYERROR){
					City city = getLastLocationCity();
					if(city==null){
						if(autoLocCount<3) autoLocation(0, autoLocationBackListener);
					}else{
						PreferenceManager.setCityJson(city.getCityName());
						PreferenceManager.setCityUpdateTime(Long.valueOf(System.currentTimeMillis()));
						baseApplication.currentCity = city;
						LogUtil.logErrorSimple(TAG, "定位 城市信息："+city.getCode()+"  "+city.getCityName()+"  "+city.getPinyin());
						// init rebuilds the route service, adapter and map helpers for the newly
						// located city.
						init();
					}
				}else if(autoLocCount<3){
					autoLocation(0, autoLocationBackListener);
				}
			} catch (Exception e) {
				LogUtil.logError(TAG, "", e);
			}
		}
	};
	
	/**
	 * 方法说明：线路自动完成项单击事件
	 * 返回类型：void
	 */
	final void lineAutoTxtItemOnClick(AdapterView<?> adapter, int position){
		// The suggestion adapter must be a RouteSearchAdapter. A failed cast or any other error is
		// logged, and the tap changes nothing more.
		try {
			hideSoftInputFromWindow(searchLineAutoTxt);
			RouteSearchAdapter mapAdapter = (RouteSearchAdapter) adapter.getAdapter();
			// Old lists are released before the tapped line's directions replace the shared route
			// detail list.
			DataCacheUtil.clearAndReleaseList(baseApplication);
			baseApplication.routeDetailList = mapAdapter.getRoundTripDetails(position);
			// When the line has no directions, only the shared list has changed and nothing else
			// happens.
			if(!CollectionUtils.isEmpty(baseApplication.routeDetailList)){
				searchLineAutoTxt.setSelection(0);//设置光标位置到最前方，便于查看
				//关闭输入法
				hideSoftInputFromWindow(searchLineAutoTxt);
				// The first entry is the direction that is cached, recorded in history and opened.
				// changeLineDirectionOnClick later swaps in the second one.
				RouteDetail routeDetail = baseApplication.routeDetailList.get(0);
				//保存路线详情列表
				DataCacheUtil.saveRouteDetails(baseApplication, cityCode, trafficWay, routeDetail.getCode(), baseApplication.routeDetailList);
				//线路查询-路线查询按钮切换样式显示
				showHideLineOptStyle(true);//如果路线查询不到，隐藏查询按钮-如果线路只有一个，那么不显示换向按钮
				currOptType = OPT_TYPE_SEARCH_LINE;
				//构建查询历史记录，记录该次查询记录
				routeDetail.setCityCode(cityCode);
				routeDetail.setTrafficWay(trafficWay);
				lineSearchHisHelp.closeHis();
				lineSearchHisHelp.saveLineSearchHis(routeDetail);
				//跳转到详情页面
				startRouteSetBusDetail(routeDetail);
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * 方法说明：定位当前位置按钮单击事件
	 * 返回类型：void
	 */
	final void locCurrMapOnClick(){
		//如果城市信息为空，那么需要自动定位
		if(baseApplication.currentCity==null){
			// Without a city, the button acts as a manual location (type 1), and does nothing
			// while offline.
			if(NetworkUtil.isNetworkAvailable(activity)){//网络可用才去定位
				autoLocation(1, autoLocationBackListener);
			}
		}else if(currOptType==OPT_TYPE_NEARBY){//地图操作类型为-附近的站点
			// With a city, the nearby, nearby-detail and address modes relocate using the 5 second
			// wait and a relocating message.
			searchNearbyStationList(1);
		}else if(currOptType==OPT_TYPE_NEARBY_DETAIL){//地图操作类型为-附近站点详情
			searchNearbyStationList(1);
		}else if(currOptType==OPT_TYPE_SEARCH_ADDRESS){//地图操作类型为-搜索地址
			searchNearbyStationList(1);
		}else if(currOptType==OPT_TYPE_SEARCH_LINE){//地图操作类型为-搜索线路
		}
	}
	
	/**
	 * 方法说明：对百度地图加载完成后处理
	 * 返回类型：void
	 */
	private void mapLoadedBack(){
		// Clears every overlay before redrawing, so markers from an earlier city or search do not
		// remain.
		try {
			mBaiduMap.clear();
			drawLocAndStation();
			LatLng ll = null;
        	UserLocation sl = baseApplication.userLocation;
        	// A coordinate of zero or below counts as missing. The user's fix is preferred, then
        	// the city's stored point.
        	if(sl!=null && sl.getCurrLat()>0 && sl.getCurrLng()>0){
        		ll = new LatLng(baseApplication.userLocation.getCurrLat(), baseApplication.userLocation.getCurrLng());
        		LogUtil.logErrorSimple(TAG, "地图加载完成，当前位置不为空");
        	}
        	if(ll==null && baseApplication.currentCity!=null){
        		City city = baseApplication.currentCity;
        		if(city.getLongitude()>0 && city.getLatitude()>0){
            		ll = new LatLng(city.getLatitude(), city.getLongitude());
            		LogUtil.logErrorSimple(TAG, "地图加载完成，当前位置为空，当前城市不为空");
            	}
        	}
        	// Centres at zoom 17 only when one of the two points was usable; otherwise the map
        	// keeps its current view.
        	if(ll!=null){
        		move2MapCenter(ll, 17);
        	}
        	
        	//路线查询
        	if(baseApplication.currentRouteDetail!=null && baseApplication.currentRouteDetail.getTrafficWay()==TravelWay.BUS.getCode()){
        		LogUtil.logErrorSimple(TAG, "#########  mapLoadedBack  "+fromType+"   bfPageSearchType:  "+bfPageSearchType+"   "+isOnDestroyAutoCreate);
        		if(baseApplication.routeDetailList!=null){
        			baseApplication.routeDetailList.clear();
        		}
        	}
        	LogUtil.logErrorSimple(TAG, "=====================   地图加载完成 ");
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * 方法说明：自动完成文本输入-类型处理
	 * 返回类型：void
	 */
	private void setLineInputSearchType(){
		// Online mode gives query type 1 and any other mode gives 0; the same rule is repeated in
		// searchLineOnClick with 2 in place of 1.
		if(DataCacheUtil.getRouteMode(baseApplication, cityCode, trafficWay)==AppConfig.ROUTE_MODE_ONLINE){
			lineInputAdapter.setQueryType(1);
		}else{
			lineInputAdapter.setQueryType(0);
		}
	}
	
	final void setListener(){
		// Needs mBaiduMap from init. A second call would add another text watcher, since
		// addTextChangedListener appends rather than replaces.
		mBaiduMap.setOnMapClickListener(this);//地图单击事件
		mBaiduMap.setOnMapLoadedCallback(this);//地图加载完成
		
		//设置点击监听实时,点击Marker时，会将其对应的OverlayOptions所设置的 Bundle 信息返回
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener(){ 
			/** 
			 * 地图 Marker 覆盖物点击事件监听函数 
			 * @param marker 被点击的 marker 
			 */ 
			@Override
			public boolean onMarkerClick(Marker marker) { 
				// Markers without extra info are consumed with no action. The rest go to
				// onMarkerClickListener, which returns true in every case.
				Bundle b = marker.getExtraInfo(); 
				boolean result = true;
				if(b==null){
					return result;
				}
				result = onMarkerClickListener(b);
				return result; 
			} 
		});
	
		//线路名文本变化事件
		searchLineAutoTxt.addTextChangedListener(new MyTextWatcher(this, 1));
		
		searchLineAutoTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				try {
					// Focus widens the box to full width and sets the dropdown to the background
					// width plus 42 dp. The width read here comes from the last layout pass,
					// before the new margins take effect.
					if(hasFocus){
						tvNoContentOne.setVisibility(View.GONE);
						tvNoContentTwo.setVisibility(View.GONE);
						rlSearchBackgroundLine.setBackgroundResource(R.drawable.bg_input_left_click);
						RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) rlSearchBackgroundLine.getLayoutParams();
					    // These margins are raw pixels, not dp.
					    params1.setMargins(20, 0, 20, 0);
					    rlSearchBackgroundLine.setLayoutParams(params1);
						ViewGroup.LayoutParams linparams1 = rlSearchLayout.getLayoutParams();
					    linparams1.width = ViewGroup.LayoutParams.MATCH_PARENT;
						rlSearchLayout.setLayoutParams(linparams1);
						int backWidth = rlSearchBackgroundLine.getWidth();
						int loadWidth = DensityUtil.dpToPx(activity, 42.0F);
						searchLineAutoTxt.setDropDownWidth(backWidth+loadWidth);
					}else{
						tvNoContentOne.setVisibility(View.VISIBLE);
						tvNoContentTwo.setVisibility(View.VISIBLE);
						rlSearchBackgroundLine.setBackgroundResource(R.drawable.bg_input_left);
						// Losing focus empties the box, which also fires the watcher and so hides
						// the delete button.
						searchLineAutoTxt.setText("");
						ViewGroup.LayoutParams linparams0 = rlSearchLayout.getLayoutParams();
						linparams0.width = ViewGroup.LayoutParams.WRAP_CONTENT;
						rlSearchLayout.setLayoutParams(linparams0);
					}
				} catch (Exception e) {
					LogUtil.logError(TAG, "", e);
				}
			}
		});
		searchLineAutoTxt.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				lineAutoTxtItemOnClick(adapter, position);
			}
		});
		
		//删除线路信息事件
		delLineLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				delLineInfoOnClick();
			}
		});
		
		changeLineDirLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				changeLineDirectionOnClick();
			}
		});
		
		//线路搜索按钮事件
		searchLineBtnLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searchLineOnClick();
			}
		});
		
		//定位当前位置事件
		locCurrMapImgBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				locCurrMapOnClick();
			}
		});
		searchLineAutoTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean result = false;
				// Only the Done action is handled: it hides the keyboard and, in online mode, runs
				// the same search as the button. Returning true consumes the action; other actions
				// fall through to default handling.
				if(actionId == EditorInfo.IME_ACTION_DONE) { 
					InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchLineAutoTxt.getWindowToken(), 0);
					if(isOnlineSearch()){
						searchLineOnClick();
					}
					result = true;
				}
				return result;
			}
		});
	}
	
	/**
	 * 方法说明：设置字体大小
	 * 返回类型：void
	 */
	private void setTextSize(){
		// Display setting 1 uses the larger dimensions and any other value the smaller set, for
		// the box, the clear label and the history label.
		if(DataCacheUtil.getTxtShowType(activity)==1){
			StringUtils.setTextSizeFromDimen(activity.getResources(), searchLineAutoTxt, R.dimen.text_middle);
			StringUtils.setTextSizeFromDimen(activity.getResources(), delTxt, R.dimen.text_route_mid);
			StringUtils.setTextSizeFromDimen(activity.getResources(), hisTxt, R.dimen.text_mid);
		}else{
			StringUtils.setTextSizeFromDimen(activity.getResources(), searchLineAutoTxt, R.dimen.text_middle_small);
			StringUtils.setTextSizeFromDimen(activity.getResources(), delTxt, R.dimen.text_route_mid_small);
			StringUtils.setTextSizeFromDimen(activity.getResources(), hisTxt, R.dimen.text_mid_small);
		}
	}
	
	/**
	 * 方法：显示线路上车辆详情-图层显示title
	 */
	private void showBusDetailWindow_Line(RTBusBaseInfo busInfo){
		try {
			// A null bus, or a bus that getRTBusHelp judges to have left its station, gets no
			// window.
			if(busInfo==null){
				return;
			}
			
			if(getRTBusHelp().isLeaveStation(busInfo.getStationSeq(), busInfo.getStationstate(), busInfo.getCurrStationSeq())){//出站-过滤不显示
				return;
			}
			
			//定义Maker坐标点
			LatLng point = new LatLng(busInfo.getLat(), busInfo.getLng());
			//构建Marker图标
			View view = activity.getLayoutInflater().inflate(R.layout.ui_routeset_map_detail_showlayout_1, null);
			TextView txt = (TextView) view.findViewById(R.id.tv_name);
			String msg = getRTBusHelp().getCurrRTBusDetailMsg(busInfo);
			txt.setText(Html.fromHtml(msg));
			
			//将View转化为BitmapDescriptor图片
			BitmapDescriptor bitDesc = BitmapDescriptorFactory.fromView(view);
			//InfoWindow的坐标、点击事件监听者OnInfoWindowClickListener
			int yOffset = 0;//信息窗口通过y轴偏移量为0
			// Type 1 makes the click listener only hide the window.
			InfoWindow infoWindow = new InfoWindow(bitDesc, point, yOffset, new BusDetailWindowClickListener(this, busInfo, 1));
			if(mBaiduMap!=null){
				mBaiduMap.showInfoWindow(infoWindow);//显示InfoWindow
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * 方法：显示当前位置详情-图层显示title
	 */
	private void showCurrLocDetilWindow(){
		try {
			LogUtil.logError(TAG, "点击了当前位置");
			UserLocation locationCity = baseApplication.userLocation;
			// Needs a user location: the window is anchored at its coordinates and labelled with
			// its address, and nothing is shown without one.
			if(locationCity!=null){
				View view = activity.getLayoutInflater().inflate(R.layout.ui_route_set_current_location_detail_1, null);
				TextView txtLocAddress = (TextView) view.findViewById(R.id.tv_name);
				txtLocAddress.setText("当前位置:"+locationCity.getCurrAddress());
				if(DataCacheUtil.getTxtShowType(activity)==1){
					StringUtils.setTextSizeFromDimen(activity.getResources(), txtLocAddress, R.dimen.text_smaller);
				}else{
					StringUtils.setTextSizeFromDimen(activity.getResources(), txtLocAddress, R.dimen.text_smaller_small);
				}
				
				//将View转化为BitmapDescriptor图片
				BitmapDescriptor bitDesc = BitmapDescriptorFactory.fromView(view);
				LatLng point = new LatLng(locationCity.getCurrLat(), locationCity.getCurrLng());
				//InfoWindow的坐标、点击事件监听者OnInfoWindowClickListener
				int yOffset = 0;//信息窗口通过y轴偏移量为0
				InfoWindow infoWindow = new InfoWindow(bitDesc, point, yOffset, new CurrLocDetailWindowClickListener(this));
				
				if(mBaiduMap!=null){
					mBaiduMap.showInfoWindow(infoWindow);//显示InfoWindow
				}
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * 方法说明：显示隐藏路线查询按钮
	 * 返回类型：void
	 * @param searchStatus 搜索状态：true-正确  false-错误
	 */
	final void showHideLineOptStyle(boolean searchStatus){
		try {
			// Without a city the buttons keep whatever state they already had.
			if(baseApplication.currentCity==null){//城市信息为空，那么不显示按钮
				return;
			}
			if(!searchStatus){//未搜索不显示线路查询按钮
				changeLineDirLayout.setVisibility(View.GONE);
				searchLineBtnLayout.setVisibility(View.GONE);
				return;
			}
			if(searchLineAutoTxt.getText().toString().trim().length()==0){
				changeLineDirLayout.setVisibility(View.GONE);
				searchLineBtnLayout.setVisibility(View.GONE);
				return;
			}
			
			// The loading area is hidden only when searchStatus is true and the box holds
			// non-blank text.
			searchLineLoadingLayout.setVisibility(View.GONE);
			
			int size = 0;
			if(baseApplication.routeDetailList!=null){//提高健壮性
				size = baseApplication.routeDetailList.size();
			}
			// For example, one direction hides both buttons, two directions show only the
			// direction switch, and an empty or missing list shows only the search button,
			// whatever the route mode.
			if(size==1){
				changeLineDirLayout.setVisibility(View.GONE);
				//线路查询按钮
				searchLineBtnLayout.setVisibility(View.GONE);
			} else if(size>1){
				changeLineDirLayout.setVisibility(View.VISIBLE);
				searchLineBtnLayout.setVisibility(View.GONE);
			}else{
				changeLineDirLayout.setVisibility(View.GONE);
				//当前使用的路线查询模式
				int routeSearchMode = DataCacheUtil.getRouteMode(baseApplication, cityCode, trafficWay);
				LogUtil.logErrorSimple(TAG, "==> 当前查询模式： "+routeSearchMode);
				//线路查询按钮
				if(routeSearchMode==AppConfig.ROUTE_MODE_ONLINE){
					searchLineBtnLayout.setVisibility(View.VISIBLE);
				}else{
					searchLineBtnLayout.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * 方法说明：线路详情查询中
	 * 返回类型：void
	 */
	private void showLineLoading(){
		// The handler runs the update on the looper of the thread that created this object, not on
		// the caller's thread.
		searchLineMsgHandler.sendEmptyMessage(1);
	}
	
	/**
	 * 附近站点定位-回调
	 */
	private ResultListener<Object> nearbyStationLocBackListener = new ResultListener<Object>(){
		@Override
		public void onResult(int reqCode, int resultCode, Object data) {
			// Result codes other than cache, OK and city error are ignored. Request 0 loads
			// stations at once. For other requests, a located city that differs from cityCode, or
			// a missing current city or cityCode, is saved as current and the fragment reloads its
			// values. The same city loads stations now. A failed fix falls back to loading for the
			// city already known.
			try {
				LogUtil.logErrorSimple(TAG, "附近定位返回："+"reqCode:"+reqCode+", resultCode:"+resultCode+"  "+cityCode);
				if(resultCode==LocationHelp.RESULT_CACHE || resultCode==LocationHelp.RESULT_OK || resultCode==LocationHelp.RESULT_CITYERROR){
					if(reqCode==0){
						execSearchNearbyStation(reqCode, resultCode);
					}else{
						City city = getLastLocationCity();
						LogUtil.logErrorSimple(TAG, "附近定位返回："+cityCode+"  "+(city==null? "NULL":city.getCode()));
						if(city!=null){
							//如果定位的城市和当前城市相同，则加载数据，否则切换城市
							if(baseApplication.currentCity==null || cityCode==null || !cityCode.equals(city.getCode())){
								PreferenceManager.setCityJson(city.getCityName());
								PreferenceManager.setCityUpdateTime(Long.valueOf(System.currentTimeMillis()));
								baseApplication.currentCity = city;
								if(mainFragment!=null){
									mainFragment.initVal(false);
								}
							}else{
								execSearchNearbyStation(reqCode, resultCode);
							}
						}else if(baseApplication.currentCity!=null && cityCode!=null){//定位失败
							execSearchNearbyStation(reqCode, resultCode);
						}
					}
				}
			} catch (Exception e) {
				LogUtil.logError(TAG, "", e);
			}
		}
	};
	
	/**
	 * 方法：显示公交站点详情
	 */
	private void showNearbyStationDetailWindow(BaseStation station){
		// A null station shows nothing. Tapping the window hands off to
		// NearbyStationDetailWindowClickListener, which opens the vehicle screen.
		if(station!=null){
			try {
				//定义Maker坐标点
				LatLng point = new LatLng(station.getLatitude(), station.getLongitude());
				//构建Marker图标
				View view = activity.getLayoutInflater().inflate(R.layout.ui_route_set_nearby_station_info, null);
				TextView txtName = (TextView) view.findViewById(R.id.tv_station_name);
				txtName.setText(station.getName());
				if(DataCacheUtil.getTxtShowType(activity)==1){
					StringUtils.setTextSizeFromDimen(activity.getResources(), txtName, R.dimen.text_route_mid);
				}else{
					StringUtils.setTextSizeFromDimen(activity.getResources(), txtName, R.dimen.text_route_mid_small);
				}
				
				//将View转化为BitmapDescriptor图片
				BitmapDescriptor bitDesc = BitmapDescriptorFactory.fromView(view);
				//InfoWindow的坐标、点击事件监听者OnInfoWindowClickListener
				int yOffset = 0;//信息窗口通过y轴偏移量为0
				InfoWindow infoWindow = new InfoWindow(bitDesc, point, yOffset, new NearbyStationDetailWindowClickListener(this, station));
				
				if(mBaiduMap!=null){
					mBaiduMap.showInfoWindow(infoWindow);//显示InfoWindow
				}
			} catch (Exception e) {
				LogUtil.logError(TAG, "", e);
			}
		}
	}
	
	/**
	 * 方法：显示路线站点详情
	 */
	private void showStationDetailWindow_Line(BaseStation station, int stationType){
		try {
			LogUtil.logError(TAG, "点击了线路上的站点。。。");
			//定义Maker坐标点
			LatLng point = new LatLng(station.getLatitude(), station.getLongitude());
			//构建Marker图标
			View view = activity.getLayoutInflater().inflate(R.layout.layout_map_station_onclick_1, null);
			RelativeLayout rl_map_station_next_center = (RelativeLayout) view.findViewById(R.id.rl_map_station_next_center);
			TextView txtName = (TextView) view.findViewById(R.id.tv_name);
			txtName.setText(station.getName());
			
			// Station types 1, 2, 4 and 5 give the inner block a 10 dp left and 40 dp bottom
			// margin. Type 3, the default read from the marker bundle, keeps the layout's own
			// margins.
			if(stationType==1 || stationType==2 || stationType==4 || stationType==5){
				int s10 = DensityUtil.dpToPx(activity, 10.0F);
				int s40 = DensityUtil.dpToPx(activity, 40.0F);
				LinearLayout.LayoutParams linparams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				linparams1.setMargins(s10, 0, 0, s40);
				rl_map_station_next_center.setLayoutParams(linparams1);
			}
			
			//将View转化为BitmapDescriptor图片
			BitmapDescriptor bitDesc = BitmapDescriptorFactory.fromView(view);
			//InfoWindow的坐标、点击事件监听者OnInfoWindowClickListener
			int yOffset = 0;//信息窗口通过y轴偏移量为0
			InfoWindow infoWindow = new InfoWindow(bitDesc, point, yOffset, new StationDetailWindowClickListener(this, station));
			mBaiduMap.showInfoWindow(infoWindow);//显示InfoWindow
			
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * 方法说明：查看该站点经过的车辆
	 * 返回类型：void
	 */
	final void startLineStationNearbyVehiclePage(BaseStation s){
		// The single station goes both as the station extra and as a one-item list, so the vehicle
		// screen receives the same extras as from the nearby flow.
		LogUtil.logErrorSimple(TAG, "########### 线路上站点单击事件-跳转页面-查看经过该站点的车辆 ");
		Intent intent= new Intent(activity, RouteSetBusNearbyVehicleActivity1.class);
		intent.putExtra("FROM_TYPE", 1);
		intent.putExtra("station", s);
		List<BaseStation> nsList = new ArrayList<>();//附近的站点 
		nsList.add(s);
		
		Bundle bundle = new Bundle();
		SerializableObj cr = new SerializableObj(nsList);
		bundle.putSerializable("nsList", cr);
		intent.putExtras(bundle);
		
		activity.startActivityForResult(intent, REQ_CODE_NEARBY_VEHICLE);
	}
	
	/**
	 * 方法说明：启动路线详情
	 * 返回类型：void
	 */
	private void startRouteSetBusDetail(RouteDetail routeDetail){
		// Records the route as the shared current route before opening the detail screen;
		// mapLoadedBack checks this value later.
		baseApplication.currentRouteDetail = routeDetail;
		Intent intent = new Intent(activity, RouteSetBusDetailActivity1.class);
		intent.putExtra("fromType", 10);
		intent.putExtra("routeDetail", routeDetail);
		activity.startActivity(intent);
	}
	
	/**
	 * 方法：停止查询线路
	 * 返回类型：void
	 */
	final void stopSearchLine(){
		if (searchLineAnimation != null && searchLineAnimation.isRunning()) {
			searchLineAnimation.stop();
		}
		if(StringUtils.isBlank(searchLineAutoTxt.getText().toString().trim())){
			searchLineBtnLayout.setVisibility(View.GONE);
		}else{
			searchLineBtnLayout.setVisibility(View.VISIBLE);
		}
		searchLineLoadingLayout.setVisibility(View.GONE);
	}
	
	/**
	 * 方法说明：改变线路方向
	 * 返回类型：void
	 */
	public void changeLineDirectionOnClick(){
		// Needs at least two directions. Index 1 is opened and index 0 moves to the end, so [A, B]
		// becomes [B, A] and repeated taps alternate; with three entries, [A, B, C] becomes [B, C,
		// A].
		if(!CollectionUtils.isEmpty(baseApplication.routeDetailList) && baseApplication.routeDetailList.size()!=1){
			//进入线路详情：等待到站次序
			bfPageWaitStationSeq = 0;
			RouteDetail selRouteDetail = baseApplication.routeDetailList.get(0);
			RouteDetail backRouteDetail = baseApplication.routeDetailList.get(1);
			if(selRouteDetail!=null && backRouteDetail!=null){
				//重新设置相关属性值
				backRouteDetail.setCityCode(cityCode);
				backRouteDetail.setTrafficWay(trafficWay);
				backRouteDetail.setSearchType(4);//设置为：路线查询
				backRouteDetail.setTransferFlag(TransferCount.NONSTOP.getCode());
				// The box shows the formatted line name and end station; setting it fires
				// MyTextWatcher, which refreshes the buttons.
				searchLineAutoTxt.setText(CommonUtil.formatRoadName(backRouteDetail.getName())+"  开往 "+backRouteDetail.getEndStation());
				//交换路线
				baseApplication.routeDetailList.remove(0);
				baseApplication.routeDetailList.add(selRouteDetail);
				lineSearchHisHelp.closeHis();
				//保存查询历史记录
				lineSearchHisHelp.saveLineSearchHis(backRouteDetail);
				//跳转到详情页面
				backRouteDetail.setCityCode(cityCode);
				backRouteDetail.setTrafficWay(trafficWay);
				startRouteSetBusDetail(backRouteDetail);
			}
		}
	}

	/**
	 * 方法说明：清除界面上线路查询框中的数据（关闭线路查询界面的时候使用）
	 * 返回类型：void
	 */
	public void clearFocus(){
		// Clears the text and search state before dropping focus. If the box had focus, the focus
		// listener then empties it again and restores the hints.
		delLineInfoOnClick();
		searchLineAutoTxt.clearFocus();
		hideSoftInputFromWindow(searchLineAutoTxt);
		LogUtil.logErrorSimple(TAG, "删除 ===================");
	}
	
	/**
	 * Each call starts a new thread, and the type is passed through unchanged to the map helper.
	 */
	protected void drawCurrLocMarker(boolean isMoveCenter, boolean isClearMap, int type){
		new DrawCurrLocMarkerThread(this, isMoveCenter, isClearMap, type).start();
	}
	
	/**
	 * Created on first use after each init, which resets it to null.
	 */
	public RTBusHelp getRTBusHelp(){
		if(rtBusHelp==null){
			rtBusHelp = new RTBusHelp(activity, baseApplication);
		}
		return rtBusHelp;
	}
	
	/**
	 * Works with any view attached to a window, because only its window token is used.
	 */
	public void hideSoftInputFromWindow(AutoCompleteTextView autoTxtView) {
		if(inputmanger==null)
			inputmanger = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputmanger.hideSoftInputFromWindow(autoTxtView.getWindowToken(), 0);
	}
	
	/**
	 * 方法说明：验证是否为在线模式
	 * 返回类型：boolean true：在线模式  false：离线模式
	 */
	protected boolean isOnlineSearch(){
		if(DataCacheUtil.getRouteMode(baseApplication, cityCode, trafficWay)==AppConfig.ROUTE_MODE_ONLINE){//在线模式
			return true;
		}
		return false;
	}
	
	/**
	 * Jumps without animation, and does nothing before init sets mBaiduMap.
	 */
	protected void move2MapCenter(LatLng p, int size){
		if(mBaiduMap!=null){
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(p, size));
		}
	}

	/**
	 * The host must forward its lifecycle through onPause, onResume and onDestroy, so the map view
	 * pauses, resumes and releases its resources with the screen.
	 */
	public void onDestroy() {
		if(mMapView!=null)mMapView.onDestroy();
	}

	/**
	 * Registered in setListener together with onMapLoaded, but both take no action.
	 */
	@Override
	public void onMapClick(LatLng arg0) {
		
	}

	@Override
	public void onMapLoaded() {
		
	}

	@Override
	public boolean onMapPoiClick(MapPoi poi) {
		return false;
	}

	/**
	 * 绘制百度地图覆盖物的事件监听
	 * @param b Bundle
	 */
	protected boolean onMarkerClickListener(Bundle b) {
		// MARKER_TYPE 0 is the user, 1 a nearby station, 4 a station on a line and 5 a bus; any
		// other value is ignored. result is never changed, so every tap reports true.
		boolean result = true;
		try {
			if(b!=null){
				int markerType = b.getInt("MARKER_TYPE");
				LogUtil.logErrorSimple(TAG, "点击了覆盖物  type = "+markerType);
				if(markerType==0){//当前位置
					//显示当前位置详情
					showCurrLocDetilWindow();
				}else if(markerType==1){//1--附近站点标注
					BaseStation s = (BaseStation) b.getSerializable("station");
					if(s!=null){
						showNearbyStationDetailWindow(s);
						//地图移动至点击站点
						MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(new LatLng(s.getLatitude(), s.getLongitude()));
						if(mBaiduMap!=null)mBaiduMap.animateMapStatus(u);
					}
				}else if(markerType==4){//4-附近站点详情/线路
					BaseStation s = (BaseStation) b.getSerializable("station");
					if(s!=null){
						// type falls back to 3 when missing. Types 0, 4 and 5 open the vehicle
						// page directly; the others show a station window first.
						int wayType = b.getInt("type", 3);
						if(wayType==0 || wayType==4 || wayType==5){
							//跳转到单个车站的详情页面
							startLineStationNearbyVehiclePage(s);
						}else{
							
							showStationDetailWindow_Line(s, wayType);
						}
					}
				}else if(markerType==5){//5-线路上车辆
					RTBusBaseInfo bus = (RTBusBaseInfo) b.getSerializable("busInfo");
					if(bus!=null){
						showBusDetailWindow_Line(bus);
						//地图移动至点击车辆
						LatLng ll = new LatLng(bus.getLat(), bus.getLng());
						MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
						if(mBaiduMap!=null)mBaiduMap.animateMapStatus(u);
					}
				}
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
		return result;
	}

	public void onPause() {
		if(mMapView!=null)mMapView.onPause();
	}

	public void onResume() {
		if(mMapView!=null)mMapView.onResume();
	}
	
	/**
	 * Null-safe: the bottom info layout is rebuilt only when a fragment was supplied.
	 */
	public void resetBottomInfoLayout(){
		//重新填充附近车辆底部信息部分
		if(mainFragment!=null){
			mainFragment.resetBottomInfoLayout(true);
		}
	}
	
	public void saveRouteSearchType(int searchType){
		DataCacheUtil.setRouteSearchType(baseApplication, searchType, false);//保持路线查询线路查询地址的状态
	}
	
	/**
	 * Builds a minimal route from the history entry, using its station name both as the route name
	 * and as the current station, and opens the detail screen directly. Unlike a suggestion tap,
	 * it does not change currentRouteDetail or the shared direction list.
	 */
	public void searchHisItemOnClick_line(LineSearchHis lineHis) {
		if(lineSearchHisHelp!=null){
			lineSearchHisHelp.closeHis();//关闭线路查询历史记录
		}
		
		if(lineHis!=null){
			RouteDetail routeDetail = new RouteDetail();
			routeDetail.setCityCode(lineHis.getCityCode());
			routeDetail.setCode(lineHis.getRouteCode());
			routeDetail.setGoBackType(lineHis.getGoBackType());
			routeDetail.setName(lineHis.getStationName());
			routeDetail.setLoadType(1);
			routeDetail.setCurrStationName(lineHis.getStationName());
			routeDetail.setEndStation(lineHis.getEndStation());
			hideSoftInputFromWindow(searchLineAutoTxt);// 关闭输入法
			//跳转到详情页面-路线查询
			Intent intent = new Intent(activity,RouteSetBusDetailActivity1.class);
			intent.putExtra("fromType", 16);
			intent.putExtra("routeDetail", routeDetail);
			activity.startActivity(intent);
		}
	}
	
	/**
	 * Message 1 enters the loading state and message 2 leaves it. arg1 of -1 shows a network
	 * toast, 0 a no-result toast, and any other value no toast. Stopping a running animation
	 * before start makes it restart from its first frame.
	 */
	@SuppressLint("HandlerLeak")
	public Handler searchLineMsgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (msg.what == 1) {// 开始查询线路
					if (searchLineAnimation != null) {
						if (searchLineAnimation.isRunning()) {
							searchLineAnimation.stop();
						}
						searchLineAnimation.start();
						searchLineBtnLayout.setVisibility(View.GONE);
						searchLineLoadingLayout.setVisibility(View.VISIBLE);
					}
				} else if (msg.what == 2) {// 线路查询结束
					stopSearchLine();
					int retArg = msg.arg1;
					if (retArg == -1) {
						ToastUtil.showToast(activity,activity.getString(R.string.msg_net_error));
					} else if (retArg == 0) {
						ToastUtil.showToast(activity,activity.getString(R.string.route_no_search_result));
					}
				}
			} catch (Exception e) {
				LogUtil.logError(TAG, "", e);
			}
		}
	};

	/**
	 * Wraps retVal as arg1 of message 2, so the UI update runs on the handler's thread even when
	 * the result is reported from another thread.
	 */
	public void searchLineBack(int retVal){
		//设置界面状态
		LogUtil.logErrorSimple(TAG, "查询数据返回："+retVal+"  "+isOnlineSearch());
		Message mg = new Message();
		mg.what = 2;
		mg.arg1 = retVal;
		searchLineMsgHandler.sendMessage(mg);
	}
	
	/**
	 * Appending a space and then restoring the text changes the input twice, so the suggestion box
	 * filters again using the query type just set, 2 online or 0 offline. The cursor then returns
	 * to the end. Nothing happens before init has built the adapter.
	 */
	public void searchLineOnClick(){
		if(baseApplication.currentCity==null){
			return;
		}
		if(!NetworkUtil.isNetworkAvailable(activity)){//无网络提示
			ToastUtil.showToast(activity, activity.getString(R.string.msg_net_error));
			return;//直接返回
		}
		
		if(lineInputAdapter!=null){
			showLineLoading();
			String lineInfo = searchLineAutoTxt.getText().toString();
			searchLineAutoTxt.setText(lineInfo+" ");
			if(DataCacheUtil.getRouteMode(baseApplication, cityCode, trafficWay)==AppConfig.ROUTE_MODE_ONLINE){
				lineInputAdapter.setQueryType(2);
			}else{
				lineInputAdapter.setQueryType(0);
			}
			searchLineAutoTxt.setText(lineInfo);
			searchLineAutoTxt.setSelection(lineInfo.length());
		}
	}
	
	/**
	 * ttype 0 uses the configured wait, no text and the show flag set. ttype 1 uses a 5 second
	 * wait with a relocating message and the show flag cleared.
	 */
	protected void searchNearbyStationList(int ttype){
		try {
			String msg = "";
			int wt = ConfigCons.ROUTESET_LOCATION_TIME;
			if(ttype==1){
				msg = "重新定位中...";
				wt = 5;
			}
			getLocationHelp().location(ActionType.ROUTE_SET_MAP, ttype, wt, ttype==0, msg, true, nearbyStationLocBackListener);
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	/**
	 * 附近站点数据加载-回调
	 */
	protected ResultListener<List<BaseStation>> nearbyStationBackListener = new ResultListener<List<BaseStation>>() {
		@Override
		public void onResult(int reqCode, int resultCode, List<BaseStation> data) {
			try {
				// Results that arrive before init has set mBaiduMap are dropped.
				if(mBaiduMap!=null){
					//隐藏覆盖物的InfoWindow提示条
					mBaiduMap.hideInfoWindow();
					nearbyStationList.clear();
					if(!CollectionUtils.isEmpty(data)){
						nearbyStationList.addAll(data);
						//绘制附近站点覆盖物
						drawNearbyStationListMarker();
					}
				}
			} catch (Exception e) {
				LogUtil.logError(TAG, "", e);
			}
		}
	};
	
	/**
	 * The dialog is built once and reused; hiding before it was ever shown does nothing.
	 */
	protected void showHideSerachLineStationLoadingDialog(boolean isShow){
		if(isShow){
			if(searchLineStationLoadingDialog==null){
				searchLineStationLoadingDialog = new LoadingDialog(activity, true);
			}
			searchLineStationLoadingDialog.showDialog(activity.getString(R.string.msg_station_search_tip));
		}else{
			if(searchLineStationLoadingDialog!=null){
				searchLineStationLoadingDialog.dismissWithMessage("");
			}
		}
	}
	
	/**
	 * Hidden views use INVISIBLE, so they keep their space and the layout does not shift when the
	 * delete button toggles.
	 */
	protected void showHideView(View view, boolean isShow){
		if(isShow){
			view.setVisibility(View.VISIBLE);
		}else{
			view.setVisibility(View.INVISIBLE);
		}
	}
	
	private void clearSearchValues() {
		
	}
	
	/**
	 * Waits about 200 ms on the shared executor, then runs init and setListener on the main thread
	 * through onPostExecute.
	 */
	public void showList(){
		new MyTask(this).executeOnExecutor(TaskExecutors.EXECUTOR, new Void[0]);
	}
	
	/**
	 * 方法说明：线路上车辆-单击InfoWindow 监听器
	 */
	class BusDetailWindowClickListener implements InfoWindow.OnInfoWindowClickListener{
		private RTBusBaseInfo busInfo;
		private int type;//图层类型
		final RouteSetMainRouteMapHelp outer;
	    public BusDetailWindowClickListener(RouteSetMainRouteMapHelp help, RTBusBaseInfo busInfo, int type){
	    	outer = help;
	    	this.busInfo = busInfo;
	    	this.type = type;
	    }
		@Override
		public void onInfoWindowClick() {
			// Always hides the window; with type 1, the value showBusDetailWindow_Line passes,
			// nothing more happens.
			LogUtil.logError(TAG, "InfoWindow的点击事件监听者");
			try {
				outer.mBaiduMap.hideInfoWindow();//隐藏图层
				if(type==0){
					if(!CollectionUtils.isEmpty(nearbyRouteList)){
						for(RouteDetail routeDetail : nearbyRouteList){
							//点击的查询出来的线路
							if(routeDetail.getCode().equals(busInfo.getLineCode()) && routeDetail.getGoBackType()==busInfo.getGoBackType()){
								
								break;
							}
						}
					}
				}
			} catch (Exception e) {
				LogUtil.logError(TAG, "", e);
			}
		}
	}
	
	/**
	 * 方法说明：当前位置详情-单击InfoWindow 监听器
	 */
	class CurrLocDetailWindowClickListener implements InfoWindow.OnInfoWindowClickListener{
		final RouteSetMainRouteMapHelp outer;
		CurrLocDetailWindowClickListener(RouteSetMainRouteMapHelp help){
			outer = help;
	    }
		@Override
		public void onInfoWindowClick() {
			try {
				LogUtil.logError(TAG, "InfoWindow的点击事件监听者");
				// Only hides the window; no other action is tied to the location window.
				if(outer.mBaiduMap!=null){
					outer.mBaiduMap.hideInfoWindow();//隐藏图层
				}
			} catch (Exception e) {
				LogUtil.logError(TAG, "", e);
			}
		}
	}
	
	
	
	/**
	 * 方法说明：绘制百度地图-绘制当前位置覆盖物线程
	 */
	public class DrawCurrLocMarkerThread extends Thread{
		private boolean isMoveCenter,isClearMap;
		private int type;
		final RouteSetMainRouteMapHelp outer;
		public DrawCurrLocMarkerThread(RouteSetMainRouteMapHelp help, boolean isMoveCenter, boolean isClearMap, int type){
			super();
			outer = help;
			this.isMoveCenter = isMoveCenter;
			this.isClearMap = isClearMap;
			this.type = type;
		}
		@Override
		public void run() {
			LogUtil.logError(TAG, "DrawCurrLocMarkerThread .............");
			try {
				// All drawing is delegated to mapBaiDuHelp along with a listener that hides the
				// location window on tap, and any error is logged.
				if(outer.mapBaiDuHelp!=null){
					outer.mapBaiDuHelp.drawCurrLocMarker(isMoveCenter, isClearMap, type, new CurrLocDetailWindowClickListener(outer));
				}
			} catch (Exception e) {
				LogUtil.logError(TAG, "", e);
			}
		}
	}
	
	/**
	 * 方法说明：绘制百度地图-绘制附近位置覆盖物线程
	 */
	class DrawNearbyStationListMarkerThread extends Thread{
		final RouteSetMainRouteMapHelp outer;
		DrawNearbyStationListMarkerThread(RouteSetMainRouteMapHelp help){
			outer = help;
		}
		@Override
		public void run() {
			LogUtil.logErrorSimple(TAG, "DrawNearbyStationListMarkerThread ............."+(outer.nearbyStationList!=null?outer.nearbyStationList.size():0));
			try {
				// Copies the shared list before drawing, so later changes such as the reordering
				// on a window tap do not alter this pass; an empty copy draws nothing.
				List<BaseStation> nsList = new ArrayList<>();
				if(!CollectionUtils.isEmpty(outer.nearbyStationList)){
					nsList.addAll(outer.nearbyStationList);
				}
				if(nsList.size()!=0){
					outer.mapBaiDuHelp.drawNearbyStationListMarker(nsList);
				}
			} catch (Exception e) {
				LogUtil.logError(TAG, "", e);
			}
		}
	}
	
	/**
	 * 文本变化
	 *
	 */
	class MyTextWatcher  implements TextWatcher{
		// 类型：1-线路查询
		int type = 0;
		final RouteSetMainRouteMapHelp outer;
		
		public MyTextWatcher(RouteSetMainRouteMapHelp help, int type){
			outer = help;
			this.type = type;
		}
		
		@Override
		public void afterTextChanged(Editable arg0) {
			try {
				if(outer.lineSearchHisHelp!=null){
					outer.lineSearchHisHelp.closeHis();//关闭线路查询历史记录
				}
				
				// Only type 1 is handled. Non-blank text shows the delete button and hides the
				// hints. Blank text hides the delete button and the line buttons but leaves the
				// hints as they were.
				if(type==1){
					// trim makes text of only spaces count as empty, so the extra space that
					// searchLineOnClick adds does not change the outcome.
					String lineInfo = searchLineAutoTxt.getText().toString().trim();
					//线路查询
					showHideView(outer.delLineLayout, lineInfo.length()>0);
					showHideLineOptStyle(lineInfo.length()>0?true:false);
					if(lineInfo.length()>0){
						searchTextIsEmpty = false;
						tvNoContentOne.setVisibility(View.GONE);
						tvNoContentTwo.setVisibility(View.GONE);
					}
				}
			} catch (Exception e) {
				LogUtil.logError(TAG, "", e);
			}
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	}
	
	/**
	 * 方法说明：附近站点-单击InfoWindow 监听器
	 */
	class NearbyStationDetailWindowClickListener implements InfoWindow.OnInfoWindowClickListener{
		private BaseStation station;
		final RouteSetMainRouteMapHelp outer;
	    public NearbyStationDetailWindowClickListener(RouteSetMainRouteMapHelp help, BaseStation s){
	    	outer = help;
	    	station = s;
	    }
		@Override
		public void onInfoWindowClick() {
			LogUtil.logErrorSimple(TAG, "InfoWindow的点击事件监听者===================");
			if(station!=null){
				//将点击的站点移到列表首位
				if(!CollectionUtils.isEmpty(outer.nearbyStationList)){
					// Finds the tapped station by name and moves it to the front, so the vehicle
					// screen receives it first; a match at index 0 is left in place. For example,
					// [X, Y, Z] with Y tapped becomes [Y, X, Z].
					int i = -1;
					for(BaseStation s : outer.nearbyStationList){
						i++;
						if(station.getName().equals(s.getName())){
							break;
						}
					}
					if(i>0){
						outer.nearbyStationList.remove(i);
						outer.nearbyStationList.add(0, station);
					}
				}
				Intent intent = new Intent(activity,RouteSetBusNearbyVehicleActivity1.class);
				intent.putExtra("FROM_TYPE", 1);
				intent.putExtra("station", station);
				Bundle bundle = new Bundle();
				// The whole reordered list is sent along with the tapped station.
				SerializableObj cr = new SerializableObj(nearbyStationList);
				bundle.putSerializable("nsList", cr);
				intent.putExtras(bundle);
				activity.startActivityForResult(intent, REQ_CODE_NEARBY_VEHICLE);

				if(mBaiduMap!=null){
					mBaiduMap.hideInfoWindow();//隐藏图层
				}
			}
		}
	}
	
	/**
	 * 方法说明：线路站点-单击InfoWindow 监听器
	 */
	class StationDetailWindowClickListener implements InfoWindow.OnInfoWindowClickListener{
		private BaseStation station;
		final RouteSetMainRouteMapHelp outer;
	    public StationDetailWindowClickListener(RouteSetMainRouteMapHelp help, BaseStation station){
	    	outer = help;
	    	this.station = station;
	    }
		@Override
		public void onInfoWindowClick() {
			LogUtil.logError(TAG, "InfoWindow的点击事件监听者");
			// Hides the window, then opens the vehicle page for the station on the line.
			if(mBaiduMap!=null){
				mBaiduMap.hideInfoWindow();//隐藏图层
			}
			startLineStationNearbyVehiclePage(station);
		}
	}
	
	/**
	 * 延时后初始化地图并设置监听
	 */
	class MyTask extends AsyncTask<Void, Integer, Integer>{
		final RouteSetMainRouteMapHelp outer;
		MyTask(RouteSetMainRouteMapHelp help){
			outer = help;
		}
		@Override
		protected Integer doInBackground(Void... params) {
			try {
				// The pause runs off the main thread, and an interruption only cuts it short.
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// init must come first, because setListener registers callbacks on the map controller
			// that init creates.
			outer.init();
			outer.setListener();
		}
	}
}
