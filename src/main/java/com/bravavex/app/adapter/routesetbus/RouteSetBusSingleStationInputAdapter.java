package com.bravavex.app.adapter.routesetbus;

import android.app.Activity;

import com.bravavex.app.domain.route.bus.BusStation;
import com.bravavex.app.service.offline.BusDataSource;
import com.bravavex.app.ui.routeset.bus.RouteSetMainNearStationBusHelp;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Station suggestion adapter for single-station lookup. It queries the bus data source by name and
 * reports each hit count through the helper's searchSingleStationNameBack. searchStations decides
 * from searchState whether to query, and searchStations3 runs the query.
 */
public class RouteSetBusSingleStationInputAdapter extends BaseStationAdapter {
	private String logTag = "RouteSetBusSingleStationInputAdapter";
	private RouteSetMainNearStationBusHelp helper;
	private BusDataSource stationService;
	/**
	 * A value of 0 searches on every call, 1 suppresses searching, and 2 allows exactly one more
	 * search and then switches to 1.
	 */
	protected int searchState = 0;

	public RouteSetBusSingleStationInputAdapter(Activity activity, int busInStation, RouteSetMainNearStationBusHelp helper,
		BusDataSource stationService) {
		super(activity, busInStation);

		this.helper = helper;
		this.stationService = stationService;
	}

	private List<BusStation> searchStations3(String text) {
		List<BusStation> stationList = null;

		try{
			stationList = stationService.queryStations(null, text);
			// The helper gets -1 when the query returned null and the list size otherwise, so an
			// empty list reports 0.
			int count = (stationList == null ? -1 : stationList.size());
			helper.searchSingleStationNameBack(count);
			if(stationList == null){
				stationList = new ArrayList<BusStation>();
			}
			return stationList;
		}catch(Exception e){
			LogUtil.logError(logTag, "查询站点名称列表", e);
			// A failed query returns null, which BusStationFilter treats as no update.
			return null;
		}
	}

	@Override
	protected List<BusStation> searchStations(String text) {
		List<BusStation> stationList = null;

		if(searchState != 1){
			if(searchState == 2){
				this.searchState = 1;
			}

			if(!StringUtils.isBlank(text)){
				stationList = searchStations3(text);
			}
		}

		return stationList;
	}

	public void setSearchState(int searchState) {
		this.searchState = searchState;
	}
}
