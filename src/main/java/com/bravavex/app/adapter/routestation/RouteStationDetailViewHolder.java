/*
 * Caches the views of one station row for RouteStationDetailAdapter: the text fields, the vehicle
 * icon, and the timeline markers and connectors whose visibility is switched per position.
 */
package com.bravavex.app.adapter.routestation;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class RouteStationDetailViewHolder {
	final RouteStationDetailAdapter adapter;
	RelativeLayout rootLayout;
	TextView seqText;
	TextView nameText;
	TextView arriveText;
	TextView stopText;
	TextView indexText;
	ImageView iconView;
	TextView transferText;
	ImageView midUp;
	ImageView midDown;
	ImageView endUp;
	ImageView startMarker;
	ImageView endMarker;
	ImageView startDown;
	
	RouteStationDetailViewHolder(RouteStationDetailAdapter adapter) {
		this.adapter = adapter;
	}
}
