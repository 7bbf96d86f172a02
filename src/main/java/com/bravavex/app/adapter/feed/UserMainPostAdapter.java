/*
 * Backs the user's own post list, where posts are grouped by boarding id (upId) and each group
 * starts with a marker row telling when and where the user boarded and alighted. A marker is a
 * copy of a group post with showUpDown set and postId 0. Each list change strips the old markers,
 * merges or trims the data, then calls insertUpDownMarkers to rebuild them. Trimming to
 * POST_CACHE_SIZE stops at group boundaries so a group is not split. getView picks the text, image
 * or marker layout from getItemViewType, and praise, comment and delete clicks return through
 * listeners that hold the row's position or post id.
 */
package com.bravavex.app.adapter.feed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.adapter.PostCommentClickListener;
import com.bravavex.app.adapter.PostListAdapter;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.constant.post.Evaluation;
import com.bravavex.app.constant.post.MediaType;
import com.bravavex.app.constant.post.PostCategory;
import com.bravavex.app.constant.post.PraiseAction;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.domain.post.PostVO;
import com.bravavex.app.domain.updown.UserUpDownVO;
import com.bravavex.app.service.misc.VisitorListView;
import com.bravavex.app.ui.usermain.UserMainActivity1;
import com.bravavex.app.util.AnimationUtil;
import com.bravavex.app.util.BeanUtil;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.widget.ScaleImageView;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 
 * 个人主页出行记录列表对象
 * 
 */
public class UserMainPostAdapter extends PostListAdapter {

	private VisitorListView postService;
	private LinearLayout footerView;

	/**
	 * getItemViewType returns only 0, 1 or 3. getViewTypeCount reports maxViewType + 1 = 4, so
	 * every type is below the count, as ListView requires.
	 */
	private final int upDownViewType = 3;
	private final int textViewType = 0;
	private final int imageViewType = 1;
	private final int maxViewType = 3;
    boolean loading = false;
    /**
     * Receives delete requests and the praise operations recorded by onPraiseClicked.
     */
    UserMainActivity1 mainActivity;
    
    public UserMainPostAdapter(Context context, BaseApplication application,
    		Activity mActivity,UserMainActivity1 mainActivity,
            View listViewHeader, XListView listView) {
		super(context, mActivity, application, listView, listViewHeader);
		// A LinkedList provides the addFirst, removeFirst and removeLast calls used when
		// prepending and trimming.
		this.postList = new LinkedList<PostVO>();
		this.mainActivity = mainActivity;
	}

	/**
	 * Text rows keep their content under text_content_view and image rows under content_view, so
	 * contentView is set outside bindViewHolderViews.
	 */
	private PostTextViewHolder createTextViewHolder(View contentView) {
		PostTextViewHolder holder = new PostTextViewHolder(this);
		this.bindViewHolderViews(contentView, holder);
		holder.contentView = (TextView) contentView.findViewById(R.id.text_content_view);
		return holder;
	}
	
