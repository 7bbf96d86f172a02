/*
 * Holds a station row's name view and owning adapter, stored as the row's tag for reuse.
 */
package com.bravavex.app.adapter.history;

import android.widget.TextView;

public class BusStationListHolder {
	
	final BusStationListAdapter adapter;

	protected BusStationListHolder(BusStationListAdapter adapter) {
		this.adapter = adapter;
	}

	TextView nameView;

}
