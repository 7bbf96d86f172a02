/*
 * Shows a fixed list of six post categories by label in a strip and marks the one at selectedIndex
 * by putting its label in the selected state, which the layout can style.
 */
package com.bravavex.app.adapter.post.list;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.constant.post.PostCategory;

/**
 * Content types of a new post in the publish screen's horizontal strip, in the strip's order:
 * 0 WITH_SHOOT, 1 COMPLAIN, 2 NEED_HELP, 3 GOOD_DEEDS, 4 REALTIME_TRAFFIC, 5 FUN. The selected
 * one is marked.
 */
public class PublishContentTypeAdapter extends BaseAdapter {

	private static final PostCategory[] CONTENT_TYPES = { PostCategory.WITH_SHOOT, PostCategory.COMPLAIN, PostCategory.NEED_HELP,
			PostCategory.GOOD_DEEDS, PostCategory.REALTIME_TRAFFIC, PostCategory.FUN };

	private BaseApplication application;
	private Activity activity;
	/**
	 * An index into CONTENT_TYPES, starting at the first type; setting it does not redraw, and an
	 * index outside 0 to 5 marks no cell.
	 */
	private int selectedIndex = 0;

	public PublishContentTypeAdapter(BaseApplication application, Activity activity) {
		this.application = application;
		this.activity = activity;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	@Override
	public int getCount() {
		return CONTENT_TYPES.length;
	}

	@Override
	public Object getItem(int position) {
		return CONTENT_TYPES[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.publish_content_type_item, null);
			holder = new ViewHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.publish_content_type_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.nameText.setText(CONTENT_TYPES[position].getLabel());
		// The selected state is set to true or false on every bind so a recycled cell loses an old
		// mark.
		holder.nameText.setSelected(position == selectedIndex);
		return convertView;
	}

	static class ViewHolder {
		TextView nameText;
	}
}
