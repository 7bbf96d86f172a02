/*
 * Builds and shows a per-city list of collected bus lines, with the search history below them, for
 * the route screen, and offers a per-row popup to collect or delete an entry. Loading is a chain:
 * loadLineCollect, then loadLineHistory, then combineData, then showLineSearchHis. Each step first
 * reads a DataCacheUtil cache and only falls back to a background task when that list is empty,
 * resuming the chain from the task's callback. The fields collectList, hisList and allList are
 * shared across the chain: combineData rebuilds allList from the other two, and every position
 * passed in from the adapter indexes allList. Saving or cancelling entries goes through
 * SaveLineSearchHisTask, whose saveHisBack callback restarts the whole load chain.
 */
package com.bravavex.app.ui.routeset.help;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.adapter.history.LineSearchHisAdapter;
import com.bravavex.app.common.AppConfig;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.dao2.LineCollectDAO;
import com.bravavex.app.domain.route.his.LineSearchHis;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.route.option.TravelWay;
import com.bravavex.app.service.offline.SearchRouteHisService;
import com.bravavex.app.route.task.CancelCollectRouteAndHisTask;
import com.bravavex.app.route.task.CancelCollectRouteTask;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.task.history.LoadLineSearchHisListTask;
import com.bravavex.app.task.history.SaveLineSearchHisTask;
import com.bravavex.app.ui.login.LoginActivity3;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.PreferenceManager;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.dialog.MessageDialog;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.transit.BusUtil;
import com.bravavex.app.widget.waterfalllistview.XListView;
import com.bravavex.app.widget.waterfalllistview.XListViewListener;
import com.bravavex.app.widget.waterfalllistview.internal.OnWfItemClickListener;
import com.bravavex.app.widget.waterfalllistview.internal.WF_AdapterView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @Description: 路线查询-查询历史信息
 */
public class RouteSetMainLineSearchHisHelp2 implements XListViewListener {

	/**
	 * Request code handed to searchRouteStationList when a line that is not yet collected is
	 * collected directly; ROUTE_SET_COLLECT_DETAIL (1) is used instead for a line that is already
	 * collected.
	 */
	public static final int ROUTE_SET_COLLECT = 0;
	public static final int ROUTE_SET_COLLECT_DETAIL = 1;

	BaseApplication baseApplication;
	private XListView listView;
	/**
	 * Time in milliseconds of the last refresh that onRefresh accepted; it starts at 0, so the
	 * first pull always passes the 15-second gate.
	 */
	private long time;
	private RelativeLayout notHisDataLayout;
	private ImageView notHisDataImg;
	private boolean isDestroy;
	/**
	 * Captured once in the constructor and left null when no city is selected; the cancel callback
	 * compares it with the current city before touching the cache.
	 */
	Long cityCode;

	private RouteHelp routeHelp;
	/**
	 * No shown code assigns travelWay after this, so every cache key and task built from it uses
	 * the bus code.
	 */
	int travelWay = TravelWay.BUS.getCode();// 默认为公交
	/**
	 * Search history for cityCode; combineData may remove entries that duplicate a collected line.
	 */
	List<LineSearchHis> hisList;
	/**
	 * Collected lines; filled from cache or from GetCollectRouteTask, which appends to it.
	 */
	List<LineSearchHis> collectList;
	private static final String TAG = "RouteSetMainLineSearchHisHelp";

	private RouteSetMainCollectHelp2 routeSetMainCollectHelp;
	LineSearchHisAdapter hisAdapter;
	RouteSetMainRouteHelp routeMainHelp;
	private LineCollectDAO collectDao;
	private Handler refreshRTBusHandler = new Handler();
	/**
	 * Combined list shown by the adapter, with collected entries first and then the remaining
	 * history; list positions refer to this list.
	 */
	private List<LineSearchHis> allList = new ArrayList<LineSearchHis>();
	/**
	 * Listener and selected entry stored by onCollect and later read by collectOnclick,
	 * showCollectDetail and getRouteSetMainCollectHelp, so onCollect must run before them.
	 */
	private ResultListener<Integer> backListener;
	private LineSearchHis lineSearchHis;
	/**
	 * Runs after a history save; only a true result reloads, starting again from the collected
	 * lines so allList is rebuilt with the saved history.
	 */
	ResultListener<Boolean> saveHisBack = new ResultListener<Boolean>() {

		@Override
		public void onResult(int what, int resultCode, Boolean object) {
			if (object) {
				loadLineCollect();
			}
		}
	};

