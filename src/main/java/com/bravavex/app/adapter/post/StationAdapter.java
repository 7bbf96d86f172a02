/*
 * Shows a route's stations as rows of adjacent pairs, each with a left and a right station name.
 * The selected row gets a different background. Tapping a row stores its index through
 * StationClickListener and redraws the list. getSelectedStation returns the left station of that
 * pair.
 */
package com.bravavex.app.adapter.post;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.domain.route.BaseStation;

import java.util.ArrayList;
import java.util.List;

public class StationAdapter extends BaseAdapter {

	private List<BaseStation> stations;

	/**
	 * -1 means nothing is selected. getSelectedStation then returns null because the index fails
	 * its range check.
	 */
	private int selectedIndex = -1;

	public StationAdapter(Context ctx, List<BaseStation> stations) {
		this.stations = stations;
		// A null station list is replaced with an empty one, so getCount and getSelectedStation
		// never see null.
		if (this.stations == null) {
			this.stations = new ArrayList<BaseStation>();
		}
	}

	final void setSelectedIndex(int index) {
		selectedIndex = index;
		// Redrawing makes each visible row re-run bindItem, so the previously selected row loses
		// its highlight.
		notifyDataSetChanged();
	}

	private void bindItem(StationViewHolder holder, int p) {
		BaseStation leftStation = stations.get(p);
		// Row p reads stations p and p + 1. This is why getCount is one less than the station
		// count.
		BaseStation rightStation = stations.get(p + 1);
		holder.leftText.setText(leftStation.getName());
		holder.rightText.setText(rightStation.getName());
		if (selectedIndex == p) {
			holder.background.setBackgroundResource(R.drawable.post_station_choosed_shape);
		} else {
			holder.background.setBackgroundResource(R.drawable.post_station_unchoosed_shape);
		}
	}

	public BaseStation getSelectedStation() {
		// Returns the pair's left station, or null when the index is -1 or out of range.
		if (selectedIndex >= 0 && selectedIndex < stations.size()) {
			return stations.get(selectedIndex);
		}
		return null;
	}

	@Override
	public int getCount() {
		// With 4 stations there are 3 rows: (0,1), (1,2), (2,3). A single station gives 0 rows, as
		// does an empty list.
		return stations.size() == 0 ? 0 : stations.size() - 1;
	}

	@Override
	public Object getItem(int p) {
		// Returns the left station of pair p.
		return stations.get(p);
	}

	@Override
	public long getItemId(int p) {
		return p;
	}

	@Override
	public View getView(int p, View v, ViewGroup a) {
		StationViewHolder holder = null;
		if (v == null) {
			holder = new StationViewHolder(this);
			v = LayoutInflater.from(a.getContext()).inflate(R.layout.post_station_list_item, null);
			holder.background = (ImageView) v.findViewById(R.id.post_station_background_image);
			holder.leftText = (TextView) v.findViewById(R.id.post_station_left_text);
			holder.rightText = (TextView) v.findViewById(R.id.post_station_right_text);
			v.setTag(holder);
		} else {
			holder = (StationViewHolder) v.getTag();
		}
		bindItem(holder, p);
		// A new listener is attached on every bind so that a reused row reports its current
		// position.
		v.setOnClickListener(new StationClickListener(this, p));
		return v;
	}
}
