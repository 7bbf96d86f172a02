/*
 * Shows the stops of one line, marking the start, end and transfer stops and highlighting the
 * current one. vehicleType decides the data. For tram and train the list holds TrainStation
 * objects and row 0 is a column header, so counts and positions shift by one. For other types each
 * item is a String name. setRoute and setCurrentIndex record row positions, and getView uses them
 * with the row position to draw markers, connectors and text.
 */
package com.bravavex.app.adapter.routestation;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.domain.route.train.TrainStation;
import com.bravavex.app.route.option.TransferCount;
import com.bravavex.app.route.option.TravelWay;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.ArrayList;
import java.util.List;

public class RouteStationDetailAdapter extends BaseAdapter {

	private Activity activity;
	private BaseApplication app;
	/**
	 * A raw list: TrainStation items for tram and train, String names otherwise. getView casts
	 * each item according to vehicleType.
	 */
	private List stations;
	/**
	 * These hold row positions as returned by indexOf, not list indexes; -1 matches no row.
	 */
	private int currentIndex = -1;
	private int startIndex = -1;
	private int endIndex = -1;
	private int transferIndex = -1;
	private int pendingIndex = -1;
	/**
	 * A TravelWay code; it decides the item type, the header row and the icon.
	 */
	private int vehicleType;

	/**
	 * @desc 构造器
	 * @param activity
	 * @param stations
	 */
	public RouteStationDetailAdapter(Activity activity, BaseApplication app, int vehicleType, List stations) {
		this.activity = activity;
		this.app = app;
		this.vehicleType = vehicleType;
		// The list is kept by reference, not copied, so setStations clears and refills the
		// caller's list too.
		this.stations = stations;
		if (this.stations == null) {
			this.stations = new ArrayList();
		}
	}

