/*
 * Binds shared posts to rows, using postList, inflater, showHeadImage and the add, remove and
 * paging helpers of the base PostListAdapter it extends. Paging uses the ids of the first and last
 * posts, and updatePostStat changes the counts of listed posts in place. Taps on a row's comment
 * and share counts go to onCommentClick and onShareClick, which send them to NewSharesHelp here
 * and which subclasses override to send them to their own page.
 */
package com.bravavex.app.adapter.post.list;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.domain.post.PostVO;
import com.bravavex.app.ui.more.NewSharesHelp;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared posts, newest first (the new shares page). A row shows the publisher's head and name,
 * the text, the time and the counts; the comment and share parts of a row go to the page.
 */
public class PostListAdapter extends com.bravavex.app.adapter.PostListAdapter {

	private NewSharesHelp helper;

	public PostListAdapter(Context context, Activity activity, BaseApplication application, View headerView, NewSharesHelp helper,
			XListView listView) {
		// The base constructor takes the list view before the header view, the reverse of this
		// constructor's order.
		super(context, activity, application, listView, headerView);
		this.helper = helper;
	}

	public List<PostVO> getPostList() {
		// A copy is returned, so changes the caller makes do not touch the adapter's list.
		return new ArrayList<PostVO>(postList);
	}

	public Long getMaxPostId() {
		return getFirstPostId();
	}

	public Long getMinPostId() {
		return getLastPostId();
	}

	public void resetList(List<PostVO> posts) {
		replacePosts(posts);
	}

	public void addNewList(List<PostVO> posts) {
		prependPosts(posts);
	}

	/** Appends older posts; with cleanCache the ones already listed are left out. */
	public void addOldList(List<PostVO> posts, boolean cleanCache) {
		addPosts(posts, cleanCache);
	}

	public void removePosts(List<Long> postIds) {
		removePostsById(postIds);
	}

	/** Copies the fresh counts onto the listed posts of the same id. */
	public void updatePostStat(List<PostVO> stats) {
		if (stats == null) {
			return;
		}
		// Every listed post whose id matches a stat gets all five counts; posts without a match
		// keep their old counts, and posts with a null id are skipped.
		for (PostVO stat : stats) {
			for (PostVO post : postList) {
				if (post.getPostId() != null && post.getPostId().equals(stat.getPostId())) {
					post.setCommentCount(stat.getCommentCount());
					post.setBrowseCount(stat.getBrowseCount());
					post.setPraiseGoodCount(stat.getPraiseGoodCount());
					post.setPraiseBadCount(stat.getPraiseBadCount());
					post.setShareCount(stat.getShareCount());
				}
			}
		}
	}

	/**
	 * Hook for subclasses; a subclass that passes a null helper must override both hooks.
	 */
	protected void onCommentClick(PostVO post) {
		helper.startCommentPage(post);
	}

	protected void onShareClick(PostVO post) {
		helper.shareOnClick(post);
	}

	@Override
	public int getCount() {
		return postList.size();
	}

	@Override
	public Object getItem(int position) {
		return postList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.share_post_list_item, null);
			holder = new ViewHolder();
			holder.headImage = (ImageView) convertView.findViewById(R.id.share_post_head);
			holder.nameText = (TextView) convertView.findViewById(R.id.share_post_name);
			holder.contentText = (TextView) convertView.findViewById(R.id.share_post_content);
			holder.timeText = (TextView) convertView.findViewById(R.id.share_post_time);
			holder.praiseText = (TextView) convertView.findViewById(R.id.share_post_praise);
			holder.commentText = (TextView) convertView.findViewById(R.id.share_post_comment);
			holder.shareText = (TextView) convertView.findViewById(R.id.share_post_share);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Final so the click listeners below capture this row's post.
		final PostVO post = postList.get(position);
		showHeadImage(holder.headImage, post.getHeadImg(), position);
		holder.nameText.setText(post.getNickName());
		holder.contentText.setText(post.getContent());
		holder.timeText.setText(post.getCreateTime());
		holder.praiseText.setText(String.valueOf(post.getPraiseGoodCount()));
		holder.commentText.setText(String.valueOf(post.getCommentCount()));
		holder.shareText.setText(String.valueOf(post.getShareCount()));
		// The listeners are set again on every bind so a recycled row acts on the post it now
		// shows, not the one it showed before.
		holder.commentText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCommentClick(post);
			}
		});
		holder.shareText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onShareClick(post);
			}
		});
		return convertView;
	}

	static class ViewHolder {
		ImageView headImage;
		TextView nameText;
		TextView contentText;
		TextView timeText;
		TextView praiseText;
		TextView commentText;
		TextView shareText;
	}
}
