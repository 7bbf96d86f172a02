/*
 * Field holder for the views of one metro row. The constructor sets only the adapter, and every
 * view field stays null until the code that builds the row assigns it.
 */
package com.bravavex.app.adapter.route.metro;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.view.HorizontalListView;

/**
 * Views of one metro row. The real-time callback writes into the holder captured when loading
 * began.
 */
class ViewHolder {

	final RouteSetMetroAdapter adapter;

	LinearLayout container;
	TextView nameView;
	TextView endStationView;
	ImageView retryImage;
	TextView rtMetroLabel;
	/**
	 * Its tag holds the RTMetroStatCallback of the latest load, so a result that arrives after the
	 * tag has changed is not written into this row.
	 */
	TextView rtMetroContent;
	ImageView arrowImage;
	LinearLayout tagLayout;
	TextView timeView;
	TextView userCountView;
	TextView photoCountView;
	TextView postCountView;
	LinearLayout statLayout;
	ImageView newPostImage;
	HorizontalListView onlineUserList;
	LinearLayout seatInfoLayout;
	TextView seatText;
	LinearLayout seatBottomLayout;
	TextView seatBottomText;
	RelativeLayout stationLayout;

	ViewHolder(RouteSetMetroAdapter adapter) {
		this.adapter = adapter;
	}
}