	private boolean currRouteIsCollect = false;
	/**
	 * Kept as fields so the button listeners created alongside each dialog can dismiss it:
	 * dialogUtil is the login prompt, delDialogUtil the delete confirmation.
	 */
	MessageDialog dialogUtil, delDialogUtil;
	private RelativeLayout rootLayout;
	private RelativeLayout closeLayout, collectLayout,deleteLayout;
	private TextView routeTxt, routeFxTxt, routeFcFxTxt, routeFcTxt,routeUpTxt,routeUpNoTxt;
	private ImageView scIv,deleteIv;
	/**
	 * Built once by initDialog on the first upDialogClick and reused, with its collect and delete
	 * listeners rebound on every call.
	 */
	Dialog upDialog;

	Activity activity;

	private SearchRouteHisService hisService;

	public RouteSetMainLineSearchHisHelp2(Activity activity, BaseApplication baseApplication, RouteSetMainRouteHelp routeMainHelp, XListView listView,
			RelativeLayout notHisDataLayout, ImageView notHisDataImg) {
		super();
		this.activity = activity;
		this.baseApplication = baseApplication;
		this.routeMainHelp = routeMainHelp;
		this.listView = listView;
		this.notHisDataLayout = notHisDataLayout;
		this.notHisDataImg = notHisDataImg;
		if (baseApplication.currentCity != null) {
			this.cityCode = baseApplication.currentCity.getCode();
		}
		init();
	}

	/**
	 * Cancels the collected line at allList[position] through two tasks that share the callback
	 * rl; a null station code is sent as 0. The callback acts only while the selected city is
	 * still cityCode: it rereads the bus history cache and either clears everything through
	 * deleteAll(false) or saves the list again, and either way the list reloads.
	 */
	final void cancelCollectOnClick(int position) {
		LineSearchHis lineCollect = allList.get(position);
		ResultListener<Object> rl = new ResultListener<Object>() {

			@Override
			public void onResult(int what, int resultCode, Object object) {
				if (cityCode != null && cityCode.equals(baseApplication.currentCity.getCode())) {// 当前有选择城市，否则不显示
					hisList = DataCacheUtil.getLineSearchHisCache(baseApplication, cityCode, TravelWay.BUS.getCode());
					if ((hisList == null) || (hisList.size() == 0)) {
						deleteAll(false);
					} else {
						new SaveLineSearchHisTask(baseApplication, cityCode, travelWay, hisList, getSearchHisService(), saveHisBack).executeOnExecutor(
								TaskExecutors.EXECUTOR);
					}
				}
			}
		};
		new CancelCollectRouteTask(activity, baseApplication, lineCollect.getRouteCode(), lineCollect.getGoBackType(),
				lineCollect.getStationCode() == null ? 0 : lineCollect.getStationCode(), lineCollect.getStationSeq(), lineCollect.getTravelType(), rl)
				.executeOnExecutor(TaskExecutors.EXECUTOR);
		new CancelCollectRouteAndHisTask(activity, baseApplication, lineCollect.getRouteCode(), lineCollect.getGoBackType(),
				lineCollect.getStationCode() == null ? 0 : lineCollect.getStationCode(), rl).executeOnExecutor(TaskExecutors.EXECUTOR);
	}

