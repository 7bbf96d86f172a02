/*
 * Implements RouteService on top of the AMap search SDK, plus a POI keyword search. Each method
 * builds an AMap query from the app's option objects, attaches a listener adapter from this
 * package that converts the SDK result and calls the caller's ResultListener, then starts the
 * asynchronous search. Results therefore arrive later through the adapter, never as return values.
 * The RouteSearch is created once and reused, while bus-line and POI searches build a new searcher
 * per call.
 */
package com.bravavex.app.service.route;

import android.content.Context;

import com.amap.api.services.busline.BusLineQuery;
import com.amap.api.services.busline.BusLineSearch;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.route.RouteSearch;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.domain.route.plan.LocInfo;
import com.bravavex.app.domain.route.plan.PoiInfo;
import com.bravavex.app.domain.route.plan.RoutePlan;
import com.bravavex.app.domain.route.plan.SearchTransitOption;
import com.bravavex.app.domain.route.plan.VehicleInfo;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.gaode.GaodeMapUtil;

import java.util.List;

/**
 * 高德查询服务
 */
public class GaodeRouteService implements RouteService {

	/**
	 * Package-private so the listener adapters log under the same tag.
	 */
	static String logTag = "GaodeMapService";
	private PoiSearch poiSearch;
	/**
	 * Replaced on each searchPoi call, so only the latest query and searcher are referenced.
	 */
	private PoiSearch.Query poiQuery;
	private RouteSearch routeSearch;
	private Context context;

	/**
	 * 高德查询服务
	 */
	public GaodeRouteService(Context context) {
		this.context = context;
	}

	@Override
	public void searchTransit(int requestCode, SearchTransitOption option, ResultListener<List<RoutePlan>> callback) {
		try {
			LogUtil.logDebug(logTag, "开始查询换乘方案-高德....");
			// Created once and reused; the listener is set again on every call so responses use
			// this call's requestCode and callback.
			if (routeSearch == null) {
				routeSearch = new RouteSearch(context);
			}
			routeSearch.setRouteSearchListener(new RouteResultListener(requestCode, callback));
			LocInfo startLocInfo = option.getStartNode().getLoc();
			LocInfo endLocInfo = option.getEndNode().getLoc();
			// Without both coordinates no search starts and the caller immediately gets code 0
			// with null plans.
			if (startLocInfo != null && endLocInfo != null) {
				LatLonPoint startLatLonPoint = new LatLonPoint(startLocInfo.getLat(), startLocInfo.getLng());
				LatLonPoint endLatLonPoint = new LatLonPoint(endLocInfo.getLat(), endLocInfo.getLng());
				RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startLatLonPoint, endLatLonPoint);
				// The app's policy is mapped to an AMap strategy code; the city name and night
				// flag go into the query as given.
				int strategy = GaodeMapUtil.toStrategyCode(option.getPolicy());
				RouteSearch.BusRouteQuery busRouteQuery = new RouteSearch.BusRouteQuery(fromAndTo, strategy, option.getCityName(), option.getNightflag());
				routeSearch.calculateBusRouteAsyn(busRouteQuery);
			} else {
				if (callback != null) {
					callback.onResult(requestCode, 0, null);
				}
			}
		} catch (Exception e) {
			LogUtil.logError(logTag, "查询换乘方案-高德", e);
			// Exceptions are reported the same way as missing coordinates: code 0 with null plans.
			if (callback != null) {
				callback.onResult(requestCode, 0, null);
			}
		}
	}

	@Override
	public void searchBusLine(int requestCode, String cityName, VehicleInfo vehicle,
			ResultListener<RouteDetail> callback) {
		LogUtil.logDebug(logTag, "开始查询换乘方案-高德....");
		// With no callback nothing happens, not even a search.
		if (callback != null) {
			// A null vehicle, or an empty city name or line uid, is rejected at once with ERROR
			// instead of starting a search.
			if (vehicle == null
					|| StringUtils.isAnyEmpty(new String[]{cityName, vehicle.getHzLineUid()})) {
				callback.onResult(requestCode, ResultCode.ERROR.getValue(), null);
				return;
			}
			// Searches by line id within the given city, the category whose results
			// BusLineResultListener converts.
			BusLineQuery busLineQuery = new BusLineQuery(vehicle.getHzLineUid(),
					BusLineQuery.SearchType.BY_LINE_ID, cityName);
			BusLineSearch busLineSearch = new BusLineSearch(context, busLineQuery);
			busLineSearch.setOnBusLineSearchListener(new BusLineResultListener(requestCode, callback));
			busLineSearch.searchBusLineAsyn();
		}
	}



	/**
	 * Poi查询 关键词搜索
	 *
	 * @param city
	 * @param keyword
	 * @param callback
	 */
	public void searchPoi(String city, String keyword, ResultListener<List<PoiInfo>> callback) {
		// A missing city or keyword gets PARAMS_NULL synchronously; request code 0 is used because
		// this method takes no requestCode.
		if (StringUtils.isAnyEmpty(new String[]{city, keyword})) {
			if (callback != null) {
				callback.onResult(0, ResultCode.PARAMS_NULL.getValue(), null);
			}
			return;
		}
		poiQuery = new PoiSearch.Query(keyword, "", city);
		// Always asks for page 0 with at most 20 results.
		poiQuery.setPageSize(20);
		poiQuery.setPageNum(0);
		poiSearch = new PoiSearch(context, poiQuery);
		poiSearch.setOnPoiSearchListener(new PoiResultListener(callback));
		poiSearch.searchPOIAsyn();
	}

}
