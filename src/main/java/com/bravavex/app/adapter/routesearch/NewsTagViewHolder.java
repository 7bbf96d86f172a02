/*
 * Keeps one tag row's views on the row's tag, so NewsTagAdapter.getView finds them only once.
 */
package com.bravavex.app.adapter.routesearch;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class NewsTagViewHolder{
	final NewsTagAdapter adapter;
	
	RelativeLayout layout;
	TextView nameView;
	ImageView indicatorView;
	
	NewsTagViewHolder(NewsTagAdapter adapter){
		this.adapter=adapter;
	}
}
