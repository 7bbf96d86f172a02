/*
 * Shows metro departure times in two columns, one per direction, under a header row naming the
 * station each column heads to. Row 0 is the header, and row n shows entry n-1 of each departure
 * list, each passed with its run time through MetroUtil.getLastRunTime. getCount is the longer
 * list's size plus one, so where the shorter list has no entry its column gets an empty departure
 * time and a zero run time.
 */
package com.bravavex.app.adapter.metrodetail;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.domain.route.metro.MetroDepartTime;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.transit.MetroUtil;

import java.util.ArrayList;
import java.util.List;

public class MetroRunTimeAdapter extends BaseAdapter {

	private static String tag = "MetroStationDetailRunTimeAdapter";

	private Activity activity;
	/**
	 * Both lists start empty and are never null; the constructor keeps the caller's non-empty
	 * lists themselves, and setDepartTimes later clears and refills those same objects.
	 */
	private List<MetroDepartTime> goDepartTimes = new ArrayList<MetroDepartTime>();// 地铁发班时间
	private List<MetroDepartTime> backDepartTimes = new ArrayList<MetroDepartTime>();
	private RouteDetail routeDetail;// 线路信息
	
	public MetroRunTimeAdapter(Activity activity, RouteDetail routeDetail, List<MetroDepartTime> goDepartTimes, List<MetroDepartTime> backDepartTimes) {
		super();
		this.activity = activity;
		this.routeDetail=routeDetail;
		if (!CollectionUtils.isEmpty(goDepartTimes)) {
			this.goDepartTimes = goDepartTimes;
		}
		
		if (!CollectionUtils.isEmpty(backDepartTimes)) {
			this.backDepartTimes = backDepartTimes;
		}
	}

	public MetroDepartTime getTimeAt(int position) {
		return null;
	}
	
	/**
	 * Returns null for a position outside the list, which happens whenever the other direction has
	 * more departures.
	 */
	private MetroDepartTime getDepartTime(List<MetroDepartTime> departTimes,int position){
		MetroDepartTime departTime = null;
		if(position >= 0 && position <= (departTimes.size() - 1)){
			departTime = departTimes.get(position);
		}
		return departTime;
	}
	
	/**
	 * 根据发班时间和运行时间计算显示的时间
	 * @param departTime 发班时间
	 * @param runTotalTime 运行时间
	 */
	private String formatTime(String departTime,int runTotalTime){
		String time = MetroUtil.getLastRunTime(departTime, runTotalTime);
		if(StringUtils.isBlank(time)){
			time = "      ";
		}
		return time;
	}
	
	/**
	 * Both lists are cleared first; a null or empty argument leaves that direction with no
	 * departures, while the header row remains.
	 */
	public void setDepartTimes(List<MetroDepartTime> goDepartTimes, List<MetroDepartTime> backDepartTimes) {
		this.goDepartTimes.clear();
		this.backDepartTimes.clear();
		if (!CollectionUtils.isEmpty(goDepartTimes)) {
			this.goDepartTimes.addAll(goDepartTimes);
		}
		
		if(!CollectionUtils.isEmpty(backDepartTimes)){
			this.backDepartTimes.addAll(backDepartTimes);
		}
	}
	
	private void applyTheme(MetroRunTimeHolder holder) {
		if(holder != null){
			int txtShowType = DataCacheUtil.getTxtShowType(activity);
			if(txtShowType == 1){//大字体
				StringUtils.setTextSizeFromDimen(activity.getResources(),holder.goTextView, R.dimen.metro_text_big_size_6);
				StringUtils.setTextSizeFromDimen(activity.getResources(),holder.backTextView, R.dimen.metro_text_big_size_6);
			}else{
				StringUtils.setTextSizeFromDimen(activity.getResources(),holder.goTextView, R.dimen.metro_text_size_6);
				StringUtils.setTextSizeFromDimen(activity.getResources(),holder.backTextView, R.dimen.metro_text_size_6);
			}
		}
	}
	
	private void bindRow(MetroRunTimeHolder holder, int position) {
		// Row 0 is the header: the go view names the start station and the back view names the end
		// station.
		if(position == 0){
			holder.goTextView.setText("开往 " + routeDetail.getStartStation());
			holder.backTextView.setText("开往 " + routeDetail.getEndStation());
		}else{
			String goStr = "";
			String backStr = "";
			// Row 1 maps to index 0 of each list; with 3 go and 5 back times, row 5 reads index 4,
			// which exists only in the back list.
			int realPosition = position - 1;
			
			MetroDepartTime goDepartTime = getDepartTime(goDepartTimes, realPosition);
			MetroDepartTime backDepartTime = getDepartTime(backDepartTimes, realPosition);
			
			String startTime = "";
			String endTime = "";
			int runTotalTime = 0;
			int runTotalTime2=0;
			// A missing entry keeps the empty time and zero run time, so formatTime may fall back
			// to six spaces.
			if(goDepartTime != null){
				startTime = goDepartTime.getDepartTime();
				runTotalTime = goDepartTime.getRunTotalTime();
			}
			if(backDepartTime != null){
				endTime = backDepartTime.getDepartTime();
				runTotalTime2=backDepartTime.getRunTotalTime();
			}
			
			goStr = formatTime(startTime, runTotalTime);
			backStr = formatTime(endTime, runTotalTime2);
			// 去程时间显示在开往终点站一列，返程时间显示在开往起点站一列
			holder.backTextView.setText(goStr);
			holder.goTextView.setText(backStr);
		}
	}

	@Override
	public int getCount() {
		// Example: 3 go and 5 back departures give 6 rows; two empty lists still give 1, the
		// header.
		return goDepartTimes.size() > backDepartTimes.size() ? goDepartTimes.size() + 1 : backDepartTimes.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return getTimeAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MetroRunTimeHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.metro_station_detail_run_time_item, null);

			holder = new MetroRunTimeHolder(this);
			holder.goTextView = (TextView) convertView.findViewById(R.id.metro_station_detail_run_time_go_text);
			holder.backTextView = (TextView) convertView.findViewById(R.id.metro_station_detail_run_time_back_text);

			convertView.setTag(holder);
		} else {
			holder = (MetroRunTimeHolder) convertView.getTag();
		}

		// The text size follows the current font setting on every bind, including recycled rows.
		applyTheme(holder);
		bindRow(holder, position);

		return convertView;
	}
}
