/*
 * Shows vehicle updates as a table whose row 0 is a fixed header of time, station and seat labels
 * and whose row p shows entry p - 1 of the list. setDynamics replaces the contents of the list the
 * adapter holds, and getView binds header and data rows into the same recycled item layout.
 */
package com.bravavex.app.adapter.routesearch;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.domain.stat.VehicleDynamic;
import com.bravavex.app.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆动态
 * 
 */
public class VehicleDynamicAdapter extends BaseAdapter {
	/** 上下文*/
	private Activity activity;
	/** 应用系统*/
	private BaseApplication application;
	/** 车辆动态*/
	private List<VehicleDynamic> dynamics;

	public VehicleDynamicAdapter(Activity activity, BaseApplication application, List<VehicleDynamic> dynamics) {
		this.activity = activity;
		this.application = application;
		this.dynamics = dynamics;
		// A null list becomes an empty one, so the count always includes at least the header row.
		if(this.dynamics == null){
			this.dynamics = new ArrayList<VehicleDynamic>();
		}
	}

	/**
	 * 设置车辆动态
	 * @param dynamics
	 */
	public void setDynamics(List<VehicleDynamic> dynamics){
		// Null input keeps the current entries; the list is refilled in place and nothing here
		// calls notifyDataSetChanged, so the caller must call it for the rows to redraw.
		if(dynamics != null){
			this.dynamics.clear();
			this.dynamics.addAll(dynamics);
		}
	}
	
	@Override
	public int getCount() {
		// One extra row for the header: 3 updates give 4 rows, and an empty list gives 1.
		return (dynamics == null ? 0 : dynamics.size() + 1);
	}

	@Override
	public Object getItem(int position) {
		return dynamics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VehicleDynamicViewHolder viewHolder = null;
		if (null == convertView) {
			viewHolder = new VehicleDynamicViewHolder(this);
			convertView = LayoutInflater.from(activity).inflate(R.layout.nearby_vehicle_item, null);
			viewHolder.indexView = (TextView) convertView.findViewById(R.id.vehicle_dynamic_item_index);
			viewHolder.timeView = (TextView) convertView.findViewById(R.id.vehicle_dynamic_item_time);
			viewHolder.stationView = (TextView) convertView.findViewById(R.id.vehicle_dynamic_item_station);
			viewHolder.seatView = (TextView) convertView.findViewById(R.id.vehicle_dynamic_item_seat);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (VehicleDynamicViewHolder) convertView.getTag();
		}
		
		//内容
		if(position == 0){
			// INVISIBLE hides the number in the header but keeps its space, so columns line up
			// with data rows.
			viewHolder.indexView.setVisibility(View.INVISIBLE);
			viewHolder.timeView.setText("时间");
			viewHolder.stationView.setText("站点");
			viewHolder.seatView.setText("空位");
		} else {
			// 复用的标题行视图需重新显示序号
			viewHolder.indexView.setVisibility(View.VISIBLE);
			// Row 1 maps to entry 0 because row 0 is the header.
			VehicleDynamic dynamic = dynamics.get(position - 1);
			bindRow(position, viewHolder, dynamic);
		}
		return convertView;
	}
	
	/**
	 * 绑定界面
	 * @param position 行
	 * @param viewHolder 持有
	 * @param dynamic 动态
	 */
	private void bindRow(int position, VehicleDynamicViewHolder viewHolder, VehicleDynamic dynamic){
		// The shown number is the row position, so updates are numbered from 1.
		viewHolder.indexView.setText("" + position);
		viewHolder.timeView.setText(DateUtils.trimToMinute(dynamic.getUpdateTime()));
		viewHolder.stationView.setText("在" + dynamic.getStationName());
		viewHolder.seatView.setText(dynamic.getSeatView());
	}
}
