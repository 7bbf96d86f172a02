/*
 * Drives the bus-mode route search for a screen that lists routes around a chosen station. It
 * reacts to the bottom destination box, nearby-station results and station-tag clicks, and decides
 * between cached routes and a fresh lookup. Nearby stations and route lines are cached in
 * application-level maps under keys built by inherited helpers. A main-thread Handler turns search
 * progress and result codes into the loading animation and toasts. Lookups by start and
 * destination run in a background AsyncTask, and its result is applied only if it still holds the
 * latest value of the reqCode counter.
 */
package com.bravavex.app.ui.routeset.bus;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.adapter.routesetbus.RouteSetBusHelp3InputAdapter;
import com.bravavex.app.common.AppConfig;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.stat.RouteLine;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.route.option.TransferCount;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.NetworkUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.ui.routeset.help.RouteSetMainNearbyHelp1;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *         找途助手类
 */
public class RouteSetBusHelp3 extends AbstractRouteSetBusHelp3 {
	/**
	 * Log tag used by every log call here and in the nested task.
	 */
	private static final String TAG = "RouteSetBusHelp2";
	//=====================================================================
	public boolean depStationIsExist = false;							//出发站是否存在路线结构
	//=====================================================================
	// 搜索底部到达站名称任务消息处理
	public Handler searchBottomDesStationNameMsgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// what 1 is posted by showBottomDesStationNameLoading and only acts when the
				// animation exists. A running animation is stopped first so start() replays it
				// from the first frame, then the search button is swapped for the loading layout.
				if (msg.what == 1) { // 显示加载动画
					// 底部到达站名称框有效
					if (nearbyHelp.bottomDesNameframeAnimation != null) {
						if (nearbyHelp.bottomDesNameframeAnimation.isRunning()) {
							nearbyHelp.bottomDesNameframeAnimation.stop();
						}
						nearbyHelp.bottomDesNameframeAnimation.start();
						nearbyHelp.bottomDesNameSearchBtnLayout.setVisibility(View.GONE);
						nearbyHelp.bottomDesNameLoadingRefreshLayout.setVisibility(View.VISIBLE);
					}
				} else if (msg.what == 2) { // 查询返回
					// what 2 is posted by searchBottomDesStationNameBack with the result code in
					// arg1. -1 shows the network error toast, 0 the station-not-found toast, and
					// any other code only stops the loading.
					stopSearchBottomDesStation();
					int code = msg.arg1;
					if (code == -1) {
						showTopToast(getString(R.string.app_net_exception_hint));
					} else if (code == 0) {
						showTopToast(getString(R.string.route_station_not_found));
					}
				}
			} catch (Exception e) {
				// Any exception during these view updates is logged and dropped rather than
				// propagated out of handleMessage.
				LogUtil.logError(TAG, "", e);
			}
		}
	};
	
	/**
	 * Each start/end search task increments this counter and keeps its own copy. A task shows its
	 * result only if its copy still matches. For example, task A takes 1 and task B takes 2; when
	 * A finishes after B, 1 != 2, so A's result is ignored.
	 */
	int reqCode = 0;
	//=====================================================================
	public RouteSetBusHelp3(Activity activity, BaseApplication baseApplication,
			RouteSetMainNearbyHelp1 nearbyHelp,
			XListView routeListView, View lineSearchTimeHintLayout) {
		super(activity, baseApplication, nearbyHelp, routeListView, lineSearchTimeHintLayout);
	}

	/**
	 * 初始化
	 */
	public void init() {
		// Builds the destination autocomplete adapter and attaches it to the bottom box. When the
		// cached route mode for this city and traffic way is bus, the adapter starts in search
		// state 1.
		bottomDesStationInputAdapter = new RouteSetBusHelp3InputAdapter(activity, 4, this,routeBusService);
		nearbyHelp.bottomDesAutoTxt.setAdapter(bottomDesStationInputAdapter);
		int mode = DataCacheUtil.getRouteMode(baseApplication, cityCode, trafficWay);
		if(mode == AppConfig.MODE_BUS){
			bottomDesStationInputAdapter.setSearchState(1);
		}
		// 监听事件
		setListener();
	}
	
	/**
	 * 事件监听
	 */
	public void setListener() {
		// 绑定底部底部到达站名称事件
		bindSearchTxtListener();
	}
	
	/**
	 * 开始搜索底部到达站名称框加载动画
	 */
	private void showBottomDesStationNameLoading() {
		searchBottomDesStationNameMsgHandler.sendEmptyMessage(1);
	}
	
	/**
	 * Without a network only the error toast is shown. Without an adapter, which init creates,
	 * nothing else happens.
	 */
	public void bottomDesSearchBtnOnClick() {
		// 网络不可用
		if (!NetworkUtil.isNetworkAvailable(activity)) {
			showTopToast(getString(R.string.app_net_exception_hint));
		} else {
			if(null != bottomDesStationInputAdapter){
				// 开始搜索
				nearbyHelp.bottomDesAutoTxt.requestFocus();
				nearbyHelp.bottomDesAutoTxt.findFocus();
				showBottomDesStationNameLoading();
				// 查询
				String contentTxt = nearbyHelp.bottomDesAutoTxt.getText().toString();
				// Sets the text with a trailing space, switches the adapter to search state 2,
				// then restores the original text. This way the box gets a text change while in
				// state 2 even when the typed content did not change.
				nearbyHelp.bottomDesAutoTxt.setText(contentTxt+" "); 
				bottomDesStationInputAdapter.setSearchState(2);
				nearbyHelp.bottomDesAutoTxt.setText(contentTxt);
				// 将光标移至文字末尾
				nearbyHelp.bottomDesAutoTxt.setSelection(contentTxt.length());
			}
		}
	}
	
	/**
	 * 底部到达站名称查询返回
	 * @param code
	 */
	public void searchBottomDesStationNameBack(int code) {
		// The result code is forwarded to the handler only when the cached route mode is bus; in
		// any other mode it is only logged.
		LogUtil.logErrorSimple(TAG, "======== 查询返回......" + code);
		int mode = DataCacheUtil.getRouteMode(baseApplication, cityCode, trafficWay);
		if (mode == AppConfig.MODE_BUS) {
			Message msg = new Message();
			msg.what = 2;
			msg.arg1 = code;
			searchBottomDesStationNameMsgHandler.sendMessage(msg);
		}
	}
	
	public void searchNearbyStationBack(int searchType, List<BaseStation> stationList) {
		// An empty or null list shows no-data hint 6, otherwise the hint is hidden. Null is then
		// replaced with an empty list so the size checks below can run.
		if(CollectionUtils.isEmpty(stationList)){
			// 没有搜索到数据
			nearbyHelp.showHideNotDataHint(6, true);
		}else{
			// 隐藏没有搜索到数据
			nearbyHelp.showHideNotDataHint(0,false);
		}
		if(stationList == null){
			stationList = new ArrayList<BaseStation>();
		}
		if (searchType == 1) {	// 根据周围站点搜索
			// 获取当前缓存
			Map<String, List<BaseStation>> stations = baseApplication.nearbyStationCache.stationMap;
			// A missing cache map is created and written back to the application, so later calls
			// share it. Only non-empty results are stored under the key, so an empty result never
			// overwrites cached stations.
			if (stations == null) {
				stations = new HashMap<String, List<BaseStation>>();
			}
			// 获取缓存Key
			if (!CollectionUtils.isEmpty(stationList)) {
				String key = getNearbyStationCacheKey();
				stations.put(key, stationList);
			}
			baseApplication.nearbyStationCache.stationMap = stations; 
			// 设置tag数据
			setStationTagList(1, stationList);
			// 根据附近站点显示周围路线
			BaseStation checkPointStation = null;
			// The first station becomes the checked station and is saved to history. With an empty
			// list, null is passed and searchNearbyRoute does nothing.
			if(stationList.size() > 0){
				checkPointStation = stationList.get(0);
				saveOperateHis_SingleStationSearch(checkPointStation.getName());
			}
			searchNearbyRoute(checkPointStation);
		}
	}
	
	// 搜索周围路线
	private void searchNearbyRoute(BaseStation currStation){
		// Clears the list and looks up routeLinesByKey under the station's key. A cached non-empty
		// list is shown directly; otherwise a search by the nearby station is started. Any
		// exception on this path is only logged.
		if(currStation != null){
			try {
				// 查询周围路线
				clearListView(REQ_CODE_NEARBY);
				String nearbyRouteCacheKey = getNearbyRouteCacheKey(currStation);
				if (currStation != null) {
					currStationName = currStation.getName();
				}
				Map<String, List<RouteLine>> nearbyRouteMap = baseApplication.routeLinesByKey;
				List<RouteLine> routeLines = nearbyRouteMap.get(nearbyRouteCacheKey);
				if (CollectionUtils.isEmpty(routeLines)) {
					// 根据附近站点搜索
					searchNearbyRouteByNearbyStation(currStation);
				} else { // 获取缓存数据
					searchNearbyRouteBack(routeLines);
				}
			} catch (Exception e) {
				LogUtil.logError(TAG, "", e);
			}
		}
	}
	
	// 保存搜索历史：
	protected void saveOperateHis_LineSearch(final RouteDetail routeDetail){
		// Runs a background task that finds the current station for this route detail, and logs
		// the route with that station in its result listener.
		SearchCurrStationByLineLocTask task = new SearchCurrStationByLineLocTask(this, 
				routeDetail, new ResultListener<BaseStation>() {
			@Override
			public void onResult(int requestType, int responseType, BaseStation result) {
				getOperateLogHelp().logRouteStation(routeDetail, result);
			}
		});
		task.executeOnExecutor(TaskExecutors.EXECUTOR);
	}
	
	/**
	 * 切换线路方向
	 */
	public void lineDirectionChange() {
		super.lineDirectionChange();
		// Acts only when the list holds at least two details. Index 0 is the current direction and
		// index 1 the other one. Moving the first entry to the end turns [A,B] into [B,A]; with
		// three entries, [A,B,C] becomes [B,C,A]. The other direction is then searched as type 4,
		// nonstop.
		if (!CollectionUtils.isEmpty(baseApplication.routeDetailList)
				&& baseApplication.routeDetailList.size() != 1) {
			RouteDetail currDetail = baseApplication.routeDetailList.get(0);
			RouteDetail otherDetail = baseApplication.routeDetailList.get(1);
			otherDetail.setCityCode(cityCode);
			otherDetail.setTrafficWay(trafficWay);
			otherDetail.setSearchType(4);
			otherDetail.setTransferFlag(TransferCount.NONSTOP.getCode());
			// 交换两个方向的顺序
			baseApplication.routeDetailList.remove(0);
			baseApplication.routeDetailList.add(currDetail);
			searchLineByRoute(otherDetail);
		}
	}
	
	protected void searchNearbyRouteBack(List<RouteLine> routeLines) {
		LogUtil.logErrorSimple(TAG, 
				routeLines == null ? "null" : "获取到的站点数"
						+ routeLines.size());
		// Applies results only while the current search type is 1, so a late callback for another
		// type is ignored.
		if (isCurrSearchType(1)) {
			if(!CollectionUtils.isEmpty(routeLines)){
				// 隐藏没有搜索到数据
				nearbyHelp.showHideNotDataHint(0,false);
			}else{
				// 没有搜索到数据
				nearbyHelp.showHideNotDataHint(7,true);
			}
			List<RouteDetail> passDetalis = new ArrayList<RouteDetail>();
			allData.clear();
			allData.addAll(routeLines);
			if (!CollectionUtils.isEmpty(routeLines)) {
				
				// Each line contributes one detail: its go direction, or its back direction when
				// go is null.
				for (RouteLine line : routeLines) {
					if (line.getGo() != null) {
						passDetalis.add(line.getGo());
					} else {
						passDetalis.add(line.getBack());
					}
				}
			}
			closeLoadDialog("");
			// 设置路线详细列表
			setAllRouteList(REQ_CODE_NEARBY, passDetalis, 0d,false);
			onLoadMore(REQ_CODE_NEARBY);
		}
	}

	protected void searchRouteBySingleStationNameBack(List<RouteDetail> routeDetails) {
		// Applies results only while the search type is 7. An empty result leaves the no-data hint
		// unchanged.
		if (isCurrSearchType(7)) {
			if(!CollectionUtils.isEmpty(routeDetails)){
				// 隐藏没有搜索到数据
				nearbyHelp.showHideNotDataHint(0,false);
			}
			setAllRouteList(7, routeDetails, 0d,false);
			onLoadMore(7);
		}
	}

	public void searchSingleStation(String stationName) {
		
		if(routeSetAdapter != null){
			routeSetAdapter.clearCache();
		}
		// 清除列表
		clearListView(RouteSetMainNearbyHelp1.SEARCH_TYPE_SINGLE_STATION);

		// 隐藏底部布局
		showHideBottomToTransLayout();
		
		// 判断目的地是否为空
		String destination = nearbyHelp.bottomDesAutoTxt.getText().toString().trim();
		// With a blank destination, routes through the given station are searched in the
		// background behind a loading dialog. Otherwise routes from the checked station to the
		// destination are searched.
		boolean isEmpty = StringUtils.isBlank(destination);

		if (isEmpty) {
			showLoadDialog(getString(R.string.show_load_dialog_0104));
			// 搜索通过该站点的路线
			SearchRouteBySingleStationNameTask task = new SearchRouteBySingleStationNameTask(this, stationName);
			task.executeOnExecutor(TaskExecutors.EXECUTOR);
		}else{
			// 搜寻经过目的地的路线
			searchPassDesLine(destination);
		}
	}
	
	public void searchTypeChange() {
		super.searchTypeChange();
	}
	
	/**
	 * 点击周围站点
	 * @param checkStation
	 */
	public void stationTagOnClick(BaseStation checkStation){
		nearbyHelp.clearBmNaviTransLayoutStyle();
		
		String destination = nearbyHelp.bottomDesAutoTxt.getText().toString().trim();
		// The search type records whether a destination was typed. A blank destination reloads
		// nearby routes for the tapped station and saves it to history.
		boolean isEmpty = StringUtils.isBlank(destination);
		
		//设置当前查询类型
		setStationTagSearchType(!isEmpty);
		if(routeSetAdapter != null){
			routeSetAdapter.clearCache();
		}
		if (isEmpty) {
			this.searchNearbyRoute(checkStation);
			saveOperateHis_SingleStationSearch(checkStation.getName());
		} else {
			// 搜寻经过目的地的路线
			searchPassDesLine(destination);
		}
	}
	
	/**
	 * 搜索经过目的地的路线
	 * @param passDesName
	 */
	public void searchPassDesLine(String passDesName){
		try {
			//隐藏底部
			showHideBottomToTransLayout();
			
			if(bottomDesStation != null){
				LogUtil.logErrorSimple(TAG, "#### searchPassDesLine => "+bottomDesStation.getName()+"   "+bottomDesStation.getLongitude()+
						"  "+bottomDesStation.getLatitude());
			}else{
				LogUtil.logErrorSimple(TAG, "#### searchPassDesLine => null ");
			}
			// Runs only in the nearby search type with a checked station. The checked station's
			// name is used as the start and the destination text as the end of the background
			// query.
			if (nearbyHelp.searchType == REQ_CODE_NEARBY) {
				BaseStation currStation = getCurrCheckStation();
				if (currStation != null) {
					clearListView(nearbyHelp.searchType);
					setStationTagSearchType(true);
					showLoadDialog(getString(R.string.route_loading_data));
					String searchStation = currStation.getName();
					new SearchRouteByStartEndStationNameTask(this,searchStation, passDesName).executeOnExecutor(TaskExecutors.EXECUTOR);
				}
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	public void searchByNearby(){
		// Clears the destination, then requests a location for the nearby code. locationCallBack
		// below passes the result on to the nearby-station search.
		nearbyHelp.bottomDesAutoTxt.setText("");
		location(REQ_CODE_NEARBY, false,true);
	}
	
	protected void locationCallBack(int searchType, int status) {
		searchNearbyStation(searchType, status);
	}
	
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * 删除底部文本框内容
	 */
	public void delBottomDesNameOnClick() {
		try {
			// 清空文本框
			bottomDesStation = null;
			nearbyHelp.bottomDesAutoTxt.setText("");
			showHideBottomDesSearchBtnStyle(false);		// 显示搜索按钮
			showHideBottomToTransLayout();				// 显示底部更换导航布局
			stopSearchBottomDesStation();
			setStationTagSearchType(false);
			clearListView(nearbyHelp.searchType);
			nearbyHelp.showDataSizeInfo(0);
			
			if(nearbyHelp.searchType == REQ_CODE_NEARBY){// 搜索周边
				BaseStation currStation = getCurrCheckStation();	
				if(currStation == null){
					return;
				}
				showLoadDialog(getString(R.string.route_loading_data));
				// 根据点击站点搜索线路功能
				searchNearbyRoute(currStation);
			}
			nearbyHelp.bottomDesAutoTxt.setFocusable(false);
			nearbyHelp.hideSoftInputFromWindow(nearbyHelp.bottomDesAutoTxt);
			nearbyHelp.bottomDesBlankLeftTxt.setVisibility(View.VISIBLE);
			nearbyHelp.bottomDesBlankRightTxt.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * A static nested task that reaches the helper only through the explicit help field.
	 */
	public static class SearchRouteByStartEndStationNameTask extends AsyncTask<Void,Integer,List<RouteDetail>>{
		final RouteSetBusHelp3 help;
		private String startName;
		private String endName;
		private int currReqCode = 0;
		
		public SearchRouteByStartEndStationNameTask(RouteSetBusHelp3 help, String startName,
				String endName) {
			super();
			this.help = help;
			this.startName = startName;
			this.endName = endName;
		}

		@Override
		protected List<RouteDetail> doInBackground(Void... arg0) {
			// The counter is bumped on the executor thread when the background work starts, not
			// when the task is created.
			help.reqCode++;
			currReqCode = help.reqCode;
			
			List<RouteDetail> routeDetails = new ArrayList<RouteDetail>();
			try {
				long start = System.currentTimeMillis();
				Object o[] = {startName, endName };
				// Queries only when CollectionUtils.hasEmpty returns false for the two names;
				// otherwise an empty list is returned.
				if (!CollectionUtils.hasEmpty(o)) {
					help.currStationName = startName;
					LogUtil.logMessage(TAG, "根据始 = " + startName + "  终站点 = "+endName+"查询路线 ");
					
					routeDetails = help.routeBusService.searchRouteDetails(startName, endName);
					
					LogUtil.logMessage(TAG,
							"根据始终站点查询路线 Times:"+(System.currentTimeMillis() - start) + "  Size:" + (routeDetails == null ? 0 : routeDetails.size()));
					if (!CollectionUtils.isEmpty(routeDetails)) {
						for (RouteDetail routeDetail : routeDetails) {
							// Each detail copies its current station's sequence and coordinates
							// into its own fields. It also takes the start name as departure and
							// current station, search type 1, and the nonstop transfer flag.
							if (routeDetail.getCurrStation() != null) {
								BaseStation tempStation = routeDetail.getCurrStation();
								routeDetail.setCurrStationSeq(tempStation.getSeq());
								routeDetail.setCurrStationLng(tempStation.getLongitude());
								routeDetail.setCurrStationLat(tempStation.getLatitude());
							}
							routeDetail.setRefreshCurrStation(false);
							routeDetail.setDeparture(startName);
							routeDetail.setCurrStationName(startName);
							routeDetail.setCityCode(help.cityCode);
							routeDetail.setTrafficWay(help.trafficWay);
							routeDetail.setSearchType(1);
							routeDetail.setTransferFlag(TransferCount.NONSTOP.getCode());
						}
					}
				}

			} catch (Exception e) {
				// On failure null is returned, and onPostExecute treats it as an empty list.
				routeDetails = null;
				LogUtil.logError(TAG, "", e);
			}
			return routeDetails;
		}

		@Override
		protected void onPostExecute(List<RouteDetail> result) {
			super.onPostExecute(result);
			// Stale tasks skip everything here, including closing the loading dialog. Each detail
			// is wrapped as the go direction of a RouteLine, which searchNearbyRouteBack then
			// reads first. Results are delivered only in the nearby search type.
			if(this.currReqCode == help.reqCode){
				List<RouteDetail> routeDetails = result == null ? new ArrayList<RouteDetail>() : result;
				help.closeLoadDialog("");
				List<RouteLine> routeLines = new ArrayList<RouteLine>();
				for (RouteDetail routeDetail : routeDetails) {
					RouteLine line = new RouteLine();
					line.setGo(routeDetail);
					line.setName(routeDetail.getName());
					routeLines.add(line);
				}
				if (help.nearbyHelp.searchType == REQ_CODE_NEARBY) {
					help.searchNearbyRouteBack(routeLines);
				}
			}
		}
	}
	
	public void notifyDataSetChanged(){
		// Refreshes the list adapter when one exists; otherwise it does nothing.
		if(routeSetAdapter != null){
			routeSetAdapter.notifyDataSetChanged();
		}
	}
}
