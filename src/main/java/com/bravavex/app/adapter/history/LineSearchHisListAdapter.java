/*
 * Feeds line search histories to an Android list view as two-line rows: the formatted route name,
 * and a detail of a fixed prefix, a space and the end station. getView inflates a row or reuses a
 * recycled one through the holder in its tag. It then applies text sizes from the cached show type
 * and binds the history at that position, so reused rows never keep old text.
 */
package com.bravavex.app.adapter.history;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.domain.route.his.LineSearchHis;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.ArrayList;
import java.util.List;

public class LineSearchHisListAdapter extends BaseAdapter {

	private List<LineSearchHis> histories  = new ArrayList<LineSearchHis>();
	private Activity            activity   = null;

	public LineSearchHisListAdapter(Activity activity) {
		this.activity = activity;
	}

	private void bindView(int position, LineSearchHisListHolder holder) {
		LineSearchHis lineSearchHis = this.histories.get(position);
		holder.nameView.setText(CommonUtil.formatRoadName(lineSearchHis.getRouteName()));
		String desc = "开往" + " " + lineSearchHis.getEndStation();
		holder.detailView.setText(desc);
	}

	private void applyTheme(LineSearchHisListHolder holder) {
		if (holder != null) {
			// Show type 1 switches both name and detail to the max dimensions; any other value
			// uses the normal ones.
			if (DataCacheUtil.getTxtShowType(activity) == 1) {
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.nameView, R.dimen.common_route_name_text_size_max);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.detailView, R.dimen.common_route_detail_text_size_max);
			} else {
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.nameView, R.dimen.common_route_name_text_size);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.detailView, R.dimen.common_route_detail_text_size);
			}
		}
	}
	
	public LineSearchHis getHistory(int position) {
		return this.histories.get(position);
	}

	public void setHistories(List<LineSearchHis> histories) {
		// Clears before checking for null, so null empties the list; notifyDataSetChanged is left
		// to the caller.
		this.histories.clear();

		if (histories != null) {
			this.histories.addAll(histories);
		}
	}

	@Override
	public int getCount() {
		return this.histories.size();
	}

	@Override
	public Object getItem(int position) {
		return getHistory(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as ids and are not stable across setHistories calls.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LineSearchHisListHolder holder;
		// Views are looked up once when a row is first inflated and cached in the holder.
		if (convertView == null) {
			holder = new LineSearchHisListHolder(this);
			convertView = LayoutInflater.from(activity).inflate(R.layout.gridview_item, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.grid_item_busname);
			holder.detailView = (TextView) convertView.findViewById(R.id.grid_item_busstation);
			convertView.setTag(holder);
		} else {
			holder = (LineSearchHisListHolder) convertView.getTag();
		}

		applyTheme(holder);
		bindView(position, holder);
		return convertView;
	}
}
