/*
 * Screen that lets the signed-in user invite others with their invite code, through QQ, WeChat,
 * WeChat Moments or an SMS to a picked contact. onCreate binds the views, then init fills in the
 * user's coin count and code and builds the shared ShareInfo, the SMS text and the encrypted link
 * parts, and setListener routes every button to onClick. Social shares go through shareOnClick,
 * which binds the platform account first if needed, then through execShare, whose results are
 * matched against the shareIndex counter. The SMS path checks permissions, opens the contact
 * picker and sends in onActivityResult, with send status reported through a broadcast receiver
 * that lives from init until onDestroy.
 */
package com.bravavex.app.ui.invitationfriend;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.telephony.SmsManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.bravavex.app.R;
import com.bravavex.app.listener.ActionCallback;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.common.AppConfig;
import com.bravavex.app.result.ResultCode2;
import com.bravavex.app.domain.post.ShareInfo;
import com.bravavex.app.service.account.BindAccountService;
import com.bravavex.app.service.share2.ShareManager;
import com.bravavex.app.share2.QQShareChannel;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.util.AndroidUtil;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.NetworkUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.crypto.DesUtil;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.util.permission.PermissionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 邀请好友
 */
public class InvitationFriendActivity extends BaseActivity implements OnClickListener{
	
	private final String TAG = "InvitationFriendActivity";
	private LinearLayout backLayout;
	private TextView tvRrecode;
	private LinearLayout backLayout2;
	private TextView tvRrecode2;
	private TextView tvCoin;
	private TextView tvNum;
	private ImageView imageView;
	
	private LinearLayout qqLayout;
	private LinearLayout weixinLayout;
	private LinearLayout pengyouquanLayout;
	private LinearLayout phoneListLayout;
	
	private ShareManager shareService;//分享服务
	private LoadingDialog shareDialog;//分享对话框
	
	private BindAccountService bindAccountService; //第三方平台帐号绑定服务
 
	/**
	 * Full SMS body, built once in init from the invite code; onActivityResult splits it into
	 * parts and sends every part to each valid number of the picked contact.
	 */
	private String content;
	private String encodedInviteCode; //加密邀请码
	private String encodedDeviceId;//加密设备序列号

	/**
	 * One ShareInfo reused by all share buttons. Each click overwrites its web URL and the Moments
	 * button also rewrites its title, so state set by one share carries into the next.
	 */
	private ShareInfo shareInfo = new ShareInfo();
	private PendingIntent sentPI;//处理返回的发送状态
	private final String SENT_SMS_ACTION = "SENT_SMS_ACTION";//发送短信Action
	private SendBroadcastReceiver sendReceiver;
	private Map<String,String> map = new HashMap<String,String>();
	
	/**
	 * Static, so one QQ client is created on the first QQ click and then shared by every instance
	 * of this screen.
	 */
	public static Tencent mTencent;
	/** 请求授权的requestCode */
	private static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
	
	/**
	 * Binds the fields to the layout, then applies header colours and font sizes; it must run
	 * after setContentView and before init, which writes into tvCoin and tvNum.
	 */
	@Override
	protected void findViewById() {
		backLayout = (LinearLayout) findViewById(R.id.iv_back);
		tvRrecode = (TextView) findViewById(R.id.tv_title_rrecode);
		
		backLayout2 = (LinearLayout) findViewById(R.id.backLayout2);
		tvRrecode2 = (TextView) findViewById(R.id.back_rrecode2);
		
		tvCoin = (TextView) findViewById(R.id.tv_coin);
		tvNum = (TextView) findViewById(R.id.tv_num);
		imageView = (ImageView) findViewById(R.id.bg);
		
		qqLayout = (LinearLayout) findViewById(R.id.qqLayout);
		weixinLayout = (LinearLayout) findViewById(R.id.weixinLayout);
		pengyouquanLayout = (LinearLayout) findViewById(R.id.pengyouquanLayout);
		phoneListLayout = (LinearLayout) findViewById(R.id.phoneListLayout);
		
		setTextSize();
	}
	
