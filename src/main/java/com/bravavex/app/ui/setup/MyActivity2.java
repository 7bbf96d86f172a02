/*
 * Builds the user's settings screen. It shows the avatar, the bound-phone row, the ID-card status
 * row and a combined visitor/fan badge, and opens other screens when rows are tapped. onCreate
 * finds the views, then attaches listeners, then calls init; both later steps depend on the view
 * fields, so that order must hold. init reads the current user from baseApplication, starts a
 * background user-info fetch and an avatar load, then styles the rows; onResume restyles the
 * phone, ID-card and badge rows, and a returned result code of 200 reruns init. Logout asks for
 * confirmation, runs a LogoutResultTask through mAsyncTaskManager, and handles the outcome in
 * onTaskComplete, which on success wipes the session and moves to the route search screen.
 */
package com.bravavex.app.ui.setup;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.bravavex.app.R;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.model.user.MessageCode;
import com.bravavex.app.model.user.ThirdPartyPlatform;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.dao.localdata.SystemDao;
import com.bravavex.app.dao3.UserDAO;
import com.bravavex.app.domain.user.HZUser;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.server2.SystemServer;
import com.bravavex.app.server.user2.UserServer;
import com.bravavex.app.service.autolocation.AutoShareServiceHelper;
import com.bravavex.app.service.autolocation.DynamicLocationHelper;
import com.bravavex.app.service.autolocation.ShareTrackHelper;
import com.bravavex.app.service.notification.NotificationUtil;
import com.bravavex.app.task.LogoutResultTask;
import com.bravavex.app.task.progress.AsyncTaskManager;
import com.bravavex.app.task.progress.TaskCompleteListener;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.database.upgrade.LoadAllVersionListTask;
import com.bravavex.app.userstat.UserInfoTask;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.ui.community.MyTopicActivity1;
import com.bravavex.app.ui.friend.FriendMainActivity1;
import com.bravavex.app.ui.usermain.AboutPersonalActivity;
import com.bravavex.app.ui.usermain.UserMainActivity1;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.PreferenceManager;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.dialog.MessageDialog;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.util.image.ImageLoadCallback;
import com.bravavex.app.chatpush.PushTagManager;
import com.bravavex.app.widget.CircularImage;

import java.util.Map;

/**
 * 功能 ：(各种设置)
 */
public class MyActivity2 extends BaseActivity implements View.OnClickListener,TaskCompleteListener{
	
	/**
	 * Log tag for every LogUtil call in this class; its text differs from the class name.
	 */
	private static final String TAG = "MyActivity";
	private TextView tvTitleName;
	private TextView tvTitleName2;
	private LinearLayout backImgLayout;
	private LinearLayout backImgLayout2;
	private AsyncSmallImageLoader mAsyncSmallImageLoader;
	
	/**
	 * Request codes handed to startLoginForResult or startActivityForResult; onActivityResult
	 * never checks which code came back, only the result code.
	 */
	private static final int REQ_CODE_LOGIN_LOGIN = 13;
	private static final int REQ_CODE_LOGIN_VISITOR = 24;
	private static final int REQ_CODE_VISITOR = 4;
	private static final int REQ_CODE_CARD = 6;
	private static final int REQ_CODE_LOGIN_UPDATE_PWD = 11;
	private static final int REQ_CODE_LOGIN_CARD = 26;
	private static final int REQ_CODE_LOGIN_SHARE_LOC = 21;
	
