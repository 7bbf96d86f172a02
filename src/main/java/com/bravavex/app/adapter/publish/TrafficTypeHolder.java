/*
 * Caches a traffic type row's title and delete container, stored in the row's tag.
 */
package com.bravavex.app.adapter.publish;

import android.widget.RelativeLayout;
import android.widget.TextView;

class TrafficTypeHolder {
	
	final TrafficTypeAdapter adapter;
		
	TextView title;
	RelativeLayout container;
	
	TrafficTypeHolder(TrafficTypeAdapter adapter){
		this.adapter = adapter;
	}
}
