/*
 * Feeds bus station history rows to an Android list view, each showing a station name beside a
 * color marker. setStations copies the given stations into the adapter's own list. getView
 * inflates a row or reuses a recycled one through the holder kept in its tag. It then calls
 * applyTheme to set the name's text size and bindView to write the name and color the marker, so a
 * reused row is fully rebound on every call. The palette length is read once in the constructor,
 * so the color cycling uses the length at construction time.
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
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.ArrayList;
import java.util.List;

public class BusStationHisAdapter extends BaseAdapter {

	private List<BusStation> stations   = new ArrayList<BusStation>();
	private Activity         activity   = null;
	/**
	 * Palette length captured at construction; zero makes every marker keep the fixed fallback
	 * color.
	 */
	private int              colorCount = 0;

	public BusStationHisAdapter(Activity activity) {
		this.activity = activity;
		this.colorCount = DataCacheUtil.getIntegerList().size();
	}

	/**
	 * Colors the item marker from the cached color list, cycling by position.
	 */
	private void setItemBackground(int position, BusStationHisHolder holder) {
		int color = 0xff00bb00;
		try {
			if (colorCount > 0) {
				// Cycles through the palette by position: with 4 colors, position 5 takes index 1.
				color = DataCacheUtil.getIntegerList().get((position) % colorCount);
			}
			holder.colorView.setBackgroundColor(color);
		} catch (Exception e) {
			LogUtil.logError("BusDesStationHisAdapter", "", e);
		}
	}

	private void applyTheme(BusStationHisHolder holder) {
		if (holder != null) {
			// Show type 1 selects the larger text dimension; any other value uses the normal one.
			if (DataCacheUtil.getTxtShowType(activity) == 1) {
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.nameView, R.dimen.history_text_date_size_max);
			} else {
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.nameView, R.dimen.history_text_date_size);
			}
		}
	}

	private void bindView(int position, BusStationHisHolder holder) {
		BusStation busStation = this.stations.get(position);
		holder.nameView.setText(busStation.getName());
		setItemBackground(position, holder);
	}

	public BusStation getStation(int position) {
		return this.stations.get(position);
	}

	public void setStations(List<BusStation> stations) {
		// A null list is ignored and the current stations stay, while an empty list clears them;
		// notifyDataSetChanged is left to the caller.
		if (stations != null) {
			this.stations.clear();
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
		// Ids are positions, so they are not stable when the station list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BusStationHisHolder holder;
		if (convertView == null) {
			holder = new BusStationHisHolder(this);
			convertView = LayoutInflater.from(this.activity).inflate(R.layout.activity_destination_item, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.search_spot_item_name);
			holder.colorView = convertView.findViewById(R.id.item_color);
			convertView.setTag(holder);
		} else {
			holder = (BusStationHisHolder) convertView.getTag();
		}
		
		applyTheme(holder);
		bindView(position, holder);
		return convertView;
	}
}
