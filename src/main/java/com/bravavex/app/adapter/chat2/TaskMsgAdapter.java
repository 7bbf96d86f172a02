/*
 * Backs the list of task reminders. getView reuses rows through OrderViewHolder2, sets text sizes
 * from a cached setting, binds each ReleaseOrder and attaches click and long-click listeners. A
 * long click goes through confirmDelete to a dialog whose OK listener runs DeleteOrderTask, which
 * calls back into showLoading and handleDeleteResult. A successful delete removes the order and
 * asks the helper to refresh its clear button and empty layout. Of the methods that change the
 * internal list, only removeOrder notifies the view itself.
 */
package com.bravavex.app.adapter.chat2;

import android.app.Activity;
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
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.domain.releasehelp.ReleaseOrder;
import com.bravavex.app.message.server.MessageServer;
import com.bravavex.app.ui.release.help.TaskMsgHelp;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.dialog.MessageDialog;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 任务提醒列表Adapter
 */
public class TaskMsgAdapter extends BaseAdapter{

	private final String tag = "TaskMsgAdapter";
	
	BaseApplication app;

	Activity activity;
	
	/**
	 * Replaced by confirmDelete on each long click and dismissed by DeleteConfirmListener or
	 * DeleteCancelListener; null before the first long click.
	 */
	MessageDialog confirmDialog;
	
	/**
	 * The adapter's own list; callers' lists are copied in, so later changes to those lists do not
	 * reach the adapter.
	 */
	LinkedList<ReleaseOrder> orders;

	/**
	 * Created the first time loading is shown, then reused.
	 */
	private LoadingDialog loadingDialog;
	
	private TaskMsgHelp helper;

	public TaskMsgAdapter(Activity activity, BaseApplication app,TaskMsgHelp taskMsgHelp
			,AsyncSmallImageLoader smallImageLoader,XListView orderMsgListView,List<ReleaseOrder> orders) {
		this.activity = activity;
		this.app = app;
		this.helper = taskMsgHelp;
		// A null orders argument leaves the adapter starting empty.
		this.orders = new LinkedList<ReleaseOrder>();
		if(orders != null){
			this.orders.addAll(orders);
		}
	}
	
	//设置字体大小
	private void applyIcons(OrderViewHolder2 holder) {
		if(holder != null){
			// A cached setting of 1 selects one set of dimension resources; any other value
			// selects the other set.
			int type=DataCacheUtil.getTxtShowType(activity);
			if(type==1){
				StringUtils.setTextSizeFromDimen(activity.getResources(),
						holder.title, R.dimen.title_025e);
				StringUtils.setTextSizeFromDimen(activity.getResources(),
						holder.time, R.dimen.time_text_04a9);
				StringUtils.setTextSizeFromDimen(activity.getResources(),
						holder.content, R.dimen.content_025a);
				StringUtils.setTextSizeFromDimen(activity.getResources(),
						holder.extraText, R.dimen.extra_text_025c);
			}else{
				StringUtils.setTextSizeFromDimen(activity.getResources(),
						holder.title, R.dimen.title_025d);
				StringUtils.setTextSizeFromDimen(activity.getResources(),
						holder.time, R.dimen.time_text_04a8);
				StringUtils.setTextSizeFromDimen(activity.getResources(),
						holder.content, R.dimen.content_0259);
				StringUtils.setTextSizeFromDimen(activity.getResources(),
						holder.extraText, R.dimen.extra_text_025b);
			}
		}
	}

	private void bindData(final OrderViewHolder2 holder, ReleaseOrder order, int pos) {
		holder.title.setText(order.getTitle());
		// A time of 0 hides the time label; any other value is formatted by
		// DateUtils.formatRelativeTime.
		if(order.getTime() == 0){
			holder.time.setVisibility(View.GONE);
		}else{
			holder.time.setVisibility(View.VISIBLE);
			holder.time.setText(DateUtils.formatRelativeTime(order.getTime()));
		}
		
		// Read status 0 shows the status icon; ReleaseOrderClickListener sets it to 1 when the row
		// is opened.
		if(order.getReadStatus() == 0){
			holder.statusIcon.setVisibility(View.VISIBLE);
		}else{
			holder.statusIcon.setVisibility(View.GONE);
		}
		String content = order.getTaskMsgContent();
		// The content is parsed as HTML, so markup in it renders as styled text.
		holder.content.setText(Html.fromHtml(content));
	}
	
	//任务消息删除
	void handleDeleteResult(Integer code,ReleaseOrder order){
		// DeleteOrderTask returns null when no request was made or the request threw.
		if(code == null){
			showToast(this.activity.getString(R.string.show_toast_00ea));
		}else if(code.intValue() == ResultCode.SUCCESS.getValue()){
			showToast("删除成功!");
			
			// Removal matches by equals and notifies the list, so the row disappears before the
			// helper updates its buttons.
			this.removeOrder(order);
			
			if(helper != null){
				helper.showHideClearBtn();
				helper.showHideNoDataLayout();
			}
		}else if(code.intValue() == ResultCode.NETWORK_ERROR.getValue()){
			showToast(this.activity.getString(R.string.show_top_toast_0180));
		}else if(code.intValue() == ResultCode.SERVER_CONNECT_TIMOUT.getValue()){
			showToast(this.activity.getString(R.string.msg_032f));
		}else if(code.intValue() == ResultCode.VEHICLE_TASK_NOT_FINISH.getValue()){
			showToast("正在进行中的任务提醒不能删除哦！");
		}else{
			showToast("删除失败!");
		}
	}
	
