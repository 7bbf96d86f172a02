/*
 * Binds each online passenger record to one row of a horizontal list, showing the nickname and a
 * head image. Each row first shows the default head and then asks the small image loader for the
 * user's head. A bitmap returned at once is set directly, and one delivered later is set by the
 * callback on the view the loader hands it. Rows are recycled through a view holder kept in the
 * view's tag.
 */
package com.bravavex.app.adapter.route;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.domain.stat.PublishHis;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.util.image.ImageLoadCallback;
import com.bravavex.app.util.image.SmallImageLoader;
import com.bravavex.app.view.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Passengers online on a line, in a horizontal list: each one's head image and nickname.
 */
public class OnlineUserAdapter extends BaseAdapter {

	private Activity activity;
	private List<PublishHis> onlineUsers;
	private SmallImageLoader imageLoader;
	private HorizontalListView listView;

	public OnlineUserAdapter(Activity activity, List<PublishHis> onlineUsers, SmallImageLoader imageLoader, HorizontalListView listView) {
		this.activity = activity;
		// A null list becomes an empty one, so getCount and getView never need a null check.
		this.onlineUsers = onlineUsers == null ? new ArrayList<PublishHis>() : onlineUsers;
		this.imageLoader = imageLoader;
		this.listView = listView;
	}

	@Override
	public int getCount() {
		return onlineUsers.size();
	}

	@Override
	public Object getItem(int position) {
		return onlineUsers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.online_user_item, null);
			holder = new ViewHolder();
			holder.headImage = (ImageView) convertView.findViewById(R.id.online_user_head);
			holder.nameText = (TextView) convertView.findViewById(R.id.online_user_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PublishHis user = onlineUsers.get(position);
		holder.nameText.setText(user.getNickName());
		// The default head is set before loading, so a recycled row does not keep the previous
		// passenger's image while the new one is missing or still loading.
		holder.headImage.setImageResource(R.drawable.default_head);
		if (imageLoader != null && user.getHeadImg() != null) {
			Bitmap head = imageLoader.loadBitmap(activity, position, holder.headImage, user.getHeadImg(), ResourceType.IMAGE_HEAD, SizeType.SMALL,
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
	}

	/** Shows a head image that arrives later. */
	static class HeadLoadCallback implements ImageLoadCallback {
		@Override
		public void imageLoad(ImageView imageView, Bitmap bitmap, String key, int position) {
			// Key and position are not used; the bitmap goes onto whatever view the loader passes
			// back.
			if (imageView != null && bitmap != null) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}
}
