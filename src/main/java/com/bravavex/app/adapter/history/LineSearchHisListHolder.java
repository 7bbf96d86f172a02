/*
 * Caches a history row's route name and detail views with the owning adapter, kept as the row's
 * tag.
 */
package com.bravavex.app.adapter.history;

import android.widget.TextView;

public class LineSearchHisListHolder {

	final LineSearchHisListAdapter adapter;

	protected LineSearchHisListHolder(LineSearchHisListAdapter adapter) {
		this.adapter = adapter;
	}

	TextView nameView;
	TextView detailView;

}
