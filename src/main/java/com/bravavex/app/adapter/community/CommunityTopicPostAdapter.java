/*
 * Backs a list view of topic posts: callers feed pages through setPosts, refreshPosts and
 * appendPosts, which edit postList and then rebuild displayList with topList entries first, and
 * getView binds each displayList entry to a recycled row through a ViewHolder. firstCursor and
 * lastCursor read the two ends of postList to give paging keys. Row taps go to PostClickListener2,
 * which opens the detail screen or, for removed posts in mode 1, the shared dialog built here,
 * whose buttons and back key all act on the dialog field. None of the list-editing methods call
 * notifyDataSetChanged, so callers must do that after an edit.
 */
package com.bravavex.app.adapter.community;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.domain.community.CommunityTopicPost;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.model.user.Gender;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.DensityUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.PostListShowUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.AsyncBigImageLoader;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.widget.CircularImage;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * @说明 : 话题观点列表的适配器
 *
 */
public class CommunityTopicPostAdapter extends BaseAdapter {

	private Context context;
	private AsyncBigImageLoader cacheManager;
	private AsyncSmallImageLoader imageLoader;
	// 列表来源类型：6 时按帖子ID分页，否则按最后更新时间分页
	private long sourceType = 0;
	/**
	 * Package-visible, like application, listView and dialog, because the listener and callback
	 * classes in this package read these fields directly.
	 */
	Activity activity;
	XListView listView;
	BaseApplication application;
	/**
	 * Created on the first showDeletedDialog call and reused afterwards; every dismiss path closes
	 * this one instance.
	 */
	Dialog dialog;
	//显示模式：0-正常浏览；1-已删除的我的收藏/我的发布内容；
	int mode = 0;
	
	/**
	 * The list that getCount, getItem and getView index: topList followed by postList, refilled
	 * only by rebuildDisplayList.
	 */
	private LinkedList<CommunityTopicPost> displayList = new LinkedList<CommunityTopicPost>();
	private LinkedList<CommunityTopicPost> topList = new LinkedList<CommunityTopicPost>();
	/**
	 * Window of non-pinned posts that refreshPosts and appendPosts trim to
	 * ConfigCons.POST_CACHE_SIZE entries; package-visible so DeleteResultCallback can remove from
	 * it.
	 */
	LinkedList<CommunityTopicPost> postList = new LinkedList<CommunityTopicPost>();
	protected PostListShowUtil dataLoader;
	/**
	 * bindItem uses screenWidth minus reservedWidth as the nickname's maximum width.
	 */
	private int screenWidth, reservedWidth;

	public CommunityTopicPostAdapter(Context context, Activity act,
			BaseApplication application, AsyncBigImageLoader cacheManager,
			AsyncSmallImageLoader imageLoader, XListView listView,
			LinkedList<CommunityTopicPost> topicPosts, long sourceType, int mode) {
		super();
		this.context = context;
		this.activity = act;
		this.sourceType = sourceType;
		this.cacheManager = cacheManager;
		this.imageLoader = imageLoader;
		
		this.listView = listView;
		this.application = application;
		this.mode = mode;
		
		// A null list becomes an empty one; otherwise the caller's list is used directly, so later
		// edits here change that same list object.
		if (topicPosts == null)
			postList = new LinkedList<CommunityTopicPost>();
		else
			this.postList = topicPosts;
		
        if(dataLoader == null){
        	dataLoader = new PostListShowUtil(act, application);
        }
        // 获取屏幕宽度
    	screenWidth = CommonUtil.getScreenWidth(act);
    	// Example: at density 3, 236dp is about 708px, so a 1080px-wide screen leaves about 372px
    	// for the nickname.
    	reservedWidth = DensityUtil.dip2px(act, 236f);
	}

