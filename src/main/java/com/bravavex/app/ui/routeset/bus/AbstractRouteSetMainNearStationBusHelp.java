/*
 * Drives the bus route list for nearby-station searches. Subclasses run the searches, and this
 * base class stores the full result, pages it into the XListView through RouteLineListAdapter3,
 * and reacts to the single-station and bottom destination input boxes. Results arrive through
 * setAllRouteList, which moves the user's current riding route to the front; onLoadMore and
 * showMoreRouteList then take the next slice and either build a new adapter or append to the
 * existing one. Every list-updating entry point first checks that its searchType still equals
 * nearbyHelp.searchType, so results for a search that is no longer current are dropped. Real-time
 * bus ordering tags each request with rtBusOrderReqCode so only the latest reply changes the list,
 * and a dialog built once in the constructor reorders or reverses a route across allData, a cache
 * in baseApplication and the adapter rows.
 */
package com.bravavex.app.ui.routeset.bus;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.adapter.routeline.RouteLineListAdapter3;
import com.bravavex.app.adapter.routesearch.StationTagAdapter;
import com.bravavex.app.adapter.routesetbus.RouteSetBusBottomDesStationInputAdapter1;
import com.bravavex.app.adapter.routesetbus.RouteSetBusSingleStationInputAdapter;
import com.bravavex.app.common.AppConfig;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.result.UiEvent;
import com.bravavex.app.route.option.TransferCount;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.route.bus.BusStation;
import com.bravavex.app.domain.rtbus.RTBusBaseInfo;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.stat.RouteLine;
import com.bravavex.app.domain.updown.UserUpDownVO;
import com.bravavex.app.listener.ActionCallback;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.server.vehicle.VehicleRouteLineServer;
import com.bravavex.app.service.log.OperateLogHelper;
import com.bravavex.app.service.offline.BusDataSource;
import com.bravavex.app.service.offline.RouteServiceFactory;
import com.bravavex.app.ui.routeset.help.LocationHelp;
import com.bravavex.app.ui.routeset.help.RTBusHelp;
import com.bravavex.app.ui.routeset.help.RouteSetMainNearStationHelp;
import com.bravavex.app.ui.routeset.help.RouteSetMainNearStationHisHelp;
import com.bravavex.app.ui.routeset.help.UserUpDownHelp;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.DensityUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.NetworkUtil;
import com.bravavex.app.util.PreferenceManager;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.ToastUtil;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.util.image.AsyncBigImageLoader;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Subclasses must supply the search methods and init. User, city and traffic way are read once in
 * the constructor and not re-read by any method here.
 */
public abstract class AbstractRouteSetMainNearStationBusHelp {

	private static final String TAG = "AbstractRouteSetMainNearStationBusHelp";
	
//	---------------公共变量--------------------
	protected int trafficWay;
	/**
	 * Boxed city code concatenated into cache keys of the form cityCode_trafficWay_stationName;
	 * for example code 12, traffic way 1 and station A give 12_1_A.
	 */
	protected Long cityCode;
	protected String cityName;
	protected String cityPinyin;
	protected String userId;
	
	protected Activity activity = null;
	protected BaseApplication baseApplication = null;
	protected RouteSetMainNearStationHelp nearbyHelp = null;
	
	protected AsyncSmallImageLoader mAsyncSmallImageLoader;		// 异步下载小图实现类
	protected AsyncBigImageLoader mAsyncBigImageLoader;				// 异步下载大图实现类
	protected BusDataSource routeBusService = null;
	
	/**
	 * Set when a suggestion is picked in the bottom destination box. It is cleared by
	 * searchBySingleStationOnClick, and by showHideBottomToTransLayout when it lacks coordinates
	 * or the box is empty.
	 */
	public BusStation bottomDesStation = null;
	/**
	 * Set when a suggestion is picked in the single-station box. getCurrDepStation returns it for
	 * the single-station search type, and rtBusStatOrder needs it to be non-null.
	 */
	public BusStation singleDepStation = null;
	
	protected View rootView;
	
	protected RouteSetBusSingleStationInputAdapter singleStationInputAdapter;
	public RouteSetBusBottomDesStationInputAdapter1 bottomDesStationInputAdapter;		// 站点输入框(等车站)数据填充
	/**
	 * Replaced by a helper bound to the chosen station each time a single-station suggestion is
	 * picked, so saveBusStation2DB writes through the most recent helper's DAO.
	 */
	protected RouteSetMainNearStationHisHelp bsHelp = null;
	/**运营类日志帮助对象*/
	private OperateLogHelper operateLogHelp;
	
//	---------------标签方式变量--------------------
	/**标签数据填充适配器*/
	private StationTagAdapter stationTagAdapter;
//	---------------单列方式变量--------------------
	/**主滚动Layout*/
	protected XListView mListView;
	/**所有数据基础线路列表*/
	protected final LinkedList<RouteLine> allData = new LinkedList<RouteLine>();
	/**填充适配器*/
	protected RouteLineListAdapter3 routeSetAdapter;
	/**所有路线列表*/
	private List<RouteDetail> allRouteList;
	/**
	 * Set by setAllRouteList. When true, showMoreRouteList uses refreshListView_All and
	 * add2ListViewLast_ALL instead of the plain variants.
	 */
	private boolean existStatInfo;
	/**
	 * Distance handed to the refresh methods for the first page; reset to 0.0 by clearListView.
	 */
	private double distanceVal;
	/**本地缓存*/
	protected List<RouteDetail> oftenRouteDetailCacheList;
	/**选择可以模态框*/
	Dialog upDialog;
	/**
	 * Views inside upDialog, looked up once in initDialog and given new texts and listeners on
	 * every upDialogClick.
	 */
	private RelativeLayout rootLayout, closeLayout, fcLayout, upLayout;
	private TextView routeTxt, routeFxTxt, routeFcTxt, routeFcFxTxt, routeUpTxt, routeUpNoTxt;
	private ImageView fcIv, upIv;
	private RTBusHelp rtBusHelp;
	/**
	 * Created lazily in rtBusStatOrder. Its cancel callback increments rtBusOrderReqCode, so a
	 * reply that arrives after the user cancels no longer matches and is ignored.
	 */
	LoadingDialog rtbusOrderDialog;
	/**
	 * Request tag for real-time ordering. It is incremented before each batch request and on
	 * cancel, and replies whose reqCode differs are discarded; starting at 1, the first request is
	 * sent with 2.
	 */
	public int rtBusOrderReqCode = 1;
	/**
	 * Time in milliseconds of the last reply that carried a non-zero status. Its initial value of
	 * 0 lets the first rtBusStatOrder call pass the refresh-interval check.
	 */
	long bfRTBusRefeshTime = 0L;
	/**路线加载对话框*/
	private LoadingDialog loadingDialog;
	/**
	 * Station name that resetRouteLineList uses, with cityCode and trafficWay, to find the cached
	 * RouteLine list. It must equal the name SearchRouteBySingleStationNameTask used for that
	 * cache entry, or the cached order is left unchanged.
	 */
	protected String currStationName;
	/**
	 * Holds the name of the route most recently passed to searchLineByRoute.
	 */
	protected String failLineName;
	private VehicleRouteLineServer routeLineServer;
	/**位置帮助类*/
	private LocationHelp locationHelp;
	
