/*
 * Binds recent chats to list rows showing the partner's name, the last message, a relative time,
 * an unread badge and a head image. getView fills rows that are recycled through a ViewHolder kept
 * in the view tag. The head image starts as the default and is replaced either at once by a bitmap
 * the small image loader returns or later through HeadLoadCallback. getChat and removeAt check the
 * position and return null or do nothing when it is out of range, while getView reads the list
 * directly.
 */
package com.bravavex.app.adapter.chat;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.dao.RecentChatDao;
import com.bravavex.app.domain.contact.RecentChat;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.ImageLoadCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Recent private chats: one row a chat partner, with the last message, its time and the number
 * of unread messages. The list is the screen's own list, so a row removed here is gone there too.
 */
public class RecentChatAdapter extends BaseAdapter {

	private BaseApplication application;
	private Activity activity;
	private View headerView;
	private List<RecentChat> chats;
	private RecentChatDao recentChatDao;
	private AsyncSmallImageLoader imageLoader;
	private ListView listView;

	public RecentChatAdapter(BaseApplication application, Activity activity, View headerView, List<RecentChat> chats,
			RecentChatDao recentChatDao, AsyncSmallImageLoader imageLoader, ListView listView) {
		this.application = application;
		this.activity = activity;
		this.headerView = headerView;
		// A null list is replaced by an empty one owned by the adapter, so getCount and getView
		// never meet null.
		this.chats = chats == null ? new ArrayList<RecentChat>() : chats;
		this.recentChatDao = recentChatDao;
		this.imageLoader = imageLoader;
		this.listView = listView;
	}

	/** The chat at this position, or null when there is none. */
	public RecentChat getChat(int position) {
		// Both bounds are checked, so position -1 or chats.size() gives null instead of throwing;
		// getItem relies on this.
		return (position >= 0 && position < chats.size()) ? chats.get(position) : null;
	}

	public void removeAt(int position) {
		// An out-of-range position is ignored, and nothing is redrawn here: the list view shows
		// the removal only after notifyDataSetChanged.
		if (position >= 0 && position < chats.size()) {
			chats.remove(position);
		}
	}

	@Override
	public int getCount() {
		return chats.size();
	}

	@Override
	public Object getItem(int position) {
		return getChat(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The row is inflated only when there is nothing to recycle; the holder in the tag spares
		// the findViewById lookups on every later bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.contact_recent_chat_item_1, null);
			holder = new ViewHolder();
			holder.headImage = (ImageView) convertView.findViewById(R.id.recent_chat_head);
			holder.nameText = (TextView) convertView.findViewById(R.id.recent_chat_name);
			holder.contentText = (TextView) convertView.findViewById(R.id.recent_chat_content);
			holder.timeText = (TextView) convertView.findViewById(R.id.recent_chat_time);
			holder.unreadText = (TextView) convertView.findViewById(R.id.recent_chat_unread);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RecentChat chat = chats.get(position);
		holder.nameText.setText(chat.getWithName());
		holder.contentText.setText(chat.getContent());
		holder.timeText.setText(chat.getLastUpdated() == null ? "" : DateUtil.formatTimeAgo(chat.getLastUpdated().getTime()));
		// The else branch must hide the badge, or a recycled row would keep showing the previous
		// chat's count.
		if (chat.getUnReadNumber() > 0) {
			holder.unreadText.setText(String.valueOf(chat.getUnReadNumber()));
			holder.unreadText.setVisibility(View.VISIBLE);
		} else {
			holder.unreadText.setVisibility(View.GONE);
		}
		// The default head is set first so a recycled row never shows the previous partner's head
		// while the new one loads.
		holder.headImage.setImageResource(R.drawable.default_head);
		if (imageLoader != null && chat.getAvatarId() != null) {
			// The position and the view are handed to the loader so the callback can place the
			// image later; a bitmap returned here is shown at once.
			Bitmap head = imageLoader.loadBitmap(activity, position, holder.headImage, chat.getAvatarId(), ResourceType.IMAGE_HEAD, SizeType.SMALL,
					new HeadLoadCallback(), true);
			if (head != null) {
				holder.headImage.setImageBitmap(head);
			}
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView headImage;
		TextView nameText;
		TextView contentText;
		TextView timeText;
		TextView unreadText;
	}

	/** Shows a head image that arrives later. */
	static class HeadLoadCallback implements ImageLoadCallback {
		@Override
		public void imageLoad(ImageView imageView, Bitmap bitmap, String key, int position) {
			// A failed load is skipped, leaving the default head in place.
			if (imageView != null && bitmap != null) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}
}
