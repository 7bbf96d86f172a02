/*
 * Receives the real-time bus list for one load, forwards it with the loadIndex and route captured
 * at the start, then sets isAutoRefresh when isUp() is true.
 */
package com.bravavex.app.ui.routeset;

import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.service.offline.RTBusListCallback;

class AbstactRouteSetMapActivity$8$1 implements RTBusListCallback {
    final AbstactRouteSetMapActivity$8 parent;
    /**
     * Passed unchanged so the activity knows which load produced this result.
     */
    private final int loadIndex;
    private final RouteDetail routeDetail;

    AbstactRouteSetMapActivity$8$1(AbstactRouteSetMapActivity$8 parent, int loadIndex, RouteDetail routeDetail) {
        this.parent = parent;
        this.loadIndex = loadIndex;
        this.routeDetail = routeDetail;
    }

    @Override
    public void onResult(Integer code, RouteDetail result) {
        this.parent.activity.searchRTBusListBack(this.loadIndex, this.routeDetail, code, result);
        // The flag is only set to true here, never cleared, and only after the result has been
        // handled.
        if (this.parent.activity.isUp()) {
            this.parent.activity.isAutoRefresh = true;
        }
    }
}
