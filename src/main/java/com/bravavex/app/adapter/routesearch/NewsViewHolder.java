/*
 * Keeps a news row's title, source and up to three image views on the row's tag for reuse.
 */
package com.bravavex.app.adapter.routesearch;

import android.widget.ImageView;
import android.widget.TextView;

class NewsViewHolder{
	final NewsListAdapter adapter;
	
	TextView titleView;
	TextView fromView;
	ImageView imageView1;
	ImageView imageView2;
	ImageView imageView3;
	
	NewsViewHolder(NewsListAdapter adapter){
		this.adapter=adapter;
	}
}
