/*
 * Lists notifications related to the user, such as replies and praises on their posts and
 * community topics, in an XListView. It keeps its own LinkedList of UserDynamic items instead of
 * using the shared base adapter. Callers fill the list with setData, prependData or appendData,
 * and the last two trim to a cache size from the opposite end. getFirstTime and getLastTime serve
 * as anchors for refresh and load-more. getView picks the action label, the content or praise
 * icon, and the nickname from the item's operation type, then starts an avatar load keyed by path
 * and position, which DynamicImageLoadListener later resolves through listView. A tap on a row
 * goes to DynamicClickListener, which removes the item and calls updateEmptyView.
 */
package com.bravavex.app.adapter.friend;

import android.app.Activity;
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
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.LinkedList;
import java.util.List;

/**
 * 与我相关适配器
 *
 *
 */
public class CorrelationWithMeAdapter extends BaseAdapter {
	
	/**
	 * Package-visible, like application, listView and dataList, because DynamicClickListener and
	 * DynamicImageLoadListener read these fields directly.
	 */
	Activity activity;
	
	BaseApplication application;
	
	final XListView listView;
	
	private final AsyncSmallImageLoader imageLoader;
	
	LinkedList<UserDynamic> dataList;
	
	private View footerView;
	
	private View emptyView;
	
	public CorrelationWithMeAdapter(Activity activity, BaseApplication application, 
			AsyncSmallImageLoader imageLoader, XListView listView, List<UserDynamic> dataList, View footerView, View emptyView) {
		super();
		
		this.activity = activity;
		this.application = application;
		this.imageLoader = imageLoader;
		this.listView = listView;
		// Items are copied into a new LinkedList, so later adds and removals here leave the
		// caller's list unchanged. A null argument leaves this list empty.
		this.dataList = new LinkedList<UserDynamic>();
		this.footerView = footerView;
		this.emptyView = emptyView;
		
		if (dataList != null) {
			this.dataList.addAll(dataList);
		}
		
		// Initializes the smiley parser before any getView call uses SmileyParser.getInstance.
		SmileyParser.init(activity, application);
	}
	
	/**
	 *	需要用户大小字体设置
	 *
	 * @param holder
	 */
	private void applyThemeIcons(DynamicViewHolder holder) {
		if (holder == null) {
			return;
		}
		
		if(DataCacheUtil.getTxtShowType(activity)==1){
			StringUtils.setTextSizeFromDimen(activity.getResources(),holder.nickName, R.dimen.dynamic_txt_big_bigger_L);
			StringUtils.setTextSizeFromDimen(activity.getResources(),holder.actionText, R.dimen.dynamic_txt_bigger_L);
			StringUtils.setTextSizeFromDimen(activity.getResources(),holder.time, R.dimen.txt_time_big_L);
			StringUtils.setTextSizeFromDimen(activity.getResources(),holder.content, R.dimen.dynamic_txt_big_L);
		}else{
			StringUtils.setTextSizeFromDimen(activity.getResources(),holder.nickName, R.dimen.dynamic_txt_big_bigger);
			StringUtils.setTextSizeFromDimen(activity.getResources(),holder.actionText, R.dimen.dynamic_txt_bigger);
			StringUtils.setTextSizeFromDimen(activity.getResources(),holder.time, R.dimen.txt_time_big);
			StringUtils.setTextSizeFromDimen(activity.getResources(),holder.content, R.dimen.dynamic_txt_big);
		}
		
	}
	
	/**
	 *	获取头像
	 *
	 * @param holder
	 * @param dynamic
	 */
	private void loadHeadImage(DynamicViewHolder holder, UserDynamic dynamic, int position) {
		// 设置默认头像
		holder.avatar.setTag(dynamic.getHeadImg() + position);
		// The tag set just above, the head image path followed by the position (path p at position
		// 3 gives p3), is the key DynamicImageLoadListener searches for. Clearing the bitmap stops
		// a recycled row from showing another user's avatar in the meantime.
		holder.avatar.setImageBitmap(null);
		// When the loader returns null, the default head is shown and the tag stays in place, so
		// the listener's callback can find this view later.
		Bitmap headBm = imageLoader.loadBitmap(activity, position, holder.avatar, dynamic.getHeadImg(), ResourceType.IMAGE_HEAD, SizeType.SMALL, new DynamicImageLoadListener(this), true);
		
		if (headBm == null) {
			holder.avatar.setImageResource(R.drawable.def_head_small);
		} else {
			holder.avatar.setImageBitmap(headBm);
			// Once the bitmap is set directly, the tag is cleared, so a later callback for the
			// same key finds no view to overwrite.
			holder.avatar.setTag("");
		}
	}
	
