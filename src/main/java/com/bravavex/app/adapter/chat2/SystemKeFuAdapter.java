/*
 * List adapter for system messages that also drives their deletion. getView inflates a row or
 * reuses one, sizes its text from the cached display setting, and binds title, time, unread icon
 * and HTML content. It then attaches a click listener that opens the detail and a long-click
 * listener that asks for delete confirmation. Confirming runs SystemKeFuDeleteListener, which
 * starts DeleteSystemMessageTask. The task comes back here through showLoading and
 * handleDeleteResult. The helper classes share the message list, the confirm dialog, the loading
 * dialog and the lazily made MessageServer with this adapter.
 */
package com.bravavex.app.adapter.chat2;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.result.ContentType;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.domain.setup.SystemKeFuVO;
import com.bravavex.app.message.server.MessageServer;
import com.bravavex.app.ui.release.help.KeFuHelp;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.dialog.MessageDialog;
import com.bravavex.app.util.image.AsyncBigImageLoader;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.LinkedList;
import java.util.List;

public class SystemKeFuAdapter extends BaseAdapter {

	private final String tag = "KeFuAdapter";

	Activity activity;
	BaseApplication application;

	/**
	 * A non-null list given to the constructor is used as is, so this adapter and the caller share
	 * it and removals here show in the caller's list.
	 */
	LinkedList<SystemKeFuVO> messages;

	/**
	 * Created on the first showLoading(true) and reused after that.
	 */
	private LoadingDialog progressDialog;

	private MessageServer loader;
	/**
	 * Replaced by each showDeleteConfirm; the cancel and delete listeners dismiss whichever dialog
	 * is current.
	 */
	MessageDialog confirmDialog;
	private KeFuHelp keFuHelp;

	public SystemKeFuAdapter(Context context, Activity activity, BaseApplication app, AsyncBigImageLoader loader,
			AsyncSmallImageLoader imageLoader, XListView listView, LinkedList<SystemKeFuVO> messages,
			ContentType contentType, KeFuHelp keFuHelp) {
		this.activity = activity;
		this.application = app;
		this.keFuHelp = keFuHelp;
		// A null list becomes a fresh empty one, so later calls need no null checks.
		if (messages == null) {
			this.messages = new LinkedList<SystemKeFuVO>();
		} else {
			this.messages = messages;
		}

	}

