/*
 * Keeps the stations of one metro line with two sets of notice indexes: those on when the data was
 * set and those on now. setStations has to come before setData or setExistNoticeStations, because
 * names are turned into indexes by looking them up in the current list. Tapping a row's check box
 * flips its index in the current set, and getAddedIndexes and getRemovedIndexes compare the two
 * sets for saving. getView labels each row from the current, up and destination indexes. In up
 * status it also offers a button that hands the row's position to the screen to pick as
 * destination.
 */
package com.bravavex.app.adapter.route.metro;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.domain.route.metro.MetroLine;
import com.bravavex.app.domain.route.metro.MetroStation;
import com.bravavex.app.ui.routeset.metro.MetroStationNoticeSetActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stations of a metro line on the station notice screen. A tap on a row turns its station notice
 * on or off; the added and removed indexes are what the screen saves. In up status the row's
 * destination button picks the destination through the screen. The first index is the up
 * station, the second the down station, the last the last station with a notice on.
 */
public class MetroStationListAdapter extends BaseAdapter {

	private MetroStationNoticeSetActivity activity;
	private BaseApplication application;
	private boolean upStatus;

	private List<MetroStation> stations = new ArrayList<MetroStation>();
	private Map<String, List<MetroLine>> transferLines;
	/** indexes whose notice was on when loaded, and those on now */
	private Set<Integer> existNoticeIndexes = new HashSet<Integer>();
	private Set<Integer> noticeIndexes = new HashSet<Integer>();
	private int transferFlag = 0;
	private int firstIndex = -1;
	private int secondIndex = -1;
	private int destinationIndex = -1;
	/**
	 * Position of the current station, matched against row positions; -1 for none.
	 */
	private int currentStation = -1;

	public MetroStationListAdapter(MetroStationNoticeSetActivity activity, BaseApplication application, boolean upStatus) {
		this.activity = activity;
		this.application = application;
		this.upStatus = upStatus;
	}

	public void setStations(List<MetroStation> stations) {
		this.stations = stations == null ? new ArrayList<MetroStation>() : stations;
	}

	public MetroStation getStation(int index) {
		// No bounds check: an index outside the list throws.
		return stations.get(index);
	}

	/** Index of the station of this name, or -1. */
	public int findIndexByName(String name) {
		if (name != null) {
			for (int i = 0; i < stations.size(); i++) {
				// The first match wins, so a name that appears twice always maps to the lower
				// index.
				if (name.equals(stations.get(i).getName())) {
					return i;
				}
			}
		}
		return -1;
	}

	public void setCurrentStation(int currentStation) {
		this.currentStation = currentStation;
	}

	/**
	 * Up and down stations of the user and the stations whose notice is already on.
	 */
	public void setData(int transferFlag, String upStationName, String downStationName, List<String> noticeStationNames) {
		this.transferFlag = transferFlag;
		this.firstIndex = findIndexByName(upStationName);
		this.secondIndex = findIndexByName(downStationName);
		// The destination starts at the down station; it is -1 when that name is not in the list.
		this.destinationIndex = secondIndex;
		setExistNoticeStations(noticeStationNames);
	}

	public void setExistNoticeStations(List<String> noticeStationNames) {
		existNoticeIndexes.clear();
		noticeIndexes.clear();
		if (noticeStationNames != null) {
			for (String name : noticeStationNames) {
				int index = findIndexByName(name);
				// Names not in the list are skipped, and a name given twice adds one index, since
				// both sets ignore duplicates.
				if (index >= 0) {
					existNoticeIndexes.add(index);
					noticeIndexes.add(index);
				}
			}
		}
	}

	public void setTransferLines(Map<String, List<MetroLine>> transferLines) {
		this.transferLines = transferLines;
	}

	public int getFirstIndex() {
		return firstIndex;
	}

	public int getSecondIndex() {
		return secondIndex;
	}

	/** The last index with a notice on, or -1. */
	public int getLastIndex() {
		int last = -1;
		// Set order is unspecified but does not matter for a maximum; with notices at 2, 7 and 4
		// the result is 7.
		for (Integer index : noticeIndexes) {
			last = Math.max(last, index);
		}
		return last;
	}

	public int getDestinationIndex() {
		return destinationIndex;
	}

	public void setDestination(int destinationIndex) {
		this.destinationIndex = destinationIndex;
	}

	/** Indexes turned on since loading, in station order. */
	public List<Integer> getAddedIndexes() {
		List<Integer> list = new ArrayList<Integer>();
		// Walking positions rather than the set gives station order. For example, loaded {1, 3}
		// and now {3, 5} give [5] added here and [1] removed below.
		for (int i = 0; i < stations.size(); i++) {
			if (noticeIndexes.contains(i) && !existNoticeIndexes.contains(i)) {
				list.add(i);
			}
		}
		return list;
	}

	/** Indexes turned off since loading, in station order. */
	public List<Integer> getRemovedIndexes() {
		List<Integer> list = new ArrayList<Integer>();
		for (int i = 0; i < stations.size(); i++) {
			if (!noticeIndexes.contains(i) && existNoticeIndexes.contains(i)) {
				list.add(i);
			}
		}
		return list;
	}

	final void toggleNotice(int index) {
		// remove reports whether the index was there: true turns the notice off, while false means
		// it was off, so it is added.
		if (!noticeIndexes.remove(index)) {
			noticeIndexes.add(index);
		}
		// Redraws the rows so the check boxes reflect the set.
		notifyDataSetChanged();
	}

	private String transferText(String stationName) {
		if (transferLines == null || transferLines.get(stationName) == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (MetroLine line : transferLines.get(stationName)) {
			// The prefix goes before the first line name and a space before each later one; lines
			// A and B give the prefix, then "A B".
			sb.append(sb.length() == 0 ? "换乘 " : " ").append(line.getName());
		}
		return sb.toString();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.metro_station_notice_set_item, null);
			holder = new ViewHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.metro_notice_station_name);
			holder.transferText = (TextView) convertView.findViewById(R.id.metro_notice_transfer);
			holder.stateText = (TextView) convertView.findViewById(R.id.metro_notice_state);
			holder.noticeCheck = (CheckBox) convertView.findViewById(R.id.metro_notice_check);
			holder.destinationText = (TextView) convertView.findViewById(R.id.metro_notice_destination);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MetroStation station = stations.get(position);
		holder.nameText.setText(station.getName());
		holder.transferText.setText(transferText(station.getName()));
		// Empty by default, so a recycled row drops an old label.
		String state = "";
		if (position == currentStation) {
			state = "当前";
		} else if (position == firstIndex && upStatus) {
			state = "上车";
		}
		// Checked after the other labels, so in up status the destination label wins even over the
		// current station.
		if (position == destinationIndex && upStatus) {
			state = "目的地";
		}
		holder.stateText.setText(state);
		holder.noticeCheck.setChecked(noticeIndexes.contains(position));
		// Listeners are set on every bind because rows are recycled; each one captures this row's
		// position.
		holder.noticeCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleNotice(position);
			}
		});
		// Hidden on the row that is already the destination, and everywhere outside up status.
		holder.destinationText.setVisibility(upStatus && position != destinationIndex ? View.VISIBLE : View.GONE);
		holder.destinationText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.resetDesStationOnClick(position);
			}
		});
		return convertView;
	}

	static class ViewHolder {
		TextView nameText;
		TextView transferText;
		TextView stateText;
		CheckBox noticeCheck;
		TextView destinationText;
	}
}
