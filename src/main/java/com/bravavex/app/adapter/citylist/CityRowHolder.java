/*
 * View holder for a city list row: title, subtitle and detail texts, an icon, two layouts and a
 * link to the owning adapter.
 */
package com.bravavex.app.adapter.citylist;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class CityRowHolder {
    TextView titleView;
    ImageView iconView;
    TextView subtitleView;
    TextView detailView;
    RelativeLayout secondLayout;
    RelativeLayout rowLayout;
    final CityListAdapter3 owner;

    CityRowHolder(CityListAdapter3 owner) {
        this.owner = owner;
    }
}
