/*
 * Shows every station of one metro line, passed in as the "route" intent extra, with a selector
 * for the weekday, weekend or holiday schedule. onCreate shows a loading dialog, binds views and
 * listeners, then init reads the route and starts loadStationList. That method uses cached
 * stations when present and otherwise runs a background task; both paths end in showStationList,
 * which fills the adapter, shows the one-time guide overlay and scrolls near the current station.
 * Tapping a station stores it on the shared route object and opens the station detail screen.
 */
package com.bravavex.app.ui.routeset.metro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.adapter.metrodetail.MetroStationListAdapter;
import com.bravavex.app.result.UiEvent;
import com.bravavex.app.route.option.HolidayType;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.route.metro.MetroStation;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.service.offline.MetroDataSource;
import com.bravavex.app.service.offline.RouteServiceFactory;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.route.task.LoadRouteBaseStationListTask;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.transit.MetroUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 地铁线路上的全部站点列表
 */
public class MetroStationListActivity extends BaseActivity implements View.OnClickListener{

	static String TAG = "MetroStationListActivity";
	/**进入查看地铁站点按照当前时间转换**/
	int currWeekType = HolidayType.WEEK15.getCode();
	/**回退*/
	private LinearLayout backLayout;
	private LinearLayout backLayout2;
	private ListView listView;
	
	private TextView lineNameTxt;
	private TextView lineNameTxt2;

	MetroStationListAdapter adapter;

	RouteDetail route;
	private MetroDataSource routeMetroService;
	/**当前站点序号**/
	private int currStationSeq = -1;
	private LoadingDialog searchLineStationLoadingDialog;
	private RelativeLayout week15Layout;
	private RelativeLayout week67Layout;
	private RelativeLayout weekHolidayLayout;

	private ImageView week15Img;
	private ImageView week67Img;
	private ImageView weekHolidayImg;

	private TextView week15Txt;
	private TextView week67Txt;
	private TextView weekHolidayTxt;

	/**当前引导层编码**/
	protected UiEvent currGuideCode;
	/**导游层*/
	private RelativeLayout guideLayout;
	/**知道了*/
	private ImageView guideKnow;
	/**查看详情*/
	private ImageView guideDetail;
	
	private void back() {
		this.setResult(RESULT_CANCELED);
		this.finish();
	}

	/**
	 * 关闭引导层
	 *
	 */
	final void closeGuideHintLayout(){
		try {
			guideLayout.setVisibility(View.GONE);
			guideKnow.setVisibility(View.GONE);
			if(currGuideCode != null && (UiEvent.METRO_STATION_LIST.equals(currGuideCode))) {
				guideDetail.setVisibility(View.GONE);
				DataCacheUtil.saveGuideHint(baseApplication, UiEvent.METRO_STATION_LIST, 1);
			}
		} catch (Exception e){
			LogUtil.logError(TAG, "", e);
		}
	}
	
	private void loadStationList() {
		// Cached stations for this route are tried first, which avoids the background task.
		final List<BaseStation> dcStationList = DataCacheUtil.getRouteStations(baseApplication,  route);

		if(!CollectionUtils.isEmpty(dcStationList)){
			List<MetroStation> metroStationList = new ArrayList<MetroStation>();
			for(BaseStation baseStation : dcStationList){
				// Every element must be a MetroStation for this cast; this loop sits outside any
				// try block, unlike the one in the task callback.
				metroStationList.add((MetroStation)baseStation);
			}
			loadStationListBack(metroStationList);
			// On the cache path the dialog opened in onCreate is dismissed here; on the task path
			// the callback dismisses it.
			showHideSerachLineStationLoadingDialog(false);
		} else {
			LogUtil.logErrorSimple(TAG, "111111111  缓存中不存在");
			ResultListener<List<BaseStation>> callback = new ResultListener<List<BaseStation>>() {
				@Override
				public void onResult(int code, int total, List<BaseStation> result) {
					// The dialog is dismissed before the result is checked, so an empty or null
					// result still clears it and leaves the list empty.
					showHideSerachLineStationLoadingDialog(false);

					if(!CollectionUtils.isEmpty(result)){
						try {

							List<MetroStation> metroStationList = new ArrayList<MetroStation>();

								for(BaseStation baseStation : result){
									metroStationList.add((MetroStation)baseStation);
								}
							loadStationListBack(metroStationList);
						}catch (Exception e){
							LogUtil.logError(TAG , "",e);
						}
					}
				}
			};
			(new LoadRouteBaseStationListTask(this, baseApplication,  getRouteMetroService() , route, callback)).executeOnExecutor(TaskExecutors.EXECUTOR);
		}
	}