	/**
	 *	更新UI视图
	 *
	 */
	final void updateEmptyView() {
		// Notifies first, so the list redraws even when it has just become empty.
		notifyDataSetChanged();
		
		// Any exception here, for example from a null footer or empty view, is logged instead of
		// thrown.
		try {
			// 如果列表为空，隐藏下载更多按钮，显示空数据UI
			if (dataList.size() == 0) {
				// When the list is empty the footer is hidden and the empty view shown. Nothing in
				// this method shows the footer again or hides the empty view once items return.
				footerView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			LogUtil.logError("CorrelationWithMeAdapter", "", e);
		}
		
	}
	
	public void clear() {
		// Clears without notifying; the caller has to refresh the list view.
		dataList.clear();
	}
	
	/**
	 *	重新设置对象
	 *
	 * @param datas
	 */
	public void setData(List<UserDynamic> datas) {
		// Replaces all items, and a null argument leaves the list empty. This method sends no
		// notification either.
		dataList.clear();
		if (datas != null) {
			dataList.addAll(datas);
		}
	}
	
	/**
	 *	添加新的内容，去掉超出范围的内容
	 *
	 * @param datas
	 */
	public void prependData(List<UserDynamic> datas, int cacheSize) {
		if (datas == null) {
			return;
		}
		
		//逆序添加
		for (int i = datas.size() - 1; i >= 0; i--) {
			// Walking datas backwards with addFirst keeps their order at the front. For example,
			// list [C] with datas [A, B] adds B, then A, giving [A, B, C].
			dataList.addFirst(datas.get(i));
		}
		
		// 超出缓存大小，移除后面的内容
		if (dataList.size() > cacheSize) {
			// The excess is dropped from the end. With 5 items and cacheSize 3, removeSize is 2
			// and the last two items are removed.
			int removeSize = dataList.size() - cacheSize;
			for (int i = 0; i < removeSize; i++) {
				dataList.removeLast();
			}
		}
	}
	
	/**
	 *	获取第一个对象的时间，可以做新数据更新的参照
	 *
	 * @return
	 */
	public Long getFirstTime() {
		// Returns 0 for an empty list; otherwise the first item's create time, which is already a
		// long and needs no parsing.
		if (CollectionUtils.isEmpty(dataList)) {
			return 0L;
		}
		return dataList.getFirst().getCreateTime();
	}
	
	/**
	 *	添加旧的内容，去掉超出范围的内容
	 *
	 * @param datas
	 */
	public void appendData(List<UserDynamic> datas, int cacheSize) {
		if (datas == null) {
			return;
		}
		
		// The new items go to the end and any excess is trimmed from the front. For example, 4
		// items plus 3 with cacheSize 5 keeps the last 5.
		dataList.addAll(datas);
		
		// 超出缓存大小，移除前面的内容
		if (dataList.size() > cacheSize) {
			int removeSize = dataList.size() - cacheSize;
			for (int i = 0; i < removeSize; i++) {
				dataList.removeFirst();
			}
		}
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
		// Returns 0 for an empty list; otherwise the last item's create time, used as the
		// load-more anchor.
		return dataList.getLast().getCreateTime();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return dataList.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		// The position serves as the id, so an item's id changes when items are inserted or
		// removed before it.
		return position;
	}
	
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DynamicViewHolder holder;
				
		// 每一个item都和一个view关联
		if (convertView == null) {
			holder = new DynamicViewHolder(this);
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.contacts_dynamic_item, null);
			
			holder.avatar = (ImageView) convertView.findViewById(R.id.dynamicAvatar);
			holder.nickName = (TextView) convertView.findViewById(R.id.dynamicNickName);
			holder.content = (TextView) convertView.findViewById(R.id.dynamicContent);
			holder.praiseIcon = (ImageView) convertView.findViewById(R.id.praiseIcon);
			holder.time = (TextView) convertView.findViewById(R.id.dynamicTime);
			holder.actionText = (TextView) convertView.findViewById(R.id.actionText);
			
			convertView.setTag(holder);
		} else {
			holder = (DynamicViewHolder) convertView.getTag();
		}
		
