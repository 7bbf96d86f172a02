/*
 * Caches one row's selection icon and two station-name views, so getView skips repeated lookups.
 */
package com.bravavex.app.adapter.post;

import android.widget.ImageView;
import android.widget.TextView;

class StationViewHolder2 {
	final StationListAdapter adapter;// 定义站点列表
	ImageView selectedIcon;// 点击图标
	TextView startNameView;// 起始站点名称
	TextView endNameView;// 终点站点名称

	StationViewHolder2(StationListAdapter adapter) {
		this.adapter = adapter;
	}
}
