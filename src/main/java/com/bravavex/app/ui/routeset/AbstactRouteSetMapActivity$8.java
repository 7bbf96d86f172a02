/*
 * Runs after a location result arrives, then starts the real-time bus load through mAsyncRTbusLoad
 * with the activity's routeService. The location values themselves (code, status, result) are not
 * read; the callback only makes the load wait for them. The load's reply goes to a nested callback
 * that carries the same loadIndex and route.
 */
package com.bravavex.app.ui.routeset;

import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.callback.ResultCallback;
import com.bravavex.app.util.Logger;

class AbstactRouteSetMapActivity$8 implements ResultCallback<Object> {
    final AbstactRouteSetMapActivity activity;
    private final int searchType;
    private final RouteDetail routeDetail;
    private final int loadIndex;

    AbstactRouteSetMapActivity$8(AbstactRouteSetMapActivity activity, int searchType, RouteDetail routeDetail, int loadIndex) {
        this.activity = activity;
        this.searchType = searchType;
        this.routeDetail = routeDetail;
        this.loadIndex = loadIndex;
    }

    @Override
    public void onResult(int code, int status, Object result) {
        try {
            Logger.debug("AbstactRouteSetMapActivity", "查询实时公交前，定位返回。。。。。。");
            // Each load gets a new callback so its reply keeps its own loadIndex and route; any
            // exception thrown by load is logged here.
            this.activity.mAsyncRTbusLoad.load(this.searchType, this.routeDetail, this.activity.routeService, new AbstactRouteSetMapActivity$8$1(this, this.loadIndex, this.routeDetail));
        } catch (Exception e) {
            Logger.error("AbstactRouteSetMapActivity", "", e);
        }
    }
}
