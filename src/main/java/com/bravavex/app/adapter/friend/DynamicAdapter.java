/*
 * Feeds a list view from a private LinkedList of UserDynamic entries and draws each row from the
 * entry's operation type as a reply row (text with smileys) or a praise row (thumb icon). Paging
 * callers prepend or append a page, and the opposite end is then trimmed to a cache size.
 * getFirstCreateTime and getLastCreateTime expose the two ends of that window. getView binds a
 * DynamicViewHolder2, starts the avatar load with a DynamicImageLoadCallback, and attaches a
 * DynamicItemClickListener, which removes the tapped entry and calls notifyAndResetUnread. None of
 * the list mutators call notifyDataSetChanged themselves.
 */
package com.bravavex.app.adapter.friend;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.common.SmileyParser;
import com.bravavex.app.domain.user.UserDynamic;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.result.OperationType;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.ui.usermain.CorrelationWithMeActivity1;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.LinkedList;
import java.util.List;

public class DynamicAdapter extends BaseAdapter{
	
	/**
	 * Asynchronous avatar loader; loadHeadImage passes each request a callback that later looks
	 * the target view up in listView.
	 */
	private final AsyncSmallImageLoader imageLoader;
	/**
	 * Package-visible so DynamicImageLoadCallback can find row images by tag after a load
	 * completes.
	 */
	final XListView listView;
	BaseApplication baseApplication;
	CorrelationWithMeActivity1 context;
	/**
	 * Package-visible because DynamicItemClickListener removes tapped entries from it directly.
	 */
	LinkedList<UserDynamic> dynamics;
	
	public DynamicAdapter(CorrelationWithMeActivity1 context, BaseApplication baseApplication, AsyncSmallImageLoader imageLoader, XListView listView, List<UserDynamic> list) {
		this.context = context;
		this.baseApplication = baseApplication;
		this.imageLoader = imageLoader;
		this.listView = listView;
		// The adapter keeps its own list, so later adds and removes never change the caller's
		// list; a null list starts empty.
		this.dynamics = new LinkedList<UserDynamic>();
		if(null != list){
			this.dynamics.addAll(list);
		}
		// SmileyParser is set up here because getView relies on SmileyParser.getInstance() for
		// reply rows.
		SmileyParser.init(context, baseApplication);
	}
	
	/**
	 * 加载头像
	 */
	private void loadHeadImage(DynamicViewHolder2 holder, UserDynamic ud, int position){
		ud.getType();
		
		// The tag is the image key joined with the position, for example "h.jpg" and 3 give
		// "h.jpg3". The callback rebuilds the same string, so a recycled view now bound to another
		// row does not match and cannot get a stale avatar.
		holder.avatar.setTag(ud.getHeadImg() + position);
		// Clears whatever bitmap the recycled view still shows from its previous row.
		holder.avatar.setImageBitmap(null);
		
		// A null result shows the default head. The DynamicImageLoadCallback passed in can set the
		// real bitmap afterwards by matching the tag.
		Bitmap bitmap = imageLoader.loadBitmap(context, position, holder.avatar, ud.getHeadImg(), ResourceType.IMAGE_HEAD, SizeType.SMALL,
				new DynamicImageLoadCallback(this), true);
		if(null == bitmap){
			holder.avatar.setImageResource(R.drawable.default_head);
		}else{
			holder.avatar.setImageBitmap(bitmap);
			// Clearing the tag stops a later callback for the same key from finding this view
			// again.
			holder.avatar.setTag("");
		}
	}
	
	/**
	 * 通知适配器刷新并重置未读信息数量
	 */
	final void notifyAndResetUnread(){
		// Used by the click listener right after it removes an entry, so the row vanishes and the
		// activity resets its unread count.
		notifyDataSetChanged();
		context.resetUnreadDyncCount_del();
	}
	
	public void clear(){
		this.dynamics.clear();
	}
	
	public void replaceAll(List<UserDynamic> list){
		this.dynamics.clear();
		if(null != list){
			this.dynamics.addAll(list);
		}
	}
	
	/**
	 * Walking the page from its end with addFirst keeps its order at the head: [C] plus page [A,B]
	 * adds B, then A, giving [A,B,C]. The list is then trimmed from the tail, so size 5 with
	 * cacheSize 3 drops the last two. A null page changes nothing.
	 */
	public void prependAndTrim(List<UserDynamic> list, int cacheSize){
		if(null != list){
			for (int i=list.size()-1; i>=0; i--) {
				this.dynamics.addFirst(list.get(i));
			}
			if(this.dynamics.size() > cacheSize){
				// The size is read once before the loop, because each removeLast shrinks the list.
				int size = this.dynamics.size();
				for (int i=0; i<(size-cacheSize); i++) {
					this.dynamics.removeLast();
				}
			}
		}
	}
	
	public Long getFirstCreateTime(){
		// Returns 0 when the list is empty; otherwise returns the create time of the head entry.
		return CollectionUtils.isEmpty(dynamics)? 0 : dynamics.getFirst().getCreateTime();
	}
	
