/*
 * Caches a station row's name, distance and indicator views on the row's tag for StationTagAdapter
 * reuse.
 */
package com.bravavex.app.adapter.routesearch;

import android.widget.ImageView;
import android.widget.TextView;

class StationTagViewHolder{
	final StationTagAdapter adapter;
	
	TextView nameView;
	TextView distanceView;
	ImageView indicatorView;
	
	StationTagViewHolder(StationTagAdapter adapter){
		this.adapter=adapter;
	}
}
