/*
 * Receives a real-time bus list built directly on the activity: it forwards loadIndex, route, code
 * and result to searchRTBusListBack, then sets isAutoRefresh when isUp() is true.
 */
package com.bravavex.app.ui.routeset;

import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.service.offline.RTBusListCallback;

class AbstactRouteSetMapActivity$9 implements RTBusListCallback {
    final AbstactRouteSetMapActivity activity;
    private final int loadIndex;
    private final RouteDetail routeDetail;

    AbstactRouteSetMapActivity$9(AbstactRouteSetMapActivity activity, int loadIndex, RouteDetail routeDetail) {
        this.activity = activity;
        this.loadIndex = loadIndex;
        this.routeDetail = routeDetail;
    }

    @Override
    public void onResult(Integer code, RouteDetail result) {
        this.activity.searchRTBusListBack(this.loadIndex, this.routeDetail, code, result);
        // isUp() is checked only after the result has been handled, and the flag is never set to
        // false here.
        if (this.activity.isUp()) {
            this.activity.isAutoRefresh = true;
        }
    }
}
