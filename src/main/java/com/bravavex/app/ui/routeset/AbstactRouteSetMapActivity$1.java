/*
 * Takes a list of nearby stations, replaces the activity's nearbyStationList with it and redraws
 * the station markers on the map; any exception is logged rather than thrown.
 */
package com.bravavex.app.ui.routeset;

import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.callback.ResultCallback;
import com.bravavex.app.util.ListUtil;
import com.bravavex.app.util.Logger;

import java.util.List;

class AbstactRouteSetMapActivity$1 implements ResultCallback<List<BaseStation>> {
    final AbstactRouteSetMapActivity activity;

    AbstactRouteSetMapActivity$1(AbstactRouteSetMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int code, int status, List<BaseStation> stationList) {
        try {
            // With a null map nothing is touched, so the previous nearby list and its markers stay
            // as they were.
            if (this.activity.mBaiduMap != null) {
                this.activity.mBaiduMap.hideInfoWindow();
                // The list is cleared before the emptiness check, so a null or empty result leaves
                // it empty and skips the redraw.
                this.activity.nearbyStationList.clear();
                if (!ListUtil.isEmpty(stationList)) {
                    this.activity.nearbyStationList.addAll(stationList);
                    this.activity.drawNearbyStationListMarker();
                }
            }
        } catch (Exception e) {
            Logger.error("AbstactRouteSetMapActivity", "", e);
        }
    }
}
