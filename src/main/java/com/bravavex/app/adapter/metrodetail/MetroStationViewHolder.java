/*
 * Caches the child views of one metro station row so the station adapter looks them up once per
 * inflated view; getView fills the fields.
 */
package com.bravavex.app.adapter.metrodetail;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.view.CircleView;

class MetroStationViewHolder {
	
	final MetroStationListAdapter adapter;
	
	RelativeLayout layout;
	TextView transferText;
	TextView runTimeText;
	TextView nameText;
	TextView timeText;
	ImageView leftLine;
	ImageView rightLine;
	CircleView dot;
	
	ImageView topIcon;
	ImageView bottomIcon;
	ImageView startIcon;
	
	MetroStationViewHolder(MetroStationListAdapter adapter){
		this.adapter = adapter;
	}
}
