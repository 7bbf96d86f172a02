/*
 * Binds the chat room messages in chatRoomHelper.list to a ListView, choosing one of two row
 * layouts by whether the current user sent the message, then filling a reused ChatViewHolder
 * according to the message type. Each bind method sets the visibility of the title, transfer,
 * bottom and extra layouts, decides from the time gap to the previous message whether rootLayout
 * is shown, and builds styled text by recording break offsets into a StringBuffer and attaching
 * colour and image spans at those offsets. Listener objects are built with this adapter and the
 * message. The package-private methods openUserInfo, setUserAt, grabRedPack, openRedPack,
 * openRedPackDetail and showRedPackDialog are not called from getView itself. Red-pack actions are
 * gated by one-second tap timestamps and by app.unreadChatCount, and show a LoadingDialog while a
 * task runs on TaskExecutors.EXECUTOR.
 */
package com.bravavex.app.adapter.chat2;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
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
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.chat.room.ChatRoomServer;
import com.bravavex.app.common.SmileyParser;
import com.bravavex.app.constant.message.MessageType;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.domain.chat.ChatMessage;
import com.bravavex.app.domain.chat.RedPackDetail;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.server.user2.UserServer;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.DensityUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.view.span.CenterImageSpan;
import com.bravavex.app.widget.html.TextViewImageGetter;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.ui.chat.RedPackageDetailActivity;
import com.bravavex.app.ui.chat.help.ChatCopyMsgHelp;
import com.bravavex.app.ui.photo.ViewPhotoActivity1;
import com.bravavex.app.ui.routeset.discuss.ChatRoomHelp;
import com.bravavex.app.ui.usermain.FriendInfoActivity1;
import com.bravavex.app.widget.CircularImage;
import com.bravavex.app.widget.PullToRefreshListView;
import com.bravavex.app.widget.ScaleImageView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天室消息列表适配器
 */
public class ChatRoomAdapter extends BaseAdapter{

	/**
	 * Tag passed to LogUtil when a repeated red-pack tap is ignored.
	 */
	final String logTag = "ChatRoomAdapter";

	/**
	 * Supplies the current user's id, which is compared with message user ids throughout, the
	 * emoji bitmap cache, and unreadChatCount, which the red-pack methods check against the values
	 * 2 to 5.
	 */
	BaseApplication app; //全局对象
	/**
	 * Supplied by the caller and shared by avatar, chat-picture and thumbnail loads, and passed to
	 * TextViewImageGetter for HTML content.
	 */
	private final AsyncSmallImageLoader imageCache; //图片加载
	/**
	 * 60 * 1000 = 60000 ms. A row's rootLayout is shown only when its createTime is more than this
	 * after the previous message's, so a gap of exactly 60000 ms hides it.
	 */
	private final long minTimeGapMillis = 60 * 1000; //聊天系统消息最小时间差(毫秒)

	/**
	 * Used as the Context for inflation, colours, dimensions and dialogs, and for isDefaultUser,
	 * showCenterToast and starting activities.
	 */
	BaseActivity activity; //上下文
	PullToRefreshListView listView; //列表
	private LayoutInflater inflater; //重用布局

	protected UserServer bitmapHelper;
	/**
	 * Stays null until getPictureHelper first runs.
	 */
	private ChatRoomServer pictureHelper;

	/** 聊天室帮助类 */
    ChatRoomHelp chatRoomHelper;

	/** 进度框 */
	private LoadingDialog progressDialog;

	/** 复制信息帮助类 */
	final ChatCopyMsgHelp copyMsgHelper;

	/** 表情表达式 */
	private Pattern emojiPattern;

	public ChatRoomAdapter(BaseApplication app, BaseActivity activity, ChatRoomHelp chatRoomHelper, AsyncSmallImageLoader imageCache, PullToRefreshListView listView){
		this.app = app;
		this.activity = activity;
		// Resolved once here and reused for every row inflated in getView.
		this.inflater = LayoutInflater.from(activity);
		this.bitmapHelper = new UserServer(activity);
		this.imageCache = imageCache;
		this.chatRoomHelper = chatRoomHelper;
		this.listView = listView;
		this.copyMsgHelper = new ChatCopyMsgHelp(activity);
		// Fetched once from the SmileyParser singleton and reused by every emoji Matcher in this
		// adapter.
		this.emojiPattern = SmileyParser.getInstance().getPattern();
	}

	/**
	 * 根据等级获取消息对象颜色
	 */
	private int getLevelColor(ChatMessage message, int level){
		// Returns 0 when the message or its type is null, when level is 0, when the type is
		// neither REPORT_CROW nor REPORT_RODE, or when the level has no branch below. As a colour
		// int, 0 is fully transparent. REPORT_CROW maps levels 1 to 4 to a colour resource each,
		// and REPORT_RODE maps levels 1 to 3.
		int rtnColor = 0;
		if(message != null && message.getMsgType() != null && level != 0){
			if(message.getMsgType() == MessageType.REPORT_CROW.getValue()){
				if(level == 1){
					rtnColor = ContextCompat.getColor(activity, R.color.level_three);
				}
				else if(level == 2){
					rtnColor = ContextCompat.getColor(activity, R.color.level_two);
				}
				else if(level == 3){
					rtnColor = ContextCompat.getColor(activity, R.color.level_one);
				}
				else if(level == 4){
					rtnColor = ContextCompat.getColor(activity, R.color.level_four);
				}
			}
			else if(message.getMsgType() == MessageType.REPORT_RODE.getValue()){
				if(level == 1){
					rtnColor = ContextCompat.getColor(activity, R.color.level_three);
				}
				else if(level == 2){
					rtnColor = ContextCompat.getColor(activity, R.color.level_two);
				}
				else if(level == 3){
					rtnColor = ContextCompat.getColor(activity, R.color.level_one);
				}
			}
		}
		return rtnColor;
	}

	/**
	 * 获取图片帮助类（懒加载）
	 */
	final ChatRoomServer getPictureHelper(){
		// The first call builds the ChatRoomServer from activity, and later calls return that same
		// instance.
		if(pictureHelper == null){
			pictureHelper = new ChatRoomServer(activity);
		}
		return pictureHelper;
	}

	public ChatMessage getMessage(int position){
		// Reads chatRoomHelper.list directly. An index outside 0..size-1 throws
		// IndexOutOfBoundsException, which is why the bind methods look back one row only when
		// position is above 0.
		return chatRoomHelper.list.get(position);
	}

