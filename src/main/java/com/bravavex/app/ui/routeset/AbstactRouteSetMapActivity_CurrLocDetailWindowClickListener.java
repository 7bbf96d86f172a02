/*
 * Handles a tap on the current-location info window. It logs the tap and hides the window when the
 * map exists.
 */
package com.bravavex.app.ui.routeset;

import com.baidu.mapapi.map.InfoWindow;
import com.bravavex.app.util.Logger;

class AbstactRouteSetMapActivity_CurrLocDetailWindowClickListener implements InfoWindow.OnInfoWindowClickListener {
    final AbstactRouteSetMapActivity activity;

    AbstactRouteSetMapActivity_CurrLocDetailWindowClickListener(AbstactRouteSetMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInfoWindowClick() {
        // Any exception while hiding the window is only logged, so the tap does not crash the map
        // screen.
        try {
            Logger.error("AbstactRouteSetMapActivity", "InfoWindow的点击事件监听者");
            if (this.activity.mBaiduMap != null) {
                this.activity.mBaiduMap.hideInfoWindow();
            }
        } catch (Exception e) {
            Logger.error("AbstactRouteSetMapActivity", "", e);
        }
    }
}
