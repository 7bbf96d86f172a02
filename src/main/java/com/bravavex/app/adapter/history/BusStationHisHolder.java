/*
 * Caches a station history row's name and color marker views, plus the owning adapter, in the
 * row's tag.
 */
package com.bravavex.app.adapter.history;

import android.view.View;
import android.widget.TextView;

public class BusStationHisHolder {
	
	protected BusStationHisHolder(BusStationHisAdapter adapter) {
		this.adapter = adapter;
	}

	final BusStationHisAdapter adapter;
	TextView                   nameView;
	View					   colorView;

}
