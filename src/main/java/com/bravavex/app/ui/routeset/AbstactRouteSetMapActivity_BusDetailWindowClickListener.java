/*
 * Handles a tap on a bus marker's info window on the route map. It logs the tap and hides the
 * Baidu map's info window.
 */
package com.bravavex.app.ui.routeset;

import com.baidu.mapapi.map.InfoWindow;
import com.bravavex.app.domain.rtbus.RTBusBaseInfo;
import com.bravavex.app.util.Logger;

class AbstactRouteSetMapActivity_BusDetailWindowClickListener implements InfoWindow.OnInfoWindowClickListener {
    final AbstactRouteSetMapActivity activity;
    private RTBusBaseInfo busInfo;
    private int type;

    /**
     * busInfo and type are fixed for each marker when its window is created.
     */
    public AbstactRouteSetMapActivity_BusDetailWindowClickListener(AbstactRouteSetMapActivity activity, RTBusBaseInfo busInfo, int type) {
        this.activity = activity;
        this.busInfo = busInfo;
        this.type = type;
    }

    @Override
    public void onInfoWindowClick() {
        Logger.error("AbstactRouteSetMapActivity", "InfoWindow的点击事件监听者");
        // Hiding the window dismisses it on any tap.
        this.activity.mBaiduMap.hideInfoWindow();
        int currentType = this.type;
    }
}
