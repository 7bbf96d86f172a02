/*
 * Feeds destination history points of interest to an Android list view, each row showing a name
 * beside a color marker. setPois copies the given points into the adapter's own list. getView
 * inflates or reuses a row through the holder stored in its tag, then applies the text size and
 * binds the name and marker color for that position. Marker colors come from the cached palette,
 * whose length is read once in the constructor.
 */
package com.bravavex.app.adapter.history;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.domain.route.plan.PoiInfo;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.ArrayList;
import java.util.List;

public class DestinationHisAdapter extends BaseAdapter {

	private List<PoiInfo> pois       = new ArrayList<PoiInfo>();
	private Activity      activity   = null;
	/**
	 * Palette length fixed at construction; when it is zero every marker gets the fallback color.
	 */
	private int           colorCount = 0;

	public DestinationHisAdapter(Activity activity) {
		this.activity = activity;
		this.colorCount = DataCacheUtil.getIntegerList().size();
	}

	/**
	 * Colors the item marker from the cached color list, cycling by position.
	 */
	private void setItemBackground(int position, DestinationHisHolder holder) {
		int color = 0xff00bb00;
		try {
			if (colorCount > 0) {
				// The position wraps around the palette: with 3 colors, positions 0, 3 and 6 share
				// index 0.
				color = DataCacheUtil.getIntegerList().get((position) % colorCount);
			}
			holder.colorView.setBackgroundColor(color);
		} catch (Exception e) {
			LogUtil.logError("DestinationHisAdapter", "", e);
		}
	}

	private void applyTheme(DestinationHisHolder holder) {
		if (holder != null) {
			// Show type 1 chooses the larger text size dimension; other values choose the normal
			// size.
			if (DataCacheUtil.getTxtShowType(activity) == 1) {
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.nameView, R.dimen.history_text_date_size_max);
			} else {
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.nameView, R.dimen.history_text_date_size);
			}
		}
	}

	private void bindView(int position, DestinationHisHolder holder) {
		PoiInfo poi = this.pois.get(position);
		holder.nameView.setText(poi.getName());
		setItemBackground(position, holder);
	}

	public PoiInfo getPoi(int position) {
		return this.pois.get(position);
	}

	public void setPois(List<PoiInfo> pois) {
		// A null list leaves the current points untouched, but an empty list clears them; the
		// caller must notify the view itself.
		if (pois != null) {
			this.pois.clear();
			this.pois.addAll(pois);
		}
	}

	@Override
	public int getCount() {
		return this.pois.size();
	}

	@Override
	public Object getItem(int position) {
		return getPoi(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is returned as the id, so ids are not stable across setPois calls.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DestinationHisHolder holder;
		// The holder is built and tagged only for a newly inflated row; recycled rows read it back
		// from the tag.
		if (convertView == null) {
			holder = new DestinationHisHolder(this);
			convertView = LayoutInflater.from(this.activity).inflate(R.layout.activity_destination_item, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.search_spot_item_name);
			holder.colorView = convertView.findViewById(R.id.item_color);
			convertView.setTag(holder);
		} else {
			holder = (DestinationHisHolder) convertView.getTag();
		}
		
		applyTheme(holder);
		bindView(position, holder);
		return convertView;
	}
}
