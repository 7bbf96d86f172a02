/*
 * Drives the nearby-vehicle search. A location result triggers a nearby-station search. The
 * stations found are stored in the application's nearbyStationCache under the current key and
 * shown as tags, and lines are then looked up for the first station only. Line lookups reuse
 * baseApplication.routeDetailsByCity under a key built from the station list and query again only
 * when that entry is empty. Line results are applied only while search type 1 is current, followed
 * by loading the first page.
 */
package com.bravavex.app.ui.routeset.bus;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RouteSetBusNearbyVehicleHelp extends AbstractRouteSetBusNearbyVehicleHelp {
    
    private static final String TAG = "RouteSetBusNearbyVehicleHelp";
    
    public boolean depStationIsExist = false;
    
    public RouteSetBusNearbyVehicleHelp(RouteSetBusNearbyVehicleActivity activity, BaseApplication baseApplication, XListView xListView) {
        super(activity, baseApplication, xListView);
    }
    
    /**
     * 查询经过站点的线路
     * @param stationList
     */
    private void searchNearbyRoute(List<BaseStation> stationList) {
        // The list is cleared before the cache check, so old rows never stay on screen while a new
        // query is running.
        clearListView(REQ_CODE_NEARBY);
        
        // 优先使用缓存, 缓存为空时再查询
        String nearbyRouteCacheKey = getNearbyRouteCacheKey(stationList);
        List<RouteDetail> allRouteList = baseApplication.routeDetailsByCity.get(nearbyRouteCacheKey);
        // A missing entry and an empty list are treated alike: both trigger a fresh query.
        if(CollectionUtils.isEmpty(allRouteList)){
            searchNearbyRouteByNearbyStation(stationList);
        }else{
            searchNearbyRouteBack(allRouteList);
        }
    }
    
    @Override
    public void init() {
    }
    
    @Override
    protected void locationCallBack(int searchType, int uiHandlerWhat) {
        // Each location result goes straight into a nearby-station search for the same search type
        // and handler code.
        searchNearbyStation(searchType, uiHandlerWhat);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    /** 
     * 按附近查询
     */
    @Override
    public void searchByNearby(){
        clearListView(REQ_CODE_NEARBY);
        location(REQ_CODE_NEARBY, false, true);
    }

    @Override
    protected void searchNearbyRouteBack(List<RouteDetail> allRouteList) {
        // Results that arrive after the user has switched away from search type 1 are dropped.
        if(isCurrSearchType(1)){
            if(!CollectionUtils.isEmpty(allRouteList)){
                activity.showHideNotDataHint(false);
            }
            setAllRouteList(REQ_CODE_NEARBY, allRouteList, 0.0, false);
            onLoadMore(REQ_CODE_NEARBY);
        }
    }
    
    @Override
    public void searchNearbyStationBack(int searchType, List<BaseStation> stationList) {
        // A null result is turned into an empty list, so caching, tags and the line lookup still
        // run and the line list is cleared.
        if(stationList == null){
            stationList = new ArrayList<BaseStation>();
        }
        if(searchType == 1){
            Map<String, List<BaseStation>> stationMap = baseApplication.nearbyStationCache.stationMap;
            // The station map is created on first use and written back to the cache object.
            if(stationMap == null){
                stationMap = new HashMap<String, List<BaseStation>>();
            }
            stationMap.put(getNearbyStationCacheKey(), stationList);
            baseApplication.nearbyStationCache.stationMap = stationMap;
            
            // 更新显示站点及地同步地图
            setStationTagList(1, stationList);
            
            //只查询最近的那个站点
            List<BaseStation> nearbyStationList = new ArrayList<BaseStation>();
            // With no stations, an empty list is passed on and the line search runs with no
            // station.
            if(stationList.size() > 0){
                nearbyStationList.add(stationList.get(0));
            }
            searchNearbyRoute(nearbyStationList);
        }
    }
    
    /**
     * 站点标签点击事件, 查询经过该站点的线路
     * @param station
     */
    @Override
    public void stationTagOnClick(BaseStation station) {
        // A tag click searches only the tapped station, and the cache key is derived from that
        // one-element list.
        List<BaseStation> stationList = new ArrayList<BaseStation>();
        stationList.add(station);
        searchNearbyRoute(stationList);
    }
}
