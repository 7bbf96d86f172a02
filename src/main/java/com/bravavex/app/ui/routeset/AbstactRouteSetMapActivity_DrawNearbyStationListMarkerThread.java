/*
 * Draws the activity's nearby-station markers on a worker thread, working from a new list that
 * holds the current contents of nearbyStationList, so later changes to that field do not reach the
 * draw call.
 */
package com.bravavex.app.ui.routeset;

import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.util.ListUtil;
import com.bravavex.app.util.Logger;

import java.util.ArrayList;
import java.util.List;

class AbstactRouteSetMapActivity_DrawNearbyStationListMarkerThread extends Thread {
    final AbstactRouteSetMapActivity activity;

    AbstactRouteSetMapActivity_DrawNearbyStationListMarkerThread(AbstactRouteSetMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            List<BaseStation> stationList = new ArrayList<>();
            if (!ListUtil.isEmpty(this.activity.nearbyStationList)) {
                stationList.addAll(this.activity.nearbyStationList);
            }
            // With a null or empty nearby list the copy stays empty and
            // drawNearbyStationListMarker is not called at all.
            if (stationList.size() != 0) {
                this.activity.mapBaiDuHelp.drawNearbyStationListMarker(stationList);
            }
        } catch (Exception e) {
            Logger.error("AbstactRouteSetMapActivity", "", e);
        }
    }
}
