/*
 * Lists station names, one row per BaseStation from a copy made in the constructor. getView reuses
 * convertView, keeping a StationViewHolder as its tag. On each bind it reapplies the text size and
 * then sets the name.
 */
package com.bravavex.app.adapter.routeplan;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.ArrayList;
import java.util.List;

public class StationListAdapter extends BaseAdapter{
	
	private Activity activity;
	private List<BaseStation> stations = new ArrayList<BaseStation>();
	
	/**
	 *	@desc 构造器
	 *	@param activity
	 *	@param stations
	 */
	public StationListAdapter(Activity activity, List<BaseStation> stations) {
		this.activity = activity;
		// A null list gives an empty adapter. The stations are copied, so the caller's list can
		// change without affecting the rows.
		if(stations != null){
			this.stations.addAll(stations);
		}
	}
	
	private void bindName(int position, StationViewHolder holder){
		String name = stations.get(position).getName();
		holder.nameView.setText(name);
	}
	
	/**
	 * A text-size setting of 1 selects the large dimen and any other value the scaled one; a null
	 * holder is ignored.
	 */
	private void applyTheme(StationViewHolder holder){
		if(holder != null){
			if(DataCacheUtil.getTxtShowType(activity) == 1){
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.nameView, R.dimen.route_menu_item_name_large);
			} else {
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.nameView, R.dimen.route_menu_item_name_scale);
			}
		}
	}
	
	@Override
	public int getCount() {
		return stations.size();
	}
	
	@Override
	public Object getItem(int position) {
		return stations.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StationViewHolder holder = null;
		// The holder is created and cached only for new rows; recycled rows bring their holder in
		// the tag.
		if (convertView == null) {
			holder = new StationViewHolder(this);
			convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_routeplan_list_menu_item, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.menu_item_name_text);
			convertView.setTag(holder);
		} else {
			holder = (StationViewHolder) convertView.getTag();
		}
		// This is applied on every bind, not just on inflate, so a recycled row picks up a changed
		// text-size setting.
		applyTheme(holder);
		bindName(position, holder);
		return convertView;
	}
	
}
