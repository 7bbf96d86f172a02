/*
 * View holder for RouteSetStationAdapter2 rows that caches the header, route, icon, badge and line
 * views, so a recycled row does not look them up again. It keeps the owning adapter and has no
 * behaviour of its own.
 */
package com.bravavex.app.adapter.routesetbus;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RouteItemHolder {
		LinearLayout headerLayout;
		TextView nameText;
		TextView subNameText;
		
		LinearLayout routeLayout;
		TextView seqText;
		ImageView iconImage1;
		ImageView iconImage2;
		ImageView iconImage3;
		ImageView iconImage4;
		TextView badgeText;
		
		View extraView;
		
		final RouteSetStationAdapter2 adapter;
		
		TextView conditionText;
		ImageView lineImage;
		ImageView lineImage1;
		ImageView lineImage2;
		View lineView;
		ImageView pointImage;

		protected RouteItemHolder(RouteSetStationAdapter2 adapter){
			this.adapter = adapter;
		}
	}
