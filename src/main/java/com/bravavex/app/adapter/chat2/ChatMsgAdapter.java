/*
 * Shows the application's shared chat message list in a ListView. The adapter reads
 * app.chatMessages directly and never copies it, so changes to that list appear on the next
 * refresh. Rows use two layouts, chosen by getMsgType(). getView fills each row by content type:
 * text with smileys, a quoted image, a footer message or an info line. Head and picture images are
 * loaded asynchronously. Each target view is tagged with id + position, and same-package callbacks
 * use that tag to find the view still showing the row. Message taps lead to resendMsg or
 * sendChatMsg. Each ignores a repeat within one second, shows a loading dialog and starts a task
 * on TaskExecutors.EXECUTOR. showRedPackDialog builds one dialog and reuses it for every later
 * call.
 */
package com.bravavex.app.adapter.chat2;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.common.SmileyParser;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.constant.message.MessageType;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.dao.RecentChatDao;
import com.bravavex.app.dao.RecentChatMessageDao;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.domain.chat.ChatMsg;
import com.bravavex.app.domain.chat.ChatMsgStatus;
import com.bravavex.app.domain.chat.RedPackDetail;
import com.bravavex.app.chat.room.ChatRoomServer;
import com.bravavex.app.server.user2.UserServer;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.ui.chat.RedPackageDetailActivity;
import com.bravavex.app.ui.chat.help.ChatCopyMsgHelp;
import com.bravavex.app.ui.photo.ViewPhotoActivity1;
import com.bravavex.app.ui.release.ReleaseOrderDetailActivity;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtil;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.util.image.AsyncBigImageLoader;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.widget.PullToRefreshListView;
import com.bravavex.app.widget.ScaleImageView;

import java.util.LinkedList;

public class ChatMsgAdapter extends BaseAdapter {
	
	/**
	 * Log tag passed to LogUtil by the debounce and content-type logging in this class.
	 */
	String tag = "ChatMsgViewAdapter";
	
	/** 当前Activity */
	ReleaseOrderDetailActivity activity;
	/** 领取红包提示中显示的名称 */
	String selfName;
	/** 应用全局变量 */
	BaseApplication app;
	/** 消息列表 */
	private LinkedList<ChatMsg> msgList;
	/** 布局描述器 */
	private LayoutInflater inflater;
	/** 消息记录交互 */
	protected UserServer msgSender;
	/** 异步加载图片加载器 */
	private final AsyncSmallImageLoader imageLoader;
	/** 异步加载图片加载器 */
	private AsyncBigImageLoader chatImageLoader;
	/** 列表视图 */
	PullToRefreshListView listView;
	/** 拷贝聊天消息辅助类 */
	final ChatCopyMsgHelp copyHelper;
	/** 订单详情辅助工具 */
	private ChatRoomServer orderDetailHelper;
	
	/**
	 * Holds only the most recently created dialog, because showLoading(true, ...) replaces the
	 * reference each time, and showLoading(false, ...) can dismiss only this one.
	 */
	private LoadingDialog loadingDialog;
	
	/** 聊天消息-数据库交互 */
	final RecentChatMessageDao chatFileHelper;
	
	/** 聊天记录-数据库交互 */
	final RecentChatDao chatDbHelper;
	
	/**
	 * 获取订单详情辅助工具类
	 */
	final ChatRoomServer getOrderDetailHelper(){
		// Created on the first call and reused afterwards, so every caller shares one
		// ChatRoomServer bound to the activity.
		if(orderDetailHelper == null){
			orderDetailHelper = new ChatRoomServer(activity);
		}
		return orderDetailHelper;
	}
	
