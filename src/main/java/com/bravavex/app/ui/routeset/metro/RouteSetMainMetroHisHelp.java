/*
 * Fills a metro list with nearby stations and the routes through them, keeping the latest nearby
 * stations in an application-wide cache. The parent class runs location, calls locationCallBack
 * with coordinates, and then calls searchNearbyStationBack with the stations found. For search
 * type 1 that callback caches the list, shows the stations as tags, logs the first one and
 * searches routes for it. searchMetroRouteBack then loads the data and extra route lists into the
 * adapter and toggles the empty-data hint, while tag taps repeat the route search for another
 * station.
 */
package com.bravavex.app.ui.routeset.metro;

import android.app.Activity;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.adapter.metrodetail.RouteSetMetroAdapter;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.service.log.OperateLogHelper;
import com.bravavex.app.ui.routeset.help.RouteSetMainMetroHelp;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 地铁附近站点及线路查询
 *
 */
public class RouteSetMainMetroHisHelp extends AbstractRouteSetMainMetroHelp{
	
	private static final String TAG = RouteSetMainMetroHisHelp.class.getSimpleName();
	/**
	 * Created on first use by getOperateLogHelp and then reused for each start-station log entry.
	 */
	private OperateLogHelper operateLogHelp;
	
	public RouteSetMainMetroHisHelp(Activity activity,
			BaseApplication baseApplication, XListView mListView,
			RouteSetMainMetroHelp metroHelp) {
		super(activity, baseApplication, mListView, metroHelp);
		init();
	}

	private void init(){
        // The adapter is built and attached during construction, so the later callbacks can fill
        // it; they still check it for null.
        routeSetAdapter = new RouteSetMetroAdapter(activity, baseApplication, mListView, metroHelp);
        this.mListView.setAdapter(routeSetAdapter);
	}

	private void saveOperateHis_SingleStationSearch(String startingStationName){
		getOperateLogHelp().logStartStation(startingStationName);
	}

	public OperateLogHelper getOperateLogHelp() {
		if(operateLogHelp == null){
			operateLogHelp = new OperateLogHelper(activity, baseApplication);
		}
		return operateLogHelp;
	}

	@Override
	protected void locationCallBack(int lon, int lat) {
		searchNearbyStation(lon, lat);
	}

    public void notifyDataSetChanged(){
    	if(routeSetAdapter != null){
    		routeSetAdapter.notifyDataSetChanged();
    	}
    }
    
    /**
     * 按查询类型显示线路：附近时重新定位并搜索附近的线路，其它类型刷新当前列表
     */
    public void loadOffRoutes(int searchType){
    	// Only the nearby type re-locates the user; any other type just refreshes what is already
    	// listed.
    	if(searchType == RouteSetMainMetroHelp.SEARCH_TYPE_NEARBY){
    		searchByNearby();
    	}else{
    		refreshData();
    	}
    }
    
    @Override
    public void searchByNearby(){
    	if(routeSetAdapter != null){
    		// Mode 0 is set on the adapter before the new location-driven search begins.
    		routeSetAdapter.metroMode = 0;
    	}
    	this.location(1, false, true);
    }

    @Override
    protected void searchMetroRouteBack(ResultVO<List<RouteDetail>> resultVo){
		int searchType = 1;
		// Results are used only while search type 1 is still current; a late result for another
		// type is dropped.
		if(isCurrSearchType(searchType)){
			List<RouteDetail> routeList = new ArrayList<RouteDetail>();
			List<RouteDetail> routeExtraList = new ArrayList<RouteDetail>();
			if(resultVo != null){
				if(resultVo.getData() != null){
					// The data list and the result list are read separately, and either may be
					// empty; the no-data hint with code 8 appears only when both are empty.
					routeList = (List<RouteDetail>) resultVo.getData();
				}

				routeExtraList = resultVo.getResult();
			}
			if(CollectionUtils.isEmpty(routeList) && CollectionUtils.isEmpty(routeExtraList)){
				metroHelp.showHideNotDataHint(8, true);
			}else{
				metroHelp.showHideNotDataHint(0, false);
			}
			if(routeSetAdapter != null){
				routeSetAdapter.setRoutes(routeList);
				routeSetAdapter.setExtraRoutes(routeExtraList);
				routeSetAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void searchNearbyStationBack(int searchType, List<BaseStation> stationList){
		if(CollectionUtils.isEmpty(stationList)){
			metroHelp.showHideNotDataHint(6, true);
		}else{
			metroHelp.showHideNotDataHint(0, false);
		}
		// A null station list is replaced by an empty one, so the cache and tag list always get a
		// non-null list.
		if(stationList == null){
			stationList = new ArrayList<BaseStation>();
		}
		if(searchType == 1){
			Map<String, List<BaseStation>> stationMap = baseApplication.nearbyStationCache.stationMap;
			// A missing cache map is created here and then stored back on the application, so
			// later searches reuse it.
			if(stationMap == null){
				stationMap = new HashMap<String, List<BaseStation>>();
			}
			String cacheKey = getNearbyStationCacheKey();
			stationMap.put(cacheKey, stationList);
			baseApplication.nearbyStationCache.stationMap = stationMap;

			setStationTagList(1, stationList);
			BaseStation station = null;
			if(stationList.size() > 0){
				station = stationList.get(0);
				saveOperateHis_SingleStationSearch(station.getName());
			}
			// The route search runs even with no stations, in which case it receives a null
			// station.
			searchNearbyRoute(station);
		}
	}

	@Override
	public void stationTagOnClick(BaseStation stat){
		// A tapped tag repeats the route search for that station and logs it as a start station,
		// like the first station found nearby.
		searchNearbyRoute(stat);
		saveOperateHis_SingleStationSearch(stat.getName());
	}
}
