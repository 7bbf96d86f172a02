/*
 * addItemToContainer starts a LoadFootTask unless one is already running. The task reads the route
 * and station from the host activity and calls FootService off the UI thread, and then loadBack on
 * the UI thread merges the page into allData. loadBack hands the adapter a copy of allData,
 * switches between the list and the no-data layout, and records the refresh time. allData is
 * shared by both sides: the task reads its last item to page backward, and loadBack clears or
 * extends it.
 */
package com.bravavex.app.ui.routeset.discuss;

import android.os.AsyncTask;
import android.view.View;
import android.widget.RelativeLayout;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.adapter.routeline.FootprintAdapter;
import com.bravavex.app.domain.foot.FootVO;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.foot.FootService;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.ui.AbstactXListViewUIHelp;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.ui.routeset.bus.RouteSetBusDetailActivity1;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.PreferenceManager;
import com.bravavex.app.util.image.AsyncBigImageLoader;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 线路详情-足迹：最近在当前站点等车的乘客（/stat/vehicle/waitUser/list），下拉刷新、上拉加载更多。
 * The route and the station are read from the line detail page each time the list loads, so the
 * list follows the station the user picks there. listener, when given, gets each loaded page.
 */
public class FootprintListHelp extends AbstactXListViewUIHelp {

	private static final String TAG = "FootprintListHelp";

	private FootprintAdapter adapter;
	private FootService footService;
	private LoadFootTask task;
	private final ResultListener<List<FootVO>> listener;
	private RelativeLayout notDataLayout;

	/**
	 * This value is sent to the server as the page size and also passed to stopLoading.
	 */
	int pageSize = 20;
	/** 已加载的足迹，按服务器顺序 */
	final List<FootVO> allData = new ArrayList<FootVO>();

	public FootprintListHelp(BaseActivity baseActivity, BaseApplication baseApplication, View convertView,
			ResultListener<List<FootVO>> listener) {
		super(baseActivity.getApplicationContext(), baseActivity, baseApplication, null);
		this.listener = listener;
		// asyncSmallImageLoader must be set before initXListView, which hands it to the adapter.
		this.asyncSmallImageLoader = new AsyncSmallImageLoader(baseApplication);
		xListView = (XListView) convertView.findViewById(R.id.footprint_data_list);
		notDataLayout = (RelativeLayout) convertView.findViewById(R.id.footprint_not_data_layout);
		// This runs after xListView is found, because initXListView configures that view.
		initXListView();
	}

	@Override
	public void initXListView() {
		adapter = new FootprintAdapter(activity, baseApplication, this, xListView, asyncSmallImageLoader,
				new AsyncBigImageLoader(baseApplication));
		xListView.setXListViewListener(this);
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(true);
		xListView.setLayoutAnimation(CommonUtil.createListAnimation());
		xListView.setAdapter(adapter);
		// This uses the same preference key that loadBack writes after a successful refresh.
		xListView.setRefreshTime(PreferenceManager.getRawString("_route_footprint_refresh_time"));
	}

	/**
	 * 显示足迹列表（每次重新加载最新数据）
	 */
	public void showList() {
		addItemToContainer(LoadDirection.NEW);
	}

	@Override
	public void addItemToContainer(LoadDirection loadDirection) {
		// A request is dropped, not queued, while isLoading reports the current task as busy.
		if (isLoading(task)) {
			return;
		}
		task = new LoadFootTask(this, loadDirection);
		task.executeOnExecutor(TaskExecutors.EXECUTOR);
	}

	final FootService getFootService() {
		// The service is created lazily, once per helper.
		if (footService == null) {
			footService = new FootService(activity);
		}
		return footService;
	}

	/**
	 * 当前线路：取自线路详情页
	 */
	final RouteDetail getCurrRoute() {
		// With any other host activity this returns null, and the task then returns an empty list.
		if (activity instanceof RouteSetBusDetailActivity1) {
			return ((RouteSetBusDetailActivity1) activity).getRouteDetail();
		}
		return null;
	}

