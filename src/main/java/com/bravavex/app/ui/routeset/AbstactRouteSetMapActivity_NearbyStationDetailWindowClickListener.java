/*
 * Handles a tap on a nearby station's info window. It moves the tapped station to the head of the
 * activity's nearby list, passes the whole list to the nearby-vehicle screen with FROM_TYPE 1
 * under request code 3, then hides the info window.
 */
package com.bravavex.app.ui.routeset;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.mapapi.map.InfoWindow;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.util.ListUtil;
import com.bravavex.app.util.Logger;
import com.bravavex.app.ui.base.SerializableObj;
import com.bravavex.app.ui.routeset.bus.RouteSetBusNearbyVehicleActivity;

import java.util.Iterator;

class AbstactRouteSetMapActivity_NearbyStationDetailWindowClickListener implements InfoWindow.OnInfoWindowClickListener {
    final AbstactRouteSetMapActivity activity;
    private BaseStation station;

    public AbstactRouteSetMapActivity_NearbyStationDetailWindowClickListener(AbstactRouteSetMapActivity activity, BaseStation station) {
        this.activity = activity;
        this.station = station;
    }

    @Override
    public void onInfoWindowClick() {
        Logger.debug("AbstactRouteSetMapActivity", "InfoWindow的点击事件监听者===================");
        if (!ListUtil.isEmpty(this.activity.nearbyStationList)) {
            // i ends as the index of the first station whose name equals the tapped one; when no
            // name matches, the loop runs to the end and i is the last index, so that element is
            // the one replaced below.
            int i = -1;
            Iterator<BaseStation> iterator = this.activity.nearbyStationList.iterator();
            while (iterator.hasNext()) {
                i++;
                if (this.station.getName()
                        .equals(iterator.next().getName())) {
                    break;
                }
            }
            // move the clicked station to the front of the list
            if (i > 0) {
                // Index 0 needs no move; e.g. tapping B in [A, B, C] gives i = 1 and the list
                // becomes [B, A, C], with the listener's own station object at the head.
                this.activity.nearbyStationList.remove(i);
                this.activity.nearbyStationList.add(0, this.station);
            }
        }
        Intent intent = new Intent(this.activity, RouteSetBusNearbyVehicleActivity.class);
        intent.putExtra("FROM_TYPE", 1);
        Bundle bundle = new Bundle();
        bundle.putSerializable("nsList", new SerializableObj(this.activity.nearbyStationList));
        intent.putExtras(bundle);
        this.activity.startActivityForResult(intent, 3);
        this.activity.mBaiduMap.hideInfoWindow();
    }
}
