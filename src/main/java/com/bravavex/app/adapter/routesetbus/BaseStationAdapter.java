/*
 * Abstract adapter for bus station search lists: it shows one text row per entry of names and
 * looks up entries of stations by position. Subclasses implement searchStations. getFilter creates
 * a single BusStationFilter on first use and hands it this adapter. Every row bind re-applies the
 * text size from the cached display setting.
 */
package com.bravavex.app.adapter.routesetbus;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.domain.route.bus.BusStation;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseStationAdapter extends BaseAdapter implements Filterable{
	
	protected int searchMode = 1;
	
	protected List<String> names;
	
	protected List<BusStation> stations;
	
	protected Activity activity; 
	
	private BusStationFilter filter;
	
	protected BaseApplication app;

	public BaseStationAdapter(Activity activity,int searchMode){
		this.activity = activity;
		this.searchMode = searchMode;
		// The activity's Application must be a BaseApplication, or this cast throws
		// ClassCastException.
		app = (BaseApplication) activity.getApplication();
	}
	
	/**
	 * 刷新字体显示风格
	 * @param viewHolder
	 */
	private void updateIcon(BusStationViewHolder viewHolder){
		if(viewHolder!=null){
			// A showType of 1 selects text_view_0465 and any other value selects text_view_0464.
			// This runs on every bind because a recycled row keeps the size it was last given.
			int showType = DataCacheUtil.getTxtShowType(activity);
			if(showType == 1){
				StringUtils.setTextSizeFromDimen(activity.getResources(), viewHolder.textView, R.dimen.text_view_0465);
			}else{
				StringUtils.setTextSizeFromDimen(activity.getResources(), viewHolder.textView, R.dimen.text_view_0464);
			}
		}
	}
	
	public String getItemName(int position) {
		// There is no bounds check here, unlike getStation, so a position outside names throws.
		return names.get(position);
	}
	
	protected abstract List<BusStation> searchStations(String keyWord);
	
	public BusStation getStation(int position){
		// size >= position + 1 is the same as position < size. For example, with 3 stations,
		// position 3 returns null instead of throwing.
		return (stations != null && stations.size() >= position + 1)? stations.get(position) : null;
	}

	@Override
	public int getCount() {
		// An empty list is created on first use, so the list shows zero rows instead of throwing
		// before any search has run.
		if(names == null){
			names = new ArrayList<String>();
		}
		return names.size();
	}


	@Override
	public Filter getFilter() {
		// One filter is reused for the adapter's lifetime.
		if(filter == null){
			filter = new BusStationFilter(this);
		}
		return filter;
	}

	@Override
	public Object getItem(int position) {
		return getItemName(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BusStationViewHolder busLineViewHolder = null;
		if(convertView==null){
			busLineViewHolder = new BusStationViewHolder(this);
			// The holder is stored as the view's tag, so a recycled convertView takes the else
			// branch and skips the lookups.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.routeset_search_line_item, null);
			busLineViewHolder.textView = (TextView)convertView.findViewById(R.id.item_bus_station_text);
			convertView.setTag(busLineViewHolder);
		}else{ 
			busLineViewHolder = (BusStationViewHolder)convertView.getTag();
		}
		updateIcon(busLineViewHolder);
		String busLine = names.get(position);
		busLineViewHolder.textView.setText(busLine);
		return convertView;
	}
	
	
}
