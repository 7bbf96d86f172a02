/*
 * List adapter for traffic types: each row shows a name, and rows whose item type is not 0 also
 * show a delete area. Clicking that area sends its position and item to the helper's
 * deleteTravelType. The items list is changed through addItem, removeItem and replaceItems, none
 * of which notifies the list, so callers redraw with notifyDataSetChanged.
 */
package com.bravavex.app.adapter.publish;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.domain.setup.TrafficTypeItem;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.ui.publishmessage.AddTravelTypeHelp;

import java.util.ArrayList;
import java.util.List;

/**
 * 交通方式Adapter
 */
public class TrafficTypeAdapter extends BaseAdapter{
	
	private Activity activity;
	private BaseApplication application;
	AddTravelTypeHelp addTypeHelper;
	/**
	 * Package-visible so DeleteTypeClickListener can read the item at click time.
	 */
	List<TrafficTypeItem> items = new ArrayList<TrafficTypeItem>();
	
	public TrafficTypeAdapter(Activity activity, BaseApplication application, AddTravelTypeHelp helper, List<TrafficTypeItem> datas){
		this.activity = activity;
		this.application = application;
		this.addTypeHelper = helper;
		if(!CollectionUtils.isEmpty(datas)){
			items.addAll(datas);
		}
	}
	public void removeItem(int position){
		// Positions at or past the end are ignored.
		if(items.size() > position){
			items.remove(position);
		}
		
	}
	public void addItem(TrafficTypeItem item){
		items.add(item);
	}
	public void replaceItems(List<TrafficTypeItem> datas){
		// Clears first, so an empty input leaves the adapter empty.
		items.clear();
		if(!CollectionUtils.isEmpty(datas)){
			items.addAll(datas);
		}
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
		TrafficTypeItem item = items.get(position);
		TrafficTypeHolder holder;
		if(convertView == null){
			holder = new TrafficTypeHolder(this);
			convertView = LayoutInflater.from(activity).inflate(R.layout.traffic_type_row,null);
			holder.title = (TextView)convertView.findViewById(R.id.add_type_title);
			holder.container = (RelativeLayout)convertView.findViewById(R.id.add_delet_container);
			convertView.setTag(holder);
		}else{
			holder = (TrafficTypeHolder)convertView.getTag();
		}
		holder.title.setText(item.getName());
		// Type 0 rows hide the delete area with INVISIBLE, which keeps its layout space.
		if(item.getType() == 0){
			holder.container.setVisibility(View.INVISIBLE);
		}else{//显示删除按钮 
			holder.container.setVisibility(View.VISIBLE);
			// A new listener on each bind carries this row's position, since the view may have
			// been recycled from another row.
			holder.container.setOnClickListener(new DeleteTypeClickListener(this,position));
		}
		return convertView;
	}
}
