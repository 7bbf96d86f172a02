/*
 * Groups the views of one route plan row: RoutePlanAdapter.getView fills these fields, and its
 * bind and theme methods read them. The adapter reference is fixed at construction.
 */
package com.bravavex.app.adapter.routeplan;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class RoutePlanViewHolder {
	final RoutePlanAdapter adapter;
	LinearLayout container;
	RelativeLayout indexBackground;
	TextView indexText;
	TextView lineText;
	TextView summaryText;
	LinearLayout lineContainer;
	
	TextView entranceText;
	TextView distanceText;
	TextView timeText;
	
	TextView txtText;
	TextView nextText;
	
	protected RoutePlanViewHolder(RoutePlanAdapter adapter) {
        this.adapter = adapter;
    }
}
