/*
 * Shows the user's own forum post comments as rows of an XListView, each with the post title, the
 * comment text with smiley spans, an image marker and a relative time. getView inflates or reuses
 * a row through CommentViewHolder, applies the font-size setting, binds the comment, then attaches
 * new long-click and click listeners for that item. Merging and trimming of pages is passed to the
 * base adapter with the post load and cache sizes. getFirstTime and getLastTime give the comment
 * times at both ends of the list as anchors for refresh and load-more requests.
 */
package com.bravavex.app.adapter.community;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.adapter.AbstractXListViewAdapter;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.common.SmileyParser;
import com.bravavex.app.domain.community.CommunityTopicPostComment;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.ui.community.CommunityPostMyCommentHelp;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.List;

/**
 * 社区论坛评论列表适配器.
 *
 */
public class PostMyCommentAdapter extends AbstractXListViewAdapter<CommunityTopicPostComment> {
	
	/**
	 * Helper supplied by the owning screen; in this class it is only stored.
	 */
	CommunityPostMyCommentHelp commentHelper;

	public PostMyCommentAdapter(Context context, Activity activity, BaseApplication baseApplication, CommunityPostMyCommentHelp commentHelper, XListView listView, List<CommunityTopicPostComment> dataList) {
		// No image loader is handed to the base class, unlike ChooseFriendAdapter; rows here load
		// no pictures.
		super(context, activity, baseApplication, listView, null, null, dataList);
		
		this.commentHelper = commentHelper;
	}
	
	/**
	 *	根据字体显示设置调整字号
	 *
	 * @param holder
	 *
	 */
	private void applyThemeIcons(CommentViewHolder holder) {
		if (holder == null) {
			return;
		}
		
		// A text show type of 1 selects the larger _L dimensions for all three text views, and any
		// other value selects the normal sizes. This runs on every getView, so a recycled row
		// picks up a changed setting.
		if(DataCacheUtil.getTxtShowType(mActivity)==1){
			StringUtils.setTextSizeFromDimen(mActivity.getResources(),holder.titleView, R.dimen.txt_bigger_L);
			StringUtils.setTextSizeFromDimen(mActivity.getResources(),holder.contentView, R.dimen.txt_big_L);
			StringUtils.setTextSizeFromDimen(mActivity.getResources(),holder.timeView, R.dimen.txt_time_big_L);
		}else{
			StringUtils.setTextSizeFromDimen(mActivity.getResources(),holder.titleView, R.dimen.txt_bigger);
			StringUtils.setTextSizeFromDimen(mActivity.getResources(),holder.contentView, R.dimen.txt_big);
			StringUtils.setTextSizeFromDimen(mActivity.getResources(),holder.timeView, R.dimen.txt_time_big);
		}
		
	}

	/**
	 *	绑定帖子
	 *
	 * @param holder
	 * @param position
	 */
	private void bindView(CommentViewHolder holder, int position) {
		CommunityTopicPostComment c = dataList.get(position);
		
		//设置帖子标题
		String description = c.getPostTitle();
		// The title goes through StringUtils.setHighlightedText instead of a plain setText.
		StringUtils.setHighlightedText(mActivity, holder.titleView, description);
		
		//设置帖子内容
		holder.contentView.setText(SmileyParser.getInstance().addSmileySpans(c.getCommentContent(), baseApplication));
		
		// 是否有图片
		if (StringUtils.isBlank(c.getCommentImageId())) {
			// The image view only marks whether the comment has an attached image: hidden when the
			// image id is blank, shown otherwise. Both branches are needed because a recycled row
			// may carry the previous item's state.
			holder.imageView.setVisibility(View.GONE);
		} else {
			holder.imageView.setVisibility(View.VISIBLE);
		}
		
		//设置评论时间
		String commentDateTime = c.getCommentDateTime();
		
		// A blank time clears the text so a recycled row does not keep the previous item's time.
		// Otherwise the string is parsed to milliseconds and shown as relative "ago" text.
		if (StringUtils.isBlank(commentDateTime)) {
			holder.timeView.setText("");
		} else {
			long timeMilis = DateUtils.parseTimeMillis(commentDateTime);
			holder.timeView.setText(DateUtils.formatTimeAgo(timeMilis));
		}
		
		
	}

