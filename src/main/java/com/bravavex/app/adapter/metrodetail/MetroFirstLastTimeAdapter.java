/*
 * Lists the first and last train times of each metro line, one row per MetroLine. getView inflates
 * a row once and caches its text views in a MetroFirstLastTimeHolder stored as the tag. On every
 * call it sets text sizes for the current font setting, and then bindRow fills in the line view
 * via MetroUtil.bindStationView, the terminal stations and the four times trimmed to minutes. The
 * line list can be refilled through replaceLines or updateLines.
 */
package com.bravavex.app.adapter.metrodetail;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.domain.route.metro.MetroLine;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.transit.MetroUtil;

import java.util.ArrayList;
import java.util.List;

public class MetroFirstLastTimeAdapter extends BaseAdapter {

	private static String tag = "MetroStationDetailFLTimeAdapter";

	private BaseApplication app;
	private Activity activity;
	/**
	 * Starts as an empty list; the constructor keeps the caller's list itself when it is not
	 * empty, so later clears and additions act on that same list.
	 */
	private List<MetroLine> lines = new ArrayList<MetroLine>();// 地铁线路信息

	public MetroFirstLastTimeAdapter(Activity activity, BaseApplication app, List<MetroLine> lines) {
		super();
		this.activity = activity;
		this.app = app;
		if (!CollectionUtils.isEmpty(lines)) {
			this.lines = lines;
		}
	}
	
	/**
	 * Returns the time trimmed to minutes by DateUtils.trimToMinute, or an empty string when that
	 * result is blank, so a recycled row's old time is always overwritten.
	 */
	private String formatTime(String time){
		String timeStr = DateUtils.trimToMinute(time);
		if(StringUtils.isBlank(timeStr)){
			timeStr = "";
		}
		return timeStr;
	}
	
	private void applyTheme(MetroFirstLastTimeHolder holder) {
		if(holder != null){
			int txtShowType = DataCacheUtil.getTxtShowType(activity);
			
			// All nine views are resized on every bind, using the big set only when the setting is
			// 1.
			if(txtShowType == 1){//大字体
				StringUtils.setTextSizeFromDimen(activity.getResources(),holder.lineView, R.dimen.metro_text_big_size_3);
				StringUtils.setTextSizeFromDimen(activity.getResources(),holder.startStationView, R.dimen.metro_text_big_size_1);
				StringUtils.setTextSizeFromDimen(activity.getResources(),holder.endDotView, R.dimen.metro_text_big_size_1);
				StringUtils.setTextSizeFromDimen(activity.getResources(),holder.endStationView, R.dimen.metro_text_big_size_1);
				StringUtils.setTextSizeFromDimen(activity.getResources(),holder.backEndStationView, R.dimen.metro_text_big_size_1);
				StringUtils.setTextSizeFromDimen(activity.getResources(),holder.goStartTimeView, R.dimen.metro_text_big_size_5);
				StringUtils.setTextSizeFromDimen(activity.getResources(),holder.goEndTimeView, R.dimen.metro_text_big_size_5);
				StringUtils.setTextSizeFromDimen(activity.getResources(),holder.backStartTimeView, R.dimen.metro_text_big_size_5);
				StringUtils.setTextSizeFromDimen(activity.getResources(),holder.backEndTimeView, R.dimen.metro_text_big_size_5);
			}else{
				StringUtils.setTextSizeFromDimen(activity.getResources(),holder.lineView, R.dimen.metro_text_size_3);
				StringUtils.setTextSizeFromDimen(activity.getResources(),holder.startStationView, R.dimen.metro_text_size_1);
				StringUtils.setTextSizeFromDimen(activity.getResources(),holder.endDotView, R.dimen.metro_text_size_1);
				StringUtils.setTextSizeFromDimen(activity.getResources(),holder.endStationView, R.dimen.metro_text_size_1);
				StringUtils.setTextSizeFromDimen(activity.getResources(),holder.backEndStationView, R.dimen.metro_text_size_1);
				StringUtils.setTextSizeFromDimen(activity.getResources(),holder.goStartTimeView, R.dimen.metro_text_size_5);
				StringUtils.setTextSizeFromDimen(activity.getResources(),holder.goEndTimeView, R.dimen.metro_text_size_5);
				StringUtils.setTextSizeFromDimen(activity.getResources(),holder.backStartTimeView, R.dimen.metro_text_size_5);
				StringUtils.setTextSizeFromDimen(activity.getResources(),holder.backEndTimeView, R.dimen.metro_text_size_5);
			}
		}
	}
	
