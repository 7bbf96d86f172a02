/*
 * View holder pairing a title text with a GridView, plus the owning adapter.
 */
package com.bravavex.app.adapter.citylist;

import android.widget.GridView;
import android.widget.TextView;

class GridHolder {
    TextView titleView;
    GridView gridView;
    final CityListAdapter3 owner;

    GridHolder(CityListAdapter3 owner) {
        this.owner = owner;
    }
}
