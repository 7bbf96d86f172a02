/*
 * Caches a traffic way row's name text and choose icon, kept in the row's tag.
 */
package com.bravavex.app.adapter.publish;

import android.widget.ImageView;
import android.widget.TextView;

class TrafficWayHolder {
	final TrafficWayAdapter adapter;
	
	TextView title;
	ImageView icon;
	TrafficWayHolder(TrafficWayAdapter adapter){
		this.adapter = adapter;
	}

}
