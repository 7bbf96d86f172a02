/*
 * Runs the bus route-set screen shared by its subclasses. It pages route lists into an XListView,
 * wires the single-station and bottom destination input boxes, requests the user's location,
 * searches nearby stations and routes in the background, and orders routes by real-time bus
 * statistics. Subclasses supply the tab-specific callbacks such as locationCallBack and
 * searchNearbyStationBack. searchLineByRoute shows the usual order of calls: setAllRouteList
 * stores the full result, then onLoadMore pages it in through showMoreRouteList. Background tasks
 * run on TaskExecutors.EXECUTOR and deliver on the UI thread, and most list methods first compare
 * a request code with activity.searchType through isCurrSearchType, so results for a tab the user
 * has left are dropped.
 */
package com.bravavex.app.ui.routeset.bus;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.adapter.routesearch.StationTagAdapter;
import com.bravavex.app.adapter.route.bus.BottomDesInputAdapter;
import com.bravavex.app.adapter.route.bus.RouteSetBusAdapter;
import com.bravavex.app.adapter.route.bus.SingleStationInputAdapter;
import com.bravavex.app.listener.ActionCallback;
import com.bravavex.app.callback.ResultCallback;
import com.bravavex.app.common.CommonConstants;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.result.UiEvent;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.result.ActionType;
import com.bravavex.app.route.option.TransferCount;
import com.bravavex.app.route.option.BoolFlag;
import com.bravavex.app.dao2.OftenRouteDao;
import com.bravavex.app.dao.main.TrafficTypeDAO;
import com.bravavex.app.domain.location.UserLocation;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.route.NearbyStationCache;
import com.bravavex.app.domain.route.OftenRoutePlan;
import com.bravavex.app.domain.route.bus.BusStation;
import com.bravavex.app.domain.rtbus.RTBusBaseInfo;
import com.bravavex.app.domain.setup.TrafficTypeItem;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.updown.UserUpDownVO;
import com.bravavex.app.remote.api.TrafficTypeServer;
import com.bravavex.app.server.vehicle.RouteStatServer;
import com.bravavex.app.service.log.OperateLogHelper;
import com.bravavex.app.service.offline.BusDataSource;
import com.bravavex.app.service.offline.RouteServiceFactory;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.ui.routeset.help.LocationHelp;
import com.bravavex.app.ui.routeset.help.RTBusHelp;
import com.bravavex.app.ui.routeset.help.RouteSetBusStationHisHelp;
import com.bravavex.app.ui.routeset.help.UserUpDownHelp;
import com.bravavex.app.util.AddressUtil;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.IdUtil;
import com.bravavex.app.util.ListUtil;
import com.bravavex.app.util.Logger;
import com.bravavex.app.util.NetworkUtil;
import com.bravavex.app.util.PrefUtil;
import com.bravavex.app.util.StringUtil;
import com.bravavex.app.util.image.BigImageLoader;
import com.bravavex.app.util.cache.LineSearchHisStore;
import com.bravavex.app.util.image.SmallImageLoader;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import com.bravavex.app.R;

/**
 * User, city and traffic way fields are read once in the constructor, and nothing in this class
 * updates them afterwards.
 */
abstract public class AbstractRouteSetBusHelp2 {

	private static final String TAG = "AbstractRouteSetBusHelp2";

	/**
	 * Request codes double as search-type ids. location() and isCurrSearchType compare them with
	 * activity.searchType, so their values must match the activity's search types.
	 */
	public static final int REQ_CODE_NEARBY = 1;
	public static final int REQ_CODE_OFTEN = 2;
	public static final int REQ_CODE_HOT = 3;
	public static final int REQ_CODE_LINE = 4;
	public static final int REQ_CODE_STATION = 5;

	protected RouteSetBusActivity activity;
	protected BaseApplication baseApplication;
	protected XListView mListView;

	protected String userId;
	protected Long cityCode;
	protected String cityPinyin;
	protected String cityName;
	protected int trafficWay;

	/**
	 * Bus data source for the city given at construction. The nearby-station, nearby-route and
	 * single-station background tasks all query through it.
	 */
	protected BusDataSource routeBusService;
	
	/** 公交ListView数据适配器 */
	protected RouteSetBusAdapter routeSetAdapter;

	/** 常用路线dao **/
	protected OftenRouteDao oftenRouteDAO;
	/** 交通类型dao **/
	protected TrafficTypeDAO trafficTypeDAO;
	/** 选择的交通类型 **/
	protected TrafficTypeItem chooseTrafficTypeItem;
	/** 常用路线列表缓存数据 **/
	protected List<RouteDetail> oftenRouteDetailCacheList;
	/** 常用路线规划缓存列表数据 **/
	protected List<OftenRoutePlan> oftenRoutePlanCacheList;

	protected RouteStatServer routeStatServer;
	protected TrafficTypeServer setupServer;
	protected SmallImageLoader mAsyncSmallImageLoader;
	protected BigImageLoader mAsyncBigImageLoader;
	
	/** 公交输入目的地站点数据适配器 */
	protected BottomDesInputAdapter bottomDesStationInputAdapter;
	/** 公交输入单站点数据适配器 */
	protected SingleStationInputAdapter singleStationInputAdapter;
	/** 公交目的地站点 */
	protected BusStation bottomDesStation = null;
	/** 公交输入出发站点（单站点） */
	protected BusStation singleDepStation = null;
	/** 公交搜索历史Helper */
	protected RouteSetBusStationHisHelp bsHelp = null;

	/** 操作日志帮助 **/
	private OperateLogHelper operateLogHelp;
	/** 定位 help **/
	private LocationHelp locationHelp;
	/** 实时公交help **/
	private RTBusHelp rtBusHelp;
	/** 用户上下车help **/
	private UserUpDownHelp userUpDownHelp;

	/**
	 * Holds the name of the route last passed to searchLineByRoute. It is reset to empty before
	 * each lookup.
	 */
	protected String failLineName;

	/** 进度框 **/
	private LoadingDialog loadingDialog;
	
	/** 实时公交页面排序专用 **/
	LoadingDialog rtbusOrderDialog;
	/** 实时公交页面排序专用 - 请求号 **/
	public int rtBusOrderReqCode = 1;
	
	/**
	 * Set by setStationTagList. In nearby mode its selected station is the departure read by
	 * getCurrDepStation and showHideBottomToTransLayout.
	 */
	StationTagAdapter stationTagAdapter;

	/** 全部线路列表 **/
	private List<RouteDetail> allRouteList;

	/**
	 * Needs baseApplication to already hold user info, currentCity and currentRouteDetail, or
	 * these getters throw NullPointerException. bsHelp starts with a null station and is replaced
	 * once a single station is picked.
	 */
	public AbstractRouteSetBusHelp2(RouteSetBusActivity activity, BaseApplication baseApplication, XListView mListView) {
		this.activity = activity;
		this.baseApplication = baseApplication;
		this.mListView = mListView;

		userId = baseApplication.getUserInfo().getUserId();
		cityCode = baseApplication.currentCity.getCode();
		cityPinyin = baseApplication.currentCity.getPinyin();
		cityName = baseApplication.currentCity.getCityName();
		trafficWay = baseApplication.currentRouteDetail.getTrafficWay();
		
		mAsyncSmallImageLoader = new SmallImageLoader(baseApplication);
		mAsyncBigImageLoader = new BigImageLoader(baseApplication);

		// The service is tied to cityCode as it was at construction time.
		routeBusService = RouteServiceFactory.createBusService(activity, baseApplication, cityCode);
		
		bsHelp = new RouteSetBusStationHisHelp(activity, baseApplication, null);
	}

	/**
	 * Subclass entry point; nothing in this class calls it.
	 */
	abstract public void init();

	/**
	 * 路线方向切换
	 */
	public void lineDirectionChange() {

	}

	/**
	 * 删除底部目的地
	 */
	public void delBottomDesNameOnClick() {

	}

	/**
	 * 删除单站点
	 */
	public void delSingleStation() {
		// Clearing the text runs the type-4 TextWatcher straight away. The calls below then reset
		// the search button, stop the loading animation and empty the list for the current tab.
		// Any exception is logged and swallowed.
		try {
			activity.singleStationAutoTxt.setText("");
			showHideView(activity.singleStationOptLayout, false);
			showHideSingleStationSearchBtnStyle(false);
			stopSearchSingleStation();
			// Passing activity.searchType means the isCurrSearchType guard in clearListView always
			// passes here.
			clearListView(activity.searchType);
			activity.showDataSizeInfo(0);
		} catch (Exception e) {
			Logger.info(TAG, "", e);
		}
	}
	
	/**
	 * 交通类型切换
	 */
	public void searchTypeChange() {
	}

