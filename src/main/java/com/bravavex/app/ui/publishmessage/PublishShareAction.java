/*
 * Tracks which of four share platforms are selected for a post, and makes the user authorize and
 * bind an account before a platform other than WeChat Moments can be turned on. Turning a platform
 * on without a bound account shows a confirmation dialog and then calls the channel's authorize.
 * The result returns through handleMessage, a successful one starts a PlatUserBindTask, and
 * bindHzUserCallBack records the bound user and turns the platform on. optDatas holds per-platform
 * state and icons keyed by the SDK platform name, and hzUserBindMap holds the bound users. A
 * platform name that is not one of the four keys makes the lookups return null and throw.
 */
package com.bravavex.app.ui.publishmessage;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.result.ResultCode2;
import com.bravavex.app.model.user.ThirdPartyPlatform;
import com.bravavex.app.domain.post.ShareResult;
import com.bravavex.app.domain.user.HZUser;
import com.bravavex.app.callback.ResultCallback;
import com.bravavex.app.share2.ShareChannel;
import com.bravavex.app.share2.ShareChannelFactory;
import com.bravavex.app.task.progress.AsyncTaskManager;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.userstat.BindListLoadTask;
import com.bravavex.app.userstat.PlatUserBindTask;
import com.bravavex.app.util.HzUserConverter;
import com.bravavex.app.util.ListUtil;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PublishShareAction implements Handler.Callback{
	private final static String TAG = "PublishShareAction";
	
	/**
	 * Filled once in the constructor with exactly four entries; isShare in each is the selection
	 * that getSharePlatNameList reports.
	 */
	Map<String,OptData> optDatas = new HashMap<String, OptData>();
	
	/**
	 * Created on the first confirmed authorization; authHandle and hzUserBind close it, which
	 * relies on authAffirm having run first.
	 */
	LoadingDialog authDialogUtil = null;
	/**
	 * Keyed by the user type code, which checkIsAuth compares with ThirdPartyPlatform.getCode; a
	 * platform counts as bound when its code has an entry.
	 */
	@SuppressLint("UseSparseArrays")
	Map<Integer,HZUser> hzUserBindMap = new HashMap<Integer,HZUser>();
	
	private String userId;
	private BaseApplication baseApplication;
	PublishActivity activity;
	private AsyncTaskManager mAsyncTaskManager;
	/**
	 * The user id is read once here, and the activity's share image views must already exist,
	 * because initOptDataMap stores them for later setImageResource calls.
	 */
	public PublishShareAction(PublishActivity activity,BaseApplication baseApplication, AsyncTaskManager mAsyncTaskManager){
		ShareSDK.initSDK(activity);
		this.baseApplication = baseApplication;
		this.activity=activity;
		this.mAsyncTaskManager=mAsyncTaskManager;
		this.userId=baseApplication.getCurrentUser().getUserId();
		initOptDataMap();
	}

	private void initOptDataMap() {
		optDatas.put(SinaWeibo.NAME, 
				new OptData(this,SinaWeibo.NAME,R.drawable.ico_online_sina_weibo_share_2,R.drawable.ico_online_sina_weibo_share,activity.getString(R.string.publish_toauth_sina_weibo),activity.shareSinaWeiboImg));
		optDatas.put(TencentWeibo.NAME, 
				new OptData(this,TencentWeibo.NAME,R.drawable.ico_online_tencent_weibo_share_2,R.drawable.ico_online_tencent_weibo_share,activity.getString(R.string.publish_toauth_tencent_weibo),activity.shareTxWeiboImg));
		optDatas.put(QZone.NAME, 
				new OptData(this,QZone.NAME,R.drawable.ico_qzone_on,R.drawable.ico_qzone_off,activity.getString(R.string.publish_toauth_qqzone),activity.shareQzoneImg));
		// The empty alert title is never shown, because checkIsAuth skips WeChat Moments and so
		// authAffirm is never called for it.
		optDatas.put(WechatMoments.NAME, 
				new OptData(this,WechatMoments.NAME,R.drawable.ico_online_wechatmoments,R.drawable.ico_online_wechatmoments_6,"",activity.shareWechatmomentsImg));
	}
	
	static class OptData{
		public OptData(PublishShareAction owner,String name, int checkImg, int uncheckImg, String alertTitle,ImageView imageView) {
			super();
			this.owner = owner;
			this.isShare = false;
			this.shareResult = 0;
			this.name = name;
			this.checkImg = checkImg;
			this.uncheckImg = uncheckImg;
			this.alertTitle = alertTitle;
			this.imageView = imageView;
		}
		final PublishShareAction owner;
		public String name;
		public int checkImg;
		public int uncheckImg;
		public boolean isShare;
		public String alertTitle;
		public int shareResult;
		public ImageView imageView;
	}
	
	/**
	 * msg.obj must be a ShareResult; only action 1, authorization, is handled, and a failed cast
	 * or lookup is only logged. Returning false leaves the message unconsumed.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		try {
			ShareResult shareResult = (ShareResult)msg.obj;
			//1：授权
			if(1 == shareResult.getAction()){
				authHandle(shareResult);
			}
		} catch (Exception e) {
			Logger.error(TAG, "", e);
		}
		return false;
	}
	
	/****
	 * 授权处理
	 * @param shareResult
	 */
	private void authHandle(ShareResult shareResult){
		String platformName = shareResult.getPlatform().getName();
		// A failed authorization turns the platform off and closes the loading dialog with an
		// error text.
		boolean isTrue = ResultCode2.SUCCESS.equals(shareResult.getResult());
		if(isTrue){
			hzUserBind(shareResult);
		}else{
			setShareStatus(platformName,false);
			authDialogUtil.close(activity.getString(R.string.auth_fault));
		}
	}

	//提示用户授权
	private void authAffirm(final String platformName){
		String platformTitle = optDatas.get(platformName).alertTitle;
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
		dialog.setTitle(platformTitle);
		dialog.setMessage(activity.getString(R.string.publish_affirm_authorized));
		// Yes shows the loading dialog and starts authorization with this object as the callback.
		// No does nothing, so the platform stays off.
		dialog.setPositiveButton(activity.getString(R.string.yes),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(authDialogUtil == null){
					authDialogUtil = new LoadingDialog(activity, false);
				}
				authDialogUtil.show(activity.getString(R.string.auth_loading));
				ShareChannel shareAuthorizer = ShareChannelFactory.getChannel(platformName);
				shareAuthorizer.authorize(activity,PublishShareAction.this);
			}
		});
		dialog.setNegativeButton(activity.getString(R.string.no), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		dialog.show();
	}
	
	/***
	 * 判断是否需要授权
	 */
	private boolean checkIsAuth(String platformName) {
		// Returns true and opens the confirmation dialog when an auth-known platform has no bound
		// user. WeChat Moments, and names ThirdPartyPlatform does not know, return false and need
		// no authorization.
		boolean needAuth = false;
		if(!WechatMoments.NAME.equals(platformName)){			
			ThirdPartyPlatform sharePlatform = ThirdPartyPlatform.getByDescription(platformName);
			if(sharePlatform != null && 
					(ListUtil.isEmpty(hzUserBindMap) || hzUserBindMap.get(sharePlatform.getCode()) == null)){
				needAuth = true;
				authAffirm(platformName);
			}
		}
		return needAuth;
	}

	/**
	 * 
	 * @param shareResult
	 */
	private void hzUserBind(ShareResult shareResult){
		// The converted user gets the current user's id. The auth dialog closes before the bind
		// task shows its own loading title and message. Bind type 1 is the value
		// bindHzUserCallBack checks.
		HZUser hzUser = HzUserConverter.fromShareResult(shareResult);
		hzUser.setUserId(baseApplication.getCurrentUser().getUserId());
		authDialogUtil.close("");
		this.mAsyncTaskManager.setLoadingTitle(activity.getResources().getString(R.string.auth_loading));
		this.mAsyncTaskManager.setLoadingMessage(activity.getResources().getString(R.string.bind_wait));
		this.mAsyncTaskManager.execute(new PlatUserBindTask(activity.getResources(),activity, 1,hzUser));
	}

	/**
	 * async task callback
	 */
	public void bindHzUserCallBack(TaskExecutors taskExecutor) {
		// The task result is read as a list of [ResultCode, bind type, HZUser]. USER_BINDED counts
		// as success, and any exception is only logged, changing nothing.
		if(taskExecutor != null){
			try {
				@SuppressWarnings("unchecked")
				List<Object> objList = (List<Object>) taskExecutor.get();
				ResultCode resultCode = (ResultCode) objList.get(0);
				int bindType = (Integer)objList.get(1);
				HZUser hzUser = (HZUser)objList.get(2);
				int userType = hzUser.getUserType();
				
				ThirdPartyPlatform sharePlatform = ThirdPartyPlatform.findByCode(userType);
				if(sharePlatform != null){
					if(bindType == 1){
						if(ResultCode.SUCCESS.equals(resultCode) || resultCode.equals(ResultCode.USER_BINDED)){
							this.activity.showTopToast(activity.getString(R.string.bind_success));
							// The user is stored before setShareStatus runs, so checkIsAuth finds
							// the entry and does not prompt again.
							hzUserBindMap.put(userType, hzUser);
							//绑定成功 填入
							setShareStatus(sharePlatform.getDescription(),true);
						}else {
							this.activity.showTopToast(activity.getString(R.string.bind_faulse));
							//清楚cookie
							Platform platform = ShareSDK.getPlatform(activity,sharePlatform.getDescription());
							// Removing the stored account means the next authorization starts from
							// scratch.
							platform.getDb().removeAccount();
							setShareStatus(sharePlatform.getDescription(),false);
						}
					} 
				}
			} catch (Exception e) {
				Logger.error(TAG, "", e);
			} 
		}
	}
	
	/***
	 * 设置微博分享按钮状态值
	 */
	private void setShareStatus(String platformName,boolean isShare){
		// Turning off always applies. Turning on applies only when checkIsAuth needs no auth. For
		// example, choosing Sina Weibo with an empty map opens the dialog and keeps the old icon;
		// after a successful bind, the same call sets isShare and shows checkImg.
		if(!isShare || !checkIsAuth(platformName)){
			int imageId = isShare?optDatas.get(platformName).checkImg:optDatas.get(platformName).uncheckImg;
			optDatas.get(platformName).isShare = isShare;
			optDatas.get(platformName).imageView.setImageResource(imageId);
		}
	}
	
	/**
	 * 得到微博分享平台
	 * @return
	 */
	public List<String> getSharePlatNameList(){
		// Order follows the HashMap's key iteration, so it is not fixed.
		List<String> sharePlatNameList = new ArrayList<String>();
		Set<String> platformSet = optDatas.keySet();
		for(String platformName : platformSet){
			OptData optData = optDatas.get(platformName);
			if(optData.isShare){
				sharePlatNameList.add(optData.name);
			}
		}	
		return sharePlatNameList;
	}
	
	/***
	 * 选择分享平台
	 */
	public void choosePlatform(String platformName){
		// Toggles, so turning a platform on can still be held back by checkIsAuth.
		setShareStatus(platformName,!optDatas.get(platformName).isShare);
	}
	
	
	/***
	 * 获取绑定过的用户
	 */
	public void loadHzUserBindList(){
		// The map is replaced only when the returned list is non-empty; an empty or null list
		// keeps existing entries.
		new BindListLoadTask(this.activity,userId,new ResultCallback<List<HZUser>>() {
			@Override
			public void onResult(int resultCode, int flag,
					List<HZUser> datas) {
				if(!ListUtil.isEmpty(datas)){
					hzUserBindMap.clear();
					for(HZUser hzUser : datas){
						hzUserBindMap.put(hzUser.getUserType(), hzUser);
					}
				}
			}
		}).executeOnExecutor(TaskExecutors.EXECUTOR);
	}
}
