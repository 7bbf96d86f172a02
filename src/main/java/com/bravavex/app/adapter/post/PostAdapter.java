/*
 * Supplies a list view with warning posts kept in the inherited postList, picking a text-only or
 * an image row layout for each post and filling in user, place, count and praise details. getView
 * inflates or reuses a row, fills it through bindTextPost (and the picture for image rows), then
 * attaches new click listeners that call back into this adapter or its reportHelper. The
 * list-editing methods change postList in place. They keep it within ConfigCons.POST_CACHE_SIZE by
 * trimming the end opposite to where posts were added. None of them call notifyDataSetChanged
 * themselves.
 */
package com.bravavex.app.adapter.post;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.adapter.PostListAdapter;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.constant.post.Evaluation;
import com.bravavex.app.constant.post.MediaType;
import com.bravavex.app.constant.post.PraiseAction;
import com.bravavex.app.route.option.TravelWay;
import com.bravavex.app.domain.post.PostVO;
import com.bravavex.app.ui.more.ReportPoliceHelp;
import com.bravavex.app.util.AnimationUtil;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.widget.CircularImage;
import com.bravavex.app.widget.ScaleImageView;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 车厢预警动态列表适配器
 * 
 */
public class PostAdapter extends PostListAdapter {

	/** 缺省列表项类型数量 */
	final int VIEW_TYPE_COUNT = 2;
	/** (无图)缺省列表项类型 */
	final int TYPE_TEXT = 0;
	/** (有图)缺省列表项类型 */
	final int TYPE_IMAGE = 1;
	/** 举报功能对象 */
	ReportPoliceHelp reportHelper;

	/**
	 * 构造函数,初始化对象
	 * 
	 * @param context
	 *            上下文
	 * @param ctx
	 *            ctx
	 * @param application
	 *            系统级参数
	 * @param header
	 *            列表的Lable
	 * @param reportHelper
	 *            举报功能对象
	 * @param postListView
	 *            动态列表
	 */
	public PostAdapter(Context context, Activity ctx, BaseApplication application, View header, ReportPoliceHelp reportHelper, XListView postListView) {
		// The base class receives postListView before header, the reverse of this constructor's
		// parameter order.
		super(context, ctx, application, postListView, header);
		this.reportHelper = reportHelper;
	}

	/**
	 * 功能:创造ViewHolder
	 * 
	 * @param convertView
	 *            布局视图
	 * @return res:ViewHolder
	 */
	private PostViewHolder createTextHolder(View convertView) {
		// Header and body views come from bindCommonViews, which both row types share. Content,
		// praise and comment views here use the text-row ids.
		PostViewHolder holder = new PostViewHolder(this);
		bindCommonViews(convertView, holder);
		holder.contentText = (TextView) convertView.findViewById(R.id.post_text_content_text);
		// 点赞部分
		holder.praiseCountText = (TextView) convertView.findViewById(R.id.post_text_praise_text);
		holder.praiseIcon = (ImageView) convertView.findViewById(R.id.post_text_praise_image);
		holder.praiseLayout = (LinearLayout) convertView.findViewById(R.id.post_list_item_text_praise_layout);
		// 评论部分
		holder.commentCountText = (TextView) convertView.findViewById(R.id.post_text_comment_text);
		holder.commentIcon = (ImageView) convertView.findViewById(R.id.post_text_comment_image);
		holder.commentLayout = (LinearLayout) convertView.findViewById(R.id.post_list_item_text_comment_layout);
		return holder;
	}

