/*
 * Coordinates sharing the user's live location with another user. share() stores the share type,
 * info and callback. For type 5 it reads cached earlier shares and either shows a confirmation
 * dialog naming earlier recipients or opens an option popup, whose clicks bindOptionClicks wires
 * up. startShare checks the network and GPS, and may ask about GPS in a dialog, before doShare
 * runs a ShareLocationTask through AsyncTaskManager. The result returns through onTaskComplete to
 * handleTaskResult, which shows a toast on error; on success it records the share, starts
 * tracking, shows a success dialog and notifies the callback. Listener classes in this package
 * reach the private flow through the static call* accessors and the package-visible methods and
 * fields.
 */
package com.bravavex.app.service.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.domain.post.ShareInfo;
import com.bravavex.app.domain.share.ShareLocation;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.service.autolocation.ShareTrackHelper;
import com.bravavex.app.task.progress.AsyncTaskManager;
import com.bravavex.app.task.progress.TaskCompleteListener;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.share.task.ShareLocationTask;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.ui.base.BaseFragmentActivity;
import com.bravavex.app.ui.friend.ChooseFriendMainHelp1;
import com.bravavex.app.ui.routeset.bus.RouteSetBusDetailActivity1;
import com.bravavex.app.ui.share.FriendLocationMapActivity;
import com.bravavex.app.ui.share.ShareLocationMainActivity1;
import com.bravavex.app.util.AndroidUtil;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.NetworkUtil;
import com.bravavex.app.util.PreferenceManager;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.dialog.MessageDialog;
import com.bravavex.app.util.image.DataCacheUtil;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implements TaskCompleteListener because doShare registers this object with its AsyncTaskManager,
 * so finished tasks come back through onTaskComplete.
 */
public class ShareLocationHelp implements TaskCompleteListener{
		
	/**
	 * Holds the same object as activity; it is used only in showPopup to pick the host's root view
	 * by its concrete type.
	 */
	private Activity hostActivity;
	private BaseApplication application;
	
	private ChooseFriendMainHelp1 chooseFriendHelper;
	
	/********************** 位置共享相关 *******************************/
	private Dialog locationDialog;
	private ShareTrackHelper autoLocationHelper;
	
	private AsyncTaskManager taskManager;
	private ShareCommonHelper2 shareHelper;
	/********************** 位置共享相关 *******************************/
	
	protected PopupWindow popupWindow;
	
	/**
	 * Set by share(). shareByChannel acts only on 5 and 6; any other value makes it do nothing
	 * after setting the user id.
	 */
	private int shareType;
	/**
	 * Called with (0, 0, null) when share() gets null info and with (0, 0, 1) after a successful
	 * location share; it is also passed to ShareCommonHelper2 for external channels.
	 */
	private ResultListener<Integer> shareCallback;
	
	ShareInfo shareInfo;
	
	String appTag="chedaona";
	/*************************** 选通讯录回调 ****************************/
	private ResultListener<UserMainInfoVO> userInfoCallback = new ShareLocationUserCallback(this);
	
	Activity activity;

	/**
	 * PreferenceManager is initialised here because handleTaskResult later saves the share mode
	 * through it.
	 */
	public ShareLocationHelp(Activity activity,BaseApplication application) {
		this.activity = activity;
		hostActivity =  activity;
		this.application =  application;
		PreferenceManager.init(application);
	}

	/**
	 * The first two arguments are always 0 and only the third carries the result; nothing happens
	 * when no callback is registered.
	 */
	private void notifyCallback(int result){
		if(shareCallback != null){
			shareCallback.onResult(0, 0, result);
		}
	}
	
	/**
	 * 处理位置共享相关的    对话框按钮事件
	 * @param result
	 * @param userInfo
	 */
	void handleLocationResult(int result, UserMainInfoVO userInfo){
		// Result 0 only closes the dialog and may save the checkbox choice. Any other result
		// starts sharing. Result 1 also opens the system location settings if GPS is still off,
		// and doShare then runs at once without waiting for the settings screen to return.
		if(locationDialog != null){
			locationDialog.dismiss();
		}
		
		// Precondition: showShareDialog has built the dialog, since dontAskCheckBox is assigned
		// only there. Saving 1 makes later showShareDialog calls skip the dialog and share
		// directly.
		if(dontAskCheckBox.isChecked()){
			//保存选项 
			DataCacheUtil.saveOpenGps(application, 1);
		}
		
		if(result != 0){
			//1代表GPS开启请求
			if(result == 1 && !AndroidUtil.isGpsEnabled(activity)) {
				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				activity.startActivityForResult(intent, 0);
			}
			
			//开始共享自己位置给对方
			try {
				// doShare checks the network again; any exception here is logged and swallowed, so
				// the caller never sees a failure.
				doShare(userInfo);
			} catch (Exception e) {
				LogUtil.logError("ShareLocationHelp", "", e);
			}
		}
	}
	
