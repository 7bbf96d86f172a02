/*
 * Holds the views of one footprint list row, cached on the row through its view tag, so that
 * recycled rows skip repeated findViewById lookups.
 */
package com.bravavex.app.adapter.routeline;

import android.widget.ImageView;
import android.widget.TextView;

import com.bravavex.app.widget.CircularImage;

class FootViewHolder {
	final FootprintAdapter adapter;
	TextView topView;
	CircularImage headImage;
	TextView nickNameText;
	TextView sexText;
	ImageView levelIcon;
	TextView levelText;
	TextView signatureText;
	TextView timeText;
	TextView distanceText;
	
	FootViewHolder(FootprintAdapter adapter){
		this.adapter = adapter;
	}
	
}
