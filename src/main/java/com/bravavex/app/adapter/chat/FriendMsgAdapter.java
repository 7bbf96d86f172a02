package com.bravavex.app.adapter.chat;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.domain.chat.FriendMsg;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.image.AsyncImageLoader;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.LinkedList;
import java.util.List;

/**
 * Friend messages (who looked at the user's profile and the like), newest first. New pages go in
 * front, older pages at the end; the sort values of the first and last message page the loads.
 */
public class FriendMsgAdapter extends BaseAdapter {

	private BaseApplication application;
	private Activity activity;
	private AsyncImageLoader imageLoader;
	private XListView listView;
	private LinkedList<FriendMsg> msgs = new LinkedList<FriendMsg>();

	public FriendMsgAdapter(BaseApplication application, Activity activity, AsyncImageLoader imageLoader, XListView listView) {
		this.application = application;
		this.activity = activity;
		this.imageLoader = imageLoader;
		this.listView = listView;
	}

	public void clear() {
		msgs.clear();
	}

	/** Sort value of the newest message, or null when there is none (the first load). */
	public Long getFirstSortVal() {
		return msgs.isEmpty() ? null : msgs.getFirst().getSortVal();
	}

	/** Sort value of the oldest message, or null when there is none. */
	public Long getLastSortVal() {
		return msgs.isEmpty() ? null : msgs.getLast().getSortVal();
	}

	public void prependMsgs(List<FriendMsg> list) {
		if (list != null) {
			msgs.addAll(0, list);
		}
	}

	public void appendMsgs(List<FriendMsg> list) {
		if (list != null) {
			msgs.addAll(list);
		}
	}

	@Override
	public int getCount() {
		return msgs.size();
	}

	@Override
	public Object getItem(int position) {
		return msgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.friend_msg_item, null);
			holder = new ViewHolder();
			holder.headImage = (ImageView) convertView.findViewById(R.id.friend_msg_head);
			holder.nameText = (TextView) convertView.findViewById(R.id.friend_msg_name);
			holder.contentText = (TextView) convertView.findViewById(R.id.friend_msg_content);
			holder.timeText = (TextView) convertView.findViewById(R.id.friend_msg_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FriendMsg msg = msgs.get(position);
		holder.nameText.setText(msg.getNickName());
		holder.contentText.setText(msg.getContent());
		holder.timeText.setText(msg.getTime() == null ? "" : DateUtil.formatTimeAgo(msg.getTime().longValue()));
		holder.headImage.setImageResource(R.drawable.default_head);
		return convertView;
	}

	static class ViewHolder {
		ImageView headImage;
		TextView nameText;
		TextView contentText;
		TextView timeText;
	}
}
