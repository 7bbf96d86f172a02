/*
 * Feeds the hot-city grid straight from the parent adapter's hotCityList, so the cells show
 * whatever that list holds when they are bound. Each cell's holder is also written to the parent's
 * hotHolder field, which therefore refers to the last cell bound. Text sizes come from the
 * parent's applyHotIconSize, and each cell's tap goes to a HotCityItemListener that holds its
 * city.
 */
package com.bravavex.app.adapter.citylist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.domain.common.RouteCity;

class HotCityAdapter extends BaseAdapter {
	final CityListAdapter2 adapter;

	HotCityAdapter(CityListAdapter2 routeCityGridAdapter) {
		this.adapter = routeCityGridAdapter;
	}

	@Override
	public int getCount() {
		return adapter.hotCityList.size();
	}

	@Override
	public Object getItem(int pos) {
		return adapter.hotCityList.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// New cells inflate grid_item and keep their views in the tag; recycled cells reuse that
		// holder.
		if (convertView == null) {
			adapter.hotHolder = new HotCityHolder(adapter);
			convertView = View.inflate(adapter.activity, R.layout.grid_item, null);
			adapter.hotHolder.container = (RelativeLayout) convertView.findViewById(R.id.item_container);
			adapter.hotHolder.nameView = (TextView) convertView.findViewById(R.id.item_name);
			adapter.hotHolder.iconView = (ImageView) convertView.findViewById(R.id.hot_icon);
			convertView.setTag(adapter.hotHolder);
		} else {
			adapter.hotHolder = (HotCityHolder) convertView.getTag();
		}
		adapter.applyHotIconSize(adapter.hotHolder);
		RouteCity city = adapter.hotCityList.get(position);
		adapter.hotHolder.nameView.setText(city.getName());
		
		// The marker icon shows only when app.busPriorityMap has the city's code.
		if (adapter.app.busPriorityMap.containsKey(city.getCode())) {
			adapter.hotHolder.iconView.setVisibility(View.VISIBLE);
		}else{
			adapter.hotHolder.iconView.setVisibility(View.GONE);
		}
		
		// Made again on each bind because a recycled cell may now hold a different city.
		adapter.hotHolder.container.setOnClickListener(new HotCityItemListener(this, city));
		return convertView;
	}

}
