/*
 * Holds the title text and grid view of one grid section, plus the CityListAdapter2 that made it.
 */
package com.bravavex.app.adapter.citylist;

import android.widget.GridView;
import android.widget.TextView;

/**
 * @Description: 城市列表Grid栏目VO
 *
 */
class GridHolder2{

	final CityListAdapter2 adapter;
	// 标题文本
	TextView titleView;
	// GridView
	GridView gridView;

	GridHolder2(CityListAdapter2 cityListadapter)
	{
		adapter = cityListadapter;
	}
}
