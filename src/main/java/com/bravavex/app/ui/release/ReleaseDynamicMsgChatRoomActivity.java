/*
 * Chat room screen that pairs a Baidu map of the current city with a chat panel. onCreate first
 * makes sure a current city exists, then runs findViewById, init and setListener in that order.
 * init builds the room id from the city code, creates the map helper and ChatRoomHelp, draws the
 * local user, registers the broadcast receiver and starts ChatRoomUserTask to load the members.
 * The listener classes in this package read package-private fields such as baiDuMapHelp,
 * chatRoomHelp, userInfoDialog, changeFlag and isDestroy. onDestroy releases the map, sets
 * isDestroy, unregisters the receiver and resets the push retry count.
 */
package com.bravavex.app.ui.release;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.chat.room.ChatRoomServer;
import com.bravavex.app.common.AppConfig;
import com.bravavex.app.domain.chat.ChatMessage;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.ui.chat.ChatMsgActivity;
import com.bravavex.app.ui.chat.help.ChatRoomBaiDuMapHelp;
import com.bravavex.app.ui.routeset.discuss.ChatRoomHelp;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.LocationUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;

/**
 * 
 * 类描述：聊天室
 */
public class ReleaseDynamicMsgChatRoomActivity extends BaseActivity implements OnClickListener {
	
	private final String TAG = "ReleaseDynamicMsgChatRoomActivity";
	
	private LinearLayout rootView;
	private LinearLayout backLayout;
	private TextView titleTxt;
	private TextView cityTxt;
	private TextView inOutTxt;			//进入或离开聊天室提示
	private RelativeLayout inputLayout;
	
	private MapView mMapView;
	private TextView allImg;
	private BaiduMap mBaiDuMap;
	/**
	 * Created in init. ChatRoomUserTask and MessageReceiver check it for null before drawing.
	 */
	ChatRoomBaiDuMapHelp baiDuMapHelp;
	private RelativeLayout allLayout;
	private RelativeLayout locLayout;
	/**
	 * Hidden by flushHeight when the flag becomes 1, and shown again by ChatMainShowListener.
	 */
	RelativeLayout chatMainLayout2;
	private RelativeLayout chatMainLayout;
	private RelativeLayout changeLayout;
	TextView changeFlag;
	ChatRoomHelp chatRoomHelp;
	
	private ChatRoomServer chatRoomServer;
	private MessageReceiver mMessageReceiver;
	private TextView nickNameTxt;
	private TextView timeTxt;
	private TextView addressTxt;
	private TextView atTxt;
	private TextView talkTxt;
	private RelativeLayout userInfoLayout;
	
	/**
	 * Copied from the current city in init; MessageReceiver compares incoming messages' city codes
	 * against it.
	 */
	long cityCode;
	/**
	 * Set in onDestroy after super.onDestroy; ChatRoomUserTask checks it before drawing.
	 */
	boolean isDestroy = false;
	
	String targetId;		//单聊对方ID[群聊ID]
	
	/**
	 * 目的：全城地图显示
	 */
	private void allMapShow() {
		allImg.setBackgroundResource(R.drawable.chat_room_all);
		baiDuMapHelp.resetMapStatus();
	}
	
	/**
	 * 目的：返回
	 */
	private void back() {
		finish();
	}
	
	/**
	 * 目的：初始化当前用户位置地图绘制
	 */
	private void drawCurrUserMap() {
		// Does nothing when no location is known, so the local marker appears only once a location
		// exists.
		if (baseApplication.userLocation != null) {
			ChatMessage cm = new ChatMessage();
			cm.setUserId(baseApplication.getUserInfo().getUserId());
			cm.setHeadImg(baseApplication.getUserInfo().getHeadImg());			//用户头像
			cm.setLat(baseApplication.userLocation.getCurrLat());
			cm.setLng(baseApplication.userLocation.getCurrLng());
			cm.setNickName(baseApplication.getUserInfo().getNickName());
			baiDuMapHelp.drawUserMarker(cm, 1);
		}
	}
	
	/**获取服务器访问对象
	 * @return
	 */
	final ChatRoomServer getChatRoomServer() {
		// Created on first use and then reused. ChatRoomUserTask calls this from its background
		// thread.
		if(chatRoomServer == null) {
			chatRoomServer = new ChatRoomServer(this);
		}
		return chatRoomServer;
	}
	
