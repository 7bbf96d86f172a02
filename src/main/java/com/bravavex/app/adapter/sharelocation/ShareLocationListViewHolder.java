/*
 * Row view holder tied to a ShareLocationMyAdapter. It keeps named references for a share-location
 * row's views: name, times, distance, addresses, root layout and status. typeIcon and headImage
 * are declared as ImageView. The adapter reference is fixed at construction.
 */
package com.bravavex.app.adapter.sharelocation;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ShareLocationListViewHolder {
	
	final ShareLocationMyAdapter adapter;
	
	ImageView a;
	TextView b;
	TextView c;
	TextView d;
	ImageView e;
	TextView f;
	TextView g;
	TextView h;
	RelativeLayout i;
	TextView j;

	ShareLocationListViewHolder(ShareLocationMyAdapter adapter) {
		super();
		this.adapter = adapter;
	}
	
	// ----------------------------------------------------------- Constructors end

	
	TextView nameText;
	
	TextView createTimeText;
	
	TextView runTimeText;
	
	TextView distanceText;
	
	ImageView typeIcon;
	
	ImageView headImage;
	
	TextView startAddressText;
	
	TextView endAddressText;
	
	RelativeLayout rootLayout;

	TextView statusText;
	
}
