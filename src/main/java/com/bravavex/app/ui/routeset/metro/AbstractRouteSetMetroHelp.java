/*
 * Drives the metro route-set screen. The constructor captures the user, city and traffic way from
 * BaseApplication. Location, nearby-station, nearby-route and all-line searches then run as
 * AsyncTasks, and their results return on the UI thread into a RouteSetMetroAdapter bound to the
 * XListView. Most list operations carry a search-type code and do nothing unless it equals
 * activity.searchType, so results from a search the user has left are dropped. A full result set
 * is kept in allRouteList and paged into the adapter by showMoreRouteList, and each page then
 * starts route-stat and vehicle-dynamic loads that refresh the adapter when they finish.
 * Subclasses supply init, the location and nearby callbacks, and station-tag clicks.
 */
package com.bravavex.app.ui.routeset.metro;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.adapter.routesearch.StationTagAdapter;
import com.bravavex.app.adapter.route.station.StationListAdapter;
import com.bravavex.app.adapter.route.metro.RouteSetMetroAdapter;
import com.bravavex.app.result.UiEvent;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.result.ActionType;
import com.bravavex.app.route.option.TransferCount;
import com.bravavex.app.common.CommonConstants;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.domain.location.UserLocation;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.route.NearbyStationCache;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.stat.RouteStat;
import com.bravavex.app.domain.stat.VehicleDynamic;
import com.bravavex.app.domain.updown.UserUpDownVO;
import com.bravavex.app.callback.ResultCallback;
import com.bravavex.app.remote.api.TrafficTypeServer;
import com.bravavex.app.server.vehicle.RouteStatServer;
import com.bravavex.app.server.vehicle.VehicleDynamicServer;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.route.task.LoadRouteStationListTask;
import com.bravavex.app.util.AddressUtil;
import com.bravavex.app.util.ListUtil;
import com.bravavex.app.util.Logger;
import com.bravavex.app.util.NetworkUtil;
import com.bravavex.app.util.StringUtil;
import com.bravavex.app.util.UserUtils;
import com.bravavex.app.util.image.BigImageLoader;
import com.bravavex.app.util.cache.LineSearchHisStore;
import com.bravavex.app.util.image.SmallImageLoader;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.service.offline.MetroDataSource;
import com.bravavex.app.service.offline.RouteServiceFactory;
import com.bravavex.app.ui.routeset.help.LocationHelp;
import com.bravavex.app.ui.routeset.help.UserUpDownHelp;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 路线查询
 *
 */
public abstract class AbstractRouteSetMetroHelp {
	
	/**
	 * Log tag shared by every Logger call in this class and its inner tasks.
	 */
	private static final String TAG = "AbstractRouteSetHelp";
	
	/**
	 * Search-type codes. They are compared with activity.searchType, and each async load carries
	 * one so isCurrSearchType can drop results that arrive after the user switched search type.
	 */
	public static final int REQ_CODE_NEARBY = 1;		//附近路线

	public static final int REQ_CODE_OFTEN = 2;			//常用路线

	public static final int REQ_CODE_HOT = 3;			//热门路线

	public static final int REQ_CODE_LINE = 4;			//查询线路

	public static final int REQ_CODE_STATION = 5;		//查询站点
	
	/**
	 * Created on the first openStationListPage and reused afterwards; its content view is inflated
	 * again on every open.
	 */
	Dialog stationListDialog;								//站点列表对话框
	
	/**
	 * Reassigned on every openStationListPage, because setContentView replaces the dialog's views.
	 */
	private ListView stationListView;								//站点列表
	
	//-------------------------------------
	protected RouteSetMetroActivity activity;
	
	protected BaseApplication baseApplication;
	
	//关联view
	protected XListView mListView;

	private LocationHelp locationHelp;

	private UserUpDownHelp userUpDownHelp;
	
	//服务
	protected RouteStatServer routeStatServer;
	
	private VehicleDynamicServer vehicleDynamicServer;
	
	protected TrafficTypeServer setupServer;
	
	/**
	 * userId and the city and traffic fields below are copied once in the constructor, so a later
	 * change of current city or user in baseApplication does not reach this instance.
	 */
	protected String userId;

	protected String cityPinyin;			//城市拼音
	
	protected String cityName;				//城市名称
	
	protected Long cityCode;				//城市代码
	
	/**
	 * Part of the nearby cache keys and of every server request made by the tasks.
	 */
	protected int trafficWay;				//乘车方式
	
	//适配器
	protected RouteSetMetroAdapter routeSetAdapter;
	
	/**
	 * Replaced on each openStationListPage; the background station load writes into whatever this
	 * field holds when it finishes.
	 */
	StationListAdapter stationAdapter; 
	
	/**
	 * Stays null until setStationTagList gets a non-empty list; getCurrCheckStation and
	 * getNearbyStationCount treat null as no stations.
	 */
	StationTagAdapter stationTagAdapter;
	
	//图片加载
	protected SmallImageLoader mAsyncSmallImageLoader;
	
	protected BigImageLoader mAsyncBigImageLoader;

	/**
	 * Built for cityCode in the constructor. It answers every station and route query made by the
	 * background tasks.
	 */
	protected MetroDataSource routeMetroService;
	
	/**
	 * Complete result set from setAllRouteList. It holds the same list reference, not a copy.
	 * showMoreRouteList copies slices of it into the adapter, and clearListView sets it to null.
	 */
	private List<RouteDetail> allRouteList;					//所有路线
	
	/**
	 * Stored by setAllRouteList and passed through to refreshListView when the first page is
	 * shown.
	 */
	private double distanceVal;										//分页标记值
	
	/**
	 * Chooses between the plain and the _All refresh/append methods in showMoreRouteList.
	 */
	private boolean existStatInfo;

	protected String failLineName;
	
	/**
	 * Created by showLoadDialog on first use and then reused.
	 */
	private LoadingDialog loadingDialog;
	
	/**
	 * Full line list from the first successful SearchALLRouteTask; while it is non-empty,
	 * searchAllLine reuses it instead of querying again.
	 */
	List<RouteDetail> allMetroRouteList;
	
	//-------------------------------------
	/**
	 * 
	 * @param activity
	 * @param baseApplication
	 */
	public AbstractRouteSetMetroHelp(RouteSetMetroActivity activity, BaseApplication baseApplication, XListView mListView){
		// Requires baseApplication.getCurrUser(), currentCity and currentRouteDetail to be set,
		// since all three are dereferenced here.
		this.activity = activity;
		this.baseApplication = baseApplication;
		this.mListView = mListView;
		
		this.userId = baseApplication.getCurrUser().getUserId();
		this.cityCode = baseApplication.currentCity.getCode();
		this.cityPinyin = baseApplication.currentCity.getPinyin();
		this.cityName = baseApplication.currentCity.getCityName();
		this.trafficWay = baseApplication.currentRouteDetail.getTrafficWay();
		
		// Both image loaders are handed to every RouteSetMetroAdapter created in refreshListView
		// and refreshListView_All.
		this.mAsyncSmallImageLoader = new SmallImageLoader(baseApplication);
		this.mAsyncBigImageLoader = new BigImageLoader(baseApplication);
		
		// Created last because the factory needs cityCode from the line above.
		this.routeMetroService = RouteServiceFactory.createSubwayService(activity, baseApplication, cityCode);
	}
	
	/**
	 * 设置线路搜索框左边图标样式
	 * @param viewFocus
	 */
	private void drawLineAutoTxtLeft(boolean viewFocus){
		if(viewFocus){			//无焦点事件
			Drawable drawable = activity.getResources().getDrawable(R.drawable.icon_search);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		}
	}
	
