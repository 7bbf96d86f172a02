/*
 * Caches the views RedPackDetailAdapter.getView looks up for each inflated row; the holder is
 * stored as the row's tag and reused on recycling.
 */
package com.bravavex.app.adapter.redpack;

import android.widget.TextView;

import com.bravavex.app.widget.CircularImage;

class RedPackViewHolder {
	
	final RedPackDetailAdapter adapter;
	
	RedPackViewHolder(RedPackDetailAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	TextView nameText;
	CircularImage avatar;
	TextView moneyText;
	TextView timeText;
	TextView extraText;

}
