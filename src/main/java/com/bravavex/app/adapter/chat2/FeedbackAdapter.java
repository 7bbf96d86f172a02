/*
 * List adapter for feedback rows, backed by its own LinkedList that the constructors, setFeedbacks
 * and appendFeedbacks fill. getView inflates a row or reuses one, shows the title, the content and
 * a time-ago label, and attaches a FeedbackItemClickListener to the delete area. That listener
 * removes the item from the list, refreshes the adapter and opens the detail screen.
 * clearFeedbacks, appendFeedbacks and setFeedbacks do not refresh the view themselves, so callers
 * must call notifyDataSetChanged after them.
 */
package com.bravavex.app.adapter.chat2;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.domain.setup.FeedbackVO;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.image.AsyncBigImageLoader;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.LinkedList;
import java.util.List;

public class FeedbackAdapter extends BaseAdapter {
	Activity activity;
	/**
	 * Holds a copy of the items, so later changes to the caller's list do not show here;
	 * getLastSortVal reads its last element.
	 */
	LinkedList<FeedbackVO> feedbacks;

	public FeedbackAdapter(Activity activity, BaseApplication app, AsyncSmallImageLoader loader, XListView listView, List<FeedbackVO> feedbacks) {
		this.activity = activity;
		this.feedbacks = new LinkedList<FeedbackVO>();
		// A null list leaves the adapter empty instead of failing.
		if (feedbacks != null) {
			this.feedbacks.addAll(feedbacks);
		}
	}

	/**
	 * Form of the feedback list screen, which hands in both image loaders; the rows load small
	 * images only.
	 */
	public FeedbackAdapter(Context context, Activity activity, BaseApplication app, XListView listView, AsyncBigImageLoader bigLoader,
			AsyncSmallImageLoader smallLoader, List<FeedbackVO> feedbacks) {
		this(activity, app, smallLoader, listView, feedbacks);
	}

	private void bindFeedback(FeedbackViewHolder holder, FeedbackVO feedback, int position) {
		if (!CollectionUtils.isEmpty(feedback)) {
			holder.titleView.setText(feedback.getTitle());
			holder.contentView.setText(feedback.getMsgContent());
			holder.timeView.setText(DateUtil.formatTimeAgo(feedback.getLastTime().longValue()));
		}
	}

	private void bindDeleteClick(FeedbackViewHolder holder, FeedbackVO feedback, int position) {
		// A new listener is made on every bind, so a recycled row acts on the feedback it shows
		// now and not on the one it first held.
		holder.deleteLayout.setOnClickListener(new FeedbackItemClickListener(this, feedback));
	}

	/**
	 * Does not refresh the view; the caller must call notifyDataSetChanged.
	 */
	public void clearFeedbacks() {
		this.feedbacks.clear();
	}

	/**
	 * Adds to the end of the list, as for the next page; after the append, getLastSortVal gives
	 * the key for the following page.
	 */
	public void appendFeedbacks(List<FeedbackVO> feedbacks) {
		if (feedbacks != null) {
			this.feedbacks.addAll(feedbacks);
		}
	}

	public Long getLastSortVal() { 
		// Paging key taken from the tail, or 0 for an empty list; e.g. items with sortVal 30, 20,
		// 10 give 10.
		return CollectionUtils.isEmpty(this.feedbacks) ? Long.valueOf(0L) : this.feedbacks.getLast().getSortVal();
	}

	public void setFeedbacks(List<FeedbackVO> feedbacks) {
		// Replaces the contents in place, so the list object stays the same; a null argument just
		// empties it.
		this.feedbacks.clear();
		if (feedbacks != null) {
			this.feedbacks.addAll(feedbacks);
		}
	}

	@Override
	public int getCount() {
		return feedbacks.size();
	}

	@Override
	public Object getItem(int position) {
		return feedbacks.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position, so ids change when items are removed or inserted above a
		// row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FeedbackViewHolder holder = null;
		// First use inflates item_feedback and keeps the looked-up views in a holder on the row's
		// tag; a recycled row takes that holder back and skips the findViewById calls.
		if (convertView == null) {
			holder = new FeedbackViewHolder(this);
			// Inflated with a null parent, so the list does not apply the layout root's layout
			// params.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feedback, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.feedback_title);
			holder.contentView = (TextView) convertView.findViewById(R.id.feedback_content);
			holder.timeView = (TextView) convertView.findViewById(R.id.feedback_time);
			holder.deleteLayout = (RelativeLayout) convertView.findViewById(R.id.feedback_delete);
			convertView.setTag(holder);
		} else {
			holder = (FeedbackViewHolder) convertView.getTag();
		}
		FeedbackVO feedback = feedbacks.get(position);
		bindFeedback(holder, feedback, position);
		bindDeleteClick(holder, feedback, position);
		return convertView;
	}

}