	/**
	 * 加载 分享动态地图
	 */
	void openShareScreen(int actionType,List<ShareLocation> list){
		// actionType 1 with a non-empty list opens the map for the first entry only, with
		// shareType 2; actionType 1 with an empty or null list opens the main screen in "my" mode;
		// any other actionType opens it in friend mode.
		try {
			if(actionType == 1){
				//显示分享某个用户的动态
				if(!CollectionUtils.isEmpty(list)){
					LogUtil.logErrorSimple("ShareLocationHelp", "############ 显示分享动态 我的  "+list.get(0).getNickName());
					Intent intent = new Intent(activity, FriendLocationMapActivity.class);
					intent.putExtra("share", list.get(0));
					intent.putExtra("shareType", 2);
					activity.startActivity(intent);
				}else{
					Intent intent = new Intent(activity, ShareLocationMainActivity1.class);
					intent.putExtra("type", ShareLocationMainActivity1.SHOW_TYPE_MY);
					activity.startActivity(intent);
				}
			}else{
				Intent intent = new Intent(activity, ShareLocationMainActivity1.class);
				intent.putExtra("type", ShareLocationMainActivity1.SHOW_TYPE_FRIEND);
				activity.startActivity(intent);
			}
		} catch (Exception e) {
			LogUtil.logError("ShareLocationHelp", "", e);
		}
	}
	
	/**
	 * 显示共享成功 对话框
	 */
	private void showShareSuccessDialog(ShareLocation shareLocation){
		// Only the map listener gets the share record; the dialog is kept in the package-visible
		// shareDialog field.
		ShareLocationMapClickListener leftListener = new ShareLocationMapClickListener(this,shareLocation);
		
		ShareLocationCloseListener closeListener = new ShareLocationCloseListener(this);
		ShareLocationCancelListener rightListener = new ShareLocationCancelListener(this);
		
		String content = activity.getString(R.string.dialog_share_location_success_msg);
		shareDialog = new MessageDialog(activity, "提示", content, "知道了", closeListener, "去看看", leftListener, rightListener);
		shareDialog.show();
	}
	 
	MessageDialog shareDialog;
	
	/**
	 * 开始共享自己位置
	 * @param userInfo
	 */
	void startShare(final UserMainInfoVO userInfo){
		//检测网络
		if(!NetworkUtil.isNetworkAvailable(activity)){
			// Without a network nothing starts. With GPS off the choice goes through
			// showShareDialog, which shows nothing and shares directly once the user has
			// chosen not to be asked.
			showToast(getResString(R.string.network_not_connected_tip));
			return ;
		}else{
			//检测GPS是否开启
			if(!AndroidUtil.isGpsEnabled(activity)){
				//未检测到GPS信号，请尝试打开GPS后进行位置共享
				showShareDialog(userInfo);
			}else{
				//开始共享自己位置给对方
				doShare(userInfo);
			}
		}
	}
	