	/**
	 * Binds everything text and image rows share. Listeners are created again on each bind, so a
	 * recycled row always acts on its current position and post.
	 */
	private void bindBasePost(final int position, final BasePostViewHolder holder, final PostVO data) {
		// Police-report posts show a fixed warning sentence built around the content instead of
		// the formatted content text.
		if (data.getContentType() == PostCategory.REPORT_POLICE.getValue()) {
			holder.contentView.setText("我发起了车厢预警,车厢内有" + data.getContent() + ",请大家留意！");
		} else {
			postUtil.setContentText(holder.contentView, data, 0);
		}
		// Each optional label sets both visibility states, because the row may be recycled from a
		// post that had the other state.
		if (StringUtils.isBlank(data.getContentTypeView())) {
			holder.contentTypeView.setVisibility(View.GONE);
		} else {
			holder.contentTypeView.setVisibility(View.VISIBLE);
			holder.contentTypeView.setText(data.getContentTypeView());
		}
		if (StringUtils.isBlank(data.getTravelTypeView())) {
			holder.travelTypeView.setVisibility(View.GONE);
		} else {
			holder.travelTypeView.setVisibility(View.VISIBLE);
			holder.travelTypeView.setText(data.getTravelTypeView());
		}

		if (StringUtils.isBlank(data.getStationName())) {
			holder.stationView.setVisibility(View.GONE);
		} else {
			holder.stationView.setVisibility(View.VISIBLE);
			holder.stationView.setText(data.getStationName());
		}
		if (StringUtils.isBlank(data.getRouteName())) {
			holder.routeView.setVisibility(View.GONE);
		} else {
			holder.routeView.setVisibility(View.VISIBLE);
			holder.routeView.setText(data.getRouteName());
		}

		long publishTime= DateUtils.parseTimeMillis(data.getCreateTime());
		holder.timeView.setText(DateUtils.formatTimeAgo(publishTime));
		holder.commentCountView.setText(postUtil.formatCommentCount(data.getTravelWay(), data.getCommentCount()));
		holder.commentLayout.setOnClickListener(new PostCommentClickListener(this, postList.get(position), 2));
		holder.praiseCountView.setText(postUtil.formatPraiseCount(data.getTravelWay(), data.getPraiseGoodCount()));
		// The filled hand shows only when both praiseType and the praise count are nonzero, so a
		// zero count always shows the empty hand.
		if (data.getPraiseType() != 0 && data.getPraiseGoodCount() != 0) {
			holder.praiseIcon.setImageResource(R.drawable.post_main_hand_you);
		} else {
			holder.praiseIcon.setImageResource(R.drawable.post_main_hand_u);
		}
		
		final ImageView  praiseIcon = holder.praiseIcon;
		final TextView praiseCount  = holder.praiseCountView;
		holder.praiseLayout.setOnClickListener(new PraiseClickListener(this,position, praiseIcon, praiseCount));
		
		final long postId = data.getPostId();
		holder.deleteLayout.setVisibility(View.VISIBLE);
		holder.deleteLayout.setOnClickListener(new DeletePostClickListener(this, postId));
	} 
	
	private void bindImagePost(final int position, final PostImageViewHolder holder, final PostVO data) {
		bindBasePost(position, holder, data);

		// The key image path + position lets PostImageLoadCallback ignore a late result once this
		// row is recycled for another post; for example, path p at position 4 gives p4.
		holder.imageView.setTag(data.getImagePath()+position);
		holder.imageView.setImageBitmap(null);
		holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		holder.imageView.setImageResource(R.drawable.bg_post_image_load_small);
		
		final ScaleImageView imageView = holder.imageView;
		bigImageLoader.load(context,position, data.getImagePath(),ResourceType.IMAGE_POST, SizeType.BIG,
				new PostImageLoadCallback(this, position, imageView, data));
	}
	
	private void bindTextPost(int position, PostTextViewHolder holder, PostVO data) {
		bindBasePost(position, holder, data);
	}

	/**
	 * Both post layouts must use these same ids, or the lookups would leave the fields null.
	 */
	private void bindViewHolderViews(View contentView, BasePostViewHolder holder) {
		holder.contentTypeView = (TextView) contentView.findViewById(R.id.content_type_view);
		holder.travelTypeView = (TextView) contentView.findViewById(R.id.travel_type_view);
		holder.stationView = (TextView) contentView.findViewById(R.id.station_view);
		holder.routeView = (TextView) contentView.findViewById(R.id.route_view);
		holder.timeView = (TextView) contentView.findViewById(R.id.post_time_view);
		holder.commentLayout = (LinearLayout) contentView.findViewById(R.id.comment_layout);
		holder.commentCountView = (TextView) contentView.findViewById(R.id.comment_count_view);
		holder.praiseLayout = (LinearLayout) contentView.findViewById(R.id.praise_layout);
		holder.praiseIcon = (ImageView) contentView.findViewById(R.id.praise_icon);
		holder.praiseCountView = (TextView) contentView.findViewById(R.id.praise_count_view);
		holder.deleteLayout = (LinearLayout) contentView.findViewById(R.id.delete_layout);
	}
	
	/**
	 * Builds the two marker lines from the group's updown record.
	 */
	private void bindUpDownPost(UpDownViewHolder holder, PostVO data) {
		UserUpDownVO up = data.getUpdown();

		//上车显示
		String uptime = DateUtils.formatDate(up.getUpTime(), "M月d日HH:mm");
		// If the formatted date starts with the DateUtils.getMonth value, the text up to and
		// including 月 is dropped, so 3月5日08:30 becomes 5日08:30 when that value is 3.
		if(uptime.indexOf(DateUtils.getMonth()+"") == 0){
			uptime = uptime.substring(uptime.indexOf("月") + 1);
		}
		String upInfo = uptime + "在" + up.getUpStationName() + "上车";
		//下车显示
		String downInfo = "";
		// A down time of 0 or less leaves the alighting line empty. Otherwise it is HH:mm, then 在
		// and the station if one is named, then 下车, for example 09:10下车 when there is no station.
		if(up.getDownTime() > 0){
			String downTime = DateUtils.formatDate(up.getDownTime(), "HH:mm");
			if(StringUtils.isBlank(up.getDownStationName())){
				downInfo += downTime;
			}else{
				downInfo += downTime + "在" + up.getDownStationName();
			}
			downInfo += "下车";
		}
		
		holder.upInfoView.setText(upInfo);
		holder.downInfoView.setText(downInfo);
	}
	
