/*
 * Drives the route-set screen's list, which shows collected lines first and then line search
 * history. Loading is a chain: loadLineSearchHisList → loadLineCollect (cache, else
 * GetCollectRouteTask) → loadLineHistory (cache, else LoadLineSearchHisListTask) → combineData →
 * showLineSearchHis, which hands allList to the adapter. A Handler repeats the chain every
 * refreshTime seconds while some cached collected bus line is in service. Swipe callbacks index
 * into allList: delete asks for confirmation and removes the collect through two tasks, and
 * collect hands the row to a RouteSetMainCollectHelp.
 */
package com.bravavex.app.ui.routeset.help;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.adapter.route.his.LineSearchHisAdapter;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.result.UiEvent;
import com.bravavex.app.route.option.TravelWay;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.dao2.LineCollectDAO;
import com.bravavex.app.domain.route.his.LineSearchHis;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.listener.BackListener;
import com.bravavex.app.service.offline.SearchRouteHisService;
import com.bravavex.app.route.task.CancelCollectRouteAndHisTask;
import com.bravavex.app.task.collect.DeleteCollectRouteTask;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.task.history.LoadLineSearchHisListTask;
import com.bravavex.app.task.history.SaveLineSearchHisTask;
import com.bravavex.app.ui.routeset.RouteSetMainActivity;
import com.bravavex.app.util.CollectionUtil;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.cache.LocalCacheUtil;
import com.bravavex.app.util.dialog.DialogUtil;
import com.bravavex.app.util.time.ServiceTimeUtil;
import com.bravavex.app.widget.swipelistview.DelSlideListView;
import com.bravavex.app.widget.swipelistview.OnDeleteListener;
import com.bravavex.app.widget.swipelistview.OnSingleTapUpListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Registered by init as the list's tap and delete listener and as the adapter's listener, so the
 * swipe callbacks below arrive here.
 */
public class RouteSetMainLineSearchHisHelp implements OnDeleteListener, OnSingleTapUpListener {

	private static final String TAG = "RouteSetMainLineSearchHisHelp";

	/**
	 * Mode passed to searchRouteStationList when the chosen row is not yet collected.
	 */
	public static final int ROUTE_SET_COLLECT = 0;
	/**
	 * Mode passed when the chosen row is already collected, to show its details.
	 */
	public static final int ROUTE_SET_COLLECT_DETAIL = 1;

	/** 上下文对象 */
	RouteSetMainActivity activity;
	/** 全局应用 */
	BaseApplication baseApplication;

	/**
	 * Stays null when the application has no current city; it is still used as a cache key.
	 */
	Long cityCode;

	/**
	 * Stays 0 when there is no current route detail.
	 */
	int travelWay;

	private DelSlideListView listView;

	/** 对话框辅助工具 */
	DialogUtil delDialogUtil;

	private ImageView notHisDataImg;
	private RelativeLayout notHisDataLayout;

	/** 搜索历史列表适配器 */
	private LineSearchHisAdapter hisAdapter;

	/** 自动刷新任务处理器 */
	private Handler refreshRTBusHandler = new Handler();

	private SearchRouteHisService hisService;

	private LineCollectDAO collectDao;

	/**
	 * Merged list given to the adapter; the positions in onCollect and cancelCollectOnClick index
	 * into it.
	 */
	List<LineSearchHis> allList;

	List<LineSearchHis> collectList;

	/**
	 * combineData removes from this list any entry that duplicates a collect, so afterwards it
	 * holds only history-only rows.
	 */
	List<LineSearchHis> hisList;

	private BackListener<Integer> backListener;

	/**
	 * Row chosen by the latest onCollect; it is passed on to the collect helper.
	 */
	private LineSearchHis lineSearchHis;

	/**
	 * Auto-refresh interval in seconds.
	 */
	private int refreshTime;

	private RouteHelp routeHelp;

	private RouteSetMainCollectHelp routeSetMainCollectHelp;