	/**
	 * 处理 开始共享位置任务结果
	 * @param task
	 */
	private void handleTaskResult(TaskExecutors task){
		// A cancelled task is ignored. The result list holds an Integer result code at index 0 and
		// a ShareLocation at index 1; an empty or null list is reported as a share error.
		try {
			if(!task.isCancelled()){
				List<Object> resultList =  (List<Object>) task.get();
				if(CollectionUtils.isEmpty(resultList)){
					showToast(getResString(R.string.share_location_to_user_error));
				}else{
					int result = (Integer) resultList.get(0);
					ShareLocation shareLocation = (ShareLocation) resultList.get(1);
					String msg = "";
					// SUCCESS leaves msg blank, so no toast appears; any code not listed falls
					// back to the generic share error text.
					if(ResultCode.SUCCESS.getValue() == result){
						msg = "";
					}else if(ResultCode.SHARE_LOC_USER_NOTONLINE.getValue() == result){
						msg = getResString(R.string.share_location_user_notonline_error);
					}else if(ResultCode.SHARE_LOC_SEND_REQ_FAIL.getValue() == result){
						msg = getResString(R.string.share_location_to_user_error);
					}else if(ResultCode.NETWORK_ERROR.getValue() == result){
						msg = getResString(R.string.network_not_connected_tip);
					}else if(ResultCode.SERVER_CONNECT_TIMOUT.getValue() == result){
						msg = getResString(R.string.server_connect_timeout_msg);
					}else{
						msg = getResString(R.string.share_location_to_user_error);
					}
					if(!StringUtils.isBlank(msg)){
						showToast(msg);
					}
					//通知主界面更新
					if(ResultCode.SUCCESS.getValue() == result){
						//保存位置共享主界面显示模式>>分享动态
						PreferenceManager.saveShareLocMode(application.getUserInfo().getUserId(), 1);
						// Success path, in this order: save share mode 1 for the current user,
						// start tracking with type 1, cache the new share, show the success
						// dialog, then call back with 1. The callback is never called for
						// failures.
						getAutoLocationHelper().startTrackWithType(1);
						
						DataCacheUtil.saveNewShareDynamic(application, shareLocation);
						
						showShareSuccessDialog(shareLocation);
						notifyCallback(1);
					}
				}
			}
		} catch (Exception e) {
			LogUtil.logError("ShareLocationHelp", "", e);
		}
	}

	// Accessors for the listener classes of this package
	static void callHandleLocationResult(ShareLocationHelp helper, int result, UserMainInfoVO userInfo) {
		helper.handleLocationResult(result, userInfo);
	}

	/**
	 * The raw List is passed on unchanged; openShareScreen reads its first element as a
	 * ShareLocation.
	 */
	static void callOpenShareScreen(ShareLocationHelp helper, int actionType, List list) {
		helper.openShareScreen(actionType, list);
	}

	static void callStartShare(ShareLocationHelp helper, UserMainInfoVO userInfo) {
		helper.startShare(userInfo);
	}

	/**
	 * 分享第三方
	 * @param appOtherTag
	 */
	void shareByChannel(String appOtherTag) {
		// The current user id is written into shareInfo first. Type 5 with the "chedaona" tag
		// opens the in-app friend chooser, and any other tag goes to ShareCommonHelper2 with
		// shareCallback. Type 6 opens the chooser whatever the tag. A null tag with type 5 throws
		// from equals, and the exception is caught and logged here.
		try {
			shareInfo.setUserId(application.getUserInfo().getUserId());
			if ( shareType == 5 ) {
				LogUtil.logErrorSimple("ShareLocationHelp", "<<<<<<<<<<<<<<<<, SHARE_TYPE_ROUTESETMAP");
				if(appOtherTag.equals("chedaona")){
					//显示选择好友
					showFriendChooser();
				}else{
					getShareHelper().share(shareInfo, appOtherTag, shareCallback);
				}
			}
			else if ( shareType == 6 ) {
				//显示选择好友
				showFriendChooser();
			}
	} catch (Exception e) {
			LogUtil.logError("ShareLocationHelp", "分享轨迹", e);
		}
	}
				