	/**
	 * 功能:绑定公共资源
	 * 
	 * @param view
	 *            布局视图
	 * @param holder
	 *            ViewHolder
	 */
	private void bindCommonViews(View view, PostViewHolder holder) {
		// 头部信息
		holder.header = (RelativeLayout) view.findViewById(R.id.post_text_header_layout);
		holder.avatar = (CircularImage) view.findViewById(R.id.post_text_user_avatar);
		holder.userNameText = (TextView) view.findViewById(R.id.user_name_text);
		holder.userTitleText = (TextView) view.findViewById(R.id.post_text_user_title_text);
		holder.userIcon = (ImageView) view.findViewById(R.id.user_icon_image);
		holder.tagText = (TextView) view.findViewById(R.id.post_text_tag_text);
		holder.dateText = (TextView) view.findViewById(R.id.post_text_date_text);
		holder.timeText = (TextView) view.findViewById(R.id.time_text);
		// 主体信息
		holder.typeText = (TextView) view.findViewById(R.id.post_text_type_text);
		holder.extraText = (TextView) view.findViewById(R.id.post_text_extra_text);
		holder.stationText = (TextView) view.findViewById(R.id.post_text_station_text);
		holder.routeText = (TextView) view.findViewById(R.id.post_text_route_text);
		holder.cityText = (TextView) view.findViewById(R.id.post_text_city_text);
		holder.travelWayText = (TextView) view.findViewById(R.id.post_text_travel_text);
		// findViewById returns null when a layout lacks this id, which is why bindTextPost checks
		// shareLayout before attaching a listener.
		holder.shareLayout = (LinearLayout) view.findViewById(R.id.post_list_item_share_layout);
	}

	/**
	 * 功能:绑定动态信息
	 * 
	 * @param holder
	 *            ViewHolder
	 * @param post
	 *            动态信息
	 * @param position
	 *            列表序号
	 */
	private void bindTextPost(PostViewHolder holder, PostVO post, int position) {
		// 绑定头部信息
		String avatarKey = postUtil.getAvatarKey(post);
		// The tag joins the avatar key and the row position. For example, key "k" at position 3
		// gives "k3", so each bind of a reused view gets a new tag before showHeadImage runs.
		holder.avatar.setTag(avatarKey + position);
		// A reused row would otherwise keep showing the previous post's avatar until the new image
		// is set.
		holder.avatar.setImageBitmap(null);
		showHeadImage(holder.avatar, avatarKey, position);

		postUtil.setUserName(holder.userNameText, post);
		postUtil.setUserTitle(holder.userTitleText, holder.userIcon, post);
		postUtil.setTagText(holder.tagText, post);
		postUtil.setDateText(holder.dateText, post);

		// 绑定动态主体的信息
		holder.contentText.setText("我发起了车厢预警,车厢内有" + post.getContent() + ",请大家留意！");

		holder.typeText.setText("预警");
		// extraText is always hidden for these posts. Any text it held from an earlier bind is
		// left in place but not shown.
		holder.extraText.setVisibility(View.GONE);
		// Each optional field is both made visible and given text, or hidden. Because rows are
		// reused, a hidden view must be made visible again when the next post has a value.
		if (StringUtils.isBlank(post.getStationName())) {
			holder.stationText.setVisibility(View.GONE);
		} else {
			holder.stationText.setVisibility(View.VISIBLE);
			holder.stationText.setText(post.getStationName());
		}
		if (StringUtils.isBlank(post.getCityName())) {
			holder.cityText.setVisibility(View.GONE);
		} else {
			holder.cityText.setVisibility(View.VISIBLE);
			holder.cityText.setText(post.getCityName());
		}
		// A travel-way code that getByCode does not recognise returns null, and the travel label
		// is then hidden.
		TravelWay travelWay = TravelWay.getByCode(post.getTravelWay());
		if (travelWay == null) {
			holder.travelWayText.setVisibility(View.GONE);
		} else {
			holder.travelWayText.setVisibility(View.VISIBLE);
			holder.travelWayText.setText(travelWay.getDescription());
		}
		// A count of zero shows a word label instead of a number. For example, 0 comments shows
		// the label and 7 comments shows "7".
		holder.commentCountText.setText(post.getCommentCount() == 0 ? "评论" : post.getCommentCount() + "");
		holder.praiseCountText.setText(post.getPraiseGoodCount() == 0 ? "赞" : post.getPraiseGoodCount() + "");
		holder.praiseIcon.setImageResource(R.drawable.praise_list_item_zan);

		// The stored creation time is parsed to milliseconds and then shown as a relative "time
		// ago" string.
		long createTime = DateUtil.parseTimeMillis(post.getCreateTime());
		holder.timeText.setText(DateUtil.formatTimeAgo(createTime));
		if (StringUtils.isBlank(post.getRouteName())) {
			holder.routeText.setVisibility(View.GONE);
		} else {
			holder.routeText.setVisibility(View.VISIBLE);
			holder.routeText.setText(post.getRouteName());
		}

		// The icon is lit only when both the praise type and the good count are non-zero. For
		// example, praise type 1 with a count of 0 still shows the unlit icon.
		if (post.getPraiseType() != 0 && post.getPraiseGoodCount() != 0) {// 赞过了
			holder.praiseIcon.setImageResource(R.drawable.praise_list_item_zan_light);
		} else {// 未赞
			holder.praiseIcon.setImageResource(R.drawable.praise_list_item_zan);
		}

		// These row views are handed to the praise listener, so a later click updates this row
		// directly without a full rebind.
		ImageView praiseIconView = holder.praiseIcon;
		TextView praiseCountView = holder.praiseCountText;
		// 绑定各个点击事件
		holder.praiseLayout.setOnClickListener(new PraiseClickListener(this, position, praiseIconView, praiseCountView));
		holder.commentLayout.setOnClickListener(new CommentClickListener(this, post));
		// The header opens the same comment page as the comment button.
		holder.header.setOnClickListener(new CommentCountClickListener(this, post));
		if (holder.shareLayout != null) {
			holder.shareLayout.setOnClickListener(new ShareClickListener(this, post));
		}
	}