	public RouteSetMainLineSearchHisHelp(RouteSetMainActivity activity,
			BaseApplication baseApplication, DelSlideListView listView) {
		this.activity = activity;
		this.baseApplication = baseApplication;
		this.listView = listView;

		if (baseApplication.currentCity != null) {
			cityCode = baseApplication.currentCity.getCode();
		}

		if (baseApplication.currentRouteDetail != null) {
			travelWay = baseApplication.currentRouteDetail.getTrafficWay();
		}

		// init runs last because it needs activity and listView already assigned.
		init();
	}

	@Override
	public boolean isCandelete(int position) {
		return true;
	}

	public void onBack() {

	}

	@Override
	public void onSingleTapUp() {

	}

	@Override
	public void onCollect(int position, BackListener<Integer> backListener) {
		// Both the row and the callback are kept in fields because collectOnclick and
		// showCollectDetail read them, not their arguments.
		lineSearchHis = allList.get(position);
		RouteSetMainLineSearchHisHelp.this.backListener = backListener;
		LogUtil.debug(TAG, "<<<<<<<<<<<<stationName = " + lineSearchHis.getStationName());
		currRouteIsCollect = checkCurrRouteIsCollect(lineSearchHis);
		LogUtil.debug(TAG, "<<<<<<<<<<<< ##### " + currRouteIsCollect);
		if (currRouteIsCollect) {
			showCollectDetail();
		} else {
			collectOnclick();
		}
	}

	private boolean currRouteIsCollect= false;

	@Override
	public void onDelete(int position) {
		// The row is removed only after the dialog is confirmed; the slide resets at once in
		// either case.
		listItemLongClick(position);
		listView.resetSlide();
	}

	/**
	 * Also drops the activity reference; the delayed guide hint in showLineSearchHis checks for
	 * this. Any exception is ignored.
	 */
	public void clean() {
		try {
			activity = null;
			if (hisAdapter != null) {
				hisAdapter.clearCache();
				hisAdapter.clearData();
			}
			if (hisList != null) {
				hisList.clear();
				hisList = null;
			}
		} catch (Exception e) {
		}
	}

	public void clearData() {
		if (hisAdapter != null) {
			hisAdapter.clearCache();
			hisAdapter.clearData();
		}

		if (hisList != null) {
			hisList.clear();
			hisList = null;
		}
	}

	/**
	 * Example: collects [route 5 dir 1] and history [5/1, 7/0] give allList [5/1, 7/0], because
	 * the history copy of 5/1 matches on route code and go/back type and is dropped.
	 */
	protected void combineData() {
		List<LineSearchHis> chongfuList = new ArrayList<LineSearchHis>();
		if (allList == null) {
			allList = new ArrayList<LineSearchHis>();
		} else {
			allList.clear();
		}
		LogUtil.debug(TAG, "#### combineData " + ((collectList == null) ? 0 : collectList.size()) + "   " + ((hisList == null) ? 0 : hisList.size()));
		if (!CollectionUtil.isEmpty(collectList)) {
			orderCollectListResultList(collectList);
			allList.addAll(collectList);
		}

		// Duplicate removal runs only when there are collects; otherwise the history is appended
		// unchanged.
		if (allList.size() > 0 && hisList != null) {
			for (LineSearchHis hisLine : hisList) {
				for (LineSearchHis collectLine : allList) {
					if (collectLine.getRouteCode().longValue() == hisLine.getRouteCode().longValue() && collectLine.getGoBackType() == hisLine.getGoBackType()) {
						chongfuList.add(hisLine);
					}
				}
			}
			hisList.removeAll(chongfuList);
			allList.addAll(hisList);
		} else {
			if (hisList != null) {
				allList.addAll(hisList);
			}
		}
		showLineSearchHis();
	}

	public DelSlideListView getListView() {
		return listView;
	}

	/**
	 * Built on first use from the app database helper.
	 */
	protected LineCollectDAO getOftenRouteDAO() {
		if (collectDao == null) {
			collectDao = new LineCollectDAO(AppDatabaseHelper.getInstance(activity));
		}
		return collectDao;
	}

	public boolean isUPStatus() {
		return getRouteHelp().isCurrCityUpStatus();
	}