	/**
	 * 目的：获取聊天消息对象
	 * @return
	 */
	final ChatMessage getCurrChatMsg() {
		// Coordinates default to 0 without a location, which getDistanceStr later reports as
		// unknown.
		double lat = 0, lng = 0;
		if (baseApplication.userLocation != null) {
			lat = baseApplication.userLocation.getCurrLat();
			lng = baseApplication.userLocation.getCurrLng();
		}
		
		ChatMessage cm = new ChatMessage();
		cm.setUserId(baseApplication.getUserInfo().getUserId());
		cm.setNickName(baseApplication.getUserInfo().getNickName());
		cm.setHeadImg(baseApplication.getUserInfo().getHeadImg());
		cm.setSex(baseApplication.getUserInfo().getSex());
		cm.setCreateTime(System.currentTimeMillis());
		cm.setLat(lat);
		cm.setLng(lng);
		return cm;
	}
	
	/**
	 * 目的：根据目的地经纬度获取距离（单位km）
	 * @param lat
	 * @param lng
	 * @return
	 */
	private String getDistanceStr(Double lat, Double lng) {
		// Nulls and zeros on either side count as unknown, so the fixed "unknown" text is returned
		// instead of a bogus distance from (0,0).
		if (lat == null || lng == null || lat == 0 || lng == 0 
				|| baseApplication.userLocation == null) {
			return "未知";
		}
		double relLat = baseApplication.userLocation.getCurrLat();
		double relLng = baseApplication.userLocation.getCurrLng();
		if (relLat == 0 || relLng == 0) {
			return "未知";
		}
		// LocationUtil.calculateDistance takes longitude before latitude for both points.
		double distance = LocationUtil.calculateDistance(relLng, relLat, lng, lat);
		// An exact zero yields "0" with no unit; any other value goes through
		// DateUtils.formatDistance.
		if(distance == 0) {
			return "0";
		} else{
			return DateUtils.formatDistance(distance);
		}
	}
	
	/**
	 * 目的：获取聊天室ID
	 * @return
	 */
	private String getRoomId() {
		// The room id is the city code followed by "001". E.g. city code 110 gives "110001";
		// without a current city the id is just "001".
		return (baseApplication.currentCity != null ? baseApplication.currentCity.getCode().toString() : "") + "001";
	}
	
	/**
	 * 目的：当前地址地图显示
	 */
	private void locMapShow() {
		allImg.setBackgroundResource(R.drawable.chat_room_loc);
		baiDuMapHelp.locCurrAddress(baseApplication);
	}
	
