/*
 * Shows a share dialog for a ShareInfo and sends its edited text, plus an optional uploaded image,
 * to a chosen social platform. show() stores the info and resets per-show state, then builds the
 * views, loads the preview, fills the text and wires the clicks, in that order, because every
 * later step uses views created by initViews. A platform click checks the network and the account
 * binding. An unbound platform is bound first through PlatformShareListener. submitShare validates
 * the text, writes it back into shareInfo, starts the image upload and hands off to ShareManager.
 * Package-private fields are read by the helper listener classes, and the services are created
 * lazily.
 */
package com.bravavex.app.service.share;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.domain.post.ShareInfo;
import com.bravavex.app.listener.ActionCallback;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.photo.ImageService;
import com.bravavex.app.service.account.BindAccountService;
import com.bravavex.app.service.share2.ShareManager;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.task.file.UploadImageTask;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.ui.base.BaseFragmentActivity;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.NetworkUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.util.image.AsyncSmallImageLoader;

/**
 * 分享
 */
public class ShareCommonHelper implements View.OnClickListener{
	
	private Activity activity;
	private BaseApplication app;
	private BindAccountService authService;
	private ShareManager shareService;
	private ImageService imageCache;
	private Dialog dialog;
	private ImageView previewImage;
	private EditText contentEdit;
	/**
	 * Platform buttons from the dialog layout. They are looked up again every time initViews
	 * builds a new dialog.
	 */
	private RelativeLayout sinaButton, extraButton, wechatButton, wechatMomentsButton, qqButton, qzoneButton, closeButton, wechatAltButton, qqAltButton;
	/**
	 * Only one of the two rows is visible, chosen in initViews by the share item value.
	 */
	private LinearLayout mainPlatformLayout, altPlatformLayout;
	
	private ShareInfo shareInfo;
	private boolean needUpload;
	ResultListener<Object> callback;
	private LoadingDialog progressDialog;
	/**
	 * show resets this to false, and uploadImageIfNeeded does nothing while it is true.
	 */
	boolean imageUploaded = false;
	/**
	 * showCount rises once per show and is passed to UploadImageTask. sendCount rises once per
	 * accepted submit and is passed to shareToPlatform.
	 */
	int showCount = 0, sendCount = 0;
	/**
	 * Passed to the lazily created LoadingDialog.
	 */
	ActionCallback dialogCallback = new ShareRequestCounter(this);
	private AsyncSmallImageLoader userHelper;
	
	public ShareCommonHelper(Activity activity, BaseApplication app){
		this.activity = activity;
		this.app = app;
		this.userHelper = new AsyncSmallImageLoader(app);
	}
	
	private String getString(int resId){
		return activity.getString(resId);
	}
	
	private void initViews(){
		// A new Dialog is built on every show, so no view references carry over from an earlier
		// show.
		dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.dialog_share_post);
		
		previewImage = (ImageView)dialog.findViewById(R.id.componet_share_image);
		contentEdit = (EditText)dialog.findViewById(R.id.componet_share_edit);
		
		sinaButton = (RelativeLayout)dialog.findViewById(R.id.component_share_sina_weibo_layout);
		extraButton = (RelativeLayout)dialog.findViewById(R.id.component_share_more_layout);
		
		wechatButton = (RelativeLayout)dialog.findViewById(R.id.component_share_wechat_layout);
		wechatMomentsButton = (RelativeLayout)dialog.findViewById(R.id.component_share_wechat_moments_layout);
		qqButton = (RelativeLayout)dialog.findViewById(R.id.component_share_qq_layout);
		qzoneButton = (RelativeLayout)dialog.findViewById(R.id.component_share_qzone_layout);
		
		mainPlatformLayout = (LinearLayout)dialog.findViewById(R.id.component_share_main_platform);
		altPlatformLayout = (LinearLayout)dialog.findViewById(R.id.component_share_alt_platform);
		wechatAltButton = (RelativeLayout)dialog.findViewById(R.id.component_share_wechat_layout_alt);
		qqAltButton = (RelativeLayout)dialog.findViewById(R.id.component_share_qq_layout_alt);
		
		closeButton = (RelativeLayout)dialog.findViewById(R.id.componet_share_close_layout);
		