	/**
	 * Reads the current user, city and route detail from baseApplication immediately, so all three
	 * must already be set. initDialog runs last, after activity has been stored, because it builds
	 * the dialog from activity.
	 */
	public AbstractRouteSetMainNearStationBusHelp(Activity activity,
			BaseApplication baseApplication,
			RouteSetMainNearStationHelp nearbyHelp,
			XListView mListView,
			View rootView)
	{
		this.activity = activity;
		this.baseApplication = baseApplication;
		this.mListView = mListView;
		this.nearbyHelp = nearbyHelp;
		this.rootView = rootView;
		
		this.userId = baseApplication.getCurrentUser().getUserId();
		this.cityCode = baseApplication.currentCity.getCode();
		this.cityPinyin = baseApplication.currentCity.getPinyin();
		this.cityName = baseApplication.currentCity.getCityName();
		this.trafficWay = baseApplication.currentRouteDetail.getTrafficWay();
		
		this.mAsyncSmallImageLoader = new AsyncSmallImageLoader(baseApplication);
		this.mAsyncBigImageLoader = new AsyncBigImageLoader(baseApplication);
		
		// The bus data source is bound to the city code read just above, so this must come after
		// cityCode is assigned.
		routeBusService = RouteServiceFactory.createBusService(activity, baseApplication, cityCode);
		// The initial history helper has no station. bindSearchTxtListener replaces it once a
		// station is picked.
		bsHelp = new RouteSetMainNearStationHisHelp(activity, baseApplication, nearbyHelp, null, rootView);
		initDialog();
	}
	
	/**
	 * 清除等车点输入框的左侧图标
	 */
	private void drawBottomDesAutoTxtLeft(boolean draw){
		// All four compound drawables are removed, whatever value draw has.
		nearbyHelp.bottomDesAutoTxt.setCompoundDrawables(null, null, null, null);
	}
	
	private void drawLineAutoTxtLeft(boolean draw){
	}
	
	/**
	 * Created on first use and then reused.
	 */
	private LocationHelp getLocationHelp(){
		if(locationHelp == null){
			locationHelp = new LocationHelp(activity, baseApplication);
		}
		return locationHelp;
	}
	
	protected String getString(int id){
		return activity.getString(id);
	}
	
	private void loadRouteStat(int searchType, List<RouteDetail> data){
	}
	
	private void loadVehicleDyna(int searchType, List<RouteDetail> data){
	}
	
	/**
	 * @description : 加载线路实时车辆到达信息
	 * @param searchType 数据搜索类型
	 */
	final void refreshListView_rtbusStat(int searchType, List<RTBusBaseInfo> rtbusStats){
		// The reply is ignored when the search type has changed since the request started or when
		// no adapter exists yet.
		if(!isCurrSearchType(searchType) || routeSetAdapter == null){
			return;
		}
		List<RouteDetail> dataDetails = routeSetAdapter.getRouteDetails();
		if(CollectionUtils.isEmpty(dataDetails)){
			return;
		}
		
		// Display mode 1 is set before any branch runs, so even a null result leaves the adapter
		// in mode 1.
		routeSetAdapter.setDisplayMode(1);
		// null comes from a failed request (resultStatus 0 in rtBusStatOrder); the rows are only
		// redrawn, and their existing stat info is kept.
		if(rtbusStats == null){
			routeSetAdapter.notifyDataSetInvalidated();
		}else if(rtbusStats.size() == 0){				//出现问题，应该尝试重新计算
			for(RouteDetail dataDetail : dataDetails){
				dataDetail.setRtbusStatInfo(null);
			}
			routeSetAdapter.notifyDataSetInvalidated();
		}else if(rtbusStats.size() > 0){
			// The rows are copied into a separate list before the stats are merged. The adapter
			// then receives whatever list setAOrderRouteRTBusStat returns, in its order.
			List<RouteDetail> calcDataDetails = new ArrayList<RouteDetail>();
			calcDataDetails.addAll(dataDetails);
			calcDataDetails = getRTBusHelp().setAOrderRouteRTBusStat(calcDataDetails, rtbusStats);
			routeSetAdapter.setRouteDetails(calcDataDetails);
			routeSetAdapter.notifyDataSetInvalidated();
		}
	}
	
	/**
	 * 刷新路线列表(含统计信息)，新建适配器
	 * @param searchType
	 * @param data
	 * @param distanceVal
	 */
	protected void refreshListView_All(int searchType, List<RouteDetail> data, double distanceVal){
		// Builds a new adapter for the first page. Empty or null data only shows the no-data hint
		// and leaves the current adapter in place.
		if (!isCurrSearchType(searchType)) {
			return;
		}
		if(data == null){
			data = new ArrayList<RouteDetail>();
		}
		// stopLoadMore runs before the empty check, so the footer stops loading in both cases.
		mListView.stopLoadMore();
		
		if (CollectionUtils.isEmpty(data)) {
			searchNullDataToast();
		} else {
			// The refresh time is stored only when there is data to show.
			PreferenceManager.saveRawString("_route_set_data_refresh_time", DateUtil.nowDateTime());
			// 添加常用路线标识
			setOftenRouteFlag(data, searchType);
			
			// A new adapter is built on each first page, so row state from the previous result is
			// not carried over.
			routeSetAdapter = null;
			routeSetAdapter = new RouteLineListAdapter3(activity, baseApplication, this, mListView, null, null);
			routeSetAdapter.setDisplayMode(0);
			routeSetAdapter.setRouteDetails(data);
			
			mListView.setAdapter(routeSetAdapter);
			loadRouteStat(searchType, data);
			loadVehicleDyna(searchType, data);
		}
	}
	
	/**
	 * 数据搜索路线为空，提示
	 */
	private void searchNullDataToast() {
		// Chooses the empty-result feedback by search type. Types 4, 5 and 3 show a toast, type 2
		// shows nothing, and type 1 shows hint 7 with a toast when no destination is typed, or
		// hint 3 otherwise.
		if (nearbyHelp.searchType == 4) {
			showTopToast(getString(R.string.to_search_line_null));
		} else if (nearbyHelp.searchType == 5) {
			showTopToast(getString(R.string.to_search_his_line_null));
		} else if (nearbyHelp.searchType == 3) {
			showTopToast(getString(R.string.to_search_station_line_null));
		} else if (nearbyHelp.searchType == 2) {
		} else if (nearbyHelp.searchType == 1) {
			String desStation = nearbyHelp.bottomDesAutoTxt.getText().toString();
			if(StringUtils.isBlank(desStation)){
				showTopToast(getString(R.string.to_search_bus_point_null));
				nearbyHelp.showHideNotDataHint(7, true);
			}else{
				nearbyHelp.showHideNotDataHint(3, true);
			}
		}else if (nearbyHelp.searchType == RouteSetMainNearStationHelp.SEARCH_TYPE_SINGLE_STATION) {
			// For single-station search, feedback is given only when a departure is typed. It is
			// hint 7 with a toast when the destination box is blank, and hint 4 otherwise.
			String depStation = nearbyHelp.singleStationAutoTxt.getText().toString();	//出发点
			if(!StringUtils.isBlank(depStation)){
				String desStation = nearbyHelp.bottomDesAutoTxt.getText().toString();	//目的点
				if(StringUtils.isBlank(desStation)){
					showTopToast(getString(R.string.to_search_station_bus_point_null));
					nearbyHelp.showHideNotDataHint(7, true);
				}else{
					nearbyHelp.showHideNotDataHint(4, true);
				}
			}
		}
	}
	
	/**
	 * @description : 将路线追加到列表末尾
	 * @param searchType
	 * @param data
	 */
	protected void add2ListViewLast(int searchType, List<RouteDetail> data){
		// Appends a later page. It needs routeSetAdapter to exist; showMoreRouteList only calls it
		// when getLoadedRouteSize() is above zero, which requires an adapter.
		if (!isCurrSearchType(searchType)) {
			return;
		}
		if(data == null){
			data = new ArrayList<RouteDetail>();
		}
		mListView.stopLoadMore();
		
		// Vehicle dynamics on the appended rows are emptied before they reach the adapter.
		// add2ListViewLast_ALL keeps them.
		for (RouteDetail detail : data) {
			if (!CollectionUtils.isEmpty(detail.getVehicleDynamics())) {
				detail.getVehicleDynamics().clear();
			}
		}
		// 添加常用路线标识
		setOftenRouteFlag(data, searchType);
		
		// notifyDataSetChanged keeps the scroll position while the new rows are added at the end.
		routeSetAdapter.setDisplayMode(0);
		routeSetAdapter.addRouteDetails(data);
		routeSetAdapter.notifyDataSetChanged();
		loadRouteStat(searchType, data);
		loadVehicleDyna(searchType, data);
	}
	
