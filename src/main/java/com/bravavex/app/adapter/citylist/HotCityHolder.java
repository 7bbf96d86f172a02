/*
 * Holds one hot-grid cell's container, name and icon views, filled by HotCityAdapter.getView and
 * kept in the cell's tag.
 */
package com.bravavex.app.adapter.citylist;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class HotCityHolder {
	RelativeLayout container;
	TextView nameView;
	ImageView iconView;
	
	final CityListAdapter2 adapter;

	HotCityHolder(CityListAdapter2 routeCityGridAdapter) {
		this.adapter = routeCityGridAdapter;
	}
}