	// 解析被@的用户，格式 id:昵称,id:昵称
	private List<String> parseAtUsers(String atUsers){
		// Input has the form "id:name,id:name". Each comma entry is split on ":" and kept only
		// when it gives exactly two parts with a non-blank name, which is then URL-decoded as
		// UTF-8 and prefixed with "@". Example: "7:Bob%20Lee,8:,x" gives ["@Bob Lee"], because
		// "8:" splits to one part (String.split drops the trailing empty string) and "x" has no
		// colon. Blank input gives an empty list.
		List<String> rtnNames = new ArrayList<String>();
		if(!StringUtils.isBlank(atUsers)){
			String[] namesArr = atUsers.split(",");
			if(namesArr.length > 0){
				for(int i = 0; i < namesArr.length; i++){
					String nameStr = namesArr[i];
					if(!StringUtils.isBlank(nameStr)){
						String[] names = nameStr.split(":");
						if(names.length == 2){
							String uname = names[1];
							if(!StringUtils.isBlank(uname)){
								try {
									// A malformed escape such as a lone "%" makes decode throw.
									// The stack trace is printed and that one name is skipped, so
									// the other names still get coloured.
									rtnNames.add("@" + URLDecoder.decode(uname, "UTF-8"));
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
			}
		}
		return rtnNames;
	}

	private void setTranslucentStatus(Dialog dialog){
		// FLAG_TRANSLUCENT_STATUS exists from API 19 (KITKAT). On older devices the dialog window
		// is left unchanged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS );
		}
	}

	protected void loadAvatarImage(final ImageView imageView, String photoId, int priority){
    	// A blank photoId shows the default head drawable without starting a load.
    	if(StringUtils.isBlank(photoId)){
    		imageView.setImageResource(R.drawable.head_img_032b); //无头像
    	}
    	else{
    		// The tag is photoId + priority, where priority is the row position; photo "a1" at
    		// position 5 gives "a15". Clearing the bitmap first stops a recycled view from briefly
    		// showing the previous row's avatar. If loadBitmap returns a bitmap at once, it is
    		// shown and the tag is reset to "". Otherwise the default head image stays, and the
    		// request carries a GroupAvatarLoadCallback2 built with this adapter.
    		imageView.setTag(photoId + priority);
    		imageView.setImageBitmap(null);
    		// 下载头像缩略图
    		Bitmap bitmap = imageCache.loadBitmap(activity, priority, imageView, photoId, ResourceType.IMAGE_HEAD, SizeType.SMALL, new GroupAvatarLoadCallback2(this), true);
    		if (bitmap == null) {
    			imageView.setImageResource(R.drawable.head_img_032b); //无头像
    		}
    		else {
    			imageView.setImageBitmap(bitmap);
    			imageView.setTag("");
    		}
    	}		
	}
	
    private void loadHeadImage(ImageView ivHead, int priority, String photoId){
    	// Same flow as loadAvatarImage but with no blank check and with GroupAvatarLoadCallback.
    	// showRedPackDialog calls it with the dialog status as the priority.
    	ivHead.setTag(photoId + priority);
		ivHead.setImageBitmap(null);
		// 下载头像缩略图
		Bitmap bitmap = imageCache.loadBitmap(activity, priority, ivHead, photoId, ResourceType.IMAGE_HEAD, SizeType.SMALL, new GroupAvatarLoadCallback(this), true);
		if (bitmap == null) {
			ivHead.setImageResource(R.drawable.head_img_032b); //无头像
		}
		else {
			ivHead.setImageBitmap(bitmap);
			ivHead.setTag("");
		}
    }

    public void viewPhoto(String imageId, int count, ResourceType fileType, SizeType imageType){
		// The image and size enums travel as Serializable extras under "fileTypeEnum" and
		// "imageTypeEnum". overridePendingTransition must follow startActivity directly to apply
		// to this transition.
		Intent intent = new Intent(activity, ViewPhotoActivity1.class);
		Bundle bundle = new Bundle();
		bundle.putString("imageId", imageId);
		bundle.putInt("count", count);
		bundle.putSerializable("fileTypeEnum",fileType);
		bundle.putSerializable("imageTypeEnum",imageType);
		intent.putExtras(bundle);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.override_pending_transition_0024, R.anim.override_pending_transition_0014);
	}

	private void setRedPackButtonText(TextView redPackButton, ChatMessage message){
		// The poster sees the "view" label and everyone else sees the "claim" label. getUserId()
		// must be non-null, because equals is called on it here and in every other user-id check
		// in this adapter.
		String userId = app.getUserInfo().getUserId();
		String showText = "领取红包";
		if(userId.equals(message.getUserId())){
			showText = "查看红包";
		}
		redPackButton.setText(showText);
	}

	protected void showProgress(boolean isShow, boolean isCanceledOnTouchOutside){
		// isShow true always builds a new LoadingDialog and overwrites progressDialog, so an
		// earlier dialog can no longer be dismissed through this field. isShow false dismisses
		// only when a dialog has been created.
		if(isShow){
			progressDialog = new LoadingDialog(activity, isCanceledOnTouchOutside);
			progressDialog.showDialog("请稍候...");
		}
		else{
			if(progressDialog != null){
				progressDialog.dismissWithMessage("");
			}
		}
	}

	// 按文字显示类型设置字号
	private void applyTheme(ChatViewHolder vh){
		// Runs on every getView because holders move between rows and the stored text-size setting
		// may change. Type 1 selects one set of dimension resources and any other value selects
		// the other set, for the same text views.
		if(vh != null){
			if(DataCacheUtil.getTxtShowType(activity) == 1){
				StringUtils.setTextSizeFromDimen(activity.getResources(), vh.titleView, R.dimen.title_view_0211);
				StringUtils.setTextSizeFromDimen(activity.getResources(), vh.nameView, R.dimen.name_view_020d);
				StringUtils.setTextSizeFromDimen(activity.getResources(), vh.redPackTextView, R.dimen.red_pack_text_view_020b);
				StringUtils.setTextSizeFromDimen(activity.getResources(), vh.timeView, R.dimen.time_view_0209);
				StringUtils.setTextSizeFromDimen(activity.getResources(), vh.pictureTitleView, R.dimen.red_pack_text_view_020b);
				StringUtils.setTextSizeFromDimen(activity.getResources(), vh.pictureTitleView, R.dimen.red_pack_text_view_020b);
				StringUtils.setTextSizeFromDimen(activity.getResources(), vh.pictureExtraView, R.dimen.picture_extra_view_020f);
				StringUtils.setTextSizeFromDimen(activity.getResources(), vh.transferTitleView, R.dimen.name_view_020d);
				StringUtils.setTextSizeFromDimen(activity.getResources(), vh.transferAmountView, R.dimen.red_pack_text_view_020b);
				StringUtils.setTextSizeFromDimen(activity.getResources(), vh.bottomTextView, R.dimen.red_pack_text_view_020b);
				StringUtils.setTextSizeFromDimen(activity.getResources(), vh.extraTextView, R.dimen.red_pack_text_view_020b);
			}
			else{
				StringUtils.setTextSizeFromDimen(activity.getResources(), vh.titleView, R.dimen.title_view_0210);
				StringUtils.setTextSizeFromDimen(activity.getResources(), vh.nameView, R.dimen.name_view_020c);
				StringUtils.setTextSizeFromDimen(activity.getResources(), vh.redPackTextView, R.dimen.red_pack_text_view_020a);
				StringUtils.setTextSizeFromDimen(activity.getResources(), vh.timeView, R.dimen.time_view_0208);
				StringUtils.setTextSizeFromDimen(activity.getResources(), vh.pictureTitleView, R.dimen.red_pack_text_view_020a);
				StringUtils.setTextSizeFromDimen(activity.getResources(), vh.pictureTitleView, R.dimen.red_pack_text_view_020a);
				StringUtils.setTextSizeFromDimen(activity.getResources(), vh.pictureExtraView, R.dimen.picture_extra_view_020e);
				StringUtils.setTextSizeFromDimen(activity.getResources(), vh.transferTitleView, R.dimen.name_view_020c);
				StringUtils.setTextSizeFromDimen(activity.getResources(), vh.transferAmountView, R.dimen.red_pack_text_view_020a);
				StringUtils.setTextSizeFromDimen(activity.getResources(), vh.bottomTextView, R.dimen.red_pack_text_view_020a);
				StringUtils.setTextSizeFromDimen(activity.getResources(), vh.extraTextView, R.dimen.red_pack_text_view_020a);
			}
		}
	}

	/**
	 * The row count follows chatRoomHelper.list, which this adapter reads but never modifies here.
	 * Under the BaseAdapter contract, the list may change only together with a data-set-changed
	 * notification.
	 */
	@Override
	public int getCount() {
		return chatRoomHelper.list.size();
	}

	@Override
	public Object getItem(int position) {
		return getMessage(position);
	}

	/**
	 * The position is used as the id, so ids are not stable: inserting a row at 0 shifts every
	 * later id by one.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Matches the two layouts inflated in getView. ListView only passes back a convertView of the
	 * same type, which lets getView reuse the holder without checking which layout it holds.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// 1 (layout chat_room_item_msg_2) for messages whose userId equals the current user's; 0
		// for everyone else and for a null item.
		int viewType = 0;
		ChatMessage item = getMessage(position);
		if(null != item && app.getUserInfo().getUserId().equals(item.getUserId())){
			viewType = 1;
		}
		return viewType;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rtnView = null;
		ChatViewHolder vh = null;
		//获取对象
		ChatMessage item = chatRoomHelper.list.get(position);
		if(convertView == null){
			vh = new ChatViewHolder();
			// 他人，消息
			if(0 == getItemViewType(position)){
				// Inflating with a null parent means the root's layout_ attributes are not applied
				// against the list.
				rtnView = inflater.inflate(R.layout.chat_room_item_msg_1, null);
			}
			// 我，消息
			else{
				rtnView = inflater.inflate(R.layout.chat_room_item_msg_2, null);
			}
			// Every view is looked up once when the row is created and kept in the holder, which
			// is stored as the row's tag.
			vh.titleLayout = (RelativeLayout)rtnView.findViewById(R.id.titleLayout);//标题index布局
			vh.titleView = (TextView)rtnView.findViewById(R.id.titleView);//标题index
			vh.rootLayout = (LinearLayout)rtnView.findViewById(R.id.rootLayout);//根布局
			vh.avatarImage = (CircularImage)rtnView.findViewById(R.id.avatarImage);//头像
			vh.nameView = (TextView)rtnView.findViewById(R.id.nameView);//名字
			vh.timeView = (TextView)rtnView.findViewById(R.id.timeView);//内容
			vh.bodyLayout = (LinearLayout)rtnView.findViewById(R.id.bodyLayout);//内容布局
			vh.pictureView = (ScaleImageView)rtnView.findViewById(R.id.pictureView);//图片
			vh.pictureLayout = (RelativeLayout)rtnView.findViewById(R.id.pictureLayout);//图片内容布局
			vh.pictureTitleView = (TextView)rtnView.findViewById(R.id.pictureTitleView);//图片内容标题
			vh.pictureDescView = (TextView)rtnView.findViewById(R.id.pictureDescView);//图片内容描述
			vh.pictureExtraView = (TextView)rtnView.findViewById(R.id.pictureExtraView);//图片内容提示
			vh.redPackLayout = (RelativeLayout)rtnView.findViewById(R.id.redPackLayout);//红包标题布局
			vh.redPackTextView = (TextView)rtnView.findViewById(R.id.redPackTextView);//红包标题
			vh.transferLayout = (RelativeLayout)rtnView.findViewById(R.id.transferLayout);//转账布局
			vh.transferTitleView = (TextView)rtnView.findViewById(R.id.transferTitleView);//转账标题
			vh.transferAmountView = (TextView)rtnView.findViewById(R.id.transferAmountView);//转账金额
			vh.bottomLayout = (RelativeLayout)rtnView.findViewById(R.id.bottomLayout);//底部布局
			vh.bottomTextView = (TextView)rtnView.findViewById(R.id.bottomTextView);//底部标题
			vh.extraLayout = (RelativeLayout)rtnView.findViewById(R.id.extraLayout);//额外布局
			vh.extraTextView = (TextView)rtnView.findViewById(R.id.extraTextView);//额外标题
			vh.statusLayout = (LinearLayout)rtnView.findViewById(R.id.statusLayout);//追加布局
			vh.statusIcon = (ImageView)rtnView.findViewById(R.id.statusIcon);//追加布局图标
			rtnView.setTag(vh);
		}
		else{
			rtnView = convertView;
			// A recycled row keeps whatever the previous message set. Each bind method therefore
			// has to set visibility, text and listeners for every view it relies on.
			vh = (ChatViewHolder)rtnView.getTag();
		}
		// Applied before binding so that both new and recycled rows pick up the current text-size
		// setting.
		applyTheme(vh);
		//文字、图片、发红包
		if(item.getMsgType() == MessageType.TXT.getValue() || item.getMsgType() == MessageType.AT.getValue() || item.getMsgType() == MessageType.IMAGE.getValue() || item.getMsgType() == MessageType.RED_ALLOCATE.getValue()){
			bindTalkMessage(vh, item ,position);
		}
		//已领红包
		else if(item.getMsgType() == MessageType.RED_RECEIVE.getValue()){
			bindRedReceivedMessage(vh, item ,position);
		}
		// 系统消息 - 举报
		else if(item.getMsgType() == MessageType.REPORT_CROW.getValue()
				|| item.getMsgType() == MessageType.REPORT_RODE.getValue()
				|| item.getMsgType() == MessageType.REPORT_ARRIVE.getValue()
				|| item.getMsgType() == MessageType.REPORT_WRONG.getValue()
				|| item.getMsgType() == MessageType.REPORT_RIDING.getValue()
				|| item.getMsgType() == MessageType.REPORT_POLICE.getValue()){
			bindSystemMessage(vh, item, position);
		}
		// 纯文字系统消息
		else if(item.getMsgType() == MessageType.REPORT_SEAT_NEW.getValue() || item.getMsgType() == MessageType.REPORT_CONDITION_NEW.getValue()
				|| item.getMsgType() == MessageType.REPORT_ARRIVE_TIME_NEW.getValue() || item.getMsgType() == MessageType.REPORT_ROUTE_ERROR_NEW.getValue()
				|| item.getMsgType() == MessageType.REPORT_SERVICE_NEW.getValue() || item.getMsgType() == MessageType.REPORT_POLICE_NEW.getValue()
				|| item.getMsgType() == MessageType.ROUTE_EDIT.getValue()){
			bindTextMessage(vh, item, position);
		}
		// 带图片的系统消息
		else if(item.getMsgType() == MessageType.REPORT_IMAGE.getValue() || item.getMsgType() == MessageType.RANDOM_PICTURES.getValue()){
			bindRedPackTipMessage(vh, item, position);
		}
		// 车币、经验值、上车
		else if(item.getMsgType() == MessageType.REPORT_COIN.getValue() || item.getMsgType() == MessageType.REPORT_INTEGRAL.getValue()
				|| item.getMsgType() == MessageType.USER_UP_BUS.getValue()){
			bindRouteTextMessage(vh, item, position);
		}
		//禁言解除禁言
		else if(item.getMsgType() == MessageType.SILENCED.getValue() || item.getMsgType() == MessageType.SILENCED_RELEASE.getValue()){
			bindMuteMessage(vh, item, position);
		}
		// 求助
		else if(item.getMsgType() == MessageType.VEHICLE_TASK_HELP.getValue()){
			bindRedPackNoticeMessage(vh, item, position);
		}
		else{
			//未知
			hideAllLayouts(vh);
		}
		return rtnView;
	}

	private void hideAllLayouts(ChatViewHolder vh){
		// Used for unrecognised message types so that a recycled row drops the sections a previous
		// message turned on. Views inside those layouts are not reset.
		vh.titleLayout.setVisibility(View.GONE);
		vh.transferLayout.setVisibility(View.GONE);
		vh.bottomLayout.setVisibility(View.GONE);
		vh.extraLayout.setVisibility(View.GONE);
		vh.rootLayout.setVisibility(View.GONE);
	}

	private void setTimeText(TextView textView, Long createTime){
		// Null or 0 gives empty text; any other value is formatted by
		// DateUtil.formatRelativeDayTime.
		if(createTime == null || createTime == 0l){
			textView.setText("");
		}
		else{
			textView.setText(DateUtil.formatRelativeDayTime(createTime));
		}
	}

	private void setRedPackType(TextView textView, ChatMessage message){
		String text = "普通红包";
		// redType 2 selects the lucky-draw label; every other value selects the normal label.
		if(message.getRedType() == 2){
			text = "拼手气红包";
		}
		textView.setText(text);
	}

	private void setSenderName(TextView textView, ChatMessage message){
		// Shows "我" for the current user's own messages and the sender's nickname otherwise.
		String ename = message.getNickName();
		String userId = app.getUserInfo().getUserId();
		String displayName = ename;
		if(userId.equals(message.getUserId())){
			displayName = "我";
		}
		textView.setText(displayName);
	}

	private void setContentWithEmoji(ChatViewHolder vh, ChatMessage item){
		String itemContent = item.getContent();
		//内容
		if(!StringUtils.isBlank(itemContent)){
			// The SpannableString keeps the raw content, so spans replace emoji tokens and colour
			// names without changing any character offsets.
			SpannableString ss = new SpannableString(itemContent);
			Matcher m = emojiPattern.matcher(itemContent);
			while(m.find()){
				// Emoji tokens missing from app.bitmapCache stay as plain text. Each cache entry
				// is unwrapped with get() to reach the bitmap.
				if (!app.bitmapCache.containsKey(m.group())) continue;
				Bitmap emojiBitmap = app.bitmapCache.get(m.group()).get();
				BitmapDrawable drawable = new BitmapDrawable(activity.getResources(), emojiBitmap);
				// Bounds of 16dp square set the drawn size. A Drawable whose bounds are never set
				// has empty bounds and would not show.
				drawable.setBounds(0, 0, DensityUtil.dpToPx(activity, 16), DensityUtil.dpToPx(activity, 16));
				//表情图片代替
				ss.setSpan(new CenterImageSpan(drawable), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			//字体，艾特
			if(item.getMsgType() == MessageType.AT.getValue()){
				// indexOf finds only the first occurrence of each name, so a name mentioned twice
				// is coloured once, and names absent from the content are skipped. Example:
				// content "hi @Bob" with remark "3:Bob" colours the characters from 3 to 7.
				List<String> atNames = parseAtUsers(item.getRemark());
				if(!CollectionUtils.isEmpty(atNames)){
					for(String atName: atNames){
						if(!StringUtils.isBlank(atName)){
							int start = itemContent.indexOf(atName);
							if(start > -1){
								int end = start + atName.length();
								ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.chat_room_nickname)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
						}
					}
				}
			}
			// The text goes into vh.timeView, the same view bindTalkMessage uses for text content.
			vh.timeView.setText(ss);
		}
	}

	private void setHtmlContent(ChatMessage item, TextView textView){
		// Produces "<time>  <name> <content>", with the time followed by two spaces, inside two
		// font tags. Example: time "10:05", name "Ann" and content "hello" give the time font,
		// then "Ann " in the second font, then "hello".
		if(textView != null){
			//时间
			String createTime = "";
			if(item.getCreateTime() != null){
				createTime = DateUtil.formatRelativeDayTime(item.getCreateTime()) + " ";
			}
			//昵称
			String ename = item.getNickName();
			String userId = app.getUserInfo().getUserId();
			String displayName = ename;
			if(userId.equals(item.getUserId())){
				displayName = "我";
			}
			// Only the display name is passed through TextUtils.htmlEncode. The content is
			// appended as-is, so Html.fromHtml renders its markup, and any img tags are resolved
			// by TextViewImageGetter at 16dp.
			String text = "<font color=\"#8e8e8e\">" + createTime + " " + "</font>"
					+ "<font color=\"#771B72\">" + TextUtils.htmlEncode(String.valueOf(displayName)) + " " + "</font>"
					+ item.getContent();
			TextViewImageGetter imageGetter = new TextViewImageGetter(activity, textView, null, imageCache, 0, DensityUtil.dpToPx(activity, 16));
			textView.setText(Html.fromHtml(text, imageGetter, null));
		}
	}

	private void showAttachedImage(final ChatViewHolder vh, int priority, String attache, final ChatMessage item){

		// With no attachment, the extra text gets a right margin of 0 and the thumbnail area is
		// hidden, so the text uses the full width.
		if(StringUtils.isBlank(attache)){
			//追加内容靠边
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) vh.extraTextView.getLayoutParams();
			layoutParams.rightMargin = 0;//0右边距
			vh.extraTextView.setLayoutParams(layoutParams);
			vh.statusLayout.setVisibility(View.GONE);
		}
		else{
			// The photo id is the text before the first ":"; "p9:meta" gives "p9", and a string
			// with no ":" is used whole. The click listener receives the full attache string.
			String[] array = attache.split(":");
			final String photoId = array[0];
			//图片类型
			ResourceType fileType = ResourceType.IMAGE_FEEDBACK;
			// RANDOM_PICTURES thumbnails load as IMAGE_POST; every other caller type loads as
			// IMAGE_FEEDBACK.
			if(item.getMsgType() == MessageType.RANDOM_PICTURES.getValue()){
				fileType = ResourceType.IMAGE_POST;
			}
			//追加内容
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) vh.extraTextView.getLayoutParams();
			// 45dp of right margin leaves room for the thumbnail shown in statusLayout.
			layoutParams.rightMargin = DensityUtil.dpToPx(activity, 45);
			vh.extraTextView.setLayoutParams(layoutParams);
			vh.statusLayout.setVisibility(View.VISIBLE);
			vh.statusIcon.setTag(photoId + priority);
			// Placeholder background shown under the thumbnail. A bitmap returned at once is
			// stretched with FIT_XY through setFitBitmap, and the tag "photoId + position" is
			// cleared.
			vh.statusIcon.setBackgroundResource(R.drawable.status_icon_0328);
			Bitmap bitmap = imageCache.loadBitmap(app, priority, vh.statusIcon, photoId, fileType, SizeType.SMALL, new GroupAvatarLoadCallback4(this), true);
			if (bitmap != null) {
				setFitBitmap(vh.statusIcon, bitmap);
				vh.statusIcon.setTag("");
			}
			final ResourceType fType = fileType;
			vh.statusLayout.setOnClickListener(new GroupImageClickListener(this, attache, fType));
		}

	}

	void setSizedBitmap(ImageView imageView, Bitmap bitmap){
		if (imageView != null && bitmap != null) {
			// Width is fixed at 100dp and height follows the bitmap's aspect ratio. Example: with
			// 100dp equal to 300px, a 400x600 bitmap gives 600 * 300 / 400 = 450px. Multiplying
			// before dividing keeps integer precision. The cast requires the view's parent to be a
			// LinearLayout.
			int reqWidth = DensityUtil.dpToPx(activity, 100);//宽度
			int reqHeight = bitmap.getHeight() * reqWidth / bitmap.getWidth();//高度
			//改变显示样式（改变位图的尺寸）
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
			layoutParams.width = reqWidth;
			layoutParams.height = reqHeight;
			imageView.setLayoutParams(layoutParams);
			imageView.setImageBitmap(bitmap);
		}
	}


	void setFitBitmap(ImageView imageView, Bitmap bitmap){
		if (imageView != null && bitmap != null) {
			//ScaleType.FIT_XY拉伸
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setImageBitmap(bitmap);
		}
	}

	private void bindRouteTextMessage(ChatViewHolder vh, ChatMessage item, int position){
		// Shows only the bottom section. The time goes into titleView, and bindRouteInfo fills
		// bottomTextView.
		vh.titleLayout.setVisibility(View.GONE);
		vh.transferLayout.setVisibility(View.GONE);
		vh.bottomLayout.setVisibility(View.VISIBLE);
		vh.extraLayout.setVisibility(View.GONE);
		//时间
		setTimeText(vh.titleView,item.getCreateTime());
		//是否根据时间轴而显示的
		if(position == 0){
			vh.rootLayout.setVisibility(View.VISIBLE);
		}
		else{
			// Looks back one row. rootLayout is shown when the previous message has no time, the
			// current one has none, or the gap exceeds minTimeGapMillis. Example: previous
			// 1,000,000 and current 1,061,000 gives 61000 > 60000, so it is shown; a current of
			// 1,059,000 hides it. Every bind method repeats this rule.
			ChatMessage lastItem = getMessage(position -1);
			if(lastItem != null && lastItem.getCreateTime() != null ){
				long last = lastItem.getCreateTime();
				if(item.getCreateTime() == null || item.getCreateTime() - last > minTimeGapMillis){
					vh.rootLayout.setVisibility(View.VISIBLE);
				}
				else{
					vh.rootLayout.setVisibility(View.GONE);
				}
			}
			else{
				vh.rootLayout.setVisibility(View.VISIBLE);
			}
		}
		bindRouteInfo(vh, item);
	}

	// 禁言状态
	private void bindMuteMessage(ChatViewHolder vh, ChatMessage item, int position){
		// Same section layout as route messages. bindMutedMessage picks the muted or unmuted
		// wording from the message type.
		vh.titleLayout.setVisibility(View.GONE);
		vh.transferLayout.setVisibility(View.GONE);
		vh.bottomLayout.setVisibility(View.VISIBLE);
		vh.extraLayout.setVisibility(View.GONE);
		//时间
		setTimeText(vh.titleView,item.getCreateTime());
		//是否根据时间轴而显示的
		if(position == 0){
			vh.rootLayout.setVisibility(View.VISIBLE);
		}
		else{
			ChatMessage lastItem = getMessage(position -1);
			if(lastItem != null && lastItem.getCreateTime() != null ){
				long last = lastItem.getCreateTime();
				if(item.getCreateTime() == null || item.getCreateTime() - last > minTimeGapMillis){
					vh.rootLayout.setVisibility(View.VISIBLE);
				}
				else{
					vh.rootLayout.setVisibility(View.GONE);
				}
			}
			else{
				vh.rootLayout.setVisibility(View.VISIBLE);
			}
		}
		bindMutedMessage(vh, item);
	}

	// 求助消息
	private void bindRedPackNoticeMessage(ChatViewHolder vh, ChatMessage item, int position){
		// Used for VEHICLE_TASK_HELP. bindDonationMessage adds any coin reward found in the remark
		// JSON.
		vh.titleLayout.setVisibility(View.GONE);
		vh.transferLayout.setVisibility(View.GONE);
		vh.bottomLayout.setVisibility(View.VISIBLE);
		vh.extraLayout.setVisibility(View.GONE);
		//时间
		setTimeText(vh.titleView,item.getCreateTime());
		//是否根据时间轴而显示的
		if(position == 0){
			vh.rootLayout.setVisibility(View.VISIBLE);
		}
		else{
			ChatMessage lastItem = getMessage(position -1);
			if(lastItem != null && lastItem.getCreateTime() != null ){
				long last = lastItem.getCreateTime();
				if(item.getCreateTime() == null || item.getCreateTime() - last > minTimeGapMillis){
					vh.rootLayout.setVisibility(View.VISIBLE);
				}
				else{
					vh.rootLayout.setVisibility(View.GONE);
				}
			}
			else{
				vh.rootLayout.setVisibility(View.VISIBLE);
			}
		}
		bindDonationMessage(vh, item);
	}

	private void bindRouteInfo(ChatViewHolder vh, ChatMessage item){

		// The text is built piece by piece. Before each piece is appended, its start offset goes
		// into breaks, so the span loop can address pieces by index.
		StringBuffer buffer = new StringBuffer();

		//昵称
		String ename = item.getNickName();//昵称
		String userId = app.getUserInfo().getUserId();//用户id
		String displayName = ename;
		if(userId.equals(item.getUserId())){//当前用户
			displayName = "我";
		}
		//断点，包括文字，表情，图片
		List<Integer> breaks = new ArrayList<Integer>();
		// buffer.toString().length() equals buffer.length(). Offsets are in UTF-16 chars, the unit
		// SpannableString uses.
		breaks.add(buffer.toString().length());
		buffer.append(displayName);
		//线路
		if(!StringUtils.isBlank(item.getRouteName())){
			breaks.add(buffer.toString().length());
			buffer.append(" 在 ");
			String routeName = CommonUtil.formatRoadName(item.getRouteName());//格式化
			breaks.add(buffer.toString().length());
			buffer.append(routeName);
		}
		// A single space separates the content from the name or route before it.
		String text = " " + item.getContent();
		breaks.add(buffer.toString().length());
		buffer.append(text);
		Integer msgType = item.getMsgType();
		//增加图片
		if(msgType == MessageType.REPORT_POLICE.getValue() || msgType == MessageType.REPORT_COIN.getValue() || msgType == MessageType.REPORT_INTEGRAL.getValue()){
			breaks.add(buffer.toString().length());
			// The 4-character placeholder "imgs" exists only to be covered by a CenterImageSpan
			// from start to start + 4, so it has to stay exactly 4 chars long.
			buffer.append("imgs");
		}
		String content = buffer.toString();
		SpannableString ss = new SpannableString(content);
		// Without a route the breaks are 0 name, 1 content, then 2 "imgs" if present. With a route
		// they are 0 name, 1 " 在 ", 2 route name, 3 content, then 4 "imgs" if present. The content
		// break is always added, so index 0 can always read breaks.get(1).
		for(int i = 0; i < breaks.size(); i++){
			int start = breaks.get(i);
			//昵称
			if(i == 0){
				ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.chat_room_nickname)), start, breaks.get(i + 1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			else{
				//表情图片代替
				if(i == 1){
					Matcher m = emojiPattern.matcher(text);
					while(m.find()){
						if (!app.bitmapCache.containsKey(m.group())) continue;
						Bitmap emojiBitmap = app.bitmapCache.get(m.group()).get();
						BitmapDrawable drawable = new BitmapDrawable(activity.getResources(), emojiBitmap);
						drawable.setBounds(0, 0, DensityUtil.dpToPx(activity, 16), DensityUtil.dpToPx(activity, 16));
						ss.setSpan(new CenterImageSpan(drawable), start + m.start(), start + m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
				//图片
				else if(breaks.size() == 3){
					Drawable drawable = null;
					//警察
					if(msgType == MessageType.REPORT_POLICE.getValue()){
						// The icon is picked by type: REPORT_POLICE, then REPORT_COIN, and any
						// other type gets the third drawable.
						drawable = activity.getResources().getDrawable(R.drawable.drawable_052d);
						drawable.setBounds(0, 0, DensityUtil.dpToPx(activity, 16), DensityUtil.dpToPx(activity, 16));
					}
					//车币
					else if(msgType == MessageType.REPORT_COIN.getValue()){
						drawable = activity.getResources().getDrawable(R.drawable.drawable_0483);
						drawable.setBounds(0, 0, DensityUtil.dpToPx(activity, 16), DensityUtil.dpToPx(activity, 16));
					}
					//经验值
					else{
						drawable = activity.getResources().getDrawable(R.drawable.drawable_04da);
						drawable.setBounds(0, 0, DensityUtil.dpToPx(activity, 16), DensityUtil.dpToPx(activity, 16));
					}
					// Placed by the placeholder rule, so the span covers exactly "imgs".
					ss.setSpan(new CenterImageSpan(drawable), start, start + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				//线路名颜色
				else if(i == 2){
					// The route name is coloured from its own break up to the content break that
					// follows it.
					ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.chat_room_nickname_red_pack)), start, breaks.get(i + 1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				//表情
				else if(i == 3){
					Matcher m = emojiPattern.matcher(text);
					while(m.find()){
						if (!app.bitmapCache.containsKey(m.group())) continue;
						Bitmap emojiBitmap = app.bitmapCache.get(m.group()).get();
						BitmapDrawable drawable = new BitmapDrawable(activity.getResources(), emojiBitmap);
						drawable.setBounds(0, 0, DensityUtil.dpToPx(activity, 16), DensityUtil.dpToPx(activity, 16));
						ss.setSpan(new CenterImageSpan(drawable), start + m.start(), start + m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
				//图片
				else{
					Drawable drawable = null;
					//警察
					if(msgType == MessageType.REPORT_POLICE.getValue()){
						drawable = activity.getResources().getDrawable(R.drawable.drawable_052d);
						drawable.setBounds(0, 0, DensityUtil.dpToPx(activity, 16), DensityUtil.dpToPx(activity, 16));
					}
					//车币
					else if(msgType == MessageType.REPORT_COIN.getValue()){
						drawable = activity.getResources().getDrawable(R.drawable.drawable_0483);
						drawable.setBounds(0, 0, DensityUtil.dpToPx(activity, 16), DensityUtil.dpToPx(activity, 16));
					}
					//经验值
					else{
						drawable = activity.getResources().getDrawable(R.drawable.drawable_04da);
						drawable.setBounds(0, 0, DensityUtil.dpToPx(activity, 16), DensityUtil.dpToPx(activity, 16));
					}
					ss.setSpan(new CenterImageSpan(drawable), start, start + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
		vh.bottomTextView.setText(ss);
		// LinkMovementMethod lets the TextView pass touches to clickable spans. A transparent
		// highlight keeps a tap from painting a selection colour.
		vh.bottomTextView.setMovementMethod(LinkMovementMethod.getInstance());
		vh.bottomTextView.setHighlightColor(Color.TRANSPARENT );
	}

	// 举报类系统消息
	private void bindSystemMessage(ChatViewHolder vh, ChatMessage item, int position){
		// Report messages; bindPointsMessage adds the level text, the rewards and the icons.
		vh.titleLayout.setVisibility(View.GONE);
		vh.transferLayout.setVisibility(View.GONE);
		vh.bottomLayout.setVisibility(View.VISIBLE);
		vh.extraLayout.setVisibility(View.GONE);
		//时间
		setTimeText(vh.titleView,item.getCreateTime());
		//是否根据时间轴而显示的
		if(position == 0){
			vh.rootLayout.setVisibility(View.VISIBLE);
		}
		else{
			ChatMessage lastItem = getMessage(position -1);
			if(lastItem != null && lastItem.getCreateTime() != null ){
				long last = lastItem.getCreateTime();
				if(item.getCreateTime() == null || item.getCreateTime() - last > minTimeGapMillis){
					vh.rootLayout.setVisibility(View.VISIBLE);
				}
				else{
					vh.rootLayout.setVisibility(View.GONE);
				}
			}
			else{
				vh.rootLayout.setVisibility(View.VISIBLE);
			}
		}
		bindPointsMessage(vh, item);
	}

	// 纯文字系统消息
	private void bindTextMessage(ChatViewHolder vh, ChatMessage item, int position){
		// Plain-text system messages, rendered as HTML into bottomTextView.
		vh.titleLayout.setVisibility(View.GONE);
		vh.transferLayout.setVisibility(View.GONE);
		vh.bottomLayout.setVisibility(View.VISIBLE);
		vh.extraLayout.setVisibility(View.GONE);
		//时间
		setTimeText(vh.titleView, item.getCreateTime());
		//是否根据时间轴而显示的
		if(position == 0){
			vh.rootLayout.setVisibility(View.VISIBLE);
		}
		else{
			ChatMessage lastItem = getMessage(position -1);
			if(lastItem != null && lastItem.getCreateTime() != null ){
				long last = lastItem.getCreateTime();
				if(item.getCreateTime() == null || item.getCreateTime() - last > minTimeGapMillis){
					vh.rootLayout.setVisibility(View.VISIBLE);
				}
				else{
					vh.rootLayout.setVisibility(View.GONE);
				}
			}
			else{
				vh.rootLayout.setVisibility(View.VISIBLE);
			}
		}
		setHtmlContent(item, vh.bottomTextView);
	}

	// 带图片的系统消息
	private void bindRedPackTipMessage(ChatViewHolder vh, ChatMessage item, int position){
		// Uses extraLayout instead of bottomLayout, so the HTML content goes into extraTextView
		// beside an optional thumbnail.
		vh.titleLayout.setVisibility(View.GONE);
		vh.transferLayout.setVisibility(View.GONE);
		vh.bottomLayout.setVisibility(View.GONE);
		vh.extraLayout.setVisibility(View.VISIBLE);
		//时间
		setTimeText(vh.titleView, item.getCreateTime());
		//是否根据时间轴而显示的
		if(position == 0){
			vh.rootLayout.setVisibility(View.VISIBLE);
		}
		else{
			ChatMessage lastItem = getMessage(position -1);
			if(lastItem != null && lastItem.getCreateTime() != null ){
				long last = lastItem.getCreateTime();
				if(item.getCreateTime() == null || item.getCreateTime() - last > minTimeGapMillis){
					vh.rootLayout.setVisibility(View.VISIBLE);
				}
				else{
					vh.rootLayout.setVisibility(View.GONE);
				}
			}
			else{
				vh.rootLayout.setVisibility(View.VISIBLE);
			}
		}
		setHtmlContent(item, vh.extraTextView);
		// 附带的图片
		String attache = "";
		// The remark is JSON, and optString("img") returns "" when the key is missing. A parse
		// failure also leaves attache as "", which hides the thumbnail.
		if(!StringUtils.isBlank(item.getRemark())){
			try {
				JSONObject jsonObject = new JSONObject(item.getRemark());
				attache = jsonObject.optString("img");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The row position is passed as the image-load priority.
		showAttachedImage(vh, position, attache, item);
	}

	// 求助消息内容（悬赏车币）
	private void bindDonationMessage(ChatViewHolder vh, ChatMessage item){

		// Same break technique as bindRouteInfo, with a trailing end break added so that every
		// index below size - 1 has a following break.
		StringBuffer buffer = new StringBuffer();

		//昵称
		String ename = item.getNickName();//昵称
		String userId = app.getUserInfo().getUserId();//用户id
		String displayName = ename;
		if(userId.equals(item.getUserId())){//当前用户
			displayName = "我";
		}
		int donationCount = 0;
		//断点，包括文字，表情，图片
		List<Integer> breaks = new ArrayList<Integer>();
		breaks.add(buffer.toString().length());
		buffer.append(displayName);
		//线路
		int type = 0;
		// type 1 records that the two route pieces were added, which shifts the later indexes by
		// two.
		if(!StringUtils.isBlank(item.getRouteName())){
			type = 1;
			breaks.add(buffer.toString().length());
			buffer.append(" 在 ");
			String routeName = CommonUtil.formatRoadName(item.getRouteName());//格式化
			breaks.add(buffer.toString().length());
			buffer.append(routeName);
		}
		String text = " " + item.getContent();
		breaks.add(buffer.toString().length());
		buffer.append(text);
		//悬赏车币
		if(!StringUtils.isBlank(item.getRemark())){
			try {
				JSONObject jsonObject = new JSONObject(item.getRemark());
				if(jsonObject.has("coin")){
					donationCount = jsonObject.optInt("coin");
				}
				if(donationCount > 0){
					String appendText = "，悬赏小费" + donationCount + "车币";
					breaks.add(buffer.toString().length());
					buffer.append(appendText);
					breaks.add(buffer.toString().length());
					buffer.append("imgs");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The closing break equals the content length, so breaks.get(i + 1) is defined for every i
		// the loop visits.
		breaks.add(buffer.toString().length());
		String content = buffer.toString();
		SpannableString ss = new SpannableString(content);
		// Example with no route: name "Ann", content "help", coin 5. The pieces are "Ann" 0-3, "
		// help" 3-8, "，悬赏小费5车币" 8-16 and "imgs" 16-20, giving breaks [0,3,8,16,20], so index 3
		// places the coin icon. With a route, the same icon is at index 5.
		for(int i = 0; i < breaks.size() - 1; i++){
			int start = breaks.get(i);
			//昵称
			if(i == 0){
				ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.chat_room_nickname)), start, breaks.get(i + 1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			else if(i == 1){
			}
			else if(type == 1){
				//线路名
				if(i == 2){
					ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.chat_room_nickname_red_pack)), start, breaks.get(i + 1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				else if(i == 3){
				}
				else if(i == 4){
				}
				else{
					//图片
					if(i == 5){
						Drawable drawable = activity.getResources().getDrawable(R.drawable.drawable_0483);
						drawable.setBounds(0, 0, DensityUtil.dpToPx(activity, 16), DensityUtil.dpToPx(activity, 16));
						ss.setSpan(new CenterImageSpan(drawable), start, start + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
			}
			else{
				if(i == 2){
				}
				else{
					//图片
					if(i == 3){
						Drawable drawable = activity.getResources().getDrawable(R.drawable.drawable_0483);
						drawable.setBounds(0, 0, DensityUtil.dpToPx(activity, 16), DensityUtil.dpToPx(activity, 16));
						ss.setSpan(new CenterImageSpan(drawable), start, start + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
			}

		}
		vh.bottomTextView.setText(ss);
		vh.bottomTextView.setMovementMethod(LinkMovementMethod.getInstance());
		vh.bottomTextView.setHighlightColor(Color.TRANSPARENT );
	}

	// 举报消息内容（等级、经验值、车币）
	private void bindPointsMessage(ChatViewHolder vh, ChatMessage item){

		// Builds name, optional route, content, optional level text, optional police icon, then
		// the experience and coin rewards, each reward as a text piece followed by an icon
		// placeholder.
		StringBuffer buffer = new StringBuffer();

		//昵称
		String ename = item.getNickName();//昵称
		String userId = app.getUserInfo().getUserId();//用户id
		String displayName = ename;
		if(userId.equals(item.getUserId())){//当前用户
			displayName = "我";
		}
		boolean isRoute = false;//线路
		//断点，包括文字，表情，图片
		List<Integer> breaks = new ArrayList<Integer>();
		breaks.add(buffer.toString().length());
		buffer.append(displayName);
		//线路
		if(!StringUtils.isBlank(item.getRouteName())){
			isRoute = true;
			breaks.add(buffer.toString().length());
			buffer.append(" 在 ");
			String routeName = CommonUtil.formatRoadName(item.getRouteName());//格式化
			breaks.add(buffer.toString().length());
			buffer.append(routeName);
		}
		String text = " " + item.getContent();
		//情况区别
		int coin = 0;//车币
		int integral = 0;//经验
		int val = 0;//level
		String valExplain = "";//备注
		// Keys that are missing keep their defaults of 0 or "". Invalid JSON leaves every default
		// in place, so no level text or reward is shown.
		if(!StringUtils.isBlank(item.getRemark())){
			try {
				JSONObject jsonObject = new JSONObject(item.getRemark());
				if(jsonObject.has("coin")){
					coin = jsonObject.optInt("coin");
				}
				if(jsonObject.has("integral")){
					integral = jsonObject.optInt("integral");
				}
				if(jsonObject.has("val")){
					val = jsonObject.optInt("val");
				}
				if(jsonObject.has("valExplain")){
					valExplain = jsonObject.optString("valExplain");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// When the content already ends with valExplain, that ending is cut off so it can be
		// re-added as its own coloured piece. The start >= 0 check covers a valExplain longer than
		// the content.
		if(val > 0 && !StringUtils.isBlank(valExplain)){
			//去掉内容末尾的等级说明
			int lastLen = text.length();
			int start = text.length() - valExplain.length();
			//起始不能小于0
			if(start >= 0 && valExplain.equals(text.substring(start, lastLen))){
				// Example: content "jam mild" makes text " jam mild" (9 chars). valExplain "mild"
				// gives start 5, and since text.substring(5, 9) equals "mild", text becomes " jam
				// ".
				text = text.substring(0, start);
			}
		}
		breaks.add(buffer.toString().length());
		buffer.append(text);
		if(val > 0 && !StringUtils.isBlank(valExplain)){
			breaks.add(buffer.toString().length());
			// valExplain becomes its own piece, with a leading space, so the loop can colour it
			// with getLevelColor.
			buffer.append(" " + valExplain);
		}
		//警察
		if(item.getMsgType() == MessageType.REPORT_POLICE.getValue()){
			breaks.add(buffer.toString().length());
			buffer.append("imgs");//警察
		}
		// Experience comes before coins. When integral is 0, the first reward icon index therefore
		// belongs to coins, which is why each icon branch below tests integral > 0.
		if(integral > 0){
			String appendText = "，获得了" + integral + "经验值";
			breaks.add(buffer.toString().length());
			buffer.append(appendText);
			breaks.add(buffer.toString().length());
			buffer.append("imgs");
		}
		if(coin > 0){
			String appendText = "，获得了" + coin + "车币";
			breaks.add(buffer.toString().length());
			buffer.append(appendText);
			breaks.add(buffer.toString().length());
			buffer.append("imgs");
		}
		breaks.add(buffer.toString().length());
		String content = buffer.toString();
		SpannableString ss = new SpannableString(content);
		// Example with no route and not police: name "Ann", the trimmed text above, val 2 and
		// integral 5. The buffer is "Ann jam  mild，获得了5经验值imgs" and breaks are [0,3,8,13,21,25].
		// Index 2 colours 8 to 13 by level, and index 4 puts the experience icon at 21 to 25.
		for(int i = 0; i < breaks.size() - 1; i++){
			int start = breaks.get(i);
			//昵称
			if(i == 0){
				ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.chat_room_nickname)), start, breaks.get(i + 1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			else if(i == 1){
			}
			else if(isRoute){
				//线路名
				if(i == 2){
					// With a route, indexes 1 to 3 are " 在 ", the route name and the content, so
					// every index after them is two higher than in the no-route branch.
					ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.chat_room_nickname_red_pack)), start, breaks.get(i + 1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				else if(i == 3){
					//表情视图转换
					Matcher m = emojiPattern.matcher(text);
					while(m.find()){
						if (!app.bitmapCache.containsKey(m.group())) continue;
						Bitmap emojiBitmap = app.bitmapCache.get(m.group()).get();
						BitmapDrawable drawable = new BitmapDrawable(activity.getResources(), emojiBitmap);
						drawable.setBounds(0, 0, DensityUtil.dpToPx(activity, 16), DensityUtil.dpToPx(activity, 16));
						ss.setSpan(new CenterImageSpan(drawable), start + m.start(), start + m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
				else{
					//图片
					if(val > 0 && !StringUtils.isBlank(valExplain)){
						if(i == 4){
							// Colours the valExplain piece using the level read from "val".
							ss.setSpan(new ForegroundColorSpan(getLevelColor(item, val)), start, breaks.get(i + 1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						else if(item.getMsgType() != null && item.getMsgType() == MessageType.REPORT_POLICE.getValue()){
							// Police with level text: 5 police icon, 6 first reward text, 7 first
							// reward icon, 8 coin text, 9 coin icon.
							if(i == 5){
								Drawable drawable = activity.getResources().getDrawable(R.drawable.drawable_052d);
								drawable.setBounds(0, 0, DensityUtil.dpToPx(activity, 16), DensityUtil.dpToPx(activity, 16));
								ss.setSpan(new CenterImageSpan(drawable), start, start + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
							else if(i == 6){

							}
							else if(i == 7){
								if(integral > 0){
									Drawable drawable = activity.getResources().getDrawable(R.drawable.drawable_04da);
									drawable.setBounds(0, 0, DensityUtil.dpToPx(activity, 16), DensityUtil.dpToPx(activity, 16));
									ss.setSpan(new CenterImageSpan(drawable), start, start + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
								}
								else{
									Drawable drawable = activity.getResources().getDrawable(R.drawable.drawable_0483);
									drawable.setBounds(0, 0, DensityUtil.dpToPx(activity, 16), DensityUtil.dpToPx(activity, 16));
									ss.setSpan(new CenterImageSpan(drawable), start, start + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
								}
							}
							else if(i == 8){

							}
							else if(i == 9){
								Drawable drawable = activity.getResources().getDrawable(R.drawable.drawable_0483);
								drawable.setBounds(0, 0, DensityUtil.dpToPx(activity, 16), DensityUtil.dpToPx(activity, 16));
								ss.setSpan(new CenterImageSpan(drawable), start, start + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
						}
						else{
							// Level text without police: the pieces shift down by one, so 6 is the
							// first reward icon and 8 the coin icon.
							if(i == 5){

							}
							else if(i == 6){
								if(integral > 0){
									Drawable drawable = activity.getResources().getDrawable(R.drawable.drawable_04da);
									drawable.setBounds(0, 0, DensityUtil.dpToPx(activity, 16), DensityUtil.dpToPx(activity, 16));
									ss.setSpan(new CenterImageSpan(drawable), start, start + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
								}
								else{
									Drawable drawable = activity.getResources().getDrawable(R.drawable.drawable_0483);
									drawable.setBounds(0, 0, DensityUtil.dpToPx(activity, 16), DensityUtil.dpToPx(activity, 16));
									ss.setSpan(new CenterImageSpan(drawable), start, start + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
								}
							}
							else if(i == 7){

							}
							else if(i == 8){
								Drawable drawable = activity.getResources().getDrawable(R.drawable.drawable_0483);
								drawable.setBounds(0, 0, DensityUtil.dpToPx(activity, 16), DensityUtil.dpToPx(activity, 16));
								ss.setSpan(new CenterImageSpan(drawable), start, start + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
						}
					}
					else{
						// No level text: police places its icon at 4 and the first reward icon at
						// 6; other types place the first reward icon at 5 and the coin icon at 7.
						if(item.getMsgType() != null && item.getMsgType() == MessageType.REPORT_POLICE.getValue()){
							if(i == 4){
								Drawable drawable = activity.getResources().getDrawable(R.drawable.drawable_052d);
								drawable.setBounds(0, 0, DensityUtil.dpToPx(activity, 16), DensityUtil.dpToPx(activity, 16));
								ss.setSpan(new CenterImageSpan(drawable), start, start + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
							else if(i == 5){

							}
							else if(i == 6){
								if(integral > 0){
									Drawable drawable = activity.getResources().getDrawable(R.drawable.drawable_04da);
									drawable.setBounds(0, 0, DensityUtil.dpToPx(activity, 16), DensityUtil.dpToPx(activity, 16));
									ss.setSpan(new CenterImageSpan(drawable), start, start + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
								}
								else{
									Drawable drawable = activity.getResources().getDrawable(R.drawable.drawable_0483);
									drawable.setBounds(0, 0, DensityUtil.dpToPx(activity, 16), DensityUtil.dpToPx(activity, 16));
									ss.setSpan(new CenterImageSpan(drawable), start, start + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
								}
							}
							else if(i == 7){

							}
							else if(i == 8){
								Drawable drawable = activity.getResources().getDrawable(R.drawable.drawable_0483);
								drawable.setBounds(0, 0, DensityUtil.dpToPx(activity, 16), DensityUtil.dpToPx(activity, 16));
								ss.setSpan(new CenterImageSpan(drawable), start, start + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
						}
						else{
							if(i == 4){

							}
							else if(i == 5){
								if(integral > 0){
									Drawable drawable = activity.getResources().getDrawable(R.drawable.drawable_04da);
									drawable.setBounds(0, 0, DensityUtil.dpToPx(activity, 16), DensityUtil.dpToPx(activity, 16));
									ss.setSpan(new CenterImageSpan(drawable), start, start + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
								}
								else{
									Drawable drawable = activity.getResources().getDrawable(R.drawable.drawable_0483);
									drawable.setBounds(0, 0, DensityUtil.dpToPx(activity, 16), DensityUtil.dpToPx(activity, 16));
									ss.setSpan(new CenterImageSpan(drawable), start, start + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
								}
							}
							else if(i == 6){

							}
							else if(i == 7){
								Drawable drawable = activity.getResources().getDrawable(R.drawable.drawable_0483);
								drawable.setBounds(0, 0, DensityUtil.dpToPx(activity, 16), DensityUtil.dpToPx(activity, 16));
								ss.setSpan(new CenterImageSpan(drawable), start, start + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
						}

					}
				}
			}
			else{
				// No route: indexes run two lower than in the route branch, starting with the
				// level text at 2 when present.
				if(val > 0 && !StringUtils.isBlank(valExplain)){
					//等级说明
					if(i == 2){
						ss.setSpan(new ForegroundColorSpan(getLevelColor(item, val)), start, breaks.get(i + 1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					else if(item.getMsgType() != null && item.getMsgType() == MessageType.REPORT_POLICE.getValue()){
						if(i == 3){
							Drawable drawable = activity.getResources().getDrawable(R.drawable.drawable_052d);
							drawable.setBounds(0, 0, DensityUtil.dpToPx(activity, 16), DensityUtil.dpToPx(activity, 16));
							ss.setSpan(new CenterImageSpan(drawable), start, start + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						else if(i == 4){

						}
						else if(i == 5){
							if(integral > 0){
								Drawable drawable = activity.getResources().getDrawable(R.drawable.drawable_04da);
								drawable.setBounds(0, 0, DensityUtil.dpToPx(activity, 16), DensityUtil.dpToPx(activity, 16));
								ss.setSpan(new CenterImageSpan(drawable), start, start + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
							else{
								Drawable drawable = activity.getResources().getDrawable(R.drawable.drawable_0483);
								drawable.setBounds(0, 0, DensityUtil.dpToPx(activity, 16), DensityUtil.dpToPx(activity, 16));
								ss.setSpan(new CenterImageSpan(drawable), start, start + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
						}
						else if(i == 6){

						}
						else if(i == 7){
							Drawable drawable = activity.getResources().getDrawable(R.drawable.drawable_0483);
							drawable.setBounds(0, 0, DensityUtil.dpToPx(activity, 16), DensityUtil.dpToPx(activity, 16));
							ss.setSpan(new CenterImageSpan(drawable), start, start + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
					else{
						if(i == 3){

						}
						else if(i == 4){
							if(integral > 0){
								Drawable drawable = activity.getResources().getDrawable(R.drawable.drawable_04da);
								drawable.setBounds(0, 0, DensityUtil.dpToPx(activity, 16), DensityUtil.dpToPx(activity, 16));
								ss.setSpan(new CenterImageSpan(drawable), start, start + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
							else{
								Drawable drawable = activity.getResources().getDrawable(R.drawable.drawable_0483);
								drawable.setBounds(0, 0, DensityUtil.dpToPx(activity, 16), DensityUtil.dpToPx(activity, 16));
								ss.setSpan(new CenterImageSpan(drawable), start, start + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
						}
						else if(i == 5){

						}
						else if(i == 6){
							Drawable drawable = activity.getResources().getDrawable(R.drawable.drawable_0483);
							drawable.setBounds(0, 0, DensityUtil.dpToPx(activity, 16), DensityUtil.dpToPx(activity, 16));
							ss.setSpan(new CenterImageSpan(drawable), start, start + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
				}
				else{
					if(item.getMsgType() != null && item.getMsgType() == MessageType.REPORT_POLICE.getValue()){
						if(i == 2){
							Drawable drawable = activity.getResources().getDrawable(R.drawable.drawable_052d);
							drawable.setBounds(0, 0, DensityUtil.dpToPx(activity, 16), DensityUtil.dpToPx(activity, 16));
							ss.setSpan(new CenterImageSpan(drawable), start, start + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						else if(i == 3){

						}
						else if(i == 4){
							if(integral > 0){
								Drawable drawable = activity.getResources().getDrawable(R.drawable.drawable_04da);
								drawable.setBounds(0, 0, DensityUtil.dpToPx(activity, 16), DensityUtil.dpToPx(activity, 16));
								ss.setSpan(new CenterImageSpan(drawable), start, start + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
							else{
								Drawable drawable = activity.getResources().getDrawable(R.drawable.drawable_0483);
								drawable.setBounds(0, 0, DensityUtil.dpToPx(activity, 16), DensityUtil.dpToPx(activity, 16));
								ss.setSpan(new CenterImageSpan(drawable), start, start + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
						}
						else if(i == 5){

						}
						else if(i == 6){
							Drawable drawable = activity.getResources().getDrawable(R.drawable.drawable_0483);
							drawable.setBounds(0, 0, DensityUtil.dpToPx(activity, 16), DensityUtil.dpToPx(activity, 16));
							ss.setSpan(new CenterImageSpan(drawable), start, start + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
					else{
						if(i == 2){

						}
						else if(i == 3){
							if(integral > 0){
								Drawable drawable = activity.getResources().getDrawable(R.drawable.drawable_04da);
								drawable.setBounds(0, 0, DensityUtil.dpToPx(activity, 16), DensityUtil.dpToPx(activity, 16));
								ss.setSpan(new CenterImageSpan(drawable), start, start + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
							else{
								Drawable drawable = activity.getResources().getDrawable(R.drawable.drawable_0483);
								drawable.setBounds(0, 0, DensityUtil.dpToPx(activity, 16), DensityUtil.dpToPx(activity, 16));
								ss.setSpan(new CenterImageSpan(drawable), start, start + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
						}
						else if(i == 4){

						}
						else if(i == 5){
							Drawable drawable = activity.getResources().getDrawable(R.drawable.drawable_0483);
							drawable.setBounds(0, 0, DensityUtil.dpToPx(activity, 16), DensityUtil.dpToPx(activity, 16));
							ss.setSpan(new CenterImageSpan(drawable), start, start + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}

				}
			}
		}
		vh.bottomTextView.setText(ss);
		vh.bottomTextView.setMovementMethod(LinkMovementMethod.getInstance());
		vh.bottomTextView.setHighlightColor(Color.TRANSPARENT );
	}

	private void bindMutedMessage(ChatViewHolder vh, ChatMessage item){
		// Only two pieces, the name and the action wording, and only the name is coloured.
		StringBuffer buffer = new StringBuffer();
		//昵称
		String ename = item.getNickName();//昵称
		String userId = app.getUserInfo().getUserId();//用户id
		String displayName = ename;
		if(userId.equals(item.getUserId())){//当前用户
			displayName = "我";
		}
		//断点，包括文字，表情，图片
		List<Integer> breaks = new ArrayList<Integer>();
		breaks.add(buffer.toString().length());
		buffer.append(displayName);
		String title = " 已被群管理员禁言";
		// SILENCED_RELEASE selects the unmute wording; any other type routed here selects the mute
		// wording.
		if(item.getMsgType() == MessageType.SILENCED_RELEASE.getValue()){
			title = " 已被群管理员解除禁言";
		}
		breaks.add(buffer.toString().length());
		buffer.append(title);
		String content = buffer.toString();
		SpannableString ss = new SpannableString(content);
		for(int i = 0; i < breaks.size(); i++){
			int start = breaks.get(i);
			//昵称
			if(i == 0){
				ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.chat_room_nickname)), start, breaks.get(i + 1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		vh.bottomTextView.setText(ss);
	}

	// 领取红包消息
	private void bindRedReceivedMessage(final ChatViewHolder vh, final ChatMessage item, int position){
		// Claimed-red-pack rows show only the transfer section, with the claimer's name in
		// transferTitleView.
		vh.titleLayout.setVisibility(View.GONE);
		vh.transferLayout.setVisibility(View.VISIBLE);
		vh.bottomLayout.setVisibility(View.GONE);
		vh.extraLayout.setVisibility(View.GONE);
		//领红包的人
		setSenderName(vh.transferTitleView, item);
		//时间
		setTimeText(vh.titleView, item.getCreateTime());
		//根据时间
		if(position == 0){
			vh.rootLayout.setVisibility(View.VISIBLE);
		}
		else{
			ChatMessage lastItem = getMessage(position -1);
			if(lastItem != null && lastItem.getCreateTime() != null ){
				long last = lastItem.getCreateTime();
				if(item.getCreateTime() == null || item.getCreateTime() - last > minTimeGapMillis){
					vh.rootLayout.setVisibility(View.VISIBLE);
				}
				else{
					vh.rootLayout.setVisibility(View.GONE);
				}
			}
			else{
				vh.rootLayout.setVisibility(View.VISIBLE);
			}
		}
		String userId = app.getUserInfo().getUserId();//用户id
		// The listener is cleared for the user's own rows because holders are recycled. Without
		// this, a listener from a previous row would remain attached.
		if(userId.equals(item.getUserId())){//当前用户
			vh.transferTitleView.setOnClickListener(null);
		}
		else{
			vh.transferTitleView.setOnClickListener(new GroupUserAvatarClickListener2(this,item));
		}
	}

	// 聊天信息
	private void bindTalkMessage(final ChatViewHolder vh, final ChatMessage item, final int position){
		// Chat rows show the title section: nickname, avatar and time, then a status line and then
		// a text, image or red-pack body.
		vh.titleLayout.setVisibility(View.VISIBLE);
		vh.transferLayout.setVisibility(View.GONE);
		vh.bottomLayout.setVisibility(View.GONE);
		vh.extraLayout.setVisibility(View.GONE);
		//昵称
		setDisplayName(vh.nameView, item);
		//头像
		loadAvatarImage(vh.avatarImage, item.getHeadImg(), position);
		//时间
		setTimeText(vh.titleView,item.getCreateTime());
		//是否根据时间轴而显示的
		if(position == 0){
			vh.rootLayout.setVisibility(View.VISIBLE);
		}
		else{
			ChatMessage lastItem = getMessage(position -1);
			if(lastItem != null && lastItem.getCreateTime() != null ){
				long last = lastItem.getCreateTime();
				if(item.getCreateTime() == null || item.getCreateTime() - last > minTimeGapMillis){
					vh.rootLayout.setVisibility(View.VISIBLE);
				}
				else{
					vh.rootLayout.setVisibility(View.GONE);
				}
			}
			else{
				vh.rootLayout.setVisibility(View.VISIBLE);
			}
		}
		// Own rows get no avatar click or long-click. The explicit nulls keep a recycled holder
		// from keeping another sender's listeners.
		String userId = app.getUserInfo().getUserId();//用户id
		if(userId.equals(item.getUserId())){//当前用户
			vh.avatarImage.setOnClickListener(null);
			vh.avatarImage.setOnLongClickListener(null);
		}
		else{
			//点击头像
			vh.avatarImage.setOnClickListener(new GroupUserAvatarClickListener(this,item));
			//长按头像
			vh.avatarImage.setOnLongClickListener(new GroupMessageLongClickListener(this, item));
		}
		//乘车状态
		Integer upStatus = item.getUpStatus();
		// upStatus 1 shows a riding-status line in redPackTextView, and the line is hidden when
		// the line name or end station is empty.
		if(upStatus != null && upStatus == 1){
			//内容
			String lineName = item.getUpLineName();
			String upStation = item.getUpLineEndStation();
			if(!StringUtils.isAnyEmpty(lineName, upStation)){
				//断点，包括文字，表情，图片
				StringBuffer buffer = new StringBuffer();
				List<Integer> breaks = new ArrayList<Integer>();
				String routeName = CommonUtil.formatRoadName(item.getUpLineName());//格式化
				// The route name is cut to 10 chars plus "..." and the station to 6 plus "...".
				// Example: "ABCDEFGHIJKL" becomes "ABCDEFGHIJ...".
				if(routeName.length() > 10){
					routeName = routeName.substring(0,10) + "...";
				}
				breaks.add(buffer.toString().length());
				buffer.append(routeName);
				String stationName = upStation;
				if(stationName.length() > 6){
					stationName = stationName.substring(0,6) + "...";
				}
				breaks.add(buffer.toString().length());
				buffer.append(" (" + stationName + " 方向");
				breaks.add(buffer.toString().length());
				buffer.append(" 乘车中");
				breaks.add(buffer.toString().length());
				buffer.append(")");
				breaks.add(buffer.toString().length());
				String statusText = buffer.toString();
				SpannableString ss = new SpannableString(statusText);
				// Index 0, the route name, and index 2, " 乘车中", get their own colours; the bracket
				// pieces keep the default colour.
				for(int i = 0; i < breaks.size() - 1; i++){
					int start = breaks.get(i);
					//线路名
					if(i == 0){
						ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.chat_room_nickname_red_pack)), start, breaks.get(i + 1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					//乘车中
					if(i == 2){
						ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.main_color)), start, breaks.get(i + 1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
				vh.redPackTextView.setVisibility(View.VISIBLE);
				vh.redPackTextView.setText(ss);
			}
			else{
				vh.redPackTextView.setVisibility(View.GONE);
			}
		}
		else{
			//线路信息
			if(item.getOptType() != null && item.getOptType() == 1){
				// optType 1 shows route, optional current station and direction instead. The block
				// is hidden when the route name or end station is empty.
				String lineName = item.getRouteName();
				String endStation = item.getEndStation();
				String curStation = item.getCurrStationName();
				if(!StringUtils.isAnyEmpty(lineName, endStation)){
					//断点，包括文字，表情，图片
					StringBuffer buffer = new StringBuffer();
					List<Integer> breaks = new ArrayList<Integer>();
					String routeName = CommonUtil.formatRoadName(lineName);//格式化
					if(routeName.length() > 10){
						routeName = routeName.substring(0,10) + "...";
					}
					breaks.add(buffer.toString().length());
					buffer.append(routeName);
					String stationName = endStation;
					if(stationName.length() > 6){
						stationName = stationName.substring(0,6) + "...";
					}
					// The current station gets a trailing "，" either way. "ABCDEFGH" becomes
					// "ABCDEF...，" and "ABC" becomes "ABC，".
					String currName = "";
					if(!StringUtils.isBlank(curStation)){
						currName = curStation;
						if(currName.length() > 6){
							currName = currName.substring(0,6) + "...，";
						}
						else{
							currName = currName + "，";
						}
					}
					breaks.add(buffer.toString().length());
					buffer.append(" (" + currName + stationName + " 方向)");
					breaks.add(buffer.toString().length());
					String statusText = buffer.toString();
					SpannableString ss = new SpannableString(statusText);
					for(int i = 0; i < breaks.size() - 1; i++){
						int start = breaks.get(i);
						//线路名
						if(i == 0){
							ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.chat_room_nickname_red_pack)), start, breaks.get(i + 1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
					vh.redPackTextView.setVisibility(View.VISIBLE);
					vh.redPackTextView.setText(ss);
				}
				else{
					vh.redPackTextView.setVisibility(View.GONE);
				}
			}
			else{
				vh.redPackTextView.setVisibility(View.GONE);
			}
		}
		// 消息类型 图片
		if(item.getMsgType() == MessageType.IMAGE.getValue()){//图片
			// Image messages hide the text and red-pack views. showImageMessage hides bodyLayout
			// again when the resource id is blank.
			vh.timeView.setVisibility(View.GONE);
			vh.pictureLayout.setVisibility(View.GONE);
			vh.bodyLayout.setVisibility(View.VISIBLE);
			//显示内容
			String picture = item.getResource();
			showImageMessage(vh, position, picture);
		}
		//普通文本
		else if(item.getMsgType() == MessageType.TXT.getValue() || item.getMsgType() == MessageType.AT.getValue()){
			vh.timeView.setVisibility(View.VISIBLE);
			vh.pictureLayout.setVisibility(View.GONE);
			vh.bodyLayout.setVisibility(View.GONE);
			//内容背景
			if(getItemViewType(position) == 0){
				if(item.getLevel() > 4){
					vh.timeView.setBackgroundResource(R.drawable.time_view_075f);
				}
				else{
					vh.timeView.setBackgroundResource(R.drawable.time_view_075e);
				}
			}
			//显示内容
			String itemContent = item.getContent();
			if(!StringUtils.isBlank(itemContent)){
				// @ messages use setContentWithEmoji, which adds @ colouring. Other text goes
				// through SmileyParser.addSmileySpans.
				if(item.getMsgType() == MessageType.AT.getValue()){//内容和表情
					setContentWithEmoji(vh,item);
				}
				else{
					SmileyParser parser = SmileyParser.getInstance();
					CharSequence sequence = parser.addSmileySpans(itemContent,app);
					vh.timeView.setText(sequence);
				}
			}
			//长按消息
			vh.timeView.setOnLongClickListener(new CopyMessageLongClickListener(this, vh,item));
		}
		//红包
		else{
			// RED_ALLOCATE rows show the red-pack card. Its labels come from setRedPackButtonText
			// and setRedPackType, and the message content becomes the card title.
			vh.timeView.setVisibility(View.GONE);
			vh.pictureLayout.setVisibility(View.VISIBLE);
			vh.bodyLayout.setVisibility(View.GONE);
			//领取红包
			setRedPackButtonText(vh.pictureDescView, item);
			//红包样式
			setRedPackType(vh.pictureExtraView, item);
			//红包标题
			vh.pictureTitleView.setText(item.getContent());
			//红包点击
			vh.pictureLayout.setOnClickListener(new GroupRedPackClickListener(this, item));
		}
	}

	private void showImageMessage(final ChatViewHolder vh, int priority, String photoId){
		// Blank ids hide the image body. Otherwise the view starts at 100x130 dp, and
		// setSizedBitmap replaces the height by aspect ratio once a bitmap is available at once.
		if(StringUtils.isBlank(photoId)){
			vh.bodyLayout.setVisibility(View.GONE);
		}
		else{
			//指定尺寸
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vh.pictureView.getLayoutParams();
			layoutParams.width = DensityUtil.dpToPx(activity, 100);
			layoutParams.height = DensityUtil.dpToPx(activity, 130);
			vh.pictureView.setLayoutParams(layoutParams);
			vh.bodyLayout.setVisibility(View.VISIBLE);
			vh.pictureView.setTag(photoId + priority);
			vh.pictureView.setBackgroundResource(R.drawable.status_icon_0328);
			Bitmap bitmap = imageCache.loadBitmap(app, priority, vh.pictureView, photoId, ResourceType.IMAGE_TALK, SizeType.SMALL, new GroupAvatarLoadCallback3(this), true);
			if (bitmap != null) {
				setSizedBitmap(vh.pictureView, bitmap);
				vh.pictureView.setTag("");
			}
			final String pictureId = photoId;
			// The click listener receives the photo id used for the load.
			vh.bodyLayout.setOnClickListener(new GroupImageClickListener2(this, pictureId));
		}
	}

	private void setDisplayName(TextView textView, ChatMessage message){
		// Shows "我" for the current user and the nickname otherwise.
		String ename = message.getNickName();
		String userId = app.getUserInfo().getUserId();
		String displayName = ename;
		if(userId.equals(message.getUserId())){
			displayName = "我";
		}
		textView.setText(displayName);
	}

	// 打开用户资料
	void openUserInfo(String userId) {
		// Users for whom isDefaultUser is true are sent to login instead of the profile screen.
		if(activity.isDefaultUser()){
			chatRoomHelper.startToLogin();
		}
		else{
			Intent intent = new Intent(activity, FriendInfoActivity1.class);
			intent.putExtra("userId", userId);
			activity.startActivity(intent);
		}
	}

	// @该用户
	void setUserAt(ChatMessage message){
		// Passes the message to chatRoomHelper.setUserAt, skipping the call when the helper is
		// null.
		if(chatRoomHelper != null){
			chatRoomHelper.setUserAt(message);
		}
	}

	/**
	 * Both timestamps start at 0, so the first tap always passes the one-second check.
	 */
	private long lastOpenRedPackTime;
	private long lastRedPackClickTime;

	// 抢红包
	void grabRedPack(ChatMessage message){

		if(activity.isDefaultUser()){
			chatRoomHelper.startToLogin();
		}
		else{

			// Taps within 1000 ms of the last dispatched grab are only logged. The timestamp moves
			// only when a task starts, so a tap rejected with a toast does not restart the window.
			if(System.currentTimeMillis() - lastRedPackClickTime < 1000){
				LogUtil.logErrorSimple(logTag, "1秒内连点两次，第二次无效");
			}
			else if(app.unreadChatCount == 2){
				activity.showCenterToast("连接断开，暂时无法抢红包");
			}
			else if(app.unreadChatCount == 3){
				activity.showCenterToast("连接中，暂时无法抢红包");
			}
			else if(app.unreadChatCount == 4){
				activity.showCenterToast("网络不可用，暂时无法抢红包");
			}
			else if(app.unreadChatCount == 5){
				activity.showCenterToast("您的帐号已在其它设备登录，暂时无法抢红包");
			}
			else{
				lastRedPackClickTime = System.currentTimeMillis();
				// Dismissing first matters because showProgress(true) overwrites progressDialog;
				// an earlier dialog would otherwise stay on screen with nothing left to dismiss
				// it.
				showProgress(false, true);
				showProgress(true, true);
				new RedPackGrabTask2(this, message).executeOnExecutor(TaskExecutors.EXECUTOR);
			}
		}
	}

	//拆红包
	final void openRedPack(ChatMessage message){

		// Same one-second window and unreadChatCount checks as grabRedPack, tracked with a
		// separate timestamp.
		if(System.currentTimeMillis() - lastOpenRedPackTime < 1000){
			LogUtil.logErrorSimple(logTag, "0.5秒内连点两次，第二次无效");
		}
		else if(app.unreadChatCount == 2){
			activity.showCenterToast("连接断开，暂时无法拆红包");
		}
		else if(app.unreadChatCount == 3){
			activity.showCenterToast("连接中，暂时无法拆红包");
		}
		else if(app.unreadChatCount == 4){
			activity.showCenterToast("网络不可用，暂时无法拆红包");
		}
		else if(app.unreadChatCount == 5){
			activity.showCenterToast("您的帐号已在其它设备登录，暂时无法拆红包");
		}
		else{
			lastOpenRedPackTime = System.currentTimeMillis();
			// Shows the loading dialog without dismissing first, then starts GroupRedPackGrabTask
			// on the shared executor.
			showProgress(true, true);
			new GroupRedPackGrabTask(this, message).executeOnExecutor(TaskExecutors.EXECUTOR);
		}
	}

	void openRedPackDetail(RedPackDetail redPackDetail, int status){
		// Passes the detail object and the status as extras; putExtra needs the detail to have a
		// Parcelable or Serializable overload.
		Intent intent = new Intent(activity, RedPackageDetailActivity.class);
		intent.putExtra("redPackDetail", redPackDetail);
		intent.putExtra("fromType", status);
		activity.startActivity(intent);
	}

	/**
	 * The dialog and the views below stay null until the first showRedPackDialog call builds them,
	 * and later calls reuse them.
	 */
	Dialog redPackDialog;
	RelativeLayout redPackLayout;
	private RelativeLayout statusLayout;
	private ImageView avatarView;
	private TextView nickNameView;
	private TextView contentView;
	private TextView grabButton;
	private TextView detailButton;
	private TextView statusView;

	void showRedPackDialog(RedPackDetail detail, ChatMessage message, int status){
		// On the first call the dialog is built, views are looked up, text sizes are applied and
		// listeners attached. Later calls only rebind the header and the two button listeners.
		if(redPackDialog == null){
			redPackDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
			//设置透明状态栏
			int titleType = DataCacheUtil.getTitleStyle(activity);
			// The translucent status bar is applied only when the stored title style is not 1.
			if(titleType != 1){
				setTranslucentStatus(redPackDialog);
			}
			redPackDialog.setContentView(R.layout.chat_room_red_pack_dialog);
			RelativeLayout bgLayout = (RelativeLayout)redPackDialog.findViewById(R.id.bgLayout);
			statusLayout = (RelativeLayout)redPackDialog.findViewById(R.id.finished_layout_01d2);
			redPackLayout = (RelativeLayout)redPackDialog.findViewById(R.id.expired_layout_01ce);
			grabButton = (TextView)redPackDialog.findViewById(R.id.grabButton);
			detailButton = (TextView)redPackDialog.findViewById(R.id.detailButton);
			contentView = (TextView)redPackDialog.findViewById(R.id.contentView);
			statusView = (TextView)redPackDialog.findViewById(R.id.statusView);
			nickNameView = (TextView)redPackDialog.findViewById(R.id.nickNameView);
			avatarView = (ImageView)redPackDialog.findViewById(R.id.avatarView);

			//按文字显示类型设置字号
			int titleTxtType = DataCacheUtil.getTxtShowType(activity);
			if(titleTxtType == 1){
				StringUtils.setTextSizeFromDimen(activity.getResources(), nickNameView, R.dimen.name_view_0203);
				StringUtils.setTextSizeFromDimen(activity.getResources(), contentView, R.dimen.content_view_01fd);
				StringUtils.setTextSizeFromDimen(activity.getResources(), statusView, R.dimen.status_view_0201);
				StringUtils.setTextSizeFromDimen(activity.getResources(), grabButton, R.dimen.grab_button_01ff);
				StringUtils.setTextSizeFromDimen(activity.getResources(), detailButton, R.dimen.open_button_0205);
			}
			else{
				StringUtils.setTextSizeFromDimen(activity.getResources(), nickNameView, R.dimen.name_view_0202);
				StringUtils.setTextSizeFromDimen(activity.getResources(), contentView, R.dimen.content_view_01fc);
				StringUtils.setTextSizeFromDimen(activity.getResources(), statusView, R.dimen.status_view_0200);
				StringUtils.setTextSizeFromDimen(activity.getResources(), grabButton, R.dimen.grab_button_01fe);
				StringUtils.setTextSizeFromDimen(activity.getResources(), detailButton, R.dimen.open_button_0204);
			}
			// The status is passed as the load priority, so the avatar tag becomes headImg +
			// status.
			loadHeadImage(avatarView, status, detail.getHeadImg());
			nickNameView.setText(detail.getNickName());
			contentView.setText(detail.getContent());
			bgLayout.setOnClickListener(new DismissDialogListener(this));
			grabButton.setOnClickListener(new RedPackOpenListener(this, detail, status));
			detailButton.setOnClickListener(new MessageCopyClickListener(this, message));
			// ADJUST_RESIZE makes the window resize when the soft keyboard appears.
			redPackDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
		else{
			// Reuse path: the rebinding uses the RedPackOpenListener2 and
			// MessageCopyClickListener2 classes rather than the ones attached on first build.
			loadHeadImage(avatarView, status, detail.getHeadImg());
			nickNameView.setText(detail.getNickName());
			contentView.setText(detail.getContent());
			grabButton.setOnClickListener(new RedPackOpenListener2(this, detail, status));
			detailButton.setOnClickListener(new MessageCopyClickListener2(this, message));
		}
		// Finished and expired states hide the detail button and show the status text; SUCCESS
		// does the reverse. Any other status leaves visibility as the previous call set it.
		if(status == ResultCode.TALK_RED_FINISH.getValue()){
			detailButton.setVisibility(View.GONE);
			statusLayout.setVisibility(View.VISIBLE);
			statusView.setText("手慢了，红包派完了");
		}
		else if(status == ResultCode.TALK_RED_EXPIRE.getValue()){
			detailButton.setVisibility(View.GONE);
			statusLayout.setVisibility(View.VISIBLE);
			statusView.setText("红包已经失效");
		}
		else if(status == ResultCode.SUCCESS.getValue()){
			detailButton.setVisibility(View.VISIBLE);
			statusLayout.setVisibility(View.GONE);
		}
		// show() is called only when the dialog is not already visible, so a repeat call just
		// refreshes the open dialog.
		if(!redPackDialog.isShowing()){
			redPackDialog.show();
		}
	}
}