	/**
	 * Looks up the cached collected lines of the current city and reports whether any has the same
	 * route code, direction and station code; two null station codes count as equal.
	 */
	final boolean checkCurrRouteIsCollect(LineSearchHis lHis) {
		List<LineSearchHis> lineCollects = DataCacheUtil.getLineSearchHis(baseApplication, baseApplication.currentCity.getCode(), TravelWay.BUS.getCode());
		if (!CollectionUtils.isEmpty(lineCollects)) {
			for (LineSearchHis lineCollect : lineCollects) {
				if ((lineCollect.getRouteCode().longValue() == lHis.getRouteCode().longValue()) && (lineCollect.getGoBackType() == lHis.getGoBackType())
						&& (lineCollect.getStationCode() == null ? lHis.getStationCode() == null : lineCollect.getStationCode().equals(lHis.getStationCode()))) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns true as soon as one cached collected line is inside its service window; the end time
	 * is first passed through BusUtil.getStopLoadStartTime. totalTime is seconds since midnight
	 * for logging, e.g. 08:30 gives 8*3600+30*60 = 30600.
	 */
	private boolean checkCurrRouteIsRefreshRTBus() {
		List<LineSearchHis> lineCollects = DataCacheUtil.getLineSearchHis(baseApplication, baseApplication.currentCity.getCode(), TravelWay.BUS.getCode());
		int currHour = DateUtil.getCurrentHour();
		int currMin = DateUtil.getCurrentMinute();
		LogUtil.logDebug(TAG, "<<<<<<<<<<<<<< currHour = " + currHour + "   currMin = " + currMin);
		long totalTime = (currHour * 3600 + currMin * 60);
		LogUtil.logDebug(TAG, "<<<<<<<<<<<<<<<<  totalTime = " + totalTime);
		if (!CollectionUtils.isEmpty(lineCollects)) {
			for (LineSearchHis lineCollect : lineCollects) {
				String startTimestr = lineCollect.getStartServiceTime();
				String endTimestr = lineCollect.getEndServiceTime();
				String endTime = BusUtil.getStopLoadStartTime(endTimestr);
				LogUtil.logInfo(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>  " + lineCollect.getRouteName() + " startTime:" + startTimestr + "    endTimestr:"
						+ endTimestr + "    " + endTime);
				if (DateUtil.isInTimeRange(startTimestr, endTime)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Converts the selected entry into a RouteDetail with city, travel way, route code and
	 * direction, then asks a freshly built collect helper to load its stations with
	 * ROUTE_SET_COLLECT.
	 */
	private void collectOnclick() {
		if((backListener != null) && (lineSearchHis != null)){
			RouteDetail lineCollect=new RouteDetail();
			lineCollect.setCityCode(lineSearchHis.getCityCode());
			lineCollect.setTrafficWay(lineSearchHis.getTravelWay());
			lineCollect.setCode(lineSearchHis.getRouteCode());
			lineCollect.setGoBackType(lineSearchHis.getGoBackType());
			RouteSetMainCollectHelp2 collectD=getRouteSetMainCollectHelp();
			collectD.searchRouteStationList(lineCollect,ROUTE_SET_COLLECT);
		}
	}

	/**
	 * 干掉全部
	 * 
	 * @param showToast
	 */
	final void deleteAll(boolean showToast) {
		// The stored history is cleared before the cache, and both are cleared before reloading,
		// so loadLineHistory finds an empty cache and reads the now empty store instead of reusing
		// stale entries.
		getSearchHisService().clearLineHis(cityCode, travelWay);
		DataCacheUtil.removeLineSearchHis(baseApplication, cityCode, travelWay);
		loadLineSearchHisList();
		if (showToast) {
			showTopToast("清除成功!");
		}
	}

	private RouteHelp getRouteHelp() {
		if (routeHelp == null) {
			routeHelp = new RouteHelp(activity, baseApplication);
		}
		return routeHelp;
	}

	/**
	 * A new helper is built on each call so it captures the current backListener, lineSearchHis,
	 * adapter and collectList.
	 */
	private RouteSetMainCollectHelp2 getRouteSetMainCollectHelp() {
		routeSetMainCollectHelp=new RouteSetMainCollectHelp2(this, activity, baseApplication, backListener, lineSearchHis, hisAdapter, collectList);
		return routeSetMainCollectHelp;
	}

	final SearchRouteHisService getSearchHisService() {
		if (hisService == null) {
			hisService = new SearchRouteHisService(activity, baseApplication);
		}
		return hisService;
	}

	/**
	 * Turns off load-more, turns on pull-to-refresh, and shows the last refresh time stored under
	 * the same preference key that onRefresh writes.
	 */
	private void init() {
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(false);
		listView.setLoadMoreMsg("");
		listView.setPullRefreshEnable(true);
		String refreshTime = PreferenceManager.getRawString("_route_main_line_search_his_refresh_time");
		listView.setRefreshTime(refreshTime);
		hisAdapter = new LineSearchHisAdapter(this,activity, baseApplication, listView);
		listView.setAdapter(hisAdapter);
		listView.setOnItemClickListener(new OnWfItemClickListener() {
			@Override
			public void onItemClick(WF_AdapterView<?> parent, View view, final int position, long id) {
				try {
					// The clicked position is shifted down by one before the adapter lookup; any
					// exception from the lookup or the handler is logged and the click is dropped.
					LineSearchHis lineCollect = hisAdapter.getHistory(position - 1);
					routeMainHelp.lineSearchHisItemOnClick(lineCollect);
				} catch (Exception e) {
					LogUtil.logError(TAG, "", e);
				}
			}
		});
	}

	/**
	 * Creates the translucent popup and looks up its views; the status bar is made translucent
	 * when the title style is above 1. Only the close button is wired here, because the collect
	 * and delete actions depend on the row and are bound in upDialogClick.
	 */
	private void initDialog() {
		upDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		if (DataCacheUtil.getTitleStyle(activity) > 1) {
			setTranslucentStatus(upDialog);
		}
		upDialog.setContentView(R.layout.dialog_route_set_main_up2);
		rootLayout = (RelativeLayout)upDialog.findViewById(R.id.dialogFyRootLayout);
		closeLayout = (RelativeLayout)upDialog.findViewById(R.id.routeSetSearchHisDialogCloseLayout);
		collectLayout = (RelativeLayout)upDialog.findViewById(R.id.routeSetSearchHisDialogCollectLayout);
		deleteLayout = (RelativeLayout)upDialog.findViewById(R.id.routeSetSearchHisDialogDeleteLayout);
		routeTxt = (TextView)upDialog.findViewById(R.id.routeSetSearchHisDialogRouteName);
		routeFxTxt = (TextView)upDialog.findViewById(R.id.routeSetSearchHisDialogRouteFx);
		routeFcFxTxt = (TextView)upDialog.findViewById(R.id.routeSetSearchHisDialogRouteFcFx);
		routeFcTxt = (TextView)upDialog.findViewById(R.id.routeSetSearchHisDialogRouteFcName);
		routeUpTxt = (TextView)upDialog.findViewById(R.id.routeSetSearchHisDialogRouteUp);
		routeUpNoTxt = (TextView)upDialog.findViewById(R.id.routeSetSearchHisDialogRouteUpNo);
		scIv = (ImageView)upDialog.findViewById(R.id.routeSetSearchHisDialogScIv);
		deleteIv = (ImageView)upDialog.findViewById(R.id.routeSetSearchHisDialogDeleteIv);
		upDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		closeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				upDialog.dismiss();
			}
		});
		setTextSize();
	}

	private boolean isAutoRefresh() {
		return true;
	}

	/**
	 * Entry point of the load chain: a non-empty cached collected list goes straight on to the
	 * history step, otherwise GetCollectRouteTask reads the database and continues the chain when
	 * it finishes.
	 */
	final void loadLineCollect() {
		collectList = DataCacheUtil.getLineSearchHis(baseApplication, cityCode, travelWay);
		LogUtil.logDebug(TAG, "##########  >>>>  loadLineCollect   " + (collectList == null ? 0 : collectList.size()));
		if (CollectionUtils.isEmpty(collectList)) {
			new GetCollectRouteTask().executeOnExecutor(TaskExecutors.EXECUTOR);
		} else {
			loadLineHistory();
		}
	}

	/**
	 * A non-empty cached history is combined at once; otherwise LoadLineSearchHisListTask loads
	 * it, and its callback stores the result in hisList before combining.
	 */
	final void loadLineHistory() {
		hisList = DataCacheUtil.getLineSearchHisCache(baseApplication, cityCode, travelWay);
		if (CollectionUtils.isEmpty(hisList)) {
			new LoadLineSearchHisListTask(baseApplication, cityCode, travelWay, getSearchHisService(), new ResultListener<List<LineSearchHis>>() {

				@Override
				public void onResult(int what, int resultCode, List<LineSearchHis> object) {
					hisList = object;
					combineData();
				}
			}).executeOnExecutor(TaskExecutors.EXECUTOR);
		} else {
			combineData();
		}
	}

	/**
	 * Sets each entry's order to 1 if the current second of the day lies within its
	 * startTime..endTime, inclusive, and to 2 otherwise, then sorts with the element's own
	 * ordering. For example, at 07:15 the value is 26100, so a line running 21600..79200 gets 1.
	 */
	private void orderCollectListResultList(List<LineSearchHis> list) {
		if (!CollectionUtils.isEmpty(list)) {
			for (LineSearchHis collect : list) {
				int currTime = DateUtil.getCurrentHour() * 3600 + DateUtil.getCurrentMinute() * 60;
				for (LineSearchHis plan : list) {
					if ((currTime >= plan.getStartTime()) && (currTime <= plan.getEndTime())) {
						plan.setOrder(1);
					} else {
						plan.setOrder(2);
					}
				}
			}
			Collections.sort(list);
		}
	}

	private void setTextSize() {
		// A text display type of 1 selects the big dimension set; any other value selects the
		// small set.
		if (DataCacheUtil.getTxtShowType(activity) == 1) {
			StringUtils.setTextSizeFromDimen(activity.getResources(), routeTxt, R.dimen.text_size_title_big);
			StringUtils.setTextSizeFromDimen(activity.getResources(), routeFxTxt, R.dimen.text_size_normal_big);
			StringUtils.setTextSizeFromDimen(activity.getResources(), routeFcTxt, R.dimen.route_fc_txt_0122);
			StringUtils.setTextSizeFromDimen(activity.getResources(), routeFcFxTxt, R.dimen.route_fc_fx_txt_0124);
			StringUtils.setTextSizeFromDimen(activity.getResources(), routeUpTxt, R.dimen.text_size_desc_big);
		} else {
			StringUtils.setTextSizeFromDimen(activity.getResources(), routeTxt, R.dimen.text_size_title_small);
			StringUtils.setTextSizeFromDimen(activity.getResources(), routeFxTxt, R.dimen.text_size_normal_small);
			StringUtils.setTextSizeFromDimen(activity.getResources(), routeFcTxt, R.dimen.route_fc_txt_0121);
			StringUtils.setTextSizeFromDimen(activity.getResources(), routeFcFxTxt, R.dimen.route_fc_fx_txt_0123);
			StringUtils.setTextSizeFromDimen(activity.getResources(), routeUpTxt, R.dimen.text_size_desc_small);
		}
	}

	private void setTranslucentStatus(Dialog dialog) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	/**
	 * Same conversion as collectOnclick, but the request code asks the collect helper for the
	 * detail view of a line that is already collected.
	 */
	private void showCollectDetail() {
		if((backListener != null) && (lineSearchHis != null)){
			RouteDetail lineCollect=new RouteDetail();
			lineCollect.setCityCode(lineSearchHis.getCityCode());
			lineCollect.setTrafficWay(lineSearchHis.getTravelWay());
			lineCollect.setCode(lineSearchHis.getRouteCode());
			lineCollect.setGoBackType(lineSearchHis.getGoBackType());
			RouteSetMainCollectHelp2 collectD=getRouteSetMainCollectHelp();
			collectD.searchRouteStationList(lineCollect,ROUTE_SET_COLLECT_DETAIL);
		}
	}

	/**
	 * 显示/隐藏首页-没有历史记录页面
	 * 
	 * @param show
	 *            显示or隐藏
	 */
	private void showHideNotDataLayout(boolean show) {
		// Showing the empty layout first resets its image through the route helper and hides the
		// list; hiding it shows the list and redraws the adapter.
		if (show) {
			routeMainHelp.resetNotHisDataImg();
			listView.setVisibility(View.GONE);
			notHisDataLayout.setVisibility(View.VISIBLE);
		} else {
			notHisDataLayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			hisAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Without an adapter the empty layout is shown; otherwise its visibility follows whether
	 * allList is empty, and the adapter receives allList and is redrawn.
	 */
	private void showLineSearchHis() {
		LogUtil.logDebug(TAG, "66666    刷新页面"+"    name="+Thread.currentThread().getName()+"      id= "+ Thread.currentThread().getId());
		if (hisAdapter == null) {
			showHideNotDataLayout(true);
		} else {
			showHideNotDataLayout(CollectionUtils.isEmpty(allList));
			hisAdapter.setHistories(allList);
			hisAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Rebuilds allList in place, so the adapter's reference to it stays usable.
	 */
	protected void combineData() {
		// 对已经存在的收藏路线进行过滤
		List<LineSearchHis> tempCollectList = new ArrayList<LineSearchHis>();
		if (allList == null) {
			allList = new ArrayList<LineSearchHis>();
		} else {
			allList.clear();
		}

		LogUtil.logDebug(TAG, "#### combineData " + (collectList == null ? 0 : collectList.size()) + "   " + (hisList == null ? 0 : hisList.size()));
		// 添加收藏路线
		if (!CollectionUtils.isEmpty(collectList)) {
			// Pull-to-refresh is enabled only when there are collected lines; they are ordered and
			// placed first.
			listView.setPullRefreshEnable(true);
			orderCollectListResultList(collectList);
			allList.addAll(collectList);
		} else {
			listView.setPullRefreshEnable(false);
		}
		// 添加历史路线
		if ((allList.size() > 0) && (hisList != null)) {
			// For each history entry in the current city, any collected entry in that city with
			// the same route code and direction marks it for removal, so a line never appears
			// twice. For example, collected {5, dir 1} with history {5 dir 1, 9 dir 2} gives [5/1,
			// 9/2]. Both loops stop at the first entry from another city.
			for (LineSearchHis his : hisList) {
				if (his.getCityCode().longValue() == baseApplication.currentCity.getCode().longValue()) {
					for (LineSearchHis collect : allList) {
						// 收藏路线将展示在历史之上
						if (collect.getCityCode().longValue() == baseApplication.currentCity.getCode().longValue()) {
							if (collect.getRouteCode().longValue() == his.getRouteCode().longValue() && collect.getGoBackType() == his.getGoBackType()) {
								tempCollectList.add(his);
							}
						} else {
							break;
						}
					}
				} else {
					break;
				}
			}
			// hisList itself loses the duplicates before the rest is appended after the collected
			// lines.
			hisList.removeAll(tempCollectList);
			allList.addAll(hisList);
		} else if (hisList != null) {
			for (LineSearchHis his : allList) {
				if (his.getCityCode().longValue() != baseApplication.currentCity.getCode().longValue()) {
					hisList.clear();
					break;
				}
			}
			allList.addAll(hisList);
		}
		showLineSearchHis();
	}

	/**
	 * The DAO is created lazily on first use over the shared database helper.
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
	 * Shows a confirmation dialog; confirming dismisses it and cancels the collected line at
	 * allList[position], and cancelling only dismisses it.
	 */
	public void listItemLongClick(final int position) {
		OnClickListener positiveListener = new OnClickListener() {

			@Override
			public void onClick(View view) {
				try {
					if (delDialogUtil != null) {
						delDialogUtil.dismiss();
					}
					cancelCollectOnClick(position);
				} catch (Exception e) {
					LogUtil.logError(TAG, "", e);
				}
			}
		};
		OnClickListener negativeListener = new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (delDialogUtil != null) {
					delDialogUtil.dismiss();
				}
			}
		};

		delDialogUtil = new MessageDialog(activity, "确认", "你确定要删除此条历史记录吗?", null, null, "取消", negativeListener, "确定", positiveListener, null);
		delDialogUtil.show();
	}

	public void loadLineSearchHisList() {
		loadLineCollect();
	}

	/**
	 * Picks allList[position] as the selected entry when the list is not empty, otherwise the
	 * previous selection is kept. A collected line opens its detail and any other line is
	 * collected; exceptions such as an out-of-range position are logged.
	 */
	public void onCollect(final int position, ResultListener<Integer> backListener) {
		try {
			this.backListener = backListener;
			if (!CollectionUtils.isEmpty(allList)) {
				lineSearchHis = allList.get(position);
			}
			if (lineSearchHis != null) {
				LogUtil.logDebug(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>   showDialog  ");
				currRouteIsCollect = checkCurrRouteIsCollect(lineSearchHis);// 判断当前是否收藏路线
				LogUtil.logDebug(TAG, "<<<<<<<<<<<< ##### "+ currRouteIsCollect);
				if (currRouteIsCollect) {// 收藏过，详细
					showCollectDetail();
				} else {// 直接收藏
					collectOnclick();
				}
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}

	public void onDestroy() {
		isDestroy = true;
	}

	@Override
	public void onLoadMore() {

	}

	/**
	 * The refresh spinner is stopped at once, and a real refresh happens at most once per 15 s
	 * (15*1000 ms). The label is set from the stored value before the new time is saved, so it
	 * shows the time of the previous accepted refresh. A pull 10 s after the last accepted one
	 * does nothing, while one after 20 s redraws.
	 */
	@Override
	public void onRefresh() {
		listView.stopRefresh();
		long currentTime = System.currentTimeMillis();
		long diffTime = currentTime - time;
		if (diffTime >= 15 * 1000) {
			time = currentTime;
			hisAdapter.notifyDataSetChanged();
			listView.setRefreshTime(PreferenceManager.getRawString("_route_main_line_search_his_refresh_time"));
			PreferenceManager.saveRawString("_route_main_line_search_his_refresh_time", DateUtil.nowDateTime());
		}
	}

	public void resetListView(){
		if(hisAdapter != null){
			hisAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 保存历史记录
	 * 
	 * @param lineDetail
	 */
	public void saveLineSearchHis(RouteDetail lineDetail) {
		// Builds a history entry for the current city and travel way, removes the first existing
		// entry with the same route code and direction, and inserts the new one at the front. When
		// the list then exceeds ConfigCons.SEARCH_LINE_HIS_SIZE, entries are removed from the end;
		// with a limit of 10 and 11 entries, one pass drops the last entry. The save runs in the
		// background and saveHisBack reloads the list.
		if (lineDetail != null) {
			LineSearchHis lineCollect = new LineSearchHis();
			lineCollect.setCityCode(cityCode);
			lineCollect.setTravelWay(travelWay);
			lineCollect.setRouteCode(lineDetail.getCode());
			lineCollect.setRouteName(lineDetail.getName());
			lineCollect.setGoBackType(lineDetail.getGoBackType());
			lineCollect.setStartStation(lineDetail.getStartStation());
			lineCollect.setEndStation(lineDetail.getEndStation());
			lineCollect.setStartServiceTime(lineDetail.getStartTime());
			lineCollect.setEndServiceTime(lineDetail.getEndTime());
			lineCollect.setIsOpen(lineDetail.getIsOpen());
			if(!CollectionUtils.isEmpty(hisList)){
				int index=-1;
				for(int i=0;i<hisList.size();i++){
					LineSearchHis search=hisList.get(i);
					if (search.getRouteCode().equals(lineCollect.getRouteCode()) && search.getGoBackType() == lineCollect.getGoBackType()) {
						index=i;
						break;
					}
				}
				if(index>-1){
					hisList.remove(index);
				}
			}else{
				hisList=new ArrayList<LineSearchHis>();
			}
			hisList.add(0,lineCollect);
			if(hisList.size()>ConfigCons.SEARCH_LINE_HIS_SIZE){
				for(int i=0;i<(hisList.size()-ConfigCons.SEARCH_LINE_HIS_SIZE);i++){
					hisList.remove(hisList.size()-1);
				}
			}
			new SaveLineSearchHisTask(baseApplication, cityCode, travelWay, hisList, getSearchHisService(), saveHisBack).executeOnExecutor(TaskExecutors.EXECUTOR);
		}
	}

	/**
	 * Builds a short toast placed at the given gravity and pixel offsets.
	 */
	protected void showToast(String msg, int duration, int gravity, int offsetX, int offsetY) {
		Toast toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
		toast.setGravity(gravity, offsetX, offsetY);
		toast.show();
	}

	public void showTopToast(String msg) {
		// Places the toast centred at the top, 130 pixels down.
		showToast(msg, Toast.LENGTH_SHORT, Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 130);
	}

	/**
	 * Fills the popup for one row with its name, destination, and a collect label and icon that
	 * depend on whether the line is collected. The listeners are rebound on each call so they
	 * capture this row's entry and position; note that onCollect reselects by position in allList.
	 */
	public void upDialogClick(final LineSearchHis his, final int position) {
		if(his!=null){
			try {
				if((upDialog==null)){
					initDialog();
				}
				routeTxt.setText(CommonUtil.formatRoadName(his.getRouteName()));
				routeFxTxt.setText("(开往 " + his.getEndStation() + ")");
				if (checkCurrRouteIsCollect(his)) {
					routeFcTxt.setText("收藏详细");
					scIv.setImageResource(R.drawable.btn_collect_yes);
				} else {
					routeFcTxt.setText("收藏");
					scIv.setImageResource(R.drawable.btn_collect_no);
				}
				collectLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						upDialog.dismiss();
						LogUtil.logDebug(TAG, "=========================  111111111111   点击了收藏");
						// A default user who has not collected the line is first asked to log in.
						// Choosing to continue or cancelling the prompt still collects, with a
						// listener that does nothing.
						if (CommonUtil.isDefaultUser(baseApplication.getUserInfo()) && !checkCurrRouteIsCollect(his)) {// 未登陆
							OnClickListener negativeListener = new OnClickListener() {

								@Override
								public void onClick(View view) {
									dialogUtil.dismiss();
									onCollect(position, new ResultListener<Integer>(){

										@Override
										public void onResult(int what, int resultCode, Integer object) {}});
								}
							};
							OnCancelListener cancelListener = new OnCancelListener() {

								@Override
								public void onCancel(DialogInterface dialog) {
									dialogUtil.dismiss();
									onCollect(position, new ResultListener<Integer>(){

										@Override
										public void onResult(int what, int resultCode, Integer object) {}});
								}
							};

							// This prompt dialog is built again on each call so its listeners act on this position.
							dialogUtil = new MessageDialog(activity, "提示",
									baseApplication.getString(R.string.dialog_route_collect_collect_no_login), "去登录", okListener,
									"继续收藏", negativeListener, cancelListener);
							dialogUtil.show();
						} else {
							onCollect(position, new ResultListener<Integer>() {
								@Override
								public void onResult(int what, int resultCode, Integer object) {}
							});
						}
					}
				});
				deleteLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						upDialog.dismiss();
						// Delete goes through the same confirmation as a long press.
						listItemLongClick(position);
					}
				});
				upDialog.show();
				if (rootLayout != null) {
					// Scales only the height from half to full size, pivoted at the view's
					// bottom-right corner, and fades in at the same time; both run 300 ms with a
					// shared interpolator.
					ScaleAnimation sa = new ScaleAnimation(1.0f, 1.0f, 0.5f, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f);
					sa.setDuration(300);
					AlphaAnimation aa = new AlphaAnimation(0f, 1.0f);
					aa.setDuration(300);
					AnimationSet set = new AnimationSet(true);
					set.addAnimation(sa);
					set.addAnimation(aa);
					rootLayout.startAnimation(set);
				}				
			} catch (Exception e) {
				LogUtil.logError(TAG, "", e);
			}
		}
	}
	/**
	 * Login button of the prompt: dismisses it and opens the login screen with login type 1.
	 */
	OnClickListener okListener = new OnClickListener() {

		public void onClick(View v) {
			dialogUtil.dismiss();
			Intent intent = new Intent(activity.getApplicationContext(), LoginActivity3.class);
			intent.putExtra(AppConfig.LOGIN_TYPE, 1);
			activity.startActivity(intent);

		}
	};

	/**
	 * Background load of the collected lines for the current user and city, used when the cache is
	 * empty.
	 */
	class GetCollectRouteTask extends AsyncTask<Void, Void, List<LineSearchHis>> {

		@Override
		protected List<LineSearchHis> doInBackground(Void... arg0) {
			String userId = baseApplication.getUserInfo().getUserId();
			// 未登录时按默认用户ID查询
			String queryUserId = CommonUtil.isDefaultUser(baseApplication.getUserInfo()) ? "0000000000000000000000000000000" : userId;
			Long currCityCode = cityCode;
			List<LineSearchHis> lList = getOftenRouteDAO().getCollects(queryUserId, currCityCode);
			if (lList == null) {
				lList = new ArrayList<LineSearchHis>();
			}
			// An empty result is cached too, but loadLineCollect treats an empty cache as a miss
			// and will query the database again next time.
			DataCacheUtil.saveLineSearchHisList(baseApplication, currCityCode, travelWay, lList);
			return lList;
		}

		@Override
		protected void onPostExecute(List<LineSearchHis> result) {
			super.onPostExecute(result);
			LogUtil.logDebug(TAG, "66666    GetCollectRouteTask  "+result.size());
			if (!CollectionUtils.isEmpty(result)) {
				if (collectList == null) {
					collectList = new ArrayList<LineSearchHis>();
				}
				collectList.addAll(result);
			}
			loadLineHistory();
		}
	}
}
