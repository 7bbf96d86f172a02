/*
 * Caches the views of one station-alert row so StationAlertAdapter.getView can rebind a recycled
 * row without repeating its findViewById lookups.
 */
package com.bravavex.app.adapter.station;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class AlertItemHolder {
	TextView routeText;
	TextView stationText;
	TextView distanceText;
	TextView cityText;
	ImageView statusIcon;
	RelativeLayout toggleLayout;
	RelativeLayout longPressLayout;
	
	final StationAlertAdapter owner;
	
	AlertItemHolder(StationAlertAdapter adapter) {
		this.owner = adapter;
	}
}
