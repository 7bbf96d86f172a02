/*
 * Binds the application's shared chat message list to a list view, one row per message. Received
 * messages use the left layout and sent ones the right, and each row is filled by content type:
 * text with smileys, a photo loaded in the background, a red-pack allocation row, or a receive
 * hint. Tapping a red packet goes through openRedPack, which runs ViewRedPackTask behind a loading
 * dialog. showRedPackDialog builds one dialog on first use, rebinds it on later calls and shows
 * the state given by a result code. receiveRedPack starts GrabRedPackTask behind its own
 * one-second guard.
 */
package com.bravavex.app.adapter.chat;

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
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.common.SmileyParser;
import com.bravavex.app.constant.message.MessageType;
import com.bravavex.app.api.ResourceType;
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
import com.bravavex.app.ui.chat.ChatMsgActivity;
import com.bravavex.app.ui.chat.RedPackageDetailActivity;
import com.bravavex.app.ui.chat.help.ChatCopyMsgHelp;
import com.bravavex.app.ui.photo.ViewPhotoActivity1;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.util.image.AsyncBigImageLoader;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.widget.PullToRefreshListView;
import com.bravavex.app.widget.ScaleImageView;

import java.util.LinkedList;

/**
 * 消息适配器
 * @ClassName: ChatMsgAdapter
 */
public class ChatMsgAdapter extends BaseAdapter {
    
    /** 类名 */
	String TAG = "ChatMsgViewAdapter";
    
    private final AsyncSmallImageLoader imageLoader;//小图异步下载
	private AsyncBigImageLoader avatarLoader;//大图异步下载
	
	private LayoutInflater inflater;

	BaseApplication application;
	ChatMsgActivity activity;

	private LinkedList<ChatMsg>  msgList;
    
    protected UserServer audioPlayer;
    
    final ChatCopyMsgHelp copyHelper;
    
    private LoadingDialog loadingDialog;
    
    private long lastClickTime; //最后一次点击红包的时间
    private long lastBatchClickTime; //receiveRedPack 上一次点击的时间
    
    PullToRefreshListView listView;
    
    private ChatRoomServer dialogHelper; //聊天室工具类
    
    /**
     * 接收红包的提示
     */
    String receiveHint; 
    
    final RecentChatDao sendQueue;
    final RecentChatMessageDao receiveQueue;
    
    /**
	 * 
	 *  
	 * @param application
	 * @param activity
	 * @param smallImageLoader
	 * @param listView
	 * @param receiveHint  接收红包的提示
	 */
    public ChatMsgAdapter(BaseApplication application, ChatMsgActivity activity,
			AsyncSmallImageLoader smallImageLoader, PullToRefreshListView listView, String receiveHint) {
    	this.receiveHint = receiveHint;
    	
    	this.application = application;
        // msgList is the same list object as application.chatMessages, so changes made through the
        // application appear here once the adapter is told the data changed.
        this.msgList = application.chatMessages;
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        audioPlayer = new UserServer (activity);
        
        this.imageLoader = smallImageLoader;
        avatarLoader = new AsyncBigImageLoader(application);
        
        this.listView = listView;
        
        copyHelper = new ChatCopyMsgHelp(activity);
        
        // Both DAOs are built on the single helper returned by AppDatabaseHelper.getInstance, so
        // they share one database helper.
        sendQueue = new RecentChatDao(AppDatabaseHelper.getInstance(activity));
        receiveQueue = new RecentChatMessageDao(AppDatabaseHelper.getInstance(activity));
    }
    