	/**
	 * Receives the converted list from both load paths and ignores an empty one, keeping whatever
	 * the adapter already holds.
	 */
	final void loadStationListBack(List<MetroStation> stationList) {
		if(!CollectionUtils.isEmpty(stationList)) {
			showStationList(stationList);
		}
	}

	/**
	 * 设置文字大小
	 *
	 */
	private void setTextSize() {
		// A text show type of 1 picks the text_size_2 and text_size_9 dimensions; any other value
		// picks text_size_1 and text_size_10.
		if (DataCacheUtil.getTxtShowType(this) == 1) {

			StringUtils.setTextSizeFromDimen(getResources(), lineNameTxt, R.dimen.text_size_2);
			StringUtils.setTextSizeFromDimen(getResources(), lineNameTxt2, R.dimen.text_size_2);

			StringUtils.setTextSizeFromDimen(getResources(), week15Txt, R.dimen.text_size_9);
			StringUtils.setTextSizeFromDimen(getResources(), week67Txt , R.dimen.text_size_9);
			StringUtils.setTextSizeFromDimen(getResources(), weekHolidayTxt, R.dimen.text_size_9);


		} else {
			StringUtils.setTextSizeFromDimen(getResources(), lineNameTxt, R.dimen.text_size_1);
			StringUtils.setTextSizeFromDimen(getResources(), lineNameTxt2, R.dimen.text_size_1);

			StringUtils.setTextSizeFromDimen(getResources(), week15Txt, R.dimen.text_size_10);
			StringUtils.setTextSizeFromDimen(getResources(), week67Txt , R.dimen.text_size_10);
			StringUtils.setTextSizeFromDimen(getResources(), weekHolidayTxt, R.dimen.text_size_10);

		}
	}
	/***
	 * 设置选中条线路（头部）
	 */
	private void setTitle(){
		// Full-width parentheses in the line name become ASCII parentheses; both title views get
		// the same text because only one header is visible, chosen in findViewById.
		lineNameTxt.setText(route.getName().replace("\uff08", "(").replace("\uff09", ")"));
		lineNameTxt2.setText(route.getName().replace("\uff08", "(").replace("\uff09", ")"));
	}

	/**
	 * 设置选择工作日还是周末、节假日状态
	 */
	private void setWeekTypeStyle() {
		// Exactly one of the three icons gets the btyh_04 drawable and the other two get btyh_06;
		// any code other than WEEK15 or WEEK67 marks the holiday option.
		if(currWeekType == HolidayType.WEEK15.getCode()) {
			week15Img.setBackgroundResource(R.drawable.btyh_04);
			week67Img.setBackgroundResource(R.drawable.btyh_06);
			weekHolidayImg.setBackgroundResource(R.drawable.btyh_06);
		} else if(currWeekType == HolidayType.WEEK67.getCode()) {
			week67Img.setBackgroundResource(R.drawable.btyh_04);
			week15Img.setBackgroundResource(R.drawable.btyh_06);
			weekHolidayImg.setBackgroundResource(R.drawable.btyh_06);
		} else {
			weekHolidayImg.setBackgroundResource(R.drawable.btyh_04);
			week15Img.setBackgroundResource(R.drawable.btyh_06);
			week67Img.setBackgroundResource(R.drawable.btyh_06);
		}
	}

