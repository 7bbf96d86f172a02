/*
 * Caches one row's views for VoiceShakeAdapter.getView, so a recycled row is rebound without
 * repeating its findViewById lookups on the shared station-alert layout.
 */
package com.bravavex.app.adapter.station;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ShakeItemHolder {
	TextView routeText;
	TextView stationText;
	TextView distanceText;
	TextView cityText;
	ImageView statusIcon;
	RelativeLayout toggleLayout;
	RelativeLayout longPressLayout;
	
	final VoiceShakeAdapter owner;
	
	ShakeItemHolder(VoiceShakeAdapter adapter) {
		this.owner = adapter;
	}
}