	/**
	 * Starts as the application's current user in init; the asynchronous user-info callback
	 * replaces it only when the fetch returns a non-null value.
	 */
	UserMainInfoVO userInfo;
	private CircularImage myHeadImage;
	private TextView editInfoTxt;
	private TextView bindNumberTxt;
	private TextView myEditPwdTxt;
	private TextView myBindPhoneTxt;
	private TextView myIdCardAuthTxt;
	private TextView myBindPhoneNum;
	private TextView myBindPhoneOpt;
	private TextView myBindIdcardOpt;
	private TextView myTopicTxt;
	private TextView cheXiangDongTaiTxt;
	private TextView myFriendTxt;
	private TextView unreadVisitorTxt;
	private RelativeLayout editUserInfoLayout;
	private RelativeLayout myBindNumberLayout;
	private RelativeLayout myEditPwdLayout;
	private RelativeLayout myBindPhoneLayout;
	private RelativeLayout myIdCardAuthLayout;
	private RelativeLayout myTopicLayout;
	private RelativeLayout cheXiangDongTaiLayout;
	private RelativeLayout myFriendLayout;
	private Button exitLogin;
	/**
	 * Created on first use by getSystemDAO, and used only by the version-list reload after logout.
	 */
	private SystemDao systemDAO;
	/**
	 * Created on first use by getSystemServer, alongside systemDAO.
	 */
	private SystemServer systemServer;

	/**
	 * Head image id taken from userInfo in init and passed to the avatar loader.
	 */
	private String headImgId;
	/**
	 * Holds either the bitmap returned directly by loadBitmap or the one delivered later to the
	 * load callback, whichever arrives.
	 */
	Bitmap smallHeadBitmap;
	/**
	 * Created on first call to getAutoShareLoationServiceHelp and reused after that.
	 */
	public ShareTrackHelper autoShareLoationServiceHelp;
	private Map<Integer,HZUser> userBindMap = null;
	/**
	 * Sent as the "optType" extra when opening the ID-card authentication screen for a user whose
	 * status is 0.
	 */
	private static final int OPT_TYPE_BIND = 1;
	
	/**
     * 异步任务管理
     */
    protected AsyncTaskManager mAsyncTaskManager;
    
    
    
	/**
	 * Calls ShareSDK.initSDK before the layout is set, and init calls it again; findViewById,
	 * setListener and init must run in that order.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ShareSDK.initSDK(this);
		setContentView(R.layout.setting_main);
		findViewById();
		setListener();
		init();
	}
	
	/**
	 * Does not call super. Any returning screen that sets result code 200 triggers a full init,
	 * whatever the request code was. That replaces the image loader and task manager and refetches
	 * user info.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == 200){
			init();
		}
	}
	
	/**
	 * Looks up every row used later; setListener, init and setTextSize all depend on these fields
	 * being set first.
	 */
	@Override
	protected void findViewById() {
		tvTitleName = (TextView) findViewById(R.id.txt_bar_title);
		backImgLayout = (LinearLayout) findViewById(R.id.rl_title_bar_back);
		tvTitleName2 = (TextView) findViewById(R.id.tv_top_barLayout_title);
		backImgLayout2 = (LinearLayout) findViewById(R.id.iv_top_barLeft_backImg);
		
		editUserInfoLayout = (RelativeLayout) findViewById(R.id.rl_me_edit_user_info);
		myHeadImage = (CircularImage) findViewById(R.id.iv_me_head_image);
		editInfoTxt=(TextView) findViewById(R.id.tv_me_edit_user_info_txt);
		myBindNumberLayout = (RelativeLayout) findViewById(R.id.rl_my_bind_number);
		bindNumberTxt=(TextView) findViewById(R.id.tv_my_bind_number_txt);
		myEditPwdLayout = (RelativeLayout) findViewById(R.id.rl_my_edit_pwd);
		myEditPwdTxt=(TextView) findViewById(R.id.tv_my_edit_pwd_txt);
		myBindPhoneLayout = (RelativeLayout) findViewById(R.id.rl_my_bind_phone);
		myBindPhoneTxt = (TextView) findViewById(R.id.tv_my_bind_phone_txt);
		myBindPhoneNum = (TextView) findViewById(R.id.tv_bind_phone_bottom_phone_number);
		myBindPhoneOpt = (TextView) findViewById(R.id.tv_bind_phone_opt);
		myIdCardAuthLayout = (RelativeLayout) findViewById(R.id.rl_my_id_card_auth);
		myIdCardAuthTxt= (TextView) findViewById(R.id.tv_idcard_auth_title);
		myBindIdcardOpt = (TextView) findViewById(R.id.tv_bind_idcard_opt);
		exitLogin=(Button) findViewById(R.id.btn_me_exit_login);
		
		myTopicLayout = (RelativeLayout) findViewById(R.id.rl_me_main_my_topic);
		myTopicTxt=(TextView) findViewById(R.id.tv_me_main_my_topic_txt);
		cheXiangDongTaiLayout = (RelativeLayout) findViewById(R.id.rl_me_car_personal_page);
		cheXiangDongTaiTxt=(TextView) findViewById(R.id.tv_me_car_personal_page_txt);
		myFriendLayout=(RelativeLayout) findViewById(R.id.rl_me_main_friends_community);
		myFriendTxt=(TextView) findViewById(R.id.tv_me_main_friends_community_txt);
		unreadVisitorTxt=(TextView) findViewById(R.id.unread_visitor_txt);
		
		View lineView1 = findViewById(R.id.ll_top_barLayout_bg_main);
		View lineView2 = findViewById(R.id.ll_top_barLayout_bg);
		// When tintManager is present, the main top bar is hidden and the second bar is shown,
		// coloured with the cached navigation colour and icon.
		if(tintManager != null){
			lineView1.setVisibility(View.GONE);
			lineView2.setVisibility(View.VISIBLE);
			lineView2.setBackgroundColor(DataCacheUtil.getNavColorA(this));
			backImgLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
		}
		
		// Must run after all the text views above are found, because it resizes each of them.
		setTextSize();
	}
	