	private void applyTheme(SystemKeFuViewHolder holder) {
		if (holder != null) {
			// A text-show type of 1 selects the big dimension set for all four text views; any
			// other value selects the normal set.
			if (DataCacheUtil.getTxtShowType(activity) == 1) {
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.titleView, R.dimen.txt_size_kefu_title_big);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.contentView, R.dimen.txt_size_kefu_content_big);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.tagView, R.dimen.txt_size_kefu_tag_big);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.timeView, R.dimen.txt_size_kefu_time_big);
			} else {
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.titleView, R.dimen.txt_size_kefu_title);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.contentView, R.dimen.txt_size_kefu_content);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.tagView, R.dimen.txt_size_kefu_tag);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.timeView, R.dimen.txt_size_kefu_time);
			}
		}
	}

	private void bindMessage(SystemKeFuViewHolder holder, SystemKeFuVO keFuVO, int position) {
		holder.titleView.setText(keFuVO.getTitle());

		// A time of 0 hides the time view. getTime is unboxed here, so it must not be null.
		if (keFuVO.getTime().longValue() == 0) {
			holder.timeView.setVisibility(View.GONE);
		} else {
			holder.timeView.setVisibility(View.VISIBLE);
			holder.timeView.setText(DateUtil.formatRelativeTime(keFuVO.getTime().longValue()));
		}
		// A read status of 0 shows the unread icon and any other value hides it;
		// SystemKeFuItemClickListener sets 1 when a message is opened.
		if (keFuVO.getReadStatus() == 0) {
			holder.unreadIcon.setVisibility(View.VISIBLE);
		} else {
			holder.unreadIcon.setVisibility(View.GONE);
		}
		String content = keFuVO.getContent();
		// The content is parsed as HTML, so tags in it render as formatting instead of appearing
		// as text.
		holder.contentView.setText(Html.fromHtml(content));
	}

	/** 处理删除系统消息的结果 */
	void handleDeleteResult(Integer result, SystemKeFuVO message) {
		// null means the task threw or had no message. It and each known code get their own toast,
		// and only SUCCESS removes the message and calls keFuHelp.showNoData.
		if (result == null) {
			showToast(activity.getString(R.string.operate_error));
		} else if (result.intValue() == ResultCode.SUCCESS.getValue()) {
			showToast("删除成功!");
			removeMessage(message);
			keFuHelp.showNoData();
		} else if (result.intValue() == ResultCode.NETWORK_ERROR.getValue()) {
			showToast(activity.getString(R.string.network_error));
		} else if (result.intValue() == ResultCode.SERVER_CONNECT_TIMOUT.getValue()) {
			showToast(activity.getString(R.string.server_connect_timeout));
		} else {
			showToast("删除失败!");
		}
	}

	private void bindClickListeners(SystemKeFuViewHolder holder, SystemKeFuVO keFuVO, int position) {
		// A new listener per bind ties the click to the message a recycled row shows now.
		holder.clickLayout.setOnClickListener(new SystemKeFuItemClickListener(this, keFuVO));
		// The long-press listener keeps the position from bind time; the delete looks the message
		// up by that index when confirmed and later removes that message.
		holder.clickLayout.setOnLongClickListener(new SystemKeFuLongClickListener(this,position));
	}

	/**
	 * DeleteSystemMessageTask calls this from its background thread, so on the first call the
	 * MessageServer is built on that thread.
	 */
	final MessageServer getLoader() {
		if (this.loader == null) {
			this.loader = new MessageServer(activity);
		}
		return this.loader;
	}

	/**
	 * Does not refresh the view; the caller must call notifyDataSetChanged.
	 */
	public void clearMessages() {
		this.messages.clear();
	}

	public void showDeleteConfirm(int position) {
		// Both listeners reach confirmDialog through this adapter; it is assigned before show, so
		// it is set by the time either button is pressed.
		View.OnClickListener onDelete = new SystemKeFuDeleteListener(this, position);
		View.OnClickListener onCancel = new SystemKeFuCancelListener(this);
		confirmDialog = new MessageDialog(this.activity, "确认", "你确定要删除此条系统消息吗?", null, null, "取消", onCancel, "确定",
				onDelete, null);
		confirmDialog.show();
	}

	public void showToast(String msg) {
		// Short toast centred on screen, with no offset.
		showToastAt(msg, Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0);
	}

	protected void showToastAt(String msg, int duratin, int gravity, int xoffset, int yoffset) {
		Toast toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
		toast.setGravity(gravity, xoffset, yoffset);
		toast.show();
	}

	/**
	 * Adds to the end without refreshing the view; the caller must call notifyDataSetChanged.
	 */
	public void appendMessages(List<SystemKeFuVO> messages) {
		if (messages != null) {
			this.messages.addAll(messages);
		}
	}

	protected void showLoading(final boolean show, final String text) {
		// A null text falls back to a default waiting message. Hiding before any show does
		// nothing, because the dialog does not exist yet.
		if (show) {
			if (progressDialog == null) {
				progressDialog = new LoadingDialog(this.activity, true);
			}
			if (text == null) {
				progressDialog.showDialog("请稍后……");
			} else {
				progressDialog.showDialog(text);
			}
		} else {
			if (progressDialog != null) {
				progressDialog.dismissWithMessage("");
			}
		}
	}

	public Long getFirstSortVal() {
		// Sort value of the head, or 0 for an empty list; e.g. sortVals 50, 40, 30 give 50 here
		// and 30 from getLastSortVal.
		return CollectionUtils.isEmpty(this.messages) ? Long.valueOf(0L) : this.messages.getFirst().getSortVal();
	}

	/**
	 * Removes the given message wherever it now is in the list.
	 */
	public void removeMessage(SystemKeFuVO message) {
		this.messages.remove(message);
		// 刷新适配器数据
		this.notifyDataSetChanged();
	}

	/**
	 * Replaces the contents in place without refreshing the view; a null argument just empties the
	 * list.
	 */
	public void setMessages(List<SystemKeFuVO> messages) {
		this.messages.clear();
		if (messages != null) {
			this.messages.addAll(messages);
		}
	}

	public Long getLastSortVal() {
		return CollectionUtils.isEmpty(this.messages) ? Long.valueOf(0L) : this.messages.getLast().getSortVal();
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SystemKeFuViewHolder holder = null;
		// First use inflates item_system_kefu and keeps the found views in a holder on the row's
		// tag; a recycled row takes that holder back.
		if (convertView == null) {
			holder = new SystemKeFuViewHolder(this);
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_system_kefu, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.message_title);
			holder.timeView = (TextView) convertView.findViewById(R.id.message_time);
			holder.contentView = (TextView) convertView.findViewById(R.id.message_content);
			holder.tagView = (TextView) convertView.findViewById(R.id.message_tag);
			holder.clickLayout = (RelativeLayout) convertView.findViewById(R.id.icon_layout);
			holder.unreadIcon = (ImageView) convertView.findViewById(R.id.message_status_icon);
			convertView.setTag(holder);
		} else {
			holder = (SystemKeFuViewHolder) convertView.getTag();
		}
		// Text sizes are applied on every bind, so a changed display setting takes effect as rows
		// are rebound.
		applyTheme(holder);
		SystemKeFuVO keFu = this.messages.get(position);

		bindMessage(holder, keFu, position);
		bindClickListeners(holder, keFu, position);
		return convertView;
	}

}
