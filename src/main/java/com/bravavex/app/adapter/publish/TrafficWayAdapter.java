/*
 * List adapter for the traffic ways held on the application: each row shows a way's name and a
 * chosen or unchosen icon. Row data is kept as maps with the keys trafficeWay and chooseImage,
 * built once in the constructor in the order of application.trafficWays. setChosen changes one
 * row's icon and redraws the list, and other rows keep their state.
 */
package com.bravavex.app.adapter.publish;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.domain.common.TrafficWay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrafficWayAdapter extends BaseAdapter{
	private Activity activity;
	private BaseApplication application;
	
	private List<Map<String,Object>> items = new ArrayList<Map<String,Object>>();
	
	public TrafficWayAdapter(BaseApplication application, Activity activity){
		this.activity = activity;
		this.application = application;
		buildItems();
	}
	/**
	 * 构建内容
	 */
	private List<Map<String,Object>> buildItems(){
		Map<String,Object> item = null;
		// Every way starts unchosen; the stored value is a drawable resource id.
		for(TrafficWay way : application.trafficWays){
			item = new HashMap<String,Object>();
			item.put("trafficeWay", way.name);
			item.put("chooseImage", R.drawable.publish_unchoose);
			items.add(item);
		}
		return items;
	}
	/**
	 * 设置选择状态
	 */
	public void setChosen(int index,boolean chosen){
		// index follows the order of application.trafficWays at construction; only this row
		// changes, so several rows can be chosen at once.
		Map<String,Object> item = items.get(index);
		if(chosen){
			item.put("chooseImage", R.drawable.publish_choose);
		}else{
			item.put("chooseImage", R.drawable.publish_unchoose);
		}
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Map<String,Object> item = items.get(position);
		TrafficWayHolder holder;
		if(convertView == null){
			holder = new TrafficWayHolder(this);
			convertView = LayoutInflater.from(activity).inflate(R.layout.traffic_way_row,null);
			holder.title = (TextView)convertView.findViewById(R.id.traffic_way_txt);
			holder.icon = (ImageView)convertView.findViewById(R.id.traffic_way_choose);
			convertView.setTag(holder);
		}else{
			holder = (TrafficWayHolder)convertView.getTag();
		}
		holder.title.setText(item.get("trafficeWay").toString());
		// The stored id is turned into a string and parsed back to an Integer to look up the
		// drawable, so after setChosen(2, true) row 2 loads publish_choose.
		holder.icon.setImageDrawable(activity.getResources().getDrawable(Integer.valueOf(item.get("chooseImage").toString())));
		return convertView;
	}

}