	/**
	 * 显示确认已分享位置
	 * @param shareUserlist
	 * @param shareFriendList
	 */
	MessageDialog confirmShareDialog;
	/**
	 * Returns without a dialog when both lists are empty. A non-empty earlier-user list takes
	 * precedence (showType 1, re-share button); otherwise the friend list is used (showType 2,
	 * share button).
	 */
	private void showConfirmShare(List<ShareLocation> shareUserlist,List<ShareLocation> shareFriendList){
		if(CollectionUtils.isEmpty(shareUserlist) && CollectionUtils.isEmpty(shareFriendList)){
			return;
		}
		
		StringBuffer sb = new StringBuffer();
		int showType = 1;
		String dialogContent = "";
		String buttonName = "";
		if(!CollectionUtils.isEmpty(shareUserlist)){
			showType = 1;
			dialogContent = activity.getString(R.string.dialog_last_share_location_msg);
			buttonName = "重新分享";
			
			// Counts recipients per display name. Type 0 counts by nickname and skips blank ones;
			// types 103 and 105 are counted under fixed WeChat and QQ labels; other types are left
			// out. Example: two type-0 entries named "A" and one type 103 give {"A": 2, WeChat
			// label: 1}.
			Map<String, Integer> nickNameMap = new HashMap<String, Integer>();
			for(ShareLocation dto:shareUserlist){
				if(dto.getType() == 0){
					if(!StringUtils.isBlank(dto.getNickName())){
						Integer num = nickNameMap.get(dto.getNickName());
						if(num == null){
							num = 0;
						}
						num += 1;
						nickNameMap.put(dto.getNickName(), num);
					}
				}else if(dto.getType() == 103){
					Integer num = nickNameMap.get("微信好友");
					if(num == null){
						num = 0;
					}
					nickNameMap.put("微信好友", num+1);
					
				}else if(dto.getType() == 105){
					Integer num = nickNameMap.get("QQ好友");
					if(num == null){
						num = 0;
					}
					nickNameMap.put("QQ好友", num+1);
				}
			}

			// A count is shown only when above 1, so the example gives "A(2)," plus the WeChat
			// label and a comma. The order follows HashMap iteration, not list order.
			if(!CollectionUtils.isEmpty(nickNameMap)){
				Iterator<String> nameit = nickNameMap.keySet().iterator();
				while(nameit.hasNext()){
					String nickName = nameit.next();
					Integer dtoNum = nickNameMap.get(nickName);
					if(dtoNum != null && dtoNum > 1){
						sb.append(nickName+"("+dtoNum+"),");
					}else{
						sb.append(nickName+",");
					}
				}
			}
		}else{
			showType = 2;
			dialogContent = activity.getString(R.string.dialog_first_share_location_msg);
			buttonName = "分享";
			
			for(ShareLocation dto:shareFriendList){
				if(!StringUtils.isBlank(dto.getNickName())){
					sb.append(dto.getNickName()).append(",");
				}
			}
		}
		String shareName = "";
		// Drops the trailing comma, then limits the text to 50 characters plus "..."; a
		// 60-character list keeps its first 50. The cut can fall inside a name or a "(n)" count.
		if(sb.length() > 0){
			//去除最后一个 逗号
			shareName = sb.substring(0, sb.length()-1);
			if(shareName.length() > 50){
				//超过50个 只截取前50个
				shareName = shareName.substring(0, 50)+"...";
			}
		}
		// MessageFormat places shareName at argument index 0 of the resource text.
		String content = MessageFormat.format(dialogContent, shareName);
		
		// The view listener gets showType and both lists, so it can tell which list the dialog
		// describes; the submit listener gets only this helper.
		ShareLocationTypeListener leftListener = new ShareLocationTypeListener(this, showType, shareUserlist, shareFriendList);
		ShareLocationSubmitListener rightListener = new ShareLocationSubmitListener(this);
		confirmShareDialog = new MessageDialog(activity, "位置共享提示", content, "     查看     ", leftListener, buttonName, rightListener,true);
		confirmShareDialog.show();
	}
	
	/**
	 * 根据资源id 获取 资源字符串
	 * @param resId
	 * @return
	 */
	private String getResString(int resId){
		return activity.getString(resId);
	}

	/**
	 * Call this only after showPopup, because the four layouts are assigned there. The my-location
	 * option only closes the popup.
	 */
	final void bindOptionClicks() {
		shareMyLocationLayout.setOnClickListener(new PopupDismissListener(this));
		shareFriendLayout.setOnClickListener(new ShareLocationInAppListener(this));
		shareTraceLayout.setOnClickListener(new ShareLocationQQListener(this));
		shareOtherLayout.setOnClickListener(new ShareLocationWechatListener(this));
	}	
	
	/**
	 * The network is checked again because handleLocationResult and showShareDialog call this
	 * directly. The task manager is created once, with this object as its listener and the
	 * activity's retained non-configuration instance passed to restoreState. The ShareLocation
	 * carries the current user as sender and the chosen user's id, nickname and head image as
	 * receiver.
	 */
	private void doShare(UserMainInfoVO shareUser){
		if(!NetworkUtil.isNetworkAvailable(activity)){
			//没有网络
			showToast(getResString(R.string.network_not_connected_tip));
		}else{
			
			if(taskManager == null) {
				taskManager = new AsyncTaskManager(activity, this, activity.getResources().getString(R.string.share_location_loading),true);
				taskManager.restoreState(activity.getLastNonConfigurationInstance());
			}
			
			ShareLocation shareLocation = new ShareLocation();
			shareLocation.setUserId(application.getUserInfo().getUserId());
			
			shareLocation.setRecieverId(shareUser.getUserId());
			shareLocation.setNickName(shareUser.getNickName());
			shareLocation.setHeadImg(shareUser.getHeadImg());
			ShareLocationTask task = new ShareLocationTask(activity, application, shareLocation);
			taskManager.execute(task);
		}
	}

