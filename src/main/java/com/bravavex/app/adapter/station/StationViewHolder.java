/*
 * Holds the views of one station row for a BaseStationAdapter subclass. updateItemColors reads
 * stationText and statusText from it to grey out or color the row.
 */
package com.bravavex.app.adapter.station;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class StationViewHolder {

	RelativeLayout rootLayout;
	TextView nameView;
	TextView stationText;
	TextView statusText;
	ImageView markerIcon;
	ImageView selectIcon;
	RelativeLayout topLayout;
	RelativeLayout bottomLayout;
	RelativeLayout sideLayout;
	ImageView iconView;

	final BaseStationAdapter owner;

	protected StationViewHolder(BaseStationAdapter adapter) {
		owner = adapter;
	}
}
