/*
 * Builds choice rows from the application's condition labels and tracks which row positions are
 * checked. setContentType rebuilds the rows and clears the checks, setChecked updates the set and
 * redraws, and getView reads each row's text and check state by position. For any content type
 * other than real-time traffic the list stays empty.
 */
package com.bravavex.app.adapter.post.fast;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.constant.post.PostCategory;
import com.bravavex.app.report.type.ReportType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Quick texts of the publish screen's choice dialog. For a real-time traffic post they are the
 * road condition labels of the application. Each row is a map whose text is under
 * "publishContext" and whose code is under "code"; rows can be checked and unchecked.
 */
public class FastPublishAdapter extends BaseAdapter {

	private Activity activity;
	private BaseApplication application;
	private List<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
	private Set<Integer> checked = new HashSet<Integer>();

	public FastPublishAdapter(Activity activity, BaseApplication application) {
		this.activity = activity;
		this.application = application;
	}

	/** Loads the quick texts of this content type; the checks are cleared. */
	public void setContentType(int contentType) {
		// The rows and the checks are reset together, because checks are kept by position and
		// would otherwise mark the wrong rows.
		items = new ArrayList<HashMap<String, Object>>();
		checked.clear();
		if (contentType == PostCategory.REALTIME_TRAFFIC.getValue()) {
			// The labels are looked up under the condition report code; when no map is stored
			// there, no rows are built.
			Map<Integer, String> labels = application.conditionLabels.get(ReportType.CONDITION.getCode());
			if (labels != null) {
				// The TreeMap copy orders the rows by ascending code whatever the source map's
				// order, so codes 3, 1, 2 become rows 1, 2, 3.
				for (Map.Entry<Integer, String> label : new TreeMap<Integer, String>(labels).entrySet()) {
					HashMap<String, Object> item = new HashMap<String, Object>();
					item.put("code", label.getKey());
					item.put("publishContext", label.getValue());
					items.add(item);
				}
			}
		}
	}

	public void setChecked(int position, boolean isChecked) {
		// A set makes checking the same row twice harmless; notifyDataSetChanged then redraws so
		// the mark appears or disappears.
		if (isChecked) {
			checked.add(position);
		} else {
			checked.remove(position);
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.fast_publish_choice_item, null);
			holder = new ViewHolder();
			holder.contentText = (TextView) convertView.findViewById(R.id.fast_publish_choice_text);
			holder.checkImage = (ImageView) convertView.findViewById(R.id.fast_publish_choice_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.contentText.setText(String.valueOf(items.get(position).get("publishContext")));
		// Both states are set on every bind so a recycled row drops an old mark; INVISIBLE keeps
		// the mark's space so the text does not shift.
		holder.checkImage.setVisibility(checked.contains(position) ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

	static class ViewHolder {
		TextView contentText;
		ImageView checkImage;
	}
}