	static void callShareByChannel(ShareLocationHelp helper, String appOtherTag) {
		helper.shareByChannel(appOtherTag);
	}

	/**
	 * 显示Toast提示信息
	 * 如果当前Activity是从BaseActivity或BaseFragmentActivity继承，则可以显示位置为Top Toast型；否则显示普通Toast
	 * 
	 * @param msg
	 */
	private void showToast(String msg) {		
		// Activities based on BaseActivity or BaseFragmentActivity show a top toast; others show a
		// short system toast. Errors are logged, not thrown.
		try {
			if (activity instanceof BaseActivity)
			{				
				((BaseActivity) activity).showTopToast(msg);
			} else if (activity instanceof BaseFragmentActivity){
				((BaseFragmentActivity)activity).showTopToast(msg);
			}
			else
				Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();	
		} catch (Exception e) {
			LogUtil.logError("ShareLocationHelp", "", e);
		}
	}
	
	
	private void showFriendChooser(){
		// Mode 3 is passed to the chooser, and the picked user is delivered to userInfoCallback.
		getChooseFriendHelper().show(3, userInfoCallback);
	}
	CheckBox dontAskCheckBox;
	/**
	 * A saved openGps value of 1 means "don't ask again", so sharing starts at once. Otherwise a
	 * translucent dialog is shown; cancel and open-GPS each get a listener that carries the target
	 * user, and the checkbox row gets its own listener. The listeners are attached after show().
	 */
	private void showShareDialog(UserMainInfoVO userInfo){
		if(DataCacheUtil.getOpenGps(application) != 1){
			locationDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
			locationDialog.setContentView(R.layout.dialog_open_location);
			RelativeLayout alwaysDontOpenLayout = (RelativeLayout) locationDialog.findViewById(R.id.always_dont_open_layout);
			TextView cancelTextView = (TextView) locationDialog.findViewById(R.id.tv_dialog_cancel);
			dontAskCheckBox = (CheckBox) locationDialog.findViewById(R.id.dont_always_ask_checkbox);
			RelativeLayout openGpsLayout = (RelativeLayout) locationDialog.findViewById(R.id.open_gps_layout);
			locationDialog.show();
			
			cancelTextView.setOnClickListener(new ShareLocationUserOneListener(this, userInfo));
			openGpsLayout.setOnClickListener(new ShareLocationUserTwoListener(this, userInfo));
			alwaysDontOpenLayout.setOnClickListener(new ShareLocationCheckListener(this));
		}else{
			doShare(userInfo);
		}
	}
	
	/**
	 * Created lazily on first successful share and then reused for later shares.
	 */
	private ShareTrackHelper getAutoLocationHelper(){
		if(autoLocationHelper == null){
			autoLocationHelper = new  ShareTrackHelper(activity, application);
		}
		return autoLocationHelper;
	}

	private ChooseFriendMainHelp1 getChooseFriendHelper() {
		if (chooseFriendHelper == null)
			chooseFriendHelper = new ChooseFriendMainHelp1(activity,  application);
		return chooseFriendHelper;
	}


	private ShareCommonHelper2 getShareHelper(){
		if (shareHelper == null) {
			shareHelper = new ShareCommonHelper2(activity, application);
		}
		return shareHelper;
	}

	private RelativeLayout shareMyLocationLayout;
	private RelativeLayout shareFriendLayout;
	private RelativeLayout shareTraceLayout;
	private RelativeLayout shareOtherLayout;
	