	private void bindRow(MetroFirstLastTimeHolder holder, int position) {
		// getLine yields null for an out-of-range position, so bindRow must be called only with
		// positions below getCount.
		MetroLine line = this.getLine(position);
		MetroUtil.bindStationView(app, holder.lineView, line.getName(), line.getCode());
		holder.endStationView.setText(line.getEndStation());
		holder.goStartTimeView.setText(formatTime(line.getGoStartTime()));
		holder.goEndTimeView.setText(formatTime(line.getGoEndTime()));
		holder.backEndStationView.setText(line.getBackEndStation());
		holder.backStartTimeView.setText(formatTime(line.getBackStartTime()));
		holder.backEndTimeView.setText(formatTime(line.getBackEndTime()));
	}

	/**
	 * Returns null instead of throwing when the position is negative or not less than the list
	 * size; getItem relies on this.
	 */
	public MetroLine getLine(int position) {
		MetroLine line = null;
		if (position >= 0 && position < lines.size()) {
			line = lines.get(position);
		}
		return line;
	}

	public void updateLines(final List<MetroLine> newLines) {
		// A null or empty list leaves the current lines untouched.
		if (!CollectionUtils.isEmpty(newLines)) {
			// When the new list is at least as long as the current one it replaces the contents
			// entirely; for example, 3 current and 5 new lines leave exactly the 5 new ones.
			if (lines.size() <= newLines.size()) {
				lines.clear();
				lines.addAll(newLines);
			} else {
				for (MetroLine line : lines) {
					for (MetroLine mLine : newLines) {
						Long oldLineCode = line.getCode();
						Long newLineCode = mLine.getCode();
						if (oldLineCode.equals(newLineCode)) {
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Unlike updateLines, this always clears first, so a null or empty list leaves the adapter
	 * with no rows.
	 */
	public void replaceLines(final List<MetroLine> newLines) {
		lines.clear();
		if (!CollectionUtils.isEmpty(newLines)) {
			lines.addAll(newLines);
		}
	}

	@Override
	public int getCount() {
		return lines.size();
	}

	@Override
	public Object getItem(int position) {
		return getLine(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MetroFirstLastTimeHolder holder = null;

		if (convertView == null) {
			// The layout is inflated with the parent's context, and each cached view is looked up
			// only once per inflated row.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.metro_station_detail_fl_time_line_item, null);

			holder = new MetroFirstLastTimeHolder(this);
			holder.lineView = (TextView) convertView.findViewById(R.id.metro_station_detail_fl_time_line_text);
			holder.endStationView = (TextView) convertView.findViewById(R.id.metro_station_detail_fl_time_end_station_text);
			holder.startStationView = (TextView) convertView.findViewById(R.id.metro_station_detail_fl_time_start_station_text);
			holder.goStartTimeView = (TextView) convertView.findViewById(R.id.metro_station_detail_fl_time_go_start_time_text);
			holder.goEndTimeView = (TextView) convertView.findViewById(R.id.metro_station_detail_fl_time_go_end_time_text);

			holder.backEndStationView = (TextView) convertView.findViewById(R.id.metro_station_detail_fl_time_back_end_station_text);
			holder.endDotView = (TextView) convertView.findViewById(R.id.metro_station_detail_fl_time_end_dot);
			holder.backStartTimeView = (TextView) convertView.findViewById(R.id.metro_station_detail_fl_time_back_start_time_text);
			holder.backEndTimeView = (TextView) convertView.findViewById(R.id.metro_station_detail_fl_time_back_end_time_text);

			convertView.setTag(holder);
		} else {
			holder = (MetroFirstLastTimeHolder) convertView.getTag();
		}

		// The theme goes before binding so recycled rows pick up a font setting changed since
		// inflation.
		applyTheme(holder);
		bindRow(holder,position);
		
		return convertView;
	}
}
