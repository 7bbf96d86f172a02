/*
 * Drives the bus route search screen's nearby-station and single-station searches, with an
 * optional destination name that narrows them to routes between two stops. Button clicks and typed
 * text go to two autocomplete adapters, whose results come back through the ...NameBack methods;
 * these post messages to two Handlers that switch the loading animations and show toasts on the
 * main thread. Location results pass through locationCallBack to searchNearbyStationBack, which
 * caches the stations, and searchNearbyRoute then reads or fills a per-station route cache.
 * Start-to-end searches run in SearchRouteByStartEndStationNameTask, and the shared reqCode
 * counter lets only the newest task show its result.
 */
package com.bravavex.app.ui.routeset.bus;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.adapter.route.bus.BottomDesInputAdapter;
import com.bravavex.app.adapter.route.bus.SingleStationInputAdapter;
import com.bravavex.app.callback.ResultCallback;
import com.bravavex.app.common.CommonConstants;
import com.bravavex.app.route.option.TransferCount;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.util.ListUtil;
import com.bravavex.app.util.Logger;
import com.bravavex.app.util.NetworkUtil;
import com.bravavex.app.util.StringUtil;
import com.bravavex.app.util.cache.LineSearchHisStore;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述：公交线路查询帮助类
 */
public class RouteSetBusHelp2 extends AbstractRouteSetBusHelp2 {

	public RouteSetBusHelp2(RouteSetBusActivity activity, BaseApplication baseApplication, XListView lv_route_list) {
		super(activity, baseApplication, lv_route_list);
	}

	private static final String TAG = "RouteSetBusHelp2";
	public boolean depStationIsExist = false;

