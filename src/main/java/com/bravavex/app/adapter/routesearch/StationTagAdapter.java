/*
 * Feeds a list of station tabs, each showing the station name and its formatted distance in
 * parentheses. The stations are copied at construction. getView reuses rows via
 * StationTagViewHolder, applies the cached font size, and colours both texts red at selectedIndex
 * and grey elsewhere. getSelectedStation returns the station at that index, or null when the index
 * is out of range. setSelectedIndex only stores the index, so the list must be redrawn to show the
 * change.
 */
package com.bravavex.app.adapter.routesearch;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LocationUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.ArrayList;
import java.util.List;

public class StationTagAdapter extends BaseAdapter{
	private List<BaseStation> stations;
	private Activity activity;
	private BaseApplication application;
	private int selectedIndex=0;
	private boolean flag = false;
	
	public StationTagAdapter(Activity activity,BaseApplication application,List<BaseStation> stations){
		this.activity=activity;
		this.application=application;
		this.stations=new ArrayList<BaseStation>();
		// Copies the stations so the caller's later changes do not reach the adapter; null or
		// empty input gives an empty list.
		if(!CollectionUtils.isEmpty(stations)){
			this.stations.addAll(stations);
		}
	}
	
	private void applyTextSize(StationTagViewHolder holder){
		if(holder!=null){
			//字体大小的切换
			int txtShowType=DataCacheUtil.getTxtShowType(activity);
			// Setting value 1 uses the smaller name and distance dimens; any other value uses the
			// alternate pair.
			if(txtShowType==1){
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.nameView, R.dimen.sn_item_txt_middle2);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.distanceView, R.dimen.sn_item_txt_little);
			}else{
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.nameView, R.dimen.sn_item_txt_middle20);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.distanceView, R.dimen.sn_item_txt_little0);
			}
		}
	}
	
	@Override
	public int getCount() {
		return stations.size();
	}

	@Override
	public Object getItem(int position) {
		return this.getStation(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		//adapter优化
		StationTagViewHolder holder=null;
		if(view==null){
			holder=new StationTagViewHolder(this);
			view=LayoutInflater.from(activity).inflate(R.layout.layout_item_station_tag,null);
			holder.nameView=(TextView)view.findViewById(R.id.tv_station_name);
			holder.distanceView=(TextView)view.findViewById(R.id.tv_station_distance);
			holder.indicatorView=(ImageView)view.findViewById(R.id.iv_station_line);

			view.setTag(holder);
		}else{
			holder=(StationTagViewHolder)view.getTag();
		}
		//绘制文字
		this.applyTextSize(holder);
		
		// Both texts are recoloured on every bind, since a recycled row keeps the colours of the
		// row it last showed.
		if(position==selectedIndex){
			holder.nameView.setTextColor(ContextCompat.getColor(activity, R.color.red));
			holder.distanceView.setTextColor(ContextCompat.getColor(activity, R.color.red));
		}else{
			holder.nameView.setTextColor(ContextCompat.getColor(activity, R.color.black_66));
			holder.distanceView.setTextColor(ContextCompat.getColor(activity, R.color.black_66));
		}

		BaseStation station=stations.get(position);
		String distance=LocationUtil.formatDistanceCn(station.getDistance());
		// A blank formatted distance is left as it is, so no empty "()" appears; otherwise a
		// distance X is shown as "(X)".
		if(!StringUtils.isBlank(distance)){
			distance="("+distance+")";
		}
		holder.nameView.setText(station.getName());
		holder.distanceView.setText(distance);
		
		return view;
	}
	
	public BaseStation getSelectedStation(){
		// Valid indices run from 0 to getCount()-1. An empty list, a negative index or one past
		// the end returns null here, where getStation would throw.
		if(selectedIndex>=0 && selectedIndex<=this.getCount()-1){
			return stations.get(selectedIndex);
		}else{
			return null;
		}
	}
	
	public BaseStation getStation(int position){
		return stations.get(position);
	}
	
	public void setSelectedIndex(int selectedIndex){
		this.selectedIndex=selectedIndex;
	}
}
