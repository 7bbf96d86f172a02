/*
 * Lists real-time entries from its own LinkedList, which takes the elements of the constructor's
 * list rather than the list itself. prependDetails and appendDetails grow that list at either end
 * for paging, and getFirstSortVal and getLastSortVal give the matching cursors, with 0 when empty.
 * getView inflates one layout, keeps its views in a RealTimeViewHolder and fills nickname,
 * content, head image and talk image. Images come from an AsyncSmallImageLoader, and results that
 * arrive later are applied by RealTimeHeadImageListener or RealTimeTalkImageListener. Those
 * listeners find the row's view in listView by the tag id + position.
 */
package com.bravavex.app.adapter.realtime;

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
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.domain.route.realtime.RealTimeDetail;
import com.bravavex.app.util.CollectionUtil;
import com.bravavex.app.util.PostListShowUtil;
import com.bravavex.app.util.StringUtil;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.widget.CircularImage;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.LinkedList;
import java.util.List;

/**
 * 实时信息适配器
 */
public class RealTimeAdapter extends BaseAdapter {
	
	private final String tag = RealTimeAdapter.class.getSimpleName();
	
	private Activity activity;
	
	private BaseApplication app;
	
	XListView listView;
	
	/** 照片辅助工具 */
	protected PostListShowUtil photoHelper;
	/** 异步加载图片加载器 */
	private AsyncSmallImageLoader imageLoader;
	
	/** 数据 */
	private final LinkedList<RealTimeDetail> items = new LinkedList<RealTimeDetail>();
	
	public RealTimeAdapter(Activity activity, BaseApplication app, XListView listView,
			LinkedList<RealTimeDetail> details){
		this.activity = activity;
		this.listView = listView;
		this.app = app;
		this.photoHelper = new PostListShowUtil(activity, app);
		this.imageLoader = new AsyncSmallImageLoader(app);
		// A null or empty list leaves the adapter empty; otherwise its elements are copied in
		// order.
		if(!CollectionUtil.isEmpty(details)){
			this.items.addAll(details);
		}
	}
	
	/**
	 * Returns 0L when there are no items, otherwise the first item's sort value as a Long.
	 */
	public Long getFirstSortVal(){
		if(CollectionUtil.isEmpty(items)){
			return 0L;
		}
		return Long.valueOf(items.getFirst().getSortVal());
	}
	
	public void prependDetails(List<RealTimeDetail> moreItems){
		if(CollectionUtil.isEmpty(moreItems)){
			return;
		}
		// Walks backwards, so the batch keeps its order at the front. With [c], prepending [a, b]
		// adds b to give [b, c], then a to give [a, b, c].
		for(int i=moreItems.size()-1; i>=0; i--){
			items.addFirst(moreItems.get(i));
		}
	}
	
	/**
	 * Returns 0L when empty; otherwise the last item's sort value is the cursor for loading older
	 * entries.
	 */
	public Long getLastSortVal(){
		if(CollectionUtil.isEmpty(items)){
			return 0L;
		}
		return Long.valueOf(items.getLast().getSortVal());
	}
	
	/**
	 * A null batch is ignored and an empty one adds nothing; no ordering or duplicate checks are
	 * made.
	 */
	public void appendDetails(List<RealTimeDetail> moreItems){
		if(moreItems != null){
			this.items.addAll(moreItems);
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids shift after a prepend.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		RealTimeViewHolder holder = null;
		// Inflates and looks up views only for new rows; recycled rows reuse the holder stored in
		// the view's tag.
		if(convertView == null) {
			holder = new RealTimeViewHolder(this);
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_real_time_result_list_item, null);
			holder.avatar = (CircularImage) convertView.findViewById(R.id.realtime_avatar);
			holder.nickname = (TextView) convertView.findViewById(R.id.realtime_nick_nm);
			holder.content = (TextView) convertView.findViewById(R.id.realtime_content);
			holder.talkImage = (ImageView) convertView.findViewById(R.id.realtime_talkimg);
			convertView.setTag(holder);
		} else {
			holder = (RealTimeViewHolder) convertView.getTag();
		}
		this.applyTheme(holder);
		RealTimeDetail detail = (RealTimeDetail)getItem(position);
		this.bindDetail(holder, detail, position);
		this.bindExtra(holder, detail, position);
		return convertView;
	}
	
	private void bindDetail(RealTimeViewHolder holder, RealTimeDetail detail, int position){
		holder.nickname.setText(detail.getNickName());
		this.bindContent(holder, detail.getContent());
		this.bindHeadImage(holder, detail.getHeadImg(), position);
		this.bindTalkImage(holder, detail.getImageId(), position);
	}
	
	private void bindContent(RealTimeViewHolder holder, String content){
		holder.content.setText(content);
	}
	
	/** 查询并加载头像 */
	private void bindHeadImage(RealTimeViewHolder holder, String headImage, int position){
		// With no head image, the tag and the drawable are cleared, so a recycled row neither
		// shows the previous head nor matches a pending callback.
		if(StringUtil.isBlank(headImage)){
			holder.avatar.setTag("");
			holder.avatar.setImageDrawable(null);
			return;
		}
		Bitmap bitmap = imageLoader.loadBitmap(activity, position, holder.avatar, headImage, 
				ResourceType.IMAGE_HEAD, SizeType.SMALL, new RealTimeHeadImageListener(this), true);
		// A bitmap returned at once is shown, and its tag is cleared so the head listener's tag
		// lookup no longer finds this view; a null return leaves the avatar as it is.
		if (bitmap != null) {
			holder.avatar.setImageBitmap(bitmap);
			holder.avatar.setTag("");
		}
	}
	
	/** 查询并加载留言配图 */
	private void bindTalkImage(RealTimeViewHolder holder, 
			final String imageId, int position){
		if(StringUtil.isBlank(imageId)){
			holder.talkImage.setVisibility(View.GONE);
			return;
		}
		holder.talkImage.setVisibility(View.VISIBLE);
		// The tag imageId + position and the default image are set before the load, so
		// RealTimeTalkImageListener can find this view when the image arrives.
		holder.talkImage.setTag(imageId + position);
		holder.talkImage.setImageResource(R.drawable.defaut_bg_img);
		Bitmap bitmap = imageLoader.loadBitmap(app,position, holder.talkImage, imageId, 
				ResourceType.IMAGE_TALK, SizeType.SMALL, new RealTimeTalkImageListener(this), true);
		if(bitmap != null){
			holder.talkImage.setImageBitmap(bitmap);
			// Clearing the tag after a hit stops a later tag lookup from matching this view.
			holder.talkImage.setTag("");
		}
		// Set only for rows that have an image, so the click always opens the viewer for this
		// row's imageId.
		holder.talkImage.setOnClickListener(new RealTimeImageClickListener(this, imageId));
	}
	
	private void bindExtra(RealTimeViewHolder holder, RealTimeDetail detail, int position){
	}
	
	/** 读取文字显示类型，两种类型均不做调整 */
	private void applyTheme(RealTimeViewHolder holder){
		if(holder != null){
			int txtType = DataCacheUtil.getTxtShowType(activity);
			if(txtType == 1){
			}else{
			}
		}
	}

}
