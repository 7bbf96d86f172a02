/*
 * View holder for one hot-city grid cell: the clickable layout, the name text and the status icon,
 * found once and kept as the view's tag.
 */
package com.bravavex.app.adapter.citylist;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class CityItemHolder {
    RelativeLayout layout;
    TextView nameView;
    ImageView iconView;
    final CityListAdapter3 owner;

    CityItemHolder(CityListAdapter3 owner) {
        this.owner = owner;
    }
}
