/*
 * Caches the widgets shared by text and image post rows so recycled rows skip view lookups;
 * bindViewHolderViews fills all of them but contentView, which each row type finds by its own id.
 */
package com.bravavex.app.adapter.feed;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class BasePostViewHolder {

	TextView contentTypeView;

	TextView travelTypeView;

	TextView stationView;

	TextView routeView;

	TextView timeView;

	LinearLayout commentLayout;

	TextView commentCountView;

	LinearLayout praiseLayout;

	ImageView praiseIcon;

	TextView praiseCountView;

	TextView contentView;
	
	LinearLayout deleteLayout;

	final UserMainPostAdapter adapter;

	BasePostViewHolder(UserMainPostAdapter userMainPostAdapter) {
		adapter = userMainPostAdapter;
	}
}