	/**
	 * 绑定输入框监听
	 */
	protected void bindSearchTxtListener() {
		// The numbers select branches in MyTextWatcher.afterTextChanged: 4 drives the
		// single-station box and 5 the bottom destination box.
		activity.singleStationAutoTxt.addTextChangedListener(new MyTextWatcher(4));
		activity.bottomDesAutoTxt.addTextChangedListener(new MyTextWatcher(5));
		activity.singleStationAutoTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The two empty-content hints are hidden while the single-station box is being
				// edited and restored when it loses focus.
				if (hasFocus) {
					activity.tvNoContentOne.setVisibility(View.GONE);
					activity.tvNoContentTwo.setVisibility(View.GONE);
				} else {
					activity.tvNoContentOne.setVisibility(View.VISIBLE);
					activity.tvNoContentTwo.setVisibility(View.VISIBLE);
				}
			}
		});
		activity.singleStationAutoTxt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Logger.trace(TAG, "单站点查询：" + activity.singleStationAutoTxt.getText().toString());
				// Suggestions can only be read once a subclass has created
				// singleStationInputAdapter.
				if (singleStationInputAdapter != null) {
					BusStation station = singleStationInputAdapter.getStation(position);
					singleDepStation = station;
					// Only a named station starts a search. The station is stamped with city code
					// and traffic way before it is stored, so saved history stays tied to the city
					// it came from.
					if (singleDepStation != null && !StringUtil.isEmpty(singleDepStation.getName())) {
						searchSingleStation(singleDepStation.getName());
						activity.hideSoftInputFromWindow(activity.singleStationAutoTxt);
						station.setCityCode(cityCode);
						station.setTrafficWay(trafficWay);
						// bsHelp is replaced before saveBusStation2DB runs, so the save goes
						// through the new helper's DAO. History is then reloaded from the DB and
						// includes this pick.
						bsHelp = new RouteSetBusStationHisHelp(activity, baseApplication, station);
						LineSearchHisStore.saveStation(baseApplication, station);
						saveBusStation2DB(baseApplication, station);
						bsHelp.getSearchHis4DB();
						saveOperateHis_SingleStationSearch(activity.singleStationAutoTxt.getText().toString());
					}
				}
			}
		});
		activity.bottomDesAutoTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Focus opens a separate destination screen instead of accepting typing.
					// Making the box unfocusable stops it from grabbing focus again, and the
					// result returns to the activity's onActivityResult with request code 1.
					activity.bottomDesAutoTxt.setFocusable(false);
					activity.hideSoftInputFromWindow(activity.bottomDesAutoTxt);
					Intent intent = new Intent(activity, RouteSetBusDestinationActivity.class);
					// Tells the destination screen whether bottomDesStation is empty, as judged by
					// ListUtil.isEmpty on the station object.
					intent.putExtra("busStationIsNull", ListUtil.isEmpty(bottomDesStation));
					activity.startActivityForResult(intent, 1);
				}
				// These two views are made visible on both focus gain and focus loss.
				activity.bottomDesBlankLeftTxt.setVisibility(View.VISIBLE);
				activity.bottomDesBlankRightTxt.setVisibility(View.VISIBLE);
			}
		});
		activity.bottomDesAutoTxt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				try {
					Logger.trace(TAG, "底部目站点查询：" + activity.bottomDesAutoTxt.getText().toString());
					// Follows the same pattern as the single-station box, but a picked destination
					// only triggers the subclass's searchPassDesLine. Nothing is saved to history,
					// and exceptions are logged.
					if (bottomDesStationInputAdapter != null) {
						BusStation station = bottomDesStationInputAdapter.getStation(position);
						bottomDesStation = station;
						if (bottomDesStation != null && !StringUtil.isEmpty(bottomDesStation.getName())) {
							searchPassDesLine(bottomDesStation.getName());
							activity.hideSoftInputFromWindow(activity.bottomDesAutoTxt);
						}
					}
				} catch (Exception e) {
					Logger.info(TAG, "", e);
				}
			}
		});
	}

	/**
	 * 启动定位
	 */
	public void location() {
		// Maps the current tab to a location request type and a dialog choice. Nearby and station
		// tabs locate without a dialog, and the other tabs show one. An unknown searchType keeps
		// locType REQ_CODE_NEARBY but shows the dialog, and the request is always forced.
		boolean showDialog = false;
		int locType = REQ_CODE_NEARBY;
		switch (activity.searchType) {
		case REQ_CODE_NEARBY:
			showDialog = false;
			locType = REQ_CODE_NEARBY;
			break;
		case REQ_CODE_OFTEN:
			showDialog = true;
			locType = REQ_CODE_OFTEN;
			break;
		case REQ_CODE_HOT:
			showDialog = true;
			locType = REQ_CODE_HOT;
			break;
		case REQ_CODE_LINE:
			showDialog = true;
			locType = REQ_CODE_LINE;
			break;
		case REQ_CODE_STATION:
			showDialog = false;
			locType = REQ_CODE_STATION;
			break;
		default:
			showDialog = true;
			break;
		}

		location(locType, showDialog, true);
	}

	/**
	 * 进行定位
	 */
	protected void location(int locType, boolean showDialog, boolean isForce) {
		// Without a network the location service is skipped. locationCallBack gets
		// RESULT_NETWORK_ERROR synchronously, without the toast or hint handling done in the
		// callback below.
		if (!NetworkUtil.isNetworkAvailable(activity)) {
			locationCallBack(locType, LocationHelp.RESULT_NETWORK_ERROR);
			return;
		}
		// The cache window depends on whether the user is recorded as on a bus; see
		// getLocationCacheTime.
		int cacheSecond = getLocationCacheTime();
		LocationHelp locationHelp = getLocationHelp();
		locationHelp.location(ActionType.ROUTE_SET, locType, cacheSecond, showDialog, getString(R.color.true_0275), isForce, new ResultCallback<Object>() {
			@Override
			public void onResult(int reqCode, int resultCode, Object data) {
				Logger.info(TAG, "定位返回：reqCode:" + reqCode + ", resultCode:" + resultCode);
				// City errors, failures, network errors and cancels are handled here and never
				// reach locationCallBack. On the nearby tab, city and network errors show no-data
				// hint 5 and a failed location shows hint 1.
				if (resultCode == LocationHelp.RESULT_CITYERROR) {
					showTopToast(getString(R.color.show_top_toast_01de));
					stopLoading(null);
					if (activity.searchType == REQ_CODE_NEARBY) {
						activity.showHideNotDataHint(5, true);
					}
				} else if (resultCode == LocationHelp.RESULT_FAIL) {
					showTopToast(getString(R.color.show_top_toast_0196));
					if (activity.searchType == REQ_CODE_NEARBY) {
						activity.showHideNotDataHint(1, true);
					}
					stopLoading(null);
				} else if (resultCode == LocationHelp.RESULT_NETWORK_ERROR) {
					stopLoading(null);
					if (activity.searchType == REQ_CODE_NEARBY) {
						activity.showHideNotDataHint(5, true);
					}
				} else if (resultCode == LocationHelp.RESULT_CANCEL) {
					stopLoading(null);
				} else {
					// Pull-to-refresh is ended only for the nearby and hot tabs before the result
					// is handed on.
					if (activity.searchType == REQ_CODE_NEARBY || activity.searchType == REQ_CODE_HOT) {
						mListView.stopRefresh();
					}
					//保存日志
					saveOperateHis_LocBack();
					// Passes on the reqCode reported by LocationHelp, not the local locType.
					locationCallBack(reqCode, resultCode);
				}
			}
		});
		Logger.info(TAG, "开始定位：" + locType + "  " + showDialog + "  " + isForce);
	}

	/**
	 * 定位返回
	 */
	abstract protected void locationCallBack(int reqCode, int resultCode);

	/**
	 * 加载下一页
	 */
	public void onLoadMore(int reqCode) {
		// Stale requests from another tab are ignored. Otherwise the refresh animation stops and
		// the next batch comes from allRouteList.
		if (!isCurrSearchType(reqCode)) {
			return;
		}
		mListView.stopRefresh();
		//加载下一批数据
		showMoreRouteList(reqCode);
	}

	/**
	 * 检索周边站点
	 */
	public abstract void searchByNearby();
	
	/**
	 * 周边站点检索成功
	 */
	abstract protected void searchNearbyRouteBack(List<RouteDetail> routeList);

	/**
	 * 单站点检索线路返回
	 */
	abstract protected void searchRouteBySingleStationNameBack(List<RouteDetail> routeList);
	
	/**
	 * 经过目的地检索线路
	 */
	public abstract void searchPassDesLine(String stationName);
	
	/**
	 * 搜索底部未终目的地
	 */
	public abstract void bottomDesSearchBtnOnClick();

	/**
	 * 线路检索
	 */
	public void searchLineByRoute(RouteDetail currRouteDetail) {
		// A null route only ends the refresh animation and leaves the current list in place.
		if (currRouteDetail == null) {
			mListView.stopRefresh();
			return;
		}

		failLineName = "";
		// clearListView drops the adapter, so showMoreRouteList later sees 0 loaded rows and takes
		// the first-page path. This works only while the line tab is current; otherwise
		// clearListView, setAllRouteList and onLoadMore all return early.
		clearListView(REQ_CODE_LINE);
		currRouteDetail.setCityCode(cityCode);
		currRouteDetail.setTrafficWay(trafficWay);
		currRouteDetail.setSearchType(REQ_CODE_LINE);
		// Marks the route as a no-transfer query made from the line tab.
		currRouteDetail.setTransferFlag(TransferCount.NONSTOP.getValue());
		failLineName = currRouteDetail.getName();

		// The single route goes through the normal paging path with distance 0 and no statistics,
		// so refreshListView builds a fresh adapter for it.
		List<RouteDetail> routeList = new ArrayList<RouteDetail>();
		routeList.add(currRouteDetail);
		// 设置查询数据
		setAllRouteList(REQ_CODE_LINE, routeList, 0, false);
		onLoadMore(REQ_CODE_LINE);
	}

	/**
	 * 周边站点点击回调
	 */
	public abstract void stationTagOnClick(BaseStation tagStation);
	
	/**
	* 单站点查询
	*/
	public abstract void searchSingleStation(String txt);
	
	/**
	* 单站点查询单击回调
	*/
	public abstract void singleStationSearchBtnOnClick();

	/**
	 * 设置全部线路列表
	 * 
	 * @param reqCode
	 * @param routeList
	 * @param val 距离
	 * @param existStatInfo 是否存在统计信息
	 */
	public void setAllRouteList(int reqCode, List<RouteDetail> routeList, double val, boolean existStatInfo) {
		// Stores the complete result set for paging; rows reach the list only through
		// showMoreRouteList. First, a route matching the user's saved boarding record is moved to
		// the front of the list.
		if (!isCurrSearchType(reqCode)) {
			return;
		}

		// The routeList passed in is reordered in place, so the caller's list changes too.
		UserUpDownVO saveBusUpdownVO = LineSearchHisStore.getSavedUserUpdown(baseApplication);
		if (saveBusUpdownVO != null && !ListUtil.isEmpty(routeList)) {
			// rindex stays -1 when nothing matches. A match at index 0 is already first, hence the
			// > 0 test below.
			int rindex = -1;
			int inx = 0;
			int travelWay = saveBusUpdownVO.getTravelWay();
			Long routeCode = saveBusUpdownVO.getRouteCode();
			int goBackType = saveBusUpdownVO.getGoBackType();
			for (RouteDetail routeDetail : routeList) {
				// A route matches only when traffic way, route code and go/back direction all
				// equal the saved record. routeCode.equals needs the saved record to carry a
				// non-null route code.
				if (routeDetail.getTrafficWay() == travelWay
					&& routeCode.equals(routeDetail.getCode())
					&& goBackType == routeDetail.getGoBackType()) {
					rindex = inx;
					break;
				}
				inx++;
			}
			if (rindex > 0) {
				RouteDetail routeDetail = routeList.get(rindex);
				// Example: a match at rindex 3 in [A,B,C,D,E]. add(0, D) gives [D,A,B,C,D,E], the
				// old D has shifted to index 4, and remove(rindex + 1) leaves [D,A,B,C,E].
				routeList.add(0, routeDetail);
				routeList.remove(rindex + 1);
			}
		}

		// The existing list object is cleared and reused while it exists; clearListView is what
		// sets it to null.
		if (allRouteList == null) {
			allRouteList = new ArrayList<RouteDetail>();
		} else {
			allRouteList.clear();
		}
		if (!ListUtil.isEmpty(routeList)) {
			allRouteList.addAll(routeList);

			//显示实时公交排序引导页
			activity.showGuideHintLayout(UiEvent.BUS_LIST_RTBUS_ORDER);
			//显示使用下拉刷新引导页
			if (allRouteList.size() > 1 && activity.isBoomSerch) {
				activity.showGuideHintLayout(UiEvent.BUS_LIST_DOWN_REFRE);
				activity.isBoomSerch = false;
			}
			// A non-empty result shows the "more" footer; an empty one blanks it.
			mListView.setFooterText("查看更多");
		} else {
			mListView.setFooterText("");
		}
		// Kept for showMoreRouteList. The distance goes to the first-page refresh, and the flag
		// picks the _All variants.
		this.distanceVal = val;
		this.existStatInfo = existStatInfo;
	}

	/**
	 * Distance handed to refreshListView or refreshListView_All for the first page. clearListView
	 * resets it to 0.
	 */
	private double distanceVal;
	
	/**
	 * When true, showMoreRouteList uses refreshListView_All and add2ListViewLast_ALL instead of
	 * the plain variants.
	 */
	private boolean existStatInfo;

	/**
	 * 显示更多线路列表
	 */
	private void showMoreRouteList(int reqCode) {
		// Copies the next window of allRouteList into the list. The start index is the adapter's
		// current row count, so rows added to the adapter by other means shift the paging offset.
		if (!isCurrSearchType(reqCode)) {
			return;
		}

		List<RouteDetail> tempRouteList = null;
		if (!ListUtil.isEmpty(allRouteList)) {
			int startPos = getLoadedRouteSize();
			// The total count is shown only when the first page is loaded.
			if (startPos == 0) {
				int size = allRouteList.size();
				activity.showDataSizeInfo(size);
			}
			// Example: with 25 routes, 10 loaded and a load size of 10, rows 10 to 19 are copied.
			// On the next call endPos would be 30 and is clamped to 25.
			int endPos = startPos + ConfigCons.ROUTESET_ROUTE_LOAD_SIZE;
			if (endPos > allRouteList.size()) {
				endPos = allRouteList.size();
			}
			tempRouteList = new ArrayList<RouteDetail>();
			for (int i = startPos; i < endPos; i++) {
				tempRouteList.add(allRouteList.get(i));
			}

			// The first page replaces the adapter; later pages append to the existing one.
			if (existStatInfo) {
				if (startPos == 0) {
					refreshListView_All(reqCode, tempRouteList, distanceVal);
				} else {
					add2ListViewLast_ALL(reqCode, tempRouteList);
				}
			} else {
				if (startPos == 0) {
					refreshListView(reqCode, tempRouteList, distanceVal);
				} else {
					add2ListViewLast(reqCode, tempRouteList);
				}
			}
			// stopLoading passes this page and the load size on to the activity.
			mListView.setLoadMoreEnabled(true);
			stopLoading(tempRouteList);
		} else {
			// An empty full list still goes through refreshListView, so the current tab's
			// empty-result toast and hints appear.
			activity.showDataSizeInfo(0);
			stopLoading(null);
			refreshListView(reqCode, null, distanceVal);
		}
	}

	/**
	 * 搜索线路无数据提示
	 */
	private void searchNullDataToast() {
		// Chooses empty-result feedback by tab, and the often tab shows nothing. The nearby tab
		// and value 7, which SearchRouteBySingleStationNameTask stamps on its routes, depend on
		// the bottom destination box: with no text they show a toast plus hint 7, otherwise only
		// hint 3 or 4.
		int reqCode = activity.searchType;
		if (reqCode == REQ_CODE_LINE) {
			showTopToast(getString(R.color.show_top_toast_018c));
		} else if (reqCode == REQ_CODE_STATION) {
			showTopToast(getString(R.color.show_top_toast_018d));
		} else if (reqCode == REQ_CODE_HOT) {
			showTopToast(getString(R.color.show_top_toast_0192));
		} else if (reqCode == REQ_CODE_OFTEN) {
			
		} else if (reqCode == REQ_CODE_NEARBY) {
			String str = activity.bottomDesAutoTxt.getText().toString();
			if (StringUtil.isEmpty(str)) {
				showTopToast(getString(R.color.show_top_toast_018f));
				activity.showHideNotDataHint(7, true);
			} else {
				activity.showHideNotDataHint(3, true);
			}
		} else if (reqCode == 7) {
			String str = activity.bottomDesAutoTxt.getText().toString();
			// For type 7 nothing is shown while the single-station box is empty.
			if (StringUtil.isEmpty(activity.singleStationAutoTxt.getText().toString())) {
				return;
			}
			if (StringUtil.isEmpty(str)) {
				showTopToast(getString(R.color.show_top_toast_018e));
				activity.showHideNotDataHint(7, true);
			} else {
				activity.showHideNotDataHint(4, true);
			}
		}
	}

	/**
	 * 刷新列表数据
	 */
	public void refreshData() {
		// Rebuilds the list from rows already in the adapter with distance 0. The new adapter
		// holds the same rows, so the paging offset stays the same.
		if (routeSetAdapter != null) {
			refreshListView(activity.searchType, routeSetAdapter.getRouteList(), 0);
		}
	}

	/**
	 * 打开路线站点列表页面
	 * 
	 * @param routeDetail
	 */
	public void openStationListPage(RouteDetail routeDetail, int searchType) {
		// Sends the tapped route plus every route in allRouteList with the same code but a
		// different go/back type to the activity. If allRouteList is null, the exception is logged
		// and nothing opens.
		try {
			List<RouteDetail> routeList = new ArrayList<RouteDetail>();
			routeList.add(routeDetail);
			for (RouteDetail routeDetail1 : allRouteList) {
				if (routeDetail1.getCode().equals(routeDetail.getCode()) //线路编号一致
					&& routeDetail1.getGoBackType() != routeDetail.getGoBackType()) {
					routeList.add(routeDetail1);
				}
			}
			
			activity.chooseRouteOnClick1(routeList);
		} catch (Exception e) {
			Logger.info(TAG, "", e);
		}
	}

	/**
	 * 保存线路站点搜索历史
	 * 
	 * @param lineName
	 */
	protected void saveOperateHis_SingleStationSearch(String lineName) {
		// Records the single-station search text in the operate log.
		getOperateLogHelp().logStartStation(lineName);
	}

	/**
	 * 保存定位更新日志
	 */
	protected void saveOperateHis_LocBack() {
		getOperateLogHelp();
	}

	/**
	 * 获取locationHelp
	 */
	private LocationHelp getLocationHelp() {
		// Helpers like this one are created lazily on first use and kept for the life of this
		// object.
		if (locationHelp == null) {
			locationHelp = new LocationHelp(activity, baseApplication);
		}
		return locationHelp;
	}

	/**
	 * 验证周边站点缓存（内存中）是否可用
	 */
	public boolean validateNearcyStationCacheIsValid() {
		// The cache counts as valid only when the last location is still inside the cache window,
		// the nearby-station cache came from that same location (equal loc time) and its map is
		// non-empty. baseApplication.userLocation and nearbyStationCache are dereferenced without
		// null checks.
		boolean isValid = false;

		int cacheSecond = getLocationCacheTime();
		boolean isBetween = getLocationHelp().checkBfLocationValid(cacheSecond);
		// 在缓存时间范围内
		if (isBetween) {
			UserLocation userLocation = baseApplication.userLocation;
			
			NearbyStationCache nearbyStationCache = baseApplication.nearbyStationCache;
			// 周边站点时间等于定位时间
			if (userLocation.getCurrLocTime() == nearbyStationCache.locTime) {
				Map<String, List<BaseStation>> nearbyStationMap = nearbyStationCache.stationMap;
				if (!ListUtil.isEmpty(nearbyStationMap)) {
					isValid = true;
				}
			}
		}

		return isValid;
	}

	/**
	 * 获取周边站点缓存Key
	 */
	public String getNearbyStationCacheKey() {
		// Key for this city and traffic way in nearbyStationCache.stationMap.
		return NearbyStationCache.getNearbyStationCacheKey(cityCode, trafficWay);
	}

	/**
	 * 获取从新访问定位间隔时间
	 */
	public int getLocationCacheTime() {
		// A non-null boarding record means the user is on a bus and gets
		// SEARCH_LOC_CACHE_TIME_USER_IN; otherwise the _OUT window applies.
		UserUpDownVO userUpdownVO = getUserUpDownHelp().getUserUpInfo();
		// 定位缓存有效时间
		int cacheSecond = ConfigCons.SEARCH_LOC_CACHE_TIME_USER_IN; // 已上车
		if (userUpdownVO == null) {
			cacheSecond = ConfigCons.SEARCH_LOC_CACHE_TIME_USER_OUT; // 未上车
		}
		return cacheSecond;
	}

	/**
	 * 获取周边站点获取周边线路缓存Key
	 * 
	 * @param nBusStation
	 */
	public String getNearbyRouteCacheKey(BaseStation nBusStation) {
		// Key into baseApplication.routeDetailsByCity, which SearchNearbyRouteTask fills.
		return getNearbyStationFromatStr(nBusStation);
	}

	/**
	 * 生成周边站点格式化字符串
	 * 
	 * @param nBusStation
	 */
	private String getNearbyStationFromatStr(BaseStation nBusStation) {
		// Example: city 1001, traffic way 1 and station name Park give "1001_1_Park". A station
		// that ListUtil.isEmpty treats as empty yields an empty string.
		if (!ListUtil.isEmpty(nBusStation)) {
			// 城市编码_交通方式_当前站点名称
			String nCode = cityCode + "_" + trafficWay + "_"
					+ nBusStation.getName();
			return nCode;
		}
		return "";
	}

	/**
	 * 用实时公交统计信息刷新线路列表
	 * 
	 * @param reqCode
	 */
	final void refreshListView_rtbusStat(int reqCode, List<RTBusBaseInfo> rtBusBaseList) {
		// Applies real-time statistics to rows already in the adapter and switches it to show mode
		// 1. A null result only redraws, and an empty result clears each row's stat info.
		// Otherwise the returned list from RTBusHelp.setAOrderRouteRTBusStat replaces the
		// adapter's rows.
		if (!isCurrSearchType(reqCode)) {
			return;
		}

		if (routeSetAdapter != null) {
			List<RouteDetail> tdList = routeSetAdapter.getRouteList();
			if (!ListUtil.isEmpty(tdList)) {
				routeSetAdapter.setShowMode(1);

				if (rtBusBaseList == null) {
					routeSetAdapter.notifyDataSetInvalidated();
				} else if (rtBusBaseList.size() == 0) {
					for (Iterator<RouteDetail> it = tdList.iterator(); it.hasNext();) {
						 RouteDetail routeDetail = it.next();
						 routeDetail.setRtbusStatInfo(null);
					}
					routeSetAdapter.notifyDataSetInvalidated();
					return;
				} else {
					// The helper receives a copy, so the adapter's own list object is not handed
					// to it.
					List<RouteDetail> tempList = new ArrayList<RouteDetail>();
					tempList.addAll(tdList);
					
					tempList = getRTBusHelp().setAOrderRouteRTBusStat(tempList, rtBusBaseList);
					
					routeSetAdapter.setRouteList(tempList);
					routeSetAdapter.notifyDataSetInvalidated();
				} 
			}
		}
	}

	/**
	 * 得到实时公交
	 */
	private RTBusHelp getRTBusHelp() {
		if (rtBusHelp == null) {
			rtBusHelp = new RTBusHelp(activity, baseApplication);
		}
		return rtBusHelp;
	}

	/**
	 * 异步搜索周边站点
	 */
	public void searchNearbyStation(int reqCode, int lastLocateType) {
		// lastLocateType 0 always searches afresh. Type 2 reuses cached stations for this city and
		// traffic way when they exist and validateNearcyStationCacheIsValid agrees, and searches
		// again otherwise. Any other value only stops load-more.
		NearbyStationCache nearbyStationCache = baseApplication.nearbyStationCache;
		UserLocation userLocation = baseApplication.userLocation;
		if (lastLocateType == 0) {
			// The cache is stamped with the current location before the task runs, so a later
			// validity check can compare locTime with userLocation.
			nearbyStationCache.lat = userLocation.getCurrLat();
			nearbyStationCache.lng = userLocation.getCurrLng();
			nearbyStationCache.locTime = userLocation.getCurrLocTime();

			showLoadDialog(activity.getString(R.color.show_025a));
			
			SearchNearbyStationTask searchNearbyStationTask = new SearchNearbyStationTask(reqCode, userLocation);
			searchNearbyStationTask.executeOnExecutor(TaskExecutors.EXECUTOR);
		} else if (lastLocateType == 2) {
			Map<String, List<BaseStation>> stationMap = nearbyStationCache.stationMap;
			
			List<BaseStation> stationList = null;
			if (stationMap != null) {
				String key = getNearbyStationCacheKey();
				stationList = stationMap.get(key);
			}
			
			if (ListUtil.isEmpty(stationList)) {
				nearbyStationCache.lat = userLocation.getCurrLat();
				nearbyStationCache.lng = userLocation.getCurrLng();
				nearbyStationCache.locTime = userLocation.getCurrLocTime();
				
				// When no stations are cached under this key, cached nearby routes are dropped as
				// well before searching.
				baseApplication.routeDetailsByCity.clear();
				showLoadDialog(activity.getString(R.color.show_025a));
				SearchNearbyStationTask searchNearbyStationTask = new SearchNearbyStationTask(reqCode, userLocation);
				searchNearbyStationTask.executeOnExecutor(TaskExecutors.EXECUTOR);
			} else {
				boolean isValid = validateNearcyStationCacheIsValid();
				if (isValid) {
					// Cached stations are delivered synchronously, without a progress dialog.
					searchNearbyStationBack(reqCode, stationList);
				} else {
					nearbyStationCache.lat = userLocation.getCurrLat();
					nearbyStationCache.lng = userLocation.getCurrLng();
					nearbyStationCache.locTime = userLocation.getCurrLocTime();
					
					showLoadDialog(activity.getString(R.color.show_025a));
					SearchNearbyStationTask searchNearbyStationTask = new SearchNearbyStationTask(reqCode, userLocation);
					searchNearbyStationTask.executeOnExecutor(TaskExecutors.EXECUTOR);
				}
			}
		} else {
			mListView.stopLoadMore();
		}
	}
	
	/**
	 * 周边公交站点返回
	 * @param reqCode
	 * @param stationList
	 */
	public abstract void searchNearbyStationBack(int reqCode, List<BaseStation> stationList);

	/**
	 * 异步检索周边站点
	 */
	class SearchNearbyStationTask extends AsyncTask<Void, Integer, List<BaseStation>> {
		/**
		 * Coordinates are copied at construction, so the background query uses the location that
		 * started it even if userLocation changes meanwhile.
		 */
		private double lng;
		private double lat;
		private int reqCode;

		public SearchNearbyStationTask(int reqCode, UserLocation userLocation) {
			super();

			lng = userLocation.getCurrLng();
			lat = userLocation.getCurrLat();
			this.reqCode = reqCode;
		}

		@Override
		protected List<BaseStation> doInBackground(Void... params) {
			List<BaseStation> list = null;
			try {
				// Runs off the UI thread. Any exception is logged and becomes a null list, which
				// searchNearbyStationBack must accept.
				list = routeBusService.getStationsNear(lng, lat);
				if (!ListUtil.isEmpty(list)) {
					// Distances from the location are filled into the stations only for a
					// non-empty result.
					AddressUtil.calcDistance(lng, lat, list);
				}
			} catch (Exception e) {
				list = null;
				Logger.info(TAG, "", e);
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<BaseStation> stationList) {
			super.onPostExecute(stationList);

			// The dialog closes before the callback runs, so the callback can open a new one.
			closeLoadDialog("");

			searchNearbyStationBack(reqCode, stationList);
		}
	}

	/**
	 * 显示加载数据进度框
	 */
	protected void showLoadDialog(String msg) {
		
		// In silent search mode for this city and traffic way no dialog appears. closeLoadDialog
		// still works, because it only acts on an existing dialog.
		if (LineSearchHisStore.getSearchMode(baseApplication, cityCode, trafficWay) == CommonConstants.SEARCH_MODE_SILENT) {
			return;
		}
		
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(activity, true);
		}
		loadingDialog.show(msg);
	}

	/**
	 * 关闭进度框
	 */
	protected void closeLoadDialog(String msg) {
		if (loadingDialog != null) {
			loadingDialog.close(msg);
		}
	}
	
	/**
	 * 重新设置常用路线ID
	 */
	private void setOftenRouteFlag(List<RouteDetail> routeDetailList, int reqCode) {
		// Applies only on the often tab. Each row gets the oftenRouteId of the cached often route
		// with the same code and go/back type, or an empty id when there is no match or no cache;
		// rows on other tabs keep their ids.
		if (reqCode == REQ_CODE_OFTEN) {
			if (!ListUtil.isEmpty(routeDetailList)) {
				if (ListUtil.isEmpty(oftenRouteDetailCacheList)) {
					Logger.info(TAG, "重新设置常用路线ID  无常路线");
					for (RouteDetail rd : routeDetailList) {
						 rd.setOftenRouteId("");
					}
				} else {
					Logger.info(TAG, "重新设置常用路线ID");
					for (RouteDetail rd : routeDetailList) {
						boolean has = false;
						for (RouteDetail rd1 : oftenRouteDetailCacheList) {
							// The first cached route matching on code and direction wins.
							if (rd.getCode().equals(rd1.getCode())
								&& rd.getGoBackType() == rd1.getGoBackType()) {
								has = true;
								rd.setOftenRouteId(rd1.getOftenRouteId());
								Logger.info(TAG, "重新设置常用路线ID  存在：" + rd.getName());
								break;
							}
						}
						if (!has) {
							Logger.info(TAG, "重新设置常用路线ID  不存在：" + rd.getName());
							rd.setOftenRouteId("");
						}
					}
				}
			}
		}
	}

	/**
	 * 清空listview数据
	 */
	public void clearListView(int reqCode) {
		// Resets paging state along with the view. With allRouteList null and no adapter, the next
		// showMoreRouteList starts at row 0 and getRouteCount reports 0.
		if (!isCurrSearchType(reqCode)) {
			return;
		}

		mListView.clearItems();
		mListView.setFooterText("");

		allRouteList = null;
		distanceVal = 0;
		existStatInfo = false;
		
		routeSetAdapter = null;
		// Binding null stops the list view from showing the old adapter's rows.
		mListView.bindAdapter(routeSetAdapter);
	}

	/**
	 * 追加线路到列表末尾
	 */
	protected void add2ListViewLast(int reqCode, List<RouteDetail> routeDetailList) {
		// Appends a page to the existing adapter, so routeSetAdapter must be non-null. That holds
		// when showMoreRouteList calls this, because a start index above 0 means an adapter
		// exists.
		if (!isCurrSearchType(reqCode)) {
			return;
		}

		if (routeDetailList == null) {
			routeDetailList = new ArrayList<RouteDetail>();
		}
		mListView.stopLoadMore();

		// Vehicle dynamics are cleared on each appended route before it is shown; the _ALL variant
		// leaves them alone.
		for (Iterator<RouteDetail> it = routeDetailList.iterator(); it.hasNext();) {
			RouteDetail _routeDetail = it.next();
			if (!ListUtil.isEmpty(_routeDetail.getVehicleDynamics())) {
				_routeDetail.getVehicleDynamics().clear();
			}
		}
		setOftenRouteFlag(routeDetailList, reqCode);

		// Appending sets show mode 0, replacing mode 1 set by refreshListView_rtbusStat.
		routeSetAdapter.setShowMode(0);
		routeSetAdapter.addRouteList(routeDetailList);
		routeSetAdapter.notifyDataSetChanged();

		// 查询线路状态并刷新
		loadRouteStat(reqCode, routeDetailList);

		// 查询载客状态
		loadVehicleDyna(reqCode, routeDetailList);
	}
	
	/**
	 * 追加线路到列表末尾（含统计信息）
	 */
	protected void add2ListViewLast_ALL(int reqCode, List<RouteDetail> routeDetailList) {
		// Same as add2ListViewLast, except vehicle dynamics are kept and often-route ids are set
		// before load-more stops.
		if (!isCurrSearchType(reqCode)) {
			return;
		}

		if (routeDetailList == null) {
			routeDetailList = new ArrayList<RouteDetail>();
		}

		setOftenRouteFlag(routeDetailList, reqCode);
		
		mListView.stopLoadMore();

		routeSetAdapter.setShowMode(0);
		routeSetAdapter.addRouteList(routeDetailList);
		routeSetAdapter.notifyDataSetChanged();

		// 查询线路状态并刷新
		loadRouteStat(reqCode, routeDetailList);

		// 查询载客状态
		loadVehicleDyna(reqCode, routeDetailList);
	}
	
	/**
	 * Replaces the list with a new adapter for this page. An empty page keeps the old adapter and
	 * shows the tab's empty-result feedback instead. A non-empty page first records the refresh
	 * time under a fixed preference key.
	 */
	protected void refreshListView(int reqCode, List<RouteDetail> routeDetailList, double minDistance) {
		if (!isCurrSearchType(reqCode)) {
			return;
		}
		
		if (routeDetailList == null) {
			routeDetailList = new ArrayList<RouteDetail>();
		}
		
		mListView.stopLoadMore();
		if (ListUtil.isEmpty(routeDetailList)) {
			searchNullDataToast();
		} else {
			PrefUtil.put("_route_set_data_refresh_time", DateUtil.getNowTimeText());

			setOftenRouteFlag(routeDetailList, reqCode);
			
			routeSetAdapter = null;
			
			// Because each first page gets a new adapter, getLoadedRouteSize starts again at this
			// page's size.
			routeSetAdapter = new RouteSetBusAdapter(activity, reqCode, routeDetailList);
			routeSetAdapter.setShowMode(0);
			mListView.bindAdapter(routeSetAdapter);
			
			loadRouteStat(reqCode, routeDetailList);
			loadVehicleDyna(reqCode, routeDetailList);
		}
	}
	
	/**
	 * Same steps as refreshListView; showMoreRouteList picks this one when existStatInfo is set.
	 */
	protected void refreshListView_All(int reqCode, List<RouteDetail> routeDetailList, double minDistance) {
		if (!isCurrSearchType(reqCode)) {
			return;
		}
		
		if (routeDetailList == null) {
			routeDetailList = new ArrayList<RouteDetail>();
		}
		
		mListView.stopLoadMore();
		if (ListUtil.isEmpty(routeDetailList)) {
			searchNullDataToast();
		} else {
			PrefUtil.put("_route_set_data_refresh_time", DateUtil.getNowTimeText());

			setOftenRouteFlag(routeDetailList, reqCode);
			
			routeSetAdapter = null;
			
			routeSetAdapter = new RouteSetBusAdapter(activity, reqCode, routeDetailList);
			routeSetAdapter.setShowMode(0);
			mListView.bindAdapter(routeSetAdapter);
			
			loadRouteStat(reqCode, routeDetailList);
			loadVehicleDyna(reqCode, routeDetailList);
		}
	}

	/**
	 * 查询公交线路状态
	 */
	private void loadRouteStat(int reqCode, final List<RouteDetail> routeDetailList) {
	}

	/**
	 * 查询公交线未位置
	 */
	private void loadVehicleDyna(int reqCode, List<RouteDetail> routeDetailList) {
	}
	
	/**
	 * 关闭进度框
	 */
	public void stopLoading(List<?> list) {
		// Ends loading in the OLD direction, handing the page (or null) and the page size to the
		// activity.
		activity.stopLoading(LoadDirection.OLD, false, list, ConfigCons.ROUTESET_ROUTE_LOAD_SIZE);
	}
	
	/**
	 * 停止地址检索刷新动画
	 */
	protected void stopSearchBottomDesStation() {
		// Stops the destination search animation and replaces the loading layout with the search
		// button, which is visible only when the trimmed text is non-empty.
		if (activity.bottomDesNameframeAnimation != null
				&& activity.bottomDesNameframeAnimation.isRunning()) {
			activity.bottomDesNameframeAnimation.stop();
		}
		if (StringUtil.isEmpty(activity.bottomDesAutoTxt.getText().toString().trim())) {
			activity.bottomDesNameSearchBtnLayout.setVisibility(View.GONE);
		} else {
			activity.bottomDesNameSearchBtnLayout.setVisibility(View.VISIBLE);
		}
		activity.bottomDesNameLoadingRefreshLayout.setVisibility(View.GONE);
	}
	
	/**
	 * 停止地址检索刷新动画
	 */
	protected void stopSearchSingleStation() {
		// Does the same for the single-station box: the button is visible only when the box holds
		// non-blank text.
		if (activity.frameAnimation != null
			&& activity.frameAnimation.isRunning()) {
			activity.frameAnimation.stop();
		}
		if (StringUtil.isEmpty(activity.singleStationAutoTxt.getText().toString().trim())) {
			activity.singleStationSearchBtnLayout.setVisibility(View.GONE);
		} else {
			activity.singleStationSearchBtnLayout.setVisibility(View.VISIBLE);
		}
		activity.mLoadingRefreshLayout.setVisibility(View.GONE);
	}

	/**
	 * 获取当前已加载线路条数
	 */
	public int getLoadedRouteSize() {
		// Returns 0 when there is no adapter. showMoreRouteList uses this count as the start index
		// of the next page.
		int len = 0;
		if (routeSetAdapter != null) {
			len = routeSetAdapter.getCount();
		}
		return len;
	}
	
	/**
	 * 获取公交列表条数
	 */
	public int getDataListSize(){
		// Returns the same value as getLoadedRouteSize.
		int size = 0;
		if(routeSetAdapter == null){
			size = 0;
		}else{
			size = routeSetAdapter.getCount();
		}
		return size;
	}
	
	/**
	 * 周边站点标签数
	 */
	public int getNearbyStationCount(){
		// Stays 0 until setStationTagList binds a tag adapter.
		int size = 0;
		if(stationTagAdapter == null){
			size = 0;
		}else{
			size = stationTagAdapter.getCount();
		}
		return size;
	}
	
	/**
	 * 获取公交线路数据总数
	 */
	public int getRouteCount() {
		// Counts all results held for paging, unlike getDataListSize, which counts only loaded
		// rows.
		int size = 0;
		if(allRouteList == null) {
			size = 0;
		} else {
			size = allRouteList.size();
		}
		return size;
	}

	/**
	 * 保存搜索的站点
	 * @param bottomDesStation
	 */
	public void saveBusStation2DB(BaseApplication baseApplication, BusStation bottomDesStation) {
		// Saves through the DAO of whichever bsHelp is current at call time.
		Logger.debug(TAG, "#### 保存数据到DB .... ");
		System.out.println("保存数据 ..... ");
		bsHelp.getBusDao().save(baseApplication, bottomDesStation);
	}

	/**
	 * 获取用户上下车帮助类
	 */
	protected UserUpDownHelp getUserUpDownHelp() {
		// Created lazily, like the other helpers.
		if (userUpDownHelp == null) {
			userUpDownHelp = new UserUpDownHelp(activity, baseApplication);
		}
		return userUpDownHelp;
	}

	/**
	 * 获取当前线路的用户上车信息（已上车时）
	 */
	protected UserUpDownVO getCurrRouteUserUpInfo(RouteDetail routeDetail) {
		// Returns the boarding record only when UserUpDownHelp reports UP_STATUS_IN_CURR for this
		// route; otherwise returns null.
		return getUserUpDownHelp().checkUpStatus(routeDetail) == UserUpDownHelp.UP_STATUS_IN_CURR ? getUserUpDownHelp().getUserUpInfo() : null;
	}

	/**
	 * 获取页面操作日志帮助类
	 */
	public OperateLogHelper getOperateLogHelp() {
		if (operateLogHelp == null) {
			operateLogHelp = new OperateLogHelper(activity, baseApplication);
		}
		return operateLogHelp;
	}
	
	/**
	 * 获取常用路线列表缓存数据
	 */
	public List<RouteDetail> getOftenRouteDetailList() {
		// Returns the shared cache list itself, so changes by callers alter what setOftenRouteFlag
		// matches against.
		return oftenRouteDetailCacheList;
	}

	/**
	 * 生成常用路线规划
	 */
	protected OftenRoutePlan getOftenRouteDetailVO(boolean isDefault, String userId, Long cityCode, int travelWay,
			TrafficTypeItem trafficTypeItem, List<RouteDetail> routeList, Long depCityCode, Long desCityCode,
			String depCityName, String desCityName, Long lineCode, String lineName, String depStationName,
			String desStationName) {
		// Builds a new often-route plan from an ordered route list: departure comes from the first
		// route and destination from the last. routeList must be non-empty, and trafficTypeItem
		// must be non-null when isDefault is true.
		OftenRoutePlan plan = new OftenRoutePlan();
		plan.setId(IdUtil.newPlanId());
		plan.setUserId(userId);
		plan.setCityCode(cityCode);
		plan.setTravelWay(travelWay);
		plan.setDepCityCode(depCityCode);
		plan.setDesCityCode(desCityCode);
		plan.setLineCode(lineCode);
		plan.setDeparture(routeList.get(0).getDeparture());
		plan.setDestination(routeList.get(routeList.size() - 1).getDestination());
		if (isDefault) {
			plan.setDefaultFlag(BoolFlag.YES.getValue());
			plan.setTrafficType(trafficTypeItem.getId());
			plan.setTrafficTypeName(trafficTypeItem.getName());
		} else {
			plan.setDefaultFlag(BoolFlag.NO.getValue());
		}
		// Every route is stamped with a new detail id, the plan id and its current departure and
		// destination as source values. The plan and all routes share one timestamp, so their
		// create and update times are equal.
		long time = DateUtil.getNowDate().getTime();
		for (RouteDetail routeDetail : routeList) {
			routeDetail.setOftenDetailId(IdUtil.newDetailId());
			routeDetail.setOftenRouteId(plan.getId());
			routeDetail.setCreateTime(time);
			routeDetail.setUpdateTime(time);
			routeDetail.setSourceDeparture(routeDetail.getDeparture());
			routeDetail.setSourceDestination(routeDetail.getDestination());
		}
		plan.setStatus(1);
		plan.setCreateTime(time);
		plan.setUpdateTime(time);
		plan.setRouteList(routeList);
		// The plan code is built last, after every field including the route list is set.
		plan.setCode(IdUtil.buildPlanCode(plan));
		return plan;
	}

	protected String getString(int resId) {
		return activity.getString(resId);
	}

	/**
	 * 接口回调TextWatcher
	 */
	class MyTextWatcher implements TextWatcher {
		/**
		 * Selects which box this watcher reacts to; only 4 and 5 have handling.
		 */
		private int type;	

		public MyTextWatcher(int type) {
			this.type = type;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Only afterTextChanged does work, and visibility follows whether the box text is
			// empty.
			if (type == 1) {
			
			} else if (type == 2) {
				
			} else if (type == 3) {
				
			} else if (type == 4) {
				
				// Text in the single-station box shows its option layout and the bottom
				// destination layout. Clearing it makes both INVISIBLE, which keeps their space.
				String text = activity.singleStationAutoTxt.getText().toString();
				showHideView(activity.singleStationOptLayout, text.length() > 0);
				showHideView(activity.bottomDesMainLayout, text.length() > 0);
				showHideSingleStationSearchBtnStyle(text.length() > 0);
				if (text.length() == 0) {
					// An empty box rechecks the route-to-destination shortcut, which can also
					// clear singleDepStation or bottomDesStation.
					showHideBottomToTransLayout();
				}
			} else if (type == 5) {//底部目的地
				// The bottom destination box follows the same rule with its own layouts.
				String text = activity.bottomDesAutoTxt.getText().toString();
				showHideView(activity.bottomDesOptLayout, text.length() > 0);
				showHideBottomDesSearchBtnStyle(text.length() > 0);
				if (text.length() == 0) {
					showHideBottomToTransLayout();
				}
			}
		}
	}

	/**
	 * 设置周边站点标签列表
	 */
	public void setStationTagList(int searchType, List<BaseStation> stationList) {
		// Binds nearby station tags for the current tab and wires tag taps. An empty list switches
		// the tag area to its empty style, and any previous adapter stays in stationTagAdapter.
		if (!isCurrSearchType(searchType)) {
			return;
		}
		if (!ListUtil.isEmpty(stationList)) {
			activity.setNearbyStationTagStyle(true);
			//设置标签列表
			stationTagAdapter = new StationTagAdapter(activity, baseApplication, stationList);
			activity.nearbyStationTagListView.bindAdapter(stationTagAdapter);
			activity.nearbyStationTagListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					// Resetting the refresh time lets the next rtBusStatOrder call run at once for
					// the newly chosen station.
					bfRTBusRefeshTime = 0;
					
					BaseStation tagStation = stationTagAdapter.getStation(position);
					
					// The selection lives in the adapter, where getCurrDepStation and
					// showHideBottomToTransLayout read it.
					stationTagAdapter.setSelectedIndex(position);
					stationTagAdapter.notifyDataSetChanged();

					mListView.stopRefresh();

					stationTagOnClick(tagStation);
				}
			});
		} else {
			activity.setNearbyStationTagStyle(false);
		}
	}

	/**
	 * 周边站点标签描述支持剪切是否
	 * @param isPickOut
	 */
	public void setStationTagSearchType(boolean isPickOut) {
	}
	
	/***
	 * 单站点检索目的地
	 */
	public void searchBySingleStationOnClick() {
		// Clearing the text also runs the type-4 watcher. With both stations null, the shortcut is
		// then hidden.
		activity.singleStationAutoTxt.setText("");
		singleDepStation = null;
		bottomDesStation = null;
		showHideBottomToTransLayout();
	}

	/**
	 * 显示顶部提示
	 */
	public void showTopToast(String msg) {
		activity.showTopToast(msg);
	}

	public void onDestroy() {
	}

	/**
	 * 显示或隐藏view
	 * 
	 * @param view
	 * @param show true显示 false隐藏
	 */
	protected void showHideView(final View view, boolean show) {
		// Hidden views use INVISIBLE, so they keep their layout space.
		if (show) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * 检查当前输入框是不是选择类型
	 */
	protected boolean isCurrSearchType(int searchType) {
		// Most list methods use this guard so that results for a tab that is no longer active are
		// ignored.
		return activity.searchType == searchType;
	}
	
	/**
	 * 显示隐藏搜索目的地
	 * @param isEmty
	 */
	public void showHideBottomDesImgStyle(boolean isEmty) {
		// true shows the icon; showHideBottomDesSearchBtnStyle passes true when the box has text.
		if (isEmty) {
			activity.bottomDesImg.setVisibility(View.VISIBLE);
		} else {
			activity.bottomDesImg.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示隐藏目的地检索控件状态
	 * @param isEmty
	 */
	public void showHideBottomDesSearchBtnStyle(boolean isEmty) {
		// With text, the search layouts appear only in button search mode. With no text, or in
		// other modes, they are hidden.
		showHideBottomDesImgStyle(isEmty);
		if (!isEmty) {
			activity.bottomDesNameSearchMainLayout.setVisibility(View.GONE);
			activity.bottomDesNameSearchBtnLayout.setVisibility(View.GONE);
			drawBottomDesAutoTxtLeft(true);
		} else {
			int size = LineSearchHisStore.getSearchMode(baseApplication, cityCode, trafficWay);
			if (size == CommonConstants.SEARCH_MODE_BUTTON) {
				activity.bottomDesNameSearchMainLayout.setVisibility(View.VISIBLE);
				activity.bottomDesNameSearchBtnLayout.setVisibility(View.VISIBLE);
				drawBottomDesAutoTxtLeft(false);
			} else {
				activity.bottomDesNameSearchMainLayout.setVisibility(View.GONE);
				activity.bottomDesNameSearchBtnLayout.setVisibility(View.GONE);
				drawBottomDesAutoTxtLeft(true);
			}
		}
	}
	
	/**
	 * 显示隐藏单站点检索控件状态
	 * @param isEmty
	 */
	final void showHideSingleStationSearchBtnStyle(boolean isEmty) {
		// Same rule for the single-station box, except the left search icon is drawn whenever the
		// button layouts are hidden.
		if (!isEmty) {
			activity.singleStationSearchMainLayout.setVisibility(View.GONE);
			activity.singleStationSearchBtnLayout.setVisibility(View.GONE);
			drawLineAutoTxtLeft(true);
		} else {
			int size = LineSearchHisStore.getSearchMode(baseApplication, cityCode, trafficWay);
			if (size == CommonConstants.SEARCH_MODE_BUTTON) {
				activity.singleStationSearchMainLayout.setVisibility(View.VISIBLE);
				activity.singleStationSearchBtnLayout.setVisibility(View.VISIBLE);
				drawLineAutoTxtLeft(false);
			} else {
				activity.singleStationSearchMainLayout.setVisibility(View.GONE);
				activity.singleStationSearchBtnLayout.setVisibility(View.GONE);
				drawLineAutoTxtLeft(true);
			}
		}
	}
	
	/**
	 * 显示或隐藏到目的地图标状态
	 */
	public void showHideBottomToTransLayout() {
		// Shows the route-to-destination shortcut only when both a destination and a departure
		// with non-zero coordinates are known. A missing destination, zero coordinates or an empty
		// box also reset bottomDesStation to null. On tabs other than nearby and single-station, a
		// valid destination leaves visibility unchanged.
		BaseStation currDepStation = null;
		if (bottomDesStation == null
			|| bottomDesStation.getLongitude() == 0 || bottomDesStation.getLatitude() == 0
			|| activity.bottomDesAutoTxt.getText().toString().length() == 0) {
			activity.bottomToTransLayout.setVisibility(View.GONE);
			bottomDesStation = null;
		} else {
			if (activity.searchType == REQ_CODE_NEARBY) {
				if (stationTagAdapter != null) {
					currDepStation = stationTagAdapter.getSelectedStation();
				}
				// In nearby mode the departure is the selected tag, and no text box is checked for
				// it.
				if (currDepStation == null
					|| currDepStation.getLongitude() == 0
					|| currDepStation.getLatitude() == 0) {
					activity.bottomToTransLayout.setVisibility(View.GONE);
				} else {
					activity.bottomToTransLayout.setVisibility(View.VISIBLE);
				}
			} else if (activity.searchType == RouteSetBusActivity.SEARCH_TYPE_SINGLE_STATION) {
				if (singleDepStation == null
					|| singleDepStation.getLongitude() == 0
					|| singleDepStation.getLatitude() == 0
					|| activity.singleStationAutoTxt.getText().toString().length() == 0) {
					singleDepStation = null;
					activity.bottomToTransLayout.setVisibility(View.GONE);
				} else {
					activity.bottomToTransLayout.setVisibility(View.VISIBLE);
					
				}
			}
		}
	}

	/**
	 * 获取当前选择的出发站点信息
	 */
	public BaseStation getCurrDepStation() {
		// Returns the selected nearby tag on the nearby tab and the picked single station on the
		// single-station tab. Elsewhere, or before a tag adapter exists, it returns null.
		if (activity.searchType == REQ_CODE_NEARBY) {
			if (stationTagAdapter != null) {
				return stationTagAdapter.getSelectedStation();
			}
		} else if (activity.searchType == RouteSetBusActivity.SEARCH_TYPE_SINGLE_STATION) {
			return singleDepStation;
		}
		return null;
	}
	
	/**
	 * 获取当前底部目的地信息
	 */
	public BaseStation getCurrBottomDesStation() {
		return bottomDesStation;
	}
	
	/**
	 * 获取当前检查的站点
	 */
	public BaseStation getCurrCheckStation() {
		// On the single-station tab the station comes from the first loaded route's current
		// station, not from singleDepStation.
		if (activity.searchType == REQ_CODE_NEARBY) {
			if (stationTagAdapter != null) {
				return stationTagAdapter.getSelectedStation();
			}
		} else if (activity.searchType == RouteSetBusActivity.SEARCH_TYPE_SINGLE_STATION) {
			if (routeSetAdapter != null) {
				RouteDetail routeDetail = routeSetAdapter.getRoute(0);
				if (routeDetail != null) {
					return routeDetail.getCurrStation();
				}
			}
		}
		return null;
	}

	/**
	 * 清除左侧检索图标
	 * @param isEmty
	 */
	private void drawBottomDesAutoTxtLeft(boolean isEmty) {
		// Removes the left drawable whatever the flag.
		activity.bottomDesAutoTxt.setCompoundDrawables(null, null, null, null);
	}
	
	/**
	 * 设置左侧检索图标
	 * @param isEmty
	 */
	private void drawLineAutoTxtLeft(boolean isEmty) {
		// true draws the search icon at its minimum size. setCompoundDrawables needs bounds set
		// first, or the drawable is not drawn.
		if (isEmty) {
			Drawable leftDrawable = activity.getResources().getDrawable(R.drawable.left_drawable_01ba);
			leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
			activity.singleStationAutoTxt.setCompoundDrawables(leftDrawable, null, null, null);
		} else {
			activity.singleStationAutoTxt.setCompoundDrawables(null, null, null, null);
		}
	}

	/**
	 * 搜索周边线路请求
	 * 
	 * @param nBusStation
	 */
	@SuppressWarnings("unchecked")
	protected void searchNearbyRouteByNearbyStation(BaseStation nBusStation) {
		// The task caches non-empty results under getNearbyRouteCacheKey and then calls
		// searchNearbyRouteBack.
		showLoadDialog(activity.getString(R.color.show_load_dialog_0247));
		SearchNearbyRouteTask searchNearbyRouteAsyncTask = new SearchNearbyRouteTask(nBusStation);
		searchNearbyRouteAsyncTask.executeOnExecutor(TaskExecutors.EXECUTOR);
	}

	/**
	 * 根据定位获取线路上的当前站点
	 */
	public class SearchCurrStationByLineLocTask extends AsyncTask<Void, Integer, BaseStation> {

		private RouteDetail routeDetail;
		private ResultCallback<BaseStation> backListener;

		public SearchCurrStationByLineLocTask(RouteDetail routeDetail, ResultCallback<BaseStation> backListener) {
			super();
			this.routeDetail = routeDetail;
			this.backListener = backListener;
		}

		@Override
		protected BaseStation doInBackground(Void... params) {
			BaseStation resultStation = null;
			try {
				UserLocation userLocation = baseApplication.userLocation;
				// A zero longitude or latitude counts as no location, so the query is skipped and
				// null is returned; errors also yield null.
				if (userLocation != null && userLocation.getCurrLng() != 0.00 && userLocation.getCurrLat() != 0.00) {
					resultStation = routeBusService.getStationNear(userLocation.getCurrLng(), userLocation.getCurrLat(), routeDetail);
				}
			} catch (Exception e) {
				Logger.info(TAG, "", e);
			}
			return resultStation;
		}

		@Override
		protected void onPostExecute(BaseStation resultStation) {
			super.onPostExecute(resultStation);
			if (backListener != null) {
				// Both codes are always 0, so the listener can tell success from failure only by a
				// null station.
				backListener.onResult(0, 0, resultStation);
			}
		}
	}
	
	/**
	 * 搜索周边线路异步请求
	 */
	class SearchNearbyRouteTask extends AsyncTask<Void, Integer, List<RouteDetail>> {
		/**
		 * The station's name drives the query, and its distance is copied onto the routes.
		 */
		private BaseStation station;

		public SearchNearbyRouteTask(BaseStation busStation) {
			super();
			this.station = busStation;
		}

		@Override
		protected List<RouteDetail> doInBackground(Void... params) {
			// Starts as an empty list, so a skipped query returns empty. An exception makes it
			// null, which onPostExecute replaces with an empty list.
			List<RouteDetail> routeList = new ArrayList<RouteDetail>();
			try {
				if (!ListUtil.isEmpty(station)) {
					String stationName = station.getName();
					routeList = routeBusService.getRouteDetailsByCity(stationName);
					if (!ListUtil.isEmpty(routeList)) {
						for (RouteDetail routeDetail : routeList) {
							// When the service resolved a current station, its sequence and
							// coordinates are copied onto the route. Otherwise the user's location
							// supplies the coordinates further down.
							if (routeDetail.getCurrStation() != null) {
								BaseStation _station = routeDetail.getCurrStation();
								
								routeDetail.setCurrStationSeq(_station.getSeq());
								routeDetail.setCurrStationLng(_station.getLongitude());
								routeDetail.setCurrStationLat(_station.getLatitude());
							}
							routeDetail.setRefreshCurrStation(false);
							routeDetail.setCurrStationName(stationName);
							routeDetail.setDeparture(stationName);
							routeDetail.setCityCode(cityCode);
							routeDetail.setTrafficWay(trafficWay);
							routeDetail.setSearchType(REQ_CODE_NEARBY);
							routeDetail.setTransferFlag(TransferCount.NONSTOP.getValue());
							UserLocation userLocation = baseApplication.userLocation;
							if (userLocation != null && routeDetail.getCurrStation() == null) {
								routeDetail.setCurrStationLng(userLocation.getCurrLng());
								routeDetail.setCurrStationLat(userLocation.getCurrLat());
							}
							// Departure was just set to this same station name, so the check
							// passes for each route whenever the name is non-null, and each route
							// gets the station distance truncated to int.
							if (station.getName().equals(routeDetail.getDeparture())) {
								routeDetail.setDepDistance((int) station.getDistance());
							}
						}
					}
				}
			} catch (Exception e) {
				routeList = null;
				Logger.info(TAG, "", e);
			}
			return routeList;
		}

		@Override
		protected void onPostExecute(List<RouteDetail> tempRouteList) {
			super.onPostExecute(tempRouteList);

			if (tempRouteList == null) {
				tempRouteList = new ArrayList<RouteDetail>();
			}
			
			if (!ListUtil.isEmpty(tempRouteList)) {
				// Only non-empty results are cached, keyed by city, traffic way and station name,
				// so an empty lookup runs again next time.
				String formatStr = getNearbyRouteCacheKey(station);
				// 保存在缓存中
				baseApplication.routeDetailsByCity.put(formatStr, tempRouteList);
			}

			// The dialog closes before the subclass callback, which always receives a non-null
			// list.
			closeLoadDialog("");

			// 填充路线
			searchNearbyRouteBack(tempRouteList);
		}
	}

	/**
	 * 按单站点名称搜索线路异步请求
	 */
	public class SearchRouteBySingleStationNameTask extends AsyncTask<Void, Integer, List<RouteDetail>> {
		private String stationName;

		public SearchRouteBySingleStationNameTask(String stationName) {
			super();
			this.stationName = stationName;
		}

		@Override
		protected List<RouteDetail> doInBackground(Void... params) {
			List<RouteDetail> routeList = new ArrayList<RouteDetail>();
			try {
				// The name is checked with ListUtil.isEmpty on a one-element array before the
				// query.
				if (!ListUtil.isEmpty(new Object[]{stationName})) {
					routeList = routeBusService.getRouteDetailsByCity(stationName);
					if (!ListUtil.isEmpty(routeList)) {
						for (RouteDetail routeDetail : routeList) {
							if (routeDetail.getCurrStation() != null) {
								BaseStation _station = routeDetail.getCurrStation();

								routeDetail.setCurrStationSeq(_station.getSeq());
								routeDetail.setCurrStationLng(_station.getLongitude());
								routeDetail.setCurrStationLat(_station.getLatitude());
							}
							routeDetail.setRefreshCurrStation(false);
							routeDetail.setDeparture(stationName);
							routeDetail.setCurrStationName(stationName);
							routeDetail.setCityCode(cityCode);
							routeDetail.setTrafficWay(trafficWay);
							// Search type 7 is the value searchNullDataToast handles for these
							// results. Unlike the nearby task, no distance or fallback coordinates
							// are set.
							routeDetail.setSearchType(7);
							routeDetail.setTransferFlag(TransferCount.NONSTOP.getValue());
						}
					}
				}
			} catch (Exception e) {
				routeList = null;
				Logger.info(TAG, "", e);
			}
			return routeList;
		}

		@Override
		protected void onPostExecute(List<RouteDetail> tempRouteList) {
			super.onPostExecute(tempRouteList);

			if (tempRouteList == null) {
				tempRouteList = new ArrayList<RouteDetail>();
			}

			// Unlike SearchNearbyRouteTask, nothing is cached here.
			closeLoadDialog("");

			searchRouteBySingleStationNameBack(tempRouteList);
		}
	}
	
	/**
	 * 定时刷新实时公交排序
	 */
	long bfRTBusRefeshTime = 0;
	/**
	 * Refreshes real-time bus statistics for the full route list at most once per
	 * RT_BUS_INFO_REFRESH_CACHE_TIME seconds, counted from the last applied response. It runs only
	 * with a departure and destination set, a network, a tab other than hot and at least one
	 * route.
	 */
	public void rtBusStatOrder() {
		Logger.trace(TAG, "===> 实时公交排序。。。。。");
		
		boolean isRefresh = false;
		// Example: with a 30-second cache time, a call 20000 ms after the last refresh returns at
		// once, while one at 30000 ms or later proceeds. A time of 0 always passes.
		if(System.currentTimeMillis() - bfRTBusRefeshTime >= ConfigCons.RT_BUS_INFO_REFRESH_CACHE_TIME *1000){
			isRefresh = true;
		}
		if(!isRefresh){
			return;
		}
		// Without a departure or destination only a redraw happens, and the refresh time is not
		// updated.
		if(getCurrDepStation() == null){
			if (routeSetAdapter != null) {
				routeSetAdapter.notifyDataSetChanged();
			}
			return;
		}
		if(getCurrBottomDesStation() == null){
			if (routeSetAdapter != null) {
				routeSetAdapter.notifyDataSetChanged();
			}
			return;
		}
		if (!NetworkUtil.isNetworkAvailable(activity)) {
			showTopToast(getString(R.color.holo_red_light));
			return;
		}
		if(activity.searchType == REQ_CODE_HOT || routeSetAdapter == null || ListUtil.isEmpty(allRouteList)) {
			return;
		}
		
		// The snapshot lets the callback put back the full list in its current order, even if
		// allRouteList changes meanwhile.
		final List<RouteDetail> routeDetailList = new ArrayList<RouteDetail>();
		routeDetailList.addAll(allRouteList);
		if(ListUtil.isEmpty(routeDetailList)) {
			return;
		}

		// Cancelling the dialog increments rtBusOrderReqCode, so the pending response no longer
		// matches and is ignored.
		if (rtbusOrderDialog == null) {
			rtbusOrderDialog = new LoadingDialog(activity, true, new ActionCallback() {
				@Override
				public void onCancel() {
					rtBusOrderReqCode ++;
				}
				
				@Override
				public void onComplete(int requestCode, Object dialogTag) {
				}
			});
		}
		rtbusOrderDialog.show(activity.getString(R.color.show_024c));

		List<RouteDetail> tempList = new ArrayList<RouteDetail>();
		for (RouteDetail routeDetail : routeDetailList) {
			// Only routes for which isOpenRouteRTBus returns a positive value are included in the
			// request.
			if (!(getRTBusHelp().isOpenRouteRTBus(routeDetail) > 0)) {
				continue;
			}
			tempList.add(routeDetail);
		}

		// Each request gets a new number, and only a response whose requestCode equals the latest
		// number is applied. Example: request 4 is sent and cancelled (counter 5), and the next
		// request is 6, so the late response for 4 is skipped.
		rtBusOrderReqCode ++;
		final int reqCode = rtBusOrderReqCode;
		// The tab is captured so refreshListView_rtbusStat drops the result if the user has
		// switched tabs.
		final int searchType = activity.searchType;

		getRTBusHelp().batchLoadRTBusStatInfo(reqCode, 0, tempList, new ResultCallback<List<RTBusBaseInfo>>() {
			@Override
			public void onResult(int requestCode, int resultCode, List<RTBusBaseInfo> resultValue) {
				Logger.trace(TAG, "排序统计返回：" + requestCode + "   " + resultCode + "  " + (resultValue == null ? -1 : resultValue.size()));
				if (rtBusOrderReqCode == requestCode) {
					if (rtbusOrderDialog != null) {
						rtbusOrderDialog.close("");
					}

					// Result code 0 redraws without stats and leaves the refresh time alone, so
					// the next call retries; any other code records the time. A non-empty result
					// first resets the adapter to the full snapshot, so stats are applied to all
					// routes, not only the loaded pages.
					if (resultCode == 0) {
						refreshListView_rtbusStat(searchType, null);
					} else {
						bfRTBusRefeshTime = System.currentTimeMillis();
						if (ListUtil.isEmpty(resultValue)) {
							refreshListView_rtbusStat(searchType, new ArrayList<RTBusBaseInfo>());
						} else {
							if (routeSetAdapter != null) {
								routeSetAdapter.setRouteList(routeDetailList);
							}
							refreshListView_rtbusStat(searchType, resultValue);
						}
					}
				}
			}
		});
	}
	
}
