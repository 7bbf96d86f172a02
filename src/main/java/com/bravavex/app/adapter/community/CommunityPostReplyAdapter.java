/*
 * Feeds an Android list with community topic posts through two lists: postList, which every
 * mutator edits, and displayList, a copy that getCount, getItem and getView read. The mutators
 * change postList, and most of them end by copying it into displayList with refreshDisplay.
 * getView recycles rows through PostViewHolder, sizes text from the stored text-size setting, then
 * binds the avatar, nickname, badges, reply time, title and city. Avatars come from
 * AsyncSmallImageLoader, and a PostImageLoadListener later matches a finished load to its view by
 * tag. Taps go through PostClickListener and PublisherClickListener into replyHelper.
 */
package com.bravavex.app.adapter.community;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.domain.community.CommunityTopicPost;
import com.bravavex.app.model.user.ClientPlatform;
import com.bravavex.app.model.user.Gender;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.DensityUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.AsyncBigImageLoader;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.ui.community.CommunityPostReplyHelp1;
import com.bravavex.app.widget.CircularImage;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class CommunityPostReplyAdapter extends BaseAdapter {
	
	private static String TAG = "CommunityPostReplyAdapter1";
	
	private Activity activity;
	
	/**
	 * The copy the ListView reads; it changes only inside refreshDisplay, so edits to postList
	 * stay invisible until that runs.
	 */
	private LinkedList<CommunityTopicPost> displayList = new LinkedList<CommunityTopicPost>();
	
	BaseApplication app;
	
	CommunityPostReplyHelp1 replyHelper;
	
	/**
	 * Working list; prependPosts adds at the head, appendPosts at the tail, and both trim it to
	 * ConfigCons.POST_CACHE_SIZE.
	 */
	private LinkedList<CommunityTopicPost> postList = new LinkedList<CommunityTopicPost>();
	
	private AsyncSmallImageLoader imageLoader;
	
	private int screenWidth;
	
	private int maxNameWidth;

	/**
	 * Searched by PostImageLoadListener for the avatar view whose tag matches a finished load.
	 */
	XListView listView;

	public CommunityPostReplyAdapter(Activity activity, BaseApplication app, CommunityPostReplyHelp1 replyHelper,
			AsyncBigImageLoader bigImageLoader, AsyncSmallImageLoader imageLoader, XListView ptrListView,
			LinkedList<CommunityTopicPost> tags, long lastUpdatetime) {
		this.activity = activity;
		this.app = app;
		this.replyHelper = replyHelper;
		this.imageLoader = imageLoader;
		this.listView = ptrListView;
		this.postList = new LinkedList<CommunityTopicPost>();
		// The tags are copied into a fresh list; displayList stays empty here, so getCount returns
		// 0 until a method that calls refreshDisplay runs.
		if(!CollectionUtils.isEmpty(tags)) {
			this.postList.addAll(tags);
		}
		this.screenWidth = CommonUtil.getScreenWidth(activity);
		// This pixel width is held back from the nickname: bindPost caps the name at screenWidth
		// minus this, e.g. 708px on a 1080px-wide screen leaves 372px.
		this.maxNameWidth = DensityUtil.dpToPx(activity, 236.0F);
	}
	
	private PostViewHolder createHolder(View convertView) {
        PostViewHolder holder = new PostViewHolder(this);
        holder.container = ((LinearLayout) convertView.findViewById(R.id.container));
        holder.nicknameView = ((TextView) convertView.findViewById(R.id.disp_nickname));
        holder.avatar = ((CircularImage) convertView.findViewById(R.id.disp_avatar));
        holder.sexIcon = ((ImageView) convertView.findViewById(R.id.disp_sex));
        holder.commentCountView = ((TextView) convertView.findViewById(R.id.disp_comment));
        holder.visitCountView = ((TextView) convertView.findViewById(R.id.disp_visit));
        holder.essenceIcon = ((ImageView) convertView.findViewById(R.id.disp_essence));
        holder.hotIcon = ((ImageView) convertView.findViewById(R.id.disp_hot));
        holder.pinIcon = ((ImageView) convertView.findViewById(R.id.disp_pin));
        holder.titleView = ((TextView) convertView.findViewById(R.id.disp_title));
        holder.imageIcon = ((ImageView) convertView.findViewById(R.id.disp_image));
        holder.replyView = ((TextView) convertView.findViewById(R.id.disp_update_time));
        holder.cityIcon = ((ImageView) convertView.findViewById(R.id.disp_city_icon));
        holder.cityView = ((TextView) convertView.findViewById(R.id.disp_city));
        holder.systemIcon = ((ImageView) convertView.findViewById(R.id.disp_from_icon));
		holder.commentIcon = ((ImageView) convertView.findViewById(R.id.iv_comment));
		holder.visitIcon = ((ImageView) convertView.findViewById(R.id.iv_visit));
		
		// Visibility is fixed once here: the reply time is shown and the comment and visit counts
		// and icons are hidden; no bind step changes it, so recycled rows keep this layout.
		holder.replyView.setVisibility(View.VISIBLE);
		holder.commentIcon.setVisibility(View.GONE);
		holder.visitIcon.setVisibility(View.GONE);
		holder.commentCountView.setVisibility(View.GONE);
		holder.visitCountView.setVisibility(View.GONE);
		return holder;
	}

	private void applyTheme(PostViewHolder holder) {
		if(holder == null) {
			return;
		}
		
		// Read on every bind, so a changed setting reaches rows as they are rebound; 1 picks
		// font_13/11/9 and reply_time_size_large, any other value picks font_12/10/8 and
		// reply_time_size.
		int type = DataCacheUtil.getTxtShowType(activity);
		if(type == 1) {
			StringUtils.setTextSizeFromDimen(activity.getResources(),
					holder.titleView, R.dimen.font_13);
			
			StringUtils.setTextSizeFromDimen(activity.getResources(),
					holder.nicknameView, R.dimen.font_11);
			
			StringUtils.setTextSizeFromDimen(activity.getResources(),
					holder.cityView, R.dimen.font_9);
			
			StringUtils.setTextSizeFromDimen(activity.getResources(),
					holder.visitCountView, R.dimen.font_9);
			
			StringUtils.setTextSizeFromDimen(activity.getResources(),
					holder.commentCountView, R.dimen.font_9);
			
			StringUtils.setTextSizeFromDimen(activity.getResources(),
					holder.replyView, R.dimen.reply_time_size_large);
		} else {
			StringUtils.setTextSizeFromDimen(activity.getResources(),
					holder.titleView, R.dimen.font_12);
			
			StringUtils.setTextSizeFromDimen(activity.getResources(),
					holder.nicknameView, R.dimen.font_10);
			
			StringUtils.setTextSizeFromDimen(activity.getResources(),
					holder.cityView, R.dimen.font_8);
			
			StringUtils.setTextSizeFromDimen(activity.getResources(),
					holder.visitCountView, R.dimen.font_8);
			
			StringUtils.setTextSizeFromDimen(activity.getResources(),
					holder.commentCountView, R.dimen.font_8);
			
			StringUtils.setTextSizeFromDimen(activity.getResources(),
					holder.replyView, R.dimen.reply_time_size);
		}
	}
	
	private void bindPostSource(PostViewHolder holder, CommunityTopicPost post) {
		//设备信息
		int from = post.getSystemType();
		if(from == ClientPlatform.ANDROID.getCode()){
			holder.systemIcon.setVisibility(View.GONE);
			holder.systemIcon.setBackgroundResource(R.drawable.icon_and);
		} else if(from == ClientPlatform.IOS.getCode()){
			holder.systemIcon.setVisibility(View.GONE);
			holder.systemIcon.setBackgroundResource(R.drawable.icon_ios);
		} else {
			holder.systemIcon.setVisibility(View.GONE);
		}
		
		String cityName = post.getCityName();
		// Icon and text switch together, and a blank name hides both, so a recycled row never
		// keeps a previous post's city.
		if(StringUtils.isBlank(cityName)){
			holder.cityIcon.setVisibility(View.GONE);
			holder.cityView.setVisibility(View.GONE);
		}else {
			holder.cityIcon.setVisibility(View.VISIBLE);
			holder.cityView.setVisibility(View.VISIBLE);
			holder.cityView.setText(cityName);
		}
	}
	
	private void bindPost(PostViewHolder holder, CommunityTopicPost post, int position) {
		// New listeners are made on each bind, so a recycled row's clicks refer to the post now
		// shown and not the one bound before.
		holder.container.setOnClickListener(new PostClickListener(this, post));
		String imageId = post.getPostPublisherImageId();
		// A match takes the avatar id from app.getUserInfo().getHeadImg() instead of the post; a
		// blank publisher id or missing user info keeps the post's own image id.
		if(!StringUtils.isBlank(post.getPostPublisherId()) && this.app.getUserInfo() != null
				 && post.getPostPublisherId().equals(this.app.getUserInfo().getUserId())) {
			//当本地头像有更新时
			imageId = this.app.getUserInfo().getHeadImg();
		}
		// The tag pairs image id and position, e.g. "abc" at position 4 gives "abc4", so
		// PostImageLoadListener can find this view; once the view is rebound, the tag changes and
		// a late load finds nothing.
		holder.avatar.setTag(imageId + position);
		// The placeholder goes on first, so a recycled view never shows the previous post's avatar
		// while the new one loads.
		holder.avatar.setImageResource(R.drawable.bg_default_head);
		Bitmap bitmap = this.imageLoader.loadBitmap(this.activity, position, holder.avatar, 
				imageId, ResourceType.IMAGE_HEAD, SizeType.SMALL, new PostImageLoadListener(this), true);

		// A non-null bitmap is shown at once and the tag is cleared, so no later callback matches
		// this view.
		if(bitmap != null) {
			holder.avatar.setImageBitmap(bitmap);
			holder.avatar.setTag("");
		}
		
		String userId = post.getPostPublisherId();
		holder.avatar.setOnClickListener(new PublisherClickListener(this, userId));
		
		holder.nicknameView.setMaxWidth(this.screenWidth - this.maxNameWidth);
		
		String nickname = post.getPostPublisherNickName();
		holder.nicknameView.setText(nickname);
		
		int visitCount = post.getPostVisitCount();
		int commentCount = post.getPostCommentCount();
		holder.visitCountView.setText(visitCount+"");
		holder.commentCountView.setText(commentCount+"");
		
		//性别
		int sex = post.getPostPublisherSex();
		if(sex == Gender.MAN.getCode()) {
			holder.sexIcon.setVisibility(View.VISIBLE);
			holder.sexIcon.setBackgroundResource(R.drawable.btn_male);
		}else if(sex == Gender.WOMAN.getCode()){
			holder.sexIcon.setVisibility(View.VISIBLE);
			holder.sexIcon.setBackgroundResource(R.drawable.btn_female);
		}else{
			holder.sexIcon.setVisibility(View.GONE);
		}
		// Each badge (hot, essence, pin) shows for any status above 0 and hides otherwise, so
		// recycled rows drop badges the new post lacks.
		if(post.getHotStatus() > 0){
			holder.hotIcon.setVisibility(View.VISIBLE);
		}else{
			holder.hotIcon.setVisibility(View.GONE);
		}
		
		if(post.getJingHuaStatus() > 0){
			holder.essenceIcon.setVisibility(View.VISIBLE);
		}else{
			holder.essenceIcon.setVisibility(View.GONE);
		}
		
		if(post.getZhiDingStatus() > 0){
			holder.pinIcon.setVisibility(View.VISIBLE);
		}else{
			holder.pinIcon.setVisibility(View.GONE);
		}
		
		// postLastUpdatetime must follow yyyy-MM-dd HH:mm:ss; the label is
		// DateUtils.formatTimeAgo's relative time followed by a fixed suffix.
		long time = DateUtils.parseDate(post.getPostLastUpdatetime(),
				"yyyy-MM-dd HH:mm:ss").getTime();
		holder.replyView.setText(DateUtils.formatTimeAgo(time)+ "被回复");
		
		// 标题
		StringUtils.setHighlightedText(activity, holder.titleView,
				post.getTopicPostTitle());
		
		// 图片
		if (!StringUtils.isBlank(post.getPostImageId())) {
			holder.imageIcon.setVisibility(View.VISIBLE);
		} else {
			holder.imageIcon.setVisibility(View.GONE);
		}
		bindPostSource(holder, post);
	}
	
	/**
	 * Returns the live postList, not a copy; changes made through it reach displayList only at the
	 * next refreshDisplay.
	 */
	public List<CommunityTopicPost> getPosts() {
		return postList;
	}
	
	/**
	 * commentCount is added to the stored count, e.g. 5 with -1 gives 4; a praiseType of -1 leaves
	 * favoriteType alone, and any other value is stored as favoriteType. Only the first post with
	 * postId changes, and the refresh runs even when none matches.
	 */
	public void updateCounters(Long postId, int commentCount, int praiseType) {
		if(postId == null || this.postList == null) {
			return;
		}
		for(CommunityTopicPost comment : postList) {
			if(comment.getTopicPostId().equals(postId)) {
				comment.setPostCommentCount(comment.getPostCommentCount() + commentCount);
				if(praiseType != -1) {
					comment.setFavoriteType(praiseType);
				}
				break;
			}
		}
		refreshDisplay();
	}
	
	public void setPosts(List<CommunityTopicPost> tags) {
		// With null, postList is emptied but refreshDisplay is skipped, so displayList still shows
		// the previous posts.
		postList.clear();
		if(tags != null){
			postList.addAll(tags);
			
			refreshDisplay();
		}
	}
	
	/**
	 * This class issues no notifyDataSetChanged; the list view must be told of the new copy
	 * separately.
	 */
	public void refreshDisplay(){
		displayList.clear();
		displayList.addAll(postList);
	}
	
	/**
	 * Incoming posts replace existing ones with the same id and go to the head in their own order:
	 * existing [A,B,C] with incoming [C,D] keeps A and B, then gives [C,D,A,B].
	 */
	public void prependPosts(List<CommunityTopicPost> tmpPostList) {
		if(CollectionUtils.isEmpty(tmpPostList)) {
			return;
		}
		List<CommunityTopicPost> duplicateList = new ArrayList<CommunityTopicPost>();
		for(CommunityTopicPost post : this.postList) {
			boolean flag = false;
			for(CommunityTopicPost tmpTag : tmpPostList){
				if(tmpTag.getTopicPostId().equals(post.getTopicPostId())){
					flag = true;
					break;
				}
			}
			if(!flag){
				duplicateList.add(post);
			}
		}
		this.postList.clear();
		this.postList.addAll(duplicateList);
		int tmpPostSize = tmpPostList.size();
		for(int i = (tmpPostSize - 1); i >= 0; i--) {
			this.postList.addFirst(tmpPostList.get(i));
		}
		
		// Trimming from the tail drops the posts farthest from the new batch, e.g. three over
		// POST_CACHE_SIZE removes the last three.
		if(this.postList.size() > ConfigCons.POST_CACHE_SIZE) {
			int needRemoveCount = this.postList.size()-ConfigCons.POST_CACHE_SIZE;
			for(int i=0; i<needRemoveCount; i++) {
				this.postList.removeLast();
			}
		}
		refreshDisplay();
	}
	
	/**
	 * Gives 0L for an empty list, otherwise the head post's last update time in milliseconds,
	 * parsed with the same pattern bindPost uses.
	 */
	public Long getFirstUpdateTime() {
		if(CollectionUtils.isEmpty(this.postList)) {
			return 0L;
		}
		CommunityTopicPost tag = this.postList.getFirst();
		return DateUtils.parseToMillis(tag.getPostLastUpdatetime(), "yyyy-MM-dd HH:mm:ss");
	}
	
	/**
	 * Adds at the tail with no id check, unlike prependPosts, and trims from the head, so three
	 * over the cap removes the first three. A null list skips even the refresh.
	 */
	public void appendPosts(List<CommunityTopicPost> tmpPostList) {
		if(tmpPostList == null) {
			return;
		}
		this.postList.addAll(tmpPostList);
		if(this.postList.size() > ConfigCons.POST_CACHE_SIZE) {
			int needRemoveCount = this.postList.size()-ConfigCons.POST_CACHE_SIZE;
			for(int i=0; i<needRemoveCount; i++) {
				this.postList.removeFirst();
			}
		}
		refreshDisplay();
	}
	
	public Long getLastUpdateTime() {
		if(CollectionUtils.isEmpty(this.postList)) {
			return 0L;
		}
		CommunityTopicPost cp = this.postList.getLast();
		return DateUtils.parseToMillis(cp.getPostLastUpdatetime(), "yyyy-MM-dd HH:mm:ss");
	}
	
	/**
	 * For each id, only the first post with that id is removed; ids with no match are skipped.
	 * When isEitherEmpty reports true, not even the refresh runs.
	 */
	public void removePosts(List<Long> postIds) {
		if(CollectionUtils.isEitherEmpty(this.postList, postIds)) {
			return;
		}
		Iterator<Long> postIdIt = postIds.iterator();
		while(postIdIt.hasNext()){
			Long postId = postIdIt.next();
			int index = -1;
			for(int i=0; i<this.postList.size(); i++) {
				if(this.postList.get(i).getTopicPostId().equals(postId)){
					index = i;
					break;
				}
			}
			if(index >= 0) {
				postList.remove(index);
			}
		}
		refreshDisplay();
	}
	
	/**
	 * Copies the praise type, the comment, visit and praise-good counts, the favorite type, the
	 * ZhiDing, JingHua and hot statuses and the last update time onto every post with the update's
	 * id; title, publisher and images stay as they were.
	 */
	public void updatePosts(List<CommunityTopicPost> topicUpdatePosts) {
		if(CollectionUtils.isEitherEmpty(this.postList, topicUpdatePosts)) {
			return;
		}
		Iterator<CommunityTopicPost> updatePostIt = topicUpdatePosts.iterator();
		while(updatePostIt.hasNext()){
			CommunityTopicPost updatePost = updatePostIt.next();
			Iterator<CommunityTopicPost> postIt = this.postList.iterator();
			while(postIt.hasNext()){
				CommunityTopicPost post = postIt.next();
				if(updatePost.getTopicPostId().equals(post.getTopicPostId())) {
					post.setPraiseType(updatePost.getPraiseType());
					post.setPostCommentCount(updatePost.getPostCommentCount());
					post.setPostVisitCount(updatePost.getPostVisitCount());
					post.setPraiseGoodCount(updatePost.getPraiseGoodCount());
					post.setFavoriteType(updatePost.getFavoriteType());
					post.setZhiDingStatus(updatePost.getZhiDingStatus());
					post.setJingHuaStatus(updatePost.getJingHuaStatus());
					post.setHotStatus(updatePost.getHotStatus());
					post.setPostLastUpdatetime(updatePost.getPostLastUpdatetime());
				}
			}
		}
		refreshDisplay();
	}

	@Override
	public int getCount() {
		return displayList.size();
	}

	@Override
	public Object getItem(int position) {
		return displayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PostViewHolder holder = null;
		CommunityTopicPost post = this.displayList.get(position);
		// A row is inflated only when no recycled view is offered; its holder is kept as the
		// view's tag and read back on reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.list_community_topic, null);
			holder = createHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (PostViewHolder) convertView.getTag();
		}
		// Theme and data are reapplied on every call because a recycled view still carries the
		// previous post's text sizes and content.
		applyTheme(holder);
		bindPost(holder, post, position);
		return convertView;
	}

}
