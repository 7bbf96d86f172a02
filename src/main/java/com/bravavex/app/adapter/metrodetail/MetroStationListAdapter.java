/*
 * Binds the stations of one metro line to list rows, each showing a run time, the station name,
 * first and last train times for the chosen day type, a transfer label and a line graphic in the
 * line's colour. getView creates or reuses a MetroStationViewHolder and applies text sizes from
 * the cached display setting, then bindStation fills the row. bindStation calls helpers for
 * colours, the transfer label and the end or middle markers. Text colour depends on each station's
 * seq compared with currentSeq. setWeekType changes which start/end times are looked up the next
 * time rows are bound.
 */
package com.bravavex.app.adapter.metrodetail;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.domain.route.metro.MetroLine;
import com.bravavex.app.domain.route.metro.MetroStartEndTime;
import com.bravavex.app.domain.route.metro.MetroStation;
import com.bravavex.app.route.option.HolidayType;
import com.bravavex.app.route.option.ReplyFlag;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.DensityUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.transit.MetroUtil;
import com.bravavex.app.view.CircleView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MetroStationListAdapter extends BaseAdapter {
	
	private static String TAG = "MetroStationListAdapter";
	
	private Activity activity;
	
	private BaseApplication app;
	
	/**
	 * Starts as an empty list, so getCount is 0 when the constructor gets a null or empty list; a
	 * non-empty list passed to the constructor replaces it.
	 */
	private List<MetroStation> stations = new ArrayList<MetroStation>();
	
	/**
	 * Key into each station's start/end time map; the constructor always overwrites this WEEK15
	 * default.
	 */
	private int weekType = HolidayType.WEEK15.getCode();
	/**
	 * Seq of the station treated as current; bindStation compares every station's seq against it
	 * to choose the text colour.
	 */
	private int currentSeq;
	
	public MetroStationListAdapter(Activity activity, BaseApplication app, List<MetroStation> stations, int weekType, int currentSeq){
		this.activity = activity;
		this.app = app;
		this.weekType = weekType;
		this.currentSeq = currentSeq;
		
		// The caller's list itself is kept, not a copy, so later setStations calls clear and
		// refill that same list object.
		if(!CollectionUtils.isEmpty(stations)){
			this.stations = stations;
		}
	}
	
	/**
	 * Returns null when the station has no time map or the map has no entry for weekType;
	 * bindStation then shows an empty time string.
	 */
	private MetroStartEndTime getStartEndTime(MetroStation station){
		Map<Integer, MetroStartEndTime> map = station.getStartEndTimeMap();
		if(CollectionUtils.isEmpty(map)){
			return null;
		}
		return map.get(weekType);
	}
	
	private String formatTime(String time){
		return DateUtil.trimToMinute(time);
	}
	
	private void applyIconTheme(MetroStationViewHolder holder) {
		if(holder != null){
			int showType = DataCacheUtil.getTxtShowType(activity);
			// A cached display setting of 1 selects the large text dimensions and any other value
			// the normal ones; sizes are reapplied on every bind so recycled rows follow the
			// current setting.
			if(showType == 1){
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.runTimeText, R.dimen.metro_station_item_runtime_text_large_size);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.nameText, R.dimen.metro_station_item_text_large_size);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.transferText, R.dimen.metro_station_item_transfer_text_large_size);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.timeText, R.dimen.metro_station_item_runtime_text_large_size);
			} else {
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.runTimeText, R.dimen.metro_station_item_runtime_text_size);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.nameText, R.dimen.metro_station_item_text_size);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.transferText, R.dimen.metro_station_item_transfer_text_size);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.timeText, R.dimen.metro_station_item_runtime_text_size);
			}
		}
	}
	
	private void bindStation(MetroStationViewHolder holder, int position){
		MetroStation station = getStation(position);
		
		setLineColors(holder, station);
		updateTransferLabel(holder, station);
		updateMarkers(holder, position);
		
		//站点名称
		String runTime = (station.getRunTotalTime() / 60) + "分钟";
		holder.runTimeText.setText(runTime);
		holder.nameText.setText(station.getName());
		MetroStartEndTime startEndTime = getStartEndTime(station);
		// Both first and last times must be non-empty, giving "(first/last)" with each passed
		// through formatTime; otherwise the text is set to empty so a recycled row does not keep
		// another station's times.
		String timeStr = (startEndTime != null && !StringUtils.isAnyEmpty(new String[]{startEndTime.getFirstTime(), startEndTime.getLastTime()}))
				?("(" + formatTime(startEndTime.getFirstTime()) + "/" + formatTime(startEndTime.getLastTime()) + ")") : "";
		holder.timeText.setText(timeStr);
		
		// Equal seq is highlighted, lower seqs are grey and higher seqs black; each branch sets
		// all three texts because recycled rows keep their old colours.
		if(currentSeq == station.getSeq()){
			holder.nameText.setTextColor(0xff30abf1);
			holder.runTimeText.setTextColor(0xff30abf1);
			holder.timeText.setTextColor(0xff30abf1);
		} else if(currentSeq > station.getSeq()){
			holder.nameText.setTextColor(0xffadadad);
			holder.runTimeText.setTextColor(0xffadadad);
			holder.timeText.setTextColor(0xffadadad);
		} else {
			holder.nameText.setTextColor(Color.BLACK);
			holder.runTimeText.setTextColor(Color.BLACK);
			holder.timeText.setTextColor(Color.BLACK);
		}
	}
	
	private void setLineColors(MetroStationViewHolder holder, MetroStation station) {
		LogUtil.logDebug(TAG, "#######" + " " + station.getLineCode());

		// Color.parseColor throws IllegalArgumentException if the string from
		// MetroUtil.getLineColor cannot be parsed; all line pieces and the dot share this one
		// colour.
		int color = Color.parseColor(MetroUtil.getLineColor(app, station.getLineCode()));
		holder.leftLine.setBackgroundColor(color);
		holder.rightLine.setBackgroundColor(color);
		holder.bottomIcon.setBackgroundColor(color);
		holder.topIcon.setBackgroundColor(color);
		holder.startIcon.setBackgroundColor(color);
		holder.dot.setmColor(color);
	}
	
	private void updateMarkers(MetroStationViewHolder holder, int position){
		// Each branch sets the visibility of all six line views, since a recycled row may have
		// been bound at another position. A one-station list takes this first branch because
		// position 0 is checked before the last position.
		if(position == 0){
			LogUtil.logDebug(TAG, "<<<<<<<<<< " + "修改第一个item的样式" + " ");
			holder.dot.setVisibility(View.GONE);
			holder.topIcon.setVisibility(View.VISIBLE);
			holder.startIcon.setVisibility(View.VISIBLE);
			holder.leftLine.setVisibility(View.GONE);
			holder.rightLine.setVisibility(View.GONE);
			holder.bottomIcon.setVisibility(View.GONE);
		} else if(position == stations.size() - 1){
			// The dot is placed and sized only here, where it is the visible marker: centre at 5dp
			// on both axes and radius 3dp, converted to pixels for the device density.
			int dotCenter = DensityUtil.dip2px(activity, 5.0F);
			int dotRadius = DensityUtil.dip2px(activity, 3.0F);
			
			holder.dot.setCx(dotCenter);
			holder.dot.setCy(dotCenter);
			holder.dot.setRadius(dotRadius);
			holder.dot.setVisibility(View.VISIBLE);
			holder.bottomIcon.setVisibility(View.VISIBLE);
			holder.topIcon.setVisibility(View.GONE);
			holder.startIcon.setVisibility(View.GONE);
			holder.leftLine.setVisibility(View.GONE);
			holder.rightLine.setVisibility(View.GONE);
		} else {
			holder.leftLine.setVisibility(View.VISIBLE);
			holder.rightLine.setVisibility(View.VISIBLE);
			holder.dot.setVisibility(View.GONE);
			holder.bottomIcon.setVisibility(View.GONE);
			holder.topIcon.setVisibility(View.GONE);
			holder.startIcon.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 更新站点换乘
	 * @param holder
	 * @param station
	 */
	private void updateTransferLabel(MetroStationViewHolder holder, MetroStation station) {
		// Non-transfer stations use INVISIBLE rather than GONE, so the label still takes up its
		// space in the row.
		if (station.getTransfer() != ReplyFlag.YES.getCode()) {
			holder.transferText.setVisibility(View.INVISIBLE);
		} else {
			//换乘线路
			List<MetroLine> lineList = station.getTransferLineList();
			LogUtil.logDebug(TAG, "显示换乘路线===> " + station.getName() + "  " + (lineList == null ? 0 : lineList.size()));
			String lineName = "";
			Long lineCode = 0L;
			if(!CollectionUtils.isEmpty(lineList)){
				// Lines with the station's own code are skipped, and when several differ the last
				// one wins: lines A, B, C at a station on A label the row with C.
				for(MetroLine line : lineList){
					LogUtil.logDebug(TAG, "显示换乘路线 ：" + station.getName() + "   " + line.getName());
					//获取非本线路名称
					if(!line.getCode().equals(station.getLineCode())){
						lineName = line.getName();
						lineCode = line.getCode();
					}
				}
				// A transfer station whose listed lines are all its own line leaves lineName
				// empty, so the label is hidden.
				if(!StringUtils.isBlank(lineName)){
					holder.transferText.setVisibility(View.VISIBLE);
					
					MetroUtil.bindStationView(app, holder.transferText, lineName, lineCode);
				} else {
					holder.transferText.setVisibility(View.INVISIBLE);
				}
			} else {
				holder.transferText.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	public MetroStation getStation(int position){
		// Out-of-range positions give null instead of throwing; getItem returns this result
		// directly.
		if(position < 0 || position >= stations.size()){
			return null;
		}
		return stations.get(position);
	}
	
	public void setStations(List<MetroStation> stations) {
		// The copy is taken before clearing because the argument may be the very list held here,
		// as after the constructor, and clearing first would empty it; null or empty input leaves
		// no stations.
		List<MetroStation> incoming = CollectionUtils.isEmpty(stations) ? null : new ArrayList<MetroStation>(stations);
		this.stations.clear();
		if(incoming != null){
			this.stations.addAll(incoming);
		}
	}
	
	/**
	 * Only stores the value; rows use the new day type when they are next bound.
	 */
	public void setWeekType(int weekType){
		this.weekType = weekType;
	}

	@Override
	public int getCount() {
		return stations.size();
	}

	@Override
	public Object getItem(int position) {
		return getStation(position);
	}

	@Override
	public long getItemId(int position) {
		
		// Ids are positions, so they do not stay with a station across setStations calls.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MetroStationViewHolder holder;
		// Views are inflated and looked up once per new row; the holder is stored as the view's
		// tag and read back when the list recycles the view.
		if(convertView == null){
			holder = new MetroStationViewHolder(this);
			
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.metro_station_item, null);
			
			holder.layout = (RelativeLayout)convertView.findViewById(R.id.transfer_bar_layout);
			holder.transferText = (TextView)convertView.findViewById(R.id.transfer_bar_name);
			holder.runTimeText = (TextView)convertView.findViewById(R.id.metro_station_run_time);
			holder.nameText = (TextView)convertView.findViewById(R.id.metro_station_text);
			holder.timeText = (TextView)convertView.findViewById(R.id.metro_station_time_text);
			
			holder.leftLine = (ImageView)convertView.findViewById(R.id.line_left);
			holder.rightLine = (ImageView)convertView.findViewById(R.id.line_right);
			holder.dot = (CircleView)convertView.findViewById(R.id.circle);
			
			holder.topIcon = (ImageView)convertView.findViewById(R.id.line_top);
			holder.bottomIcon = (ImageView)convertView.findViewById(R.id.line_bottom);
			holder.startIcon = (ImageView)convertView.findViewById(R.id.line_circle);
			
			convertView.setTag(holder);
		} else {
			holder = (MetroStationViewHolder)convertView.getTag();
		}
		
		// Text sizes are applied before binding on every call, so a changed display setting
		// reaches recycled rows too.
		applyIconTheme(holder);
		
		bindStation(holder, position);
		return convertView;
	}
}