	private PostImageViewHolder createImageViewHolder(View contentView) {
		PostImageViewHolder holder = new PostImageViewHolder(this);
		this.bindViewHolderViews(contentView, holder);
		holder.contentView = (TextView) contentView.findViewById(R.id.content_view);
		holder.imageView = (ScaleImageView) contentView.findViewById(R.id.head_image_view);
		return holder;
	}

	/**
	 * Reads the old praise type before togglePraise changes it, then passes the post id, that old
	 * type and the resulting action to the activity's praise cache.
	 */
	final void onPraiseClicked(int position, ImageView praiseIcon, TextView praiseCount){
		int oldPraiseType = postList.get(position).getPraiseType();
		PraiseAction action = this.togglePraise(position, praiseIcon, praiseCount);
		PostVO data = postList.get(position);
		mainActivity.addPraiseOperate2Cache(data.getPostId(), oldPraiseType, action.getValue());
	}
	
	private UpDownViewHolder createUpDownViewHolder(View contentView) {
		UpDownViewHolder holder = new UpDownViewHolder(this);
		holder.upInfoView = (TextView) contentView.findViewById(R.id.up_info_view);
		holder.downInfoView = (TextView) contentView.findViewById(R.id.down_info_view);
		return holder;
	}
	/**
	 * Each time the upId changes to one whose post has an updown record, a marker is inserted
	 * before that post. For example, upIds A, A, B give marker A, A, A, marker B, B. Callers must
	 * strip existing markers first; otherwise a marker's own upId triggers another marker.
	 */
	private void insertUpDownMarkers(){
		
		if(CollectionUtils.isEmpty(postList)){
			return ;
		}
		List<PostVO> allList = new ArrayList<PostVO>();
		int count = postList.size();
		try{
			String upId = "";
			for(int i = 0; i < count; i ++){
				PostVO post = postList.get(i);
				//如果上车id不相等，则添加上下车标志到列表中
				if(!post.getUpId().equals(upId)){
					// A post without an updown record gets no marker and leaves upId unchanged, so
					// the next post with the same upId is checked again.
					if(post.getUpdown() != null){
						PostVO tmpPost = new PostVO();
						BeanUtil.copyProperties(post, tmpPost, null);
						tmpPost.setShowUpDown(true);
						tmpPost.setPostId(0L);
						allList.add(tmpPost);
						upId = post.getUpId();
					}
				}
				allList.add(post);
			}
			// postList is replaced only after the whole walk ends; if the walk throws, the error
			// is logged and postList keeps its previous contents.
			postList.clear();
			postList.addAll(allList);
		}catch (Exception e){
			LogUtil.logError("UserMainInfoAdapter_2", "加载好友信息", e);
		}
	}
	@Override
	protected PraiseAction togglePraise(int position, ImageView praiseIcon, TextView praiseCount) {
		PostVO data = postList.get(position);
		int praiseType = data.getPraiseType();
		PraiseAction action = PraiseAction.CANCEL;
		Animation animation = AnimationUtil.createFadeScaleAnimation(500L);					
		praiseIcon.startAnimation(animation);
		if (praiseType == Evaluation.NO.getValue() || data.getPraiseGoodCount() == 0) {
			action = PraiseAction.PRAISE;
			data.setPraiseGoodCount(data.getPraiseGoodCount() + 1);
			data.setPraiseType(Evaluation.GOOD.getValue());
			praiseIcon.setImageResource(R.drawable.post_main_hand_you);
		} else {
			action = PraiseAction.CANCEL;
			if (data.getPraiseGoodCount() == 0) {
				data.setPraiseGoodCount(0);
			} else {
				data.setPraiseGoodCount(data.getPraiseGoodCount() - 1);
			}
			data.setPraiseType(Evaluation.NO.getValue());
			praiseIcon.setImageResource(R.drawable.post_main_hand_u);
		}
		praiseCount.setText(postUtil.formatPraiseCount(data.getTravelWay(), data.getPraiseGoodCount()));
		return action;
	}
	@Override
	public Long getFirstPostId() {
		if (postList.size() != 0){
			for(PostVO post : postList){
				if(!post.isShowUpDown()){
					return post.getPostId();
				}
			}
		}
		return null;
	}
	