	/**
	 * 当前等车站点：线路详情页选中的站，没有时取线路的当前站
	 */
	final BaseStation getCurrStation(RouteDetail route) {
		BaseStation station = null;
		if (activity instanceof RouteSetBusDetailActivity1) {
			station = ((RouteSetBusDetailActivity1) activity).getCurrWaitStation();
		}
		// The route's own current station is used only when the page has no selected station.
		if (station == null && route != null) {
			station = route.getCurrStation();
		}
		return station;
	}

	final void loadBack(LoadDirection loadDirection, List<FootVO> result) {
		// stopLoading runs even when the load failed and result is null.
		stopLoading(loadDirection, false, result, pageSize);
		// A null result keeps allData unchanged, so the list still shows what was loaded before.
		if (result != null) {
			if (LoadDirection.NEW.equals(loadDirection)) {
				// NEW replaces the data and OLD appends to it; for example, 20 loaded items plus
				// an OLD page of 20 gives 40.
				allData.clear();
				PreferenceManager.saveRawString("_route_footprint_refresh_time", DateUtils.nowDateTime());
			}
			allData.addAll(result);
			// The adapter gets a copy, so later changes to allData don't reach it until the next
			// replace.
			adapter.replaceALlItem(new ArrayList<FootVO>(allData));
		}
		// An empty first load, whether failed or with no results, shows the no-data layout.
		notDataLayout.setVisibility(allData.isEmpty() ? View.VISIBLE : View.GONE);
		xListView.setVisibility(allData.isEmpty() ? View.GONE : View.VISIBLE);
		if (listener != null) {
			// The listener can receive null on failure, or an empty list when the route or station
			// is missing.
			listener.onResult(0, 0, result);
		}
	}

	@Override
	public void onBack() {
	}

	/**
	 * 加载足迹：最新一页 maxValue 为 0，更多时取已加载的最后一条的时间
	 */
	static class LoadFootTask extends AsyncTask<Void, Integer, List<FootVO>> {
		final FootprintListHelp help;
		final LoadDirection loadDirection;

		LoadFootTask(FootprintListHelp help, LoadDirection loadDirection) {
			this.help = help;
			this.loadDirection = loadDirection;
		}

		@Override
		protected List<FootVO> doInBackground(Void... params) {
			try {
				BaseApplication app = help.baseApplication;
				RouteDetail route = help.getCurrRoute();
				BaseStation station = help.getCurrStation(route);
				// Missing inputs return an empty list rather than null, so loadBack treats them as
				// a success: a NEW load clears allData.
				if (route == null || station == null || app.currentCity == null || route.getCode() == null
						|| station.getCode() == null) {
					return new ArrayList<FootVO>();
				}
				// A NEW load sends 0, and an OLD load with data sends the time of the last loaded
				// item as the paging anchor.
				Long maxValue = 0L;
				if (LoadDirection.OLD.equals(loadDirection) && !CollectionUtils.isEmpty(help.allData)) {
					maxValue = help.allData.get(help.allData.size() - 1).getTime();
				}
				// Without user info, an empty userId is sent.
				String userId = app.getUserInfo() == null ? "" : app.getUserInfo().getUserId();
				String address = null;
				double lng = 0;
				double lat = 0;
				// Without a location, a null address and 0,0 coordinates are sent.
				if (app.userLocation != null) {
					address = app.userLocation.getCurrAddress();
					lng = app.userLocation.getCurrLng();
					lat = app.userLocation.getCurrLat();
				}
				return help.getFootService().getFootList(userId, app.currentCity.getCode(), route.getTrafficWay(),
						route.getCode(), route.getGoBackType(), station.getCode(), station.getName(), maxValue,
						loadDirection.getValue(), help.pageSize, address, lng, lat);
			} catch (Exception e) {
				LogUtil.logError(TAG, "", e);
				// Returning null tells loadBack that the load failed.
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<FootVO> result) {
			super.onPostExecute(result);
			help.loadBack(loadDirection, result);
		}
	}
}
