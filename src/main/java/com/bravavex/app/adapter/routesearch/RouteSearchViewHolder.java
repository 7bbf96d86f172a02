/*
 * Holds one search row's name, end-station and color-bar views, stored as the row's tag for reuse.
 */
package com.bravavex.app.adapter.routesearch;

import android.view.View;
import android.widget.TextView;

class RouteSearchViewHolder {
	final RouteSearchAdapter adapter;
	TextView nameView;
	TextView endStationView;
	View colorBar;
	
	RouteSearchViewHolder(RouteSearchAdapter adapter){
		this.adapter = adapter;
	}
}