	/**
	 * 点赞点击事件
	 * 
	 * @param position
	 *            列表序号
	 * @param praiseIcon
	 *            点赞ICON
	 * @param praiseCountText
	 *            点赞数
	 */

	final void onPraiseClick(int position, ImageView praiseIcon, TextView praiseCountText) {
		// position is the index captured when the row was bound, so this reads whichever post sits
		// at that index in postList when the click happens.
		int praiseType = postList.get(position).getPraiseType();
		int action = PraiseAction.CANCEL.getValue();
		PostVO post = postList.get(position);
		// The 500 ms animation starts before the cache call and runs whether or not that call
		// succeeds.
		praiseIcon.startAnimation(AnimationUtil.createFadeScaleAnimation(500L));
		// Praise is chosen when the post is not praised or has no good count; otherwise the click
		// cancels. The count check means praise type GOOD with a count of 0 still counts as a new
		// praise.
		if (praiseType == Evaluation.NO.getValue() || post.getPraiseGoodCount() == 0) {
			action = PraiseAction.PRAISE.getValue();
		}
		// The old praise type and the chosen action go to the cache first. If the call returns
		// false, neither the model nor the views change.
		if (reportHelper.addPraiseOperate2Cache(post.getPostId(), praiseType, action)) {
			if (praiseType == Evaluation.NO.getValue() || post.getPraiseGoodCount() == 0) {// 未赞
				action = PraiseAction.PRAISE.getValue();
				// Example: a count of 4 becomes 5, the type becomes GOOD, the icon lights and the
				// text shows "5".
				post.setPraiseGoodCount(post.getPraiseGoodCount() + 1);
				post.setPraiseType(Evaluation.GOOD.getValue());
				praiseIcon.setImageResource(R.drawable.praise_list_item_zan_light);
				praiseCountText.setText(post.getPraiseGoodCount() + "");
			} else {// 赞过
				action = PraiseAction.CANCEL.getValue();
				post.setPraiseGoodCount(post.getPraiseGoodCount() - 1);
				post.setPraiseType(Evaluation.NO.getValue());
				praiseIcon.setImageResource(R.drawable.praise_list_item_zan);
				// Cancelling from a count of 1 reaches 0, so the text shows the string resource
				// instead of "0", matching the label bindTextPost uses.
				if (post.getPraiseGoodCount() == 0) {
					praiseCountText.setText(activity.getString(R.string.post_tip_zan));
				} else {
					praiseCountText.setText(post.getPraiseGoodCount() + "");
				}
			}
		}

	}

	/**
	 * 功能:获取当前页第一个动态的ID
	 * 
	 * @return 动态ID
	 */
	@Override
	public Long getFirstPostId() {
		// Returns null for an empty list, so callers must handle a missing ID.
		return postList.size() == 0 ? null : postList.getFirst().getPostId();
	}

	/**
	 * 功能:更新动态的评论条数
	 * 
	 * @param postId
	 *            动态ID
	 * @param differ
	 *            评论数的变化量
	 */
	@Override
	public void updateCommentCount(Long postId, int differ) {
		// A null ID does nothing. Only the first post with a matching ID changes, and differ may
		// be negative. For example, 5 comments with differ -1 gives 4.
		if (postId != null) {
			for (PostVO postVO : postList) {
				if (postId.equals(postVO.getPostId())) {
					postVO.setCommentCount(postVO.getCommentCount() + differ);
					return;
				}
			}
		}
	}

