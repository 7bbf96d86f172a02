/*
 * Station suggestion adapter for the destination screen. It queries the bus data source by name
 * and reports each hit count to the destination activity, which is also the activity handed to the
 * base adapter. searchStations decides from searchState whether to query, and searchStations4 runs
 * the query.
 */
package com.bravavex.app.adapter.routesetbus;

import com.bravavex.app.domain.route.bus.BusStation;
import com.bravavex.app.service.offline.BusDataSource;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.ui.routeset.bus.RouteSetBusDestinationActivity;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class RouteSetBusDestinationInputAdapter extends BaseStationAdapter {

    private String logTag = "RouteSetBusBottomDesStationInputAdapter2";
    private RouteSetBusDestinationActivity activity6;
    private BusDataSource stationService;
    /**
     * A value of 0 searches on every call, 1 suppresses searching, and 2 allows one more search.
     * Example: after setSearchState(2), the next call with non-blank text queries and sets the
     * state to 1, and later calls return null until the state is set to 0 or 2 again.
     */
    protected int searchState = 0;

    public RouteSetBusDestinationInputAdapter(BaseActivity activity, int busInStation,
                                              RouteSetBusDestinationActivity activity6,
                                              BusDataSource stationService) {
        super(activity6, busInStation);

        this.activity6 = activity6;
        this.stationService = stationService;
    }

    private List<BusStation> searchStations4(String keyword) {
        List<BusStation> stationList = null;

        try{
            stationList = stationService.queryStations(null, keyword);
            // The activity gets -1 when the query returned null and the list size otherwise, so an
            // empty list reports 0.
            int count = (stationList == null ? -1 : stationList.size());
            activity6.searchBottomDesStationNameBack(count);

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
                stationList = searchStations4(text);
            }
        }

        return stationList;
    }

    public void setSearchState(int searchState) {
        this.searchState = searchState;
    }
}