	/**
	 * A cached display type of 1 selects the enlarged dimension set; any other value, 0 included,
	 * selects the normal set.
	 */
	private void setTextSize(){
		int showtype = DataCacheUtil.getTxtShowType(this);
		if(showtype == 1){
			StringUtils.setTextSizeFromDimen(getResources(), tvTitleName, R.dimen.title_txt_zoom_big);
			StringUtils.setTextSizeFromDimen(getResources(), tvTitleName2, R.dimen.title_txt_zoom_big);
			StringUtils.setTextSizeFromDimen(getResources(), editInfoTxt, R.dimen.content_txt_zoom_big);
			StringUtils.setTextSizeFromDimen(getResources(), bindNumberTxt, R.dimen.content_txt_zoom_big);
			StringUtils.setTextSizeFromDimen(getResources(), myEditPwdTxt, R.dimen.content_txt_zoom_big);
			StringUtils.setTextSizeFromDimen(getResources(), myBindPhoneTxt, R.dimen.content_txt_zoom_big);
			StringUtils.setTextSizeFromDimen(getResources(), myIdCardAuthTxt, R.dimen.content_txt_zoom_big);
			StringUtils.setTextSizeFromDimen(getResources(), myTopicTxt, R.dimen.content_txt_zoom_big);
			StringUtils.setTextSizeFromDimen(getResources(), cheXiangDongTaiTxt, R.dimen.content_txt_zoom_big);
			StringUtils.setTextSizeFromDimen(getResources(), myFriendTxt, R.dimen.content_txt_zoom_big);
			// The two status labels use the "up" dimensions and the exit button uses the plain
			// content sizes, so they scale differently from the row titles.
			StringUtils.setTextSizeFromDimen(getResources(), myBindPhoneOpt, R.dimen.content_txt_up_zoom_big);
			StringUtils.setTextSizeFromDimen(getResources(), myBindIdcardOpt, R.dimen.content_txt_up_zoom_big);
			StringUtils.setTextSizeFromDimen(getResources(), exitLogin, R.dimen.content_txt_big);
		}else{
			StringUtils.setTextSizeFromDimen(getResources(), tvTitleName, R.dimen.title_txt_zoom);
			StringUtils.setTextSizeFromDimen(getResources(), tvTitleName2, R.dimen.title_txt_zoom);
			StringUtils.setTextSizeFromDimen(getResources(), editInfoTxt, R.dimen.content_txt_zoom);
			StringUtils.setTextSizeFromDimen(getResources(), bindNumberTxt, R.dimen.content_txt_zoom);
			StringUtils.setTextSizeFromDimen(getResources(), myEditPwdTxt, R.dimen.content_txt_zoom);
			StringUtils.setTextSizeFromDimen(getResources(), myBindPhoneTxt, R.dimen.content_txt_zoom);
			StringUtils.setTextSizeFromDimen(getResources(), myIdCardAuthTxt, R.dimen.content_txt_zoom);
			StringUtils.setTextSizeFromDimen(getResources(), myTopicTxt, R.dimen.content_txt_zoom);
			StringUtils.setTextSizeFromDimen(getResources(), cheXiangDongTaiTxt, R.dimen.content_txt_zoom);
			StringUtils.setTextSizeFromDimen(getResources(), myFriendTxt, R.dimen.content_txt_zoom);
			StringUtils.setTextSizeFromDimen(getResources(), myBindPhoneOpt, R.dimen.content_txt_up_zoom);
			StringUtils.setTextSizeFromDimen(getResources(), myBindIdcardOpt, R.dimen.content_txt_up_zoom);
			StringUtils.setTextSizeFromDimen(getResources(), exitLogin, R.dimen.content_txt_normal);
		}
	}
	
