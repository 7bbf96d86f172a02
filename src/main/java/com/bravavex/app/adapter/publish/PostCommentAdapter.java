/*
 * List adapter for a post's comment screen. Position 0 is a header showing the post, and comments
 * from dataList follow from position 1, shifted down by one. getItemViewType separates the two row
 * kinds so each recycled view carries the right holder. getView inflates a row, caches its views
 * in the tag, then binds it through bindPostHeader or bindComment and wires row and avatar clicks.
 * The post can be swapped with setPost, new comments go first with addComment, and paged loads go
 * through addOrReplaceData with the comment load and cache sizes.
 */
package com.bravavex.app.adapter.publish;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.adapter.AbstractXListViewAdapter;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.common.SmileyParser;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.result.OperationType;
import com.bravavex.app.constant.post.MediaType;
import com.bravavex.app.constant.post.PostCategory;
import com.bravavex.app.domain.post.CommentVO;
import com.bravavex.app.domain.post.PostVO;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.AsyncBigImageLoader;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.text.MessageFormat;
import java.util.List;

/**
 * 评论列表适配器
 */
public class PostCommentAdapter extends AbstractXListViewAdapter<CommentVO>{
	
	/**
	 * View type numbers: the header row uses postType and every comment row uses commentType.
	 */
	private final int commentType = 2;
	private final int postType = 1;
	private final int replyType = 2;
	
	private PostVO post;
	
	private boolean showExtraInfo = false;
	
	/**
	 * MessageFormat puts the parent comment's nickname at {0}, and Html.fromHtml then renders the
	 * font tag as colored text.
	 */
	private static String replyFormat ="回复<font color=\"#66B3FF\">{0}:</font>";
	public PostCommentAdapter(BaseApplication bApp, Context context, Activity atc,
			XListView listView,PostVO post, AsyncBigImageLoader bigImageLoader, AsyncSmallImageLoader smallImageLoader,boolean showExtraInfo) {
		super(context, atc, bApp, listView, bigImageLoader, smallImageLoader, null);
		this.post = post;
		this.showExtraInfo = showExtraInfo;
	}

