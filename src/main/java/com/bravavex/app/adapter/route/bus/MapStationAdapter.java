/*
 * Holds the stations of one line together with real-time bus positions and road conditions, and
 * draws one station per row of a horizontal list. Callers load a line with setStationList, set the
 * current seq directly or through updateVisibleRange, and push bus and road condition lists.
 * getView then matches each station's seq against the current seq, counts the buses whose current
 * station seq equals it, and checks for a road condition at that seq. reset clears all of this
 * before another line is loaded. None of the setters calls notifyDataSetChanged itself.
 */
package com.bravavex.app.adapter.route.bus;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.rtbus.RTBusBaseInfo;
import com.bravavex.app.view.HorizontalListView1;

import java.util.ArrayList;
import java.util.List;

/**
 * Stations of the line shown on the map, in a horizontal list. The station whose seq is the
 * current seq is the waiting station; the real-time buses and road conditions are drawn at the
 * station of their seq.
 */
public class MapStationAdapter extends BaseAdapter {

	private Activity activity;
	private BaseApplication application;
	private HorizontalListView1 listView;

	private List<BaseStation> stationList = new ArrayList<BaseStation>();
	private List<RTBusBaseInfo> rtBusList = new ArrayList<RTBusBaseInfo>();
	private List<RTBusBaseInfo> roadConditionList = new ArrayList<RTBusBaseInfo>();
	/**
	 * Stays -1 until a current station is set; getWaitStation and the selected row both match
	 * against it by seq, not by position.
	 */
	private int currSeq = -1;
	/** first position and number of stations that the list shows */
	private int visiblePosition = 0;
	private int visibleCount = 0;

	public MapStationAdapter(Activity activity, BaseApplication application, HorizontalListView1 listView) {
		this.activity = activity;
		this.application = application;
		this.listView = listView;
	}

	/** Forgets the stations, the current station and the real-time data of an earlier line. */
	public void reset() {
		stationList = new ArrayList<BaseStation>();
		rtBusList = new ArrayList<RTBusBaseInfo>();
		roadConditionList = new ArrayList<RTBusBaseInfo>();
		currSeq = -1;
		visiblePosition = 0;
		visibleCount = 0;
	}

	public void setStationList(List<BaseStation> stationList) {
		// A null list is stored as empty, so getCount returns 0 instead of failing.
		this.stationList = stationList == null ? new ArrayList<BaseStation>() : stationList;
	}

	public BaseStation getStation(int position) {
		// Out-of-range positions give null rather than an exception.
		return (position >= 0 && position < stationList.size()) ? stationList.get(position) : null;
	}

	public int getCurrSeq() {
		return currSeq;
	}

	public void setCurrSeq(int currSeq) {
		this.currSeq = currSeq;
	}

	/** The station the user waits at (the one of the current seq), or null. */
	public BaseStation getWaitStation() {
		for (BaseStation station : stationList) {
			// The first station whose seq matches wins; null when no station has the current seq.
			if (station.getSeq() == currSeq) {
				return station;
			}
		}
		return null;
	}

	/**
	 * Makes the station of this seq the current one and keeps the visible window of the list.
	 */
	public void updateVisibleRange(int seq, int position, int count) {
		this.currSeq = seq;
		this.visiblePosition = position;
		this.visibleCount = count;
	}

	public List<RTBusBaseInfo> getRTBusList() {
		return rtBusList;
	}

	public void setRTBusList(List<RTBusBaseInfo> rtBusList) {
		this.rtBusList = rtBusList == null ? new ArrayList<RTBusBaseInfo>() : rtBusList;
	}

	public void addRTBusInfo(RTBusBaseInfo info) {
		if (info != null) {
			// The list is copied before adding, so a list handed to setRTBusList is not changed by
			// this call.
			rtBusList = new ArrayList<RTBusBaseInfo>(rtBusList);
			rtBusList.add(info);
		}
	}

	public void clearBusInfo() {
		rtBusList = new ArrayList<RTBusBaseInfo>();
	}

	public void setRoadConditionList(List<? extends RTBusBaseInfo> conditionList) {
		roadConditionList = new ArrayList<RTBusBaseInfo>();
		if (conditionList != null) {
			roadConditionList.addAll(conditionList);
		}
	}

	private int busCountAt(int seq) {
		int count = 0;
		for (RTBusBaseInfo bus : rtBusList) {
			// Several buses can be at one station; with two matches the row shows the bus image
			// and the count 2.
			if (bus != null && bus.getCurrStationSeq() == seq) {
				count++;
			}
		}
		return count;
	}

	private int roadConditionAt(int seq) {
		for (RTBusBaseInfo info : roadConditionList) {
			if (info != null && info.getStationSeq() == seq) {
				// Only the first entry for a seq counts; 0 when there is none, which hides the
				// condition marker.
				return info.getRoadCondition();
			}
		}
		return 0;
	}

	@Override
	public int getCount() {
		return stationList.size();
	}

	@Override
	public Object getItem(int position) {
		return stationList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.route_set_bus_line_map_station_item, null);
			holder = new ViewHolder();
			holder.stationNameText = (TextView) convertView.findViewById(R.id.map_station_name);
			holder.busImage = (ImageView) convertView.findViewById(R.id.map_station_bus_image);
			holder.busCountText = (TextView) convertView.findViewById(R.id.map_station_bus_count);
			holder.roadConditionView = convertView.findViewById(R.id.map_station_road_condition);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BaseStation station = stationList.get(position);
		holder.stationNameText.setText(station.getName());
		// Selection marks the current station, compared by seq, not by list position.
		holder.stationNameText.setSelected(station.getSeq() == currSeq);
		int busCount = busCountAt(station.getSeq());
		holder.busImage.setVisibility(busCount > 0 ? View.VISIBLE : View.INVISIBLE);
		// A single bus shows only the image; the number appears from two buses up.
		holder.busCountText.setText(busCount > 1 ? String.valueOf(busCount) : "");
		holder.roadConditionView.setVisibility(roadConditionAt(station.getSeq()) > 0 ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

	static class ViewHolder {
		TextView stationNameText;
		ImageView busImage;
		TextView busCountText;
		View roadConditionView;
	}
}
