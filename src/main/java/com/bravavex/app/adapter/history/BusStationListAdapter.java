/*
 * Feeds bus station names to an Android list view as text-only rows. getView inflates a row, or
 * reuses a recycled one through the holder kept in its tag. Each call first applies the text size
 * chosen by the cached show type and then writes the name at that position, so recycled rows
 * always show current data.
 */
package com.bravavex.app.adapter.history;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.domain.route.bus.BusStation;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.ArrayList;
import java.util.List;

public class BusStationListAdapter extends BaseAdapter {

	private List<BusStation> stations = new ArrayList<BusStation>();
	private Activity         activity = null;

	public BusStationListAdapter(Activity activity) {
		this.activity = activity;
	}

	private void bindView(int position, BusStationListHolder holder) {
		BusStation busStation = this.stations.get(position);
		holder.nameView.setText(busStation.getName());
	}

	private void applyTheme(BusStationListHolder holder) {
		if (holder != null) {
			// Show type 1 picks the larger description size; every other value picks the normal
			// one.
			if (DataCacheUtil.getTxtShowType(activity) == 1) {
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.nameView, R.dimen.route_item_desc_txt_size_max);
			} else {
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.nameView, R.dimen.route_item_desc_txt_size);
			}
		}
	}

	public BusStation getStation(int position) {
		return this.stations.get(position);
	}

	public void setStations(List<BusStation> stations) {
		// Clears before the null check, so passing null empties the adapter; notifyDataSetChanged
		// is left to the caller.
		this.stations.clear();

		if (stations != null) {
			this.stations.addAll(stations);
		}
	}

	@Override
	public int getCount() {
		return this.stations.size();
	}

	@Override
	public Object getItem(int position) {
		return getStation(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BusStationListHolder holder;
		// A row is inflated only when no recycled view is offered, so findViewById runs once per
		// row.
		if (convertView == null) {
			holder = new BusStationListHolder(this);
			convertView = LayoutInflater.from(activity).inflate(R.layout.activity_route_busline_detail_station_item, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.search_spot_item_name);
			convertView.setTag(holder);
		} else {
			holder = (BusStationListHolder) convertView.getTag();
		}

		applyTheme(holder);
		bindView(position, holder);
		return convertView;
	}
}