	/**
	 * 创建页面元素，必须针对每一个view调用一次
	 * 
	 * @param convertView
	 * @return
	 */
	private ViewHolder createHolder(View convertView) {
		// Looks up each child view once per inflated row; getView stores the holder as the row's
		// tag so recycled rows skip these findViewById calls.
		ViewHolder holder = new ViewHolder(this);
		holder.container = (RelativeLayout) convertView.findViewById(R.id.community_topic_item_container);
		holder.nicknameView = (TextView) convertView.findViewById(R.id.community_topic_post_nickname);
		holder.avatar = (CircularImage) convertView.findViewById(R.id.community_topic_post_avatar);
		holder.sexIcon = (ImageView) convertView.findViewById(R.id.community_topic_post_sex);
		
		holder.commentCountView = (TextView) convertView.findViewById(R.id.community_topic_post_comment);
		holder.visitCountView = (TextView) convertView.findViewById(R.id.community_topic_post_visit);
		
		holder.essenceBadge = (ImageView) convertView.findViewById(R.id.community_topic_post_essence);
		holder.hotBadge = (ImageView) convertView.findViewById(R.id.community_topic_post_hot);
		holder.topBadge = (ImageView) convertView.findViewById(R.id.community_topic_post_top);
		holder.titleView = (TextView) convertView.findViewById(R.id.community_topic_post_title);
		holder.imageBadge = (ImageView) convertView.findViewById(R.id.community_topic_post_image_badge);
		holder.timeView = (TextView) convertView.findViewById(R.id.community_topic_post_time);
		
		return holder;
	}

