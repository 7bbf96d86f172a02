/*
 * Caches the views of one feedback row; FeedbackAdapter.getView fills the fields and stores the
 * holder in the row's tag.
 */
package com.bravavex.app.adapter.chat2;

import android.widget.RelativeLayout;
import android.widget.TextView;

class FeedbackViewHolder {
	final FeedbackAdapter adapter;
	FeedbackViewHolder(FeedbackAdapter adapter){
		this.adapter = adapter;
	}
	TextView titleView, contentView, timeView;
	RelativeLayout deleteLayout;
}