	/**
	 * Text-size type 1 selects the small dimensions and any other value the middle ones. The popup
	 * fills the screen, takes focus and accepts outside touches.
	 */
	protected void showPopup() {
		View contentView=null;
		if (contentView == null)
			contentView = View.inflate(activity, R.layout.share_route, null);
		shareMyLocationLayout = (RelativeLayout) contentView.findViewById(R.id.share_my_location_layout);
		TextView shareMyLocationTv = (TextView) contentView.findViewById(R.id.share_my_location_text);
		shareFriendLayout = (RelativeLayout) contentView.findViewById(R.id.share_friend_layout);
		TextView shareFriendTv = (TextView) contentView.findViewById(R.id.share_friend_text);
		shareTraceLayout = (RelativeLayout) contentView.findViewById(R.id.share_trace_layout);
		TextView shareTraceTv = (TextView) contentView.findViewById(R.id.share_trace_text);
		shareOtherLayout = (RelativeLayout) contentView.findViewById(R.id.share_other_layout);
		TextView shareOtherTv = (TextView) contentView.findViewById(R.id.share_other_text);
		if (DataCacheUtil.getTxtShowType(activity) == 1) {// 小字体
			StringUtils.setTextSizeFromDimen(activity.getResources(),
					shareMyLocationTv, R.dimen.textSmall22);
			StringUtils.setTextSizeFromDimen(activity.getResources(),
					shareFriendTv, R.dimen.textSmall20);
			StringUtils.setTextSizeFromDimen(activity.getResources(),
					shareTraceTv, R.dimen.textSmall20);
			StringUtils.setTextSizeFromDimen(activity.getResources(),
					shareOtherTv, R.dimen.textSmall20);
		} else {
			StringUtils.setTextSizeFromDimen(activity.getResources(),
					shareMyLocationTv, R.dimen.textMiddle20);
			StringUtils.setTextSizeFromDimen(activity.getResources(),
					shareFriendTv, R.dimen.textMiddle18);
			StringUtils.setTextSizeFromDimen(activity.getResources(),
					shareTraceTv, R.dimen.textMiddle18);
			StringUtils.setTextSizeFromDimen(activity.getResources(),
					shareOtherTv, R.dimen.textMiddle18);
		}
		popupWindow = 
		new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// An empty BitmapDrawable is set because PopupWindow needs a background for outside
		// touches and the back key to dismiss it on older platform versions.
		BitmapDrawable dw = new BitmapDrawable();
		popupWindow.setBackgroundDrawable(dw);
		// Only these two host types are handled; for any other host the popup is built but never
		// shown.
		if (hostActivity instanceof ShareLocationMainActivity1) {
			popupWindow.showAtLocation(((ShareLocationMainActivity1) hostActivity).rootView,
					Gravity.CENTER, 0, 0);
		} else if ( hostActivity instanceof RouteSetBusDetailActivity1) {
			popupWindow.showAtLocation(((RouteSetBusDetailActivity1) hostActivity).rootView,
					Gravity.CENTER, 0, 0);
		}
		// Height grows from half to full, pivoted at the view's right and bottom edges, while
		// alpha fades in; both run for 300 ms in one set that shares an interpolator.
		ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1f, 0.5f, 1f,
				Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 1f);
		scaleAnimation.setDuration(300);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
		alphaAnimation.setDuration(300);
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(scaleAnimation);
		animationSet.addAnimation(alphaAnimation);
		contentView.startAnimation(animationSet);

	}
	
	/**
	 * 分享出去
	 */
	public void share(int type, ShareInfo shareInfo, ResultListener<Integer> shareCallback) {
		LogUtil.logErrorSimple("ShareLocationHelp", "<<<<<<<<<<<<<<<< share@@@@@");
		// Null info ends the call at once, with a null result and no state saved.
		if (shareInfo == null) {
			if (shareCallback != null)
				shareCallback.onResult(0, 0, null);
			return;
		}

		
		// Stored for shareByChannel and the listeners. Only type 5 shows anything here; other
		// types are just remembered.
		this.shareType = type;
		this.shareCallback = shareCallback;
		this.shareInfo = shareInfo;
		if ( type == 5 ) {
			try {
				// The cached map is read under the "shareUser" and "shareFriend" keys; a missing
				// key gives null, which counts as empty. Both empty leads to the option popup,
				// otherwise to the confirmation dialog.
				Map<String, List<ShareLocation>> mapData = DataCacheUtil.getShareDynamicMap(application);
				List<ShareLocation> shareUserlist = null;
				List<ShareLocation> shareFriendList = null;
				if(!CollectionUtils.isEmpty(mapData)){
					shareUserlist = mapData.get("shareUser");
					shareFriendList = mapData.get("shareFriend");
				}
				
				if(CollectionUtils.isEmpty(shareUserlist) && CollectionUtils.isEmpty(shareFriendList)){
					//直接开始分享
					showPopup();
					bindOptionClicks();
				}else{
					//上次分享弹出提示
					showConfirmShare(shareUserlist, shareFriendList);
				}
			} catch (Exception e) {
				LogUtil.logError("ShareLocationHelp", "", e);
			}
		} 
	}

	@Override
	public void onTaskComplete(TaskExecutors task) {
		try {
			// Only ShareLocationTask results are handled; null or other task types are ignored.
			if(task != null && task instanceof ShareLocationTask){
				handleTaskResult(task);
			}
		} catch (Exception e) {
			LogUtil.logError("ShareLocationHelp", "", e);
		}
	}
}
