/*
 * Keeps one tag row's views on the row's tag, so NewsTagAdapter2.getView finds them only once.
 */
package com.bravavex.app.adapter.routesearch;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class NewsTagViewHolder2{
	final NewsTagAdapter2 adapter;
	
	RelativeLayout layout;
	TextView nameView;
	ImageView indicatorView;
	
	NewsTagViewHolder2(NewsTagAdapter2 adapter){
		this.adapter=adapter;
	}
}
