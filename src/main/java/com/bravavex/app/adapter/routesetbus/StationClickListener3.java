/*
 * Handles a click on a station row: it keeps the adapter and the row's list position, and on click
 * passes getStation(position), null for edge or out-of-range positions, to the helper's
 * stationHListOnClick.
 */
package com.bravavex.app.adapter.routesetbus;

import android.view.View;

import com.bravavex.app.domain.route.BaseStation;

/**
 *
 * @Description: 里程碑站点点击事件
 *
 */
class StationClickListener3 implements View.OnClickListener {

    final RouteSetStationAdapter adapter;

    final int position;

    StationClickListener3(RouteSetStationAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        BaseStation station = adapter.getStation(position);
        adapter.helper.stationHListOnClick(station);
    }
}
