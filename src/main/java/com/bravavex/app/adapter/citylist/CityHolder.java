/*
 * View holder for a city row, filled once by createCityHolder and kept in the row's tag, so
 * bindCityItem can switch among the selected, located and plain layouts without repeated view
 * lookups.
 */
package com.bravavex.app.adapter.citylist;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class CityHolder {
	RelativeLayout hotLayout;

	TextView hotNameText;
	ImageView hotIcon;
	
	
	RelativeLayout currentLayout;
	TextView currentLabel;
	ImageView currentArrow;

	RelativeLayout expandLayout;
	ImageView lockIcon;
	  public TextView currentNameText;
	ImageView currentIcon;

	RelativeLayout titleLayout;
	TextView titleText;
	
	final CityListAdapter2 adapter;
	
	CityHolder(CityListAdapter2 routeCityGridAdapter) {
		adapter = routeCityGridAdapter;
	}
}
