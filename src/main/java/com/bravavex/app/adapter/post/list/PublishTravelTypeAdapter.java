package com.bravavex.app.adapter.post.list;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.domain.setup.TrafficTypeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Travel types of a new post in the publish screen's horizontal strip. The adapter keeps its own
 * copy of the types; the last one is the screen's "编辑" entry, so an added type goes in ahead
 * of it. The selected type is marked.
 */
public class PublishTravelTypeAdapter extends BaseAdapter {

	private Activity activity;
	private List<TrafficTypeItem> items = new ArrayList<TrafficTypeItem>();
	private int selectedIndex = 0;

	public PublishTravelTypeAdapter(Activity activity, List<TrafficTypeItem> items) {
		this.activity = activity;
		setData(items);
	}

	public void setData(List<TrafficTypeItem> items) {
		this.items = new ArrayList<TrafficTypeItem>();
		if (items != null) {
			this.items.addAll(items);
		}
	}

	/** Adds a type ahead of the last ("编辑") entry. */
	public void addItem(TrafficTypeItem item) {
		items.add(Math.max(items.size() - 1, 0), item);
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	/** Drops the types and the selection until the screen loads the types again. */
	public void reset() {
		items = new ArrayList<TrafficTypeItem>();
		selectedIndex = 0;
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.publish_travel_type_horizontal_item, null);
			holder = new ViewHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.publish_travel_type_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.nameText.setText(items.get(position).getName());
		holder.nameText.setSelected(position == selectedIndex);
		return convertView;
	}

	static class ViewHolder {
		TextView nameText;
	}
}
