/*
 * View references for one row of RouteLineListAdapter3, filled once when getView inflates a row
 * and then reused through the row's tag. The hintLayout tag also marks which line and direction a
 * pending real-time request belongs to.
 */
package com.bravavex.app.adapter.routeline;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class RouteLineViewHolder2
{
    final RouteLineListAdapter3 owner;
    LinearLayout     container;
    TextView     nameView;       
    TextView     endStationView;
    RelativeLayout     hintLayout;
    RelativeLayout     detailLayout;
    TextView     surplusCountView;   
    TextView     waitTimeView;   
    TextView     stationView;
    TextView     hintView;
    
    TextView     busNoView;
    View 	colorBar;

	RouteLineViewHolder2(RouteLineListAdapter3 routelistadapter3) {
		super();
		this.owner = routelistadapter3;
	}
	
}