    /**
     * 生成圆角图片
     * 
     * @param bitmap 原图
     * @param pixels 圆角半径
     */
    public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
    	// The output has the source's size and the ARGB_8888 config, so the pixels outside the
    	// rounded shape can stay transparent.
    	Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
    	Canvas canvas = new Canvas(output);
    	Paint paint = new Paint();
    	Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    	RectF rectF = new RectF(rect);
    	float roundPx = pixels;
    	paint.setAntiAlias(true);
    	canvas.drawARGB(0, 0, 0, 0);
    	paint.setColor(0xff424242);
    	// The opaque rounded rectangle acts as a mask. Under SRC_IN only its alpha counts, so the
    	// grey colour never shows.
    	canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
    	// SRC_IN keeps the source pixels only where the mask is opaque. For a 100x100 bitmap with
    	// pixels = 10, the area outside the four radius-10 arcs comes out transparent.
    	paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    	canvas.drawBitmap(bitmap, rect, rect, paint);
    	return output;
    }
    
    /**
     * The ChatRoomServer is created on the first call and the same instance is returned from then
     * on.
     */
    final ChatRoomServer getDialogHelper() {
    	if(dialogHelper == null) {
    		dialogHelper = new ChatRoomServer(activity);
    	}
    	return dialogHelper;
    }
    
    private void setTranslucentFlag(Dialog dialog) {
		// FLAG_TRANSLUCENT_STATUS exists only from KITKAT onward, so on older versions the dialog
		// is left unchanged.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
	    	Window dialogWindow = dialog.getWindow();
	    	dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	    }
	}
    
    /**
     * 加载头像图片
     * 
     * @param avatarView 
     * @param position 消息索引
     * @param imageId
     */
    void loadHeadImage(ImageView avatarView, int position, String imageId) {
    	// The tag joins the image id and the row index; for example "a1" and 3 give "a13". It is
    	// cleared to "" only when a bitmap comes back at once.
    	avatarView.setTag(imageId + position);
    	avatarView.setImageBitmap(null);
        Bitmap avatar = imageLoader.loadBitmap(activity, position, avatarView,
				imageId, ResourceType.IMAGE_HEAD, SizeType.SMALL, new AvatarImageLoadListener(this), true);
        // A null return means no bitmap was available yet, so the default avatar fills the view
        // while AvatarImageLoadListener is handed the request.
        if(avatar == null) {
        	avatarView.setImageResource(R.drawable.default_avatar);
		} else {
			avatarView.setImageBitmap(avatar);
			avatarView.setTag("");
		}
    }
    
    /**
     * 设置字体设置
     * 
     * @param holder
     */
    private void applyTheme(ChatMsgViewHolder holder) {
        // The text sizes are set again on every bind because recycled rows keep whatever sizes
        // they had before. A show type of 1 selects the larger dimens.
        if(holder != null){
	    	//字体大小
        	if(DataCacheUtil.getTxtShowType(activity) == 1) {
        		StringUtils.setTextSizeFromDimen(activity.getResources(), holder.nameText, R.dimen.text_size_more);
        		StringUtils.setTextSizeFromDimen(activity.getResources(), holder.contentText, R.dimen.text_size_more);
        		StringUtils.setTextSizeFromDimen(activity.getResources(), holder.timeText, R.dimen.timer_size_more);
        	} else {
        		StringUtils.setTextSizeFromDimen(activity.getResources(), holder.nameText, R.dimen.text_size);
        		StringUtils.setTextSizeFromDimen(activity.getResources(), holder.contentText, R.dimen.text_size);
        		StringUtils.setTextSizeFromDimen(activity.getResources(), holder.timeText, R.dimen.timer_size);
        	}
        }
    }
    
    /**
     * 设置消息内容
     * 
     * @param holder 布局模板
     * @param position 位于集合当中的位置
     * @param msg 消息
     */
    private void bindTextMsg(ChatMsgViewHolder holder, int position, ChatMsg msg) {
        String content = msg.getContent();
		// leftText is only written when the content is non-blank, so for blank content a recycled
		// row keeps its earlier text.
		if(!StringUtils.isBlank(content)) {
			holder.leftText.setText(msg.getContent());
        }
		
        String resource = msg.getResource();
        if(!StringUtils.isBlank(resource)) {
        	holder.rightLayout.setOnClickListener(new MsgDetailClickListener(this, msg));
        } else {
        	// The listener is cleared here, otherwise a recycled row would still open the previous
        	// message's detail.
        	holder.rightLayout.setOnClickListener(null);
        }
    }
    
    private void bindImageMsg(ChatMsgViewHolder holder, int position, String imageId) {
        // A blank image id hides the whole photo block instead of showing a placeholder.
        if (StringUtils.isBlank(imageId)) {
        	holder.leftLayout.setVisibility(View.GONE);
		} else {
			holder.leftLayout.setVisibility(View.VISIBLE);
			holder.scaleImageView.setTag(imageId + position);
			// The old bitmap is dropped and the placeholder is set before the load starts, so a
			// recycled row never shows another message's photo while the new one loads.
			holder.scaleImageView.setImageBitmap(null);
			holder.scaleImageView.setImageResource(R.drawable.default_photo);
			
			// Chat photos are requested at BIG size from the big-image loader.
			// ChatImageLoadHandler receives both the id and the target view.
			avatarLoader.load(activity, position, imageId, ResourceType.IMAGE_TALK, SizeType.BIG,
					new ChatImageLoadHandler(this, imageId, holder.scaleImageView));
		}
    }

    /**
     * 拆红包
     * 
     * @param msg
     */
    void openRedPack(ChatMsg msg) {
    	// Default users and null messages return before the click time is recorded, so they do not
    	// start the one-second guard.
    	if(activity.isDefaultUser()) {
    		return;
    	}
        
        if(msg == null) {
        	return;
        }
        
        // For example, clicks at 5000 ms and 5600 ms differ by 600, so the second is dropped.
        // Because only accepted clicks update lastClickTime, a third click at 6100 ms is accepted
        // (6100 − 5000 = 1100).
        if(System.currentTimeMillis() - lastClickTime < 1000L) {
        	LogUtil.logErrorSimple(TAG, "1秒内连点两次，第二次无效");
        	return;
        }
        
        lastClickTime = System.currentTimeMillis();
        
    	// Any loading dialog still held is dismissed first, because the next call replaces the
    	// field with a new dialog.
    	showLoading(false, true);
		showLoading(true, true);
		
		// The task runs on the shared TaskExecutors.EXECUTOR rather than the default AsyncTask
		// executor.
		new ViewRedPackTask(this, msg).executeOnExecutor(TaskExecutors.EXECUTOR);
    }
    
    void openRedPackDetail(RedPackDetail redPackDetail, int status) {
    	Intent intent = new Intent(activity, RedPackageDetailActivity.class);
		intent.putExtra("redPackDetail", redPackDetail);
		intent.putExtra("fromType", status);
		activity.startActivity(intent);
    }
    
    /**
     * The red-pack dialog and its child views are created once, on the first showRedPackDialog
     * call, and are reused by every later call.
     */
    Dialog redPackDialog;
    private ImageView headImageView;
    private TextView nickNameView, contentView, statusView, openButton, receiveButton;
    private RelativeLayout finishedLayout, detailLayout;
    
    void showRedPackDialog(RedPackDetail redPackDetail, ChatMsg msg, int status) {
        // Only the first call inflates the layout, looks up the views and sets the text sizes.
        // Later calls reuse these views.
        if(redPackDialog == null) {
            redPackDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
            
            // The translucent status flag is added only when the title style is not 1.
            if(DataCacheUtil.getTitleStyle(activity) != 1) {
            	//设置状态栏透明
            	setTranslucentFlag(redPackDialog);
            }
            
            redPackDialog.setContentView(R.layout.red_pack_dialog);
            RelativeLayout layout = (RelativeLayout)redPackDialog.findViewById(R.id.windows);
			finishedLayout = (RelativeLayout)redPackDialog.findViewById(R.id.finished_layout);
			detailLayout = (RelativeLayout)redPackDialog.findViewById(R.id.detail_layout);
			openButton = (TextView)redPackDialog.findViewById(R.id.open_btn);
			receiveButton = (TextView)redPackDialog.findViewById(R.id.receive_btn);
			contentView = (TextView)redPackDialog.findViewById(R.id.content_txt);
			statusView = (TextView)redPackDialog.findViewById(R.id.msg_txt);
			nickNameView = (TextView)redPackDialog.findViewById(R.id.name_txt);
			headImageView = (ImageView)redPackDialog.findViewById(R.id.head_img);
			
			if(DataCacheUtil.getTxtShowType(activity) == 1) {
	    		StringUtils.setTextSizeFromDimen(activity.getResources(), nickNameView, R.dimen.red_pack_name_size_more);
	    		StringUtils.setTextSizeFromDimen(activity.getResources(), contentView, R.dimen.red_pack_content_size_more);
	    		StringUtils.setTextSizeFromDimen(activity.getResources(), statusView, R.dimen.red_pack_msg_size_more);
	    		StringUtils.setTextSizeFromDimen(activity.getResources(), openButton, R.dimen.red_pack_open_size_more);
	    		StringUtils.setTextSizeFromDimen(activity.getResources(), receiveButton, R.dimen.red_pack_receive_size_more);
	    	} else {
	    		StringUtils.setTextSizeFromDimen(activity.getResources(), nickNameView, R.dimen.red_pack_name_size);
	    		StringUtils.setTextSizeFromDimen(activity.getResources(), contentView, R.dimen.red_pack_content_size);
	    		StringUtils.setTextSizeFromDimen(activity.getResources(), statusView, R.dimen.red_pack_msg_size);
	    		StringUtils.setTextSizeFromDimen(activity.getResources(), openButton, R.dimen.red_pack_open_size);
	    		StringUtils.setTextSizeFromDimen(activity.getResources(), receiveButton, R.dimen.red_pack_receive_size);
	    	}
			
			// The status code is passed where a row position is expected, so the avatar tag
			// becomes the image id followed by the status.
			loadHeadImage(headImageView, status, redPackDetail.getHeadImg());
			
			nickNameView.setText(redPackDetail.getNickName());
			contentView.setText(redPackDetail.getContent());
			layout.setOnClickListener(new DismissClickListener(this));
			openButton.setOnClickListener(new RedPackOpenClickListener(this, redPackDetail));
			receiveButton.setOnClickListener(new MsgActionClickListener(this, msg));
			
			redPackDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); //设置输入法的模式
        } else {
			loadHeadImage(headImageView, status, redPackDetail.getHeadImg());
			nickNameView.setText(redPackDetail.getNickName());
			contentView.setText(redPackDetail.getContent());
			openButton.setOnClickListener(new RedPackOpenAltClickListener(this, redPackDetail));
			receiveButton.setOnClickListener(new MsgRetryClickListener(this, msg));
        }
        
        //判断红包状态
        int finishStatus = ResultCode.TALK_RED_FINISH.getValue();  //红包已派完
        // A status that matches none of the three codes leaves the receive button and the finished
        // layout as the previous call set them.
        int successStatus = ResultCode.SUCCESS.getValue();  //拆红包成功
        int inValidStatus = ResultCode.TALK_RED_EXPIRE.getValue();  //红包失效
        if(status == finishStatus) {
        	receiveButton.setVisibility(View.GONE);
        	finishedLayout.setVisibility(View.VISIBLE);
        	statusView.setText("手慢了，红包派完了");
        	
        } else if(status == successStatus) {
        	receiveButton.setVisibility(View.VISIBLE);
			finishedLayout.setVisibility(View.GONE);
			
        } else if(status == inValidStatus) {
        	receiveButton.setVisibility(View.GONE);
			finishedLayout.setVisibility(View.VISIBLE);
			statusView.setText("红包已经失效");
        	// For an expired packet the open button loses its listener. It stays that way until a
        	// later call sets the listeners again.
        	openButton.setOnClickListener(null);
        }
        
        // The dialog may already be open when this is called again, so show is only called when it
        // is hidden.
        if(!redPackDialog.isShowing()) {
        	redPackDialog.show();
        }
    }
    
    /**
     * 领取红包，1秒内重复点击无效
     * 
     * @param msg
     */
    final void receiveRedPack(ChatMsg msg) {
    	// Uses its own timestamp, separate from lastClickTime, so opening and receiving are
    	// guarded independently; a gap under 1000 ms is ignored.
    	if(System.currentTimeMillis() - lastBatchClickTime < 1000L) {
        	LogUtil.logErrorSimple(TAG, "0.5秒内连点两次，第二次无效");
        	return;
        }
    	
    	lastBatchClickTime = System.currentTimeMillis();
    	
    	// Unlike openRedPack, no existing loading dialog is dismissed before the new one is
    	// created.
    	showLoading(true, true);
    	
    	new GrabRedPackTask(this, msg).executeOnExecutor(TaskExecutors.EXECUTOR);
    }
    
    /**
     * The viewer receives the image id, the count and both enums in one Bundle. The enums are
     * passed as Serializable extras.
     */
    public void viewPhoto(String imgId, int imgCount, ResourceType fileTypeEnum, SizeType imageTypeEnum) {
		Intent intent = new Intent(activity, ViewPhotoActivity1.class);
		Bundle bundle = new Bundle();
		bundle.putString("imageId", imgId);
		bundle.putInt("count", imgCount);
		bundle.putSerializable("fileTypeEnum", fileTypeEnum);
		bundle.putSerializable("imageTypeEnum", imageTypeEnum);
		intent.putExtras(bundle);
		activity.startActivity(intent);
		// overridePendingTransition is called right after startActivity so the custom animations
		// replace the default transition.
		activity.overridePendingTransition(R.anim.act_first, R.anim.act_second);
	}
    
    /**
     * true always creates and shows a new LoadingDialog that replaces the field. false dismisses
     * the one held, if any, but does not clear the field.
     */
    protected void showLoading(boolean bool, boolean cancelable) {
		if(bool) {
			loadingDialog = new LoadingDialog(activity, cancelable);
			loadingDialog.showDialog("请稍候...");
		} else {
			if(loadingDialog != null)
				loadingDialog.dismissWithMessage("");
			}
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
		// The row index is used as the id, so ids move whenever messages are added or removed
		// ahead of a row.
		return position;
	}

	@Override
    public int getItemViewType(int position) {
		ChatMsg entity = msgList.get(position);
        // Received messages (getMsgType true) are type 0 and sent ones are type 1. With
        // getViewTypeCount returning 2, a recycled view always has the layout that matches its
        // side.
        return entity.getMsgType() ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 得到消息
		ChatMsg entity = msgList.get(position);
        boolean isReceivedMsg = entity.getMsgType();

        View resultView = null;
        ChatMsgViewHolder holder = null;
        // A new row is inflated for its side and its holder is stored in the view's tag. Recycled
        // rows get their holder back from that tag.
        if (convertView == null) {
            holder = new ChatMsgViewHolder();
            if(isReceivedMsg) {
            	resultView = inflater.inflate(R.layout.chatting_item_msg_text_left, null);
            } else {
            	resultView = inflater.inflate(R.layout.chatting_item_msg_text_right, null);
            	// contentText and imageView are looked up only in the sent layout. On received
            	// rows they stay null, and getView touches them only when the message was sent.
            	holder.contentText = (TextView) resultView.findViewById(R.id.tv_right_text);
            	holder.imageView = (ImageView)resultView.findViewById(R.id.status_img);
            }
            
            holder.contentLayout = (LinearLayout) resultView.findViewById(R.id.tv_content);
            holder.nameText = (TextView) resultView.findViewById(R.id.tv_username);
            holder.avatarView = (ImageView) resultView.findViewById(R.id.iv_userhead);
            holder.timeText = (TextView) resultView.findViewById(R.id.tv_time);
            holder.scaleImageView = (ScaleImageView) resultView.findViewById(R.id.chat_photo);
            holder.leftLayout = (RelativeLayout) resultView.findViewById(R.id.left_layout);
            holder.rightLayout = (RelativeLayout) resultView.findViewById(R.id.right_layout);
            holder.leftText = (TextView) resultView.findViewById(R.id.left_text);
            holder.rightText = (TextView) resultView.findViewById(R.id.right_text);
            holder.statusText = (TextView) resultView.findViewById(R.id.send_alert);
            holder.redPackLayout = (RelativeLayout) resultView.findViewById(R.id.red_pack_layout);
			holder.redPackText = (TextView) resultView.findViewById(R.id.red_pack_txt);
			
			resultView.setTag(holder);
        } else {
            resultView = convertView;
            holder = (ChatMsgViewHolder) convertView.getTag();
        }
        
        // Text sizes are set again on each bind because the show-type setting may have changed
        // since the row was built.
        applyTheme(holder);
        
        // nameText is given the relative time of the message.
        holder.nameText.setText(DateUtils.formatTimeAgo(entity.getDateTime().getTime()));
        
        if(!isReceivedMsg) { //自己发送的消息
	        // A status that matches none of the three values leaves the status views exactly as
	        // the recycled row had them.
	        if(ChatMsgStatus.SUCCESS.getText().equals(entity.getMsgStatus())) {
				holder.imageView.setVisibility(View.GONE);
				holder.contentText.setText(entity.getMsgStatus());
				holder.contentText.setTextColor(resultView.getResources().getColor(R.color.light_green)); //字体颜色
			} else if(ChatMsgStatus.FAILURE.getText().equals(entity.getMsgStatus())) {
				holder.contentText.setText("");
				holder.imageView.setVisibility(View.VISIBLE);
			} else if(ChatMsgStatus.OFFLINE.getText().equals(entity.getMsgStatus())) {
				holder.imageView.setVisibility(View.VISIBLE);
				holder.contentText.setText(entity.getMsgStatus());
				holder.contentText.setTextColor(resultView.getResources().getColor(R.color.warning_orange)); //字体颜色
			}
	        
	        // Sent messages always show the current user's own head image from the application's
	        // user info.
	        String headImageId = application.getUserInfo().getHeadImg();
	        loadHeadImage(holder.avatarView, position, headImageId);
        } else { //对方消息
        	// For received messages a new ImageDownloadTask is started for the sender's avatar on
        	// every bind, including rebinds of the same row.
        	new ImageDownloadTask(this, holder.avatarView, entity.getUserId(), position).executeOnExecutor(
			 		TaskExecutors.EXECUTOR);
        }
        
        holder.avatarView.setOnClickListener(new FriendInfoClickListener(this, isReceivedMsg, entity));
        
        // 消息内容类型
        int msgType = entity.getContentType();
        
        LogUtil.logErrorSimple(TAG, "type = " + msgType);
        // Content type 0 is treated like TXT. Each branch sets the visibility of the layouts it
        // uses again, because recycled rows carry the previous row's state.
        if (msgType == 0 || msgType == MessageType.TXT.getValue()) { //文字
        	holder.leftLayout.setVisibility(View.GONE);
            holder.rightLayout.setVisibility(View.GONE);
            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.redPackLayout.setVisibility(View.GONE);
            
            String msgTxt = entity.getContent();
			if(!StringUtils.isBlank(msgTxt)) {
				// The text is converted to a span with smiley images and shown in timeText.
				CharSequence span = SmileyParser.getInstance().addSmileySpans(msgTxt, application);
				holder.timeText.setText(span);
				holder.timeText.setVisibility(View.VISIBLE);
			} else {
				holder.timeText.setVisibility(View.GONE);
			}
			
			// A new long-click listener bound to this holder and message is attached on every
			// bind, replacing the recycled row's listener.
			holder.timeText.setOnLongClickListener(new MsgCopyLongClickListener(this, holder, entity));
			
        } else if(msgType == MessageType.IMAGE.getValue()) { //图片
        	holder.timeText.setVisibility(View.GONE);
        	holder.rightLayout.setVisibility(View.GONE);
        	holder.contentLayout.setVisibility(View.VISIBLE);
        	holder.redPackLayout.setVisibility(View.GONE);
        	
        	// Photo messages carry the image id in their content field.
        	bindImageMsg(holder, position, entity.getContent());
		} else if(msgType == MessageType.RED_ALLOCATE.getValue()) { //发红包
			holder.timeText.setVisibility(View.GONE);
			holder.leftLayout.setVisibility(View.GONE);
	        holder.rightLayout.setVisibility(View.VISIBLE);
			holder.contentLayout.setVisibility(View.VISIBLE);
			holder.redPackLayout.setVisibility(View.GONE);
			
			// Allocation rows show the right-hand block; bindTextMsg fills leftText and sets up
			// the click on rightLayout.
			bindTextMsg(holder, position, entity);
        } else if(msgType == MessageType.RED_RECEIVE.getValue()) { //收红包
			// Receive rows hide the content block and show receiveHint in place of the message
			// content.
			holder.contentLayout.setVisibility(View.GONE);
			holder.redPackLayout.setVisibility(View.VISIBLE);
			holder.redPackText.setText(receiveHint);
        } else {
        	// Any other content type hides both the content block and the red-pack block, leaving
        	// only the avatar, time and status views.
        	holder.contentLayout.setVisibility(View.GONE);
			holder.redPackLayout.setVisibility(View.GONE);
		}
        
        return resultView;
	}

}
