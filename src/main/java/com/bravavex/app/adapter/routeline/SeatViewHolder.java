/*
 * Caches the views of one SeatListAdapter row. getView fills these fields once after inflating the
 * row and stores the holder as the row's tag.
 */
package com.bravavex.app.adapter.routeline;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class SeatViewHolder {
	final SeatListAdapter owner;
	SeatViewHolder(SeatListAdapter mOwner){
		this.owner = mOwner;
	}
	ImageView          icon;

	TextView          content;

	TextView           time;

	TextView           explain;

	RelativeLayout stationLayout;

	TextView           station;

	TextView           nickName;

	TextView           busNo;

}
