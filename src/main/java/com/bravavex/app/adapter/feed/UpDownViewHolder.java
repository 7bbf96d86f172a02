/*
 * Caches the two text views of a boarding marker row: the boarding line and the alighting line.
 */
package com.bravavex.app.adapter.feed;

import android.widget.TextView;

class UpDownViewHolder {

	TextView upInfoView;

	TextView downInfoView;
	
	final UserMainPostAdapter owner;

	UpDownViewHolder(UserMainPostAdapter owner) {
		this.owner = owner;
	}

}
