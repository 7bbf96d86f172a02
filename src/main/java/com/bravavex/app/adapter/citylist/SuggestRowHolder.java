/*
 * Holds the title, subtitle, header area, icon and root layout of one row, plus the
 * CityListAdapter2 that made it.
 */
package com.bravavex.app.adapter.citylist;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * @Description: 城市列表栏目VO
 *
 */
class SuggestRowHolder {

	final CityListAdapter2 adapter;
	
	TextView titleView;
	TextView subtitleView;
	RelativeLayout headerLayout;
	ImageView iconView;
	RelativeLayout rootLayout;
 
    SuggestRowHolder(CityListAdapter2 cityListadapter)
    {
    	adapter = cityListadapter;
    }
}