	/**
	 * Runs on every bind rather than once per holder, so a change to the text-size setting reaches
	 * recycled rows; setting value 1 picks one set of dimensions and any other value picks the
	 * other set.
	 */
	private void applyTheme(ViewHolder holder) {
		if (holder != null) {
			int txtSizeType = DataCacheUtil.getTxtShowType(activity);
			if (txtSizeType == 1) {
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.titleView, R.dimen.txtlarge);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.nicknameView, R.dimen.txtsmall1);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.visitCountView, R.dimen.txtsmall);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.commentCountView, R.dimen.txtsmall);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.timeView, R.dimen.txtsmall5);
			} else {
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.titleView, R.dimen.txtlarge1);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.nicknameView, R.dimen.txtsmall3);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.visitCountView, R.dimen.txtsmall2);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.commentCountView, R.dimen.txtsmall2);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.timeView, R.dimen.txtsmall4);
			}
		}
	}

	/**
	 * 显示数据
	 * 
	 * @param holder
	 * @param item
	 * @param position
	 */
	private void bindItem(ViewHolder holder, CommunityTopicPost item, int position) {
		// A new listener on every bind, so a recycled row always acts on the item and position it
		// currently shows.
		holder.container.setOnClickListener(new PostClickListener2(this, item, position));
		
		String imageUrl = item.getPostPublisherImageId();
		// ImageLoadCallback finds this view by the tag url+position when an async load finishes;
		// for example, url "a.jpg" at position 3 gives the tag "a.jpg3".
		holder.avatar.setTag(imageUrl + position);
		// The default picture is set first so a recycled row does not keep showing the previous
		// avatar while the new one loads.
		holder.avatar.setImageResource(R.drawable.default_headpic);
		Bitmap bitmap = imageLoader.loadBitmap(context, position,
				holder.avatar, imageUrl, ResourceType.IMAGE_HEAD,
				SizeType.SMALL, new ImageLoadCallback(this), true);
		// A non-null result means the loader returned the bitmap directly; clearing the tag stops
		// a later callback for the same url and position from matching this view.
		if (bitmap != null) {
			holder.avatar.setImageBitmap(bitmap);
			holder.avatar.setTag("");
		}
		// 昵称
		String nickName = item.getPostPublisherNickName();
		holder.nicknameView.setMaxWidth(screenWidth - reservedWidth);
		holder.nicknameView.setText(nickName);
		int visitCount = item.getPostVisitCount();
		int commentCount = item.getPostCommentCount();
		holder.visitCountView.setText(visitCount + "");
		holder.commentCountView.setText(commentCount + "");
		// 性别
		int gender = item.getPostPublisherSex();
		if (gender == Gender.MAN.getCode()) {
			holder.sexIcon.setVisibility(View.VISIBLE);
			holder.sexIcon.setBackgroundResource(R.drawable.man);
		} else if (gender == Gender.WOMAN.getCode()) {
			holder.sexIcon.setVisibility(View.VISIBLE);
			holder.sexIcon.setBackgroundResource(R.drawable.woman);
		}else{
			holder.sexIcon.setVisibility(View.GONE);
		}
		// Each badge shows for any status above zero and is hidden otherwise, which includes
		// negative values.
		if (item.getHotStatus() > 0) {
			holder.hotBadge.setVisibility(View.VISIBLE);
		} else {
			holder.hotBadge.setVisibility(View.GONE);
		}
		if (item.getJingHuaStatus() > 0) {
			holder.essenceBadge.setVisibility(View.VISIBLE);
		} else {
			holder.essenceBadge.setVisibility(View.GONE);
		}
		if (item.getZhiDingStatus() > 0) {
			holder.topBadge.setVisibility(View.VISIBLE);
		} else {
			holder.topBadge.setVisibility(View.GONE);
		}
		// 时间
		holder.timeView.setText("");
		// The time was cleared just before, so a blank value, or one parseDate turns into null,
		// leaves the field empty instead of keeping a recycled row's time.
		if (!StringUtils.isBlank(item.getPostPublishDateTime())) {
			Date d = DateUtil.parseDate(item.getPostPublishDateTime(),
					"yyyy-MM-dd HH:mm:ss");
			if (d != null) {
				holder.timeView.setText(DateUtil.formatTimeAgo(d.getTime()));
			}
		}
		StringUtils.setHighlightedText(activity, holder.titleView, item.getTopicPostTitle());
		// The picture badge only marks that the post has an image id; no image is loaded for it
		// here.
		if (StringUtils.isBlank(item.getPostImageId())) {
			holder.imageBadge.setVisibility(View.GONE);
		} else {
			holder.imageBadge.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Called from PostClickListener2 for removed posts in mode 1. The content view is set again on
	 * every call, so the buttons are rebound with this call's post id and position even when the
	 * dialog object is reused.
	 */
	final void showDeletedDialog(final Long topicPostId,final int position) {
		if (dialog == null) {
			dialog = new Dialog(activity,
					android.R.style.Theme_Translucent_NoTitleBar);
		}
			dialog.setContentView(R.layout.retry);

			TextView title = (TextView) dialog.findViewById(R.id.ip_result);
			TextView btnOne = (TextView) dialog.findViewById(R.id.ip_modify);
			TextView btnTwo = (TextView) dialog.findViewById(R.id.ip_modify1);
			TextView prompt = (TextView) dialog.findViewById(R.id.ip_prompt);
			TextView submit = (TextView) dialog.findViewById(R.id.submit);
			TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
			RelativeLayout submitLayout = (RelativeLayout) dialog
					.findViewById(R.id.submit_layout);
			// The minimum height is given in pixels, not dp.
			submitLayout.setMinimumHeight(100);

			// The back key closes the dialog through DialogKeyListener and is consumed there.
			dialog.setOnKeyListener(new DialogKeyListener(this));

			title.setText("提示");
			btnOne.setVisibility(View.GONE);
			btnTwo.setVisibility(View.GONE);
			prompt.setVisibility(View.VISIBLE);
			prompt.setText("抱歉，该话题已被发起者删除，无法进行查看！");
			prompt.setTextSize(16);
			prompt.setGravity(Gravity.CENTER_VERTICAL);
			submit.setText("取消收藏");
			cancel.setText("关闭");
			submitLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			// Submit starts the request through DeletePostClickListener, which also closes the
			// dialog; cancel only closes it.
			submit.setOnClickListener(new DeletePostClickListener(this, position,topicPostId));
			cancel.setOnClickListener(new DismissClickListener(this));
		dialog.show();
	}

	/**
	 * 重新构建列表，置顶在前，非置顶在后
	 */
	public void rebuildDisplayList() {
		// The list is cleared and refilled in full each time, so pinned entries stay ahead of
		// postList after any earlier edit; the view is not notified here.
		displayList.clear();

		displayList.addAll(topList);
		displayList.addAll(postList);
	}

	public void setPosts(List<CommunityTopicPost> topicPosts) {
		// This replaces postList. With null, the list is only cleared and displayList keeps its
		// old entries until the next rebuild.
		postList.clear();
		if (topicPosts != null) {
			postList.addAll(topicPosts);
	
			rebuildDisplayList();
		}
	}
	
	/**
	 * Paging key of the post at the head of postList: with sourceType 6 its topic post id,
	 * otherwise its last-update time parsed to milliseconds. An empty list gives 0.
	 */
	public Long firstCursor() {
		if(CollectionUtils.isEmpty(postList)){
			return 0L;
		}else{
			if(sourceType == 6L){
				return postList.getFirst().getTopicPostId();
			}else{
				return DateUtil.parseToMillis(postList.getFirst().getPostLastUpdatetime(), "yyyy-MM-dd HH:mm:ss");
			}
		}
	}
	
	/**
	 * Merges a fresh top page. Existing posts whose id appears in the new list are dropped, the
	 * new list goes in front in its own order, and any overflow beyond POST_CACHE_SIZE is cut from
	 * the tail. Example: postList [A,B,C] with new [D,B] keeps [A,C] and then becomes [D,B,A,C]. A
	 * null or empty list changes nothing.
	 */
	public void refreshPosts(List<CommunityTopicPost> topicPosts) {
		if (!CollectionUtils.isEmpty(topicPosts)) {
			List<CommunityTopicPost> oldTopicPosts = new ArrayList<CommunityTopicPost>();
			boolean exist = false;
			for(CommunityTopicPost topicPost : postList) {
				exist = false;
				for(CommunityTopicPost newTopicPost : topicPosts) {
					if (newTopicPost.getTopicPostId().equals(topicPost.getTopicPostId())) {
						exist = true;
						break;
					}
				}
				
				if(!exist) {
					oldTopicPosts.add(topicPost);
				}
			}
			
			postList.clear();
			postList.addAll(oldTopicPosts);
			
			// Walking backwards while adding at the head keeps the new posts in the order they
			// were given.
			for(int i = topicPosts.size() - 1; i >= 0 ; i--) {
				postList.addFirst(topicPosts.get(i));
			}
			
			// Trimming from the tail drops the oldest kept posts and keeps the ones just added.
			if(postList.size() > ConfigCons.POST_CACHE_SIZE){
				int removeSize = postList.size() - ConfigCons.POST_CACHE_SIZE;
				for(int i = 0 ; i< removeSize; i++){
					postList.removeLast();
				}
			}
			
			rebuildDisplayList();
		}
	}
	
	/**
	 * Gives the same kind of key as firstCursor, but taken from the tail of postList; 0 when the
	 * list is empty.
	 */
	public Long lastCursor() {
		if(CollectionUtils.isEmpty(postList)){
			return 0L;
		}else{
			if(sourceType == 6L){
				return postList.getLast().getTopicPostId();
			}else{
				return DateUtil.parseToMillis(postList.getLast().getPostLastUpdatetime(), "yyyy-MM-dd HH:mm:ss");
			}
		}
	}

	/**
	 * Adds a page at the tail as given, with no check on ids. When the cap is passed, the overflow
	 * is removed from the head; for example, 3 entries over the cap removes the first 3 posts.
	 */
	public void appendPosts(List<CommunityTopicPost> topicPosts) {
		if (topicPosts != null) {
			postList.addAll(topicPosts);
			if(postList.size() > ConfigCons.POST_CACHE_SIZE){
				int removeSize = postList.size() - ConfigCons.POST_CACHE_SIZE;
				for(int i = 0 ; i< removeSize; i++){
					postList.removeFirst();
				}
			}
			
			rebuildDisplayList();
		}
	}
	
	/**
	 * For each id, only the first post with that id is removed, and ids that are not found are
	 * ignored. If either postList or deletedIds is empty, nothing happens, not even a rebuild.
	 */
	public void removePosts(List<Long> deletedIds) {
		if (!CollectionUtils.isAnyEmpty(postList, deletedIds)) {
			for (Long deletedId : deletedIds) {
				int deletedIndex = -1;
				for (int i = 0; i < postList.size(); i++) {
					CommunityTopicPost item = postList.get(i);
					if (item.getTopicPostId().equals(deletedId)) {
						deletedIndex = i;
						break;
					}
				}

				if (deletedIndex >= 0) {
					postList.remove(deletedIndex);
				}
			}

			rebuildDisplayList();
		}
	}

	@Override
	public int getCount() {
		return displayList.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions index displayList, so pinned entries come first; a position out of range
		// throws from LinkedList.get.
		return displayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LogUtil.logErrorSimple("xxx", "<<<<<<<<<<<<<<<<sdf");
		CommunityTopicPost item = displayList.get(position);
		ViewHolder holder = null;
		// New rows are inflated with a null root and keep their holder in the view tag; recycled
		// views reuse that holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.community_topic_post_item, null);
			holder = createHolder(convertView); // 创建并缓存页面元素
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Theme and data are applied on every call, for new and recycled rows alike, since a
		// recycled row may have shown another post.
		applyTheme(holder);

		bindItem(holder, item, position);

		return convertView;
	}

}