	@Override
	protected void init() {
		
		// The coin count is joined to an empty string so setText gets text rather than an int,
		// which TextView would treat as a string resource id.
		tvCoin.setText(""+baseApplication.getCurrentUser().getInviteCoin());
		tvNum.setText(baseApplication.getCurrentUser().getInviteCode());
		shareInfo.setTitle("邀请码:" + baseApplication.getCurrentUser().getInviteCode());
		shareInfo.setText("公交车到哪了，一查便知，用我的邀请码首次注册即可送车币现金大礼！");
		shareInfo.setShareItem(11);
		shareInfo.setImageURL("http://file.app.example/images/app/logo.png");
		
		// Both values use the same key slice as every other DesUtil call here; they are computed
		// once and reused by the QQ and WeChat links.
		encodedInviteCode = DesUtil.encrypt(baseApplication.getCurrentUser().getInviteCode(), AppConfig.ENCRYPT_KEY_SOURCE.substring(13, 29));
		encodedDeviceId = DesUtil.encrypt(AndroidUtil.getDeviceUniqueId(this),AppConfig.ENCRYPT_KEY_SOURCE.substring(13, 29));
		
		content = "公交车到哪注册邀请码:"+baseApplication.getCurrentUser().getInviteCode()+",web.app.example/html/invite.html?k=2001_"+baseApplication.getCurrentUser().getInviteCode();
		
		// One PendingIntent for every outgoing SMS part; each time it fires it broadcasts
		// SENT_SMS_ACTION, which the receiver registered next turns into a toast.
		sentPI = PendingIntent.getBroadcast(this, 0,new Intent(SENT_SMS_ACTION), 0);

        registerSendBroadcastReceiver();// 广播注册
	}
	
