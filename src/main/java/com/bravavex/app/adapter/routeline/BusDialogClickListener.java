/*
 * Click handler for a route row's detail area that passes the row's RouteDetail and list position
 * to the adapter's busHelp through upDialogClick; the adapter makes a new one on each row bind.
 */
package com.bravavex.app.adapter.routeline;

import android.view.View;

import com.bravavex.app.domain.stat.RouteDetail;

class BusDialogClickListener implements View.OnClickListener {

    final RouteLineListAdapter3 adapter;
    final RouteDetail routeDetail;
    final int position;

    BusDialogClickListener(RouteLineListAdapter3 adapter, RouteDetail routeDetail, int position) {
        this.adapter = adapter;
        this.routeDetail = routeDetail;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.busHelp.upDialogClick(routeDetail, position);
    }
}