	/**
	 * 从当前列表中移除该id对应的post
	 */
	public void removePostById(Long postId){
		// Runs only when CollectionUtils.containsId is false. It then removes the first post with
		// an equal postId and rebuilds the markers, so a group that lost its only post also loses
		// its marker.
		if(!CollectionUtils.containsId(postList, postId)){
			int index = -1;
			for(int i = 0; i < postList.size(); i ++){
				PostVO post = postList.get(i);
				if(postId.equals(post.getPostId())){
					index = i;
					break;
				}
			}
			if(index >= 0){
				postList.remove(index);
				List<PostVO> allList = new ArrayList<PostVO>();
				int count = postList.size();
				for(int i = 0; i < count; i ++){
					PostVO post = postList.get(i);
					//如果是行程post，则临时去掉
					if(!post.isShowUpDown()){
						allList.add(post);
					}
				}
				postList.clear();
				postList.addAll(allList);
				insertUpDownMarkers();
			}
		}
	}
	
	/**
	 * 替换缓存中的信息
	 */
	@Override
	public void replacePosts(List<PostVO> datalist) {
		// The list is cleared even for null input, which leaves the adapter empty.
		postList.clear();
		if(datalist != null){
			postList.addAll(datalist);
			insertUpDownMarkers();
		}
	}
	
	@Override
	public Long getLastPostId() {
		return super.getLastPostId();
	}
	
	@Override
	public void prependPosts(List<PostVO> datalist) {
		
		if(datalist != null){

			// Markers are stripped before the merge so insertUpDownMarkers can rebuild them once
			// over the final list.
			List<PostVO> allList = new ArrayList<PostVO>();
			int oldCount = postList.size();
			for(int i = 0; i < oldCount; i ++){
				PostVO post = postList.get(i);
				//如果是行程post，则临时去掉
				if(!post.isShowUpDown()){
					allList.add(post);
				}
			}
			
			postList.clear();
			postList.addAll(allList);
			
			//数据插入列表顶部
			int dataCount = datalist.size();
			// Adding from the last element backwards keeps the new data in its original order at
			// the top.
			for(int i = dataCount -1; i >= 0; i--){
				postList.addFirst(datalist.get(i));
			}
			
			//传插入数据后的总数
			int count = postList.size();
			// The boundary is the upId at index POST_CACHE_SIZE - 1. Up to count - POST_CACHE_SIZE
			// posts are removed from the end, stopping at the first post with that upId, so the
			// list may stay above the limit. With a size of 20 and 25 posts, at most 5 are
			// removed.
			if(count > ConfigCons.POST_CACHE_SIZE){
				//当插入数据后大于缓存，则从当前列表第N个数据作为标杆
				String upId = postList.get(ConfigCons.POST_CACHE_SIZE -1).getUpId();
				//从最后一条往前删除
				int removeCount = count - ConfigCons.POST_CACHE_SIZE;
				for(int i = 0; i < removeCount; i++){
					if(!postList.getLast().getUpId().equals(upId)){
						//如果不和标杆上车ID相等，则继续删除，否则退出
						postList.removeLast();
					}else{
						break;
					}
				}
			}
			
			//从新插入上下车标签
			insertUpDownMarkers();
			
		}
	}
	
	/**
	 * Returns the adapter's own list rather than a copy, so changes made through it change what
	 * the adapter shows.
	 */
	public List<PostVO> loadVisibleImages() {
		return postList;
	}
	