	/**
	 * Looks up the static labels and sizes every text from dimension resources. A non-null
	 * tintManager hides the old title bar and shows the new one, coloured with the cached nav
	 * colour and icon backgrounds. A cached text show type of exactly 1 selects the dimensions
	 * ending in _b, any other value the plain ones, and both branches size the same set of views.
	 */
	private void setTextSize() {
		TextView tvInvite1 = (TextView) findViewById(R.id.tv_invite1);
		TextView tvInvite2 = (TextView) findViewById(R.id.tv_invite2);
		TextView tvinviteUser = (TextView) findViewById(R.id.tv_inviteuser);
		TextView tvCoinTitle = (TextView) findViewById(R.id.tv_coin_title);
		TextView tvInviteCode = (TextView) findViewById(R.id.tv_invite_code);
		TextView tvIntro = (TextView) findViewById(R.id.tv_intro);
		TextView tvqq = (TextView) findViewById(R.id.tv_qq);
		TextView tvweixin = (TextView) findViewById(R.id.tv_weixin);
		TextView tvpengyouquan = (TextView) findViewById(R.id.tv_pengyouquan);
		TextView tvphonelist = (TextView) findViewById(R.id.tv_phonelist);
		
		TextView unitTrainTickets1 = (TextView)findViewById(R.id.unittraintickets1);
		TextView unitTrainTickets2 = (TextView)findViewById(R.id.unittraintickets2);
		TextView unitTrainTickets3 = (TextView)findViewById(R.id.unittraintickets3);
		TextView unitTrainTickets4 = (TextView)findViewById(R.id.unittraintickets4);
		TextView unitTrainTickets5 = (TextView)findViewById(R.id.unittraintickets5);
		TextView unitTrainTickets6 = (TextView)findViewById(R.id.unittraintickets6);
		TextView unitTrainTickets7 = (TextView)findViewById(R.id.unittraintickets7);

		
		View llPublicTitleDefalutColor2Old = findViewById(R.id.ll_public_title_defalutColor2Old);	//旧的顶部导航
		View llPublicTitleDefalutColor2New = findViewById(R.id.ll_public_title_defalutColor2New);	//新的顶部导航
		if(tintManager != null) {
			llPublicTitleDefalutColor2Old.setVisibility(View.GONE);
			llPublicTitleDefalutColor2New.setVisibility(View.VISIBLE);
			
			llPublicTitleDefalutColor2New.setBackgroundColor(DataCacheUtil.getNavColorA(this));	//新的顶部导航设置背景色 
			backLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));	//返回
			tvRrecode2.setBackgroundResource(DataCacheUtil.getIconResA(this));	//记录
			
		}
		if (DataCacheUtil.getTxtShowType(this) == 1) {
			StringUtils.setTextSizeFromDimen(getResources(), tvInvite1, R.dimen.font_size_titlebarbig_b);
			StringUtils.setTextSizeFromDimen(getResources(), tvInvite2, R.dimen.font_size_titlebarbig_b);
			StringUtils.setTextSizeFromDimen(getResources(), tvRrecode, R.dimen.font_size_titlebarsmall_b);	//记录
			StringUtils.setTextSizeFromDimen(getResources(), tvRrecode2, R.dimen.font_size_titlebarsmall_b);	//记录
			StringUtils.setTextSizeFromDimen(getResources(), tvinviteUser, R.dimen.font_size_middle_b);
			StringUtils.setTextSizeFromDimen(getResources(), tvCoinTitle, R.dimen.font_size_middle_b);
			StringUtils.setTextSizeFromDimen(getResources(), tvCoin, R.dimen.font_size_little_b);
			StringUtils.setTextSizeFromDimen(getResources(), tvNum, R.dimen.font_size_little_c_b);
			StringUtils.setTextSizeFromDimen(getResources(), tvInviteCode, R.dimen.font_size_tiny_b);
			StringUtils.setTextSizeFromDimen(getResources(), tvIntro, R.dimen.font_size_tiny_b);
			StringUtils.setTextSizeFromDimen(getResources(), tvqq, R.dimen.font_size_small_b);
			StringUtils.setTextSizeFromDimen(getResources(), tvweixin, R.dimen.font_size_small_b);
			StringUtils.setTextSizeFromDimen(getResources(), tvpengyouquan, R.dimen.font_size_small_b);
			StringUtils.setTextSizeFromDimen(getResources(), tvphonelist, R.dimen.font_size_small_b);
			
			StringUtils.setTextSizeFromDimen(getResources(), unitTrainTickets1, R.dimen.font_size_tiny_b);
			StringUtils.setTextSizeFromDimen(getResources(), unitTrainTickets2, R.dimen.font_size_tiny_b);
			StringUtils.setTextSizeFromDimen(getResources(), unitTrainTickets3, R.dimen.font_size_tiny_b);
			StringUtils.setTextSizeFromDimen(getResources(), unitTrainTickets4, R.dimen.font_size_tiny_b);
			StringUtils.setTextSizeFromDimen(getResources(), unitTrainTickets5, R.dimen.font_size_tiny_b);
			StringUtils.setTextSizeFromDimen(getResources(), unitTrainTickets6, R.dimen.font_size_tiny_b);
			StringUtils.setTextSizeFromDimen(getResources(), unitTrainTickets7, R.dimen.font_size_tiny_b);
		} else {
			StringUtils.setTextSizeFromDimen(getResources(), tvInvite1, R.dimen.font_size_titlebarbig);
			StringUtils.setTextSizeFromDimen(getResources(), tvInvite2, R.dimen.font_size_titlebarbig);
			StringUtils.setTextSizeFromDimen(getResources(), tvRrecode, R.dimen.font_size_titlebarsmall);	//记录
			StringUtils.setTextSizeFromDimen(getResources(), tvRrecode2, R.dimen.font_size_titlebarsmall);	//记录
			StringUtils.setTextSizeFromDimen(getResources(), tvinviteUser, R.dimen.font_size_middle);
			StringUtils.setTextSizeFromDimen(getResources(), tvCoinTitle, R.dimen.font_size_middle);
			StringUtils.setTextSizeFromDimen(getResources(), tvCoin, R.dimen.font_size_little);
			StringUtils.setTextSizeFromDimen(getResources(), tvNum, R.dimen.font_size_little_c);
			StringUtils.setTextSizeFromDimen(getResources(), tvInviteCode, R.dimen.font_size_tiny);
			StringUtils.setTextSizeFromDimen(getResources(), tvIntro, R.dimen.font_size_tiny);
			StringUtils.setTextSizeFromDimen(getResources(), tvqq, R.dimen.font_size_small);
			StringUtils.setTextSizeFromDimen(getResources(), tvweixin, R.dimen.font_size_small);
			StringUtils.setTextSizeFromDimen(getResources(), tvpengyouquan, R.dimen.font_size_small);
			StringUtils.setTextSizeFromDimen(getResources(), tvphonelist, R.dimen.font_size_small);
			
			StringUtils.setTextSizeFromDimen(getResources(), unitTrainTickets1, R.dimen.font_size_tiny);
			StringUtils.setTextSizeFromDimen(getResources(), unitTrainTickets2, R.dimen.font_size_tiny);
			StringUtils.setTextSizeFromDimen(getResources(), unitTrainTickets3, R.dimen.font_size_tiny);
			StringUtils.setTextSizeFromDimen(getResources(), unitTrainTickets4, R.dimen.font_size_tiny);
			StringUtils.setTextSizeFromDimen(getResources(), unitTrainTickets5, R.dimen.font_size_tiny);
			StringUtils.setTextSizeFromDimen(getResources(), unitTrainTickets6, R.dimen.font_size_tiny);
			StringUtils.setTextSizeFromDimen(getResources(), unitTrainTickets7, R.dimen.font_size_tiny);
		}
	}
	
	/**
	 * Both title bars get the same listener so onClick can route the old and new back and record
	 * buttons alike.
	 */
	@Override
	protected void setListener() {
		backLayout.setOnClickListener(this);
		backLayout2.setOnClickListener(this);
		tvRrecode.setOnClickListener(this);
		tvRrecode2.setOnClickListener(this);
		
		qqLayout.setOnClickListener(this);
		weixinLayout.setOnClickListener(this);
		pengyouquanLayout.setOnClickListener(this);
		phoneListLayout.setOnClickListener(this);
	}

	/**
	 * 返回.
	 */
	private void backClick(){
		this.finish();
	}
	
	/**
	 * 短信分享.
	 */
	private void phoneListClick() {
		try {
			List<String> deniedPermissionDescList = new ArrayList<String>();		//需要授权的权限信息
			List<String> deniedPermissionList = new ArrayList<String>();	//需要授权的权限编码
			// Each check passes deniedPermissionList into PermissionUtil, and the later size test
			// on that list decides whether anything must be requested; the description list only
			// collects labels.
			if(!PermissionUtil.isPermissionGranted(this, deniedPermissionList, Manifest.permission.SEND_SMS)) {	//发送短信权限
				deniedPermissionDescList.add("位置信息");
			}
			if(!PermissionUtil.isPermissionGranted(this, deniedPermissionList, Manifest.permission.READ_CONTACTS)) {	//读取联系人权限
				deniedPermissionDescList.add("读取联系人权限");
			}
			
			// Both branches request the collected permissions with code 124; the answer arrives in
			// onRequestPermissionsResult, which opens the contact picker itself when SEND_SMS ends
			// up granted.
			if(deniedPermissionList.size() > 0) {	//未授权
				if(deniedPermissionDescList.size() > 0) {		//已经禁止过，再次请求授权
					ActivityCompat.requestPermissions(this, deniedPermissionList.toArray(new String[deniedPermissionList.size()]), REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
				}else {		//从来未询问过，直接询问
					LogUtil.logDebug(TAG, "==请求用户授权中==");
					
					ActivityCompat.requestPermissions(this, deniedPermissionList.toArray(new String[deniedPermissionList.size()]), REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
				}
			}else {		//已经授权	

				// With permissions in place, open the system contact picker; request code 0 is
				// what onActivityResult checks before sending.
				Intent local = new Intent();
				local.setAction(Intent.ACTION_PICK);
				local.setData(ContactsContract.Contacts.CONTENT_URI);
				startActivityForResult(local, 0);
				
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * qq分享按钮监听.
	 */
	private void qqClick() {
		if ( mTencent == null) {
			mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		}
		
		// The encrypted channel value, invite code and device id go into the link query as t, c
		// and d; the QQ, WeChat and Moments links differ only in the channel constant encrypted
		// here.
		String user = DesUtil.encrypt("2102", AppConfig.ENCRYPT_KEY_SOURCE.substring(13, 29));
		String dynamicLink = AppConfig.downHtmlSite+"/html/invite.html?t="+user+"&c="+encodedInviteCode+"&d="+encodedDeviceId;//邀请链接
		shareInfo.setWebUrl(dynamicLink);
		// Keys follow the QQ SDK's share bundle; the outcome comes back through QQListener.
		final Bundle params = new Bundle();
		params.putString("title", shareInfo.getTitle());
		params.putString("targetUrl", shareInfo.getWebUrl());
		params.putString("imageUrl", shareInfo.getImageURL());
		params.putString("summary", shareInfo.getText());
		params.putString("appName", "实时公交一站式出行平台");
		mTencent.shareToQQ(this, params, new QQListener());
	}
	
	/**
	 * qq分享回调.
	 */
	private class QQListener implements IUiListener {

		@Override
		public void onCancel() {
			// A cancelled QQ share is only logged, with no toast.
			LogUtil.logErrorSimple(TAG, "####### shareToQQ onCancel");
		}

		/**
		 * Parses the SDK response through QQShareChannel; only a parsed ResultCode2.SUCCESS shows
		 * the success toast, any other code shows the failure toast, and an exception is logged
		 * with no toast.
		 */
		@Override
		public void onComplete(Object response) {
			try {
				LogUtil.logErrorSimple(TAG, "####### shareToQQ onComplete "+response);
				ResultCode2 code = QQShareChannel.parseQqResponse(response.toString());
				if(ResultCode2.SUCCESS.equals(code)) {
					showTopToast("分享成功!");
				}else {
					showTopToast("分享失败");
				}
			} catch (Exception e) {
				LogUtil.logError(TAG, "", e);
			}
		}

		@Override
		public void onError(UiError e) {
			LogUtil.logErrorSimple(TAG, "####### shareToQQ onError");
			showTopToast("分享失败");
		}

	}
	
	/**
	 * 微信分享按钮监听.
	 */
	private void wechatClick(){
		// WeChat reuses the encrypted invite code and device id prepared in init.
		String user = DesUtil.encrypt("2103", AppConfig.ENCRYPT_KEY_SOURCE.substring(13, 29));
		String dynamicLink = AppConfig.downHtmlSite+"/html/invite.html?t="+user+"&c="+encodedInviteCode+"&d="+encodedDeviceId;//邀请链接
		shareInfo.setWebUrl(dynamicLink);
		shareOnClick(Wechat.NAME);
	}
	
	/**
	 * 朋友圈分享按钮监听.
	 */
	private void wechatMomentsClick(){
		String user = DesUtil.encrypt("2104", AppConfig.ENCRYPT_KEY_SOURCE.substring(13, 29));
		String inviteCode = DesUtil.encrypt(baseApplication.getCurrentUser().getInviteCode(), AppConfig.ENCRYPT_KEY_SOURCE.substring(13, 29));
		// Moments recomputes both encrypted values locally, shadowing the fields, with the same
		// key slice, so its link carries the same values as the other channels.
		String encodedDeviceId = DesUtil.encrypt(AndroidUtil.getDeviceUniqueId(this),AppConfig.ENCRYPT_KEY_SOURCE.substring(13, 29));//加密设备序列号
		String dynamicLink = AppConfig.downHtmlSite+"/html/invite.html?t="+user+"&c="+inviteCode+"&d="+encodedDeviceId;//邀请链接
		shareInfo.setWebUrl(dynamicLink);
		
		// This longer title stays on the shared shareInfo after the Moments share.
		shareInfo.setTitle("车到哪邀请码:" + baseApplication.getCurrentUser().getInviteCode() + "，车到哪了，一查便知，用我的邀请码首次注册即可送车币现金大礼！");
		shareOnClick(WechatMoments.NAME);
	}
	
	/**
	 * 历史记录.
	 */
	private void recordClick(){
		startActivity(new Intent(this,InvitationFriendRecordActivity.class));
	}

	/**
	 * 分享对应平台(可动态调用其他平台)
	 * @param platformName 平台名称
	 */
	private void shareOnClick(String platformName) {
		// Returns early with a toast when offline, before any bind or share starts.
		if(!NetworkUtil.isNetworkAvailable(this)) {
			showTopToast(getString(R.string.network_not_available));
			return ;
		}
		LogUtil.logErrorSimple(TAG, "platformName ==> "+platformName);
		try {
			// A bound platform shares at once; otherwise bindAccount runs first and
			// MyCallBackListener calls execShare only when binding reports success. Exceptions,
			// including any from the ShareSDK lookup in the log line, are caught and only logged.
			boolean isBound = getBindAccountService().isPlatformBound(platformName);
			LogUtil.logInfo(TAG, "<<<<<<<<<<<<<<<<<<< "+platformName+" 是否授权： "+isBound+"  " + ShareSDK.getPlatform(platformName).isValid());
			if(isBound) {
				execShare(platformName);
			}else {
				//若未绑定，先绑定帐号，成功后回调分享
				getBindAccountService().bindAccount(platformName, new MyCallBackListener(platformName));
			}
		} catch(Exception e) {
			LogUtil.logDebugWithThrowable(TAG, "", e);
		}
	}
	
	/**
	 * 分享引用.
	 */
	int shareIndex = 0;
	
	/**
	 * 执行分享.
	 */
	final void execShare(String platformName) {
		// Each share takes a new index, and the callback ignores results whose index no longer
		// matches. Example: the first share sends 1; if the user cancels the loading dialog,
		// shareDialogListener moves shareIndex to 2, so a late result for 1 is dropped with no
		// toast.
		shareIndex ++;
		// The loading dialog is shown for every platform except WeChat and Moments, though the
		// callback dismisses it for all of them.
		if(!Wechat.NAME.equals(platformName) && !WechatMoments.NAME.equals(platformName)) {
			this.getShareDialogUtil().showDialog("正在分享,请稍等...");
		}
		getShareService().shareToPlatform(shareIndex, shareInfo, platformName, new ResultListener<Object>() {
			@Override
			public void onResult(int aindex, int code, Object result) {
				try {
					if(aindex == shareIndex) {
						getShareDialogUtil().dismissWithMessage("");
						String tipMsg = "";
						// IGNORE counts as success; CANCEL leaves tipMsg empty so nothing is
						// shown; INVALID_AUTH and every other code show the failure text.
						if(code == ResultCode2.SUCCESS.getCode() || code == ResultCode2.IGNORE.getCode()) {
							tipMsg = "分享成功!";
						}else if(code == ResultCode2.CANCEL.getCode()){
							// 取消分享不提示
						}else if(code == ResultCode2.INVALID_AUTH.getCode()) {
							tipMsg = "分享失败";
						}else {
							tipMsg = "分享失败";
						}
						
						if(!StringUtils.isBlank(tipMsg)) {
							showTopToast(tipMsg);
						}
					}
				} catch (Exception e) {
					LogUtil.logError(TAG, "", e);
				}
			}
		});
	}
	
	/**
	 * Cancelling or completing the loading dialog bumps shareIndex, which makes any share still in
	 * flight stale.
	 */
	ActionCallback shareDialogListener = new ActionCallback() {
		@Override
		public void onCancel() {
			shareIndex ++;
		}
		@Override
		public void onComplete(int key, Object result) {
			shareIndex ++;
		}
	};
	
	/**
	 * 方法描述：绑定帐号回调
	 */
	class MyCallBackListener implements ResultListener<Boolean> {
		
		private String platformName;
		
		/**
		 * Keeps the platform name so a successful bind can continue to the same share.
		 */
		public MyCallBackListener(String platformName) {
			this.platformName = platformName;
		}
		
		@Override
		public void onResult(int index, int resultCode, Boolean result) {
			// Only a true result continues to the share; a failed bind ends without a message.
			if(result) {	//是否绑定帐号成功?
				execShare(platformName);
			}
		}
		
	}
	
	/**
	 * 获取分享服务实例.
	 */
	private ShareManager getShareService() {
		// Built lazily once per activity and reused; the dialog and bind service getters below
		// follow the same pattern.
		if(shareService == null) {
			shareService = new ShareManager(this, baseApplication);
		}
		return shareService;
	}
	
	/**
	 * 显示对话框.
	 */
	final LoadingDialog getShareDialogUtil() {
		// Created with shareDialogListener so that cancelling or completing the dialog advances
		// shareIndex.
		if(shareDialog == null) {
			shareDialog = new LoadingDialog(this, true, shareDialogListener);
		}
		return shareDialog;
	}
	
	/**
	 * 第三方账号操作服务
	 */
	private BindAccountService getBindAccountService() {
		if(bindAccountService == null) {
			bindAccountService = new BindAccountService(this, baseApplication);
		}
		return bindAccountService;
	}
	
	@Override
	public void onClick(View v) {
		// The old and new title bars have separate view ids for back and record, and each pair
		// maps to the same action; unknown ids are ignored.
		switch (v.getId()) {
		case R.id.iv_back:
			backClick();
			break;
		case R.id.backLayout2:
			backClick();
			break;
		case R.id.tv_title_rrecode:
			recordClick();
			break;
		case R.id.back_rrecode2:
			recordClick();
			break;
		case R.id.qqLayout:
			qqClick();
			break;
		case R.id.weixinLayout:
			wechatClick();
			break;
		case R.id.pengyouquanLayout:
			wechatMomentsClick();
			break;
		case R.id.phoneListLayout:
			phoneListClick();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 标签描述：发短信冲调
	 * 
	 */
	class SendBroadcastReceiver extends BroadcastReceiver {
		/**
		 * Only SENT_SMS_ACTION broadcasts are handled, and result codes other than the four listed
		 * show nothing. Each part of a multipart message fires its own broadcast, so one send can
		 * toast several times.
		 */
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			if (SENT_SMS_ACTION.equals(arg1.getAction())) {
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					showShortToast("短信发送成功");
					break;
				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
					showShortToast("发送失败，请检查是否已开启允许发送短信权限");
					break;
				case SmsManager.RESULT_ERROR_RADIO_OFF:
					showShortToast("发送失败");
					break;
				case SmsManager.RESULT_ERROR_NULL_PDU:
					showShortToast("发送失败");
					break;
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Request code 0 is the contact picker started from phoneListClick or
			// onRequestPermissionsResult; a cancelled pick does nothing.
			if (requestCode == 0) {
				if (resultCode == RESULT_OK) {
					ContentResolver reContentResolverol = getContentResolver();
					Uri contactData = data.getData();
					@SuppressWarnings("deprecation")
					Cursor cursor = managedQuery(contactData, null, null, null, null);
					if (cursor != null) {
						cursor.moveToFirst();
						String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
						// Reads every phone row of that contact by matching CONTACT_ID to the
						// picked id.
						Cursor phone = reContentResolverol.query(
								ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
								ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
						String phoneNumber = null;
						boolean sendRes = false;
						while (phone.moveToNext()) {
							phoneNumber = phone
									.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
							// Spaces and dashes are removed before validation, e.g. "12 34-56"
							// becomes "123456"; numbers that CollectionUtils rejects are skipped.
							phoneNumber = phoneNumber.trim().replace(" ", "").replace("-", "");
							if(!CollectionUtils.isPhoneNumber(phoneNumber)) continue;
							sendRes = true;
							SmsManager smsManager = SmsManager.getDefault();
							// divideMessage splits content into SMS-sized parts, which are sent in
							// order, each reporting through sentPI.
							List<String> divideContents = smsManager.divideMessage(content);
							for (String text : divideContents) {
								smsManager.sendTextMessage(phoneNumber, null, text, sentPI, null);
							}
						}
						// The failure toast appears only when no number of the contact passed
						// validation.
						if(!sendRes) showShortToast("发送失败");
					}
				}
			}
		}catch(Exception e) {
			// Any exception in this flow, such as a failed contacts query, is reported as a
			// contacts-permission problem.
			showShortToast("发送失败，请检查是否已开启允许读取联系人权限");
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * 标签描述：广播注册
	 */
	private void registerSendBroadcastReceiver() {
		// Reuses an existing receiver object; called from init, so registration happens once per
		// onCreate.
		if (sendReceiver == null) {
			sendReceiver = new SendBroadcastReceiver();
		}
		registerReceiver(sendReceiver, new IntentFilter(SENT_SMS_ACTION));
	}

	/**
	 * 注销广播接收器sendReceiver
	 */
	private void unRegisterSendBroadcastReceiver() {
		// Skips unregistering when no receiver object was ever created.
		if (sendReceiver != null) {
			unregisterReceiver(sendReceiver);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置布局内容
		setContentView(R.layout.invitationfriend_layout);
		// Order matters: views must exist before init writes to them, and listeners are attached
		// last.
		findViewById();
		init();
		setListener();	
	} 
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the background image's drawable and stops listening for SMS send status.
		this.clearImageViewDrawable(imageView);//清除bitmap数据 
		unRegisterSendBroadcastReceiver();//注销广播
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		switch (requestCode) {
		case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS:
			Map<String, Integer> perms = new HashMap<String, Integer>();		//权限结果
			// SEND_SMS is pre-filled as granted, so a request that left it out because it was
			// already granted still passes the check below; only the SEND_SMS entry decides.
			perms.put(Manifest.permission.SEND_SMS, PackageManager.PERMISSION_GRANTED);
			//Fill with results
			for (int i = 0; i < permissions.length; i++)
				perms.put(permissions[i], grantResults[i]);
			//Check for SEND_SMS
			if (perms.get(Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED) {
				LogUtil.logDebug(TAG, "用户同意了授权!");
				
				// Opens the same contact picker as phoneListClick, so onActivityResult handles
				// both paths.
				Intent local = new Intent();
				local.setAction(Intent.ACTION_PICK);
				local.setData(ContactsContract.Contacts.CONTENT_URI);
				startActivityForResult(local, 0);
			} else {
				LogUtil.logDebug(TAG, "用户拒绝了授权!");
				// A denial shows a short toast and no picker.
				Toast.makeText(this, "本应用需要授权某些权限方向正常运行！", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			// Other request codes go to the base class unchanged.
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			break;
		}
	}
 
}