	/**
	 * Creates the ShareTrackHelper on first request only; later calls return the same instance.
	 */
	protected ShareTrackHelper getAutoShareLoationServiceHelp(){
		if(autoShareLoationServiceHelp == null){
			autoShareLoationServiceHelp = new ShareTrackHelper(this,baseApplication);
		}
		return autoShareLoationServiceHelp;
	}

	/**
	 * Can run more than once, from onCreate and again on result code 200, so each step rebuilds
	 * its state rather than adding to it.
	 */
	@Override
	protected void init() {
		
		ShareSDK.initSDK(this);
		
		tvTitleName.setText("我的");
		tvTitleName2.setText("我的");
		
		// userInfo and headImgId come from the in-memory current user; the background fetch
		// started next does not affect the avatar id used here.
		userInfo=baseApplication.getCurrentUser();
		headImgId = userInfo.getHeadImg();
		LogUtil.logErrorSimple(TAG, "<<<<<< "+headImgId);
		//读取用户信息
		this.getUserInfo();
		
		// Creates a new loader on every init, then clears the image so a previous avatar does not
		// linger while loading.
		mAsyncSmallImageLoader=new AsyncSmallImageLoader(baseApplication);
		myHeadImage.setImageBitmap(null);
		// loadBitmap may return a bitmap immediately, and the callback may also deliver one later.
		// The callback sets the image only for a non-null bitmap, so a failed load leaves the view
		// empty.
		smallHeadBitmap = mAsyncSmallImageLoader.loadBitmap(this,0,myHeadImage,headImgId, ResourceType.IMAGE_HEAD, SizeType.SMALL,new ImageLoadCallback() {
			@Override
			public void imageLoad(ImageView imageView, Bitmap bitmap, String param, int seq) {
				if (bitmap != null) {
					smallHeadBitmap = bitmap;
					imageView.setImageBitmap(bitmap);
				}
			}
		},true);
		
		// Covers the case where the loader returned a bitmap right away.
		if(smallHeadBitmap!=null){
			myHeadImage.setImageBitmap(smallHeadBitmap);
		}
		
		// Email accounts always keep the change-password row; other account types hide it when no
		// phone is bound.
		if(userInfo.getUserType() == ThirdPartyPlatform.EMAIL.getCode()){
			
		}else{
			if(StringUtils.isBlank(userInfo.getPhone())){
				myEditPwdLayout.setVisibility(View.GONE);
			}
		}
		
		// restoreTask reattaches a task kept across a configuration change through
		// getLastNonConfigurationInstance, so a running logout is not lost on rotation.
		mAsyncTaskManager=new AsyncTaskManager(this, this, getString(R.string.task_load_adv), false);
		mAsyncTaskManager.restoreTask(getLastNonConfigurationInstance());
		mAsyncTaskManager.setProgressTitle(getString(R.string.common_logout));
		
		// The three row stylers read baseApplication directly; onResume calls the same three.
		setUnreadOtherCount();
		setBindPhoneStyle();
		setIdcardAuthStyle();
	}
	
