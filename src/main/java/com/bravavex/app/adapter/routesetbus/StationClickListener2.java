/*
 * Click handler that passes the station at its captured row position to the adapter activity's
 * stationHListOnClick.
 */
package com.bravavex.app.adapter.routesetbus;

import android.view.View;

import com.bravavex.app.domain.route.BaseStation;

class StationClickListener2 implements View.OnClickListener {
    final RouteSetBusDetailStationAdapter2 outerAdapter;
    final int position;

    StationClickListener2(RouteSetBusDetailStationAdapter2 routeSetBusDetailStationAdapter2, int i) {
        this.outerAdapter = routeSetBusDetailStationAdapter2;
        this.position = i;
    }

    @Override
    public void onClick(View view) {
        // SwipeTouchListener clears active once a finger has moved more than 3 pixels, so the end
        // of a swipe is not taken as a tap.
        if (!outerAdapter.active) {
            return;
        }
        
        BaseStation station = outerAdapter.getStation(position);

        outerAdapter.activity.stationHListOnClick(station);
    }
}