		// Applied on every bind so font changes reach recycled rows.
		applyThemeIcons(holder);
		
		// 获取到当前对象
		UserDynamic dynamic = dataList.get(position);
		
		String nickName = dynamic.getNickName();
		int type = dynamic.getType();
		
		// Each branch sets the visibility of both content and praiseIcon, because a recycled row
		// may still show either one from its previous item. Comment types show the content with
		// smiley spans and praise types show the praise icon. An unrecognised type hides both and
		// clears the label.
		if (OperationType.POST_COMMENT.getValue() == type) {
			holder.praiseIcon.setVisibility(View.GONE);
			holder.content.setVisibility(View.VISIBLE);
			holder.content.setText(SmileyParser.getInstance().addSmileySpans(dynamic.getContent(), application));
			
			holder.actionText.setText("回复了我的:车厢动态");
		} else if (OperationType.POST_PRAISE_GOOD.getValue() == type) {
			holder.content.setVisibility(View.GONE);
			holder.praiseIcon.setVisibility(View.VISIBLE);
			
			holder.actionText.setText("赞了我的:车厢动态");
		} else if (OperationType.COMMUNITY_POST_COMMENT.getValue() == type 
				|| OperationType.COMMUNITY_POST_REVELATION_COMMENT.getValue() == type) {
			holder.praiseIcon.setVisibility(View.GONE);
			holder.content.setVisibility(View.VISIBLE);
			holder.content.setText(SmileyParser.getInstance().addSmileySpans(dynamic.getContent(), application));
			
			holder.actionText.setText("回复了我的:社区话题");
		} else if (OperationType.COMMUNITY_POST_PRAISE_GOOD.getValue() == type
				|| OperationType.COMMUNITY_POST_REVELATION_PRAISE_GOOD.getValue() == type) {
			holder.praiseIcon.setVisibility(View.VISIBLE);
			holder.content.setVisibility(View.GONE);
			
			holder.actionText.setText("赞了我的:社区话题");
		} else if (OperationType.COMMUNITY_POST_PARTAKE_COMMENT.getValue() == type) {
			holder.praiseIcon.setVisibility(View.GONE);
			holder.content.setVisibility(View.VISIBLE);
			holder.content.setText(SmileyParser.getInstance().addSmileySpans(dynamic.getContent(), application));
			
			holder.actionText.setText("回复了我参与的:社区话题");
		} else if (OperationType.COMMUNITY_POST_PARTAKE_PRAISE_GOOD.getValue() == type) {
			holder.praiseIcon.setVisibility(View.VISIBLE);
			holder.content.setVisibility(View.GONE);
			
			holder.actionText.setText("赞了我参与的:社区话题");
		} else {
			holder.content.setVisibility(View.GONE);
			holder.praiseIcon.setVisibility(View.GONE);
			holder.actionText.setText("");
		}
		
		// 匿名用户
		if (OperationType.COMMUNITY_POST_REVELATION_COMMENT.getValue() == type 
				|| OperationType.COMMUNITY_POST_REVELATION_PRAISE_GOOD.getValue() == type) {
			// Both revelation types show a fixed anonymous name instead of the item's nickname.
			nickName = "匿名用户";
		}
		
		holder.nickName.setText(nickName);
		
		long time = dynamic.getCreateTime();
		holder.time.setText(DateUtils.formatTimeAgo(time));
		
		
		// 获取头像
		loadHeadImage(holder, dynamic, position);
		
		// The listener captures both the item and its position, and the click uses that position
		// to remove the row.
		convertView.setOnClickListener(new DynamicClickListener(this, dynamic, position));
		
		return convertView;
	}

	

}
