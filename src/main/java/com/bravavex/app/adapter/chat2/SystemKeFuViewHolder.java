/*
 * Caches the views of one system message row; SystemKeFuAdapter.getView fills the fields and keeps
 * the holder in the row's tag.
 */
package com.bravavex.app.adapter.chat2;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class SystemKeFuViewHolder {
	final SystemKeFuAdapter adapter;

	SystemKeFuViewHolder(SystemKeFuAdapter adapt) {
		this.adapter = adapt;
	}

	TextView titleView, contentView, timeView, tagView;
	ImageView unreadIcon;
	RelativeLayout clickLayout;
}