	/**
	 *	获取第一个对象的时间，可以做新数据更新的参照
	 *
	 * @return
	 */
	public Long getFirstTime() {
		// Returns 0 for an empty list so callers always get a number. Otherwise it parses the
		// first comment's time with the fixed pattern yyyy-MM-dd HH:mm:ss, which the time string
		// has to follow.
		if (CollectionUtils.isEmpty(dataList)) {
			return 0L;
		}
		return DateUtils.parseToMillis(dataList.getFirst().getCommentDateTime(), "yyyy-MM-dd HH:mm:ss");
		
	}
	
	/**
	 *	移除评论
	 *
	 * @param commentId
	 */
	public void removeComment(Long commentId) {
		// Does nothing when the list is empty or the id is null.
		if (CollectionUtils.isEmptyOrNull(dataList, commentId)) {
			return;
		}
		int index = -1;
		int delIndex = -1;
		// Scans the whole list and keeps the last index whose post comment id equals commentId, so
		// with duplicate ids only the last match is removed. The removal happens after the loop,
		// so the list is never changed while it is being iterated.
		for (CommunityTopicPostComment comment : dataList) {
			index++;
			if (commentId.equals(comment.getPostCommentId())) {
				delIndex = index;
			}
		}
		
		// This method does not call notifyDataSetChanged; the caller refreshes the adapter for the
		// row to disappear.
		if (delIndex >= 0) {
			dataList.remove(delIndex);
		}
	}

	/* (non-Javadoc)
	 * @see com.bravavex.app.adapter.AbstractXListViewAdapter#addOrReplaceData(java.util.List, com.bravavex.app.result.LoadDirection)
	 */
	@Override
	public void addOrReplaceData(List<CommunityTopicPostComment> appendList, LoadDirection direction) {
		// Supplies the post load and cache sizes, so the base class merges and trims every comment
		// page with the same limits.
		super.addOrReplaceData(appendList, direction, ConfigCons.POST_LOAD_SIZE, ConfigCons.POST_CACHE_SIZE);
	}

	/**
	 *	获取最后一个对象的时间，可以做下载更多的参照
	 *
	 * @return
	 */
	public Long getLastTime() {
		if (CollectionUtils.isEmpty(dataList)) {
			return 0L;
		}
		// Same empty-list and parsing rules as getFirstTime, applied to the last item, which
		// serves as the anchor for loading more.
		return DateUtils.parseToMillis(dataList.getLast().getCommentDateTime(), "yyyy-MM-dd HH:mm:ss");
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int postion, View convertView, ViewGroup parent) {
		CommentViewHolder holder;
		
		// 每一个item都和一个view关联
		if (convertView == null) {
			// A holder is created only when no view is being recycled. It is stored as the view's
			// tag so later calls skip the findViewById lookups.
			holder = new CommentViewHolder(this);
			LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
			convertView = mInflater.inflate(R.layout.community_post_my_comment_item, null);
			
			holder.titleView = (TextView) convertView.findViewById(R.id.title);
			holder.imageView = (ImageView) convertView.findViewById(R.id.pic);
			holder.contentView = (TextView) convertView.findViewById(R.id.content);
			holder.timeView = (TextView) convertView.findViewById(R.id.time);
			
			convertView.setTag(holder);
		} else {
			holder = (CommentViewHolder) convertView.getTag();
		}
		
		// Font sizes, comment data and both listeners are set again on every call, because a
		// recycled view would otherwise keep the previous comment's values and listeners.
		applyThemeIcons(holder);
		
		//绑定评论
		bindView(holder, postion);
		
		// 获取到需要绑定的评论
		CommunityTopicPostComment postComment = dataList.get(postion);
		
		// 长按事件
		convertView.setOnLongClickListener(new CommentLongClickListener(this, postComment));
		
		//点击事件
		convertView.setOnClickListener(new CommentClickListener(this, postComment));
				
		return convertView;
	}

}
