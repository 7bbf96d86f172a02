/*
 * Holds one quick-publish row's container, title and check icon, filled in getView and reused
 * through the row tag.
 */
package com.bravavex.app.adapter.publish;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class FastPublishHolder {
	final FastPublishAdapter adapter;
	RelativeLayout container;
	TextView title;
	ImageView checkIcon;
	
	FastPublishHolder(FastPublishAdapter adapter){
		this.adapter = adapter;
	}
}
