/*
 * Shows, in a dialog-styled activity, the stations of the RouteDetail passed as the "RouteDetail"
 * intent extra. onCreate sets the layout, binds the views, runs init and then sets the close
 * listener, so the views exist before init uses them. init shows the station list stored by
 * LineSearchHisStore when there is one; otherwise it starts LoadRouteStationListTask and fills the
 * same adapter when its callback returns. The loading dialog is closed on both paths.
 */
package com.bravavex.app.ui.routeset.bus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.adapter.route.station.StationListAdapter;
import com.bravavex.app.callback.ResultCallback;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.service.offline.AsyncRTBusLoader;
import com.bravavex.app.service.offline.BusDataSource;
import com.bravavex.app.service.offline.RouteServiceFactory;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.route.task.LoadRouteStationListTask;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.util.ListUtil;
import com.bravavex.app.util.Logger;
import com.bravavex.app.util.UserUtils;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.util.cache.LineSearchHisStore;

import java.util.List;

public class RouteSetBusStationListPageActivity extends BaseActivity {

	private static final String TAG = "RouteSetBusStationListPageActivity";
	private TextView titleTxt;
	private RelativeLayout closeLayout;
	private ListView stationListView;
	StationListAdapter stationAdapter;
	protected BaseApplication baseApplication;
	protected String userId;
	protected Long cityCode;
	protected String cityName;
	protected String cityPinyin;
	protected int trafficWay;

	protected BusDataSource routeBusService;
	protected AsyncRTBusLoader mAysncRTBusLoad;
	private RouteDetail route;

	private LoadingDialog progressDialog;

	private void showProgressDialog() {
		// The dialog is created once and reused on later calls.
		if (progressDialog == null) {
			progressDialog = new LoadingDialog(this, true);
		}
		progressDialog.showDialog("正在加载...");
	}

	public void closeProgressDialog() {
		// Does nothing if the dialog was never created.
		if (progressDialog != null) {
			progressDialog.closeDialog(null);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.bravavex.app.ui.base.BaseActivity#findViewById()
	 */
	@Override
	protected void findViewById() {
		this.stationListView = (ListView) this.findViewById(R.id.station_listView);
		this.titleTxt = (TextView) this.findViewById(R.id.dialog_single_choice_title_txt);
		this.closeLayout = (RelativeLayout) this.findViewById(R.id.dialog_single_choice_close_layout);
	}

	/*
	 * (non-Javadoc)
	 * @see com.bravavex.app.ui.base.BaseActivity#init()
	 */
	@Override
	protected void init() {
		Intent intent = this.getIntent();
		// The extra must be present, because route is dereferenced just below.
		route = (RouteDetail) intent.getSerializableExtra("RouteDetail");

		baseApplication = ((BaseApplication) getApplication());
		titleTxt.setText(UserUtils.formatName(route.getName()));
		showProgressDialog();

		userId = ((BaseApplication) this.getApplication()).getCurrUser().getUserId();
		cityCode = baseApplication.currentCity.getCode();
		cityPinyin = baseApplication.currentCity.getPinyin();
		cityName = baseApplication.currentCity.getCityName();
		// The traffic way comes from the application's current route, not from the route in the
		// extra.
		trafficWay = baseApplication.currentRouteDetail.getTrafficWay();
		this.mAysncRTBusLoad = new AsyncRTBusLoader(baseApplication, this);
		this.routeBusService = RouteServiceFactory.createBusService(this, baseApplication, cityCode);

		closeLayout.setVisibility(View.VISIBLE);
		List<BaseStation> stations = LineSearchHisStore.getRouteStations(baseApplication, route);
		// The adapter is bound even when the list is empty, so the task callback can fill it in
		// place.
		stationAdapter = new StationListAdapter(this, baseApplication, trafficWay, stations);
		stationListView.setAdapter(stationAdapter);
		if (ListUtil.isEmpty(stations)) {
			ResultCallback<List<?>> callback = new ResultCallback<List<?>>() {
				@SuppressWarnings("unchecked")
				@Override
				public void onResult(int code, int subCode, List<?> t) {
					// The dialog closes on every callback; an empty result leaves the list empty.
					closeProgressDialog();
					if (!ListUtil.isEmpty(t)) {
						try {
							if (stationAdapter != null) {
								// The callback is typed List<?>, so its elements are cast to
								// BaseStation here.
								List<BaseStation> station = (List<BaseStation>) t;
								stationAdapter.setDataList(station);
								stationAdapter.notifyDataSetInvalidated();
							}
						} catch (Exception e) {
							Logger.error(TAG, "", e);
						}
					}
				}
			};
			LoadRouteStationListTask task = new LoadRouteStationListTask(this, baseApplication, routeBusService, route, callback);
			task.executeOnExecutor(TaskExecutors.EXECUTOR);
		} else {
			closeProgressDialog();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.bravavex.app.ui.base.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Order matters: init reads titleTxt and closeLayout, which findViewById must set first.
		this.setContentView(R.layout.base_dialog_single_choice_view);
		findViewById();
		init();
		setListener();
	}

	/*
	 * (non-Javadoc)
	 * @see com.bravavex.app.ui.base.BaseActivity#setListener()
	 */
	@Override
	protected void setListener() {
		this.closeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing only finishes the activity; no result is returned.
				finish();
			}
		});
	}
}