	/**
	 * 显示引导层
	 */
	private void showGuideHintLayout(UiEvent uiCode) {
		if (uiCode != null){
			try {
				// The overlay is shown only while the stored hint flag is still 0;
				// closeGuideHintLayout sets it to 1, so the guide appears once.
				if((UiEvent.METRO_STATION_LIST.equals(uiCode)) && (DataCacheUtil.getGuideHint(baseApplication, UiEvent.METRO_STATION_LIST) == 0)){
					currGuideCode = uiCode;
					guideLayout.setVisibility(View.VISIBLE);

					guideKnow.setVisibility(View.VISIBLE);
					guideKnow.setImageResource(R.drawable.uggl_b_02);

					guideDetail.setVisibility(View.VISIBLE);
					guideDetail.setImageResource(R.drawable.ywzx_tycz);
					return;
				}
			}catch (Exception e){
				LogUtil.logError(TAG, "", e);
			}
			// Reached when the guide is not shown or showing it failed, so the close path will not
			// save the hint flag.
			currGuideCode = null;

		}
	}

	private void showStationList(List<MetroStation> stationList) {
		if(!CollectionUtils.isEmpty(stationList) && adapter != null) {
			// The guide is offered only after stations have arrived, so it never covers an empty
			// list.
			initGuideHintLayout();
			adapter.setStations(stationList);
			adapter.notifyDataSetInvalidated();
			if(currStationSeq > 0) {
				// Scrolls so the current station sits about three rows down; for example seq 10
				// selects row 7, while seq 3 or less leaves the list at the top.
				if(currStationSeq - 3 > 0)
					this.listView.setSelection(currStationSeq  - 3);
			}

		}
	}
	/**
	 * weekTypeOnClick 设置工作日还是周末、节假日
	 * @param weekType
	 */
	private void weekTypeOnClick(HolidayType weekType) {
		// The adapter needs the new code to render times for the chosen schedule; it exists only
		// after init has run with a route.
		currWeekType = weekType.getCode();
		adapter.setWeekType(currWeekType);
		adapter.notifyDataSetChanged();
		setWeekTypeStyle();
	}
	@Override
	protected void findViewById() {
		backLayout = (LinearLayout) findViewById(R.id.backLayout);

		lineNameTxt = (TextView) findViewById(R.id.lineName);

		backLayout2 = (LinearLayout) findViewById(R.id.backLayout2);
		lineNameTxt2 = (TextView) findViewById(R.id.lineName2);

		listView = (ListView)findViewById(R.id.stationListview);

		week15Layout = (RelativeLayout) findViewById(R.id.week15Layout);
		week67Layout = (RelativeLayout) findViewById(R.id.week67Layout);
		weekHolidayLayout = (RelativeLayout) findViewById(R.id.weekHolidayLayout);

		week15Img = (ImageView) findViewById(R.id.week15_img);
		week67Img = (ImageView) findViewById(R.id.week67_img);
		weekHolidayImg = (ImageView) findViewById(R.id.weekHoliday_img);

		week15Txt = (TextView) findViewById(R.id.week15Txt);
		week67Txt = (TextView) findViewById(R.id.week67Txt);
		weekHolidayTxt = (TextView) findViewById(R.id.weekHolidayTxt);
		/**
		 * 导游层
		 */
		guideLayout = (RelativeLayout) findViewById(R.id.guide_layout);
		guideKnow = (ImageView) findViewById(R.id.r_know);
		guideDetail = (ImageView) findViewById(R.id.r_more);

		View activityMainMargin = findViewById(R.id.activity_main_margin);
		View activityMainMarginA = findViewById(R.id.activity_main_margin_a);
		View topLayoutA = findViewById(R.id.top_layout_a);
		// With a tint manager present, the alternate top bar and margin are shown in the cached
		// top-bar colour instead of the default margin.
		if(tintManager != null){
			activityMainMargin.setVisibility(View.GONE);
			activityMainMarginA.setVisibility(View.VISIBLE);
			topLayoutA.setVisibility(View.VISIBLE);
			activityMainMarginA.setBackgroundColor(DataCacheUtil.getTopBarColor(this));
			backLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
		}
		setTextSize();

	}