		// Share item 7 shows the alternate row, which holds only the alt Wechat and QQ buttons.
		// Any other value shows the main row.
		if(shareInfo.getShareItem() == 7){
			mainPlatformLayout.setVisibility(View.GONE);
			altPlatformLayout.setVisibility(View.VISIBLE);
		}else{
			mainPlatformLayout.setVisibility(View.VISIBLE);
			altPlatformLayout.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * 分享到指定平台
	 */
	private void shareToPlatform(final String platformName){
		// With no network, a toast is shown and nothing else happens: no binding and no share.
		if(!NetworkUtil.isNetworkAvailable(activity)){
			showToast(getString(R.string.core_network_inactive));
			return;
		}
		
		LogUtil.logInfo("ShareCommonHelp", "platformName ==> " + platformName);
		
		try {
			// A bound platform is shared at once. An unbound one goes through account binding
			// first, and PlatformShareListener carries the platform name forward.
			boolean hasAuth = getAuthService().isPlatformBound(platformName);
			LogUtil.logInfo("ShareCommonHelp", "<<<<<<<<<<<<<<<<<<< " + platformName + " 是否授权： " + hasAuth + "  " + ShareSDK.getPlatform(platformName).isValid());
			
			if(hasAuth){
				submitShare(platformName);
			}else{
				getAuthService().bindAccount(platformName, new PlatformShareListener(this, platformName));
			}
		} catch (Exception e) {
			// Any failure from the binding service or the SDK is only logged, so the click ends
			// silently.
			LogUtil.logDebugWithThrowable("ShareCommonHelp", "", e);
		}
	}
	
	
	private void fillContent(){
		contentEdit.setText(shareInfo.getText());
		// Puts the cursor at the end of the text. getText() must not be null here, or the length
		// call throws and show() logs the error.
		contentEdit.setSelection(shareInfo.getText().length());
	}
	
	
	final void submitShare(String platformName){
		// Text is read from the editable field, not from shareInfo, so user edits win. Leading and
		// trailing spaces are trimmed.
		String content = contentEdit.getText().toString().trim();
		
		if(StringUtils.isBlank(content)){
			showToast(getString(R.string.ht_content_empty));
			return;
		}
		
		// Length must lie between 1 and ConfigCons.V_SHARE_CONTENT_LEN, or a toast is shown and
		// nothing is sent.
		if(!CollectionUtils.isLengthInRange(content, 1, ConfigCons.V_SHARE_CONTENT_LEN)){
			showToast(getString(R.string.ht_content_error));
			return;
		}
		

		// For share item 6 only, the two-character prefix 我正 is dropped when the text starts with
		// it. Text shorter than 2 characters is left as it is.
		if(shareInfo.getShareItem() == 6 && content.length() >= 2){
			String start = content.substring(0, 2);
			if(start.equals("我正")) content = content.substring(2);
		}
		
		LogUtil.logErrorSimple("ShareCommonHelp", "分享最终内容：" + content);
		shareInfo.setText(content);
		sendCount ++;
		
		// The progress dialog is skipped for the Wechat and WechatMoments platforms and shown for
		// every other platform.
		if(!Wechat.NAME.equals(platformName) && !WechatMoments.NAME.equals(platformName)){
			getProgressDialog().showDialog("正在分享,请稍等...");
		}

		// The upload starts before the share request and runs asynchronously, so the share is sent
		// without waiting for it.
		uploadImageIfNeeded();
		getShareService().shareToPlatform(sendCount, shareInfo, platformName, new ShareResultToastListener(this));
	}
	
	
	private void loadImage(){
		try {
			// A non-null bitmap returned here is shown at once. Otherwise the image is left to the
			// loader and ShareImageLoadCallback.
			Bitmap bitmap = userHelper.loadBitmap(activity, 1, previewImage, shareInfo.getImageURL(), shareInfo.getImageType(), SizeType.SMALL, new ShareImageLoadCallback(this), true);
			if(bitmap != null) previewImage.setImageBitmap(bitmap);
		} catch (Exception e) {
			LogUtil.logError("ShareCommonHelp", "", e);
		}
	}
	
	
	final void showToast(String msg){
		try {
			// Uses the top toast of the app's two base activity types when possible and falls back
			// to a standard Toast.
			if(activity instanceof BaseActivity){
				((BaseActivity)activity).showTopToast(msg);
			}else if(activity instanceof BaseFragmentActivity){
				((BaseFragmentActivity)activity).showTopToast(msg);
			}else{
				Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			LogUtil.logError("ShareCommonHelp", "", e);
		}
	}
	
	
	private void bindClickListeners(){
		sinaButton.setOnClickListener(this);
		extraButton.setOnClickListener(this);
		wechatButton.setOnClickListener(this);
		wechatMomentsButton.setOnClickListener(this);
		qqButton.setOnClickListener(this);
		qzoneButton.setOnClickListener(this);
		wechatAltButton.setOnClickListener(this);
		qqAltButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		
		// ShareOwnerDismissListener receives the dismissal of the dialog from every path,
		// including the close button.
		dialog.setOnDismissListener(new ShareOwnerDismissListener(this));
	}
	
	
	private void dismissDialog(){
		if(dialog != null) dialog.dismiss();
	}
	
	
	private void uploadImageIfNeeded(){
		try {
			LogUtil.logInfo("ShareCommonHelp", "是否上传图片：" + needUpload + "  " + imageUploaded);
			// Skips the upload when the caller did not ask for one or when this show has already
			// uploaded.
			if(!needUpload || imageUploaded) return;
		
			String imageId = shareInfo.getImageId();
			String imageContent = shareInfo.getImagePath();
			LogUtil.logErrorSimple("ShareCommonHelp", "图片信息：" + imageId + " - " + imageContent);
			
			// The upload needs both the image id and the path. If either is empty, no task starts.
			if(!StringUtils.isAnyEmpty(new String[]{imageId, imageContent})){
				String userId = app.getUserInfo().getUserId();
				// Runs on the shared TaskExecutors.EXECUTOR and reports back to
				// ShareAuthFlagListener. app.getUserInfo() must not be null here.
				new UploadImageTask(activity, app, userId, imageId, imageContent, shareInfo.getImageType(), null, getImageCache(), showCount, new ShareAuthFlagListener(this)).executeOnExecutor(TaskExecutors.EXECUTOR);
			}
		} catch (Exception e) {
			LogUtil.logError("ShareCommonHelp", "", e);
		}
	}
	
	
	final LoadingDialog getProgressDialog() {
		// Created once and reused on later shows, with dialogCallback as its callback.
		if(progressDialog == null) progressDialog = new LoadingDialog(activity, true, dialogCallback);
		return progressDialog;
	}
	
	private ImageService getImageCache(){
		if(imageCache == null) imageCache = new ImageService(activity);
		return imageCache;
	}

	private BindAccountService getAuthService(){
		if(authService == null) authService = new BindAccountService(activity, app);
		return authService;
	}
	
	private ShareManager getShareService(){
		if(shareService == null) shareService = new ShareManager(activity, app);
		return shareService;
	}
	
	
	public void show(ShareInfo shareInfo, boolean needUpload, ResultListener<Object> callback){
		// A null shareInfo shows nothing and reports onResult(0, 0, null) right away, if a
		// callback was given.
		if(shareInfo == null){
			if(callback != null) callback.onResult(0, 0, null);
			return;
		}
		
		// Per-show state is reset before any view work, so an upload from an earlier show is not
		// treated as done.
		showCount ++;
		imageUploaded = false;
		this.needUpload = needUpload;
		this.callback = callback;
		this.shareInfo = shareInfo;
		
		// Any exception while building is logged, and the dialog may then never appear.
		try {
			initViews();
			loadImage();
			fillContent();
			bindClickListeners();
			dialog.show();
		} catch (Exception e) {
			LogUtil.logError("ShareCommonHelp", "", e);
		}
	}

	@Override
	public void onClick(View v) {
		// The alt buttons map to the same platforms as their main-row counterparts.
		switch (v.getId()) {
			case R.id.componet_share_close_layout:				//关闭按钮
				dismissDialog();
				break;
				
			case R.id.component_share_sina_weibo_layout:		//新浪微博
				shareToPlatform(SinaWeibo.NAME);
				break;
				
			case R.id.component_share_wechat_moments_layout:	//微信朋友圈
				shareToPlatform(WechatMoments.NAME);
				break;
				
			case R.id.component_share_wechat_layout:			//微信好友
				shareToPlatform(Wechat.NAME);
				break;
				
			case R.id.component_share_qq_layout:				//Q Q
				shareToPlatform(QQ.NAME);
				break;
				
			case R.id.component_share_qzone_layout:				//QQ空间
				shareToPlatform(QZone.NAME);
				break;
				
				
			case R.id.component_share_wechat_layout_alt:		//微信
				shareToPlatform(Wechat.NAME);
				break;
				
			case R.id.component_share_qq_layout_alt:			//QQ
				shareToPlatform(QQ.NAME);
				break;

		}
		
	}

}
