/*
 * Caches the views of one hot-grid cell. CommunityChooseCityHotAdapter creates it, keeps it in the
 * cell's tag and stores the latest one in the outer adapter.
 */
package com.bravavex.app.ui.community.help;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class CommunityChooseCityGridViewHolder {
	RelativeLayout contentLayout;
	TextView tvCityName;
	ImageView openCityFlag;
	
	final CommunityChooseCityAdapter adapter;
	
	CommunityChooseCityGridViewHolder(CommunityChooseCityAdapter adapter) {
		this.adapter = adapter;
	}
}
