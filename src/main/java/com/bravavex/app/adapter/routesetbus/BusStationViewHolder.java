/*
 * Caches the single text view of one station row for reuse by its adapter.
 */
package com.bravavex.app.adapter.routesetbus;

import android.widget.TextView;

class BusStationViewHolder {
    final BaseStationAdapter outerAdapter;
    TextView textView;

    BusStationViewHolder(BaseStationAdapter baseStationAdapter) {
        this.outerAdapter = baseStationAdapter;
    }
}
