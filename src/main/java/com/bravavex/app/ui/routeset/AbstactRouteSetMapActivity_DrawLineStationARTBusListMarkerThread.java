/*
 * Draws the current route's station markers and then its real-time bus markers on a worker thread.
 * It reads the activity's station list, route, background-mark flag, station adapter and bus
 * helper directly when it runs, and logs any exception without rethrowing it.
 */
package com.bravavex.app.ui.routeset;

import com.bravavex.app.util.Logger;

class AbstactRouteSetMapActivity_DrawLineStationARTBusListMarkerThread extends Thread {
    final AbstactRouteSetMapActivity activity;
    private boolean isLocCurrStation;

    public AbstactRouteSetMapActivity_DrawLineStationARTBusListMarkerThread(AbstactRouteSetMapActivity activity, boolean isLocCurrStation) {
        this.activity = activity;
        this.isLocCurrStation = isLocCurrStation;
    }

    @Override
    public void run() {
        try {
            this.activity.mapBaiDuHelp.drawLineStationListMarker(this.activity.lineStationList, this.activity.currCKRoute, this.isLocCurrStation, this.activity.isShowBGMark, this.activity.mapStationAdapter);
            // Runs only if the station draw returned normally; an exception there skips the bus
            // markers and is just logged.
            this.activity.mapBaiDuHelp.drawLineRTBusMarker(this.activity.currCKRoute, this.activity.lineStationList, this.activity.getRTBusHelp());
        } catch (Exception e) {
            Logger.error("AbstactRouteSetMapActivity", "", e);
        }
    }
}
