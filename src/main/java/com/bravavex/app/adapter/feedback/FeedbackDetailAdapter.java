/*
 * Feeds a feedback conversation to an XListView: position 0 is a date header, position 1 is the
 * original feedback, and each later position n shows reply n-2 from dataList. getView picks one of
 * three view types and inflates or reuses a row with its ViewHolder. It then applies the font
 * setting and binds the row through bindUserItem or bindReplyItem. Photos and avatars load
 * asynchronously, and their listeners find the target view again by a key-plus-position tag set
 * during binding.
 */
package com.bravavex.app.adapter.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.adapter.AbstractXListViewAdapter;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.common.SmileyParser;
import com.bravavex.app.domain.setup.FeedbackReplyVO;
import com.bravavex.app.domain.setup.FeedbackVO;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.model.user.ThirdPartyPlatform;
import com.bravavex.app.ui.chat.help.ChatCopyMsgHelp;
import com.bravavex.app.ui.photo.ViewPhotoActivity1;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.AsyncBigImageLoader;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.widget.CircularImage;
import com.bravavex.app.widget.ScaleImageView;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.List;

/**
 * 反馈系统聊天布局的适配器
 * @ClassName: FeedbackDetailAdapter 
 */
public class FeedbackDetailAdapter extends AbstractXListViewAdapter<FeedbackReplyVO>{
	
	/**
	 * View type ids must stay within 0 to VIEW_TYPE_COUNT minus 1, because ListView uses them to
	 * index its recycling pools; a row of one type is only handed recycled views of that type's
	 * layout.
	 */
	private final int VIEW_TYPE_OTHER 	= 0; //对方类型
	private final int VIEW_TYPE_SELF  	= 1; //自己点类型
	private final int VIEW_TYPE_HEADER	= 2; //标题类型
	private final int VIEW_TYPE_COUNT 	= 3; //实际上总共的item种类数
	
	private FeedbackVO feedback;
	final ChatCopyMsgHelp copyMsgHelper;

	public FeedbackDetailAdapter(Context context, Activity activity, BaseApplication baseApplication,
			XListView xListView, AsyncBigImageLoader asyncBigImageLoader, AsyncSmallImageLoader asyncSmallImageLoader,
			FeedbackVO feedbackVO, List<FeedbackReplyVO> dataList) {
		super(context, activity, baseApplication, xListView, asyncBigImageLoader, asyncSmallImageLoader, dataList);
		this.feedback 	  = feedbackVO;
		this.copyMsgHelper = new ChatCopyMsgHelp(activity);
	}
	