	/**
	 * 功能:替换当前列表集合
	 * 
	 * @param list
	 *            新的列表集合
	 */
	@Override
	public void replacePosts(List<PostVO> list) {
		// The old contents are cleared even when list is null, so a null argument leaves the
		// adapter empty.
		postList.clear();
		if (list != null) {
			postList.addAll(list);
		}
	}

	/**
	 * 功能:在现有的列表中追加新的集合
	 * 
	 * @param list
	 *            新的列表集合
	 * @param filter
	 *            是否过滤
	 */
	@Override
	public void addPosts(List<PostVO> list, boolean filter) {
		if (list != null) {
			// Filtering only checks against posts already in postList. Two entries with the same
			// ID inside the new list are both added. Existing posts need non-null IDs, because
			// equals is called on them.
			if (filter) {
				List<PostVO> tmpList = new ArrayList<PostVO>();
				for (PostVO newPost : list) {
					boolean exists = false;
					for (PostVO post : postList) {
						if (post.getPostId().equals(newPost.getPostId())) {
							exists = true;
						}
					}

					if (!exists) {
						tmpList.add(newPost);
					}
				}
				postList.addAll(tmpList);
			} else {
				postList.addAll(list);
			}

			// The size is read once before trimming. The loop then runs a fixed number of times;
			// checking postList.size() inside the loop would remove fewer items as the list
			// shrinks.
			int size = postList.size();

			if (size > ConfigCons.POST_CACHE_SIZE) {
				for (int i = 0; i < size - ConfigCons.POST_CACHE_SIZE; i++) {
					// Posts are dropped from the head, so the newest appended posts survive. For
					// example, a size of POST_CACHE_SIZE + 3 removes the first three.
					postList.removeFirst();
				}
			}
		}
	}

	/**
	 * 功能:获取最后一个动态的ID
	 * 
	 * @return 动态ID
	 */
	@Override
	public Long getLastPostId() {
		return postList.size() == 0 ? null : postList.getLast().getPostId();
	}

	/**
	 * 功能:在现有的列表的头部添加集合
	 * 
	 * @param list
	 *            集合
	 */
	@Override
	public void prependPosts(List<PostVO> list) {
		if (list != null) {
			// Adding in reverse keeps the new list's order at the front. For example, [a, b]
			// prepended to [c] gives [a, b, c].
			for (int i = list.size() - 1; i >= 0; i--) {
				postList.addFirst(list.get(i));
			}

			int size = postList.size();

			if (size > ConfigCons.POST_CACHE_SIZE) {
				for (int i = 0; i < size - ConfigCons.POST_CACHE_SIZE; i++) {
					// After a prepend, the oldest tail entries go, the mirror of the trim in
					// addPosts.
					postList.removeLast();
				}
			}
		}
	}

	/**
	 * 功能:获取当前的动态列表
	 * 
	 * @return 动态列表
	 */
	public List<PostVO> loadVisibleImages() {
		// Returns the adapter's own list object, not a copy, so any change a caller makes alters
		// what the adapter shows.
		return postList;

	}

	/**
	 * 删除post
	 */
	@Override
	public void removePostsById(List<Long> postIds) {

		// Removal runs only when CollectionUtils.isSameContent returns false for the current list
		// and the given IDs.
		if (!CollectionUtils.isSameContent(postList, postIds)) {
			for (Long postId : postIds) {

				int index = -1;
				for (int i = 0; i < postList.size(); i++) {
					PostVO postVO = postList.get(i);
					// Only the first post with each ID is removed, and stored posts must have
					// non-null IDs for equals to work.
					if (postVO.getPostId().equals(postId)) {
						index = i;
						break;
					}
				}
				if (index >= 0) {
					// index is an int, so List.remove(int) removes by position, not by object.
					postList.remove(index);
				}
			}
		}
	}