	/**
	 * Created once on first use from the route's city code; calling it before init has set route
	 * would fail on the null route.
	 */
	public MetroDataSource getRouteMetroService() {
		if(routeMetroService == null){
			routeMetroService = RouteServiceFactory.createSubwayService(this, baseApplication, route.getCityCode());
		}
		return routeMetroService;
	}

	@Override
	protected void init() {
		// A missing route ends the activity at once, leaving the adapter null and the station list
		// never loaded.
		route = (RouteDetail)getIntent().getSerializableExtra("route");
		if(route == null){
			finish();
		}else{
			// The schedule defaults to today's type, and the icons are restyled to match before
			// the list loads.
			currWeekType = MetroUtil.getTodayScheduleType();
			setWeekTypeStyle();
			if(route.getCurrStation() != null){
				currStationSeq = route.getCurrStation().getSeq();
			}
			// The adapter starts with no stations; loadStationList supplies them later through
			// setStations.
			adapter = new MetroStationListAdapter(this, baseApplication, null, currWeekType, currStationSeq);
			listView.setAdapter(adapter);
			setTitle();
			loadStationList();
		}
		
	}

	public void initGuideHintLayout() {
		showGuideHintLayout(UiEvent.METRO_STATION_LIST);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 111 from the detail screen closes this screen as well; the request code is
		// not checked.
		if(resultCode == 111){
			finish();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.week15Layout: 
			weekTypeOnClick(HolidayType.WEEK15);
			break;
		case R.id.week67Layout: 
			weekTypeOnClick(HolidayType.WEEK67);
			break;
		case R.id.weekHolidayLayout: 
			weekTypeOnClick(HolidayType.HOLIDAY);
			break;
		case R.id.backLayout: back();
		case R.id.backLayout2: back(); break;
		default:
			break;
		}
	}
	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		showHideSerachLineStationLoadingDialog(true);
		this.setContentView(R.layout.activity_route_metro_station_list);
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void setListener() {
		backLayout.setOnClickListener(this);
		backLayout2.setOnClickListener(this);

		week15Layout.setOnClickListener(this);
		week67Layout.setOnClickListener(this);
		weekHolidayLayout.setOnClickListener(this);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(
					AdapterView<?> parent, View view,
					int position, long id) {
				// The station is taken from the adapter attached to the clicked list.
				adapter = (MetroStationListAdapter)parent.getAdapter();
				MetroStation stat = adapter.getStation(position);
				// The shared route object is changed in place, so its current station now points
				// at the tapped station for the detail screen and anything else holding it.
				route.setCurrStation(stat);
				route.setCurrStationName(stat.getName());
				Intent intent = new Intent(MetroStationListActivity.this, MetroStationDetailActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("route", route);
				// The chosen schedule travels as a separate "weekType" extra, and the route as a
				// serializable extra in the bundle.
				intent.putExtra("weekType", currWeekType);
				intent.putExtras(b);
				startActivityForResult(intent, 101);
			}
		});
		/**知道了*/
		guideKnow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeGuideHintLayout();
			}
		});
		// The empty listener makes the overlay consume taps so they do not reach the list or
		// buttons below it.
		guideLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}
	
	

	/**
	 * 查询数据提示框显示隐藏
	 */
	public void showHideSerachLineStationLoadingDialog(boolean show){
		// One dialog instance is created lazily and reused for every show; hiding does nothing if
		// it was never created.
		if(show){
			if(this.searchLineStationLoadingDialog == null){
				this.searchLineStationLoadingDialog = new LoadingDialog(this, true);
			}
			searchLineStationLoadingDialog.showDialog(getString(R.string.route_search_wait));
		}else{
			if(this.searchLineStationLoadingDialog != null){
				searchLineStationLoadingDialog.dismissWithMessage("");
			}
		}
	}
}