	/**
	 * 将图片转化为圆角位图
	 * @Title: toRoundedBitmap 
	 * @param bitmap
	 * @param radius
	 * @return
	 */
	public static Bitmap toRoundedBitmap(Bitmap bitmap,int radius) {
        // The output has the input's size and an alpha channel, so the cut-off corners can stay
        // transparent; the input bitmap itself is only read.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = radius;
        
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // The rounded rectangle acts as a mask; radius is in bitmap pixels, and
        // BigImageLoadListener passes 10.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps source pixels only where the mask was drawn, so everything outside the
        // rounded corners stays transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

	/**
	 * 转化时间显示格式
	 * @param time
	 * @return
	 */
	private String formatTime(String time){
		// Blank and "0" times both give an empty label, as does any value
		// CollectionUtils.isNumeric rejects; for example, " 0 " trims to "0" and shows nothing.
		if(StringUtils.isBlank(time)
				||"0".equals(time.trim()))
			return "";
		if(!CollectionUtils.isNumeric(time))
			return "";
		// A numeric string is parsed as a long and handed to DateUtils.formatTimeAgo.
		long currTime = Long.valueOf(time);
		return DateUtils.formatTimeAgo(currTime);
	}
	
	/**
	 * 返回显示的名字：当前用户且非默认用户时显示当前用户昵称，为空时显示匿名
	 * @Title: getDisplayName 
	 * @param userId
	 * @param nickName
	 * @return
	 */
	private String getDisplayName(String userId,String nickName){
		String name = nickName;
		// For the signed-in user whose type is not the default user type, the profile nickname
		// replaces the row's stored one, so a rename also shows on older messages.
		if(postUtil.isCurrentUser(userId)&&baseApplication.getCurrentUser().getUserType()!=ThirdPartyPlatform.DEFAULT_USER.getCode()){
			name = baseApplication.getCurrentUser().getNickName();
		}
		if(StringUtils.isBlank(name)) name = "匿名";
		return name;
	}
	
	/**
	 * 绑定每一条具体消息的信息
	 * @Title: bindItem 
	 * @param position
	 * @param holder
	 */
	private void bindItem(int position,ViewHolder holder){
		int type = getItemViewType(position);
		if(type == VIEW_TYPE_OTHER){
			bindReplyItem(position,holder);
		} else if(type == VIEW_TYPE_SELF){
			bindUserItem(position,holder);
		}
	}
	
	/**
	 * 加载头像
	 * @param position
	 * @return void
	 */
	private void loadHeadImage(int position,String headImg,ViewHolder holder){
		//头像
		if(StringUtils.isBlank(headImg)){
			// Without a head image URL the default avatar is shown and no load starts.
			holder.headImage.setImageResource(R.drawable.headimage_default);
		}else{
			// A bitmap returned here is shown at once; a later delivery is handled by
			// HeadImageLoadListener, which finds the list view tagged with the URL plus the
			// position.
			Bitmap bitmap = asyncSmallImageLoader.loadBitmap(mContext, position,holder.headImage,headImg ,ResourceType.IMAGE_HEAD, SizeType.SMALL, new HeadImageLoadListener(this), true);
			
			if(bitmap==null){
				holder.headImage.setImageResource(R.drawable.headimage_default);
			}else{
				holder.headImage.setImageBitmap(bitmap);
				holder.headImage.setTag("");
			}
		}
	}
	
	/**
	 * 设置字体大小
	 * @param holder
	 * @return void
	 */
	private void applyTheme(ViewHolder holder){
		if(holder!=null){
			// The setting is read on every bind, so reused rows pick up a change; a value of 1
			// selects the large dimens, and any other value selects the normal ones.
			if(DataCacheUtil.getTxtShowType(mActivity)==1){ //大字体
				StringUtils.setTextSizeFromDimen(mActivity.getResources(), holder.timeView, R.dimen.txt_time_big_sp);
				StringUtils.setTextSizeFromDimen(mActivity.getResources(), holder.iconView, R.dimen.txt_icon_big_sp);
				StringUtils.setTextSizeFromDimen(mActivity.getResources(), holder.contentView, R.dimen.txt_msg_big_sp);
				StringUtils.setTextSizeFromDimen(mActivity.getResources(), holder.nameView, R.dimen.txt_name_big_sp);
			}else{ //普通字体
				StringUtils.setTextSizeFromDimen(mActivity.getResources(), holder.timeView, R.dimen.txt_time_normal_sp);
				StringUtils.setTextSizeFromDimen(mActivity.getResources(), holder.iconView, R.dimen.txt_icon_normal_sp);
				StringUtils.setTextSizeFromDimen(mActivity.getResources(), holder.contentView, R.dimen.txt_msg_normal_sp);
				StringUtils.setTextSizeFromDimen(mActivity.getResources(), holder.nameView, R.dimen.txt_name_normal_sp);
			}
		}
	}
	
	/**
	 * 加载图片
	 * @param holder
	 * @param position
	 * @param imageId
	 */
	private void loadFeedbackImage(ViewHolder holder,int position,String imageId){
		// A blank image id hides the whole photo frame, which a recycled row may have left
		// visible.
		if(StringUtils.isBlank(imageId)){
			holder.photoLayout.setVisibility(View.GONE);
		  }else{
			holder.photoLayout.setVisibility(View.VISIBLE);
			// The tag is the image id with the position appended, so "abc" at position 5 gives
			// "abc5"; a row rebound to another item no longer matches the earlier load.
			holder.photoView.setTag(imageId+position);
			// The recycled row's bitmap is dropped first, then the loading placeholder shows until
			// the load listener replaces it.
			holder.photoView.setImageBitmap(null);
			holder.photoView.setImageResource(R.drawable.feedbackbg_loading);
			ScaleImageView imageView = holder.photoView;
			asyncBigImageLoader.load(mActivity, position, imageId, ResourceType.IMAGE_FEEDBACK, SizeType.BIG, new BigImageLoadListener(this,imageId,imageView));
		  }
	}
	
	/**
	 * 获取头像
	 * @param userId
	 * @param headImg
	 * @return
	 */
	private String getHeadImage(String userId,String headImg){
		String headImgUrl = headImg;
		// The signed-in user's current head image overrides the stored one, so a changed avatar
		// also shows on older messages.
		if(postUtil.isCurrentUser(userId)){
			headImgUrl = baseApplication.getCurrentUser().getHeadImg();
		}
		return headImgUrl;
	}
	
	/**
	 * 绑定回复消息
	 * @Title: bindReplyItem
	 * @param position
	 * @param holder
	 */
	private void bindReplyItem(int position,ViewHolder holder){
		// For example, position 2 shows dataList element 0 and position 4 shows element 2.
		FeedbackReplyVO reply = dataList.get(position - 2);
		String content = reply.getContent();
		String time	= reply.getCreateTime();
		if(!StringUtils.isBlank(content)){
			CharSequence contentSequence = SmileyParser.getInstance().addSmileySpans(content,baseApplication);
			holder.contentView.setText(contentSequence);
			holder.contentView.setVisibility(View.VISIBLE);
			// The listener keeps the reply itself and reads its content only when pressed.
			holder.contentView.setOnLongClickListener(new CopyReplyLongClickListener(this,holder,reply));
		}else{
			holder.contentView.setVisibility(View.GONE);
		}
		holder.timeView.setText(formatTime(time));
		// Replies show a fixed drawable as the avatar, not a loaded head image, and have no name
		// view.
		holder.headImage.setImageResource(R.drawable.feedback_1);
		
		loadFeedbackImage(holder, position, reply.getImageId());
	}
	
	/**
	 * 绑定个人的建议（包括第一条反馈信息）
	 * @Title: bindUserItem 
	 * @param position
	 * @param holder
	 */
	private void bindUserItem(int position,ViewHolder holder){
		String content  = null;
		String nickName = null;
		String time	    = null;
		String headImg  = null;
		String imageId  = null;
		// Position 1 is the original feedback; any other position reaching here is a reply that
		// getItemViewType classed as the user's own.
		if(position ==1){ //第一条为反馈的内容
			content  = feedback.getContent();
			time     = feedback.getCreateTime();
			nickName = getDisplayName(feedback.getUserId(), feedback.getNickName());
			headImg = getHeadImage(feedback.getUserId(), feedback.getHeadImg());
			imageId = feedback.getImageId();
		}else{ //其余加载出来的为回复消息
			FeedbackReplyVO reply = dataList.get(position - 2);
			content  = reply.getContent();
			time     = reply.getCreateTime();
			nickName = getDisplayName(reply.getUserId(), reply.getNickName());
			headImg  = getHeadImage(reply.getUserId(), reply.getHeadImg());
			imageId  = reply.getImageId();
		}
		
		if(!StringUtils.isBlank(content)){
			CharSequence contentSequence = SmileyParser.getInstance().addSmileySpans(content,baseApplication);
			holder.contentView.setText(contentSequence);
			holder.contentView.setVisibility(View.VISIBLE);
			holder.contentView.setOnLongClickListener(new CopyContentLongClickListener(this,holder,content));
		}else{
			holder.contentView.setVisibility(View.GONE);
		}
		holder.timeView.setText(formatTime(time));
		holder.nameView.setText(nickName);
		loadHeadImage(position, headImg, holder);
		loadFeedbackImage(holder, position, imageId);
	}
	
	/**
	 * 获取最后一条消息Id
	 * @Title: getLastId 
	 * @return
	 */
	public Long getLastId(){
		// Returns 0 for an empty list; otherwise it returns the id of the last element in dataList
		// order.
		if(CollectionUtils.isEmpty(dataList)){
			return 0l;
		}else{
			return this.dataList.getLast().getId();
		}
	}
	
	/**
	 * 添加发送的消息
	 * @Title: addReplyIfAbsent 
	 * @param vo
	 */
	public void addReplyIfAbsent(FeedbackReplyVO vo) { 
	    // A null reply is ignored, and a reply whose id equals one already in dataList is dropped.
	    // A new reply is appended at the end, and no change notification is sent here.
	    if(vo != null){
	    	if(!CollectionUtils.isEmpty(dataList)){
				 for (FeedbackReplyVO cache : dataList) { 
				      if (vo.getId().equals(cache.getId())) { 
				        return; 
				       } 
				  } 
				  dataList.add(vo);
			}else{
				dataList.add(vo);
			}
	    }
	  }
	
	/**
	 * 打开图片查看器
	 * @param imageId
	 * @param defResId
	 */
	public void openPhotoViewer(String imageId ,int defResId,ResourceType resourceType,SizeType sizeType){
		// The extras carry the image id and both enum types; defResId travels under the key
		// "count", and PhotoClickListener passes 0 for it.
		Intent intent = new Intent(mActivity, ViewPhotoActivity1.class);
		Bundle bundle = new Bundle();
		bundle.putString("imageId", imageId);
		bundle.putInt("count", defResId);
		bundle.putSerializable("fileTypeEnum", resourceType);
		bundle.putSerializable("imageTypeEnum", sizeType);
		intent.putExtras(bundle);
		mActivity.startActivity(intent);
		// The transition must be set right after startActivity for it to apply to this launch.
		mActivity.overridePendingTransition(R.anim.pic_info_in,
				R.anim.pic_info_out);
	}
	
	@Override
	public void addOrReplaceData(List<FeedbackReplyVO> data, LoadDirection loadDirection) {
		// Passes the feedback-specific load size and cache size on to the shared merge in the base
		// class.
		super.addOrReplaceData(data, loadDirection, ConfigCons.FEEDBACK_REPLY_LIST_LOAD_SIZE, ConfigCons.FEEDBACK_REPLY_LIST_CACHE_SIZE);
	}
	
	/**
	 * 获取第一条消息Id
	 * @Title: getFirstId 
	 * @return
	 */
	public Long getFirstId(){
		// Mirrors getLastId: it returns 0 when the list is empty, and otherwise the first
		// element's id.
		if(CollectionUtils.isEmpty(dataList)){
			return 0l;
		}else{
			return this.dataList.getFirst().getId();
		}
	}
	
	@Override
	public int getCount() {
		// Two fixed rows, the header and the original feedback, come before the replies, so three
		// replies give a count of 5.
		return dataList.size()+2;
	}

	@Override
	public Object getItem(int position) {
		Object object = null;
		if(position==0){
			object = null;
		}else if(position==1){
			object = feedback;
		}else{
			object = dataList.get(position - 2); 
		}
		return object;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public int getItemViewType(int position) {
		int viewType;
		if (position == 0 ) {
			viewType = VIEW_TYPE_HEADER;
		}else if(position == 1){
			viewType = VIEW_TYPE_SELF;
		}else if (dataList == null) {
			viewType = VIEW_TYPE_SELF;
		}else{
			FeedbackReplyVO item = dataList.get(position - 2);
			// Reply type 2 and any unknown type use the other-party layout; only type 1 uses the
			// user's own layout.
			if(item.getType() == 2){ 					//2为回复
				viewType = VIEW_TYPE_OTHER;
			}else if(item.getType() == 1){ 				//1为用户反馈
				viewType = VIEW_TYPE_SELF;
			}else{  
				viewType = VIEW_TYPE_OTHER;
			}
		}
		return viewType;
	}
	
	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT; //实际上总共的item种类数
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		int type = getItemViewType(position);
		//只有一个标题的情况
		if(type == VIEW_TYPE_HEADER){
			// The header row is inflated anew on each call, ignoring convertView, and gets no
			// ViewHolder; its label formats the current time with DateUtils.formatMonthDay.
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.list_header_feedback, null);
			TextView timeView = (TextView)convertView.findViewById(R.id.feedback_time);
			TextView msgTxt = (TextView)convertView.findViewById(R.id.feedback_detail_hint);
			if(DataCacheUtil.getTxtShowType(mActivity)==1){ //大字体
				StringUtils.setTextSizeFromDimen(mActivity.getResources(), msgTxt, R.dimen.txt_msg_hint_big_sp);
				StringUtils.setTextSizeFromDimen(mActivity.getResources(), timeView, R.dimen.txt_time_big_sp);
			}else{
				StringUtils.setTextSizeFromDimen(mActivity.getResources(), msgTxt, R.dimen.txt_msg_hint_normal_sp);
				StringUtils.setTextSizeFromDimen(mActivity.getResources(), timeView, R.dimen.txt_time_normal_sp);
			}
			timeView.setText(DateUtils.formatMonthDay(System.currentTimeMillis()));
		}else{
			// A new row inflates the layout for its type and caches its child views; the reply
			// layout has no name or address view, so those holder fields stay null.
			if (convertView == null) {
				holder = new ViewHolder(this);
				if(type == VIEW_TYPE_OTHER) {  //对方回复
					convertView = LayoutInflater.from(mActivity).inflate(R.layout.list_item_reply, null);
					holder.headImage = (CircularImage) convertView.findViewById(R.id.feedback_headImage);
					holder.contentView = (TextView) convertView.findViewById(R.id.feedback_content);
					holder.timeView = (TextView)convertView.findViewById(R.id.feedback_time);
					holder.photoView = (ScaleImageView)convertView.findViewById(R.id.feedback_photo);
					holder.photoLayout = (RelativeLayout)convertView.findViewById(R.id.feedback_photo_frame);
				} else {  //自己用户反馈
					convertView = LayoutInflater.from(mActivity).inflate(R.layout.list_item_feedback, null);
					holder.headImage = (CircularImage) convertView.findViewById(R.id.feedback_headImage);
					holder.contentView = (TextView) convertView.findViewById(R.id.feedback_content);
					holder.timeView = (TextView)convertView.findViewById(R.id.feedback_time);
					holder.nameView = (TextView)convertView.findViewById(R.id.feedback_name);
					holder.iconView = (TextView)convertView.findViewById(R.id.feedback_address);
					holder.photoView = (ScaleImageView)convertView.findViewById(R.id.feedback_photo);
					holder.photoLayout = (RelativeLayout)convertView.findViewById(R.id.feedback_photo_frame);
				}
				convertView.setTag(holder);
			} else {
				// Reused views come from the same type's pool, so the cached holder matches the
				// layout.
				holder = (ViewHolder) convertView.getTag();
			}
			//绑定内容数据
			applyTheme(holder);
			bindItem(position,holder);
		}
		// Every call installs a fresh click listener, including on the header row.
		convertView.setOnClickListener(new ReplyClickListener(this));
		return convertView;
	}
	
}
