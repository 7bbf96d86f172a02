package com.bravavex.app.adapter.citylist;

import android.widget.GridView;
import android.widget.TextView;

/**
 * Holder for a titled section laid out as a grid.
 */
class GridHolder {
    TextView titleView;
    GridView gridView;
    final ChooseCityAdapter owner;

    GridHolder(ChooseCityAdapter owner) {
        this.owner = owner;
    }
}