	/**
	 * Adds the page at the tail and trims the head to cacheSize: 4 entries plus a page of 3 with
	 * cacheSize 5 removes the first 2.
	 */
	public void appendAndTrim(List<UserDynamic> list, int cacheSize){
		if(null != list){
			this.dynamics.addAll(list);
			if(this.dynamics.size() > cacheSize){
				int size = this.dynamics.size();
				for (int i=0; i<(size-cacheSize); i++) {
					this.dynamics.removeFirst();
				}
			}
		}
	}
	
	public Long getLastCreateTime(){
		return CollectionUtils.isEmpty(dynamics)? 0 : dynamics.getLast().getCreateTime();
	}
	
	/**
	 * Returns the live list, not a copy, so callers that modify it change what the adapter shows.
	 */
	public LinkedList<UserDynamic> getDynamics(){
		if(null == dynamics){
			dynamics = new LinkedList<UserDynamic>();
		}
		return dynamics;
	}
	
	@Override
	public int getCount() {
		return dynamics.size();
	}

	@Override
	public Object getItem(int arg0) {
		return dynamics.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Ids are only positions, so they shift whenever entries are inserted or removed.
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		DynamicViewHolder2 holder;
		if(null == convertView){
			holder = new DynamicViewHolder2(this);
			// Inflating with a null parent means the row root's layout params from XML are not
			// applied.
			convertView = LayoutInflater.from(arg2.getContext()).inflate(R.layout.dyn_views, null);
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.nickName = (TextView) convertView.findViewById(R.id.name);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.praiseIcon = (ImageView) convertView.findViewById(R.id.image_thumb);
			holder.timeText = (TextView) convertView.findViewById(R.id.time);
			holder.actionText = (TextView) convertView.findViewById(R.id.action);
			convertView.setTag(holder);
		}else{
			holder = (DynamicViewHolder2) convertView.getTag();
		}
		UserDynamic ud = dynamics.get(position);
		String name = ud.getNickName();
		int type = ud.getType();
		
		// Each branch sets both content and praiseIcon visibility, because a recycled row keeps
		// whichever state its previous item left.
		if(OperationType.POST_COMMENT.getValue() == type){ //车厢动态回复
			holder.praiseIcon.setVisibility(View.GONE);
			holder.content.setVisibility(View.VISIBLE);
			CharSequence addSmileySpans = SmileyParser.getInstance().addSmileySpans(ud.getContent(), baseApplication);
			holder.content.setText(addSmileySpans);
			holder.actionText.setText("回复了我的:车厢动态");
		}else if(OperationType.POST_PRAISE_GOOD.getValue() == type){ //车厢动态点赞
			holder.content.setVisibility(View.GONE);
			holder.praiseIcon.setVisibility(View.VISIBLE);
			holder.actionText.setText("赞了我的:车厢动态");
		}else if(OperationType.COMMUNITY_POST_COMMENT.getValue() == type ||
				OperationType.COMMUNITY_POST_REVELATION_COMMENT.getValue() == type){ //话题回复，话题揭秘回复
			holder.praiseIcon.setVisibility(View.GONE);
			holder.content.setVisibility(View.VISIBLE);
			CharSequence addSmileySpans = SmileyParser.getInstance().addSmileySpans(ud.getContent(), baseApplication);
			holder.content.setText(addSmileySpans);
			holder.actionText.setText("回复了我的:社区话题");
		}else if(OperationType.COMMUNITY_POST_PRAISE_GOOD.getValue() == type ||
				OperationType.COMMUNITY_POST_REVELATION_PRAISE_GOOD.getValue() == type){ //话题赞，话题揭秘赞
			holder.praiseIcon.setVisibility(View.VISIBLE);
			holder.content.setVisibility(View.GONE);
			holder.actionText.setText("赞了我的:社区话题");
		}else if(OperationType.COMMUNITY_POST_PARTAKE_COMMENT.getValue() == type){ //话题参与评论
			holder.praiseIcon.setVisibility(View.GONE);
			holder.content.setVisibility(View.VISIBLE);
			CharSequence addSmileySpans = SmileyParser.getInstance().addSmileySpans(ud.getContent(), baseApplication);
			holder.content.setText(addSmileySpans);
			holder.actionText.setText("回复了我参与的:社区话题");
		}else if(OperationType.COMMUNITY_POST_PARTAKE_PRAISE_GOOD.getValue() == type){ //话题参与赞
			holder.praiseIcon.setVisibility(View.VISIBLE);
			holder.content.setVisibility(View.GONE);
			holder.actionText.setText("赞了我参与的:社区话题");
		}else {
			holder.content.setVisibility(View.GONE);
			holder.praiseIcon.setVisibility(View.GONE);
			holder.actionText.setText("");
		}
		
		// Revelation types always show the anonymous label in place of the nickname, whichever
		// branch drew the rest of the row.
		if(OperationType.COMMUNITY_POST_REVELATION_COMMENT.getValue() == type ||
			OperationType.COMMUNITY_POST_REVELATION_PRAISE_GOOD.getValue() == type) { //话题揭秘评论、话题揭秘赞
			name = "匿名用户";
		}
		
		holder.nickName.setText(name);
		long time = ud.getCreateTime();
		holder.timeText.setText(DateUtils.formatTimeAgo(time));
		loadHeadImage(holder, ud, position);
		// A new listener is made on each bind so it holds the entry and position this row
		// currently shows.
		convertView.setOnClickListener(new DynamicItemClickListener(this, ud, position));
		return convertView;
	}

}
