/*
 * Draws the current-location marker on its own thread. run asks the activity's mapBaiDuHelp to
 * draw it and passes a new current-location listener whose tap hides the marker's info window.
 */
package com.bravavex.app.ui.routeset;

import com.bravavex.app.util.Logger;

public class AbstactRouteSetMapActivity_DrawCurrLocMarkerThread extends Thread {
    final AbstactRouteSetMapActivity activity;
    private boolean isClearMap;
    private boolean isMoveCenter;
    private int type;

    /**
     * The constructor takes isMoveCenter before isClearMap, the same order drawCurrLocMarker
     * receives them.
     */
    public AbstactRouteSetMapActivity_DrawCurrLocMarkerThread(AbstactRouteSetMapActivity activity, boolean isMoveCenter, boolean isClearMap, int type) {
        this.activity = activity;
        this.isMoveCenter = isMoveCenter;
        this.isClearMap = isClearMap;
        this.type = type;
    }

    @Override
    public void run() {
        Logger.error("AbstactRouteSetMapActivity", "DrawCurrLocMarkerThread .............");
        try {
            this.activity.mapBaiDuHelp.drawCurrLocMarker(this.isMoveCenter, this.isClearMap, this.type, new AbstactRouteSetMapActivity_CurrLocDetailWindowClickListener(this.activity));
        } catch (Exception e) {
            // Any failure while drawing is logged, and the thread ends without a marker.
            Logger.error("AbstactRouteSetMapActivity", "", e);
        }
    }
}
