/*
 * Caches the hot row's grid and title. setValue_hot gives the grid a new hot adapter on every
 * bind.
 */
package com.bravavex.app.ui.community.help;

import android.widget.GridView;
import android.widget.TextView;

/**
 * 热门Viewholder
 */
class CommunityChooseCityHotViewHolder {
	GridView hotGridView;
	TextView textView;
	final CommunityChooseCityAdapter adapter;

	CommunityChooseCityHotViewHolder(CommunityChooseCityAdapter adapter) {
		this.adapter = adapter;
	}
}
