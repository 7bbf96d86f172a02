/*
 * Groups the layouts and text views of one ShopRedDetailAdapter row with that adapter; the
 * constructor sets only the adapter, and every view field stays null until other code assigns it.
 */
package com.bravavex.app.adapter.redpack;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ShopRedViewHolder {

	final ShopRedDetailAdapter adapter;

	LinearLayout rootLayout;
	RelativeLayout leftLayout;
	RelativeLayout rightLayout;
	RelativeLayout actionLayout;
	TextView priceView;
	TextView countView;
	TextView titleView;
	TextView dateView;
	TextView valueView;
	
	ShopRedViewHolder(ShopRedDetailAdapter adapter){
		this.adapter = adapter;
	}
	
}
