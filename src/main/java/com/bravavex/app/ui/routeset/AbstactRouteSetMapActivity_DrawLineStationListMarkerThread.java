/*
 * Draws only the current route's station markers on a worker thread, with the same inputs as the
 * combined station-and-bus thread but without real-time bus markers; any exception is logged and
 * not rethrown.
 */
package com.bravavex.app.ui.routeset;

import com.bravavex.app.util.Logger;

class AbstactRouteSetMapActivity_DrawLineStationListMarkerThread extends Thread {
    final AbstactRouteSetMapActivity activity;
    private boolean isLocCurrStation;

    public AbstactRouteSetMapActivity_DrawLineStationListMarkerThread(AbstactRouteSetMapActivity activity, boolean isLocCurrStation) {
        this.activity = activity;
        this.isLocCurrStation = isLocCurrStation;
    }

    @Override
    public void run() {
        try {
            this.activity.mapBaiDuHelp.drawLineStationListMarker(this.activity.lineStationList, this.activity.currCKRoute, this.isLocCurrStation, this.activity.isShowBGMark, this.activity.mapStationAdapter);
        } catch (Exception e) {
            Logger.error("AbstactRouteSetMapActivity", "", e);
        }
    }
}