	private MessageServer service;
	
	/**
	 * Created on first use and reused for every later delete.
	 */
	final MessageServer getService(){
		if(service == null){
			service = new MessageServer(this.activity);
		}
		return service;
	}


	private void bindListeners(final OrderViewHolder2 holder, final ReleaseOrder order,final int pos) {
		
		// Both listeners are set on every bind, since recycled rows would otherwise keep the
		// previous order's handlers. The click listener holds the order and the long-click
		// listener holds the position.
		holder.root.setOnClickListener(new ReleaseOrderClickListener(this,order));
		holder.root.setOnLongClickListener(new ReleaseOrderLongClickListener(this,pos));
	}

	public ReleaseOrder getOrder(int position) {
		// Throws IndexOutOfBoundsException for a position outside 0 to size minus one, as
		// LinkedList.get does.
		return orders.get(position);
	}
	
	public Long getLastSortValue(){
		// Returns the last order's sort value, or 0 when empty; for example, with sort values 30,
		// 20 and 10 it returns 10.
		return !CollectionUtils.isEmpty(orders)?orders.getLast().getSortVal():Long.valueOf(0L);
	}

	public void showToast(String msg) {
		// Short toast centred on screen with no offset.
		showToastWithGravity(msg, Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0);
	}

	/** 自定义Toast提示框 **/
	protected void showToastWithGravity(String msg, int time, int gravity,
			int xOffset, int yOffset) {
		Toast toast = Toast.makeText(this.activity, msg, Toast.LENGTH_SHORT);
		toast.setGravity(gravity, xOffset, yOffset);
		toast.show();
	}
	
	/**
	 * 追加Order列表
	 * @param orders
	 */
	public void addOrders(List<ReleaseOrder> orders){
		if(orders != null){
			// Appends at the end without notifying the view; a null list is ignored.
			this.orders.addAll(orders);
		}
	}

	/**
	 * 显示Loading Dialog
	 * 
	 * @param showLoading
	 *            true：显示;false:隐藏
	 * @param msg
	 */
	protected void showLoading(boolean showLoading, String msg) {
		if (showLoading) {
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(activity, true);
			}
			// A null message falls back to the default waiting text.
			if(msg == null){
				loadingDialog.showDialog("请稍后……");
			}else{
				loadingDialog.showDialog(msg);
			}
		} else if (loadingDialog != null) {
			// Hiding before any dialog was ever created does nothing.
			loadingDialog.dismissWithMessage("");
		}
	}
	
	/**
	 * 确认是否需要删除
	 * 
	 * @param pos
	 */
	public void confirmDelete(int pos){
		View.OnClickListener okListener = new DeleteConfirmListener(this,pos);
		View.OnClickListener cancelListener = new DeleteCancelListener(this);

		// A new dialog replaces the field each time, so both listeners act on the latest one.
		confirmDialog = new MessageDialog(activity,"确认","你确定要删除此条任务提醒吗?", null, null,
				"取消", cancelListener,"确定", okListener,null);
		confirmDialog.show();
	}
	
	/**
	 * 设置Order列表
	 * @param orders
	 */
	public void replaceOrders(List<ReleaseOrder> orders){
		// Clears first, so a null list leaves the adapter empty; the view is not notified here.
		this.orders.clear();
		if(orders != null){
			this.orders.addAll(orders);
		}
	}

	/**
	 * 在列表中去除该数据
	 * 
	 * @param order
	 */
	public void removeOrder(ReleaseOrder order){
		orders.remove(order);
		this.notifyDataSetChanged();
	}
	
	/**
	 * 保存指定的order用于显示
	 * 
	 * @param orderIds
	 */
	public void retainOrdersByIds(List<Long> orderIds){
		// A null or empty id list removes every order.
		if(CollectionUtils.isEmpty(orderIds)){
			orders.clear();
		}else if(!CollectionUtils.isEmpty(orders)){
			// Kept orders follow the list's own order, not that of orderIds. For ids [7, 3] and
			// orders with ids 3, 5, 7, the result holds 3 then 7.
			List<ReleaseOrder> temp = new ArrayList<ReleaseOrder>();
			
			for(ReleaseOrder order:orders){
				for(Long orderId:orderIds){
					if(orderId != null && orderId.longValue() == order.getId()){
						temp.add(order);
					}
				}
			}
			
			orders.clear();
			orders.addAll(temp);
		}
	}

	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return getOrder(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderViewHolder2 holder;
		// A new row is inflated and its views looked up once; later binds reuse the holder stored
		// on the view's tag.
		if (convertView == null) {
			holder = new OrderViewHolder2(this);
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.release_task_msg_item, null);
			holder.title = ((TextView) convertView
					.findViewById(R.id.title));
			holder.time = ((TextView) convertView
					.findViewById(R.id.time));
			holder.content = (TextView) convertView
					.findViewById(R.id.content);
			holder.extraText = (TextView) convertView
					.findViewById(R.id.sub_title);
			holder.root = (RelativeLayout) convertView
					.findViewById(R.id.relative);
			holder.statusIcon = (ImageView) convertView
					.findViewById(R.id.status_icon);
			convertView.setTag(holder);
		} else {
			holder = (OrderViewHolder2) convertView.getTag();
		}
		
		// Text sizes are applied on every bind, so a changed setting also reaches recycled rows.
		applyIcons(holder);
		
		ReleaseOrder order = orders.get(position);
		
		bindData(holder, order, position);
		bindListeners(holder, order,position);
		
		return convertView;
	}
}