	// 同步动态的评论、浏览、点赞和分享数量
	public void updateCounts(List<PostVO> list) {

		// The sync is skipped when isSameContent returns true for the two lists.
		if (!CollectionUtils.isSameContent(postList, list)) {
			for (PostVO newPost : list) {
				for (PostVO vo : postList) {
					// There is no break, so every stored post with a matching ID gets the five
					// counters. Praise type is not copied, so the lit state can disagree with a
					// synced count until the next click.
					if (newPost.getPostId().equals(vo.getPostId())) {
						vo.setCommentCount(newPost.getCommentCount());
						vo.setBrowseCount(newPost.getBrowseCount());
						vo.setPraiseGoodCount(newPost.getPraiseGoodCount());
						vo.setPraiseBadCount(newPost.getPraiseBadCount());
						vo.setShareCount(newPost.getShareCount());
					}
				}
			}
		}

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
		// The position doubles as the ID, so IDs follow list order rather than staying with a
		// post.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		PostVO postVO = postList.get(position);
		// Any post type other than IMAGE, including unknown codes, uses the text layout. Both
		// results fall within the range VIEW_TYPE_COUNT allows.
		int type = TYPE_TEXT;
		if (MediaType.TEXT.getCode() == postVO.getPostType()) {
			type = TYPE_TEXT;
		} else if (MediaType.IMAGE.getCode() == postVO.getPostType()) {
			type = TYPE_IMAGE;
		}

		return type;
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PostVO post = postList.get(position);
		PostViewHolder holder = null;
		PhotoViewHolder photoHolder = null;
		int viewType = getItemViewType(position);
		// A new row is inflated only when the list view has none to reuse. Its holder is stored in
		// the view's tag for later reuse.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			if (viewType == TYPE_TEXT) {
				// Passing null as the parent means the layout's root layout parameters are not
				// applied from a parent.
				convertView = inflater.inflate(R.layout.post_text_list_item2, null);
				holder = createTextHolder(convertView);
				convertView.setTag(holder);
			} else {
				convertView = inflater.inflate(R.layout.post_image_list_item2, null);
				photoHolder = createImageHolder(convertView);
				convertView.setTag(photoHolder);
			}
		} else {
			// The cast relies on the list view reusing only views of the same view type, which
			// Android's list recycling does per getItemViewType.
			if (viewType == TYPE_TEXT) {
				holder = (PostViewHolder) convertView.getTag();
			} else {
				photoHolder = (PhotoViewHolder) convertView.getTag();
			}
		}
		CircularImage avatar;
		if (viewType == TYPE_TEXT) {
			avatar = holder.avatar;
			bindTextPost(holder, post, position);
		} else {
			// Image rows bind their header, body and counts through the wrapped PostViewHolder,
			// then load the picture separately.
			avatar = photoHolder.holder.avatar;
			bindTextPost(photoHolder.holder, post, position);
			showPostImage(photoHolder.photo, post.getImagePath(), position);
		}
		String userId = post.getUserId();
		// The avatar listener is attached after binding, for both row types, with the post's user
		// ID.
		avatar.setOnClickListener(new AvatarClickListener(this, userId));

		return convertView;
	}

	/**
	 * 功能:创造ViewHolder
	 * 
	 * @param convertView
	 *            布局视图
	 * @return res:ViewHolder
	 */
	private PhotoViewHolder createImageHolder(View convertView) {
		// Builds the same common holder as createTextHolder, but with image-row ids, then wraps it
		// with the picture view.
		PostViewHolder holder = new PostViewHolder(this);
		bindCommonViews(convertView, holder);
		holder.contentText = (TextView) convertView.findViewById(R.id.post_image_content_text);

		// 点赞部分
		holder.praiseCountText = (TextView) convertView.findViewById(R.id.post_image_praise_text);
		holder.praiseIcon = (ImageView) convertView.findViewById(R.id.post_image_praise_image);
		// The praise click area is looked up by the same id the text row uses. The content, icon
		// and comment views use image-row ids.
		holder.praiseLayout = (LinearLayout) convertView.findViewById(R.id.post_list_item_text_praise_layout);

		// 评论部分
		holder.commentCountText = (TextView) convertView.findViewById(R.id.post_image_comment_text);
		holder.commentIcon = (ImageView) convertView.findViewById(R.id.post_image_comment_image);
		holder.commentLayout = (LinearLayout) convertView.findViewById(R.id.post_list_item_image_comment_layout);

		PhotoViewHolder photoHolder = new PhotoViewHolder(this);
		photoHolder.photo = (ScaleImageView) convertView.findViewById(R.id.post_image_photo_view);
		photoHolder.holder = holder;

		return photoHolder;
	}

}
