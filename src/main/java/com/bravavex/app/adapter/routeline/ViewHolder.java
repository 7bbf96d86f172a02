/*
 * Holds the child views of one inflated row so a recycled row is rebound without lookups. The hint
 * layout's tag keys its pending request.
 */
package com.bravavex.app.adapter.routeline;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ViewHolder{
	TextView routeNameText;
	TextView directionText;
	RelativeLayout hintLayout;
	RelativeLayout actionLayout;	
	TextView hintText;
	TextView hintDetailText;
	TextView detailText;
	TextView extraText;
	LinearLayout container;
	TextView noDataText;
	View colorBar ;
	
}