	/**
	 * The position is captured now but read from allList only when the user confirms.
	 */
	public void listItemLongClick(final int position) {
		View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					if (delDialogUtil != null) {
						delDialogUtil.dismiss();
					}
					cancelCollectOnClick(position);
				} catch (Exception e) {
					LogUtil.error(TAG, "", e);
				}
			}
		};

		View.OnClickListener cancelLisenter = new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (delDialogUtil != null) {
					delDialogUtil.dismiss();
				}
			}
		};

		delDialogUtil = new DialogUtil(activity, "确认", "你确定要删除此条历史记录吗?", null, null,
				"取消", cancelLisenter, "确定", clickListener);
		delDialogUtil.show();
	}

	private void collectOnclick() {
		// Both fields are set by onCollect; without them nothing happens.
		if (backListener != null && lineSearchHis != null) {
			RouteDetail route = new RouteDetail();
			route.setCityCode(lineSearchHis.getCityCode());
			route.setTrafficWay(lineSearchHis.getTravelWay());
			route.setCode(lineSearchHis.getRouteCode());
			route.setGoBackType(lineSearchHis.getGoBackType());
			getRouteSetMainCollectHelp().searchRouteStationList(route, ROUTE_SET_COLLECT);
		}
	}

	private void showCollectDetail() {
		if (backListener != null && lineSearchHis != null) {
			RouteDetail route = new RouteDetail();
			route.setCityCode(lineSearchHis.getCityCode());
			route.setTrafficWay(lineSearchHis.getTravelWay());
			route.setCode(lineSearchHis.getRouteCode());
			route.setGoBackType(lineSearchHis.getGoBackType());
			getRouteSetMainCollectHelp().searchRouteStationList(route, ROUTE_SET_COLLECT_DETAIL);
		}
		
	}

	final void loadLineCollect() {
		// The cache is tried first; only an empty result starts the database task, whose
		// onPostExecute calls loadLineHistory.
		collectList = LocalCacheUtil.getCollectRouteList(baseApplication, cityCode, travelWay);
		LogUtil.debug(TAG, "##########>>>> loadLineCollect   " + ((collectList == null) ? 0 : collectList.size()));
		if (CollectionUtil.isEmpty(collectList)) {
			new GetCollectRouteTask(this).executeOnExecutor(TaskExecutors.EXECUTOR);
		} else {
			loadLineHistory();
		}
	}

	final void loadLineHistory() {
		// The same cache-first rule as for collects; either path ends in combineData.
		hisList = LocalCacheUtil.getLineSearchHisList(baseApplication, cityCode, travelWay);
		if (CollectionUtil.isEmpty(hisList)) {
			new LoadLineSearchHisListTask(baseApplication, cityCode, travelWay, getSearchHisService(), new BackListener<List<LineSearchHis>>() {

				@Override
				public void onResult(int resultCode, int arg1, List<LineSearchHis> result0) {
					hisList = result0;
					combineData();
				}
			}).executeOnExecutor(TaskExecutors.EXECUTOR);
		} else {
			combineData();
		}
	}

	/**
	 * The current time is counted in seconds since midnight, e.g. 08:30 → 8*3600+30*60 = 30600. A
	 * line whose start/end times enclose it gets order 1, any other gets 2, and the list is then
	 * sorted by LineSearchHis's natural ordering. The outer loop repeats the same marking on each
	 * pass, so the marks come out the same.
	 */
	private void orderCollectListResultList(List<LineSearchHis> collectList) {
		if (!CollectionUtil.isEmpty(collectList)) {

			for (Object obj : collectList) {
				int currTime = DateUtil.getCurrHour() * 3600 + DateUtil.getCurrMinute() * 60;
				for (LineSearchHis line : collectList) {
					if (currTime >= line.getStartTime() && currTime <= line.getEndTime()) {
						line.setOrder(1);
					} else {
						line.setOrder(2);
					}
				}
			}
			Collections.sort(collectList);

		}
	}

	private void showLineSearchHis() {
		LogUtil.debug(TAG, "66666    刷新页面");
		// hisAdapter is created in init, so this branch applies only if init did not finish.
		if (hisAdapter == null) {
			showHideNotDataLayout(true);
		} else {
			showHideNotDataLayout(CollectionUtil.isEmpty(allList));
			// After 1 second the guide hint is shown, but only if the list has rows and clean has
			// not cleared the activity.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					if (allList.size() > 0) {
						if (activity != null) {
							activity.showGuideHintLayout(UiEvent.MAIN_MAIN_LEFT_SLIDE);
						}
					}

				}
			}, 1000);
			hisAdapter.setDataList(allList);
			hisAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 显示/隐藏无历史记录提示布局
	 * @param show
	 */
	private void showHideNotDataLayout(boolean show) {
		// The night-mode setting picks which empty-state image is shown.
		if (show) {
			// 更换背景
			if (DateUtil.isNightMode()) {
				notHisDataImg.setImageResource(R.drawable.no_record_back_night);
			} else {
				notHisDataImg.setImageResource(R.drawable.no_record_back);
			}
			notHisDataLayout.setVisibility(View.VISIBLE);
		} else {
			notHisDataLayout.setVisibility(View.GONE);
			hisAdapter.notifyDataSetChanged();
		}
	}

	private void init() {
		hisAdapter = new LineSearchHisAdapter(this, activity, baseApplication);
		listView.setAdapter(hisAdapter);
		notHisDataLayout = (RelativeLayout) activity.findViewById(R.id.not_his_data_layout);
		notHisDataImg = (ImageView) activity.findViewById(R.id.not_his_data_img);
		listView.setSingleTapUpListener((OnSingleTapUpListener) this);
		listView.setDeleteListener((OnDeleteListener) this);
		hisAdapter.setListener(this);

		// 历史记录项单击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View arg1, int pos, long arg3) {
				try {
					LineSearchHis lineSearchHis = ((LineSearchHisAdapter)parent.getAdapter()).getLineSearchHis(pos);
					LogUtil.debug(TAG, "<<<<<<<<<<<<<<<<<<<<<<  getItem " + lineSearchHis.getStationCode() + "   " + lineSearchHis.getStationName());
					activity.lineSearchHisItemOnClick(lineSearchHis);
				} catch (Exception e) {
					LogUtil.error(TAG, "", e);
				}
			}
		});

		// The refresh interval is cached per user id; the empty string is used when there is no
		// current user.
		String userId = "";
		if (baseApplication.getCurrUser() != null) {
			userId = baseApplication.getCurrUser().getUserId();
		}
		refreshTime = LocalCacheUtil.getRTBusRefreshTime(baseApplication, userId);
		// A missing or non-positive cached value falls back to 30 seconds.
		if(refreshTime <= 0){
			refreshTime = 30;
		}
		LogUtil.debug(TAG, "<<<<<<<<<<<<<<<<<<<<<<<< reFrshTime = " + refreshTime);
		// Timing starts as soon as the helper is built.
		startRefresh();
	}

	
	/**
	 * Each tick reloads and posts the next tick only while checkCurrRouteIsRefreshRTBus is true;
	 * once it is false, the ticks stop until startRefresh or restartRefresh is called again.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {

			if (checkCurrRouteIsRefreshRTBus()) {
				LogUtil.info(TAG, ">>>>>>>>>>>>>>>>>>>>  startRefresh  ");
				loadLineSearchHisList();
				startRefresh();
			} else {
				LogUtil.debug(TAG, "<<<<<<removeCallbacks");
				stopRefresh();
			}
		}
	};

	/**
	 * Posts a single delayed tick, e.g. 30 s → 30000 ms. Nothing is posted while RouteHelp reports
	 * the current city in up status. Exceptions are logged, not thrown.
	 */
	final void startRefresh() {
		try {
			if (isAutoRefresh()) {
				if (!isUPStatus()) {
					refreshRTBusHandler.postDelayed(runnable, refreshTime * 1000);
				}
			}
		} catch (Exception e) {
			LogUtil.error(TAG, "", e);
		}
	}

	public void stopRefresh() {
		try {
			refreshRTBusHandler.removeCallbacks(runnable);
		} catch (Exception e) {
			LogUtil.error(TAG, "", e);
		}
	}

	/**
	 * Removing first keeps a pending tick from being doubled.
	 */
	public void restartRefresh() {
		stopRefresh();
		startRefresh();
	}

	private boolean isAutoRefresh() {
		return true;
	}

	public void loadLineSearchHisList() {
		loadLineCollect();
	}

	/**
	 * 清空全部历史
	 */
	final void deleteAll(boolean hasToast) {
		SearchRouteHisService service = getSearchHisService();
		service.clearLineHis(cityCode, travelWay);
		LocalCacheUtil.clearLineSearchHisList(baseApplication, cityCode, travelWay);
		loadLineSearchHisList();
		if (hasToast) {
			activity.showTopToast("清除成功!");
		}
	}

	/**
	 * 获取搜索历史处理服务类
	 */
	final SearchRouteHisService getSearchHisService() {
		if (hisService == null) {
			hisService = new SearchRouteHisService(activity, baseApplication);
		}
		return hisService;
	}

	/**
	 * Both tasks below get the same callback, so it can run once per task. It acts only if the
	 * current city is unchanged. If the cached bus history is non-empty, it saves it back, and
	 * saveHisBack reloads. Otherwise deleteAll(false) clears and reloads.
	 */
	final void cancelCollectOnClick(final int position) {
		final LineSearchHis his = allList.get(position);
		BackListener<Object> backListener = new BackListener<Object>() {
			@Override
			public void onResult(int requestCode, int resultCode, Object result) {
				if (cityCode != null && cityCode.equals(baseApplication.currentCity.getCode())) {
					// The history is read under the bus travel way, but the save below uses the
					// helper's travelWay.
					hisList = LocalCacheUtil.getLineSearchHisList(baseApplication, cityCode, TravelWay.BUS.getValue());
					if (hisList != null && hisList.size() != 0) {
						new SaveLineSearchHisTask(baseApplication, cityCode, travelWay, hisList, getSearchHisService(), saveHisBack).executeOnExecutor(TaskExecutors.EXECUTOR);
					} else {
						deleteAll(false);
					}
				}
			}
		};
		// A null station code is sent as 0.
		new DeleteCollectRouteTask(baseApplication, his.getRouteCode(), his.getGoBackType(), his.getStationCode() == null ? 0 : his.getStationCode(), his.getStationSeq(), his.getTravelType(), backListener).executeOnExecutor(TaskExecutors.EXECUTOR);

		LogUtil.info(TAG, "lin>>>>>>>>>   cancelCollect  11111cancelCollectOnClick  CancelCollectRouteTask");
		new CancelCollectRouteAndHisTask(activity, baseApplication, his.getRouteCode(), his.getGoBackType(), his.getStationCode() == null ? 0 : his.getStationCode(), backListener).executeOnExecutor(TaskExecutors.EXECUTOR);
	}

	/**
	 * The collect list is reloaded only when the save reports true.
	 */
	BackListener<Boolean> saveHisBack = new BackListener<Boolean>() {
		@Override
		public void onResult(int requestCode, int resultCode, Boolean result) {
			if (result) {
				loadLineCollect();
			}
		}
	};

	final boolean checkCurrRouteIsRefreshRTBus() {
		// Checks the cached bus collects of the application's current city, not cityCode.
		List<LineSearchHis> searchHisList = LocalCacheUtil.getCollectRouteList(baseApplication, baseApplication.currentCity.getCode(), TravelWay.BUS.getValue());
		LogUtil.debug(TAG, "<<<<<<<<<<<<<< currHour = " + DateUtil.getCurrHour() + "   currMin = " + DateUtil.getCurrMinute());
		LogUtil.debug(TAG, "<<<<<<<<<<<<<<<<  totalTime = " + (DateUtil.getCurrHour() * 3600 + DateUtil.getCurrMinute() * 60));
		if (!CollectionUtil.isEmpty(searchHisList)) {
			for (LineSearchHis lineSearch : searchHisList) {
				String startServiceTime = lineSearch.getStartServiceTime();
				String endServiceTime = lineSearch.getEndServiceTime();
				String endTime = ServiceTimeUtil.adjustEndTime(endServiceTime);
				LogUtil.info(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>  " + lineSearch.getRouteName() + " " + startServiceTime + "    " + endServiceTime + "    " + endTime);

				// The end time is adjusted by ServiceTimeUtil before the range test; the first
				// line in range ends the search with true.
				if (DateUtil.isInTimeRange(startServiceTime, endTime)) {
					return true;
				}

			}
		}

		return false;
	}

	private boolean checkCurrRouteIsCollect(LineSearchHis line) {
		// A match needs the same route code, the same go/back type and the same station code,
		// where two null station codes count as equal.
		List<LineSearchHis> searchHisList = LocalCacheUtil.getCollectRouteList(baseApplication, baseApplication.currentCity.getCode(), TravelWay.BUS.getValue());
		if (!CollectionUtil.isEmpty(searchHisList)) {
			for (LineSearchHis lineSearch : searchHisList) {
				if (lineSearch.getRouteCode().longValue() == line.getRouteCode().longValue() && lineSearch.getGoBackType() == line.getGoBackType() && (lineSearch.getStationCode() == null ? line.getStationCode() == null : lineSearch.getStationCode().equals(line.getStationCode()))) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Moves the route to the front of the history. Example: [A, B, C] and saving B finds index 1,
	 * removes it and inserts at 0, giving [B, A, C]; an unknown route is simply prepended.
	 */
	public void saveLineSearchHis(RouteDetail route) {
		if (route != null) {
			LineSearchHis his = new LineSearchHis();
			his.setCityCode(cityCode);
			his.setTravelWay(travelWay);
			his.setRouteCode(route.getCode());
			his.setRouteName(route.getName());
			his.setGoBackType(route.getGoBackType());
			his.setStartStation(route.getStartStation());
			his.setEndStation(route.getEndStation());
			his.setStartServiceTime(route.getStartTime());
			his.setEndServiceTime(route.getEndTime());
			his.setSubLineId(route.getSubLineId());
			his.setIsOpen(route.getIsOpen());

			if (!CollectionUtil.isEmpty(hisList)) {
				int count = 0;
				boolean existHis = false;
				for (LineSearchHis search : hisList) {
					if (search.getRouteCode().equals(his.getRouteCode()) && search.getGoBackType() == his.getGoBackType()) {
						existHis = true;
						break;
					}
					count++;
				}
				// count equals the list size when no match is found, so it is reset to -1 to skip
				// the removal.
				if (!existHis) {
					count = -1;
				}

				if (count >= 0) {
					hisList.remove(count);
				}
			} else {
				hisList = new ArrayList<LineSearchHis>();
			}

			hisList.add(0, his);
			// 若搜索历史记录超过上限,则删除后面多余记录
			if (hisList.size() > ConfigCons.SEARCH_LINE_HIS_SIZE) {
				for (int i = 0; i < hisList.size() - ConfigCons.SEARCH_LINE_HIS_SIZE; i++) {
					hisList.remove(hisList.size() - 1);
				}
			}
			// The save runs asynchronously; saveHisBack then reloads the whole chain.
			new SaveLineSearchHisTask(baseApplication, cityCode, travelWay, hisList, getSearchHisService(), saveHisBack).executeOnExecutor(TaskExecutors.EXECUTOR);
		}
	}

	private RouteHelp getRouteHelp() {
		if (routeHelp == null) {
			routeHelp = new RouteHelp(activity, baseApplication);
		}
		return routeHelp;
	}

	private RouteSetMainCollectHelp getRouteSetMainCollectHelp() {
		// A new helper is built on every call, from the current backListener, lineSearchHis,
		// adapter and collectList.
		routeSetMainCollectHelp = new RouteSetMainCollectHelp(this, activity, baseApplication, backListener, lineSearchHis, hisAdapter, collectList);
		return routeSetMainCollectHelp;
	}
}
