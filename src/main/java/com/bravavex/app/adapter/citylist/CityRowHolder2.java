/*
 * Keeps the child views of one city row in the row's tag, so RouteCityAdapter.getView can reuse
 * them without repeating the findViewById lookups.
 */
package com.bravavex.app.adapter.citylist;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * @Description: 城市栏目VO
 * 
 */
class CityRowHolder2 {

	final RouteCityAdapter adapter;
	// 城市名称
	TextView nameView;
	// 城市编码
	TextView codeView;
	// 下载操作区域
	RelativeLayout actionLayout;
	ImageView iconView;
	RelativeLayout rootLayout;

	CityRowHolder2(RouteCityAdapter routeCityAdapter) {
		adapter = routeCityAdapter;
	}
}
