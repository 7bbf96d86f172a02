package com.bravavex.app.adapter.route.bus;

import android.app.Activity;

import com.bravavex.app.adapter.routesetbus.BaseStationAdapter;
import com.bravavex.app.domain.route.bus.BusStation;
import com.bravavex.app.service.offline.BusDataSource;
import com.bravavex.app.ui.routeset.bus.RouteSetBusHelp2;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Single station name input of the bus screen. Search mode 1 stops searching, 2 lets one search through and then switches to 1; each
 * lookup's size (-1 when it failed) goes to the helper.
 */
public class SingleStationInputAdapter extends BaseStationAdapter {
	private String logTag = getClass().getSimpleName();
	protected final RouteSetBusHelp2 helper;
	private BusDataSource stationService;

	public SingleStationInputAdapter(Activity activity, RouteSetBusHelp2 helper, BusDataSource stationService) {
		super(activity, 0);
		this.helper = helper;
		this.stationService = stationService;
	}

	@Override
	protected List<BusStation> searchStations(String text) {
		if (searchMode == 1 || StringUtils.isBlank(text)) {
			return null;
		}
		if (searchMode == 2) {
			searchMode = 1;
		}
		try {
			List<BusStation> stationList = stationService.queryStations(null, text);
			searchBack(stationList == null ? -1 : stationList.size());
			return stationList == null ? new ArrayList<BusStation>() : stationList;
		} catch (Exception e) {
			LogUtil.logError(logTag, "查询站点名称列表", e);
			return null;
		}
	}

	/** Hands the lookup's size (-1 when it failed) to the helper. */
	protected void searchBack(int size) {
		helper.searchSingleStationNameBack(size);
	}

	public void setSearchMode(int searchMode) {
		this.searchMode = searchMode;
	}
}