	public ChatMsgAdapter(BaseApplication app, ReleaseOrderDetailActivity activity, AsyncSmallImageLoader imageLoader,
			PullToRefreshListView listView, String selfName) {
		this.selfName = selfName;
		this.app = app;
		// Keeps a reference to the application's list rather than a copy, so getCount and getView
		// always see its current contents.
		this.msgList = app.chatMessages;
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		this.msgSender = new UserServer(activity);
		this.imageLoader = imageLoader;
		this.chatImageLoader = new AsyncBigImageLoader(app);
		this.listView = listView;
		this.copyHelper = new ChatCopyMsgHelp(activity);
		this.chatDbHelper = new RecentChatDao(AppDatabaseHelper.getInstance(activity));
		this.chatFileHelper = new RecentChatMessageDao(AppDatabaseHelper.getInstance(activity));
	}
	
	/**
	 * Returns a new bitmap the size of the input with its corners cut to radius pixels; the input
	 * is left untouched. For a 100x100 bitmap and pixels = 10, each corner outside a radius-10 arc
	 * becomes transparent.
	 */
	public static Bitmap toRoundedBitmap(Bitmap bitmap, int pixels) {  
        int width = bitmap.getWidth();  
        int height = bitmap.getHeight();  
        float roundPx = pixels;  
   
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);  
        Canvas canvas = new Canvas(output);  
   
        final Paint paint = new Paint();  
        final Rect rect = new Rect(0, 0, width, height);  
        final RectF rectF = new RectF(rect);  
   