	/**
	 * 
	 * 目的：设置文字大小
	 */
	private void setTextSize() {
		// A cached text display type of 1 picks one set of dimension resources; every other value
		// picks the other set.
		int txtShowType = DataCacheUtil.getTxtShowType(this);
		if (txtShowType == 1) {
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt, R.dimen.txt_size_dlss);
			StringUtils.setTextSizeFromDimen(getResources(), inOutTxt, R.dimen.txt_size_fsmx);
			StringUtils.setTextSizeFromDimen(getResources(), cityTxt, R.dimen.txt_size_fsmx);
		} else {
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt, R.dimen.txt_size_dlsx);
			StringUtils.setTextSizeFromDimen(getResources(), inOutTxt, R.dimen.txt_size_fsm);
			StringUtils.setTextSizeFromDimen(getResources(), cityTxt, R.dimen.txt_size_fsm);
		}
	}
	
	Dialog userInfoDialog;
	
	/**
	 * 
	 * 目的：显示用户信息布局
	 * @param cm
	 */
	private void showUserInfoLayout(ChatMessage cm) {
		// The dialog and its views are created only on first use. Later calls reuse them and only
		// refresh the text and listeners.
		if(userInfoDialog == null) {
			userInfoDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
			if(DataCacheUtil.getTitleStyle(this) > 1){
	    		DataCacheUtil.setTranslucentStatus(userInfoDialog);
	        }
			userInfoDialog.setContentView(R.layout.release_dynamic_msg_chat_room_user_info_dialog);
			userInfoLayout = (RelativeLayout) userInfoDialog.findViewById(R.id.chat_room_user_info_layout);				//用户信息布局
			nickNameTxt = (TextView) userInfoDialog.findViewById(R.id.chat_room_user_info_nickname_txt);					//用户昵称
			timeTxt = (TextView) userInfoDialog.findViewById(R.id.chat_room_user_info_time_txt);							//时间
			addressTxt = (TextView) userInfoDialog.findViewById(R.id.chat_room_user_info_address_txt);						//地址
			atTxt = (TextView) userInfoDialog.findViewById(R.id.chat_room_user_info_at_txt);								//@他
			talkTxt = (TextView) userInfoDialog.findViewById(R.id.chat_room_user_info_talk_txt);							//对话
		}
		LogUtil.logErrorSimple(TAG, "显示用户信息");
		nickNameTxt.setText(cm.getNickName());
		// Distance text and elapsed time since the message's creation time, separated by four
		// spaces.
		String dtStr = getDistanceStr(cm.getLat(), cm.getLng()) + "    " + DateUtils.formatElapsed(cm.getCreateTime());
		
		timeTxt.setText(dtStr);
		addressTxt.setText(cm.getAddress());
		// The listeners are rebuilt on every show so they capture the user that was just clicked.
		atTxt.setOnClickListener(new AtUserClickListener(this, cm));
		talkTxt.setOnClickListener(new TalkClickListener(this, cm));
		userInfoLayout.setOnClickListener(new DismissClickListener(this));
		userInfoDialog.show();
		
		// Scales the height from 0 to 1 around the bottom edge (pivot Y = 1 relative to self) over
		// 300 ms, so the layout grows upward.
		ScaleAnimation sa = new ScaleAnimation(1.0f, 1.0f, 0, 1, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 1);
		sa.setDuration(300);
		userInfoLayout.startAnimation(sa);
	}
	
	/**
	 *
	 * 目的：开始会话页面跳转
	 * @param cm
	 */
	final void starTalkActivity(ChatMessage cm) {
		// Opens a one-to-one chat only when both user id and nickname are non-blank; otherwise the
		// call does nothing.
		if(cm != null && !StringUtils.isBlank(cm.getUserId()) && !StringUtils.isBlank(cm.getNickName())) {
			Intent intent = new Intent();
			Bundle b = new Bundle();
			b.putString("friendName", cm.getNickName());
			b.putString("withUdid", cm.getUserId());
			intent.putExtras(b);
			intent.setClass(this, ChatMsgActivity.class);
			startActivity(intent);
		}
	}
	
	@Override
	protected void findViewById() {
		rootView = (LinearLayout) findViewById(R.id.root_view);
		backLayout = (LinearLayout) findViewById(R.id.title_back_layout);
		titleTxt = (TextView) findViewById(R.id.title_name_txt);
		cityTxt = (TextView) findViewById(R.id.title_rout_type_txt);
		inOutTxt = (TextView) findViewById(R.id.chat_room_in_out_rompt_txt);
		inputLayout = (RelativeLayout) findViewById(R.id.release_dynamic_msg_chat_room_input_index_layout);
		
		mMapView = (MapView) findViewById(R.id.chat_room_map_view);
		allLayout = (RelativeLayout) findViewById(R.id.chat_room_map_all);
		allImg = (TextView) findViewById(R.id.chat_room_map_all_img);
		locLayout = (RelativeLayout) findViewById(R.id.chat_room_map_loc);
		
		chatMainLayout = (RelativeLayout) findViewById(R.id.chat_room_chat_main_layout);
		chatMainLayout2 = (RelativeLayout) findViewById(R.id.chat_room_chat_main_layout2);
		changeLayout = (RelativeLayout) findViewById(R.id.chat_room_map_change_flag_layout);
		changeFlag = (TextView) findViewById(R.id.chat_room_map_change_flag);
		
		View statusView = findViewById(R.id.title_status);
		View navigationView = findViewById(R.id.root_test_rela);
		//沉浸式状态栏改色处理
		if(tintManager != null) {
			statusView.setVisibility(View.VISIBLE);
			navigationView.setBackgroundColor(DataCacheUtil.getNavColorA(this));
			backLayout.setBackgroundResource(DataCacheUtil.getIconResA(this));
		}
		
		//文字大小处理
		setTextSize();
	}
	
	/**
	 * Kept at 0 or 1 by the clamping in flushHeight.
	 */
	public int flushHeightFlag = 0;	//聊天布局显隐标识
	
	/**
	 * 
	 * 目的：根据布局拉动方向显隐聊天布局
	 * @param dValue（单位像素）
	 */
	public void flushHeight(final int dValue) {
		// A negative offset (upward drag) moves the flag toward 1 and a positive one toward 0. A
		// step past the range is clamped and returns without animating. E.g. from 0, an offset of
		// -30 makes the flag 1 and runs the else branch; a second -30 is clamped back to 1 and
		// does nothing.
		if (dValue < 0) {
			flushHeightFlag += 1;
			if (flushHeightFlag > 1) {
				flushHeightFlag = 1;
				return;
			}
		} else {
			flushHeightFlag -= 1;
			if (flushHeightFlag < 0) {
				flushHeightFlag = 0;
				return;
			}
		}
		if (flushHeightFlag == 0) {
			// Scales chatMainLayout's height from full to half around its bottom edge over 400 ms.
			// ChatMainShowListener then shows chatMainLayout2.
			ScaleAnimation sa = new ScaleAnimation(1.0f, 1.0f, 1, 0.5f, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 1);
			sa.setAnimationListener(new ChatMainShowListener(this));
			sa.setDuration(400);
			chatMainLayout.startAnimation(sa);
		} else {
			// chatMainLayout2 is hidden first; then chatMainLayout scales from half to full
			// height.
			chatMainLayout2.setVisibility(View.GONE);
			ScaleAnimation sa = new ScaleAnimation(1.0f, 1.0f, 0.5f, 1, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 1);
			sa.setAnimationListener(new ChatMainHideListener(this));
			sa.setDuration(400);
			chatMainLayout.startAnimation(sa);
		}
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void init() {
		// Names longer than four characters are cut to four characters plus a dot, so a
		// six-character name shows its first four followed by ".".
		String currCityName = baseApplication.currentCity.getCityName();
		if (currCityName.length() > 4) {
			currCityName = currCityName.substring(0, 4) + ".";
		}
		cityTxt.setText(currCityName);
		cityCode = baseApplication.currentCity.getCode();
		
		//隐藏地图上的图标控件
        View child = mMapView.getChildAt(1);
        // Child index 1 of the MapView is hidden only if it is an ImageView or ZoomControls.
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
             child.setVisibility(View.INVISIBLE);
        }
        // 隐藏比例尺控件  
        mMapView.showScaleControl(false);
        // 隐藏缩放控件 
        mMapView.showZoomControls(false);
        mBaiDuMap = mMapView.getMap();
        mBaiDuMap.getUiSettings().setCompassEnabled(false);
        mBaiDuMap.getUiSettings().setOverlookingGesturesEnabled(false);
		mBaiDuMap.setBuildingsEnabled(false);

		// Starts at zoom level 17.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(17f);
		mBaiDuMap.animateMapStatus(msu);
		
		AsyncSmallImageLoader imageLoader=new AsyncSmallImageLoader(baseApplication);
		baiDuMapHelp = new ChatRoomBaiDuMapHelp(this, baseApplication, mMapView, mBaiDuMap, imageLoader);
		
		mBaiDuMap.setOnMarkerClickListener(new MarkerClickListener(this));
		
		// targetId must be set before ChatRoomHelp, the receiver and ChatRoomUserTask are created,
		// because each of them reads it.
		targetId = getRoomId();
		// Stays at 1 while this screen lives and is reset to 0 in onDestroy.
		BaseApplication.pushRetryCount = 1;
		chatRoomHelp = new ChatRoomHelp(this, baseApplication, rootView, inputLayout, null, inOutTxt, targetId, 2, true, null);
		drawCurrUserMap();
		registerMessageReceiver();
		
		//加载群成员并显示
		new ChatRoomUserTask(this).executeOnExecutor(TaskExecutors.EXECUTOR);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only ChatRoomHelp's request codes are forwarded to it; other results are ignored here.
		if(requestCode == ChatRoomHelp.REQUEST_CODE_CAMERA || requestCode == ChatRoomHelp.REQUEST_CODE_PRETTIFY || requestCode == ChatRoomHelp.REQUEST_CODE_CHAT_ROOM || requestCode == ChatRoomHelp.REQUEST_CODE_CHAT_ROOM_RED_PACKAGE 
				|| requestCode == ChatRoomHelp.REQUEST_CODE_CAMERA_PRETTIFY) {
			if(chatRoomHelp != null) {
				chatRoomHelp.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_layout:				//返回
			back();
			break;
		case R.id.chat_room_map_all:				//全城地图显示
			allMapShow();
			break;
		case R.id.chat_room_map_loc:				//当前地址地图显示
			locMapShow();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//判断当前城市
		if (baseApplication.currentCity == null) {
			// init reads currentCity, so without one the app restarts and the rest of setup is
			// skipped.
			LogUtil.logErrorSimple(TAG, "baseApplication.currCity == null");
			restartApp();
			return;
		}
		setContentView(R.layout.release_dynamic_msg_chat_room_activity);
		// findViewById must run before init and setListener, which use the views it binds.
		findViewById();
		init();
		setListener();
	}
	
	@Override
	protected void onDestroy() {
		// The map is cleared and destroyed before super.onDestroy, and both fields are nulled
		// afterwards so later null checks skip them.
		if (mBaiDuMap != null) {
			mBaiDuMap.clear();
		}
		if (mMapView != null) {
			mMapView.onDestroy();
		}
		MapView.setMapCustomEnable(false);
		if (baiDuMapHelp != null) {
			baiDuMapHelp.onDestroy();
		}
		mBaiDuMap = null;
		mMapView = null;
		super.onDestroy();
		// Set here so a ChatRoomUserTask that is still running skips drawing.
		isDestroy = true;
		unregisterMessageReceiver();
		BaseApplication.pushRetryCount = 0;
		if(chatRoomHelp != null) {
			chatRoomHelp.onDestroy();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity and consumes the event. Every other key returns false
		// without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
        	back();
        	return true;
        }
		return false;
	}
	
	/**
	 * 
	 * 目的：地图上点击Marker事件
	 * @param extraInfo
	 */
	protected boolean onMarkerClickListener(Bundle extraInfo) {
		// Returns true for missing extras, a blank or own user id, and errors. Returns false only
		// after another user's info dialog has been shown.
		if (extraInfo == null) {
			return true;
		}
		try {
			LogUtil.logErrorSimple(TAG, "地图Marker单击事件");
			ChatMessage cm = extraInfo.getParcelable("chatMessage");
			if (cm == null || StringUtils.isBlank(cm.getUserId()) 
					|| cm.getUserId().equals(baseApplication.getUserInfo().getUserId())) {
				return true;
			}
			showUserInfoLayout(cm);
			return false;
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
		return true;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (mMapView != null) {
			mMapView.onPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mMapView != null) {
			mMapView.onResume();
		}
	}
	
	/**
	 * 目的：注册广播
	 */
	public void registerMessageReceiver(){
		// Unregistering first leaves mMessageReceiver null at the check below, so every call
		// registers a fresh receiver.
		unregisterMessageReceiver();
		if (mMessageReceiver == null) {
			mMessageReceiver = new MessageReceiver(this);			
			IntentFilter filter = new IntentFilter();
			filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
			filter.addAction("com.bravavex.app.CHATROOM_MESSAGE_RECEIVED_ACTION");
			// On API 33 and above, the receiver is registered as not exported. On older versions,
			// senders must hold AppConfig.MESSAGE_PERMISSION.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(mMessageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(mMessageReceiver, filter, AppConfig.MESSAGE_PERMISSION, null);
			}
		}
	}
	
	@Override
	protected void setListener() {
		backLayout.setOnClickListener(this);
		allLayout.setOnClickListener(this);
		locLayout.setOnClickListener(this);
		// The drag handle uses a touch listener rather than a click listener, so
		// ChangeTouchListener can read the vertical movement.
		changeLayout.setOnTouchListener(onTouchListener);
	}
	
	/**
	 * Created during field initialization, before onCreate runs; the constructor only stores the
	 * activity reference.
	 */
	private ChangeTouchListener onTouchListener = new ChangeTouchListener(this);
	
	/**
	 * 目的：注销广播
	 */
	protected void unregisterMessageReceiver(){
		// The null check lets registerMessageReceiver and onDestroy both call this without
		// unregistering twice.
		if (mMessageReceiver != null) {
			unregisterReceiver(mMessageReceiver);
			mMessageReceiver = null;
		}
	}
}
