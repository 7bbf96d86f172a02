/*
 * Lists the stations of one line so the user can choose an arrival reminder, using the activity,
 * station list and line id that the superclass holds. getView recycles rows through
 * StationViewHolder, sets text sizes from the stored display setting, and picks the start, end or
 * middle track graphic by position. It then fills in the sequence number and name and hands the
 * name view, markers and colours to the inherited updateStationItem and updateItemColors. Each row
 * gets a fresh StationClickListener, which passes its position and station name to
 * toggleNoticeStation.
 */
package com.bravavex.app.adapter.station;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.route.option.TravelWay;
import com.bravavex.app.ui.alert.StationNotifyBusHelp;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.List;

/**
 * 到站提醒
 *
 */
public class StationNotifySetBusAdapter extends BaseStationAdapter {

	public StationNotifySetBusAdapter(StationNotifyBusHelp help,
			Activity activity, BaseApplication setadapter, int linid,
			List<BaseStation> stations, int line) {
		super(help, activity, setadapter, linid, stations, line);
	}

	/**
	 * Only sets text sizes: setting 1 selects the ds_text_px_31 and _29 dimens, and any other
	 * value selects _30 and _28.
	 */
	private void setItemBackground(StationViewHolder holder) {
		if (holder != null) {
			int type = DataCacheUtil.getTxtShowType(activity);

			if(type == 1) {
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.nameView,
						R.dimen.ds_text_px_31);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.stationText,
						R.dimen.ds_text_px_29);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.statusText,
						R.dimen.ds_text_px_29);
			} else {
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.nameView,
						R.dimen.ds_text_px_30);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.stationText,
						R.dimen.ds_text_px_28);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.statusText,
						R.dimen.ds_text_px_28);
			}


		}
	}

	/**
	 * 获取站点的位置
	 */
	@Override
	public int findStationIndex(String stationName) {
		// Returns -1 early when CollectionUtils.isEmptyOrAbsent holds. Otherwise it returns the
		// index of the first station whose name equals stationName, or -1 if none does.
		if (CollectionUtils.isEmptyOrAbsent(stations, stationName))
			return -1;
		for (int i = 0; i < stations.size(); i++) {
			if (stations.get(i).getName().equals(stationName))
				return i;
		}
		return -1;
	}

	@Override
	protected void showCurrentMarker(ImageView markerIcon) {
		// The marker image depends on whether lineId equals the subway or the bus TravelWay code;
		// any other value leaves the icon as it is.
		if (TravelWay.SUBWAY.getCode() == lineId) {
			markerIcon.setImageResource(R.drawable.station_location_subway);
		} else if (TravelWay.BUS.getCode() == lineId) {
			markerIcon.setImageResource(R.drawable.station_location_bus);
		}

	}

	@Override
	public String getStationName(int currentIndex) {
		// Empty lists and out-of-range indexes yield an empty string instead of an exception, e.g.
		// index 5 on a 5-station list returns "".
		if (CollectionUtils.isEmpty(stations) || currentIndex < 0 || currentIndex >= stations.size())
			return "";
		return stations.get(currentIndex).getName();
	}


	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		StationViewHolder holder = null;
		if (convertView == null) {
			holder = new StationViewHolder(this);
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.item_station_setbus_list, null);
			holder.rootLayout = (RelativeLayout) convertView
					.findViewById(R.id.notifysetbus_item_root);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.notifysetbus_item_name);
			holder.stationText = (TextView) convertView
					.findViewById(R.id.notifysetbus_item_status_location);
			holder.statusText = (TextView) convertView
					.findViewById(R.id.notifysetbus_item_status_time);
			holder.markerIcon = (ImageView) convertView
					.findViewById(R.id.notifysetbus_item_pic_location);
			holder.selectIcon = (ImageView) convertView
					.findViewById(R.id.notifysetbus_item_select);

			holder.topLayout = (RelativeLayout) convertView
					.findViewById(R.id.notifysetbus_item_pic_begin);
			holder.bottomLayout = (RelativeLayout) convertView
					.findViewById(R.id.notifysetbus_item_pic_end);
			holder.sideLayout = (RelativeLayout) convertView
					.findViewById(R.id.notifysetbus_item_three);
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.notifysetbus_item_pic_three);
			convertView.setTag(holder);
		} else {
			holder = (StationViewHolder) convertView.getTag();
		}
		setItemBackground(holder);

		// Row 0 shows only the start graphic, the last row only the end graphic, and middle rows
		// the side track with its icon. With a single station, position 0 takes the first branch.
		// Each branch sets all four visibilities because a recycled view keeps the previous row's
		// state.
		if (position == 0) {
			holder.topLayout.setVisibility(View.VISIBLE);
			holder.iconView.setVisibility(View.GONE);
			holder.bottomLayout.setVisibility(View.GONE);
			holder.sideLayout.setVisibility(View.GONE);

		} else if (position == stations.size() - 1) {
			holder.topLayout.setVisibility(View.GONE);
			holder.iconView.setVisibility(View.GONE);
			holder.bottomLayout.setVisibility(View.VISIBLE);
			holder.sideLayout.setVisibility(View.GONE);
		} else {
			holder.topLayout.setVisibility(View.GONE);
			holder.iconView.setVisibility(View.VISIBLE);
			holder.bottomLayout.setVisibility(View.GONE);
			holder.sideLayout.setVisibility(View.VISIBLE);
		}
		BaseStation station = stations.get(position);
		// The sequence number is concatenated with "" so setText receives a string rather than an
		// int, which would be read as a resource id.
		holder.stationText.setText("" + station.getSeq());
		holder.statusText.setText(station.getName());
		/** 更新公交站，条目中显示 */
		updateStationItem(position, holder.nameView, holder.markerIcon,
				holder.selectIcon,
				holder.rootLayout);
		updateItemColors(holder, position);

		// A new listener is attached on every bind so a recycled view reports its current position
		// and station; a click calls toggleNoticeStation with that position and name.
		convertView.setOnClickListener(new StationClickListener(this,position,station));

		return convertView;
	}

}
