/*
 * Fills the sections of a metro station detail screen: other lines at the station with their first
 * and last times, upcoming departures in each direction, station exits and station services. The
 * constructor takes the activity's list views and a RouteDetail. init() fills the transfer list at
 * once from the station's transfer lines, then starts two background tasks whose listeners fill
 * the run times and the station detail; the station detail also supplies transfer times and exits.
 * Both tasks share one lazily created MetroDataSource. After each update a list's height is set to
 * the total height of its rows.
 */
package com.bravavex.app.ui.routeset.metro;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Adapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.adapter.metrodetail.MetroFirstLastTimeAdapter;
import com.bravavex.app.adapter.metrodetail.MetroRunTimeAdapter;
import com.bravavex.app.adapter.metrodetail.MetroServerAdapter;
import com.bravavex.app.domain.route.metro.MetroDepartTime;
import com.bravavex.app.domain.route.metro.MetroExit;
import com.bravavex.app.domain.route.metro.MetroLine;
import com.bravavex.app.domain.route.metro.MetroStartEndTime;
import com.bravavex.app.domain.route.metro.MetroStation;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.route.option.HolidayType;
import com.bravavex.app.route.option.TravelWay;
import com.bravavex.app.route.task.LoadMetroArriveTimeListTask;
import com.bravavex.app.route.task.LoadMetroExitListTask;
import com.bravavex.app.route.task.LoadMetroStationDetailTask;
import com.bravavex.app.service.offline.MetroDataSource;
import com.bravavex.app.service.offline.RouteServiceFactory;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MetroStationDetailHelp {

	static String TAG = "MetroStationDetailHelp";
	
	MetroStationDetailActivity activity;
	BaseApplication baseApplication;
	private RouteDetail route;
	private MetroDataSource routeMetroService;
	/**
	 * The constructor always replaces this default with its weekType argument, which then filters
	 * transfer times and is passed to both loading tasks.
	 */
	private int weekType = HolidayType.WEEK15.getCode();
	
	private ListView flTimeListView;
	
	private ListView runTimeListView;
	
	private ListView exitListView;
	
	ListView serverListView;
	
	MetroFirstLastTimeAdapter flTimeAdapter;
	MetroRunTimeAdapter runTimeAdapter;
	MetroServerAdapter serverAdapter;
	
	private Long cityCode;
	private String currStationmName;
	private MetroStation currStation;
	
	private LinearLayout exitLayout;
	
	/**
	 * Filled only by runtimeBackListener and read by showHideRuntimeDataList, so the collapsed and
	 * full views can be switched without reloading.
	 */
	List<MetroDepartTime> goRunTimeList = null;
	List<MetroDepartTime> backRunTimeList = null;
	
	/**
	 * The activity's view fields are read once here, so the activity must have set them before
	 * building this helper. When the route has no current station, a MetroStation is built from
	 * the route's line code, city, direction and name so the detail task and transfer list still
	 * have a station to work with.
	 */
	public MetroStationDetailHelp(MetroStationDetailActivity activity, RouteDetail route, int weekType) {
		super();
		this.activity = activity;
		this.baseApplication = this.activity.baseApplication;
		this.route = route;
		this.weekType = weekType;
		
		this.flTimeListView = this.activity.ftTimeList;
		this.runTimeListView = this.activity.runTimeList;
		this.exitListView = this.activity.exitList;
		this.serverListView = this.activity.serverList;
		this.exitLayout = this.activity.exitLayout;
		
		this.cityCode = this.route.getCityCode();
		this.currStationmName = this.route.getCurrStationName();
		this.currStation = (MetroStation)this.route.getCurrStation();
		
		if(this.currStation == null) {
			this.currStation = new MetroStation();
			this.currStation.setLineCode(route.getCode());
			this.currStation.setCityCode(route.getCityCode());
			this.currStation.setType(route.getGoBackType());
			this.currStation.setLineName(route.getName());
			this.currStation.setName(route.getCurrStationName());
		}
	}
	
	/**
	 * Created on first use and then reused, so the run-time and station-detail tasks share one
	 * data source for the city code fixed in the constructor.
	 */
	private MetroDataSource getRouteService() {
		if (this.routeMetroService == null) {
			this.routeMetroService = RouteServiceFactory.createSubwayService(activity, baseApplication, cityCode);
		}

		return this.routeMetroService;
	}
	
	@SuppressWarnings("unused")
	@Deprecated
	private void initExit() {
		new LoadMetroExitListTask(this.activity, this.baseApplication, this.currStationmName, getRouteService(), exitBackListener).executeOnExecutor(TaskExecutors.EXECUTOR);
	}
	
	/**
	 * Builds transfer rows from the station's own transfer lines before any times are loaded. Only
	 * forward endpoints are known here, so the return direction is their swap: a line running A to
	 * B gets a return of B to A.
	 */
	private void initFLTime() {
		
		this.flTimeAdapter = new MetroFirstLastTimeAdapter(this.activity, this.baseApplication, null);
		this.flTimeListView.setAdapter(flTimeAdapter);
		
		try {
			
			if (this.currStation != null) {
				
				List<MetroLine> transferLineList = this.currStation.getTransferLineList();
				
				List<MetroLine> transferLineList_ = new ArrayList<MetroLine>();
				
				MetroLine transLine = null;
				if (!CollectionUtils.isEmpty(transferLineList)) {
					
					for (MetroLine line : transferLineList) {
						
						// Skips the line being viewed so only the other lines at this station are
						// listed.
						if (!line.getCode().equals(route.getCode())) {
							
							transLine = new MetroLine(line.getCode(), line.getName());
							transLine.setStartStation(line.getStartStation());
							transLine.setEndStation(line.getEndStation());
							transLine.setBackStartStation(line.getEndStation());
							transLine.setBackEndStation(line.getStartStation());
							
							transferLineList_.add(transLine);
						}
					}
				}

				this.flTimeAdapter.replaceLines(transferLineList_);
					
				// The list is never null here, so this only checks that at least one other line
				// exists before the activity shows its guide hint.
				if(transferLineList_ != null && transferLineList_.size() >0){
					this.activity.initGuideHintLayout();
				}

				this.flTimeAdapter.notifyDataSetInvalidated();
					
				setListViewHeightBasedOnChildren(flTimeListView);
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
		
	}
	
	/**
	 * The adapter starts empty; the departures arrive later in runtimeBackListener, which splits
	 * them by direction.
	 */
	private void initRunTime() {
		
		this.runTimeAdapter = new MetroRunTimeAdapter(this.activity, this.route, null, null);
		this.runTimeListView.setAdapter(this.runTimeAdapter);
		
		LogUtil.logDebug(TAG, "查询运行时间 ==> " + this.currStationmName);
		
		new LoadMetroArriveTimeListTask(this.activity, this.baseApplication, this.route.getCode(), this.currStationmName, weekType, 60, getRouteService(), runtimeBackListener)
		.executeOnExecutor(TaskExecutors.EXECUTOR);
	}
	
	private void initServer() {
		LogUtil.logDebug(TAG, "加载站点服务设施...");
		this.serverAdapter = new MetroServerAdapter(this.activity, null);
		this.serverListView.setAdapter(serverAdapter);
		
		// The week type is set on the station before the task starts so the task's detail lookup
		// uses the same day type as the rest of the screen.
		this.currStation.setWeekType(this.weekType);
		new LoadMetroStationDetailTask(this.activity, this.baseApplication, currStation, getRouteService(), stationDetailBackListener)
		.executeOnExecutor(TaskExecutors.EXECUTOR);
	}
	
	/**
	 * Inflates one row per exit and appends it to exitLayout; a null or empty list adds nothing.
	 * Both ASCII and full-width commas become two spaces, so "A,B，C" shows as "A  B  C". An
	 * exception partway through keeps the rows already added.
	 */
	final void setExitInfo(List<MetroExit> exits) {
		
		try {
			
			if (!CollectionUtils.isEmpty(exits)) {
				
				for (MetroExit e : exits) {
					View leaf_detail = LayoutInflater.from(activity).inflate(R.layout.route_metro_station_detail_layout, null);
					TextView tvExitName = (TextView) leaf_detail.findViewById(R.id.metro_station_det_exit_name);
					TextView tvExitAddress = (TextView) leaf_detail.findViewById(R.id.metro_station_det_exit_address);
					TextView tvExitBus = (TextView) leaf_detail.findViewById(R.id.metro_station_det_exit_bus);
					
					tvExitName.setText(e.getExitName());
					
					// The address and bus rows are hidden when blank, so an exit with neither
					// shows only its name.
					if (!StringUtils.isBlank(e.getAddress())) {
						tvExitAddress.setVisibility(View.VISIBLE);
						tvExitAddress.setText(e.getAddress().replaceAll(",", "  ").replaceAll("，", "  "));
					} else {
						tvExitAddress.setVisibility(View.GONE);
					}
					
					if (!StringUtils.isBlank(e.getBusInfo())) {
						tvExitBus.setVisibility(View.VISIBLE);
						tvExitBus.setText("接驳公交：\n" + e.getBusInfo().replaceAll(",", "  ").replaceAll("，", "  "));
					} else {
						tvExitBus.setVisibility(View.GONE);
					}
					
					// A text show type of 1 selects the headset_ size set; any other value uses
					// the common sizes.
					if (DataCacheUtil.getTxtShowType(activity) == 1) {
						StringUtils.setTextSizeFromDimen(activity.getResources(), tvExitName, R.dimen.headset_common_text_size_xl);
						StringUtils.setTextSizeFromDimen(activity.getResources(), tvExitAddress, R.dimen.headset_common_text_size_s);
						StringUtils.setTextSizeFromDimen(activity.getResources(), tvExitBus, R.dimen.headset_common_text_size_m);
					} else {
						StringUtils.setTextSizeFromDimen(activity.getResources(), tvExitName, R.dimen.common_text_size_xl);
						StringUtils.setTextSizeFromDimen(activity.getResources(), tvExitAddress, R.dimen.common_text_size_s);
						StringUtils.setTextSizeFromDimen(activity.getResources(), tvExitBus, R.dimen.common_text_size_m);
					}

					exitLayout.addView(leaf_detail);
				}
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
		
	}
	
	
	/**
	 * Sets the list's height to the sum of all row heights plus the dividers between them, so
	 * every row is laid out at once. With three rows of 40 px and a 2 px divider: 120 + 2 × 2 =
	 * 124 px. The list must already have layout params.
	 */
	final void setListViewHeightBasedOnChildren(ListView listView) {

		Adapter listAdapter = listView.getAdapter();

		if (listAdapter != null) {

			int totalHeight = 0;

			for (int i = 0; i < listAdapter.getCount(); i++) {

				View listItem = listAdapter.getView(i, null, listView);

				// Zero width and height specs measure each row with no size limit, giving its
				// natural height.
				listItem.measure(0, 0);

				totalHeight += listItem.getMeasuredHeight();

			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();

			params.height = totalHeight
					+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));

			listView.setLayoutParams(params);
		}

	}
	
	/**
	 * Each adapter is created before its task starts, so the null-adapter checks in the listeners
	 * pass once results arrive.
	 */
	public void init() {
		initFLTime();
		initRunTime();
		setListener();
		initServer();
	}
	
	/**
	 * Tapping a transfer row opens the station list for that line in the forward direction
	 * (go/back type 1), in the application's current city. It then sets result 111 and closes this
	 * screen.
	 */
	private void setListener() {
		this.flTimeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int p, long arg3) {
				
				MetroLine item = flTimeAdapter.getLine(p);
				
				RouteDetail route =  new RouteDetail();
				route.setName(item.getName());
				route.setCityCode(baseApplication.currentCity.getCode());
				route.setTrafficWay(TravelWay.SUBWAY.getCode());
				route.setCode(item.getCode());
				route.setGoBackType(1);
				route.setStartStation(item.getStartStation());
				route.setEndStation(item.getEndStation());
				
				LogUtil.logDebug(TAG, "111111  item.getName()=" + item.getName() + "   item.getCityCode()=" + item.getCityCode() + "    item.getCode()=" + item.getCode());
				activity.setResult(111);
				Intent intent = new Intent(activity, MetroStationListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("route", route);
				intent.putExtras(bundle);
				activity.startActivity(intent);
				activity.finish();
			}
		});
	}
	
	/**
	 * Merges start/end time records for the current week type into one MetroLine per line code,
	 * then replaces the transfer rows with them. A null or empty list, or no adapter yet, leaves
	 * the rows unchanged.
	 */
	final void setTransTime(List<MetroStartEndTime> times) {
		
		if (this.flTimeAdapter != null && !CollectionUtils.isEmpty(times)) {
			try {
				
				Map<Long, MetroLine> lineMap = new HashMap<Long, MetroLine>();
				MetroLine line = null;
				for (MetroStartEndTime t : times) {
					if (weekType == t.getWeekType()) {
						line = lineMap.get(t.getLineCode());
						
						// The first record for a code creates the line; a later record with the
						// same code updates that same object. So a go record and a back record for
						// one line end up as one row holding both time pairs.
						if (line == null) {
							line = new MetroLine(t.getLineCode(), t.getLineName());
						}
						
						// go/back type 2 is the return direction
						if (t.getGoBackType() == 2) {
							line.setBackStartStation(t.getEndStation());
							line.setBackEndStation(t.getStartStation());
							line.setBackStartTime(t.getFirstTime());
							line.setBackEndTime(t.getLastTime());
						} else {
							line.setStartStation(t.getStartStation());
							line.setEndStation(t.getEndStation());
							line.setGoStartTime(t.getFirstTime());
							line.setGoEndTime(t.getLastTime());
						}
						
						// The line being viewed is never stored, so its records are read but leave
						// no row.
						if(!line.getCode().equals(route.getCode()))
							lineMap.put(t.getLineCode(), line);
					}
				}
				
				// HashMap key order decides the row order, so it need not follow the order of the
				// loaded records.
				List<MetroLine> list = new ArrayList<MetroLine>();
				for (Long code : lineMap.keySet()) {
					list.add(lineMap.get(code));
				}
				
				this.flTimeAdapter.updateLines(list);
				this.flTimeAdapter.notifyDataSetInvalidated();
				
				setListViewHeightBasedOnChildren(flTimeListView);
			} catch (Exception e) {
				LogUtil.logError(TAG, "", e);
			}
		}
	}
	
	@Deprecated
	ResultListener<List<MetroStartEndTime>> fltimeBackListener = new ResultListener<List<MetroStartEndTime>>() {
		
		@Override
		public void onResult(int requestCode, int resultCode, List<MetroStartEndTime> data) {
			// Passes the loaded start/end times straight to setTransTime.
			setTransTime(data);
		}
	};
	
	ResultListener<List<MetroDepartTime>> runtimeBackListener = new ResultListener<List<MetroDepartTime>>() {
		
		@Override
		public void onResult(int requestCode, int resultCode, List<MetroDepartTime> data) {
			// An empty or null result returns here, so earlier departure lists stay in place.
			if (runTimeAdapter == null || CollectionUtils.isEmpty(data)) {
				return;
			}
			
			try {
				
				List<MetroDepartTime> goTimes = new ArrayList<MetroDepartTime>();
				List<MetroDepartTime> backTimes = new ArrayList<MetroDepartTime>();
				
				for (MetroDepartTime t : data) {
					// Go/back type 2 is the return direction; every other value counts as forward,
					// as in setTransTime.
					if (t.getGoBackType() == 2) {
						backTimes.add(t);
					} else {
						goTimes.add(t);
					}
				}
				
				goRunTimeList = goTimes;
				backRunTimeList = backTimes;
				
				// New data always starts in the collapsed view.
				showHideRuntimeDataList(false);
				
			} catch (Exception e) {
				LogUtil.logError(TAG, "", e);
			}
		}
	};
	
	// Collapsed view shows at most the first two departure times per direction
	public void showHideRuntimeDataList(boolean isShow){
		
		if (CollectionUtils.isEmpty(goRunTimeList, backRunTimeList)) {
			return;
		}
		
		try {
			List<MetroDepartTime> showGoTimes = new ArrayList<MetroDepartTime>();
			List<MetroDepartTime> showBackTimes = new ArrayList<MetroDepartTime>();
			// Expanded shows every departure; collapsed keeps the first two per direction. With
			// five forward and one return time, the collapsed view shows two forward and one
			// return.
			if(isShow){
					if (!CollectionUtils.isEmpty(goRunTimeList)) {
						showGoTimes.addAll(goRunTimeList);
					}
					
					if (!CollectionUtils.isEmpty(backRunTimeList)) {
						showBackTimes.addAll(backRunTimeList);
					}
			} else {
					if (!CollectionUtils.isEmpty(goRunTimeList)) {
						showGoTimes.add(goRunTimeList.get(0));
						if(goRunTimeList.size()>=2){
							showGoTimes.add(goRunTimeList.get(1));
						}
					}
					
					if (!CollectionUtils.isEmpty(backRunTimeList)) {
						showBackTimes.add(backRunTimeList.get(0));
						if(backRunTimeList.size()>=2){
							showBackTimes.add(backRunTimeList.get(1));
						}
					}
			}
				
				// The adapter gets both directions at once and the list height is remeasured,
				// since the row count changes between views.
				runTimeAdapter.setDepartTimes(showGoTimes, showBackTimes);
				runTimeAdapter.notifyDataSetInvalidated();
				
				setListViewHeightBasedOnChildren(runTimeListView);
			} catch (Exception e) {
				LogUtil.logError(TAG, "", e);
			}
		
	}
	
	@Deprecated
	ResultListener<List<MetroExit>> exitBackListener = new ResultListener<List<MetroExit>>() {
		@Override
		public void onResult(int requestCode, int resultCode, List<MetroExit> data) {
			try {
				// Passes the loaded exits to setExitInfo, which appends rows to exitLayout.
				setExitInfo(data);
			} catch (Exception e) {
				LogUtil.logError(TAG, "", e);
			}
		}
	};
	
	ResultListener<MetroStation> stationDetailBackListener = new ResultListener<MetroStation>() {
		
		@Override
		public void onResult(int taskId, int resultCode, MetroStation data) {
			
			LogUtil.logDebug(TAG, "服务设施加载完成..." + (data == null ? "空" : data.getName()) + "  " + (serverAdapter != null));
			activity.showHideSerachLineStationLoadingDialog(false);
			
			if (serverAdapter == null || data == null) {
				activity.showHideSerachLineStationLoadingDialog(false);
				return;
			}
			
			
			try {
				// setTransTime and setExitInfo each catch their own exceptions, so a failure in
				// either still lets the services list below be filled.
				setTransTime(data.getTransTimeList());
				
				setExitInfo(data.getExitList());

				serverAdapter.setStation(data);
				serverAdapter.notifyDataSetInvalidated();
										
				setListViewHeightBasedOnChildren(serverListView);

			} catch (Exception e) {
				LogUtil.logError(TAG, "", e);
			}
		}
	};

}