        paint.setAntiAlias(true);  
        // Starts the output fully transparent, so every pixel outside the rounded rectangle stays
        // transparent.
        canvas.drawARGB(0, 0, 0, 0);  
        // Only this colour's full alpha matters: the rounded rectangle acts as an opaque mask for
        // the SRC_IN step below.
        paint.setColor(0xff424242);  
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);  
   
        // SRC_IN keeps the source bitmap's pixels only where the mask was drawn, which clips the
        // image to the rounded shape.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));  
        canvas.drawBitmap(bitmap, rect, rect, paint);  
   
        return output;  
    }

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values from getItemViewType (0 and 1), so the ListView
		// recycles a convertView only into a row of the same layout.
		return 2;
	}

	@Override
	public int getCount() {
		return msgList.size();
	}

	@Override
	public Object getItem(int position) {
		return msgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id, so ids move whenever messages are inserted or removed.
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		ChatMsg entity = msgList.get(position);
		// Returns 0 for true and 1 for false. getView relies on this split when it casts a
		// recycled view's tag, because each layout fills a different set of holder fields.
		return entity.getMsgType() ? 0 : 1;
	}
	
	/**
	 * 设置透明状态栏
	 */
	private void setTranslucentStatus(Dialog d) {
        // 4.4或以上版本设置透明状态栏  
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {  
                // FLAG_TRANSLUCENT_STATUS is only applied from API 19 (KITKAT) on, so older
                // devices keep an opaque status bar.
                d.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }  
    }
	
	/**
	 * 加载头像图片
	 */
	void loadHeadImage(ImageView iconImage, int position, String iconId){
		// Tags the view with iconId + position, so a later lookup by that tag finds this view only
		// while it still shows this row; iconId "h" and position 4 give the tag "h4".
		iconImage.setTag(iconId + position);
		// Clears any bitmap a recycled view still shows from an earlier row before the new image
		// is looked up.
		iconImage.setImageBitmap(null);
		
		Bitmap bitmap = imageLoader.loadBitmap(activity, position, iconImage, iconId, ResourceType.IMAGE_HEAD, SizeType.SMALL, 
				new ChatHolderImageLoadCallback(ChatMsgAdapter.this), true);
		
		// A null result shows the default head image. A bitmap is shown at once, and its tag is
		// cleared so a lookup by iconId + position no longer finds this view.
		if (bitmap == null) {
			iconImage.setImageResource(R.drawable.defaut_head_bg_img);
		} else {
			iconImage.setImageBitmap(bitmap);
			iconImage.setTag("");
		}
	}
	
	/** 供同包的监听器与任务调用的入口 */
	static void callLoadHeadImage(ChatMsgAdapter adapter, ImageView iconImage, int position, String iconId){
		adapter.loadHeadImage(iconImage, position, iconId);
	}
	
	static void callResendMsg(ChatMsgAdapter adapter, ChatMsg msg){
		// Runs through resendMsg, so the default-user check and the one-second guard still apply.
		adapter.resendMsg(msg);
	}
	
	static void callOpenRedPackDetail(ChatMsgAdapter adapter, RedPackDetail detail, int status){
		adapter.openRedPackDetail(detail, status);
	}
	
	static void callShowRedPackDialog(ChatMsgAdapter adapter, RedPackDetail detail, ChatMsg msg, int status){
		adapter.showRedPackDialog(detail, msg, status);
	}
	
	/**
	 * 文字大小设置
	 */
	private void applyBubbleTheme(ChatViewHolder2 holder){
		// Runs on every bind, so a change to the text display setting shows on recycled rows too.
		// txtType 1 picks the _7/_7/_3 dimensions, and any other value picks _6/_6/_2.
		if(holder != null){
			int txtType = DataCacheUtil.getTxtShowType(activity);
			if(txtType == 1){
				StringUtil.setTextSizeFromDimen(activity.getResources(), holder.titleText, R.dimen.text_size_7);
				StringUtil.setTextSizeFromDimen(activity.getResources(), holder.contentText, R.dimen.text_size_7);
				StringUtil.setTextSizeFromDimen(activity.getResources(), holder.timeText, R.dimen.text_size_3);
			}else{
				StringUtil.setTextSizeFromDimen(activity.getResources(), holder.titleText, R.dimen.text_size_6);
				StringUtil.setTextSizeFromDimen(activity.getResources(), holder.contentText, R.dimen.text_size_6);
				StringUtil.setTextSizeFromDimen(activity.getResources(), holder.timeText, R.dimen.text_size_2);
			}
		}
	}
	
	/**
	 * 红包分配消息
	 */
	private void bindTextMsg(ChatViewHolder2 holder, int position, ChatMsg m){
		if(!StringUtil.isBlank(m.getContent())){
			holder.replyText.setText(m.getContent());
		}
		// The footer is clickable only when the message has a non-blank resource. Otherwise the
		// listener is cleared, so a recycled row does not keep the click handler of the message it
		// showed before.
		if(!StringUtil.isBlank(m.getResource())){
			holder.footerLayout.setOnClickListener(new ChatMsgClickListener(this, m));
		}else{
			holder.footerLayout.setOnClickListener(null);
		}
	}
	
	/**
	 * 图片消息
	 */
	private void bindImageMsg(ChatViewHolder2 holder, final int position, String imgId){
		// A blank image id hides the whole quote area, so no load is started.
		if(StringUtil.isBlank(imgId)){
			holder.quoteLayout.setVisibility(View.GONE);
		}else{
			holder.quoteLayout.setVisibility(View.VISIBLE);
			// Tags the picture with imgId + position and shows the default image until
			// ImageLoadCallback2, given the id and the view, handles the big-size load.
			holder.pictureView.setTag(imgId + position);
			holder.pictureView.setImageBitmap(null);
			holder.pictureView.setImageResource(R.drawable.defaut_bg_img);
			ScaleImageView view = holder.pictureView;
			chatImageLoader.load(activity, position, imgId, ResourceType.IMAGE_TALK, SizeType.BIG, new ImageLoadCallback2(this, imgId, view));
		}
	}
	
	/**
	 * 处理消息（1秒内重复点击无效）
	 */
	private void resendMsg(ChatMsg msg){
		// Default users and null messages are ignored before the debounce timestamp is touched, so
		// they never block a later valid tap.
		if(activity.isDefaultUser() || msg == null){
			return;
		}
		long now = System.currentTimeMillis();
		// Example: if lastRedPackTime is 10000 and now is 10600, the 600 ms gap is under 1000 and
		// the tap is dropped. At 11000 it proceeds. The field starts at 0, so the first tap always
		// passes.
		if((now - lastRedPackTime) < 1 * 1000){
			LogUtil.logErrorSimple(tag, "1秒内连点两次，第二次无效");
			return;
		}
		lastRedPackTime = now;
		// Dismisses any dialog still referenced before a new one is made, since the next call
		// overwrites the reference.
		this.showLoading(false, true);
		this.showLoading(true, true);
		new ViewRedPackTask(this, msg).executeOnExecutor(TaskExecutors.EXECUTOR);
	}
	
	/**
	 * resendMsg and sendChatMsg each keep their own timestamp, so a tap on one never blocks the
	 * other.
	 */
	private long lastRedPackTime;
	
	private long lastOpenTime;
	
	/**
	 * 跳转红包详情
	 */
	void openRedPackDetail(RedPackDetail detail, int status){
		Intent intent = new Intent(activity, RedPackageDetailActivity.class);
		intent.putExtra("redPackDetail", detail);
		// The status value reaches the detail screen as the "fromType" extra.
		intent.putExtra("fromType", status);
		activity.startActivity(intent);
	}
	
	/** 红包弹窗及其控件 */
	Dialog redPackDialog;
	private TextView redPackContent;
	private TextView redPackNickName;
	private TextView redPackOpenButton;
	private TextView redPackReceiveButton;
	private TextView redPackStatusText;
	private RelativeLayout redPackStatusLayout;
	private RelativeLayout redPackRootLayout;
	private ImageView redPackAvatar;
	/** 打开红包弹窗 */
	void showRedPackDialog(RedPackDetail detail, ChatMsg msg, int status){
		// The dialog and its views are built only on the first call. Later calls reuse them and
		// only refresh the avatar, texts and the two button listeners.
		if(redPackDialog == null){
			redPackDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
			// A title style of 1 keeps the normal status bar; any other value makes it translucent
			// on API 19 and above.
			if (DataCacheUtil.getTitleStyle(activity) != 1) {
				this.setTranslucentStatus(redPackDialog);
			} 
			redPackDialog.setContentView(R.layout.activity_redpack_result_dialog);
			
			RelativeLayout backLayout = (RelativeLayout) redPackDialog.findViewById(R.id.rp1_back);
			redPackStatusLayout = (RelativeLayout) redPackDialog.findViewById(R.id.rp1_status);
			redPackRootLayout = (RelativeLayout) redPackDialog.findViewById(R.id.rp1_root);
			redPackOpenButton = (TextView) redPackDialog.findViewById(R.id.rp1_open_btn);
			redPackReceiveButton = (TextView) redPackDialog.findViewById(R.id.rp1_receive_btn);
			redPackContent = (TextView) redPackDialog.findViewById(R.id.rp1_content);
			redPackStatusText = (TextView) redPackDialog.findViewById(R.id.rp1_status_text);
			redPackNickName = (TextView) redPackDialog.findViewById(R.id.rp1_nick_name);
			redPackAvatar = (ImageView) redPackDialog.findViewById(R.id.rp1_avatar);
			
			// 设置字体
			int txtType = DataCacheUtil.getTxtShowType(activity);
			// Sizes are chosen once, when the dialog is built. A later change to the text display
			// setting does not resize the reused dialog.
			if(txtType == 1){
				StringUtil.setTextSizeFromDimen(activity.getResources(), redPackNickName, R.dimen.name_view_0203);
				StringUtil.setTextSizeFromDimen(activity.getResources(), redPackContent, R.dimen.content_view_01fd);
				StringUtil.setTextSizeFromDimen(activity.getResources(), redPackStatusText, R.dimen.status_view_0201);
				StringUtil.setTextSizeFromDimen(activity.getResources(), redPackOpenButton, R.dimen.grab_button_01ff);
				StringUtil.setTextSizeFromDimen(activity.getResources(), redPackReceiveButton, R.dimen.open_button_0205);
 			}else{
				StringUtil.setTextSizeFromDimen(activity.getResources(), redPackNickName, R.dimen.name_view_0202);
				StringUtil.setTextSizeFromDimen(activity.getResources(), redPackContent, R.dimen.content_view_01fc);
				StringUtil.setTextSizeFromDimen(activity.getResources(), redPackStatusText, R.dimen.status_view_0200);
				StringUtil.setTextSizeFromDimen(activity.getResources(), redPackOpenButton, R.dimen.grab_button_01fe);
				StringUtil.setTextSizeFromDimen(activity.getResources(), redPackReceiveButton, R.dimen.open_button_0204);
			}
			
			// The status is passed as the position argument, so the avatar's tag becomes headImg +
			// status.
			this.loadHeadImage(redPackAvatar, status, detail.getHeadImg());
			
			redPackNickName.setText(detail.getNickName());
			redPackContent.setText(detail.getContent());
			
			// Tapping the back area dismisses the dialog through DialogDismissListener.
			backLayout.setOnClickListener(new DialogDismissListener(ChatMsgAdapter.this));
			redPackOpenButton.setOnClickListener(new RedPackDetailClickListener(ChatMsgAdapter.this, detail));
			redPackReceiveButton.setOnClickListener(new ChatMsgClickListener2(ChatMsgAdapter.this, msg));
			// ADJUST_RESIZE lets the dialog window shrink when the soft keyboard opens.
			redPackDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}else{
			this.loadHeadImage(redPackAvatar, status, detail.getHeadImg());
			redPackNickName.setText(detail.getNickName());
			redPackContent.setText(detail.getContent());
			
			redPackOpenButton.setOnClickListener(new RedPackOpenListener3(ChatMsgAdapter.this, detail));
			redPackReceiveButton.setOnClickListener(new ChatMsgItemClickListener(ChatMsgAdapter.this, msg));
		}
		// Sets the receive button and status area per status. Expired also removes the open
		// button's listener. Any other status value keeps whatever visibility the reused dialog
		// had last time.
		if(status == ResultCode.TALK_RED_FINISH.getValue()){
			redPackReceiveButton.setVisibility(View.GONE);
			redPackStatusLayout.setVisibility(View.VISIBLE);
			redPackStatusText.setText("手慢了，红包派完了");
		}else if(status == ResultCode.SUCCESS.getValue()){
			redPackReceiveButton.setVisibility(View.VISIBLE);
			redPackStatusLayout.setVisibility(View.GONE);
		}else if(status == ResultCode.TALK_RED_EXPIRE.getValue()){
			redPackReceiveButton.setVisibility(View.GONE);
			redPackStatusLayout.setVisibility(View.VISIBLE);
			redPackStatusText.setText("红包已经失效");
			redPackOpenButton.setOnClickListener(null);
		}
		// show() is called only when the dialog is not already visible, so a repeat call just
		// refreshes its contents.
		if(!redPackDialog.isShowing()){
			redPackDialog.show();
		}
	}
	
	/**
	 * 执行消息任务（1秒内重复点击无效）
	 */
	final void sendChatMsg(ChatMsg entity){
		// Uses the same one-second window as resendMsg but its own timestamp. Unlike resendMsg, it
		// has no default-user check and does not dismiss a previous loading dialog first.
		long now = System.currentTimeMillis();
		if((now - lastOpenTime) < 1 * 1000){
			LogUtil.logErrorSimple(tag, "0.5秒内连点两次，第二次无效");
			return;
		}
		lastOpenTime = now;
		this.showLoading(true, true);
		new GrabRedPackTask(this, entity).executeOnExecutor(TaskExecutors.EXECUTOR);
	}
	
	/**
	 * 
	 * Description: 打开照片
	 * 
	 * @param imageId         图片编号
	 * @param position        当前图片的顺序位置
	 * @param fileTypeEnum    照片归属的资源类型
	 * @param imageTypeEnum   图片的尺寸类型
	 */
	public void openPhotoViewer(String imageId,int position, ResourceType fileTypeEnum, SizeType imageTypeEnum){
		// The position goes into the bundle under the key "count"; both enum values are put in as
		// Serializable extras.
		Intent intent = new Intent(activity,ViewPhotoActivity1.class);
		Bundle bundle = new Bundle();
		bundle.putString("imageId", imageId);
		bundle.putInt("count", position);
		bundle.putSerializable("fileTypeEnum", fileTypeEnum);
		bundle.putSerializable("imageTypeEnum", imageTypeEnum);
		intent.putExtras(bundle);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
	}
	
	/**
	 * 
	 * Description: 显示正在加载提示信息
	 *
	 * @param showOrClose showOrClose : 为true时，显示加载信息;为false时关闭加载信息
	 * 
	 */
	protected void showLoading(boolean showOrClose,boolean cancelable){
		// Each show creates a new LoadingDialog. Closing with no dialog ever created does nothing.
		if(showOrClose){
			loadingDialog = new LoadingDialog(activity, cancelable);
			loadingDialog.showDialog("请稍候...");
		}else{
			if(loadingDialog != null){
				loadingDialog.dismissWithMessage("");
			}
		}
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ChatMsg entity = msgList.get(position);
		final boolean isComMsg = entity.getMsgType();   
		
		ChatViewHolder2 holder = null;
		// Only the second layout fills contentText and pictureImage. These stay null in holders of
		// the first type, so they are touched only when isComMsg is false.
		if (convertView == null) {
			holder = new ChatViewHolder2();
			if (isComMsg) { 
				convertView = inflater.inflate(R.layout.fragment_chat_bar_item1, null);	
			} else {
				convertView = inflater.inflate(R.layout.fragment_chat_bar_item2, null);
				holder.contentText = (TextView) convertView.findViewById(R.id.bar_sendSucess);
				holder.pictureImage = (ImageView) convertView.findViewById(R.id.bar_pictureImgInvalid);
			}
			
			holder.root = (LinearLayout) convertView.findViewById(R.id.chat_bar_content);
			holder.titleText = (TextView) convertView.findViewById(R.id.chat_bar_title);
			holder.iconImage = (ImageView) convertView.findViewById(R.id.chat_bar_icon);
			holder.timeText = (TextView) convertView.findViewById(R.id.chat_bar_time);
			holder.pictureView = (ScaleImageView) convertView.findViewById(R.id.chat_bar_picture);
			holder.quoteLayout = (RelativeLayout) convertView.findViewById(R.id.chat_bar_quote);
			
			holder.footerLayout = (RelativeLayout) convertView.findViewById(R.id.chat_bar_footer);
			holder.replyText = (TextView) convertView.findViewById(R.id.chat_reply_text);
			holder.likeText = (TextView) convertView.findViewById(R.id.chat_reply_like);
			holder.shareText = (TextView) convertView.findViewById(R.id.chat_reply_share);
			
			holder.infoLayout = (RelativeLayout) convertView.findViewById(R.id.chat_bar_info);
			holder.extraText = (TextView) convertView.findViewById(R.id.chat_bar_info_msg);
			
			
			convertView.setTag(holder);
		} else {
			// Casting the tag is valid only because getViewTypeCount and getItemViewType keep the
			// two layouts from being recycled into each other.
			holder = (ChatViewHolder2) convertView.getTag();
		}
		
		// 字体设置
		this.applyBubbleTheme(holder);
		
		// 时间显示
		holder.titleText.setText(DateUtil.formatTimeAgo(entity.getDateTime().getTime()));
		// Each known status sets the text, colour and icon. A status matching none of the three
		// leaves these views as the recycled row last set them.
		if(!isComMsg){
			if(ChatMsgStatus.SUCCESS.getText().equals(entity.getMsgStatus())){
				holder.pictureImage.setVisibility(View.GONE);
				holder.contentText.setText(entity.getMsgStatus());
				holder.contentText.setTextColor(convertView.getResources().
						getColor(R.color.text_color_c9));
			}else if(ChatMsgStatus.FAILURE.getText().equals(entity.getMsgStatus())){
				holder.contentText.setText("");
				holder.pictureImage.setVisibility(View.VISIBLE);
			}else if(ChatMsgStatus.OFFLINE.getText().equals(entity.getMsgStatus())){
				holder.pictureImage.setVisibility(View.VISIBLE);
				holder.contentText.setText(entity.getMsgStatus());
				holder.contentText.setTextColor(convertView.getResources().
						getColor(R.color.text_color_fa));
			}
			// Rows of this type show the signed-in user's head image from app.getUserInfo(). Rows
			// of the other type start an ImageLoadTask with the message's user id instead.
			String uid = app.getUserInfo().getHeadImg();
			this.loadHeadImage(holder.iconImage, position, uid);
		}else{
			// 加载头像文件
			new ImageLoadTask(ChatMsgAdapter.this, holder.iconImage, entity.getUserId(), position).executeOnExecutor(TaskExecutors.EXECUTOR);
		}
		
		// 点击事件
		holder.iconImage.setOnClickListener(new ProfileClickListener(ChatMsgAdapter.this, isComMsg, entity));
		// A content type of 0 is handled like TXT. Each branch sets the visibility of every
		// section it uses, because recycled rows keep whatever the previous message showed.
		final int msgType = entity.getContentType();
		LogUtil.logErrorSimple(tag, "type = " + msgType);
		if(0 == msgType || MessageType.TXT.getValue() == msgType){
			holder.quoteLayout.setVisibility(View.GONE);
			
			holder.footerLayout.setVisibility(View.GONE);
			holder.root.setVisibility(View.VISIBLE);
			holder.infoLayout.setVisibility(View.GONE);
			
			String content = entity.getContent();
			if(!StringUtil.isBlank(content)){
				// Content is run through SmileyParser so smiley codes become image spans before
				// being set on timeText.
				CharSequence text = SmileyParser.getInstance().addSmileySpans(content, app);
				holder.timeText.setText(text);
				holder.timeText.setVisibility(View.VISIBLE);
			}else{
				holder.timeText.setVisibility(View.GONE);
			}
			holder.timeText.setOnLongClickListener(new ChatLongClickListener(ChatMsgAdapter.this, holder, entity));
		}else if(MessageType.IMAGE.getValue() == msgType){
			holder.timeText.setVisibility(View.GONE);
			
			holder.footerLayout.setVisibility(View.GONE);
			holder.root.setVisibility(View.VISIBLE);
			holder.infoLayout.setVisibility(View.GONE);
			
			this.bindImageMsg(holder, position, entity.getContent());
		}else if(MessageType.RED_ALLOCATE.getValue() == msgType){
			holder.timeText.setVisibility(View.GONE);
			holder.quoteLayout.setVisibility(View.GONE);
			
			holder.footerLayout.setVisibility(View.VISIBLE);
			holder.root.setVisibility(View.VISIBLE);
			holder.infoLayout.setVisibility(View.GONE);
			
			this.bindTextMsg(holder, position, entity);
		}else if(MessageType.RED_RECEIVE.getValue() == msgType){
			// Receive notices hide the message body and show only the info line, filled with
			// selfName.
			holder.root.setVisibility(View.GONE);
			holder.infoLayout.setVisibility(View.VISIBLE);
			holder.extraText.setText(this.selfName);
		}else{
			// Unknown content types hide both the body and the info line, so the row shows little
			// besides its header.
			holder.root.setVisibility(View.GONE);
			holder.infoLayout.setVisibility(View.GONE);
		}
		return convertView;
	}
}
