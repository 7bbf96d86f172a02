/*
 * Shared base for map-page helpers: it keeps the activity and application and reads the city code
 * once, in the constructor. Each search method builds a bus RouteService for that stored city and
 * starts a task on the shared TaskExecutors executor, and results go back through a
 * ResultListener. The city code is never refreshed after construction, so a later city change does
 * not reach these searches. The nearby-station task reports from onPostExecute, so its listener
 * runs on the UI thread.
 */
package com.bravavex.app.ui.routeset.help;

import android.app.Activity;
import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.domain.location.UserLocation;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.route.option.TravelWay;
import com.bravavex.app.route.task.SearchRouteListTask;
import com.bravavex.app.service.offline.RouteService;
import com.bravavex.app.service.offline.RouteServiceFactory;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.userstat.UnreadCountTask;
import com.bravavex.app.util.AddressUtil;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;

import java.util.List;

/**
 * 地图页帮助类的公共部分：界面、应用与当前城市（创建时的城市），
 * 加载用户未读数与用户位置附近的站点，结果都交给 ResultListener。
 */
public abstract class AbstractRouteSetMapHelp {

	private final static String TAG = "AbstractRouteSetMapHelp";

	protected Activity activity;
	protected BaseApplication baseApplication;
	/**
	 * Stays null when there is no current city at construction, and is then passed as null to
	 * RouteServiceFactory and SearchRouteListTask.
	 */
	protected Long cityCode;

	public AbstractRouteSetMapHelp(Activity activity, BaseApplication baseApplication) {
		this.activity = activity;
		this.baseApplication = baseApplication;
		if (baseApplication.currentCity != null) {
			this.cityCode = baseApplication.currentCity.getCode();
		}
	}

	/**
	 * 加载当前用户的未读数，结果（未登录或失败时不回调）交给 listener
	 */
	public void loadUserUnreadCount(ResultListener<Integer> listener) {
		new UnreadCountTask(activity, baseApplication, listener).executeOnExecutor(TaskExecutors.EXECUTOR);
	}

	/**
	 * 搜索用户当前位置附近的公交站点；reqCode、resultCode 原样随结果返回，失败时结果为 null
	 */
	public void searchNearbyStation(int reqCode, int resultCode, ResultListener<List<BaseStation>> listener) {
		// The location is read once here and its coordinates are copied into the task, so a
		// location update during the search does not change it.
		UserLocation userLocation = baseApplication.userLocation;
		// Without a location the listener is called at once, before any task starts, with the same
		// null result that a failed search gives.
		if (userLocation == null) {
			if (listener != null) {
				listener.onResult(reqCode, resultCode, null);
			}
			return;
		}
		RouteService routeService = RouteServiceFactory.createService(activity, baseApplication, cityCode, TravelWay.BUS.getCode());
		// reqCode and resultCode pass through unchanged, so one listener can tell several searches
		// apart.
		new SearchNearbyStationTask(routeService, userLocation.getCurrLng(), userLocation.getCurrLat(), reqCode, resultCode, listener)
				.executeOnExecutor(TaskExecutors.EXECUTOR);
	}

	/**
	 * 按线路编码查询当前城市的公交线路（各方向），结果交给 listener，失败时为 null
	 */
	public void searchRouteListByCode(Long routeCode, ResultListener<List<RouteDetail>> listener) {
		RouteService routeService = RouteServiceFactory.createService(activity, baseApplication, cityCode, TravelWay.BUS.getCode());
		new SearchRouteListTask(baseApplication, routeCode, listener, cityCode, TravelWay.BUS.getCode(), routeService)
				.executeOnExecutor(TaskExecutors.EXECUTOR);
	}

	/**
	 * 异步检索周边站点，并按与用户的距离填好每个站点的距离
	 */
	static class SearchNearbyStationTask extends AsyncTask<Void, Integer, List<BaseStation>> {
		private final RouteService routeService;
		private final double lng;
		private final double lat;
		private final int reqCode;
		private final int resultCode;
		private final ResultListener<List<BaseStation>> listener;

		SearchNearbyStationTask(RouteService routeService, double lng, double lat, int reqCode, int resultCode,
				ResultListener<List<BaseStation>> listener) {
			this.routeService = routeService;
			this.lng = lng;
			this.lat = lat;
			this.reqCode = reqCode;
			this.resultCode = resultCode;
			this.listener = listener;
		}

		@Override
		protected List<BaseStation> doInBackground(Void... params) {
			try {
				// A null service gives a null result, not an empty list.
				if (routeService == null) {
					return null;
				}
				List<BaseStation> list = routeService.getStationsNear(lng, lat);
				// Distances are computed only for a non-empty list. An empty list is returned as
				// is, so callers can tell "no stations" from the null that means an error.
				if (!CollectionUtils.isEmpty(list)) {
					AddressUtil.calcDistance(lng, lat, list);
				}
				return list;
			} catch (Exception e) {
				LogUtil.logError(TAG, "", e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<BaseStation> stationList) {
			// With a null listener the result is dropped.
			if (listener != null) {
				listener.onResult(reqCode, resultCode, stationList);
			}
		}
	}
}
