/*
 * Click handler that reports a tap on its captured row position to the detail station adapter's
 * onBusClick, with 2 as the second argument.
 */
package com.bravavex.app.adapter.routesetbus;

import android.view.View;

class SecondaryActionClickListener implements View.OnClickListener {
    final RouteSetBusDetailStationAdapter2 outerAdapter;
    final int position;

    SecondaryActionClickListener(RouteSetBusDetailStationAdapter2 routeSetBusDetailStationAdapter2, int i) {
        this.outerAdapter = routeSetBusDetailStationAdapter2;
        this.position = i;
    }

    @Override
    public void onClick(View view) {
        outerAdapter.onBusClick(position, 2);
    }
}