	/**
	 * 
	 * @return
	 */
	private LocationHelp getLocationHelp(){
		// Created lazily, so location-related calls build LocationHelp only when first needed.
		if(locationHelp == null)
			locationHelp = new LocationHelp(activity, baseApplication);
		return locationHelp;
	}
	
	
	/**
	 * 获取站点的缓存串（城市代码_乘车方式_站点名）
	 * @param baseStation
	 * @return
	 */
	private String getNearbyStationFromatStr(BaseStation baseStation){
		// Key layout is cityCode_trafficWay_stationName; for example cityCode 3100, trafficWay 2
		// and a station named Central give "3100_2_Central". An empty station gives a blank key.
		return (ListUtil.isEmpty(baseStation) ? "" : (cityCode + "_" + trafficWay + "_" + baseStation.getName()));
	}
	
	/**
	 * 从缓存中构建路线统计信息
	 * @param routeDetails
	 * @return
	 */
	private List<RouteStat> getRouteStat4Cache(List<RouteDetail> routeDetails){
		// All-or-nothing: as soon as one route has no cached detail, the result becomes null and
		// the loop stops. With three routes where the second is missing, the method returns null,
		// so loadRouteStat fetches stats for the whole batch from the server instead of mixing
		// cached and fetched values.
		List<RouteStat> routeStats = new ArrayList<RouteStat>();
		for (RouteDetail routeDetail : routeDetails) {
			RouteDetail cacheRouteDetail = LineSearchHisStore.getCacheRouteDetail(baseApplication, routeDetail);
			if(cacheRouteDetail == null){
				routeStats = null;
				break;
			}
			routeStats.add(cacheRouteDetail.getRouteStat());
		}
		return routeStats;
	}
	
	/**
	 * 加载路线统计信息
	 * @param routeDetails
	 */
	private void loadRouteStat(int dataSearchType, List<RouteDetail> routeDetails){
		// Drops the request when the user has already moved to another search type.
		if(!isCurrSearchType(dataSearchType)){
			return;
		}
		if(!ListUtil.isEmpty(routeDetails)){
			//如果缓存中已存在线路统计信息，则从缓存中读取
			List<RouteStat> routeStats = getRouteStat4Cache(routeDetails);
			// A null or empty cache result falls through to a server load on the shared executor;
			// otherwise the cached stats are bound at once without any network call.
			if(ListUtil.isEmpty(routeStats)){
				//加载路线统计信息任务
				new LoadRouteStatTask(dataSearchType, routeDetails).executeOnExecutor(TaskExecutors.EXECUTOR);
			}else{
				//刷新统计数据
				refreshListView_routeStat(dataSearchType, routeStats);
			}
		}
	}
	
	/**
	 * 加载车辆动态
	 * @param routeDetails
	 */
	private void loadVehicleDyna(int dataSearchType, List<RouteDetail> routeDetails){
		//非热门路线
		if(dataSearchType != REQ_CODE_HOT && !ListUtil.isEmpty(routeDetails)){
			//加载车辆动态任务
			new LoadRecentVehicleDynamitListTask(dataSearchType, routeDetails).executeOnExecutor(TaskExecutors.EXECUTOR);
		}
	}
	
