/*
 * Caches the six child views of one dyn_views row so recycled rows are rebound without repeated
 * lookups.
 */
package com.bravavex.app.adapter.friend;

import android.widget.ImageView;
import android.widget.TextView;

class DynamicViewHolder2 {

	final DynamicAdapter adapter;
	
	DynamicViewHolder2(DynamicAdapter adapter){
		this.adapter = adapter;
	}
	
	ImageView avatar;
	TextView nickName;
	TextView content;
	ImageView praiseIcon;
	TextView timeText;
	TextView actionText;
}