	/**
	 * 增加数据到适配器
	 */
	@Override
	public void appendPosts(List<PostVO> datalist) {
		
		if(datalist != null){
			
			List<PostVO> allList = new ArrayList<PostVO>();
			int oldCount = postList.size();
			for(int i = 0; i < oldCount; i ++){
				PostVO post = postList.get(i);
				//如果是行程post，则临时去掉
				if(!post.isShowUpDown()){
					allList.add(post);
				}
			}
			
			postList.clear();
			postList.addAll(allList);
			
			postList.addAll(datalist);
			// The boundary is the upId at index count - POST_CACHE_SIZE, the first post that would
			// survive. Posts are removed from the front until one has that upId. With 25 posts and
			// a size of 20, index 5 is the boundary and at most 5 posts are removed.
			int count = postList.size();
			//超过缓存则删除开头数据
			if(count > ConfigCons.POST_CACHE_SIZE){
				//当前列表删除头部的数量
				int removeCount = count - ConfigCons.POST_CACHE_SIZE;
				//取出最后一个要删除的数据作为标杆
				String upId = postList.get(removeCount).getUpId();
				//取在标杆前的数据数量删除
				for(int i = 0; i < removeCount; i ++){
					if(!postList.getFirst().getUpId().equals(upId)){
						//如果不和标杆上车ID相等，则继续删除，否则退出
						postList.removeFirst();
					}else{
						break;
					}
				}
			}
			//从新插入上下车标签
			insertUpDownMarkers();
		}
	}

	/**
	 * Does nothing unless postService is non-null; otherwise it hands the footer view to
	 * loadVisitors.
	 */
	public void detachFooter() {
		if (postService != null) {
            postService.loadVisitors(footerView);
		}
	}
	
	/**
	 * 同步本地帖子列表的互动数
	 */
	public void updateCounts(List<PostVO> otherList){
		// Returns unchanged when CollectionUtils.containsAll is true. Otherwise each local post
		// whose postId equals an incoming one takes that post's five counts, and its praiseType is
		// kept.
		if(CollectionUtils.containsAll(this.postList, otherList)){
			return;
		}
		
		for(PostVO otherPost : otherList){
			for(PostVO post : postList){
				if(otherPost.getPostId().equals(post.getPostId())){
					post.setCommentCount(otherPost.getCommentCount());
					post.setBrowseCount(otherPost.getBrowseCount());
					post.setPraiseGoodCount(otherPost.getPraiseGoodCount());
					post.setPraiseBadCount(otherPost.getPraiseBadCount());
					post.setShareCount(otherPost.getShareCount());
				}
			}
		}
	}
	
	@Override
	public int getCount() {
		return this.postList.size();
	}

	@Override
	public Object getItem(int position) {
		return postList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id changes when the list changes.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		int itemType = 0;
		if(postList.get(position).isShowUpDown()){
			itemType = upDownViewType;
		}else{
			PostVO post = postList.get(position);
			int postType = post.getPostType();
			if (MediaType.TEXT.getCode() == postType) {
				// 文字
				itemType = textViewType;
			} else if (MediaType.IMAGE.getCode() == postType) {
				// 图片
				itemType = imageViewType;
			}else{
				itemType = textViewType;
			}
		}
		return itemType;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		PostTextViewHolder textHolder = null;
		PostImageViewHolder imageHolder = null;
		UpDownViewHolder upDownHolder = null;
		int oldItemType = getItemViewType(position);

		if (convertView != null) {
			Object object = convertView.getTag();

			if (oldItemType == textViewType && object instanceof PostTextViewHolder) {
				view = convertView;
				textHolder = (PostTextViewHolder) object;
			} else if (imageViewType == oldItemType && object instanceof PostImageViewHolder) {
				view = convertView;
				imageHolder = (PostImageViewHolder) object;
			} else if (upDownViewType == oldItemType && object instanceof UpDownViewHolder ) {
				view = convertView;
				upDownHolder = (UpDownViewHolder) object;
			}
		}

		if (view == null) {
			if (oldItemType == textViewType) {
				view = LayoutInflater.from(context).inflate(R.layout.post_list_text_item, null);
				textHolder = this.createTextViewHolder(view);
				view.setTag(textHolder);
			} else if (oldItemType == imageViewType) {
				view = LayoutInflater.from(context).inflate(R.layout.post_list_image_item, null);
				imageHolder = this.createImageViewHolder(view);
				view.setTag(imageHolder);
			}else if(oldItemType == upDownViewType){
				view = LayoutInflater.from(context).inflate(R.layout.waybill_item_updown_info, null);
				upDownHolder = this.createUpDownViewHolder(view);
				view.setTag(upDownHolder);
			}
		}
		PostVO data = postList.get(position);
		if (oldItemType == textViewType ) {
			this.bindTextPost(position, textHolder, data);
		} else if (oldItemType == imageViewType) {
			this.bindImagePost(position, imageHolder, data);
		}else if(oldItemType == upDownViewType){
			this.bindUpDownPost(upDownHolder, data);
		}
		return view;
	}
	
	@Override
	public int getViewTypeCount() {
		return maxViewType + 1;
	}
}