	/**
	 * 刷新车辆动态数据
	 * @param dataSearchType
	 * @param vehicleDynamics
	 */
	final void refreshListView_VehicleDyna(int dataSearchType, List<VehicleDynamic> vehicleDynamics){
		// Requires a live adapter because clearListView can null it while the task is still
		// running. An empty result is ignored, so dynamics already shown stay in place.
		if(isCurrSearchType(dataSearchType)			//当前为查询线路
			&& !ListUtil.isEmpty(vehicleDynamics)
			&& this.routeSetAdapter != null){
			
			//刷新列表
			routeSetAdapter.bindVehicleDynamics(vehicleDynamics);
			routeSetAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 刷新路线统计数据
	 * @param dataSearchType
	 * @param routeStats
	 */
	final void refreshListView_routeStat(int dataSearchType, List<RouteStat> routeStats){
		// Has no emptiness check of its own: the cached path passes only a non-empty list, and
		// LoadRouteStatTask checks its result before calling.
		if(isCurrSearchType(dataSearchType)			//当前为查询线路
			&& this.routeSetAdapter != null){
			//刷新列表
			routeSetAdapter.bindRouteStats(routeStats);
			routeSetAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 空搜索结果提示
	 */
	private void searchNullDataToast(){
		// Reads activity.searchType directly. REQ_CODE_OFTEN and any other value show no toast.
		int searchType = activity.searchType;
		if(searchType == REQ_CODE_LINE){			//输入线路名搜索
			showTopToast(getString(R.string.not_found_route));
		}else if(searchType == REQ_CODE_STATION){		//站点搜索
			showTopToast(getString(R.string.not_found_station_route));
		}else if(searchType == REQ_CODE_NEARBY){		//附近搜索
			showTopToast(getString(R.string.nearby_data_val));
		}else if(searchType == REQ_CODE_HOT){		//热门线路
			showTopToast(getString(R.string.hot_data_val));
		}
	}
	
	/**
	 * 设置当前站序
	 * @param routeDetails
	 */
	final void setCurrStationSeq(List<RouteDetail> routeDetails){
		// Only station search changes anything; every other search type leaves the routes
		// untouched. It is called from LoadRecentVehicleDynamitListTask.doInBackground, so the
		// matchStations lookup runs off the UI thread.
		if(!ListUtil.isEmpty(routeDetails)){
			switch (activity.searchType) {
			case REQ_CODE_NEARBY:		//附近
				break;
			case REQ_CODE_OFTEN:		//常用线路
				break;
			case REQ_CODE_HOT:		//热门线路
				break;
			case REQ_CODE_LINE:		//线路搜索
				break;
			case REQ_CODE_STATION:		//按站点搜索
				setCurrStationSeq4Station(routeDetails);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 设置站点查询车站的当前站序
	 * 
	 * @param routeDetails
	 */
	private void setCurrStationSeq4Station(List<RouteDetail> routeDetails){
		// Builds one probe station for each route from its line code, direction and departure
		// name, so matchStations can resolve each departure to a station on that line.
		List<BaseStation> baseStationList = new  ArrayList<BaseStation>();
		for (RouteDetail routeDetail : routeDetails) {
			BaseStation bs = new BaseStation();
			bs.setLineCode(routeDetail.getCode());
			bs.setType(routeDetail.getGoBackType());
			bs.setName(routeDetail.getDeparture());
			baseStationList.add(bs);
		}
		List<BaseStation> stationList = routeMetroService.matchStations(baseStationList);
		if(!ListUtil.isEmpty(stationList)){
			for (BaseStation baseStation : stationList) {
				// A route is matched on all three keys: line code, direction and departure name.
				// Routes that share the same triple all receive the station's sequence, and if
				// several stations match one route, the last match wins.
				for (RouteDetail routeDetail : routeDetails) {
					if(routeDetail.getCode().equals(baseStation.getLineCode())
						&& routeDetail.getGoBackType() == baseStation.getType()
						&& routeDetail.getDeparture().equals(baseStation.getName())){
						routeDetail.setCurrStationSeq(baseStation.getSeq());
					}
				}
			}
		}
	}
	
	private void setOftenRouteFlag(List<RouteDetail> routeDetails, int searchType){
	}
	
	/**
	 * 设置站点对话框路线信息
	 */
	private void setStationListRouteDetail(RouteDetail routeDetail){
		// Views are looked up on every call because openStationListPage inflates the dialog
		// content again before calling this.
		LinearLayout stationListTimeBox = (LinearLayout) stationListDialog.findViewById(R.id.station_list_time_box);			//时间盒子
		RelativeLayout stationListTimeLayout = (RelativeLayout) stationListDialog.findViewById(R.id.station_list_time_layout);	//运营时间
		RelativeLayout stationListFareLayout = (RelativeLayout) stationListDialog.findViewById(R.id.station_list_fare_layout);	//全程票价
		TextView stationListTimeStart = (TextView) stationListDialog.findViewById(R.id.station_list_time_start);
		TextView stationListTimeEnd = (TextView) stationListDialog.findViewById(R.id.station_list_time_end);
		TextView stationListFareVal = (TextView) stationListDialog.findViewById(R.id.station_list_fare_val);
		stationListTimeBox.setVisibility(View.VISIBLE);
		stationListTimeLayout.setVisibility(View.VISIBLE);
		
		stationListTimeStart.setText(routeDetail.getStartTime());
		stationListTimeEnd.setText(routeDetail.getEndTime());
		// The fare row is shown only for a non-blank fare that is not "0" after trimming. For
		// example, " 2 " is formatted through UserUtils.formatFare, while "0" or blank leaves the
		// fare layout as the inflated layout defines it.
		if(!StringUtil.isBlank(routeDetail.getFare()) 
			&& !"0".equals(routeDetail.getFare().trim())){
			stationListTimeBox.setVisibility(View.VISIBLE);
			stationListFareLayout.setVisibility(View.VISIBLE);
			stationListFareVal.setText("全程票价(元)：" + UserUtils.formatFare(routeDetail.getFare()));
		}
	}
	
	private void showHideDataBtn(List<RouteDetail> routeDetails){
	}
	
	/**
	 * 显示更多线路
	 */
	private void showMoreRouteList(int dataSearchType){
		// Paging works from the adapter count. If the page size were 10 and 23 routes were held,
		// successive calls would show 0–10, append 10–20, then append 20–23. A further call gives
		// an empty slice that is appended as nothing.
		if(!isCurrSearchType(dataSearchType)){
			return;
		}
		// No routes: the count is reported as zero, loading is stopped, and refreshListView
		// receives null, which it turns into an empty list and the empty-result toast.
		if(ListUtil.isEmpty(allRouteList)){
			activity.showDataSizeInfo(0);
			stopLoading(null);
			refreshListView(dataSearchType, null, distanceVal);
		}else{
			// Taken from the adapter count, so whatever is bound decides where the next page
			// starts; with no adapter (after clearListView) paging restarts at the first page.
			int loadStartIndex = getLoadedRouteSize();
			//用户提示
			if(loadStartIndex == 0){
				// The total count is reported only once, when the first page is shown.
				activity.showDataSizeInfo(allRouteList.size());
			}
			int loadEndIndex = loadStartIndex + ConfigCons.ROUTESET_ROUTE_LOAD_SIZE;			//加载索引
			// Caps the slice at the list end so the last page can be shorter than the load size.
			if(loadEndIndex > allRouteList.size()){			//加载结束索引大于所有数据，取最后索引
				loadEndIndex = allRouteList.size();
			}
			List<RouteDetail> loadRouteList = new ArrayList<RouteDetail>();
			for(int i = loadStartIndex; i < loadEndIndex; i++){
				loadRouteList.add(allRouteList.get(i));
			}
			
			// Index zero builds a new adapter; later pages append to the adapter that page zero
			// created, which is why appending can rely on routeSetAdapter being non-null.
			if(existStatInfo){
				if(loadStartIndex == 0){
					refreshListView_All(dataSearchType, loadRouteList, distanceVal);
				}else{
					add2ListViewLast_ALL(dataSearchType, loadRouteList);
				}
			}else{
				if(loadStartIndex == 0){
					refreshListView(dataSearchType, loadRouteList, distanceVal);
				}else{
					add2ListViewLast(dataSearchType, loadRouteList);
				}
			}
			// Load-more is enabled again after every non-empty-source page, even when this slice
			// was the last one.
			mListView.setLoadMoreEnabled(true);
			
			// The page just shown and ROUTESET_ROUTE_LOAD_SIZE are passed on to
			// activity.stopLoading.
			stopLoading(loadRouteList);
		}
	}	
	
	/**
	 * 显示线路列表
	 * @param dataSearchType 查询类型
	 * @param routeDetails  线路列表
	 */
	protected void add2ListViewLast(int dataSearchType, List<RouteDetail> routeDetails){
		// Only reached from showMoreRouteList for pages after the first, when routeSetAdapter
		// already exists.
		if(!isCurrSearchType(dataSearchType)){
			return;
		}
		// A null page becomes an empty list, so the adapter append and both follow-up loads, which
		// skip empty lists, have nothing to do.
		if(routeDetails == null){
			routeDetails = new ArrayList<RouteDetail>();
		}
		//清理线路显示状态
		mListView.resetState();
		if(true){
			// Clears old vehicle dynamics on the appended routes before they are shown. The same
			// RouteDetail objects can come back through allMetroRouteList, and the fresh dynamics
			// arrive later from loadVehicleDyna.
			for (RouteDetail routeDetail : routeDetails) {
				if(!ListUtil.isEmpty(routeDetail.getVehicleDynamics())){
					routeDetail.getVehicleDynamics().clear();
				}
			}
		}
		//设置常用线路标记
		setOftenRouteFlag(routeDetails, dataSearchType);
		//刷新列表
		routeSetAdapter.addRouteDetails(routeDetails);
		routeSetAdapter.notifyDataSetChanged();
		//线路统计信息
		loadRouteStat(dataSearchType, routeDetails);
		//车辆动态信息
		loadVehicleDyna(dataSearchType, routeDetails);
	}
	
	/**
	 * 显示线路列表
	 * @param dataSearchType 查询类型
	 * @param routeDetails  线路列表
	 */
	protected void add2ListViewLast_ALL(int dataSearchType, List<RouteDetail> routeDetails){
		// Same flow as add2ListViewLast, except that vehicle dynamics already on the routes are
		// kept.
		if(!isCurrSearchType(dataSearchType)){
			return;
		}
		if(routeDetails == null){
			routeDetails = new ArrayList<RouteDetail>();
		}
		//后台数据处理
		setOftenRouteFlag(routeDetails, dataSearchType);
		//清理线路显示状态
		if(true){
			mListView.resetState();
		}
		//刷新列表
		routeSetAdapter.addRouteDetails(routeDetails);
		routeSetAdapter.notifyDataSetChanged();
		//加载信息
		loadRouteStat(dataSearchType, routeDetails);
		//加载车辆动态
		loadVehicleDyna(dataSearchType, routeDetails);
	}
	
	/**
	 * 判断当前城市是否与所选择的城市一致，不一致返回false，否则返回true
	 * @return
	 */
	public boolean checkCurrCityIsChooseCity(boolean isShowTip){
		// Returns true when there is no location fix. Otherwise the selected and located city
		// names must be equal as strings, and any difference in the text counts as a mismatch.
		if(baseApplication.userLocation != null 
			&& !baseApplication.currentCity.getCityName()
				.equals(baseApplication.userLocation.getCurrCityName())){
			if(isShowTip)
				showTopToast("实际定位城市与所选择的城市不一致,\n无法进行站点定位!");
			return false;
		}
		return true;
	}
	
	/**
	 * 清除列表数据
	 * 
	 * @param dataSearchType
	 */
	public void clearListView(int dataSearchType){
		// Resets all paging state and unbinds the list by binding a null adapter. Afterwards
		// getLoadedRouteSize is 0 and allRouteList is null, so the next onLoadMore reports zero
		// results until setAllRouteList supplies new data.
		if(isCurrSearchType(dataSearchType)){
			mListView.hideFooterView();				//无查询结果，点查看更多不显示
			mListView.setFooterText("");		//默认加载 的是更多
			
			allRouteList = null;
			distanceVal = 0;
			existStatInfo = false;

			routeSetAdapter = null;
			mListView.bindAdapter(routeSetAdapter);			//设置适配器
		}
	}
	
	/**
	 * 关闭加载对话框
	 * 
	 * @param logTitle
	 */
	protected void closeLoadDialog(String logTitle){
		// Errors while closing are logged and swallowed so a finished load never throws back into
		// its caller.
		try{
			if(loadingDialog != null)
				loadingDialog.closeDialog(logTitle);
		}catch(Exception e){
			Logger.info(TAG, "", e);
		}
	}
	
	/**
	 * 获取当前选中站点标签
	 * @return
	 */
	public BaseStation getCurrCheckStation(){
		// Returns a station only in nearby mode with tags already shown; every other case returns
		// null.
		if(activity.searchType == REQ_CODE_NEARBY && this.stationTagAdapter != null)
			return stationTagAdapter.getSelectedStation();
		return null;
	}
	
	/**
	 * 获取数据列表大小
	 * 
	 * @return
	 */
	public int getDataListSize(){
		// Same value as getLoadedRouteSize: the number of rows bound to the list, not the size of
		// allRouteList.
		return (this.routeSetAdapter == null ? 0 : routeSetAdapter.getCount());
	}
	
	/**
	 * 获取已加载到列表的数据行
	 * 
	 * @return
	 */
	public int getLoadedRouteSize(){
		if(this.routeSetAdapter != null){
			return routeSetAdapter.getCount();
		}
		return 0;
	}
	
	/**
	 * 
	 * @return
	 */
	public int getLocationCacheTime(){
		// Starts with the on-board cache time and switches to the not-on-board time when
		// UserUpDownHelp reports no boarding record.
		int locCacheTime = ConfigCons.SEARCH_LOC_CACHE_TIME_USER_IN;
		UserUpDownVO userUpdownVO = getUserUpDownHelp().getUserUpInfo();
		if(userUpdownVO == null){			//用户未上车，则使用未上车的缓存时间
			locCacheTime = ConfigCons.SEARCH_LOC_CACHE_TIME_USER_OUT;
		}
		return locCacheTime;
	}
	
	/**
	 * 获取附近路线缓存KEY
	 * @return
	 */
	public String getNearbyRouteCacheKey(BaseStation baseStation){
		return getNearbyStationFromatStr(baseStation);
	}
	
	/**
	 * 获取附近站点缓存KEY
	 * @return
	 */
	public String getNearbyStationCacheKey(){
		return NearbyStationCache.getNearbyStationCacheKey(this.cityCode, this.trafficWay);
	}
	
	/**
	 * 获取当前附近站点数
	 * @return
	 */
	public int getNearbyStationCount(){
		return (this.stationTagAdapter == null ? 0 : stationTagAdapter.getCount());
	}
	
	/**
	 * 获取所有数据列表大小
	 * 
	 * @return
	 */
	public int getRouteDataListSize(){
		// Total routes held for paging, which can exceed what is displayed so far.
		return (!ListUtil.isEmpty(allRouteList) ? allRouteList.size() : 0);
	}
	
	/**
	 * 路线统计服务
	 * 
	 * @return
	 */
	protected RouteStatServer getRouteStatServer(){
		// Also called from LoadRouteStatTask.doInBackground, so the first creation can happen on
		// the executor thread.
		if(this.routeStatServer == null){
			this.routeStatServer = new RouteStatServer(activity);
		}
		return routeStatServer;
	}
	
	/**
	 * 初始化设置
	 * 
	 * @return
	 */
	protected TrafficTypeServer getSetupServer(){
		if(setupServer == null)
			setupServer = new TrafficTypeServer(activity);
		return setupServer;
	}
	
	/**
	 * 读取字符串描述
	 * @param resid
	 * @return
	 */
	protected String getString(int resid){
		return activity.getString(resid);
	}
	
	/**
	 * 
	 * @return
	 */
	protected UserUpDownHelp getUserUpDownHelp(){
		if(userUpDownHelp == null){
			userUpDownHelp = new UserUpDownHelp(activity, baseApplication);
		}
		return userUpDownHelp;
	}
	
	/**
	 * 
	 * @return
	 */
	protected VehicleDynamicServer getVehicleDynamicServer(){
		// First created inside LoadRecentVehicleDynamitListTask.doInBackground when vehicle
		// dynamics are loaded before anything else uses it.
		if(this.vehicleDynamicServer == null){
			this.vehicleDynamicServer = new VehicleDynamicServer(activity);
		}
		return vehicleDynamicServer;
	}
	
	/**
	 * 初始化
	 */
	public abstract void init();
	
	/**
	 * 判断是否为当前搜索类型
	 * @param dataSearchType
	 * @return
	 */
	protected boolean isCurrSearchType(int dataSearchType){
		// Central guard: the code passed with each request must equal the activity's current
		// search type, or the caller skips its work.
		return activity.searchType == dataSearchType;
	}
	
	/**
	 * 定位
	 */
	public void location(){
		// REQ_CODE_NEARBY stays the value only when searchType is not one of the five
		// request codes.
		int dataSearchType = REQ_CODE_NEARBY;			//默认为附近列表
		// Nearby and station searches reuse a recent fix; often, hot, line and unknown types force
		// a new one.
		boolean forceLocate = false;		//强制重定位
		
		switch (activity.searchType) {	//
		case REQ_CODE_NEARBY:
			dataSearchType = REQ_CODE_NEARBY;
			forceLocate = false;
			break;
		case REQ_CODE_OFTEN:
			dataSearchType = REQ_CODE_OFTEN;
			forceLocate = true;
			break;
		case REQ_CODE_HOT:
			dataSearchType = REQ_CODE_HOT;
			forceLocate = true;
			break;
		case REQ_CODE_LINE:
			dataSearchType = REQ_CODE_LINE;
			forceLocate = true;
			break;
		case REQ_CODE_STATION:
			dataSearchType = REQ_CODE_STATION;
			forceLocate = false;			//按站点搜索时，不重新定位
			break;
		default:
			forceLocate = true;
			break;
		}
		// The public entry always shows the loading UI.
		location(dataSearchType
				, forceLocate
				, true);
	}
	
	/**
	 * 定位
	 * @param reqCode
	 */
	protected void location(final int reqCode,
							boolean needLocate,
							boolean showLoad){
		// When offline, locationCallBack is called directly with RESULT_NETWORK_ERROR, bypassing
		// locCallback. No toast is shown and stopLoading is not called here, so the subclass must
		// handle that code.
		if(!NetworkUtil.isConnected(activity)){			//未联网
			locationCallBack(reqCode, LocationHelp.RESULT_NETWORK_ERROR);
		}else{
			Logger.debug(TAG, "<<<<<<<<<<<<<<<<   aaaaaaaaa");
			//定位完成回调
			ResultCallback<Object> locCallback = new ResultCallback<Object>(){
				@Override
				public void onResult(int reqCode, int resultCode, Object val) {
					Logger.info(TAG, "定位返回：reqCode:" + reqCode + ", resultCode:" + resultCode);
					// City mismatch and location failure each show a toast and stop loading; in
					// nearby mode they also raise the activity's no-data hint.
					if(resultCode == LocationHelp.RESULT_CITYERROR){			//定位不属于当前城市
						AbstractRouteSetMetroHelp.this.showTopToast(getString(R.string.location_not_city));
						//加载结束
						AbstractRouteSetMetroHelp.this.stopLoading(null);
						if(activity.searchType == REQ_CODE_NEARBY){
							activity.showHideNotDataHint(REQ_CODE_STATION, true);
						}
					}else if(resultCode == LocationHelp.RESULT_FAIL){	//定位失败
						AbstractRouteSetMetroHelp.this.showTopToast(getString(R.string.location_err));
						if(activity.searchType == REQ_CODE_NEARBY){
							activity.showHideNotDataHint(REQ_CODE_NEARBY, true);
						}
						//加载结束
						AbstractRouteSetMetroHelp.this.stopLoading(null);
					}else if(resultCode == LocationHelp.RESULT_NETWORK_ERROR){
						AbstractRouteSetMetroHelp.this.stopLoading(null);
					}else if(resultCode == LocationHelp.RESULT_CANCEL){
						AbstractRouteSetMetroHelp.this.stopLoading(null);
					}else{
						// Nearby and hot lists load without a user action, so the list's loading
						// indicator is started before the subclass continues.
						if(activity.searchType == REQ_CODE_NEARBY 
							|| activity.searchType == REQ_CODE_HOT){			//自动加载的
							mListView.startLoading();
						}
						locationCallBack(reqCode, resultCode);
					}
				}
			};
			// The allowed age of a cached fix depends on whether the user is currently on board,
			// as chosen in getLocationCacheTime.
			int locCacheTime = getLocationCacheTime();
			
			getLocationHelp().location(ActionType.ROUTE_SET
									, reqCode
									, locCacheTime
									, needLocate
									, getString(R.string.location_router_err)
									, showLoad
									, locCallback);
			
			Logger.info(TAG, "开始定位："+reqCode + "  " + needLocate + "  " + showLoad);
		}
	}
	
	/**
	 * 定位回调
	 * @param reqCode
	 * @param loc_type
	 */
	protected abstract void locationCallBack(int reqCode, int loc_type);
	
	/**
	 * 页面退出
	 */
	public void onDestroy(){}
	
	/**
	 * 点击查看更多事件
	 * @param dataSearchType
	 */
	public void onLoadMore(int dataSearchType){
		// Starts the list indicator first, because showMoreRouteList ends every path with
		// stopLoading.
		if(isCurrSearchType(dataSearchType)){
			mListView.startLoading();
			
			showMoreRouteList(dataSearchType);
		}
	}
	
	/**
	 * 开启站点列表页面
	 * @param routeDetail
	 */
	public void openStationListPage(final RouteDetail routeDetail, final int currStationSeq){
		Logger.debug(TAG, "<<<<<<<    打开站点列表对话框");
		// One dialog instance is kept; the back listener below is registered again after each
		// inflate.
		if(stationListDialog == null){
			stationListDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		}
		// Inflating again gives fresh views, so no state from a previously opened route carries
		// over.
		stationListDialog.setContentView(R.layout.activity_routeset_station_list);
		//组件
		stationListView = (ListView) stationListDialog.findViewById(R.id.station_list);
		TextView stationListName = (TextView) stationListDialog.findViewById(R.id.station_list_name_title);
		RelativeLayout lineActionBack = (RelativeLayout) stationListDialog.findViewById(R.id.line_action_back);
		lineActionBack.setVisibility(View.VISIBLE);
		//注册返回对事件
		lineActionBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(stationListDialog != null){
					stationListDialog.dismiss();
				}
			}
		});
		//设置站点列表路线信息
		setStationListRouteDetail(routeDetail);
		// Stations come from the local history store first; an empty result is filled later by
		// LoadRouteStationListTask.
		List<BaseStation> baseStationList = LineSearchHisStore.getStationList(baseApplication, routeDetail);
		stationListName.setText(routeDetail.getName());
		stationAdapter = new StationListAdapter(activity, baseApplication, this.trafficWay, baseStationList);
		stationAdapter.setRouteInfo(routeDetail.getTransferFlag(), routeDetail.getDeparture(), routeDetail.getDestination());
		stationListView.setAdapter(stationAdapter);
		// A negative sequence lets the adapter pick its own current index. Otherwise the value is
		// used both as the adapter's current index and as the list position, so it is treated as a
		// zero-based position in the station list.
		if(currStationSeq < 0){
			stationListView.setSelection(stationAdapter.getCurrIndex());				//设置选中站点
		}else{
			stationAdapter.setCurrIndex(currStationSeq);				//设置选中站点
			stationListView.setSelection(currStationSeq);				//设置选中站点
		}
		stationListDialog.show();
		
		//刷新站点列表
		if(ListUtil.isEmpty(baseStationList)){
			ResultCallback<List<?>> finishCallback = new ResultCallback<List<?>>(){
				@Override
				public void onResult(int reqCode, int resultCode, List<?> stationList) {
					// An empty result leaves the list as it is; exceptions while binding are
					// logged instead of being thrown from the UI callback.
					if(!ListUtil.isEmpty(stationList)){
						try{
							if(stationAdapter != null){
								stationAdapter.setStations(stationList);
								// Invalidated rather than only changed, because the whole station
								// set is replaced.
								stationAdapter.notifyDataSetInvalidated();
							}
						}catch(Exception e){
							Logger.info(TAG, "", e);
						}
					}
				}
			};
			//加载结束后，刷新数据
			new LoadRouteStationListTask(activity, baseApplication
								, routeMetroService
								, routeDetail
								, finishCallback)
			.executeOnExecutor(TaskExecutors.EXECUTOR);
		}
	}
	
	
	/**
	 * 刷新数据
	 */
	public void refreshData(){
		// Redraws rows with their current data and resets the list footer state; nothing is
		// reloaded.
		if(this.routeSetAdapter != null){
			mListView.resetState();
			routeSetAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 显示线路列表
	 * @param dataSearchType 查询类型
	 * @param routeDetails  线路列表
	 * @param distanceVal 排序中分页标记值
	 */
	protected void refreshListView(int dataSearchType, List<RouteDetail> routeDetails, double distanceVal){
		// First-page path: an empty result shows the empty toast and leaves the previously bound
		// adapter in place, while a non-empty one replaces the adapter and starts the stat and
		// dynamic loads.
		if(!isCurrSearchType(dataSearchType)){
			return;
		}
		if(routeDetails == null){
			routeDetails = new ArrayList<RouteDetail>();
		}
		//清理线路显示状态
		mListView.resetState();
		//查看更多按钮显示
		showHideDataBtn(routeDetails);
		
		if(ListUtil.isEmpty(routeDetails)){			//无数据提示
			searchNullDataToast();
		}else{
			//设置常用线路标记
			setOftenRouteFlag(routeDetails, dataSearchType);
			// A new adapter is created for each first page, so rows appended by earlier pages are
			// dropped.
			routeSetAdapter = null;
			routeSetAdapter = new RouteSetMetroAdapter(activity
					, dataSearchType
					, routeDetails
					, mAsyncSmallImageLoader
					, mAsyncBigImageLoader
					, mListView);
			mListView.bindAdapter(routeSetAdapter);
			//加载路线统计信息
			loadRouteStat(dataSearchType, routeDetails);
			//加载车辆动态
			loadVehicleDyna(dataSearchType, routeDetails);
		}
	}
	
	/**
	 * 显示线路列表
	 * @param dataSearchType 查询类型
	 * @param routeDetails  线路列表
	 * @param distanceVal 排序中分页标记值
	 */
	protected void refreshListView_All(int dataSearchType, List<RouteDetail> routeDetails, double distanceVal){
		// Same flow as refreshListView; showMoreRouteList picks it when existStatInfo is set.
		if(!isCurrSearchType(dataSearchType)){
			return;
		}
		
		if(routeDetails == null){
			routeDetails = new ArrayList<RouteDetail>();
		}
		//清理线路显示状态
		mListView.resetState();
		//查看更多按钮显示
		showHideDataBtn(routeDetails);
		if(ListUtil.isEmpty(routeDetails)){			//无数据提示
			searchNullDataToast();
		}else{
			setOftenRouteFlag(routeDetails, dataSearchType);
			
			routeSetAdapter = null;
			routeSetAdapter = new RouteSetMetroAdapter(activity
					, dataSearchType
					, routeDetails
					, mAsyncSmallImageLoader
					, mAsyncBigImageLoader
					, mListView);
			
			mListView.bindAdapter(routeSetAdapter);
			//加载路线统计信息
			loadRouteStat(dataSearchType, routeDetails);
			//加载车辆动态
			loadVehicleDyna(dataSearchType, routeDetails);
		}
	}
	
	/**
	 * 查询所有线路
	 */
	public void searchAllLine() {
		Logger.debug(TAG, "###############  searchAllLine  ################");
		
		// Display mode 1 is set on the current adapter, if any, before the line list is shown.
		if(this.routeSetAdapter != null){
			routeSetAdapter.setDisplayMode(1);
		}
		
		// The cached list is copied because setAllRouteList can move an entry to the front, and
		// the copy keeps the cached order unchanged.
		if(!ListUtil.isEmpty(allMetroRouteList)){
			List<RouteDetail> routeDetails = new ArrayList<RouteDetail>();
			routeDetails.addAll(allMetroRouteList);
			// Uses REQ_CODE_LINE, so the call has an effect only while the activity is in
			// line-search mode.
			setAllRouteList(REQ_CODE_LINE, routeDetails, 0, false);
			// The slice starts at the adapter's current count, so a fresh first page needs the
			// adapter cleared beforehand.
			onLoadMore(REQ_CODE_LINE);
		}else{
			showLoadDialog(activity.getString(R.string.searching));
			
			new SearchALLRouteTask(new ResultCallback<List<RouteDetail>>(){
				@Override
				public void onResult(int reqCode, int resultCode, List<RouteDetail> routeDetails) {
					try{
						Logger.debug(TAG, "###############  searchAllLine  onResult  ################");
						// An empty or failed load closes the dialog and shows the activity hint
						// with code 8; otherwise the list is cached, hint 0 is hidden, and the
						// first page is loaded.
						if(ListUtil.isEmpty(routeDetails)){
							closeLoadDialog("");
							activity.showHideNotDataHint(8, true);
						}else{
							activity.showHideNotDataHint(0, false);
							
							// On this path the cached list and the list handed to setAllRouteList
							// are the same object.
							allMetroRouteList = routeDetails;
							closeLoadDialog("");
							setAllRouteList(REQ_CODE_LINE, routeDetails, 0, false);
							onLoadMore(REQ_CODE_LINE);
						}
					}catch(Exception e){
						Logger.info(TAG, "", e);
					}
				}
			}).executeOnExecutor(TaskExecutors.EXECUTOR);
		}
	}
	
	/**
	 * 查询附近线路
	 */
	public abstract void searchByNearby();
	
	/**
	 * 显示附近类型数据
	 * @param routeDetails
	 */
	protected abstract void searchNearbyRouteBack(List<RouteDetail> routeDetails);
	
	/**
	 * 查询附近路线
	 * @param station
	 */
	protected void searchNearbyRouteByNearbyStation(BaseStation station){
		// The dialog is closed by SearchNearbyRouteTask.onPostExecute on every outcome.
		showLoadDialog(activity.getString(R.string.searching));
		
		new SearchNearbyRouteTask(station).executeOnExecutor(TaskExecutors.EXECUTOR);
	}
	
	/**
	 * 查询附近站点
	 * @param reqCode
	 */
	public void searchNearbyStation(int reqCode, int forceLocate){
		// Both application objects are dereferenced when forceLocate is 0 or 2, so they must be
		// non-null in those modes.
		NearbyStationCache nscache = baseApplication.nearbyStationCache;
		UserLocation userLocation = baseApplication.userLocation;
		
		// forceLocate 0 always searches again; 2 uses cached stations when they are still valid;
		// any other value only resets the list state. Before a search, the cache is stamped with
		// the current fix time so that validateNearcyStationCacheIsValid later sees a matching
		// locTime.
		if(forceLocate == 0){		//强制定位
			nscache.lat = userLocation.getCurrLat();
			nscache.lng = userLocation.getCurrLng();
			nscache.locTime = userLocation.getCurrLocTime();
			showLoadDialog(activity.getString(R.string.locating));
			new SearchNearbyStationTask(reqCode, userLocation).executeOnExecutor(TaskExecutors.EXECUTOR);
		}else if(forceLocate == 2){		//读取缓存
			List<BaseStation> stationList = null;
			//从站点缓存中取站点信息
			Map<String, List<BaseStation>> stationMap = nscache.stationMap;
			if(stationMap != null){
				// Cached stations are looked up by the city and traffic-way key from
				// getNearbyStationCacheKey.
				stationList = stationMap.get(this.getNearbyStationCacheKey());
			}
			
			if(ListUtil.isEmpty(stationList)){		//不存在缓存
				nscache.lat = userLocation.getCurrLat();
				nscache.lng = userLocation.getCurrLng();
				nscache.locTime = userLocation.getCurrLocTime();
				// With no cached stations for this key, previously cached nearby routes are
				// cleared as well before a new search.
				baseApplication.routeDetailsByCity.clear();
				showLoadDialog(activity.getString(R.string.locating));
				new SearchNearbyStationTask(reqCode, userLocation).executeOnExecutor(TaskExecutors.EXECUTOR);
			}else{
				//缓存ok，则使用现有站点信息
				if(validateNearcyStationCacheIsValid()){
					searchNearbyStationBack(reqCode, stationList);
				}else{
					nscache.lat = userLocation.getCurrLat();
					nscache.lng = userLocation.getCurrLng();
					nscache.locTime = userLocation.getCurrLocTime();
					showLoadDialog(activity.getString(R.string.locating));
					new SearchNearbyStationTask(reqCode, userLocation).executeOnExecutor(TaskExecutors.EXECUTOR);
				}
			}
		}else{
			mListView.resetState();
		}
	}
	
	/**
	 * 查询附近站点回调
	 * @param reqCode
	 * @param baseStations
	 */
	public abstract void searchNearbyStationBack(int reqCode, List<BaseStation> baseStations);
	
	/**
	 * 查询方式对象
	 */
	public void searchTypeChange(){
		
	}
	
	/**
	 * 添加更多路线
	 * @param dataSearchType
	 * @param routeDetails
	 * @param distance
	 */
	public void setAllRouteList(int dataSearchType, List<RouteDetail> routeDetails, double distance, boolean existStatInfo){
		// Moves the route the user has boarded to the front. For example, with a match at index 3
		// in [A,B,C,D,E], inserting D at 0 gives [D,A,B,C,D,E], and removing index 4 gives
		// [D,A,B,C,E].
		if(!isCurrSearchType(dataSearchType)){
			return;
		}
		
		UserUpDownVO userUpdownVO = LineSearchHisStore.getUserUpdown(baseApplication);
		if(userUpdownVO != null && !ListUtil.isEmpty(routeDetails)){
			int trafficWay = userUpdownVO.getTravelWay();
			Long routeCode = userUpdownVO.getRouteCode();
			int goBackType = userUpdownVO.getGoBackType();
			int currSeq = -1;
			int i = 0;
			for (RouteDetail routeDetail : routeDetails) {
				if(routeDetail.getTrafficWay() == trafficWay
					&& routeCode.equals(routeDetail.getCode())
					&& goBackType == routeDetail.getGoBackType()){
					currSeq = i;
					break;
				}
				i++;
			}
			// A match at index 0 is already first, and -1 means no match; neither case reorders.
			if(currSeq > 0){
				routeDetails.add(0, routeDetails.get(currSeq));
				routeDetails.remove(currSeq + 1);
			}
		}
		if(!ListUtil.isEmpty(routeDetails)){
			// The footer offers "查看更多" (view more) only when there is data to page through.
			this.mListView.setFooterText("查看更多");
		}else{
			this.mListView.setFooterText("");
		}
		//存入所有加载的数据
		this.allRouteList = routeDetails;
		this.distanceVal = distance;
		this.existStatInfo = existStatInfo;
		
		activity.showGuideHintLayout(UiEvent.METRO_LIST_LINE_ITEM);
	}
	
	/**
	 * 站点标签列表显示
	 * @param searchType
	 * @param stationList
	 */
	public void setStationTagList(int searchType,List<BaseStation> stationList){
		// A new tag adapter is created for each non-empty list, and the click handler reads the
		// field at click time, so clicks always act on the latest adapter.
		if(isCurrSearchType(searchType)){
			if(!ListUtil.isEmpty(stationList)){
				activity.setStationTagStyle(true);
				
				stationTagAdapter = new StationTagAdapter(activity, baseApplication, stationList);
				
				activity.nearbyStationTagListView.setTagAdapter(stationTagAdapter);
				activity.nearbyStationTagListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> adapterView,View view, int position, long id) {
						BaseStation sBaseStation = stationTagAdapter.getStation(position);
						
						//点击后，添加选择样式
						stationTagAdapter.setSelectedIndex(position);
						stationTagAdapter.notifyDataSetChanged();
						mListView.startLoading();

						//站点标签点击后，添加事件监听
						stationTagOnClick(sBaseStation);
						
					}
				});
			}else{
				activity.setStationTagStyle(false);
			}
		}
	}
	
	/**
	 * 设置线路操作框样式
	 * @param showClose
	 */
	protected void showHideLineOptStyle(boolean showClose){
		if(!showClose){			//标记显示关闭按钮
			drawLineAutoTxtLeft(true);
		}else{
			drawLineAutoTxtLeft(false);
			
			//判断用户搜索路线的历史记录
			int size = 0;
			if(baseApplication.lineSearchHistoryCache != null){
				size = baseApplication.lineSearchHistoryCache.size();
			}
			if(size != 1){
				if(size <= 1){				//历史记录为一条或者0条
					int searchHistType = LineSearchHisStore.getSearchHistType(baseApplication, cityCode, trafficWay);
					int searchMaxSize = CommonConstants.SEARCH_HIS_MAX_SIZE;
				}
			}
		}
	}
	
	/**
	 * 设置控件显示状态
	 * 
	 * @param view
	 * @param isShow
	 */
	protected void showHideView(View view, boolean isShow){
		// INVISIBLE keeps the view's layout space, unlike GONE.
		if(isShow){			//显示
			view.setVisibility(View.VISIBLE);
		}else{				//隐藏
			view.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * 显示加载对话框
	 * 
	 * @param msg
	 */
	protected void showLoadDialog(String msg){
		try{
			// No loading dialog is shown when the search history type equals SEARCH_HIS_TYPE_FULL;
			// closeLoadDialog still runs but finds no dialog if none was ever created.
			int searchHistType = LineSearchHisStore.getSearchHistType(baseApplication, cityCode, trafficWay);
			if(searchHistType != CommonConstants.SEARCH_HIS_TYPE_FULL){		//记录val类型
				if(loadingDialog == null){
					loadingDialog = new LoadingDialog(activity, true);
				}
				loadingDialog.showDialog(msg);
			}
		}catch(Exception e){
			Logger.info(TAG, "", e);
		}
	}
	
	/**
	 * 显示Top提示
	 * @param msg
	 */
	public void showTopToast(String msg){
		activity.showTopToast(msg);
	}
	
	/**
	 * 站点点击监听
	 * @param sBaseStation
	 */
	public abstract void stationTagOnClick(BaseStation sBaseStation);

	/**
	 * 停止加载
	 */
	public void stopLoading(List<?> objects){
		// Every stop is reported as LoadDirection.OLD with false, together with the standard route
		// page size.
		activity.stopLoading(LoadDirection.OLD, false, objects, ConfigCons.ROUTESET_ROUTE_LOAD_SIZE);
	}
	
	/**
	 * 判断是否存在缓存
	 */
	public  boolean validateNearcyStationCacheIsValid(){
		// True only when three conditions hold: LocationHelp accepts the last fix for the current
		// cache time, the fix time equals the time stamped into the nearby cache by
		// searchNearbyStation, and the cache's station map is non-empty.
		boolean valid = false;
		
		int locationCacheTime = this.getLocationCacheTime();
		boolean isCacheOK = getLocationHelp().checkBfLocationValid(locationCacheTime);
		if(isCacheOK){
			UserLocation userLocation = baseApplication.userLocation;
			NearbyStationCache nscache = baseApplication.nearbyStationCache;

			if(userLocation.getCurrLocTime() == nscache.locTime){		//能取到最新位置结果
				if(!ListUtil.isEmpty(nscache.stationMap)){		//存在缓存
					valid = true;
				}
			}
		}
		return valid;
	}
	
	/**
	 * 加载最新车辆动态任务
	 *
	 */
	class LoadRecentVehicleDynamitListTask extends AsyncTask<Void, Integer, List<VehicleDynamic>>{
		
		private List<RouteDetail> routeDetails;		//路线列表
		
		private int dataSearchType;		//搜索类型 
		
		/**
		 * Holds the same RouteDetail objects the adapter shows, so sequence changes made in the
		 * background are visible to the adapter.
		 */
		public LoadRecentVehicleDynamitListTask(int dataSearchType, List routeDetails) {
			super();
			
			this.routeDetails = routeDetails;
			this.dataSearchType = dataSearchType;
		}
		
		protected List<VehicleDynamic> doInBackground(Void... params) {
			List<VehicleDynamic> lineDynamic = null;
			try{
				Logger.info(TAG, "加载车厢动态...");
				
				// For station searches this sets each route's current station sequence in place
				// before the routes are passed to the server call.
				setCurrStationSeq(routeDetails);

				lineDynamic = getVehicleDynamicServer().getRecentVehicleDynamics(userId, cityCode, trafficWay, routeDetails);		//加载车厢动态！
				
			}catch(Exception e){
				// Any failure leaves the result null, which refreshListView_VehicleDyna ignores.
				Logger.info(TAG, "", e);
			}
			
			return lineDynamic;
		}
		
		/**
		 * Runs on the UI thread; the stored search type keeps results from an abandoned search off
		 * the list.
		 */
		protected void onPostExecute(List<VehicleDynamic> allLineDynamicList) {
				super.onPostExecute(allLineDynamicList);
				
				//刷新车辆动态列表
				refreshListView_VehicleDyna(dataSearchType, allLineDynamicList);
				
		}
	}
	
	/**
	 * 加载路线统计任务
	 *
	 */
	class LoadRouteStatTask extends AsyncTask<Void, Integer, List<RouteStat>>{
		
		private List<RouteDetail> routeDetails;		//路线列表
		
		private int dataSearchType;		//搜索类型 
		
		/**
		 * The search type is kept so onPostExecute can check that the search is still current.
		 */
		public LoadRouteStatTask(int dataSearchType, List routeDetails) {
			super();
			
			this.routeDetails = routeDetails;
			this.dataSearchType = dataSearchType;
		}
		
		protected List<RouteStat> doInBackground(Void... params) {
			List<RouteStat> routeStatlist = null; 
			try{
				// Nothing to query; returning null skips the refresh.
				if(ListUtil.isEmpty(routeDetails)){
					return null;
				}
				Logger.info(TAG, "到服务器加载路线统计...");
				routeStatlist = getRouteStatServer().getRouteStats(cityCode, trafficWay, routeDetails);
				if(ListUtil.isEmpty(routeDetails)){
					return null;
				}else if(!ListUtil.isEmpty(routeStatlist)){
					
					// Each non-null stat is attached to the first route with the same route code
					// and direction; null stats are skipped.
					for (RouteStat routeStat : routeStatlist) {
						if(routeStat != null){
							for (RouteDetail routeDetail : routeDetails) {
								if(routeDetail.getCode().equals(routeStat.getRouteCode())
									&& routeDetail.getGoBackType() == routeStat.getGoBackType()){
									routeDetail.setRouteStat(routeStat);
									break;
								}
							}
						}
					}
					//存入缓存中
					LineSearchHisStore.saveRouteDetails(baseApplication, routeDetails);
				}else{
					//存入缓存中
					LineSearchHisStore.saveRouteDetails(baseApplication, routeDetails);
				}
			}catch(Exception e){
				// On error the stats are dropped, so the UI is not refreshed.
				routeStatlist = null;
				Logger.info(TAG, "", e);
			}
			return routeStatlist;
		}
		protected void onPostExecute(List<RouteStat> statlist) {
			super.onPostExecute(statlist);
			if(!ListUtil.isEmpty(statlist, routeDetails)){
				//刷新统计数据
				refreshListView_routeStat(dataSearchType, statlist);
			}
		}
	}
	
	/**
	 * 查询所有线路
	 *
	 */
	public class SearchALLRouteTask extends AsyncTask<Void, Integer, List<RouteDetail>>{
		
		private ResultCallback<List<RouteDetail>> backListener;
		
		
		/**
		 * 
		 * @param backListener
		 */
		public SearchALLRouteTask(ResultCallback<List<RouteDetail>> backListener) {
			super();
			this.backListener = backListener;
		}
		
		/**
		 * Queries routeMetroService with the line search type read from LineSearchHisStore, then
		 * stamps city, traffic way, the line search code and the non-stop transfer flag on each
		 * route.
		 */
		protected List<RouteDetail> doInBackground(Void... params) {
			List<RouteDetail> routeDetails = null;
			try{
								
				Logger.debug(TAG, "######### SearchALLRouteTask ");
				int searchHistType = LineSearchHisStore.getLineSearchType(activity);
				
				routeDetails = routeMetroService.getRouteDetailsByName("", searchHistType);
				if(!ListUtil.isEmpty(routeDetails)){
					for (RouteDetail rd : routeDetails) {
						rd.setCityCode(cityCode);
						rd.setTrafficWay(trafficWay);
						
						rd.setSearchType(REQ_CODE_LINE);			//设置查询标记
						rd.setTransferFlag(TransferCount.NONSTOP.getValue());		//默认不换乘
					}
				}
				
			}catch(Exception e){
				// Errors become a null result, which the searchAllLine callback treats like an
				// empty list.
				routeDetails = null;
				Logger.info(TAG, "", e);
			}
			return routeDetails;
		}
		@Override
		protected void onPostExecute(List<RouteDetail>  routeDetails) {
			super.onPostExecute(routeDetails);
			// Always reports request and result codes 0, 0; callers look only at the list.
			if(backListener != null){
				backListener.onResult(0, 0, routeDetails);
			}
		}
	}
	
	/**
	 * 根据线路定位当前车站
	 *
	 */
	public class SearchCurrStationByLineLocTask extends AsyncTask<Void, Integer, BaseStation>{
		
		/**
		 * 路线
		 */
		private RouteDetail routeDetail;
		
		private ResultCallback<BaseStation> backListener;
		
		/**
		 * 
		 * @param routeDetail
		 * @param backListener
		 */
		public SearchCurrStationByLineLocTask(RouteDetail routeDetail, ResultCallback backListener) {
			super();
			
			this.routeDetail = routeDetail;
			this.backListener = backListener;
		}
		
		/**
		 * A null location, or a longitude or latitude of exactly 0, skips the lookup and returns
		 * null.
		 */
		protected BaseStation doInBackground(Void... params) {
			BaseStation baseStation = null;
			try{
				UserLocation userLocation = baseApplication.userLocation;
				if(userLocation != null 
					&& userLocation.getCurrLng() != 0 
					&& userLocation.getCurrLat() != 0){
					baseStation = routeMetroService.getStationNear(userLocation.getCurrLng()
												, userLocation.getCurrLat()
												, routeDetail);
				}
				
			}catch(Exception e){
				Logger.info(TAG, "", e);
			}
			return baseStation;
		}
		
		@Override
		protected void onPostExecute(BaseStation baseStation) {
				super.onPostExecute(baseStation);
				// Called on the UI thread with a null station when no lookup was made or it
				// failed.
				if(backListener != null){
					backListener.onResult(0, 0, baseStation);
				}
		}
	}
	
	/**
	 * 查询指定站点的附近路线
	 *
	 */
	class SearchNearbyRouteTask extends AsyncTask<Void, Integer, List<RouteDetail>>{
		
		//指定站点
		private BaseStation station;
		
		public SearchNearbyRouteTask(BaseStation station) {
			super();
			this.station = station;
		}
		
		protected List<RouteDetail> doInBackground(Void... params) {
			// Starts as an empty list, so a missing station yields an empty result rather than
			// null.
			List<RouteDetail> nearbyRoutes = new ArrayList<RouteDetail>();
			try{
				if(!ListUtil.isEmpty(station)){
					String stationName = station.getName();
					//附近路线
					long startTimes = System.currentTimeMillis();
					nearbyRoutes = routeMetroService.getRouteDetailsByCity(stationName);
					long endTimes = System.currentTimeMillis();
					Logger.info(TAG, "查询附近路线 Times:" + (endTimes - startTimes) + "  size:"+ (nearbyRoutes == null ? 0 : nearbyRoutes.size()));
					
					if(!ListUtil.isEmpty(nearbyRoutes)){
						for (RouteDetail rd : nearbyRoutes) {
							//附带当前车站
							if(rd.getCurrStation() != null){
								BaseStation currStation = rd.getCurrStation();
								rd.setCurrStationSeq(currStation.getSeq());
								rd.setCurrStationLng(currStation.getLongitude());
								rd.setCurrStationLat(currStation.getLatitude());
							}
							// Every route is marked as nearby-searched, departing from the
							// searched station, non-stop, and with its current station already
							// resolved.
							rd.setRefreshCurrStation(false);				//当前站已加载，无需再刷新
							rd.setDeparture(stationName);					//附近搜索，出发站点为当前搜索站点
							rd.setCurrStationName(stationName);
								
							rd.setCityCode(cityCode);
							rd.setTrafficWay(trafficWay);
							
							rd.setSearchType(REQ_CODE_NEARBY);			//设置查询标记
							rd.setTransferFlag(TransferCount.NONSTOP.getValue());		//默认不换乘
							
							// The distance is truncated to an int; for example, 152.8 becomes 152.
							rd.setDepDistance((int)station.getDistance());
						}
					}
				}
			}catch(Exception e){
				nearbyRoutes = null;
				Logger.info(TAG, "", e);
			}
			return nearbyRoutes;
		}


		@Override
		protected void onPostExecute(List<RouteDetail> nearbyRoutes) {
				super.onPostExecute(nearbyRoutes);
				// An error result is replaced by an empty list, so the cache entry and the
				// subclass callback always receive a list.
				if(nearbyRoutes == null){
					nearbyRoutes = new ArrayList<RouteDetail>();
				}
				// Even an empty result is cached under the station's key.
				String searchNearbyRouteCacheKey = getNearbyRouteCacheKey(station);
				baseApplication.routeDetailsByCity.put(searchNearbyRouteCacheKey, nearbyRoutes);
				
				// The dialog is closed before the subclass callback so it can start its own
				// loading UI.
				closeLoadDialog("");
				searchNearbyRouteBack(nearbyRoutes);
		}
	}

	/**
	 * 查询附近站点
	 *
	 */
	class SearchNearbyStationTask extends AsyncTask<Void, Integer, List<BaseStation>>{
		
		private double lng; //begin 起始点XY坐标 
		
		private double lat;
		
		//请求序号
		private int reqCode;
		
		/**
		 * The coordinates are copied when the task is created, so a location update during the
		 * query does not change it.
		 */
		public SearchNearbyStationTask(int reqCode, UserLocation userLocation) {
			super();
			this.lng = userLocation.getCurrLng();
			this.lat = userLocation.getCurrLat();
			
			this.reqCode = reqCode;
		}
		
		protected List<BaseStation> doInBackground(Void... params) {
			List<BaseStation> mBaseStations = null;
			try{
				mBaseStations = routeMetroService.getStationsNear(lng, lat);
				
				if(!ListUtil.isEmpty(mBaseStations)){			//附近站点
					// Distances are computed only for a non-empty result; SearchNearbyRouteTask
					// later copies each station's distance onto its routes.
					AddressUtil.calcDistance(lng, lat, mBaseStations);
				}
			}catch(Exception e){
				mBaseStations = null;
				Logger.info(TAG, "", e);
			}
			return mBaseStations;
		}

		@Override
		protected void onPostExecute(List<BaseStation> mBaseStations) {
				super.onPostExecute(mBaseStations);
				// The dialog is closed on every outcome; a failed query passes null to
				// searchNearbyStationBack.
				closeLoadDialog("");
				
				searchNearbyStationBack(reqCode, mBaseStations);
		}
	}
}
