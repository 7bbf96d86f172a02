/*
 * Caches the nine text views of one first/last train row so MetroFirstLastTimeAdapter.getView
 * looks them up once per inflated view and reuses them through the tag.
 */
package com.bravavex.app.adapter.metrodetail;

import android.widget.TextView;

/**
 * View holder - directly attaches to the item
 */
class MetroFirstLastTimeHolder {
	
	TextView lineView;
	TextView startStationView;
	TextView endDotView;
	TextView endStationView;
	TextView goStartTimeView;
	TextView goEndTimeView;
	TextView backEndStationView;
	TextView backStartTimeView;
	TextView backEndTimeView;

	final MetroFirstLastTimeAdapter adapter;
	
	MetroFirstLastTimeHolder(MetroFirstLastTimeAdapter adapter) {
		this.adapter = adapter;
	}

	
}