	/**
	 * Start takes precedence over end, and end over transfer. Background colours are packed ARGB
	 * ints. The current-stop check runs last, so its colour replaces an end or transfer colour on
	 * the same row. Only the current row shows the transfer text and vehicle icon.
	 */
	private void applyState(int i, TextView indexText, ImageView transferImage,
			TextView transferText, RelativeLayout upRl) {
		if (i == startIndex) {
			indexText.setText("始");
			indexText.setBackgroundResource(R.drawable.stop_start);
		} else if (i == endIndex) {
			indexText.setText("终");
			indexText.setBackgroundResource(R.drawable.stop_end);
			upRl.setBackgroundColor(-11566);
		} else if (i == transferIndex) {
			indexText.setText("转");
			indexText.setBackgroundResource(R.drawable.stop_transfer);
			upRl.setBackgroundColor(-4456517);
		} else {
			indexText.setBackgroundDrawable(null);
			indexText.setText("");
			upRl.setBackgroundColor(Color.WHITE);
		}
		if (i == currentIndex) {
			transferText.setVisibility(View.VISIBLE);
			transferImage.setVisibility(View.VISIBLE);
			setIconByType(transferImage);
			upRl.setBackgroundColor(-145);
		} else {
			transferText.setVisibility(View.INVISIBLE);
			transferImage.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Only bus and subway set an image. Tram, train, long-distance and unknown types leave the
	 * icon as the view already has it.
	 */
	private void setIconByType(ImageView transferImage) {
		if (TravelWay.TRAM.getCode() == vehicleType || TravelWay.TRAIN.getCode() == vehicleType) {
			
		} else if (TravelWay.BUS.getCode() == vehicleType) {
			transferImage.setImageResource(R.drawable.ride_bus);
		} else if (TravelWay.SUBWAY.getCode() == vehicleType) {
			transferImage.setImageResource(R.drawable.ride_subway);
		} else if (TravelWay.LONG_DISTANCE.getCode() == vehicleType) {
			
		}
	}

	/**
	 * A text-size setting of 1 picks the large dimens. The index text uses the plan item dimen and
	 * the others use the station list dimens.
	 */
	private void applyTheme(RouteStationDetailViewHolder holder) {
		if (holder != null) {
			if (DataCacheUtil.getTxtShowType(activity) == 1) {
				StringUtils.setTextSizeFromDimen(activity.getResources(),
						holder.indexText, R.dimen.route_plan_item_seq_large);
				StringUtils.setTextSizeFromDimen(activity.getResources(),
						holder.seqText, R.dimen.route_station_list_item_seq_large);
				StringUtils.setTextSizeFromDimen(activity.getResources(),
						holder.nameText, R.dimen.route_station_list_item_seq_large);
				StringUtils.setTextSizeFromDimen(activity.getResources(),
						holder.arriveText, R.dimen.route_station_list_item_seq_large);
				StringUtils.setTextSizeFromDimen(activity.getResources(),
						holder.stopText, R.dimen.route_station_list_item_seq_large);
				StringUtils.setTextSizeFromDimen(activity.getResources(),
						holder.transferText, R.dimen.route_station_list_item_transfer_large);
			} else {
				StringUtils.setTextSizeFromDimen(activity.getResources(),
						holder.indexText, R.dimen.route_plan_item_seq_scale);
				StringUtils.setTextSizeFromDimen(activity.getResources(),
						holder.seqText, R.dimen.route_station_list_item_seq_scale);
				StringUtils.setTextSizeFromDimen(activity.getResources(),
						holder.nameText, R.dimen.route_station_list_item_seq_scale);
				StringUtils.setTextSizeFromDimen(activity.getResources(),
						holder.arriveText, R.dimen.route_station_list_item_seq_scale);
				StringUtils.setTextSizeFromDimen(activity.getResources(),
						holder.stopText, R.dimen.route_station_list_item_seq_scale);
				StringUtils.setTextSizeFromDimen(activity.getResources(),
						holder.transferText, R.dimen.route_station_list_item_transfer_scale);
			}
		}
	}

	/**
	 * Chooses the timeline pieces by position. Row 0 shows the start marker and downward
	 * connector, and the last row the end marker and upward connector. Every other row shows both
	 * middle connectors.
	 */
	private void setItemVisibility(RouteStationDetailViewHolder holder,int position) {
		LogUtil.logErrorSimple("RouteStationDetailAdapter", "<<<<<<<<<< 修改item的样式 ");
		if(position == 0){
			holder.endUp.setVisibility(View.GONE);
			holder.midUp.setVisibility(View.GONE);
			holder.startMarker.setVisibility(View.VISIBLE);
			holder.endMarker.setVisibility(View.GONE);
			holder.midDown.setVisibility(View.GONE);
			holder.startDown.setVisibility(View.VISIBLE);
		}else if(position == getCount()-1){
			holder.endUp.setVisibility(View.VISIBLE);
			holder.endMarker.setVisibility(View.VISIBLE);
			holder.midUp.setVisibility(View.GONE);
			holder.startMarker.setVisibility(View.GONE);
			holder.midDown.setVisibility(View.GONE);
			holder.startDown.setVisibility(View.GONE);
		}else{
			holder.endUp.setVisibility(View.GONE);
			holder.endMarker.setVisibility(View.GONE);
			holder.midUp.setVisibility(View.VISIBLE);
			holder.startMarker.setVisibility(View.GONE);
			holder.midDown.setVisibility(View.VISIBLE);
			holder.startDown.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The 1-based sequence number shown on non-train rows.
	 */
	private String seqText(int postion) {
		return "" + (postion + 1);
	}

	public int getStartIndex() {
		return startIndex;
	}
	
	/**
	 * Returns the row position of the first station whose name equals stationName. It returns -1
	 * if there is no match or the list is empty. Train names come from TrainStation.getName and
	 * get +1 for the header; other items are compared by toString. Example: stations [A, B] give 1
	 * for B on a bus line and 2 on a train.
	 */
	public int indexOf(String stationName) {
		int ret = -1;
		if (stations == null || stations.size() == 0) {
			return ret;
		}
		if (TravelWay.TRAM.getCode() == vehicleType || TravelWay.TRAIN.getCode() == vehicleType) {
			// train lists have a header row, so positions are shifted by one
			for (int i = 0; i < stations.size(); i++) {
				if (((TrainStation) stations.get(i)).getName().equals(stationName)) {
					return i + 1;
				}
			}
		} else {
			for (int i = 0; i < stations.size(); i++) {
				if (stations.get(i).toString().equals(stationName)) {
					return i;
				}
			}
		}
		return ret;
	}

	public void setCurrentIndex(int index) {
		// Negative values are ignored, so once set, the highlight can only move to another row.
		if(index >= 0){
			currentIndex = index;
		}
	}

	/**
	 * Maps the two stop names to markers by transfer code. Nonstop marks the start and end, one
	 * transfer marks the start and the transfer stop, and two transfers mark the transfer stop and
	 * the end. Any other code changes nothing, and indices not assigned keep their earlier values.
	 */
	public void setRoute(int transfer, String start, String end) {
		if (transfer == TransferCount.NONSTOP.getCode()) {
			startIndex = indexOf(start);
			endIndex = indexOf(end);
		} else if (transfer == TransferCount.TRAN_ONE.getCode()) {
			startIndex = indexOf(start);
			transferIndex = indexOf(end);
		} else if (transfer == TransferCount.TRAN_TWO.getCode()) {
			transferIndex = indexOf(start);
			endIndex = indexOf(end);
		}
	}

	/**
	 * Clears and refills the list in place without notifying, so the caller must call
	 * notifyDataSetChanged for the list to redraw. Indices set by setRoute are not recomputed.
	 */
	public void setStations(List stations) {
		if(this.stations == null){
			this.stations = new ArrayList();
		} else {
			this.stations.clear();
		}
		if (!CollectionUtils.isEmpty(stations)) {
			this.stations.addAll(stations);
		}
	}

	@Override
	public int getCount() {
		// One extra row for the train header.
		if (TravelWay.TRAM.getCode() == vehicleType || TravelWay.TRAIN.getCode() == vehicleType) {
			return stations.size() + 1;
		}
		return stations.size();
	}

	@Override
	public Object getItem(int postion) {
		return stations.get(postion);
	}

	@Override
	public long getItemId(int postion) {
		return postion;
	}

	@Override
	public View getView(int postion, View convertView, ViewGroup parent) {
		RouteStationDetailViewHolder holder = null;
		// Views are looked up only when a row is inflated; recycled rows reuse the holder from
		// their tag.
		if (convertView == null) {
			holder = new RouteStationDetailViewHolder(this);
			convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_route_station_list5_item, null);
			holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.station_detail_root_ll);
			holder.indexText = (TextView) convertView.findViewById(R.id.station_index_text);
			holder.seqText = (TextView) convertView.findViewById(R.id.seq_text);
			holder.nameText = (TextView) convertView.findViewById(R.id.name_text);
			holder.arriveText = (TextView) convertView.findViewById(R.id.arrive_text);
			holder.stopText = (TextView) convertView.findViewById(R.id.stop_text);
			holder.iconView = (ImageView) convertView.findViewById(R.id.marker_up_image_view);
			holder.transferText = (TextView) convertView.findViewById(R.id.transfer_state_text_view);
			
			holder.midUp = (ImageView) convertView.findViewById(R.id.seperate_start);
			holder.midDown = (ImageView) convertView.findViewById(R.id.seperate_end);
			holder.endUp = (ImageView) convertView.findViewById(R.id.end_up_image_view);
			
			holder.startMarker = (ImageView) convertView.findViewById(R.id.marker_start_image_view);
			holder.endMarker = (ImageView) convertView.findViewById(R.id.marker_end_image_view);
			holder.startDown = (ImageView) convertView.findViewById(R.id.marker_down_image_view);
			
			convertView.setTag(holder);
		} else {
			holder = (RouteStationDetailViewHolder) convertView.getTag();
		}
		applyTheme(holder);
		LogUtil.logErrorSimple("RouteStationDetailAdapter", "<<<<<<<<<　getView");
		// State and connectors are applied on every bind because rows are recycled across
		// positions.
		applyState(postion, holder.indexText, holder.iconView, holder.transferText, holder.rootLayout);
		setItemVisibility(holder, postion);
		if (TravelWay.TRAM.getCode() == vehicleType || TravelWay.TRAIN.getCode() == vehicleType) {
			// Row 0 is the column header, and it overrides the background set by applyState. Data
			// rows read the station at postion - 1.
			if (postion == 0) {
				holder.seqText.setText("");
				holder.nameText.setText("   站名");
				holder.arriveText.setText("到时");
				holder.stopText.setText("停(分)");
				holder.rootLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.route_station_top));
			} else {
				TrainStation station = (TrainStation) stations.get(postion - 1);
				holder.seqText.setText(station.getSeq() + "");
				holder.nameText.setText(station.getName());
				holder.arriveText.setText(station.getArrivalTime());
				holder.stopText.setText(station.getResidenceTime() + "");
			}
		} else {
			// Non-train rows show only the sequence and name. arriveText collapses to zero width
			// and stopText takes seqText's width, reapplied on each bind.
			String name = (String) stations.get(postion);
			holder.seqText.setText(seqText(postion));
			holder.nameText.setText(name);
			ViewGroup.LayoutParams arriveTextParams = holder.arriveText.getLayoutParams();
			arriveTextParams.width = 0;
			holder.arriveText.setLayoutParams(arriveTextParams);
			ViewGroup.LayoutParams stopTextParams = holder.stopText.getLayoutParams();
			stopTextParams.width = holder.seqText.getLayoutParams().width;
			holder.stopText.setLayoutParams(stopTextParams);
		}
		return convertView;
	}
}
