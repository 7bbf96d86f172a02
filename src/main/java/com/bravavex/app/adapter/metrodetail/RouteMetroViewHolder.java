/*
 * Caches one route row's views — header bar, line name, start time, direction, fare summary,
 * status icon and text — filled once in getView.
 */
package com.bravavex.app.adapter.metrodetail;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class RouteMetroViewHolder {

	final RouteSetMetroAdapter adapter;

	// 头部栏
	RelativeLayout layout;

	TextView headText;
	// 行
	LinearLayout lineLayout;

	TextView nameText;

	TextView startTimeText;

	TextView directionText;

	TextView fareText;
	TextView statusIcon;
	TextView statusText;

	RouteMetroViewHolder(RouteSetMetroAdapter adapter) {
		this.adapter = adapter;
	}

}
