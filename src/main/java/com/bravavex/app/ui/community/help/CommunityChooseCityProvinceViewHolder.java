/*
 * Caches the views of a top-level row. setValue_prov hides mainView for the hot header, shows
 * layoutProvinceHint for the municipality entry and sets the expand arrow on imageView.
 */
package com.bravavex.app.ui.community.help;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 选择省级城市viewHolder
 */
class CommunityChooseCityProvinceViewHolder {
	RelativeLayout mainView;
	RelativeLayout layoutProvinceHint;  //直辖市/特别行政区提示
	TextView textView;
	ImageView imageView;
	TextView tagView;
	final CommunityChooseCityAdapter adapter;

	CommunityChooseCityProvinceViewHolder(CommunityChooseCityAdapter adapter) {
		this.adapter = adapter;
	}
}