	@Override
	public int getCount() {
		int count;
		// The header row is always counted: with 3 comments the count is 4, and with no list but a
		// post it is 1.
		if(dataList == null && post != null){
			count = 1;
		}else{
			count =  dataList.size() + 1;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Position 0 returns the post; position n returns comment n-1, so position 2 gives
		// dataList index 1.
		return position == 0 && post != null ? post : dataList.get(position -1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// the types are 1 and 2: the list keeps a recycled row of each type by its number
		return commentType + 1;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Only position 0 has the header type, so the header view is recycled only for that slot.
		return position == 0 ? postType : commentType ;
	}
	
  
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
    	PostHeaderHolder postHolder = null;
    	CommentHolder commentHolder = null;
    	
    	int type = this.getItemViewType(position);
    	if(convertView == null){
    		if(type == postType){
    			convertView = LayoutInflater.from(mContext).inflate(R.layout.public_comment_list_top, null);
    			postHolder = createPostHolder(convertView);
    			convertView.setTag(postHolder);
    		}else if(type == commentType){
    			convertView = LayoutInflater.from(mContext).inflate(R.layout.public_comment_list_row, null);
    			commentHolder = createCommentHolder(convertView);
    			convertView.setTag(commentHolder);
    		}
    		
    	}else{
        	// The list reuses a view only for a row of the same type, so the tag cast matches; the
        	// holder of the other kind stays null.
        	postHolder = postType == type ? (PostHeaderHolder)convertView.getTag() : postHolder;
        	commentHolder = commentType ==  type ? (CommentHolder)convertView.getTag() : commentHolder;
    	}
    	
    	
    	
    	if(type == postType){
    		// With no post, the header row stays in the list but is hidden with GONE.
    		if(post != null){
    			convertView.setVisibility(View.VISIBLE);
    			bindPostHeader(postHolder,position);
    		}else{
    			convertView.setVisibility(View.GONE);
    		}
    		
    	}else if(type == commentType){
    		// Comments start at position 1, so position 3 binds dataList index 2.
    		int commentIndex = position - 1;
    		CommentVO comment = dataList.get(commentIndex);
    		bindComment(commentHolder,commentIndex,comment);
    		// A new listener is set on each bind because a recycled row would otherwise keep the
    		// previous comment.
    		convertView.setOnClickListener(new CommentClickListener(this,comment));
    	}
        return convertView;
	}
    
    /**
     * Fills the header from post; index is the row position and is passed on to the image helpers.
     */
    private void bindPostHeader(PostHeaderHolder holder,int index){
    	holder.nickName.setText(post.getNickName());
    	// The post's createTime goes through parseTimeMillis before formatting, while a comment's
    	// createTime is used as a number directly.
    	long age = DateUtils.parseTimeMillis(post.getCreateTime());
    	holder.timeText.setText(DateUtils.formatTimeAgo(age));
    	holder.stationText.setText(post.getStationName());
		holder.routeText.setText(post.getRouteName());
		
		postUtil.showPraise(holder.praiseText, holder.praiseIcon, post);
		postUtil.showCollect(holder.collectText, post);
		postUtil.showShare(holder.shareText, post);
		
		// Police-report posts get the fixed warning title and red warning text; other posts show
		// their travel type and plain content.
		if(post.getContentType() == PostCategory.REPORT_POLICE.getValue()){
			bindPostWarning(holder.content,post);
			holder.titleText.setText("预警");
		}else{
			holder.titleText.setText(post.getTravelTypeView());
			holder.content.setText(post.getContent());
		}
		
		this.showHeadImage(holder.avatar, post.getHeadImg(), index);
		
		if(post.getPostType() == MediaType.IMAGE.getCode()){
			this.showPostImage(holder.postImage, post.getImagePath(), index);
		}else{
			holder.imageContainer.setVisibility(View.GONE);
		}
		
		// Extra fields appear only when the adapter was built with showExtraInfo, and the city is
		// hidden even then when it is blank.
		if(showExtraInfo){
			holder.travelWayText.setVisibility(View.VISIBLE);
			holder.travelWayText.setText(post.getTravelWayView());
			holder.contentTypeText.setVisibility(View.VISIBLE);
			holder.contentTypeText.setText(post.getContentTypeView());
			if(StringUtils.isBlank(post.getCityName())){
				holder.cityText.setVisibility(View.GONE);
			}else{
				holder.cityText.setVisibility(View.VISIBLE);
				holder.cityText.setText(post.getCityName());
			}
		}else{
			holder.travelWayText.setVisibility(View.GONE);
			holder.contentTypeText.setVisibility(View.GONE);
			holder.cityText.setVisibility(View.GONE);
		}
    }
    
    
    private void bindComment(CommentHolder holder,int index,CommentVO comment){
    	bindCommentText(holder.contentText,comment);
    	
    	holder.nameText.setText(comment.getNickName());
		
		// The tag joins the head image value and the row index, and the old bitmap is cleared so a
		// recycled row does not show the previous avatar before showHeadImage sets one.
		holder.avatar.setTag(comment.getHeadImg() + index);
		holder.avatar.setImageBitmap(null);
		
		this.showHeadImage(holder.avatar, comment.getHeadImg(), index);
		
		long age = comment.getCreateTime();
    	holder.timeText.setText(DateUtils.formatTimeAgo(age));
    	// Clicking the avatar opens the author's profile unless the author is the current user.
    	holder.avatar.setOnClickListener(new FriendInfoClickListener(this, comment));
    	
    }
    
    private void bindCommentText(TextView targetView,CommentVO comment){
    	// Clearing first is needed because the rest of the method appends and the view may be
    	// recycled.
    	targetView.setText("");
		// Only replies with a known parent comment get the prefix. Example: a reply to a comment
		// by abc starts with 回复abc: with abc: in blue, followed by the content.
		if(comment.getOptType() == OperationType.POST_COMMENT_REPLY.getValue() && comment.getFatherComment() != null){
			targetView.setText(Html.fromHtml(MessageFormat.format(replyFormat, comment.getFatherComment().getNickName())));
		}
		// The content goes through SmileyParser.addSmileySpans and is appended after any reply
		// prefix.
		targetView.append(SmileyParser.getInstance().addSmileySpans(comment.getContent(), baseApplication));
    }
    
    private void bindPostWarning(TextView targetView, PostVO post){

		// Example: a 5-character content gives 13 + 5 + 7 = 25 characters, all colored red from 0
		// to 25.
		String prefix = "我发起了车厢预警,车厢内有";
		String suffix = ",请大家留意！";
		String msg = prefix + post.getContent() + suffix;
		int count = msg.length();
		SpannableString span = new SpannableString(msg);
		span.setSpan(new ForegroundColorSpan(Color.RED), 0, count, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		targetView.setText(span);
		// LinkMovementMethod lets any clickable spans in the text react to taps.
		targetView.setMovementMethod(LinkMovementMethod.getInstance());
	}
    
	
    /**
     * Looks up every header view once; extraText is hidden here and bindPostHeader never changes
     * it.
     */
    private PostHeaderHolder createPostHolder(View convertView){
    	PostHeaderHolder holder = new PostHeaderHolder(this);
    	holder.avatar = (ImageView)convertView.findViewById(R.id.publiccomment_list_top_icon);
		holder.titleText = (TextView)convertView.findViewById(R.id.publiccomment_list_top_text);
		holder.postImage = (ImageView)convertView.findViewById(R.id.publiccomment_list_top_info_img);
		holder.imageContainer = (RelativeLayout)convertView.findViewById(R.id.publiccomment_list_top_info_img_container);
		holder.content = (TextView)convertView.findViewById(R.id.publiccomment_list_top_info_txt);
		
		holder.nickName = (TextView)convertView.findViewById(R.id.publiccomment_list_top_info_name);
		holder.timeText = (TextView)convertView.findViewById(R.id.publiccomment_list_top_info_time);
				
		holder.stationText = (TextView)convertView.findViewById(R.id.post_station_name);
		holder.routeText = (TextView)convertView.findViewById(R.id.post_route_name);
		
		holder.praiseText = (TextView)convertView.findViewById(R.id.publiccomment_list_top_info_praise);
		holder.collectText = (TextView)convertView.findViewById(R.id.publiccomment_list_top_info_collection);
		holder.praiseIcon = (ImageView)convertView.findViewById(R.id.post_praise_icon);
		holder.shareText = (TextView)convertView.findViewById(R.id.publiccomment_list_top_info_share);
		
		holder.extraText = (TextView)convertView.findViewById(R.id.publiccomment_list_top_extra_txt);
		holder.extraText.setVisibility(View.GONE);
		
		holder.travelWayText = (TextView)convertView.findViewById(R.id.post_travel_way);
		holder.contentTypeText = (TextView)convertView.findViewById(R.id.post_content_type);
		holder.cityText = (TextView)convertView.findViewById(R.id.post_city);
		return holder;
    }
    
    private CommentHolder createCommentHolder(View convertView){
    	CommentHolder holder = new CommentHolder(this);
		holder.avatar = (ImageView)convertView.findViewById(R.id.publiccomment_list_row_icon);
		holder.nameText = (TextView)convertView.findViewById(R.id.publiccomment_list_row_name);
		holder.contentText = (TextView)convertView.findViewById(R.id.publiccomment_list_row_txt);
		holder.timeText = (TextView)convertView.findViewById(R.id.publiccomment_list_row_time);
		return holder;
    }
    
	/**
	 * These return the last or first comment's id, or null when CollectionUtils reports dataList
	 * as empty.
	 */
	public Long getLastCommentId(){
    	return CollectionUtils.isEmpty(dataList) ? null : dataList.getLast().getCommentId();
    }
    public Long getFirstCommentId(){
    	return CollectionUtils.isEmpty(dataList) ? null : dataList.getFirst().getCommentId();
    }

	@Override
	public void addOrReplaceData(List<CommentVO> comments,LoadDirection loadDirect){ 
		// Delegates to the base class with the comment load size and cache size constants.
		super.addOrReplaceData(comments, loadDirect, ConfigCons.COMMENT_LOAD_SIZE, ConfigCons.COMMENT_CACHE_SIZE);
	}
	public void setPost(PostVO post){
		// A null post is ignored, so the earlier header stays.
		if(post != null){
			this.post = post;
		}
	}
	public void addComment(CommentVO comment){
		// Inserted at index 0, so the comment shows right under the header at position 1; the list
		// must be notified to redraw.
		dataList.add(0, comment);
	}
}