    /**
     * A count of zero or less hides the badge. A positive count is shown after
     * CommonUtil.formatCount, for example 3 becomes formatCount(3).
     */
    private void setUnreadCountTxtValue(TextView textView, int unreadCount){
		String value= CommonUtil.formatCount(unreadCount);
		if(unreadCount>0){
			textView.setVisibility(View.VISIBLE);
			textView.setText(value);
    	}else{
    		textView.setVisibility(View.GONE);
    	}
    }
    
    /**
     * Sums unread visitors and fans from statusCodeMap, counting a missing key as 0. For example,
     * fans 2 and visitors 5 give a badge of 7; with neither key present the badge is hidden.
     */
    private void setUnreadOtherCount(){
    	try {
    		int unreadVisitorCount = 0;
    		int unreadFansCount = 0;
    		if(baseApplication.statusCodeMap.get(MessageCode.FRIEND_FANS.getCode()) != null){
    			unreadFansCount = baseApplication.statusCodeMap.get(MessageCode.FRIEND_FANS.getCode());
    		}
        	if (baseApplication.statusCodeMap.get(MessageCode.FRIEND_VISITOR.getCode()) != null) {
        		unreadVisitorCount = baseApplication.statusCodeMap.get(MessageCode.FRIEND_VISITOR.getCode());
			}
        	setUnreadCountTxtValue(unreadVisitorTxt, unreadVisitorCount+unreadFansCount);
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
    }
	
	/**
	 * Chooses among three looks: no phone gives a clickable "go bind" row; a phone-type account
	 * with a phone gives a non-clickable row with no label; any other account with a phone gives a
	 * clickable "bound" row.
	 */
	private void setBindPhoneStyle(){
		String phoneNumber = baseApplication.getCurrentUser().getPhone();
		if(StringUtils.isBlank(phoneNumber)){
			// The phone row's click listener is set only here, never in setListener, so its
			// clickability follows the binding state.
			myBindPhoneLayout.setOnClickListener(this);
			myBindPhoneLayout.setBackgroundResource(R.drawable.bg_layout_btn);
			myBindPhoneNum.setText("");
			myBindPhoneOpt.setBackgroundResource(R.drawable.setting_txt_box);
			myBindPhoneOpt.setText("去绑定");
			myBindPhoneOpt.setTextColor(getResources().getColor(R.color.boron));
		}else{
			myBindPhoneNum.setText("("+phoneNumber+")");
			if(baseApplication.getCurrentUser().getUserType() == ThirdPartyPlatform.PHONE.getCode()){
				// A phone-login account cannot rebind its phone, so the listener is removed and
				// the row is recoloured to look plain.
				myBindPhoneLayout.setOnClickListener(null);
				myBindPhoneLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.common_bar_color));
				myBindPhoneOpt.setVisibility(View.GONE);
			}else{
				myBindPhoneLayout.setOnClickListener(this);
				myBindPhoneLayout.setBackgroundResource(R.drawable.bg_layout_btn);
				myBindPhoneOpt.setBackgroundResource(R.drawable.txt_bound_number_list);
				myBindPhoneOpt.setText("已绑定");
				myBindPhoneOpt.setTextColor(getResources().getColor(R.color.text_bind_bottom));
			}
		}
	}
	
	/**
	 * Status 1 to 4 each get the bound-style label with its own text; every other value, including
	 * 0, gets the "go authenticate" box in the boron colour.
	 */
	private void setIdcardAuthStyle(){
		int status = baseApplication.getCurrentUser().getIdcardAuthStatus();
		if(status == 1){
			myBindIdcardOpt.setBackgroundResource(R.drawable.txt_bound_number_list);
			myBindIdcardOpt.setText("已认证");
			myBindIdcardOpt.setTextColor(getResources().getColor(R.color.text_bind_bottom));
		}else if(status == 2){
			myBindIdcardOpt.setBackgroundResource(R.drawable.txt_bound_number_list);
			myBindIdcardOpt.setText("已取消");
			myBindIdcardOpt.setTextColor(getResources().getColor(R.color.text_bind_bottom));
		}else if(status == 3){
			myBindIdcardOpt.setBackgroundResource(R.drawable.txt_bound_number_list);
			myBindIdcardOpt.setText("不通过");
			myBindIdcardOpt.setTextColor(getResources().getColor(R.color.text_bind_bottom));
		}else if(status == 4){
			myBindIdcardOpt.setBackgroundResource(R.drawable.txt_bound_number_list);
			myBindIdcardOpt.setText("审核中");
			myBindIdcardOpt.setTextColor(getResources().getColor(R.color.text_bind_bottom));
		}else{
			myBindIdcardOpt.setBackgroundResource(R.drawable.setting_txt_box);
			myBindIdcardOpt.setText("去认证");
			myBindIdcardOpt.setTextColor(getResources().getColor(R.color.boron));
		}
	}

	/**
	 * Dispatches by view id; both back-button ids close the screen, and an unmatched id does
	 * nothing.
	 */
	@Override
	public void onClick(View v) {
		int clickId = v.getId();
		if(clickId == R.id.iv_top_barLeft_backImg || clickId == R.id.rl_title_bar_back){
			finish();
		}else if(clickId==R.id.rl_me_edit_user_info){
			userHeadOnClick();
		}else if(clickId==R.id.rl_my_edit_pwd){
			updatePwd();
		}else if(clickId==R.id.btn_me_exit_login){
			exitLogin();
		}else if(clickId==R.id.rl_my_bind_number){
			zhanHaoBindOnClick();
		}else if(clickId==R.id.rl_my_id_card_auth){
			idCardAuthOnClick();
		}else if(clickId==R.id.rl_me_car_personal_page){
			 cheXiangDongTaiOnClick();
		}else if(clickId==R.id.rl_me_main_my_topic){
			 myTopicOnClick();
		}else if(clickId==R.id.rl_me_main_friends_community){
			visitorClick();
		}else if(clickId==R.id.rl_my_bind_phone){
			bindPhoneOnClick();
		}
	}
	
	/**
	 * Repeats the styling rule as a guard: the bind screen opens unless the user has a phone and
	 * is a phone-type account.
	 */
	private void bindPhoneOnClick(){
		
		if(StringUtils.isBlank(baseApplication.getCurrentUser().getPhone()) || baseApplication.getCurrentUser().getUserType() != ThirdPartyPlatform.PHONE.getCode()){
			startActivity(new Intent(getApplicationContext(), BindPhoneActivity.class));
		}
	}
	
	private void zhanHaoBindOnClick(){
		this.startActivity(IDBindActivity.class);
	}
	
	/**
	 * A default (visitor) user is sent to login with code 11 instead of the edit-password screen.
	 */
	private void updatePwd(){
		if(this.isDefaultUser()){
			this.startLoginForResult(REQ_CODE_LOGIN_UPDATE_PWD);
		}else{
			this.startActivity(EditPwdActivity.class);
		}
	}
	
	/**
	 * Only status exactly 0 opens the binding flow with OPT_TYPE_BIND; any other status, including
	 * values outside 1 to 4, opens the detail page.
	 */
	private void idCardAuthOnClick(){
		if(baseApplication.getCurrentUser().getIdcardAuthStatus()==0){
			Intent intent = new Intent(getApplicationContext(), AuthIDCardActivity.class);
			intent.putExtra("optType", OPT_TYPE_BIND);
			startActivity(intent);
		}else{
			startActivity(AuthIDCardDetailActivity.class);
		}
	}
	
	private void cheXiangDongTaiOnClick(){
		this.startActivity(UserMainActivity1.class);
	}
	
	private void myTopicOnClick(){
		startActivity(new Intent(this,MyTopicActivity1.class));
	}
	
	/**
	 * Visitors must log in first; logged-in users open the friends screen in visitor mode with
	 * request code 4.
	 */
	private void visitorClick(){
		if(this.isDefaultUser()){
			this.startLoginForResult(REQ_CODE_LOGIN_VISITOR);
		}else{
			Intent intent = new Intent(this, FriendMainActivity1.class);
			intent.putExtra("type", FriendMainActivity1.TYPE_VISITOR);
			startActivityForResult(intent, REQ_CODE_VISITOR);
		}
	}
	
	/**
	 * For a visitor the button starts login instead of logging out; otherwise a confirmation
	 * dialog is shown.
	 */
	private void exitLogin(){
		if(isDefaultUser()){//游客
			startLoginForResult(REQ_CODE_LOGIN_LOGIN);
		}else{
    		// The dialog is stored in a field so both button listeners can dismiss it; confirming
    		// also calls logout.
    		dialog = new MessageDialog(this, "退出登录", "确定要退出登录吗?", "确定", new View.OnClickListener(){
    			@Override
        		public void onClick(View v) {
    				dialog.dismiss();
                    logout();
        		}
        	}, "取消",
        	new View.OnClickListener(){
    			@Override
        		public void onClick(View v) {
        			dialog.dismiss();
        		}
        	}, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                	// Back or outside-touch cancellation only closes the dialog, with no logout.
                	dialogInterface.dismiss();
                }
            });
            dialog.show();
		}
	}
	

    /**
     * 登出
     */
    final void logout(){
    	// Sets the progress message and clears the title that init had set, then runs the logout
    	// task; its outcome arrives in onTaskComplete. Failures while starting the task are only
    	// logged.
    	try {
    		mAsyncTaskManager.setProgressMessage(getString(R.string.task_load_adv)); 
    		mAsyncTaskManager.setProgressTitle(null); 
            mAsyncTaskManager.executeTask(new LogoutResultTask(getResources(), this, baseApplication, baseApplication.getCurrentUser().getUserId()));
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
    }
	
	MessageDialog dialog;
	
	/**
	 * Opens the personal info screen with request code 0 and fromtype 1; returning 200 from it
	 * rebuilds this screen through init.
	 */
	private void userHeadOnClick(){
		Intent infoIntent = new Intent(this,AboutPersonalActivity.class);
		infoIntent.putExtra("fromtype", 1);
   	 	startActivityForResult(infoIntent, 0);
	}
	
	/**
	 * Only LogoutResultTask completions are handled; a null task or any other task type is
	 * ignored.
	 */
	@Override
	public void onTaskComplete(TaskExecutors task) {
		try {
			if(task != null){
				if(task instanceof LogoutResultTask){
					execLogoutResult(task);
				}
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}

	/**
     * 登出
     * @param task
     */
    private void execLogoutResult(TaskExecutors task){
    	try {
    		// The task's result must be an Integer result code; a wrong type or null fails here
    		// and is caught and logged without any toast.
    		int result = (Integer) task.get();
    		if(result == ResultCode.SUCCESS.getValue()){
    			// On success the cached user data is cleared first, then location, track and
    			// sharing services are stopped, before the session itself is reset.
    			DataCacheUtil.clearCurrentUserData(baseApplication);
                //停掉位置共享和轨迹共享服务
            	new DynamicLocationHelper(this, baseApplication).stopService();
        		new ShareTrackHelper(this, baseApplication).stopTrackService();
        		new AutoShareServiceHelper(this,baseApplication).stopSharingService();
        		baseApplication.resetUserSession();
        		baseApplication.clearVersionCache();
				//清除推送组件
        		new PushTagManager().clearAlias(this);
	            // Marks the app as logged out before the user table and preferences are wiped.
	            baseApplication.loginStatus=0;
	            //清除用户表
	            new UserDAO(AppDatabaseHelper.getInstance(this)).clearUserTable();
	            //清除配置
	            PreferenceManager.init(this);
	            PreferenceManager.resetPreferences(); 
	            // Reads the route search type and writes it straight back after the reset, with
	            // the flag true.
	            DataCacheUtil.setRouteSearchType(baseApplication, DataCacheUtil.getRouteSearchType(baseApplication), true);
	            baseApplication.unregisterTalkReceiver();
	            baseApplication.pendingPushCount=0;
	            // Saves and reinitialises whatever getCurrentUser returns after resetUserSession,
	            // rather than the user who just logged out.
	            baseApplication.saveUserInfo(baseApplication.getCurrentUser());
	            baseApplication.versionChecked = false;
	            baseApplication.initUserInfo(baseApplication.getCurrentUser());
	            
        		// Reloads the version list on the shared executor, using the lazily created DAO
        		// and server.
        		LoadAllVersionListTask lavTask=new LoadAllVersionListTask(MyActivity2.this, baseApplication, this.getSystemDAO(), this.getSystemServer(), true,null);
        		lavTask.executeOnExecutor(TaskExecutors.EXECUTOR);

        		DataCacheUtil.getNewVersions(baseApplication, this);
        		//清除状态栏消息通知
        		new NotificationUtil(this).cancelAll();
        		// Leaves for the route search screen with a slide animation; this activity is not
        		// finished here.
        		this.startActivity(this.getRouteSearchActivity());
        		this.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            	// trafficTypeItems may be null, so it is cleared only when present.
            	if(baseApplication.trafficTypeItems != null){
            		baseApplication.trafficTypeItems.clear();
            	}
    		}else if(ResultCode.NETWORK_ERROR.getValue() == result){
        		showToast(getString(R.string.hint_network_error));
    		}else if(ResultCode.SERVER_CONNECT_TIMOUT.getValue() == result){
    			showToast(getString(R.string.hint_connect_timout));
    		}else{
        		showToast(getString(R.string.hint_network_error));
    		}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
    }
    
    /**
     * Shows a centred toast with zero offsets, using 0 as the first display argument.
     */
    private void showToast(String message){
    	showToast(message, 0, Gravity.CENTER, 0, 0);
    }
	
	/**
	 * The bind-phone row is missing on purpose; setBindPhoneStyle adds or removes its listener to
	 * match the binding state.
	 */
	@Override
	protected void setListener() {
		backImgLayout.setOnClickListener(this);
		backImgLayout2.setOnClickListener(this);		
		myBindNumberLayout.setOnClickListener(this);
		myIdCardAuthLayout.setOnClickListener(this);
		myFriendLayout.setOnClickListener(this);
		cheXiangDongTaiLayout.setOnClickListener(this);
		myTopicLayout.setOnClickListener(this);
		myEditPwdLayout.setOnClickListener(this);
		exitLogin.setOnClickListener(this);
		editUserInfoLayout.setOnClickListener(this);
	}
	
	/**
	 * Restyles the phone, ID-card and badge rows on every resume, so changes made on screens
	 * opened from here appear on return without a full init.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.logInfo(TAG, "onResume...........");
		setBindPhoneStyle();
		setIdcardAuthStyle();
		setUnreadOtherCount();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Fetches user info on TaskExecutors.EXECUTOR. A non-null result replaces userInfo; a null
	 * result is logged and the old value is kept.
	 */
	private void getUserInfo() {
		new UserInfoTask(this, baseApplication, new UserServer(this),
				new ResultListener<UserMainInfoVO>() {
					@Override
					public void onResult(int resultCode, int resultTipType,
							UserMainInfoVO mainInfoVO) {
						if (mainInfoVO != null) {
								userInfo = mainInfoVO;
						} else {
							LogUtil.logErrorSimple(TAG, "<<<<   返回数据 为空 ");
						}
					}
				}).executeOnExecutor(TaskExecutors.EXECUTOR);
	}
	
	/**
	 * Lazily builds the DAO on the app's database helper singleton and reuses it afterwards.
	 */
	private SystemDao getSystemDAO() {
		if (systemDAO == null) {
			systemDAO = new SystemDao(AppDatabaseHelper.getInstance(this));
		}
		return systemDAO;
	}
	
	/**
	 * Lazily builds the system server for this activity and reuses it afterwards.
	 */
	private SystemServer getSystemServer() {
		if (systemServer == null) {
			systemServer = new SystemServer(this);
		}
		return systemServer;
	}
	
}