	/**
	 * Main-thread handler for the destination name search: what 1 shows the loading animation, and
	 * what 2 hides it and reports the result code in arg1 (-1 shows a network error, 0 shows no
	 * data, any other value shows nothing).
	 */
	@SuppressLint("HandlerLeak")
	public Handler searchBottomDesStationNameMsgHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				int msgWhat = msg.what;
				switch (msgWhat) {
				case 1:
					// Stopping a running animation before start makes it replay from its first
					// frame; the button and loading layouts are swapped only when the animation
					// exists.
					if (null != activity.bottomDesNameframeAnimation) {
						if (activity.bottomDesNameframeAnimation.isRunning()) {
							activity.bottomDesNameframeAnimation.stop();
						}
						activity.bottomDesNameframeAnimation.start();
						activity.bottomDesNameSearchBtnLayout.setVisibility(View.GONE);
						activity.bottomDesNameLoadingRefreshLayout.setVisibility(View.VISIBLE);
					}
					break;
				case 2:
					stopSearchBottomDesStation();
					int returnType = msg.arg1;
					if (returnType == -1) {
						showTopToast(getString(R.string.network_error));
					} else if (returnType == 0) {
						showTopToast(getString(R.string.no_data_info));
					}
				default:
					break;
				}
			} catch (Exception e) {
				Logger.error(TAG, "", e);
			}
		}
	};
	/**
	 * Same message protocol as the destination handler, applied to the single-station field's
	 * animation and layouts.
	 */
	@SuppressLint("HandlerLeak")
	public Handler searchSingleStationNameMsgHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				int msgWhat = msg.what;
				switch (msgWhat) {
				case 1:
					if (null != activity.frameAnimation) {
						if (activity.frameAnimation.isRunning()) {
							activity.frameAnimation.stop();
						}
						activity.frameAnimation.start();
						activity.singleStationSearchBtnLayout.setVisibility(View.GONE);
						activity.mLoadingRefreshLayout.setVisibility(View.VISIBLE);
					}
					break;
				case 2:
					stopSearchSingleStation();
					int returnType = msg.arg1;
					if (returnType == -1) {
						showTopToast(getString(R.string.network_error));
					} else if (returnType == 0) {
						showTopToast(getString(R.string.no_data_info));
					}
				default:
					break;
				}
			} catch (Exception e) {
				Logger.error(TAG, "", e);
			}
		}
	};

	/**
	 * 终点名称搜索按钮 点击事件
	 */
	public void bottomDesSearchBtnOnClick() {
		// Without a network only a toast is shown; no loading state is entered.
		if (!NetworkUtil.isNetworkAvailable(activity)) {// 无网络
			this.showTopToast(getString(R.string.network_error));
			return;
		}

		if (null != bottomDesStationInputAdapter) {
			activity.bottomDesAutoTxt.requestFocus();
			activity.bottomDesAutoTxt.findFocus();
			showBottomDesStationNameLoading();
			String title = activity.bottomDesAutoTxt.getText().toString();
			// 解决搜索完之后
			activity.bottomDesAutoTxt.setText(title + " ");
			bottomDesStationInputAdapter.setSearchMode(2);
			activity.bottomDesAutoTxt.setText(title);
			activity.bottomDesAutoTxt.setSelection(title.length());
		}
	}

	/**
	 * 清除终点名称
	 */
	public void delBottomDesNameOnClick() {
		try {
			// 清除掉终点站
			bottomDesStation = null;
			activity.bottomDesAutoTxt.setText("");
			this.showHideView(activity.bottomDesOptLayout, false);
			showHideBottomDesSearchBtnStyle(false);
			showHideBottomToTransLayout();
			stopSearchBottomDesStation();
			this.setStationTagSearchType(false);
			this.clearListView(activity.searchType);
			activity.showDataSizeInfo(0);
			// In nearby mode the checked station is searched again. With no checked station, or in
			// single-station mode with an empty name, the method returns early, so the focus,
			// keyboard and blank-label steps at the end are skipped.
			if (activity.searchType == REQ_CODE_NEARBY) {
				BaseStation station = getCurrCheckStation();
				if (station == null) {
					return;
				}
				this.showLoadDialog(getString(R.string.route_line_search_hint));
				this.searchNearbyRoute(station);
			} else if (activity.searchType == RouteSetBusActivity.SEARCH_TYPE_SINGLE_STATION) {
				String name = activity.singleStationAutoTxt.getText().toString().trim();
				if (StringUtil.isEmpty(name)) {
					return;
				}
				this.searchSingleStation(name);
			}

			activity.bottomDesAutoTxt.setFocusable(false);
			// Focus is dropped and the keyboard hidden only after the search has been started.
			activity.hideSoftInputFromWindow(activity.bottomDesAutoTxt);

			activity.bottomDesBlankLeftTxt.setVisibility(View.VISIBLE);
			activity.bottomDesBlankRightTxt.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			Logger.error(TAG, "", e);
		}
	}

	/**
	 * 设置布局初始化参数
	 */
	public void init() {
		singleStationInputAdapter = new SingleStationInputAdapter(activity, this, this.routeBusService);
		activity.singleStationAutoTxt.setAdapter(singleStationInputAdapter);
		bottomDesStationInputAdapter = new BottomDesInputAdapter(activity, this, this.routeBusService);
		activity.bottomDesAutoTxt.setAdapter(bottomDesStationInputAdapter);

		// When the stored mode for this city and traffic way is manual, both adapters start in
		// mode 1; otherwise they keep their default mode.
		int mode = LineSearchHisStore.getStationSearchMode(baseApplication, cityCode, trafficWay);
		if (mode == CommonConstants.STATION_SEARCH_MODE_MANUAL) {
			singleStationInputAdapter.setSearchMode(1);
			bottomDesStationInputAdapter.setSearchMode(1);
		}

		// 设置监听
		this.setListener();
	}

	/**
	 * 换向
	 */
	public void lineDirectionChange() {
		super.lineDirectionChange();

		// Needs at least two directions. The other direction at index 1 is searched, and the list
		// is rotated: [up, down] becomes [down, up] by removing index 0 and appending it, so index
		// 0 is the direction now shown.
		if (!ListUtil.isEmpty(baseApplication.routeDetailList) && baseApplication.routeDetailList.size() != 1) {
			RouteDetail route1 = baseApplication.routeDetailList.get(0);
			// 查询另一方向的线路
			RouteDetail routeDown = baseApplication.routeDetailList.get(1);
			routeDown.setCityCode(cityCode);
			routeDown.setTrafficWay(trafficWay);
			// Search type 4 and the nonstop flag set up the query for the other direction.
			routeDown.setSearchType(4);
			routeDown.setTransferFlag(TransferCount.NONSTOP.getValue());
			// 重新设置upRoute,downRoute
			baseApplication.routeDetailList.remove(0);
			baseApplication.routeDetailList.add(route1);
			searchLineByRoute(routeDown);
		}
	}

	/**
	 * 定位回调
	 */
	@Override
	protected void locationCallBack(final int mode, final int locgpsms) {
		// Reached after the location request started by searchByNearby.
		searchNearbyStation(mode, locgpsms);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Looks up the route's current station off the main thread, then logs the route together with
	 * that station.
	 */
	protected void saveOperateHis_LineSearch(final RouteDetail route) {
		new SearchCurrStationByLineLocTask(route, new ResultCallback<BaseStation>() {
			public void onResult(int code, int subCode, BaseStation station) {
				getOperateLogHelp().logRouteStation(route, station);
			};
		}).executeOnExecutor(TaskExecutors.EXECUTOR);
	}

	/**
	 * 终点搜索结果返回
	 */
	public void searchBottomDesStationNameBack(int type) {
		Logger.debug(TAG, "======== 查询返回......" + type);
		// The result code goes to the handler only in manual mode, where the search button started
		// the loading animation.
		int mode = LineSearchHisStore.getStationSearchMode(baseApplication, cityCode, trafficWay);
		if (mode == CommonConstants.STATION_SEARCH_MODE_MANUAL) {
			Message msg = new Message();
			msg.what = 2;
			msg.arg1 = type;
			searchBottomDesStationNameMsgHandler.sendMessage(msg);
		}
	}

	/**
	 * 附近定位
	 */
	public void searchByNearby() {
		// Clears any destination so the nearby search is not narrowed.
		activity.bottomDesAutoTxt.setText("");
		location(REQ_CODE_NEARBY, false, true);
	}

	/**
	 * 查询附近线路返回
	 */
	protected void searchNearbyRouteBack(List<RouteDetail> list) {
		// 获得当前页查询条件
		if (isCurrSearchType(1)) {
			// Results are applied only while the page is still on search type 1. An empty list
			// shows hint 7 and still replaces the route list through setAllRouteList.
			if (!ListUtil.isEmpty(list)) {
				activity.showHideNotDataHint(0, false);
			} else {
				activity.showHideNotDataHint(7, true);
			}
			this.closeLoadDialog("");
			setAllRouteList(REQ_CODE_NEARBY, list, 0.0, false);
			onLoadMore(REQ_CODE_NEARBY);
		}
	}

	/**
	 * 附近定位返回
	 */
	public void searchNearbyStationBack(int mode, List<BaseStation> itemList) {
		// The order button and hint follow whether any station was found; hint 6 marks that none
		// was.
		activity.showHideOrderBtn(!ListUtil.isEmpty(itemList));
		if (ListUtil.isEmpty(itemList)) {
			activity.showHideNotDataHint(6, true);
		} else {
			activity.showHideNotDataHint(0, false);
		}
		// A null list becomes an empty one so the code below can call size() and pass it on.
		if (null == itemList) {
			itemList = new ArrayList<BaseStation>();
		}

		// In mode 1, a non-empty result is cached under the nearby key, and the map is created if
		// absent. The stations are shown as tags, and the first one becomes the current station
		// and is recorded in history. With no stations, searchNearbyRoute receives null.
		if (mode == 1) {
			Map<String, List<BaseStation>> saveMap = baseApplication.nearbyStationCache.stationMap;
			if (saveMap == null) {
				saveMap = new HashMap<String, List<BaseStation>>();
			}
			if (!ListUtil.isEmpty(itemList)) {
				saveMap.put(getNearbyStationCacheKey(), itemList);
			}
			baseApplication.nearbyStationCache.stationMap = saveMap;
			setStationTagList(1, itemList);
			BaseStation currStation = null;
			if (itemList.size() > 0) {
				currStation = itemList.get(0);
				// 记录站点查询历史
				saveOperateHis_SingleStationSearch(currStation.getName());
			}
			searchNearbyRoute(currStation);
		}
	}

	/**
	 * 附近或者单站查询->查询终点线路
	 */
	public void searchPassDesLine(String name) {
		try {
			showHideBottomToTransLayout();
			if (bottomDesStation != null) {
				Logger.debug(TAG, "#### searchPassDesLine => " + bottomDesStation.getName() + "   " + bottomDesStation.getLongitude() + "  "
						+ bottomDesStation.getLatitude());
			} else {
				Logger.debug(TAG, "#### searchPassDesLine => " + "null ");
			}

			// Nearby mode uses the checked station's name as departure and does nothing if no
			// station is checked. Single-station mode uses the typed name and returns if it is
			// blank. Only nearby mode switches the tags to destination search.
			if (activity.searchType == REQ_CODE_NEARBY) {
				BaseStation station = getCurrCheckStation();
				if (station != null) {
					this.clearListView(activity.searchType);
					this.setStationTagSearchType(true);
					this.showLoadDialog(getString(R.string.route_line_search_hint));
					String depStationName = station.getName();
					SearchRouteByStartEndStationNameTask task = new SearchRouteByStartEndStationNameTask(depStationName, name);
					task.executeOnExecutor(TaskExecutors.EXECUTOR);
				}
			} else if (activity.searchType == RouteSetBusActivity.SEARCH_TYPE_SINGLE_STATION) {
				String singleName = activity.singleStationAutoTxt.getText().toString().trim();
				if (StringUtil.isEmpty(singleName)) {
					return;
				}
				this.clearListView(activity.searchType);
				this.showLoadDialog(getString(R.string.route_line_search_hint));
				String depStationName = singleName;
				SearchRouteByStartEndStationNameTask task = new SearchRouteByStartEndStationNameTask(depStationName, name);
				task.executeOnExecutor(TaskExecutors.EXECUTOR);
			}
		} catch (Exception e) {
			Logger.error(TAG, "", e);
		}
	}

	/**
	 * 查询单站名线路返回
	 */
	@Override
	protected void searchRouteBySingleStationNameBack(List<RouteDetail> list) {
		// 获得当前页查询条件
		if (isCurrSearchType(7)) {
			// An empty list leaves the hint unchanged but still replaces the route list.
			if (!ListUtil.isEmpty(list)) {
				activity.showHideNotDataHint(0, false);
			}
			setAllRouteList(7, list, 0.0, false);
			onLoadMore(7);
		}
	}

	/**
	 * 查询单站名称
	 */
	public void searchSingleStation(String name) {
		// With no destination the single-station search runs. Otherwise searchPassDesLine takes
		// over and rereads the single-station text itself, so name is not used in that branch.
		this.clearListView(RouteSetBusActivity.SEARCH_TYPE_SINGLE_STATION);
		showHideBottomToTransLayout();
		String emdName = activity.bottomDesAutoTxt.getText().toString().trim();
		if (StringUtil.isEmpty(emdName)) {// 查询单站名称
			this.showLoadDialog(getString(R.string.route_line_search_single_station_hint));
			SearchRouteBySingleStationNameTask task = new SearchRouteBySingleStationNameTask(name);
			task.executeOnExecutor(TaskExecutors.EXECUTOR);
		} else {// 查询起点-终点线路
			searchPassDesLine(emdName);
		}
	}

	/**
	 * 单站搜索结果返回
	 */
	public void searchSingleStationNameBack(int type) {
		Logger.debug(TAG, "======== 查询返回......" + type);
		// Mirrors searchBottomDesStationNameBack for the single-station field and its handler.
		int mode = LineSearchHisStore.getStationSearchMode(baseApplication, cityCode, trafficWay);
		if (mode == CommonConstants.STATION_SEARCH_MODE_MANUAL) {
			Message msg = new Message();
			msg.what = 2;
			msg.arg1 = type;
			searchSingleStationNameMsgHandler.sendMessage(msg);
		}
	}

	/**
	 * 查询方式改变事件
	 */
	public void searchTypeChange() {
		super.searchTypeChange();
	}

	/**
	 * 设置事件集合
	 */
	public void setListener() {
		this.bindSearchTxtListener();
	}

	/**
	 * 查询站点附近线路，有缓存时直接使用缓存
	 */
	private void searchNearbyRoute(BaseStation station) {
		try {
			// The list is cleared first. A cached non-empty route list for the station's key is
			// shown directly through searchNearbyRouteBack; otherwise the remote search starts,
			// and an empty cached list counts as a miss.
			this.clearListView(REQ_CODE_NEARBY);
			String cacheKey = getNearbyRouteCacheKey(station);
			List<RouteDetail> list = baseApplication.routeDetailsByCity.get(cacheKey);
			if (ListUtil.isEmpty(list)) {
				searchNearbyRouteByNearbyStation(station);
			} else {
				searchNearbyRouteBack(list);
			}
		} catch (Exception e) {
			Logger.error(TAG, "", e);
		}
	}

	/**
	 * Goes through the handler's what 1 branch, so the animation is started on the main thread.
	 */
	private void showBottomDesStationNameLoading() {
		this.searchBottomDesStationNameMsgHandler.sendEmptyMessage(1);
	}

	private void showSingleStationNameLoading() {
		this.searchSingleStationNameMsgHandler.sendEmptyMessage(1);
	}

	/**
	 * 单站名称搜索按钮 点击事件
	 */
	public void singleStationSearchBtnOnClick() {
		if (!NetworkUtil.isNetworkAvailable(activity)) {// 无网络
			this.showTopToast(getString(R.string.network_error));
			return;
		}

		// Same text round trip as bottomDesSearchBtnOnClick, here with the single-station field
		// and adapter.
		if (null != singleStationInputAdapter) {
			activity.singleStationAutoTxt.requestFocus();
			activity.singleStationAutoTxt.findFocus();
			showSingleStationNameLoading();
			String name = activity.singleStationAutoTxt.getText().toString();
			// 解决搜索完之后
			activity.singleStationAutoTxt.setText(name + " ");
			singleStationInputAdapter.setSearchMode(2);
			activity.singleStationAutoTxt.setText(name);
			activity.singleStationAutoTxt.setSelection(name.length());
		}
	}

	/**
	 * 单站点击
	 */
	public void stationTagOnClick(BaseStation depStation) {
		String emdName = activity.bottomDesAutoTxt.getText().toString().trim();
		// Tags switch to destination mode when a destination is typed. Otherwise nearby routes for
		// the tapped station are shown, from the cache when present, and the station is added to
		// history.
		setStationTagSearchType(!StringUtil.isEmpty(emdName));
		if (StringUtil.isEmpty(emdName)) {
			searchNearbyRoute(depStation);
			// 记录站点查询历史
			saveOperateHis_SingleStationSearch(depStation.getName());
		} else {
			searchPassDesLine(emdName);
		}
	}

	/**
	 * Counter shared by all start-to-end tasks. Each task takes the next value, and only the task
	 * holding the latest value publishes its result. For example, task A takes 1, task B takes 2,
	 * and A's result is dropped because 1 != 2.
	 */
	int reqCode = 0;

	public class SearchRouteByStartEndStationNameTask extends AsyncTask<Void, Integer, List<RouteDetail>> {

		private String startName;
		private String endName;
		private int currReqCode;

		public SearchRouteByStartEndStationNameTask(String startName, String endName) {
			this.currReqCode = 0;
			this.startName = startName;
			this.endName = endName;
		}

		protected List<RouteDetail> doInBackground(Void... param) {
			// The number is taken when the task begins running in the background, not when it is
			// created.
			reqCode++;
			currReqCode = reqCode;
			List<RouteDetail> routes = new ArrayList<RouteDetail>();
			try {
				long start = System.currentTimeMillis();
				// The service is called only when both names are set; otherwise an empty list is
				// returned.
				if (!ListUtil.containsEmpty(new Object[] { startName, endName })) {
					routes = routeBusService.searchRouteDetails(startName, endName);
					Logger.error(TAG, "根据始终站点查询路线 Times:" + (System.currentTimeMillis() - start) + "  Size:" + (routes == null ? 0 : routes.size()));
					if (!ListUtil.isEmpty(routes)) {
						// Each route is tagged as a nonstop, type 1 result departing from
						// startName. When it has a current station, it copies that station's
						// sequence and coordinates.
						for (RouteDetail route : routes) {
							if (route.getCurrStation() != null) {
								BaseStation currStation = route.getCurrStation();
								route.setCurrStationSeq(currStation.getSeq());
								route.setCurrStationLng(currStation.getLongitude());
								route.setCurrStationLat(currStation.getLatitude());
							}
							route.setRefreshCurrStation(false);
							route.setDeparture(startName);
							route.setCurrStationName(startName);
							route.setCityCode(cityCode);
							route.setTrafficWay(trafficWay);
							route.setSearchType(1);
							route.setTransferFlag(TransferCount.NONSTOP.getValue());
						}
					}
				}
			} catch (Exception e) {
				// A failure yields null, which onPostExecute turns into an empty list.
				routes = null;
				Logger.error(TAG, "", e);
			}
			return routes;
		}

		@Override
		protected void onPostExecute(List<RouteDetail> result) {
			super.onPostExecute(result);
			// Stale tasks neither close the loading dialog nor touch the list.
			if (currReqCode == reqCode) {
				if (null == result) {
					result = new ArrayList<RouteDetail>();
				}
				closeLoadDialog("");
				// The result goes to the method for the page's current search type; any other type
				// gets nothing.
				if (activity.searchType == REQ_CODE_NEARBY) {
					searchNearbyRouteBack(result);
				} else if (activity.searchType == RouteSetBusActivity.SEARCH_TYPE_SINGLE_STATION) {
					searchRouteBySingleStationNameBack(result);
				}
			}
		}
	}
}
