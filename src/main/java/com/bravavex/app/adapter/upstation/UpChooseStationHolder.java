/*
 * Holds the fourteen child views of one station row for UpChooseStationAdapter, which looks them
 * up once on inflation and keeps the holder as the row's tag; the constructor sets only the
 * back-reference.
 */
package com.bravavex.app.adapter.upstation;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class UpChooseStationHolder {
	final UpChooseStationAdapter adapter;
	RelativeLayout rootLayout;
	TextView indexView;
	TextView nameView;
	TextView stateView;
	TextView lineView;
	TextView lineNameView;
	ImageView iconView;
	TextView tagView;
	
	ImageView middleTopArrow;
	ImageView middleBottomArrow;
	ImageView topArrow;
	ImageView bottomArrow;
	
	ImageView firstArrow;
	ImageView firstBottomArrow;


	UpChooseStationHolder(UpChooseStationAdapter adapter){
		this.adapter = adapter;
	}
}
