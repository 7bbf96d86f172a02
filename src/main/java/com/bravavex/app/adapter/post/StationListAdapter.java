/*
 * Lists a route's stations as consecutive segments: each row shows one station and the station
 * after it, so n stations make n - 1 rows. Tapping a row hands its index to setSelectedIndex
 * through StationClickListener2, which stores it and redraws, and bindStationRow then shows the
 * selection icon only on that row. Callers read the choice back through getSelectedStation and
 * getNextStation, which return null for indexes outside the list.
 */
package com.bravavex.app.adapter.post;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 经过站点列表
 * 
 */
public class StationListAdapter extends BaseAdapter {
	/** 上下文*/
	private Context context;
	/** 站点列表*/
	private List<BaseStation> stations;
	/** 选中站点下标*/
	private int selectedIndex = -1;

	public StationListAdapter(Context context, List<BaseStation> stations) {
		this.context = context;
		this.stations = stations;
		// A null list is replaced with an empty one, so size() calls elsewhere need no null check.
		if(this.stations == null){
			this.stations = new ArrayList<BaseStation>();
		}
	}

	/**
	 * 获取点击站点
	 * @return
	 */
	public BaseStation getSelectedStation(){
		// The default -1 and any index past the end both yield null.
		if(selectedIndex >= 0 && selectedIndex < stations.size()){
			return stations.get(selectedIndex);
		}
		return null;
	}
	
	/**
	 * 设置点击站点下标
	 * @param selectedIndex
	 */
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		// The redraw is needed so the previously selected row hides its icon and the new one shows
		// it.
		this.notifyDataSetChanged();
	}
	
	/**
	 * 获取点击站点的下一站点
	 * @return
	 */
	public BaseStation getNextStation(){
		// With no selection (-1) the index becomes 0, so this returns the first station; for a
		// selected row i it returns station i + 1, which is that row's end station.
		int index = selectedIndex + 1;
		if(index >= 0 && index < stations.size()){
			return stations.get(index);
		}
		return null;
	}
	
	@Override
	public int getCount() {
		// One row per adjacent pair: 5 stations give 4 rows, and both 0 and 1 station give 0 rows,
		// so bindStationRow never reads past the end through index + 1.
		int count = 0;
		int temp = stations.size();
		if(temp != 0){
			temp --;
		}
		count = temp;
		return count;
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
		StationViewHolder2 viewHolder = null;
		// Views are inflated once and then reused; the holder kept in the tag saves repeated
		// findViewById lookups.
		if (null == convertView) {
			viewHolder = new StationViewHolder2(this);
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.report_road_condition_item1, null);
			viewHolder.selectedIcon = (ImageView) convertView.findViewById(R.id.station_list_item_selected);
			viewHolder.startNameView = (TextView) convertView.findViewById(R.id.station_list_item_start_name);
			viewHolder.endNameView = (TextView) convertView.findViewById(R.id.station_list_item_end_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (StationViewHolder2) convertView.getTag();
		}
		
		applyArrowIcons(viewHolder);
		
		//填充
		bindStationRow(viewHolder, position);
		
		// A fresh listener is set on every bind because a recycled view may now stand for a
		// different position.
		convertView.setOnClickListener(new StationClickListener2(this, position));
		
		return convertView;
	}

	/**
	 * 根据字体显示类型设置站点名称文字大小
	 */
	private void applyArrowIcons(StationViewHolder2 viewHolder) {
		if (viewHolder != null) {
			// Text show type 1 picks one dimension and any other value picks the other; this runs
			// on every bind, so recycled rows follow a changed setting.
			if (DataCacheUtil.getTxtShowType(context) == 1) {
				StringUtils.setTextSizeFromDimen(context.getResources(),viewHolder.startNameView,R.dimen.start_name_view_03ef);
				StringUtils.setTextSizeFromDimen(context.getResources(),viewHolder.endNameView,R.dimen.start_name_view_03ef);
			} else {
				StringUtils.setTextSizeFromDimen(context.getResources(),viewHolder.startNameView,R.dimen.start_name_view_03ee);
				StringUtils.setTextSizeFromDimen(context.getResources(),viewHolder.endNameView,R.dimen.start_name_view_03ee);
			}
		}
	}
	
	/**
	 * 填充数据
	 * @param viewHolder
	 * @param index
	 */
	private void bindStationRow(StationViewHolder2 viewHolder, int index){
		BaseStation startStation = stations.get(index);
		// Stays in range because getCount keeps index + 1 below the list size.
		BaseStation endStation = stations.get(index + 1);
		viewHolder.startNameView.setText(startStation.getName());
		viewHolder.endNameView.setText(endStation.getName());
		
		// Both branches set visibility, so a recycled row does not keep the icon from its previous
		// position.
		if(selectedIndex == index){
			viewHolder.selectedIcon.setVisibility(View.VISIBLE);
		} else {
			viewHolder.selectedIcon.setVisibility(View.INVISIBLE);
		}
	}
}
