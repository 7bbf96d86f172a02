/*
 * Lists a line's stations in the order given, numbers the rows from one, and marks rows with a
 * boarding, alighting or current text. setDataList and setStations replace the rows, while
 * setRouteInfo and setCurrIndex change the marks. None of these methods notifies the list, so
 * callers must call notifyDataSetChanged afterwards.
 */
package com.bravavex.app.adapter.route.station;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.domain.route.BaseStation;

import java.util.ArrayList;
import java.util.List;

/**
 * Stations of one line, in seq order. The current station is marked; a line with a transfer
 * (transfer flag not 0) also marks its departure and destination stations.
 */
public class StationListAdapter extends BaseAdapter {

	private Activity activity;
	private BaseApplication application;
	private int trafficWay;
	private List<BaseStation> stations = new ArrayList<BaseStation>();
	/**
	 * Defaults to 0, so the first row is marked current until setCurrIndex is called. An index
	 * outside the list marks no row.
	 */
	private int currIndex = 0;
	private int transferFlag = 0;
	private String departure;
	private String destination;

	public StationListAdapter(Activity activity, BaseApplication application, int trafficWay, List<BaseStation> stations) {
		this.activity = activity;
		this.application = application;
		this.trafficWay = trafficWay;
		setDataList(stations);
	}

	/**
	 * Copies into a fresh list, so later adds or removes on the caller's list don't show here. A
	 * null list gives an empty adapter.
	 */
	public void setDataList(List<BaseStation> stations) {
		this.stations = new ArrayList<BaseStation>();
		if (stations != null) {
			this.stations.addAll(stations);
		}
	}

	@SuppressWarnings("unchecked")
	public void setStations(List<?> stations) {
		// The cast is unchecked. An element that isn't a BaseStation fails with ClassCastException
		// only when getView reads it.
		setDataList((List<BaseStation>) stations);
	}

	public void setRouteInfo(int transferFlag, String departure, String destination) {
		this.transferFlag = transferFlag;
		this.departure = departure;
		this.destination = destination;
	}

	public int getCurrIndex() {
		return currIndex;
	}

	public void setCurrIndex(int currIndex) {
		this.currIndex = currIndex;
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.route_station_list_item, null);
			holder = new ViewHolder();
			holder.seqText = (TextView) convertView.findViewById(R.id.station_list_item_seq);
			holder.nameText = (TextView) convertView.findViewById(R.id.station_list_item_name);
			holder.markText = (TextView) convertView.findViewById(R.id.station_list_item_mark);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BaseStation station = stations.get(position);
		// Numbers rows by list position, not by any station field: the third row shows 3.
		holder.seqText.setText(String.valueOf(position + 1));
		holder.nameText.setText(station.getName());
		holder.nameText.setSelected(position == currIndex);
		String mark = "";
		// Boarding and alighting marks need a transfer flag other than 0 and a station name. A
		// null departure or destination matches no station.
		if (transferFlag != 0 && station.getName() != null) {
			if (station.getName().equals(departure)) {
				mark = "上车";
			} else if (station.getName().equals(destination)) {
				mark = "下车";
			}
		}
		// The current mark is only a fallback. If the current row is also the departure, it shows
		// 上车 instead, but its name is still selected.
		if (position == currIndex && mark.length() == 0) {
			mark = "当前";
		}
		holder.markText.setText(mark);
		return convertView;
	}

	static class ViewHolder {
		TextView seqText;
		TextView nameText;
		TextView markText;
	}
}
