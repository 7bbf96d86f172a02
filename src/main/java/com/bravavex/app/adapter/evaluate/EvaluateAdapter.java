package com.bravavex.app.adapter.evaluate;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.domain.stat.VehicleEvaluate;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.ui.routeset.discuss.EvaluateListHelp;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.image.AsyncBigImageLoader;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Evaluations of a line's vehicles, newest first: the user, the text, the time and the score in
 * stars. Newer pages go in front, older pages at the end; the ids at both ends page the loads.
 */
public class EvaluateAdapter extends BaseAdapter {

	private Activity activity;
	private BaseApplication application;
	private EvaluateListHelp helper;
	private XListView listView;
	private AsyncSmallImageLoader smallImageLoader;
	private AsyncBigImageLoader bigImageLoader;
	private LinkedList<VehicleEvaluate> items = new LinkedList<VehicleEvaluate>();

	public EvaluateAdapter(Activity activity, BaseApplication application, EvaluateListHelp helper, XListView listView,
			AsyncSmallImageLoader smallImageLoader, AsyncBigImageLoader bigImageLoader) {
		this.activity = activity;
		this.application = application;
		this.helper = helper;
		this.listView = listView;
		this.smallImageLoader = smallImageLoader;
		this.bigImageLoader = bigImageLoader;
	}

	/**
	 * Score in stars: the tens are whole stars; a units digit of 4 to 7 adds a half star, 8 or 9 a
	 * whole star. For example 34 gives three and a half stars.
	 */
	public static void showScore(int score, ImageView star1, ImageView star2, ImageView star3, ImageView star4, ImageView star5) {
		int whole = score / 10;
		int rest = score % 10;
		boolean half = false;
		if (rest >= 8) {
			whole++;
		} else if (rest >= 4) {
			half = true;
		}
		ImageView[] stars = { star1, star2, star3, star4, star5 };
		for (int i = 0; i < stars.length; i++) {
			if (i < whole) {
				stars[i].setImageResource(R.drawable.startwo_active);
			} else if (i == whole && half) {
				stars[i].setImageResource(R.drawable.startwo_half);
			} else {
				stars[i].setImageResource(R.drawable.startwo_normal);
			}
		}
	}

	public List<VehicleEvaluate> getDataList() {
		return items;
	}

	/** Newer evaluations go in front, older ones at the end. */
	public void addList(List<VehicleEvaluate> list, LoadDirection direction) {
		if (list == null) {
			return;
		}
		if (LoadDirection.NEW.equals(direction)) {
			items.addAll(0, list);
		} else {
			items.addAll(list);
		}
	}

	/** Id of the first (newest) evaluation, or null. */
	public Long getMaxId() {
		return items.isEmpty() ? null : items.getFirst().getId();
	}

	/** Id of the last (oldest) evaluation, or null. */
	public Long getMinId() {
		return items.isEmpty() ? null : items.getLast().getId();
	}

	public void removeItems(List<Long> ids) {
		for (Iterator<VehicleEvaluate> it = items.iterator(); it.hasNext();) {
			if (ids.contains(it.next().getId())) {
				it.remove();
			}
		}
	}

	/** Puts fresh copies in place of the evaluations with the same id. */
	public void updateItems(List<VehicleEvaluate> list) {
		for (VehicleEvaluate fresh : list) {
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i).getId() != null && items.get(i).getId().equals(fresh.getId())) {
					items.set(i, fresh);
					break;
				}
			}
		}
	}

	public void clear() {
		items.clear();
	}

	/** Lets go of the rows and the screen's helper when the screen closes. */
	public void release() {
		items = new LinkedList<VehicleEvaluate>();
		helper = null;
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
			convertView = LayoutInflater.from(activity).inflate(R.layout.route_set_bus_discuss_evaluate_list_item, null);
			holder = new ViewHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.evaluate_item_name);
			holder.contentText = (TextView) convertView.findViewById(R.id.evaluate_item_content);
			holder.timeText = (TextView) convertView.findViewById(R.id.evaluate_item_time);
			holder.stars = new ImageView[] { (ImageView) convertView.findViewById(R.id.evaluate_item_star1),
					(ImageView) convertView.findViewById(R.id.evaluate_item_star2), (ImageView) convertView.findViewById(R.id.evaluate_item_star3),
					(ImageView) convertView.findViewById(R.id.evaluate_item_star4), (ImageView) convertView.findViewById(R.id.evaluate_item_star5) };
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		VehicleEvaluate item = items.get(position);
		holder.nameText.setText(item.getNickName());
		holder.contentText.setText(item.getContent());
		holder.timeText.setText(DateUtil.formatTimeAgo(item.getCreateTime()));
		showScore(item.getScore(), holder.stars[0], holder.stars[1], holder.stars[2], holder.stars[3], holder.stars[4]);
		return convertView;
	}

	static class ViewHolder {
		TextView nameText;
		TextView contentText;
		TextView timeText;
		ImageView[] stars;
	}
}
