/*
 * Caches the views ShareLocationAdapter2.getView looks up once per inflated row. typeIcon is a
 * TextView here, since the adapter writes the speed text into it.
 */
package com.bravavex.app.adapter.sharelocation;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ShareLocationViewHolder {
	
	final ShareLocationAdapter2 adapter;
	
	ShareLocationViewHolder(ShareLocationAdapter2 adapter) {
		super();
		this.adapter = adapter;
	}
	
	// ----------------------------------------------------------- Constructors end

	
	TextView nameText;
	
	TextView createTimeText;
	
	TextView runTimeText;
	
	TextView distanceText;
	
	TextView typeIcon;
	
	ImageView headImage;
	
	TextView startAddressText;
	
	TextView endAddressText;
	
	RelativeLayout rootLayout;

	TextView statusText;
	
}