	/**
	 * @description : 将路线(含统计信息)追加到列表末尾
	 * @param searchType
	 * @param data
	 */
	protected void add2ListViewLast_ALL(int searchType, List<RouteDetail> data){
		// Same as add2ListViewLast except that each row keeps its vehicle dynamics.
		if(!isCurrSearchType(searchType)){
			return;
		}
		if(data == null){
			data = new ArrayList<RouteDetail>();
		}
		// 添加常用路线标识
		setOftenRouteFlag(data, searchType);
		
		mListView.stopLoadMore();
		routeSetAdapter.setDisplayMode(0);
		routeSetAdapter.addRouteDetails(data);
		routeSetAdapter.notifyDataSetChanged();
		loadRouteStat(searchType, data);
		loadVehicleDyna(searchType, data);
	}
	
	protected void bindSearchTxtListener() {
		// Type codes 4 and 5 select the branch taken in MyTextWatcher.afterTextChanged.
		nearbyHelp.singleStationAutoTxt.addTextChangedListener(new MyTextWatcher(4));
		nearbyHelp.bottomDesAutoTxt.addTextChangedListener(new MyTextWatcher(5));
		
		nearbyHelp.singleStationAutoTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				try{
					// When focus is gained, the placeholders are hidden and the search box is
					// widened to full width with a new background.
					if (hasFocus) {
						nearbyHelp.tvNoContentOne.setVisibility(View.GONE);
						nearbyHelp.tvNoContentTwo.setVisibility(View.GONE);
						
						nearbyHelp.rlSearchBackgroundLine.setBackgroundResource(R.drawable.input_base_bg3);

						RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) nearbyHelp.rlSearchBackgroundLine.getLayoutParams();
						// These margins are raw pixel values, not dp.
						params1.setMargins(20, 0, 20, 0); 
						nearbyHelp.rlSearchBackgroundLine.setLayoutParams(params1); 
						
						ViewGroup.LayoutParams params2 = nearbyHelp.rlSearchLayout.getLayoutParams();
						params2.width = ViewGroup.LayoutParams.MATCH_PARENT;
						nearbyHelp.rlSearchLayout.setLayoutParams(params2);
						
						// getWidth returns the width from the last layout pass, before the new
						// parameters take effect. If it measured 600 px and 42 dp converts to 84
						// px, the drop-down is 684 px wide.
						int addW = nearbyHelp.rlSearchBackgroundLine.getWidth();
						int dp = DensityUtil.dpToPx(activity, 42.0F);
						nearbyHelp.singleStationAutoTxt.setDropDownWidth(addW + dp);	//必须加上固定值，否则不对
					} else {
						// When focus is lost and the text is blank or only spaces, the collapsed
						// look is restored. setText("") also removes any leftover spaces.
						String searchTxt = nearbyHelp.singleStationAutoTxt.getText().toString().trim();
						if(StringUtils.isBlank(searchTxt)){
							nearbyHelp.tvNoContentOne.setVisibility(View.VISIBLE);
							nearbyHelp.tvNoContentTwo.setVisibility(View.VISIBLE);
							
							nearbyHelp.rlSearchBackgroundLine.setBackgroundResource(R.drawable.input_base_bg2);
							nearbyHelp.singleStationAutoTxt.setText("");
							
							ViewGroup.LayoutParams params2 = nearbyHelp.rlSearchLayout.getLayoutParams();
							params2.width = ViewGroup.LayoutParams.WRAP_CONTENT;
							nearbyHelp.rlSearchLayout.setLayoutParams(params2);
						}
					}
				}catch(Exception e){
					LogUtil.logError(TAG, "", e);
				}
			}
		});
		
		// Picking a suggestion starts a search and records the station. If the adapter gives no
		// station or a station with a blank name, singleDepStation is still overwritten but
		// nothing else happens.
		nearbyHelp.singleStationAutoTxt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LogUtil.logErrorSimple(TAG, "单站点查询：" + nearbyHelp.singleStationAutoTxt.getText().toString());
				if(singleStationInputAdapter != null){
					BusStation station = singleStationInputAdapter.getStation(position);
					singleDepStation = station;
					if (singleDepStation == null || StringUtils.isBlank(singleDepStation.getName())) {
						return;
					}
					// The search starts before the station is stamped with city and traffic way
					// and before it is saved.
					searchSingleStation(singleDepStation.getName());
					nearbyHelp.hideSoftInputFromWindow(nearbyHelp.singleStationAutoTxt);
					station.setCityCode(cityCode);
					station.setTrafficWay(trafficWay);
					
					// A new history helper is bound to the picked station. The station is then
					// saved to the recent cache and the DB, and the history is reloaded from the
					// DB.
					bsHelp = new RouteSetMainNearStationHisHelp(activity, baseApplication, nearbyHelp, station, rootView);
					DataCacheUtil.addRecentStation(baseApplication, station);
					saveBusStation2DB(baseApplication, station);
					bsHelp.getSearchHis4DB();
					saveOperateHis_SingleStationSearch(nearbyHelp.singleStationAutoTxt.getText().toString());
				}
			}
		});
		
		// This box is never edited in place. Gaining focus makes it unfocusable, hides the
		// keyboard and opens the destination input screen. The blank texts are shown whether focus
		// is gained or lost.
		nearbyHelp.bottomDesAutoTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					nearbyHelp.bottomDesAutoTxt.setFocusable(false);
					nearbyHelp.hideSoftInputFromWindow(nearbyHelp.bottomDesAutoTxt);
					nearbyHelp.startRouteSetBusDestinationActivity();		//跳入位置输入界面
					nearbyHelp.bottomDesBlankLeftTxt.setVisibility(View.VISIBLE);
					nearbyHelp.bottomDesBlankRightTxt.setVisibility(View.VISIBLE);
				}else{
					nearbyHelp.bottomDesBlankLeftTxt.setVisibility(View.VISIBLE);
					nearbyHelp.bottomDesBlankRightTxt.setVisibility(View.VISIBLE);
				}
			}
		});
		
		// Picking a destination suggestion stores it and starts the pass-by route search. A null
		// or nameless station stops processing after bottomDesStation has been overwritten.
		nearbyHelp.bottomDesAutoTxt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					LogUtil.logErrorSimple(TAG, "底部目站点查询：" + nearbyHelp.bottomDesAutoTxt.getText().toString());
					if(bottomDesStationInputAdapter != null){
						BusStation station = bottomDesStationInputAdapter.getStation(position);
						bottomDesStation = station;
						if (bottomDesStation == null || StringUtils.isBlank(bottomDesStation.getName())) {
							return;
						}
						searchPassDesLine(bottomDesStation.getName());
						nearbyHelp.hideSoftInputFromWindow(nearbyHelp.bottomDesAutoTxt);
					}
				} catch (Exception e) {
					LogUtil.logError(TAG, "", e);
				}
			}
		});
	}
	
	/**
	 * Only afterTextChanged acts. Type 4 tracks the single-station box and type 5 the bottom
	 * destination box; types 1 to 3 do nothing.
	 */
	class MyTextWatcher implements TextWatcher {
		private int type;
		public MyTextWatcher(int type) {
			this.type = type;
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			if(type == 1 || type == 2 || type == 3){
				
			}else if(type == 4){
				String value = nearbyHelp.singleStationAutoTxt.getText().toString();
				showHideView(nearbyHelp.singleStationOptLayout, value.length() > 0);
				// The bottom destination area stays visible while the single-station box has text
				// or a destination has been chosen.
				nearbyHelp.showHideViewBottomDesMainLayout(value.length() > 0 || bottomDesStation != null);
				showHideSingleStationSearchBtnStyle(value.length() > 0);
				
				if(value.length() == 0){	//当最后一个字符删除后，则刷新transLayout
					showHideBottomToTransLayout();
				}
				
			}else if(type == 5){
				// The option icons and search button follow whether the bottom destination box has
				// any text.
				String value = nearbyHelp.bottomDesAutoTxt.getText().toString();
				nearbyHelp.showHideBottomDesOptLayout(value.length() > 0);
				showHideBottomDesSearchBtnStyle(value.length() > 0);
				
				if(value.length() == 0){	//当最后一个字符删除后，则刷新transLayout
					showHideBottomToTransLayout();
				}
			}
		}
	}
	
	/**
	 * Writes through the DAO of the current bsHelp, which is replaced each time a single station
	 * is picked.
	 */
	public void saveBusStation2DB(BaseApplication baseApplication, BusStation bs){
		LogUtil.logDebug(TAG, "#### 保存数据到DB .... ");
		System.out.println("保存数据 ..... ");
		bsHelp.getBusDao().save(baseApplication, bs);
	}
	
	/**
	 * 隐藏或显示底部查询框
	 * 
	 * @param hide
	 */
	public void showHideBottomDesSearchBtnStyle(boolean hide) {
		showHideBottomDesImgStyle(hide);
		if (!hide) {
			nearbyHelp.bottomDesNameSearchMainLayout.setVisibility(View.GONE);
			nearbyHelp.bottomDesNameSearchBtnLayout.setVisibility(View.GONE);
			drawBottomDesAutoTxtLeft(true);
		} else {
			if(DataCacheUtil.getRouteMode(baseApplication, cityCode, trafficWay) == AppConfig.ROUTE_MODE_SEARCH_BTN){
				nearbyHelp.bottomDesNameSearchMainLayout.setVisibility(View.VISIBLE);
				nearbyHelp.bottomDesNameSearchBtnLayout.setVisibility(View.VISIBLE);
				drawBottomDesAutoTxtLeft(false);
			}else{
				nearbyHelp.bottomDesNameSearchMainLayout.setVisibility(View.GONE);
				nearbyHelp.bottomDesNameSearchBtnLayout.setVisibility(View.GONE);
				drawBottomDesAutoTxtLeft(true);
			}
		}
	}
	
	/**
	 * 隐藏或显示单站查询框
	 * 
	 * @param hide
	 */
	final void showHideSingleStationSearchBtnStyle(boolean hide) {
		if (!hide) {
			nearbyHelp.singleStationSearchMainLayout.setVisibility(View.GONE);
			nearbyHelp.singleStationSearchBtnLayout.setVisibility(View.GONE);
			drawLineAutoTxtLeft(true);
		} else {
			if (DataCacheUtil.getRouteMode(baseApplication, cityCode, trafficWay) == AppConfig.ROUTE_MODE_SEARCH_BTN) {
				nearbyHelp.singleStationSearchMainLayout.setVisibility(View.VISIBLE);
				nearbyHelp.singleStationSearchBtnLayout.setVisibility(View.VISIBLE);
				drawLineAutoTxtLeft(false);
			} else {
				nearbyHelp.singleStationSearchMainLayout.setVisibility(View.GONE);
				nearbyHelp.singleStationSearchBtnLayout.setVisibility(View.GONE);
				drawLineAutoTxtLeft(true);
			}
		}
	}
	
	/**
	 * @description : 隐藏或显示底部查询框
	 * @param hide
	 */
	public void showHideBottomDesImgStyle(boolean hide) {
		if (hide) {
			nearbyHelp.bottomDesImg.setVisibility(View.VISIBLE);
		} else {
			nearbyHelp.bottomDesImg.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * 加载更多
	 */
	public void onLoadMore(int searchType){
		// Stops any pull refresh before loading the next page, so the list is never refreshing and
		// loading more at the same time.
		if (!isCurrSearchType(searchType)) {
			return;
		}
		
		mListView.stopRefresh();
		
		showMoreRouteList(searchType);
	}
	
	/**
	 * clearListView(清除listView中的数据)
	 */
	public void clearListView(int searchType) {
		// Resets the paging state and empties the list through setAdapter(null). It does nothing
		// when searchType is not the current one.
		if(isCurrSearchType(searchType)){
			mListView.resetFooter();
			mListView.setLoadMoreMsg("");
			
			allRouteList = null;
			distanceVal = 0.0;
			existStatInfo = false;
			routeSetAdapter = null;
			mListView.setAdapter(routeSetAdapter);
		}
	}
	
	/**
	 * Guard used by the list methods to drop results from a search type that is no longer active.
	 */
	protected boolean isCurrSearchType(int searchType){
		return nearbyHelp.searchType == searchType;
	}
	
	/**
	 * 加载更多路线
	 */
	private void showMoreRouteList(int searchType){
		// Takes the next slice of allRouteList, starting at the count already loaded. If the page
		// size were 10, with 10 rows loaded and 15 routes stored, the end is capped from 20 to 15,
		// and items 10 to 14 are appended.
		if (!isCurrSearchType(searchType)) {
			return;
		}
		
		// With no routes, the count shows 0 and loading stops. refreshListView is then called with
		// null data, which leads to the empty-result feedback.
		if (CollectionUtils.isEmpty(allRouteList)) {
			nearbyHelp.showDataSizeInfo(0);
			
			stopLoading(null);
			refreshListView(searchType, null, distanceVal);
		}else{
			int loadedRouteSize = getLoadedRouteSize();
			// The total route count is shown only when the first page is loaded.
			if (loadedRouteSize == 0){
				nearbyHelp.showDataSizeInfo(allRouteList.size());
			}
			
			int stageSize = loadedRouteSize + ConfigCons.ROUTESET_ROUTE_LOAD_SIZE;
			if(stageSize > allRouteList.size()){
				stageSize = allRouteList.size();
			}
			
			List<RouteDetail> stageRouteList = new ArrayList<RouteDetail>();
			for(int i=loadedRouteSize; i<stageSize; i++){
				stageRouteList.add(allRouteList.get(i));
			}
			
			// The first page creates a new adapter and later pages append; existStatInfo picks
			// which pair of methods is used.
			if(existStatInfo){
				if(loadedRouteSize == 0){
					refreshListView_All(searchType, stageRouteList, distanceVal);
				}else{
					add2ListViewLast_ALL(searchType, stageRouteList);
				}
			}else{
				if(loadedRouteSize == 0){
					refreshListView(searchType, stageRouteList, distanceVal);
				}else{
					add2ListViewLast(searchType, stageRouteList);
				}
			}
			// Load-more is re-enabled after each page. stopLoading then receives the page so
			// nearbyHelp can compare its size with the page size.
			mListView.setPullLoadEnable(true);
			stopLoading(stageRouteList);
		}
	}
	
	public void stopLoading(List<?> list){
		// Passes the page size so nearbyHelp can tell a full page from a final, shorter one.
		nearbyHelp.stopLoading(LoadDirection.OLD, false, list, ConfigCons.ROUTESET_ROUTE_LOAD_SIZE);
	}
	
	/**
	 * Stores a new result set for paging and mutates the caller's list. When the cached up/down
	 * record matches a route by traffic way, code and direction, that route is moved to the front.
	 */
	public void setAllRouteList(int searchType, List<RouteDetail> routeList, double distance, boolean isExistStatInfo){
		if (!isCurrSearchType(searchType)) {
			return;
		}
		
		UserUpDownVO vo = DataCacheUtil.getUserUpDown(baseApplication);
		if (vo != null && !CollectionUtils.isEmpty(routeList)) {
			// This local trafficWay comes from the cached record and hides the field of the same
			// name inside this block.
			int trafficWay = vo.getTravelWay();
			Long routeCode = vo.getRouteCode();	
			int trvlDirection = vo.getGoBackType();
			
			int userOnFlagIndex = -1;
			int index = 0;
			for (RouteDetail detail : routeList) {
				if (detail.getTrafficWay() == trafficWay && routeCode.equals(detail.getCode())
						&& trvlDirection == detail.getGoBackType()) {
					userOnFlagIndex = index;
					break;
				}else{
					index++;
				}
			}

			// 用户当前乘坐的路线移到首位
			if (userOnFlagIndex > 0) {
				// Moves the match to the front. For a match at index 3, inserting at 0 shifts the
				// original to index 4, which is then removed. A match already at index 0 is left
				// as is.
				routeList.add(0, routeList.get(userOnFlagIndex));
				routeList.remove(userOnFlagIndex + 1);
			}
		}
		// The same list instance is reused and cleared, so the adapter is not given this list
		// directly.
		if(allRouteList == null){
			allRouteList = new ArrayList<RouteDetail>();
		}else{
			allRouteList.clear();
		}
		
		if(!CollectionUtils.isEmpty(routeList)){
			allRouteList.addAll(routeList);
			
			// The real-time ordering guide is requested for any non-empty result. The pull-refresh
			// guide is shown once, when there are at least two routes and isBoomSerch is set, and
			// the flag is then cleared.
			nearbyHelp.showGuideHintLayout(UiEvent.BUS_LIST_RTBUS_ORDER);
			if(allRouteList.size() > 1 && nearbyHelp.isBoomSerch){
				nearbyHelp.showGuideHintLayout(UiEvent.BUS_LIST_DOWN_REFRE);	//点击单站时判断是否需要 显示下拉刷新
				nearbyHelp.isBoomSerch = false;
			}
			mListView.setLoadMoreMsg("查看更多");
			
		}else{
			mListView.setLoadMoreMsg("");
		}
		
		// Stored after the guard, so they always belong to the current search type.
		this.distanceVal = distance;
		this.existStatInfo = isExistStatInfo;
	}
	
	/**
	 * 刷新附近路线
	 * @param searchType
	 * @param data
	 * @param distanceVal
	 */
	protected void refreshListView(int searchType, List<RouteDetail> data, double distanceVal){
		// Same behaviour as refreshListView_All: a new adapter for a non-empty first page, and
		// no-data feedback otherwise.
		if (!isCurrSearchType(searchType)) {
			return;
		}
		if(data == null){
			data = new ArrayList<RouteDetail>();
		}
		
		mListView.stopLoadMore();
		
		if (CollectionUtils.isEmpty(data)) {
			searchNullDataToast();
		} else {
			PreferenceManager.saveRawString("_route_set_data_refresh_time", DateUtil.nowDateTime());
			// 添加常用路线标识
			setOftenRouteFlag(data, searchType);
			
			routeSetAdapter = null;
			routeSetAdapter = new RouteLineListAdapter3(activity, baseApplication, this, mListView, null, null);
			routeSetAdapter.setDisplayMode(0);
			routeSetAdapter.setRouteDetails(data);
			
			mListView.setAdapter(routeSetAdapter);
			loadRouteStat(searchType, data);
			loadVehicleDyna(searchType, data);
		}
	}
	
	/**
	 * 设置常用路线标识
	 * @param data 路线列表
	 * @param searchType 搜索类型
	 */
	private void setOftenRouteFlag(List<RouteDetail> data, int searchType){
		// Runs only for search type 2. Each row takes the often-route id from the first cached
		// route with the same code and direction; for example, code 7 going out matches only
		// cached code 7 going out. Rows with no match, or every row when the cache is empty, get
		// "".
		if(searchType != 2
				|| CollectionUtils.isEmpty(data)){
			return;
		}
		if (CollectionUtils.isEmpty(oftenRouteDetailCacheList)) {
			LogUtil.logInfo(TAG, "重新设置常用路线ID " + " 无常路线");
			for (RouteDetail detail : data) {
				detail.setOftenRouteId("");
			}
		} else {
			LogUtil.logInfo(TAG, "重新设置常用路线ID");
			for (RouteDetail detail : data) {
				boolean result = false;
				for (RouteDetail oftenRouteDetail : oftenRouteDetailCacheList) {
					if (detail.getCode().equals(oftenRouteDetail.getCode()) && detail.getGoBackType() == oftenRouteDetail.getGoBackType()) {
						detail.setOftenRouteId(oftenRouteDetail.getOftenRouteId());
						result = true;
						LogUtil.logInfo(TAG, "重新设置常用路线ID  存在：" + detail.getName());
						break;
					}
				}
				
				if (!result) {
					LogUtil.logInfo(TAG, "重新设置常用路线ID  不存在：" + detail.getName());
					detail.setOftenRouteId("");
				}
			}
		}
	}
	
	/**
	 * 关闭loading框
	 */
	protected void closeLoadDialog(String content){
		// Does nothing when the dialog was never shown.
		if(loadingDialog != null){
			loadingDialog.dismissWithMessage(content);
		}
	}
	
	/**
	 * 显示loading框
	 * @param content
	 */
	protected void showLoadDialog(String content){
		// No dialog appears in ROUTE_MODE_NO_LOADING. Otherwise a single dialog is created on
		// first use and reused.
		if(DataCacheUtil.getRouteMode(baseApplication, cityCode, trafficWay) != AppConfig.ROUTE_MODE_NO_LOADING){
			if(loadingDialog == null){
				loadingDialog = new LoadingDialog(activity, true);
			}
			loadingDialog.showDialog(content);
		}
	}
	/**
	 * 获取已经加载的路线数量
	 * @return
	 */
	public int getLoadedRouteSize(){
		// Counts rows already in the adapter, which showMoreRouteList uses as the start index of
		// the next page.
		if(routeSetAdapter != null){
			return routeSetAdapter.getCount();
		}
		return 0;
	}
	
	/**
	 * 打开路线站点列表(含同一路线的另一方向)
	 * @param routeDetail
	 * @param position
	 */
	public void openStationListPage(RouteDetail routeDetail, int position){
		// Builds the list to open: the clicked route first, then every route in allRouteList with
		// the same code and a different direction. Any exception, including one from a null
		// allRouteList, is logged and nothing opens.
		try {
			List<RouteDetail> routeDetails = new ArrayList<RouteDetail>();
			routeDetails.add(routeDetail);
			for (RouteDetail otherDetail : allRouteList) {
				if (otherDetail.getCode().equals(routeDetail.getCode())
						&& otherDetail.getGoBackType() != routeDetail.getGoBackType()) {
					routeDetails.add(otherDetail);
				}
			}
			nearbyHelp.chooseRouteOnClick1(routeDetails);
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * 已选择路线跳到公交界面
	 * @param route
	 */
	public void searchLineByRoute(RouteDetail route){
		// A null route only stops the pull refresh. Otherwise the route becomes the single entry
		// of search type 4 and its first page is loaded. The call has an effect only while
		// nearbyHelp.searchType is 4, because clearListView, setAllRouteList and onLoadMore all
		// check it.
		if(route == null){
			mListView.stopRefresh();
		}else{
			failLineName = "";
			clearListView(4);
			route.setCityCode(cityCode);
			route.setTrafficWay(trafficWay);
			route.setSearchType(4);
			route.setTransferFlag(TransferCount.NONSTOP.getCode());
			
			failLineName = route.getName();
			List<RouteDetail> newData = new ArrayList<RouteDetail>();
			newData.add(route);
			setAllRouteList(4, newData, 0, false);
			
			onLoadMore(4);
		}
	}
	
	abstract protected void searchNearbyRouteBack(List<RouteLine> datas);
	
	abstract protected void searchRouteBySingleStationNameBack(List<RouteDetail> datas);
	/**
	 * 根据站点名称从服务器查询经过的路线
	 * @param siteName
	 * @return
	 */
	final List<RouteLine> getReportList4Server(String siteName){
		// Performs the server query on the calling thread, which is doInBackground of
		// SearchRouteBySingleStationNameTask. It returns null when the query throws or gives no
		// result object.
		List<RouteLine> datas = null;
		try{
			ResultVO<List<RouteLine>> resultVO = getVehicleStatServer().queryRouteLines(userId, cityCode, siteName);
			if(resultVO != null){
				datas = resultVO.getResult();
			}
		}catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
		
		return datas;
	}
	
	/**
	 * 单站查询
	 */
	public abstract void searchSingleStation(String value);
	
	/**
	 * 底部搜索框搜索
	 */
	public abstract void searchPassDesLine(String value);
	
	public void setStationTagSearchType(boolean reset){
	}
	
	/**
	 * 单站查询
	 */
	public void searchBySingleStationOnClick(){
		// Clearing the text fires the type 4 watcher. Both chosen stations are then reset, so the
		// transfer layout is hidden.
		nearbyHelp.singleStationAutoTxt.setText("");
		singleDepStation = null;
		bottomDesStation = null;
		showHideBottomToTransLayout();
	}
	
	/**
	 * 搜索路线title
	 */
	public abstract void singleStationSearchBtnOnClick();
	
	/**
	 * 搜索底部路线title
	 */
	public abstract void bottomDesSearchBtnOnClick();

	public void delBottomDesNameOnClick() {
	}
	
	/**
	 * 右上部手动的输入文本删除
	 */
	public void delSingleStation(){
		// The text is cleared first so the watcher sees an empty box. The list is then emptied for
		// whichever search type is current.
		try {
			nearbyHelp.singleStationAutoTxt.setText("");
			
			showHideView(nearbyHelp.singleStationOptLayout, false);
			showHideSingleStationSearchBtnStyle(false);
			
			stopSearchSingleStation();
			clearListView(nearbyHelp.searchType);
			nearbyHelp.showDataSizeInfo(0);
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	protected void stopSearchSingleStation() {
		// Stops the searching animation. The search button stays visible only if non-blank text
		// remains, and the loading layout is hidden.
		if (nearbyHelp.frameAnimation != null && nearbyHelp.frameAnimation.isRunning()) {
			nearbyHelp.frameAnimation.stop();
		}
		if (StringUtils.isBlank(nearbyHelp.singleStationAutoTxt.getText().toString().trim())) {
			nearbyHelp.singleStationSearchBtnLayout.setVisibility(View.GONE);
		} else {
			nearbyHelp.singleStationSearchBtnLayout.setVisibility(View.VISIBLE);
		}
		nearbyHelp.mLoadingRefreshLayout.setVisibility(View.GONE);
	}
	
	protected void stopSearchBottomDesStation() {
		// Same steps as stopSearchSingleStation, applied to the bottom destination box's
		// animation, button and loading layout.
		if (nearbyHelp.bottomDesNameframeAnimation != null && nearbyHelp.bottomDesNameframeAnimation.isRunning()) {
			nearbyHelp.bottomDesNameframeAnimation.stop();
		}
		if (StringUtils.isBlank(nearbyHelp.bottomDesAutoTxt.getText().toString().trim())) {
			nearbyHelp.bottomDesNameSearchBtnLayout.setVisibility(View.GONE);
		} else {
			nearbyHelp.bottomDesNameSearchBtnLayout.setVisibility(View.VISIBLE);
		}
		nearbyHelp.bottomDesNameLoadingRefreshLayout.setVisibility(View.GONE);
	}
	
	
	/**
	 * 隐藏或显示空间
	 * 
	 * @param view
	 * @param show
	 */
	protected void showHideView(View view, boolean show) {
		// Hidden views use INVISIBLE, so they keep their space in the layout.
		if (show) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.INVISIBLE);
		}
	}
	
//	-----------------------排序统计-------------------------
	public void rtBusStatOrder(){
		// Reorders the list by real-time arrivals no more than once per
		// ConfigCons.RT_BUS_INFO_REFRESH_CACHE_TIME seconds; a value of 30 means 30000 ms must
		// pass since the last recorded reply. The adapter cache is cleared first. A missing
		// departure or destination leads only to a redraw.
		LogUtil.logErrorSimple(TAG, "===> 实时公交排序。。。。。");
		if(System.currentTimeMillis() - bfRTBusRefeshTime >= ConfigCons.RT_BUS_INFO_REFRESH_CACHE_TIME * 1000){
			if(routeSetAdapter != null){
				routeSetAdapter.clearCache();
			}
			
			BaseStation depStation = getCurrDepStation();		//当为多站搜索时，获取选择标签对应的站点
			if(depStation == null){
				if(routeSetAdapter != null){
					routeSetAdapter.notifyDataSetChanged();
				}
			} else{
				BaseStation desStation = getCurrBottomDesStation();
				if(desStation == null){
					if(routeSetAdapter != null){
						routeSetAdapter.notifyDataSetChanged();
					}
				}else{
					if(!NetworkUtil.isNetworkAvailable(activity)){
						showTopToast(getString(R.string.to_search_low_networkError));
					} else{
						// Search type 3 is excluded, and an adapter plus stored routes are
						// required.
						if(nearbyHelp.searchType != 3
								&& routeSetAdapter != null
								&& !CollectionUtils.isEmpty(allRouteList)){
							final List<RouteDetail> routeDetails = new ArrayList<RouteDetail>();
							// A snapshot of every stored route, not just the loaded page, is taken
							// so later paging cannot change what the reply is applied to.
							routeDetails.addAll(allRouteList);
							if(!CollectionUtils.isEmpty(routeDetails)){
								if(rtbusOrderDialog == null){
									rtbusOrderDialog = new LoadingDialog(activity, true, new ActionCallback() {
										@Override
										public void onCancel() {
											rtBusOrderReqCode ++;
										}
										@Override
										public void onComplete(int reqCode, Object data) {
										}
									});
								}
								rtbusOrderDialog.showDialog(activity.getString(R.string.show_dialog_0108));
								
								List<RouteDetail> calcRouteDatas = new ArrayList<RouteDetail>();
								for(RouteDetail routeData : routeDetails){
									// Only routes with a positive real-time flag are sent in the
									// batch request.
									int rtbusFlag = getRTBusHelp().isOpenRouteRTBus(routeData);		//判断开通实时公交标识
									if(rtbusFlag > 0){
										calcRouteDatas.add(routeData);
									}
								}
								
								// The new tag is set before the request. A later request or a
								// cancel makes this reply stale.
								rtBusOrderReqCode++;
								// The search type is captured now, so refreshListView_rtbusStat
								// can drop the reply if the user has switched types in the
								// meantime.
								final int searchType = nearbyHelp.searchType;
								getRTBusHelp().batchLoadRTBusStatInfo(rtBusOrderReqCode, 0, calcRouteDatas, new ResultListener<List<RTBusBaseInfo>>(){
									@Override
									public void onResult(int reqCode, int resultStatus, List<RTBusBaseInfo> rtbusStats) {
										LogUtil.logErrorSimple(TAG, "排序统计返回：" + reqCode + "   " + resultStatus + "  " + (rtbusStats == null?-1:rtbusStats.size()));
										// 只处理最新一次请求的结果
										if(rtBusOrderReqCode != reqCode){
											return;
										}
										if(rtbusOrderDialog != null){
											rtbusOrderDialog.dismissWithMessage("");
										}
										
										// A failed request does not update bfRTBusRefeshTime, so
										// the next call is not held back by the interval.
										if (resultStatus == 0) {
											refreshListView_rtbusStat(searchType, null);
											return ;
										}
										bfRTBusRefeshTime = System.currentTimeMillis();
										if(CollectionUtils.isEmpty(rtbusStats)){
											refreshListView_rtbusStat(searchType, new ArrayList<RTBusBaseInfo>());
										} else{
											if(routeSetAdapter != null){
												// The adapter is reset to the full snapshot before
												// the stats are merged, so the ordered list covers
												// every stored route.
												routeSetAdapter.setRouteDetails(routeDetails);
											}
											refreshListView_rtbusStat(searchType, rtbusStats);
										}
									}
								});
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * @description ：返回当前起点
	 */
	public BaseStation getCurrDepStation(){
		// Search type 1 returns the selected tag station, and single-station search returns
		// singleDepStation; any other type gives null.
		if(nearbyHelp.searchType == 1){
			if(stationTagAdapter != null){
				return stationTagAdapter.getSelectedStation();
			}
		}else if(nearbyHelp.searchType == RouteSetMainNearStationHelp.SEARCH_TYPE_SINGLE_STATION){
			return singleDepStation;
		}
		return null;
	}
	
	/**
	 * @description ：返回当前目的点
	 */
	public BaseStation getCurrCheckStation(){
		// Search type 1 returns the same tag station as getCurrDepStation. Single-station search
		// returns the current station of row 0, and otherwise null is returned.
		if(nearbyHelp.searchType == 1){
			if(stationTagAdapter != null){
				return stationTagAdapter.getSelectedStation();
			}
		} else if(nearbyHelp.searchType == RouteSetMainNearStationHelp.SEARCH_TYPE_SINGLE_STATION){
			if(routeSetAdapter != null){
				RouteDetail detail = routeSetAdapter.getRouteDetail(0);		//第一个数据目的点一定相同
				if(detail != null){
					return detail.getCurrStation();
				}
			}
		}
		return null;
	}
	
	/**
	 * @description ：判断是否显示点到点中转
	 */
	public void showHideBottomToTransLayout(){
		// The point-to-point transfer layout is shown only when both chosen stations have non-zero
		// coordinates and both boxes have text. Otherwise it is hidden and the first invalid
		// station, destination checked before departure, is reset to null.
		if(bottomDesStation == null){
			LogUtil.logErrorSimple(TAG, "bottomDesStation = null");
		}else{
			LogUtil.logErrorSimple(TAG, "bottomDesStation " 
					+ " lng = " + bottomDesStation.getLongitude() +
							"    lat = " + bottomDesStation.getLatitude() 
							+ "  StringLength = "+nearbyHelp.bottomDesAutoTxt.getText().toString().length());
		}
		
		if(singleDepStation == null){
			LogUtil.logErrorSimple(TAG, "singleDepStation = null");
		}else{
			LogUtil.logErrorSimple(TAG, "singleDepStation " 
					+ " lng = " + singleDepStation.getLongitude() 
					+ "    lat = " + singleDepStation.getLatitude() 
					+ "  StringLength = "+nearbyHelp.singleStationAutoTxt.getText().toString().length());
		}
		
		// When the destination fails this check, the departure is not examined, so
		// singleDepStation is kept.
		if(bottomDesStation == null || bottomDesStation.getLongitude() == 0d || bottomDesStation.getLatitude() == 0d || nearbyHelp.bottomDesAutoTxt.getText().toString().length() == 0){
			nearbyHelp.bottomToTransLayout.setVisibility(View.GONE);
			bottomDesStation = null;
		} else if(singleDepStation == null || singleDepStation.getLongitude() == 0d || singleDepStation.getLatitude() == 0d || nearbyHelp.singleStationAutoTxt.getText().toString().length() == 0){
			singleDepStation = null;
			nearbyHelp.bottomToTransLayout.setVisibility(View.GONE);
		} else{
			nearbyHelp.bottomToTransLayout.setVisibility(View.VISIBLE);
		}
	}
//	--------------------请求-----------------------
	/**
	 * @desc 根据站点名称查询经过该站点的路线信息
	 * 
	 * @param stationName
	 */
	public class SearchRouteBySingleStationNameTask extends AsyncTask<Void, Integer, List<RouteLine>>{
		/**
		 * Name of the station to query; it also forms part of the cache key written in
		 * onPostExecute.
		 */
		private String stationName;
		
		public SearchRouteBySingleStationNameTask(String stationName){
			this.stationName = stationName;
		}
		
		@Override
		protected List<RouteLine> doInBackground(Void... params) {
			List<RouteLine> routeLines = new ArrayList<RouteLine>();
			try {
				if (!CollectionUtils.isEmpty(new Object[]{stationName})) {
					routeLines = getReportList4Server(stationName);
				}
			} catch (Exception e) {
				// A failed query yields null, which onPostExecute treats as an empty list.
				routeLines = null;
				LogUtil.logError(TAG, "", e);
			}
			return routeLines;
		}

		@Override
		protected void onPostExecute(List<RouteLine> routeLines) {
			super.onPostExecute(routeLines);
			if(routeLines == null){
				routeLines = new ArrayList<RouteLine>();
			}
			if (!CollectionUtils.isEmpty(routeLines)) {
				// Only non-empty results are cached. resetRouteLineList later reorders this cached
				// list using currStationName.
				String cacheKey = cityCode + "_" + trafficWay + "_" + stationName;
				baseApplication.routeLinesByKey.put(cacheKey, routeLines);
			}
			
			List<RouteDetail> data = new ArrayList<RouteDetail>();
			allData.clear();
			// allData is replaced with the new result even when it is empty, which clears the data
			// used by the dialog actions.
			allData.addAll(routeLines);
			if (!CollectionUtils.isEmpty(routeLines)) {
				for (RouteLine rl : routeLines) {
					// Each RouteLine contributes one row, its outbound detail if present and its
					// return detail otherwise.
					if(rl.getGo() != null){
						data.add(rl.getGo());
					}else{
						data.add(rl.getBack());
					}
				}
			}
			
			// The loading dialog is closed before the subclass callback receives the rows.
			closeLoadDialog("");
			searchRouteBySingleStationNameBack(data);
		}
	}
	
	/**
	 * Created on first use and then reused.
	 */
	private VehicleRouteLineServer getVehicleStatServer(){
		if(routeLineServer == null){
			routeLineServer = new VehicleRouteLineServer(activity);
		}
		return routeLineServer;
	}
	
	/**
	 *@desc 在点开右侧选择对话框时，加入初始化容器，否侧每次都会new对象
	 */
	private void initDialog(){
			// Built once and reused by upDialogClick, so its views are looked up only once.
			upDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
			upDialog.setContentView(R.layout.up_dialog_layout);
			
			// The translucent status bar is applied only when the title style is above 1.
			if (DataCacheUtil.getTitleStyle(activity) > 1) {
				setTranslucentStatus(upDialog);
			}
			
			rootLayout = (RelativeLayout) upDialog.findViewById(R.id.pop_relativelayout);
			closeLayout = (RelativeLayout) upDialog.findViewById(R.id.close_layout);
			fcLayout = (RelativeLayout) upDialog.findViewById(R.id.fc_layout);
			upLayout = (RelativeLayout) upDialog.findViewById(R.id.up_layout);
			routeTxt = (TextView) upDialog.findViewById(R.id.route_txt);
			routeFxTxt = (TextView) upDialog.findViewById(R.id.route_fx_txt);
			routeFcFxTxt = (TextView) upDialog.findViewById(R.id.route_fc_fx_txt);
			routeFcTxt = (TextView) upDialog.findViewById(R.id.route_fc_txt);
			routeUpTxt = (TextView) upDialog.findViewById(R.id.route_up_txt);
			routeUpNoTxt = (TextView) upDialog.findViewById(R.id.route_up_no_txt);
			fcIv = (ImageView) upDialog.findViewById(R.id.fc_iv);
			upIv = (ImageView) upDialog.findViewById(R.id.up_iv);
			
			// The dialog's window resizes when the soft keyboard opens.
			upDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

			closeLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					upDialog.dismiss();
				}
			});
	}
	
	/**
	 * Rebinds the reused dialog for this row. Position 0 disables "set as first" because the row
	 * is already at the top.
	 */
	public void upDialogClick(final RouteDetail routeDetail, final int position){
		if (!(routeDetail == null)) {
			routeTxt.setText(CommonUtil.formatRoadName(routeDetail.getName()));
			routeFxTxt.setText("(开往 " + routeDetail.getEndStation() + ")");
			routeFcFxTxt.setText("(开往 " + routeDetail.getStartStation() + ")");
			
			if(position == 0){
				routeUpTxt.setTextColor(ContextCompat.getColor(activity, R.color.unavailable_txt));
				upLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.global_bg_light_white));
				routeUpNoTxt.setVisibility(View.VISIBLE);
				upLayout.setOnClickListener(null);
			}else{
				routeUpNoTxt.setVisibility(View.GONE);
				upLayout.setBackgroundResource(R.drawable.login_dialog_btn);
				routeUpTxt.setTextColor(ContextCompat.getColor(activity, R.color.normal_txt));
				upLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						upDialog.dismiss();
						resetRouteLineList(routeDetail, position);
					}
				});
			}
			
			// Finds the RouteLine in allData by route name; the first name match wins.
			int index = -1;
			for (int i = 0; i < allData.size(); i++) {
				if (routeDetail.getName().equals(allData.get(i).getName())) {
					index = i;
					break;
				}
			}
			boolean isFc = false;
			if (index != -1) {
				RouteLine route = allData.get(index);
				// The return-trip action is enabled when both directions exist, and also when the
				// route is not found in allData; otherwise it shows as one-way and does nothing.
				if(route.getGo() != null && route.getBack() != null) {
					isFc = true;
				}
			} else {
				isFc = true;
			}
			if (isFc) {
				routeFcTxt.setTextColor(ContextCompat.getColor(activity, R.color.normal_txt));
				fcLayout.setBackgroundResource(R.drawable.login_dialog_btn);
				routeFcTxt.setText("返程");
				
				fcLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						upDialog.dismiss();
						resetFcRouteLineList(routeDetail, position);
					}
				});
			} else {
				fcLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.global_bg_light_white));
				routeFcTxt.setTextColor(ContextCompat.getColor(activity, R.color.unavailable_txt));
				routeFcFxTxt.setText("");
				routeFcTxt.setText("单程");
				fcLayout.setOnClickListener(null);
			}
			
			// The dialog is shown before the animation starts on its root layout.
			upDialog.show();

			if (rootLayout != null) {
				// Over 300 ms, scales height from half to full, anchored at the bottom-right
				// corner, while fading in.
				ScaleAnimation scale = new ScaleAnimation(1.0f, 1.0f, 0.5f, 1.0f,
						Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 1f);
				scale.setDuration(300);
				AlphaAnimation alpha = new AlphaAnimation(0f, 1f);
				alpha.setDuration(300);
				AnimationSet aniSet = new AnimationSet(true);
				aniSet.addAnimation(scale);
				aniSet.addAnimation(alpha);
				rootLayout.startAnimation(aniSet);
			}
		}
	}
	
	/**
	 * @desc 反程操作
	 * 
	 * @param routeDetail
	 */
	public void resetFcRouteLineList(RouteDetail routeDetail, int position) {
		// Swaps the outbound and return details of the matching RouteLine and puts the former
		// return detail into the row at position. For go A and back B, the row shows B and the
		// line becomes go B, back A; a second call swaps them back.
		if (CollectionUtils.isEmpty(allData) || routeDetail == null) {
			return;
		}

		int index = -1;
		for (int i = 0; i < allData.size(); i++) {
			if (routeDetail.getName().equals(allData.get(i).getName())) {
				index = i;
				break;
			}
		}

		if (index > -1) {
			RouteLine route = allData.get(index);
			RouteDetail goRoute = route.getGo();
			RouteDetail backRoute = route.getBack();
			route.setGo(backRoute);
			route.setBack(goRoute);

			List<RouteDetail> listData = routeSetAdapter.getRouteDetails();
			listData.remove(position);
			listData.add(position, backRoute);

			routeSetAdapter.setRouteDetails(listData);
			routeSetAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * @param ：item线路详情
	 * @desc 改变线路顺序
	 */
	public void resetRouteLineList(RouteDetail routeDetail, int position) {
		// Moves the route to the front of allData, of the cached list for currStationName, and of
		// the adapter rows.
		if (CollectionUtils.isEmpty(allData) || routeDetail == null) {
			return;
		}
		// The index starts at 0, so a name that is not found is treated like a route already first
		// and nothing moves.
		int index = 0;
		for (int i = 0; i < allData.size(); i++) {
			if (routeDetail.getName().equals(allData.get(i).getName())) {
				index = i;
				break;
			}
		}
		if (index > 0) {
			RouteLine route = allData.get(index);
			allData.remove(index);
			allData.add(0, route);
		}
		
		// This key only finds the cached list when currStationName equals the station name used
		// when the cache was filled.
		String cacheKey = cityCode + "_" + trafficWay + "_" + currStationName;
		List<RouteLine> routeLines = baseApplication.routeLinesByKey.get(cacheKey);
		if (!CollectionUtils.isEmpty(routeLines)) {
			int index1 = 0;
			for (int j = 0; j < routeLines.size(); j++) {
				if (routeDetail.getName().equals(routeLines.get(j).getName())) {
					index1 = j;
					break;
				}
			}
			if (index1 > 0) {
				RouteLine route1 = routeLines.get(index1);
				routeLines.remove(index1);
				routeLines.add(0, route1);
			}
		}

		// Row 0 is left as is, and any later row is moved to the top.
		if (position > 0) {
			List<RouteDetail> listData = routeSetAdapter.getRouteDetails();
			RouteDetail route = listData.get(position);
			listData.remove(position);
			listData.add(0, route);
			routeSetAdapter.setRouteDetails(listData);
			routeSetAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * @description : 初始化数据
	 */
	public abstract void init();
	
	/**
	 * @description : 显示当前消息
	 * @param info 显示的消息
	 */
	public void showTopToast(String info){
		// Shows a toast through ToastUtil.
		ToastUtil.showToast(activity, info);
	}
	
	/**
	 * 获取当前底部搜索目的点站点
	 * @return
	 */
	public BaseStation getCurrBottomDesStation(){
		return bottomDesStation;
	}
	
	private UserUpDownHelp userUpDownHelp;
	protected UserUpDownHelp getUserUpDownHelp(){
		if(userUpDownHelp == null){
			userUpDownHelp = new UserUpDownHelp(activity, baseApplication);
		}
		return userUpDownHelp;
	}
	/**
	 * Uses the shorter or longer location cache time depending on whether a riding record exists
	 * for the user.
	 */
	public int getLocationCacheTime(){
		int minPointTime = 0;
		UserUpDownVO upDownVO = getUserUpDownHelp().getUserUpInfo();
		if(upDownVO != null){
			minPointTime = ConfigCons.SEARCH_LOC_CACHE_TIME_USER_IN;
		}else{
			minPointTime = ConfigCons.SEARCH_LOC_CACHE_TIME_USER_OUT;
		}
		return minPointTime;
	}

	public void lineDirectionChange(){
		
	}
	
	public String getNearbyRouteCacheKey(BaseStation station){
		return getNearbyStationFromatStr(station);
	}
	
	/**
	 * 获取站点缓存键(城市_出行方式_站点名称)
	 * @param station
	 * @return
	 */
	private String getNearbyStationFromatStr(BaseStation station){
		// No key is built for a station that CollectionUtils.isEmpty reports as empty.
		if (CollectionUtils.isEmpty(station)) {
			return "";
		}
		return cityCode + "_" + trafficWay + "_" + station.getName();
	}
	
	/**
	 * Created on first use and then reused.
	 */
	private RTBusHelp getRTBusHelp(){
		if(rtBusHelp == null){
			rtBusHelp = new RTBusHelp(activity, baseApplication);
		}
		return rtBusHelp;
	}
	
	/**
	 * 保存单站点查询 搜索操作日志
	 * @param searchValue
	 */
	protected void saveOperateHis_SingleStationSearch(String searchValue){
		getOperateLogHelp().logStartStation(searchValue);
	}
	
	/**
	 * Created on first use and then reused.
	 */
	public OperateLogHelper getOperateLogHelp(){
		if(operateLogHelp == null){
			operateLogHelp = new OperateLogHelper(activity, baseApplication);
		}
		return operateLogHelp;
	}
	
	/**
	 * @desc设置透明状态栏
	 * 
	 */
	private void setTranslucentStatus(Dialog dialog) {
		// The translucent status flag was introduced in KITKAT, so earlier versions skip it.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			return;
		}
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	}
}
