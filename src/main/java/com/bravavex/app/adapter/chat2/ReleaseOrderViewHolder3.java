/*
 * Holds the views of one release_item3 row. createViewHolder looks them up once and getView stores
 * the holder in the row's tag, so a recycled row skips the lookups. The fields are filled right
 * after construction and read by the bind methods.
 */
package com.bravavex.app.adapter.chat2;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.widget.CircularImage;

class ReleaseOrderViewHolder3 {
	final ReleaseOrderAdapter5 adapter;

	RelativeLayout itemLayout;
	TextView contentText;
	TextView nickNameText;
	TextView genderView;
	TextView timeText;
	TextView typeLabel;
	TextView bailView;
	RelativeLayout routeLayout;
	TextView stationText;
	TextView stationSubText;
	TextView stationLabel;
	TextView routeText;
	TextView routeLabel;
	LinearLayout actionLayout;
	TextView statusText;
	TextView coinText;
	TextView coinSubText;
	TextView statusBackground;
	CircularImage avatar;

	ReleaseOrderViewHolder3(ReleaseOrderAdapter5 adapter){
		this.adapter = adapter;
	}
}
