/*
 * Holds the name view of the all-cities row, so getView can set its text size when the row is
 * reused.
 */
package com.bravavex.app.ui.community.help;

import android.widget.TextView;

/**
 * 选择全部城市viewHolder
 */
class CommunityChooseCityAllViewHolder {
	TextView nameTxt;
	final CommunityChooseCityAdapter adapter;

	CommunityChooseCityAllViewHolder(CommunityChooseCityAdapter adapter) {
		this.adapter = adapter;
	}
}
