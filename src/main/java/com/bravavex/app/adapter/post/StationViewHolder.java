/*
 * Keeps a station row's background and its two name views so a reused row can be rebound without
 * new lookups.
 */
package com.bravavex.app.adapter.post;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 站点对象模型
 * 
 */
class StationViewHolder {

	StationViewHolder(StationAdapter adapter) {
		this.adapter = adapter;
	}

	final StationAdapter adapter;
	ImageView background;
	TextView leftText;
	TextView rightText;

}
