package com.bravavex.app.adapter.ranking;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.domain.user.UserRanking;

import java.util.ArrayList;
import java.util.List;

/**
 * Users ranked by their reports, in seq order. Pages from the local cache and from the server are
 * appended, up to the cache size; the offsets of the next page are the number of rows held.
 */
public class UserRankingAdapter extends BaseAdapter {

	private Activity activity;
	private List<UserRanking> rankings = new ArrayList<UserRanking>();

	public UserRankingAdapter(Activity activity) {
		this.activity = activity;
	}

	/** Appends a page; rows past the cache size are dropped. */
	public void addData(List<UserRanking> list, int cacheSize) {
		if (list != null) {
			for (UserRanking ranking : list) {
				if (rankings.size() >= cacheSize) {
					break;
				}
				rankings.add(ranking);
			}
		}
	}

	public int getDbOffset() {
		return rankings.size();
	}

	public int getServerOffset() {
		return rankings.size();
	}

	/** Seq of the last row, 0 when there is none. */
	public int getLastSeq() {
		return rankings.isEmpty() ? 0 : rankings.get(rankings.size() - 1).getSeq();
	}

	/** Highest seq held, or null before the first page. */
	public Long getMaxReportRankingSeq() {
		Long max = null;
		for (UserRanking ranking : rankings) {
			if (max == null || ranking.getSeq() > max.longValue()) {
				max = Long.valueOf(ranking.getSeq());
			}
		}
		return max;
	}

	@Override
	public int getCount() {
		return rankings.size();
	}

	@Override
	public Object getItem(int position) {
		return rankings.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.user_ranking_item_1, null);
			holder = new ViewHolder();
			holder.seqText = (TextView) convertView.findViewById(R.id.user_ranking_seq);
			holder.nameText = (TextView) convertView.findViewById(R.id.user_ranking_name);
			holder.countText = (TextView) convertView.findViewById(R.id.user_ranking_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		UserRanking ranking = rankings.get(position);
		holder.seqText.setText(String.valueOf(ranking.getSeq()));
		holder.nameText.setText(ranking.getNickName());
		holder.countText.setText(String.valueOf(ranking.getReportConditionCount() + ranking.getReportSeatCount()));
		return convertView;
	}

	static class ViewHolder {
		TextView seqText;
		TextView nameText;
		TextView countText;
	}
}
