/*
 * Caches the name view of one station row for StationListAdapter.
 */
package com.bravavex.app.adapter.routeplan;

import android.widget.TextView;

public class StationViewHolder {
	final StationListAdapter adapter;
	TextView nameView;
	
	protected StationViewHolder(StationListAdapter adapter) {
        this.adapter = adapter;
    }
}
