/*
 * Returns a station-list result to searchRouteStationListBack together with the route captured
 * when the search began, so the reply stays tied to its own request even if the activity's route
 * changes.
 */
package com.bravavex.app.ui.routeset;

import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.callback.ResultCallback;

import java.util.List;

class AbstactRouteSetMapActivity$7 implements ResultCallback<List<BaseStation>> {
    final AbstactRouteSetMapActivity activity;
    private final RouteDetail routeDetail;

    AbstactRouteSetMapActivity$7(AbstactRouteSetMapActivity activity, RouteDetail routeDetail) {
        this.activity = activity;
        this.routeDetail = routeDetail;
    }

    @Override
    public void onResult(int code, int status, List<BaseStation> stationList) {
        // code and status are dropped; only the route and the list reach the activity.
        this.activity.searchRouteStationListBack(this.routeDetail, stationList);
    }
}
