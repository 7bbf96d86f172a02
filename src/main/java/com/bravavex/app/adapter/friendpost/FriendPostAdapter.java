/*
 * Feeds a list view with one user's posts and groups them into boarding segments. Before each run
 * of posts that share an up id and carry boarding data, it inserts a copied header entry whose row
 * shows the boarding and alighting time and station. Every replace, prepend or append rebuilds the
 * list: old headers are stripped, new posts are merged, the cache is trimmed from the far end, and
 * headers are inserted again. getItemViewType picks one of three row layouts, getView inflates or
 * reuses the row and its holder, and the bind methods fill it. Praise taps go through
 * PraiseClickListener to onPraiseClick, which toggles the post's state and reports the old and new
 * values to the activity.
 */
package com.bravavex.app.adapter.friendpost;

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
import com.bravavex.app.constant.post.Evaluation;
import com.bravavex.app.constant.post.MediaType;
import com.bravavex.app.constant.post.PostCategory;
import com.bravavex.app.constant.post.PraiseAction;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.domain.post.PostVO;
import com.bravavex.app.domain.updown.UserUpDownVO;
import com.bravavex.app.ui.usermain.FriendDongTaiActivity;
import com.bravavex.app.util.AnimationUtil;
import com.bravavex.app.util.BeanUtil;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.widget.ScaleImageView;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class FriendPostAdapter extends PostListAdapter {

	/**帖子类型：上下车用*/
	private final int 	TYPE_UPDOWN	= 3;
	
	/**帖子类型：文字*/
	private final int 	TYPE_TEXT	= 0;
	/**帖子类型：图片*/
	private final int 	TYPE_IMAGE	= 1;
	/**
	 * Value 2 is never returned by getItemViewType, but it still falls inside the range counted by
	 * getViewTypeCount.
	 */
	@SuppressWarnings("unused")
	private final int 	TYPE_RESERVED	= 2;
	/**上下车坐标，不能与文字和图片冲突*/
	private final int 	TYPE_UPDOWN2	= 3;
	
	private String userId;
	/**
	 * Kept as the concrete activity type so onPraiseClick can call addPraiseOperate2Cache on it.
	 */
	private FriendDongTaiActivity activity2;

	public FriendPostAdapter(Context context, FriendDongTaiActivity activity, BaseApplication app,
			View footerView, XListView listView, String userId){
		super(context, activity, app, listView, footerView);
		this.activity2 = activity;
		this.userId = userId;
		// A linked list is needed because prependPosts and appendPosts call addFirst, getFirst,
		// getLast, removeFirst and removeLast on it.
		this.postList = new LinkedList<PostVO>();
	}
	
	/**
	 * Skips header entries and returns the id of the first real post, so the id 0 given to headers
	 * is never returned; returns null when the list is empty or holds only headers.
	 */
	@Override
	public Long getFirstPostId(){
		if(postList.size() != 0){
			for(PostVO vo : postList){
				if(vo.isShowUpDown()){
					continue;
				}else{
					return vo.getPostId();
				}
			}
		}
		return null;
	}
	
	@Override
	public void replacePosts(List<PostVO> postList) {
		// Clearing first means a null argument leaves the adapter empty rather than unchanged.
		this.postList.clear();
		
		if(null != postList){
			this.postList.addAll(postList);
			
			insertUpDownSeparators();
		}
	}
	
	/**
	 * 在每段上下车前插入一个上下车项<br>
	 * 
	 */
	private void insertUpDownSeparators(){
		//显示上下车
		if(!CollectionUtils.isEmpty(postList)){
			// The new order is built in a separate list, and postList is replaced only after the
			// loop finishes. If any step throws, for example on a post whose up id is null, the
			// error is logged and postList keeps its posts without headers.
			List<PostVO> newList = new ArrayList<PostVO>();
			PostVO temp = null;
			// temp2 holds the up id of the last segment that got a header. Example: up ids a, a, b
			// give header(a), a, a, header(b), b. A post without boarding data never gets a header
			// and leaves temp2 unchanged.
			String temp2 = "";
			try{
				Iterator<PostVO> ite = postList.iterator();
				while(ite.hasNext()){
					temp = ite.next();
					if(!temp.getUpId().equals(temp2) && null != temp.getUpdown()){
						PostVO newPost = new PostVO();
						// The header is a property copy of the segment's first post, so bindUpDown
						// can read its boarding data. Id 0 and the show flag mark it as a header
						// for getFirstPostId, getItemViewType and the strip loops.
						BeanUtil.copyProperties(temp, newPost, null);
						newPost.setShowUpDown(true);
						newPost.setPostId(0L);
						newList.add(newPost);
						
						temp2 = temp.getUpId();
					}
					
					//原帖子
					newList.add(temp);
				}
				
				this.postList.clear();
				this.postList.addAll(newList);
			}catch(Exception e){
				LogUtil.logError("FriendInfoAdapter_2", "刷新帖子列表", e);
			}
		}
	}
	
	@Override
	public Long getLastPostId(){
		return super.getLastPostId();
	}
	
	@Override
	public void prependPosts(List<PostVO> postList) {
		// The base handling runs first, even when the argument is null.
		super.prependPosts(postList);
		if(null != postList){
			//移除已插入的上下车项
			List<PostVO> newPostList = new ArrayList<PostVO>();
			
			// Headers are dropped before merging because new posts may extend existing segments;
			// all headers are rebuilt at the end.
			for(PostVO vo : this.postList){
				if(vo.isShowUpDown()){
					continue;
				}else{
					newPostList.add(vo);
				}
			}
			
			this.postList.clear();
			this.postList.addAll(newPostList);
			
			int count = postList.size();
			//把新数据插入到列表头部
			for(int i=count-1; i >= 0; i--){
				this.postList.addFirst(postList.get(i));
			}
			
			int totalCount = this.postList.size();
			
			//判断是否超过帖子缓存上线
			if (totalCount > ConfigCons.POST_CACHE_SIZE){
				// Trimming works from the tail. The entry at index POST_CACHE_SIZE - 1 is the last
				// one that fits, and tail entries are removed, at most num of them, while their up
				// id differs from that entry's. Example: a cache size of 5 with 7 entries gives
				// num 2, and removal stops early if the tail shares the boundary entry's up id, so
				// the list can stay above the limit.
				PostVO removeVO = this.postList.get(ConfigCons.POST_CACHE_SIZE - 1);
				String upId = removeVO.getUpId();
				int num = totalCount - ConfigCons.POST_CACHE_SIZE;//最多移除的条数
				for(int i=0; i < num; i++){
					if(!this.postList.getLast().getUpId().equals(upId)){
						this.postList.removeLast();
					}else{
						break;
					}
				}
			}
			
			insertUpDownSeparators();
		}
	}
	
	/**
	 * Returns the live list, headers included, not a copy.
	 */
	public List<PostVO> loadVisibleImages(){
		return postList;
	}
	
	@Override
	public void appendPosts(List<PostVO> postList) {
		if(null != postList){
			//移除已插入的上下车项
			List<PostVO> newPostList = new ArrayList<PostVO>();
			
			// As in prependPosts, headers are stripped before the merge and rebuilt afterwards.
			for(PostVO vo : this.postList){
				if(vo.isShowUpDown()){
					continue;
				}else{
					newPostList.add(vo);
				}
			}
			
			this.postList.clear();
			this.postList.addAll(newPostList);
			
			// New posts go to the tail in their given order.
			this.postList.addAll(postList);
			
			int totalCount = this.postList.size();
			//判断是否超过帖子缓存上线
			if (totalCount > ConfigCons.POST_CACHE_SIZE){
				int num = totalCount - ConfigCons.POST_CACHE_SIZE;
				// Mirrors the prepend trim from the head. Index num is the first entry that would
				// remain, and head entries are removed, at most num of them, until the head shares
				// that entry's up id. Example: a cache size of 5 with 8 entries gives num 3 and
				// looks at index 3.
				PostVO removeVO = this.postList.get(num);
				String upId = removeVO.getUpId();
				for(int i=0; i < num; i++){
					if(!this.postList.getFirst().getUpId().equals(upId)){	//移除始末数据不能属于同一段上下车
						this.postList.removeFirst();
					}else{
						break;
					}
				}
			}
			
			insertUpDownSeparators();
		}
	}

	public void updateCounts(List<PostVO> list){
		// Nothing happens when either list is empty. Each incoming post is matched by id against
		// every entry, so all entries with that id get the five counters; headers, with id 0,
		// match only an incoming id of 0.
		if(!CollectionUtils.isAnyEmpty(this.postList, list)){
			for(PostVO _vo : list){
				for(PostVO vo : postList){
					if(_vo.getPostId().equals(vo.getPostId())){
						vo.setCommentCount(_vo.getCommentCount());
						vo.setBrowseCount(_vo.getBrowseCount());
						vo.setPraiseGoodCount(_vo.getPraiseGoodCount());
						vo.setPraiseBadCount(_vo.getPraiseBadCount());
						vo.setShareCount(_vo.getShareCount());
					}
				}
			}
		}
	}
	
	@Override
	public int getCount() {
		return postList == null ? 0 : postList.size();
	}

	@Override
	public Object getItem(int position) {
		return postList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as ids, so an id refers to a different entry whenever the list is
		// rebuilt.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Headers map to 3, text posts to 0 and image posts to 1; any other media type uses the
		// text layout.
		PostVO vo = postList.get(position);
		
		int mediaType = vo.getPostType();
		if(vo.isShowUpDown()){
			return TYPE_UPDOWN2;
		}else{
			if(MediaType.TEXT.getCode() == mediaType){
				return TYPE_TEXT;
			}else if(MediaType.IMAGE.getCode() == mediaType){
				return TYPE_IMAGE;
			}else{
				return TYPE_TEXT;
			}
		}
	}

	/**
	 * The list view needs types in the range 0 to count - 1, so the highest type, 3, gives a count
	 * of 4.
	 */
	@Override
	public int getViewTypeCount() {
		//视图类型取值 0..TYPE_UPDOWN2
		return TYPE_UPDOWN2 + 1;
	}

	/**
	 * 创建上下车
	 */
	private UpDownHolder createUpDownHolder(View view){
		UpDownHolder holder = new UpDownHolder(this);
		
		holder.upText = (TextView) view.findViewById(R.id.tv_update);
		holder.downText = (TextView) view.findViewById(R.id.tv_downdate);
		return holder;
	}
	
	/**
	 * 创建文字帖子视图
	 * @param view
	 * @return
	 */
	private TextItemHolder createTextHolder(View view){
		TextItemHolder holder = new TextItemHolder(this);
		
		findCommonViews(view, holder);
		
		holder.contentView = (TextView) view.findViewById(R.id.tv_friendinfo_txt_content);
		return holder;
	}
	
	/**
	 * 创建图片帖子视图
	 * @param view
	 * @return
	 */
	private ImageItemHolder createImageHolder(View view){
		ImageItemHolder holder = new ImageItemHolder(this);
		
		findCommonViews(view, holder);
		
		holder.contentView = (TextView) view.findViewById(R.id.tv_friendinfo_img_title);
		holder.imageView = (ScaleImageView) view.findViewById(R.id.friendinfo_img_content);
		return holder;
	}
	
	/**
	 * Finds the views shared by text and image rows; both layouts must contain these ids for
	 * bindCommonViews to work.
	 */
	private void findCommonViews(View view, ItemHolder holder){
		holder.contentTypeView = (TextView) view.findViewById(R.id.tv_content_type);
		holder.travelTypeView = (TextView) view.findViewById(R.id.tv_travel_type);
		holder.stationView = (TextView) view.findViewById(R.id.tv_stations);
		holder.routeView = (TextView) view.findViewById(R.id.tv_routes);
		holder.timeView = (TextView) view.findViewById(R.id.tv_friendinfo_txt_time);
		
		holder.commentLayout = (LinearLayout) view.findViewById(R.id.iv_friendinfo_txt_reply_layout);
		holder.commentCountView = (TextView) view.findViewById(R.id.iv_friendinfo_txt_reply_count);
		holder.praiseLayout = (LinearLayout) view.findViewById(R.id.iv_friendinfo_txt_praise_layout);
		holder.praiseIcon = (ImageView) view.findViewById(R.id.iv_friendinfo_txt_praise);
		holder.praiseCountView = (TextView) view.findViewById(R.id.iv_friendinfo_txt_praise_count);
	}
	
	private void bindUpDown(UpDownHolder holder, PostVO vo){
		UserUpDownVO ud = vo.getUpdown();
		// Example: an up time formatted as 3月5日08:30 becomes 5日08:30 when the text starts with the
		// value of DateUtil.getMonth(); the boarding station is then appended.
		String upTime = DateUtil.formatDate(Long.valueOf(ud.getUpTime()), "M月d日HH:mm");
		if(upTime.indexOf(""+DateUtil.getMonth()) == 0){
			upTime = upTime.substring(upTime.indexOf("月")+1);
		}
		upTime += "在" + ud.getUpStationName() + "上车";
		
		String downTime = "";
		// The alighting text stays empty when there is no down time, and the station part is added
		// only when its name is not blank.
		if(ud.getDownTime() > 0){
			downTime = DateUtil.formatDate(Long.valueOf(ud.getDownTime()), "HH:mm");
	    	if(!StringUtils.isBlank(ud.getDownStationName())){
	    		downTime += "在" + ud.getDownStationName();
	    	}
	    	downTime += "下车";
		}
		
		holder.upText.setText(upTime);
		holder.downText.setText(downTime);
	}
	
	private void bindCommonViews(final int position, ItemHolder holder, final PostVO vo){
		// Each optional label is hidden when blank, so a reused row never shows a value left from
		// an earlier post.
		if(StringUtils.isBlank(vo.getContentTypeView())){
			holder.contentTypeView.setVisibility(View.GONE);
		}else{
			holder.contentTypeView.setVisibility(View.VISIBLE);
			holder.contentTypeView.setText(vo.getContentTypeView());
		}
		
		if(StringUtils.isBlank(vo.getTravelTypeView())){
			holder.travelTypeView.setVisibility(View.GONE);
		}else{
			holder.travelTypeView.setVisibility(View.VISIBLE);
			holder.travelTypeView.setText(vo.getTravelTypeView());
		}
		
		if(StringUtils.isBlank(vo.getStationName())){
			holder.stationView.setVisibility(View.GONE);
		}else{
			holder.stationView.setVisibility(View.VISIBLE);
			holder.stationView.setText(vo.getStationName());
		}
		
		if(StringUtils.isBlank(vo.getRouteName())){
			holder.routeView.setVisibility(View.GONE);
		}else{
			holder.routeView.setVisibility(View.VISIBLE);
			holder.routeView.setText(vo.getRouteName());
		}
		
		long createTime = DateUtil.parseTimeMillis(vo.getCreateTime());
		holder.timeView.setText(DateUtil.formatTimeAgo(createTime));
		
		/**车厢预警*/
		if(vo.getContentType() == PostCategory.REPORT_POLICE.getValue()){
			// Report posts get a fixed sentence around their content; all other content is
			// formatted through postUtil.
			holder.contentView.setText("发起了车厢预警,车厢内有"+vo.getContent()+",请大家留意！");
		}else{
			postUtil.setPostContent(holder.contentView, vo, 0);
		}
		
		//评论
		holder.commentCountView.setText(postUtil.formatCommentCount(vo.getTravelWay(), vo.getCommentCount()));
		// Listeners are set on every bind, replacing those of the post that last used this
		// recycled row.
		holder.commentLayout.setOnClickListener(new PostCommentClickListener(this, postList.get(position), 1));
		
		//点赞
		holder.praiseCountView.setText(postUtil.formatPraiseCount(vo.getTravelWay(), vo.getPraiseGoodCount()));
		// The icon shows as pressed only when the post has a praise type and a nonzero good count,
		// the inverse of the test in togglePraise.
		if(vo.getPraiseType() != 0 && vo.getPraiseGoodCount() != 0){
			holder.praiseIcon.setImageResource(R.drawable.selector_hylx_up_pressed);
		}else{
			holder.praiseIcon.setImageResource(R.drawable.selector_hylx_up_normal);
		}
		
		final ImageView praiseIcon = holder.praiseIcon;
		final TextView praiseTxtView = holder.praiseCountView;
		holder.praiseLayout.setOnClickListener(new PraiseClickListener(this, position, praiseIcon, praiseTxtView));
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		//获取内容类型
		int contentType = getItemViewType(position);
		
		// Only the holder for this row's type is set; the other two stay null and are never used.
		TextItemHolder textHolder = null;
		ImageItemHolder imageHolder = null;
		UpDownHolder upDownHolder = null;
		
		View rowView = convertView;
		// A reused convertView comes from the list view for the same view type, so its tag can be
		// cast to the holder for contentType.
		if (rowView == null) {
			if(contentType == TYPE_TEXT){	//文字类帖子
				rowView = LayoutInflater.from(context).inflate(R.layout.friendinfo_txt_sub2, null);
				textHolder = createTextHolder(rowView);
				rowView.setTag(textHolder);
			}else if(contentType == TYPE_IMAGE){	//图片类帖子
				rowView = LayoutInflater.from(context).inflate(R.layout.friendinfo_img_sub2, null);
				imageHolder = createImageHolder(rowView);
				rowView.setTag(imageHolder);
			}else if(contentType == TYPE_UPDOWN2){	//上下车
				rowView = LayoutInflater.from(context).inflate(R.layout.friendinfo_updown_sub, null);
				upDownHolder = createUpDownHolder(rowView);
				rowView.setTag(upDownHolder);
			}
		} else {
			if(contentType == TYPE_TEXT){
				textHolder = (TextItemHolder) rowView.getTag();
			}else if(TYPE_IMAGE == contentType){
				imageHolder = (ImageItemHolder) rowView.getTag();
			}else if(TYPE_UPDOWN2 == contentType){	//上下车
				upDownHolder = (UpDownHolder) rowView.getTag();
			}
		}
		
		//绑定值
		PostVO vo = postList.get(position);
		
		if(contentType == TYPE_TEXT){
			bindTextItem(position, textHolder, vo);	//绑定文字帖子类数据
		}else if(contentType == TYPE_IMAGE){
			bindImageItem(position, imageHolder, vo);	//绑定图片类数据
		}else if(contentType == TYPE_UPDOWN2){
			bindUpDown(upDownHolder, vo);
		}
		
		return rowView;
	}
	
	/**
	 * 绑定文字帖子类数据
	 * @param holder
	 * @param vo
	 */
	private void bindTextItem(int position, TextItemHolder holder, PostVO vo){
		bindCommonViews(position, (ItemHolder) holder, vo);
	}
	
	/**
	 * 绑定图片帖子类数据
	 * @param holder
	 * @param vo
	 */
	private void bindImageItem(final int position, ImageItemHolder holder, PostVO vo){
		bindCommonViews(position, (ItemHolder) holder, vo);
		
		// The tag joins the image path and the position. PostImageLoadListener finds the view by
		// the same key, so a row recycled for another post does not get this bitmap.
		holder.imageView.setTag(vo.getImagePath()+position);
		holder.imageView.setImageBitmap(null);	//缓解内存
		// The placeholder shows until the load finishes and replaces any bitmap left from an
		// earlier post.
		holder.imageView.setImageResource(R.drawable.default_friend_post_sub_img);
		
		final ScaleImageView imageView = holder.imageView;
		bigImageLoader.loadImage(context, position, vo.getImagePath(),
				ResourceType.IMAGE_POST, SizeType.BIG,
				new PostImageLoadListener(this, position, imageView));
	}
	
	/**
	 * 切换点赞状态
	 * @param position
	 * @return
	 */
	@Override
	protected PraiseAction togglePraise(int position, ImageView praiseIcon, TextView praiseCountView){
		// A click praises when the post has no evaluation or a good count of 0; otherwise it
		// cancels and lowers the count, never below 0. Example: count 4 with type GOOD gives
		// CANCEL, count 3 and type NO.
		PraiseAction action = PraiseAction.CANCEL;
		
		PostVO vo = postList.get(position);
		int praiseType = vo.getPraiseType();
		
		// The fade-scale animation plays on every click, whether it praises or cancels.
		Animation anim = AnimationUtil.createFadeScaleAnimation(500L);
		praiseIcon.startAnimation(anim);
		
		if(praiseType == Evaluation.NO.getValue() || vo.getPraiseGoodCount() == 0){
			action = PraiseAction.PRAISE;
			
			vo.setPraiseGoodCount(vo.getPraiseGoodCount() + 1);
			vo.setPraiseType(Evaluation.GOOD.getValue());
			
			praiseIcon.setImageResource(R.drawable.selector_hylx_up_pressed);
		}else{
			action = PraiseAction.CANCEL;
			if(vo.getPraiseGoodCount() == 0){
				vo.setPraiseGoodCount(0);
			}else{
				vo.setPraiseGoodCount(vo.getPraiseGoodCount() -1);
			}
			vo.setPraiseType(Evaluation.NO.getValue());
			praiseIcon.setImageResource(R.drawable.selector_hylx_up_normal);
		}

		praiseCountView.setText(postUtil.formatPraiseCount(vo.getTravelWay(), vo.getPraiseGoodCount()));
		
		return action;
	}
	
	final void onPraiseClick(int position, ImageView praiseIcon, TextView praiseCountView){
		// The old type is read before togglePraise, which overwrites it on the post. The activity
		// then gets the post id, the old type and the value of the returned action.
		int oldPraiseType = postList.get(position).getPraiseType();
		int newPraiseType = togglePraise(position, praiseIcon, praiseCountView).getValue();
		
		PostVO vo = postList.get(position);
		
		activity2.addPraiseOperate2Cache(vo.getPostId(), oldPraiseType, newPraiseType);
	}
}
