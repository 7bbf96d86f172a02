/*
 * List adapter that shows saved line searches, with a formatted route name, a destination line and
 * a color bar in each row. setHistory replaces the backing list. getView inflates or reuses a row
 * through HistoryRowHolder, then sets text sizes from the display setting and binds the entry at
 * that position. Bar colors cycle through a cached integer list whose size is read once, in the
 * constructor.
 */
package com.bravavex.app.adapter.chat2;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.domain.route.his.LineSearchHis;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 线路查询历史记录列表的适配器
 */
public class LineSearchHistoryAdapter extends BaseAdapter {

	private Activity activity;
	private List<LineSearchHis> history;
	/**
	 * Size of the cached color list at construction. Later changes to that list are not seen, and
	 * zero makes every bar use the default color.
	 */
	private int colorCount;

	public LineSearchHistoryAdapter(Activity activity, BaseApplication baseApp) {
		this.history = new ArrayList<>();
		this.colorCount = 0;
		this.activity = activity;
		this.colorCount = DataCacheUtil.getIntegerList().size();
	}

	/**
	 * Throws for a position outside the current list, like any List.get.
	 */
	public LineSearchHis getHistory(int position) {
		return history.get(position);
	}

	private void applyIcons(HistoryRowHolder holder) {
		if (holder == null) {
			return;
		}
		// Display setting 1 selects the larger dimension pair, and any other value selects the
		// normal pair.
		if (DataCacheUtil.getTxtShowType(activity) == 1) {// 大字体
			StringUtils.setTextSizeFromDimen(activity.getResources(), holder.titleText,
					R.dimen.res_0383);
			StringUtils.setTextSizeFromDimen(activity.getResources(), holder.subtitleText,
					R.dimen.res_0381);
		} else {// 正常字体
			StringUtils.setTextSizeFromDimen(activity.getResources(), holder.titleText,
					R.dimen.res_0382);
			StringUtils.setTextSizeFromDimen(activity.getResources(), holder.subtitleText,
					R.dimen.res_0380);
		}
	}

	private void setColorBar(int position, HistoryRowHolder holder) {
		// Fallback used when the color list was empty at construction.
		int c = 0xff00bb00;
		try {
			if (colorCount > 0) {
				// The position modulo the count cycles the colors. For example, with 5 colors, row
				// 7 uses index 2.
				c = DataCacheUtil.getIntegerList().get(position % colorCount);
			}
			holder.colorBar.setBackgroundColor(c);
		} catch (Exception e) {
			LogUtil.logError("ReleaseLineSearchHisAdapter", "", e);
		}
	}

	/**
	 * Copies the entries into the adapter's own list, so later changes to the caller's list do not
	 * show here. Null just empties the list.
	 */
	public void setHistory(List<LineSearchHis> his) {
		this.history.clear();
		if (his != null) {
			this.history.addAll(his);
		}
	}

	@Override
	public int getCount() {
		return history.size();
	}

	@Override
	public Object getItem(int position) {
		return this.getHistory(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across setHistory calls.
		return position;
	}

	private void bindHistory(int position, HistoryRowHolder holder) {
		LineSearchHis lineSearchHis = this.history.get(position);
		String name = lineSearchHis.getRouteName();
		name = CommonUtil.formatRoadName(name);
		holder.titleText.setText(name);
		String es = lineSearchHis.getEndStation();
		// A blank end station still yields the "开往 " prefix, so the subtitle is never empty.
		String t = "开往 " + (StringUtils.isBlank(es) ? "" : es);
		holder.subtitleText.setText(t);
		this.setColorBar(position, holder);
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		HistoryRowHolder holder;
		LogUtil.logErrorSimple("ReleaseLineSearchHisAdapter", " getView " + position);
		// Inflates only when no view is recycled. Storing the holder as the tag lets reuse skip
		// the findViewById lookups.
		if (view == null) {
			holder = new HistoryRowHolder(this);
			view = LayoutInflater.from(activity).inflate(R.layout.history_line_fro2_lay, null);
			holder.titleText = (TextView) view.findViewById(R.id.tv_line);
			holder.subtitleText = (TextView) view.findViewById(R.id.tv_line_fro);
			holder.colorBar = view.findViewById(R.id.iv_line_color);
			view.setTag(holder);
		} else {
			holder = (HistoryRowHolder) view.getTag();
		}
		// Text sizes are reapplied on every call because a recycled row may have been sized under
		// a different display setting.
		this.applyIcons(holder);
		this.bindHistory(position, holder);
		return view;
	}

}
