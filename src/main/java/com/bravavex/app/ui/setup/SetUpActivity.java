/*
 * A settings screen whose rows either open other setup screens or run actions in place: check for
 * updates, clear caches, log out, and bind or unbind Sina Weibo and QZone accounts. Actions that
 * need a signed-in user first send a default user to login with a request code. onActivityResult
 * then replays the same action through loginBack. Background work queued on mAsyncTaskManager
 * comes back through onTaskComplete, which dispatches by task class to the matching exec…Result
 * method. userBindMap, bindUserType and mAsyncTaskManager are shared across these steps, and
 * mAsyncTaskManager exists only after init has run.
 */
package com.bravavex.app.ui.setup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.bravavex.app.R;
import com.bravavex.app.result.DownloadType;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.result.ResultCode2;
import com.bravavex.app.notify.ring.RingSetting;
import com.bravavex.app.model.user.ThirdPartyPlatform;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.db.contact.UserRelationDAO;
import com.bravavex.app.dao.post.PostDAO;
import com.bravavex.app.dao.localdata.SystemDao;
import com.bravavex.app.dao.main.TrafficTypeDAO;
import com.bravavex.app.dao3.UserDAO;
import com.bravavex.app.domain.common.VersionInfo;
import com.bravavex.app.domain.post.ShareResult;
import com.bravavex.app.domain.stationnotice.StationNoticeDetail;
import com.bravavex.app.domain.user.HZUser;
import com.bravavex.app.listener.ActionCallback;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.server2.SystemServer;
import com.bravavex.app.share2.ShareChannel;
import com.bravavex.app.share2.ShareChannelFactory;
import com.bravavex.app.report.ReportAllShowListDao;
import com.bravavex.app.service.autolocation.DynamicLocationHelper;
import com.bravavex.app.service.autolocation.ShareTrackHelper;
import com.bravavex.app.service.update.VersionUpdater;
import com.bravavex.app.task.LogoutResultTask;
import com.bravavex.app.task.progress.AsyncTaskManager;
import com.bravavex.app.task.progress.TaskCompleteListener;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.stationalert.StationAlertLoadTask;
import com.bravavex.app.database.upgrade.LoadAllVersionListTask;
import com.bravavex.app.userstat.BindListLoadTask;
import com.bravavex.app.userstat.PlatUserBindTask;
import com.bravavex.app.ui.alert.StationAlertActivity;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.ui.feedback.FeedbackActivity;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.PreferenceManager;
import com.bravavex.app.util.ShareUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.transit.BusUtil;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.dialog.MessageDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OnClickListener so that one onClick serves every row. Implements TaskCompleteListener
 * so that AsyncTaskManager reports finished tasks back to onTaskComplete.
 */
public class SetUpActivity extends BaseActivity implements OnClickListener, TaskCompleteListener {
    
    private static final String TAG = "SetUpActivity";

    /**
     * Codes 1 and 2 go to child settings screens; onActivityResult does not act on either of them.
     */
    private static final int REQ_CODE_STATION_NOTIFY = 1;
    private static final int REQ_CODE_RING_VIBRATE = 2;
    /**
     * Codes 11 to 13 record which action to resume once login returns RESULT_OK; loginBack handles
     * only these three.
     */
    private static final int REQ_CODE_LOGIN_UPDATE_PWD = 11;
    private static final int REQ_CODE_LOGIN_BIND_HZACCOUNT = 12;//登录绑定通通路账户
    private static final int REQ_CODE_LOGIN_LOGIN = 13;//登录
    /**
     * The operation type is passed into PlatUserBindTask and comes back as the second element of
     * that task's result list.
     */
    private static final int OPT_TYPE_BIND = 1;//操作方式：绑定
    private static final int OPT_TYPE_UNBIND = 0;//操作方式：解绑
    
    private Button logoutBtn;
    
    /**
     * Keys are platform codes taken from HZUser.getUserType(). The map stays null until a
     * bind-list load returns a non-empty list or a bind succeeds.
     */
    Map<Integer,HZUser> userBindMap = null;//第三方平台类型/绑定用户
    
    private SystemServer systemServer;
    private SystemDao systemDAO;
    
    private TextView sinaWeiboNameTxt;
    private TextView sinaWeiboOptTxt;
    private RelativeLayout sinaWeiboOptLayout;
    private TextView txWeiboNameTxt;
    private TextView txWeiboOptTxt;
    private RelativeLayout txWeiboOptLayout;
    private TextView qzoneNameTxt;
    private TextView qzoneOptTxt;
    private RelativeLayout qzoneOptLayout;
    private RelativeLayout mCheckUpdateLayout;
    private RelativeLayout mEditPwdLayout;
    
    private RelativeLayout mClearCacheLayout;
    private RelativeLayout mStationNoticeLayout;
    private RelativeLayout mRingVibrateLayout;
    private RelativeLayout mAboutUsLayout;
    private RelativeLayout mAboutUsLayouts;

    private RelativeLayout mFeedbackLayout;
    private RelativeLayout mStationAlertItemLayout;
    
    private RelativeLayout alertSetLayout;	//语音设置
    
    private RelativeLayout mRTBusLoadTimelayout;	//通路刷新时间
    
    private LinearLayout backImgLayout;
    
    private TextView appNewVerionTxt;//标识APP存在新版本
    /**
     * Filled from DataCacheUtil.getAppUpdateState in setAppNewVersionFlag; checkUpdateOnClick also
     * reads it to skip the network check.
     */
    private int appNewVersionStatus;//2：有新版本
    
    
    //退出登录提示框
    MessageDialog dialog;
    
    //解除绑定提示框
    MessageDialog alertUnbindDialog;
    
    /**
     * 初始化布局控件
     */
    @Override
    protected void findViewById() {
        // The lookups need the activity_setup layout to be set already, which onCreate does before
        // calling this method.
        backImgLayout = (LinearLayout)findViewById(R.id.back_btn_layout);
        logoutBtn = (Button)findViewById(R.id.btn_logout);
        sinaWeiboNameTxt = (TextView)findViewById(R.id.sina_weibo_nickname);
        sinaWeiboOptTxt = (TextView)findViewById(R.id.sina_weibo_tag);
        sinaWeiboOptLayout = (RelativeLayout)findViewById(R.id.sina_weibo_layout);
        txWeiboNameTxt = (TextView)findViewById(R.id.tengxun_weibo_nickname);
        txWeiboOptTxt = (TextView)findViewById(R.id.tengxun_weibo_tag);
        txWeiboOptLayout = (RelativeLayout)findViewById(R.id.tengxun_weibo_layout);
        qzoneNameTxt = (TextView)findViewById(R.id.qzone_nickname);
        qzoneOptTxt = (TextView)findViewById(R.id.qzone_tag);
        qzoneOptLayout = (RelativeLayout)findViewById(R.id.qzone_layout);
        mEditPwdLayout = (RelativeLayout)findViewById(R.id.edit_pwd_layout);
        mStationNoticeLayout = (RelativeLayout)findViewById(R.id.station_notice_layout);
        mRingVibrateLayout = (RelativeLayout)findViewById(R.id.ring_vibrate_layout);
        mAboutUsLayouts=(RelativeLayout)findViewById(R.id.about_us_layouts);
        mCheckUpdateLayout = (RelativeLayout)findViewById(R.id.check_update_layout);
        mFeedbackLayout = (RelativeLayout)findViewById(R.id.feedback_layout);
        mClearCacheLayout = (RelativeLayout)findViewById(R.id.clear_cache_layout);
        mStationAlertItemLayout = (RelativeLayout)findViewById(R.id.station_alert_layout);
        alertSetLayout=(RelativeLayout) findViewById(R.id.alert_set_layout);	// 语音设置
        mRTBusLoadTimelayout = (RelativeLayout)findViewById(R.id.rtbus_load_time_layout);
        appNewVerionTxt = (TextView)findViewById(R.id.check_update_new_flag);
    }

    @Override
    public void onClick(View view) {
        // A view id with no case below does nothing on click.
        int viewId = view.getId();
        switch(viewId){
            case R.id.back_btn_layout: //返回
                finish();
                break;
            case R.id.sina_weibo_layout: //点击新浪微博
                hzPlatBindOnClick(ThirdPartyPlatform.SINAWEIBO);
                break;
            case R.id.qzone_layout: //点击QZONE
                hzPlatBindOnClick(ThirdPartyPlatform.QZONE);
                break;
            case R.id.edit_pwd_layout: //修改密码
                updatePwd();
                break;
            case R.id.station_notice_layout: //到站提醒设置
                stationNotifyOnClick();
                break;
            case R.id.check_update_layout: //检查更新
                checkUpdateOnClick();
                break;
            case R.id.ring_vibrate_layout: //铃声与震动设置
                ringVibrateOnclick();
                break;
            case R.id.about_us_layouts: //关于我们
            	 aboutUsOnClick();
                 break;
            case R.id.feedback_layout: //意见反馈
                feedBackOnClick();
                break;
            case R.id.clear_cache_layout: //清除数据缓存
                clearCacheOnClick();
                break;
            case R.id.btn_logout: //退出登录
                logoutOnClick();
                break;
            case R.id.station_alert_layout: //到站提醒服务
            	stationAlertItemClick();
                break;
            case R.id.alert_set_layout: //语音提醒设置
            	alertSetLayoutClick();
            	break;
            case R.id.rtbus_load_time_layout: //实时公交刷新时间
            	rtbusLoadTimeOnClick();
            	break;
        }
    }
    
    /**
     * 进入设置刷新时间页面
     */
    private void rtbusLoadTimeOnClick(){
    	Intent intent = new Intent(SetUpActivity.this,SetRTBusRefreshTimeActivity.class);
        startActivity(intent);
    }
    
    /**
     * 跳转到语音提示界面
     */
    private void alertSetLayoutClick(){
    	Intent intent = new Intent(SetUpActivity.this,VoiceShakeNoticeActivity.class);
    	startActivity(intent);
    }
    
    /**
     * 进入关于我们界面
     */
    private void aboutUsOnClick(){
        Intent intent = new Intent(SetUpActivity.this,AboutUsActivity.class);
        startActivity(intent);
    }
    
    /**
     * 跳到意见反馈界面
     */
    private void feedBackOnClick(){
        Intent intent = new Intent(SetUpActivity.this,FeedbackActivity.class);
        startActivity(intent);
    }
    
    /**
     * 是否显示到站提醒设置
     * @param showFlag
     */
    private void showHideStationAlertItemLayout(boolean showFlag){
        if(showFlag){
            mStationAlertItemLayout.setVisibility(View.VISIBLE);
        }else{
            mStationAlertItemLayout.setVisibility(View.GONE);
        }
    }
    
    /**
     * The result is ignored; the station alert task is started only so that it fills the cache.
     */
    ResultListener<List<StationNoticeDetail>> loadBackListener = new ResultListener<List<StationNoticeDetail>>(){

        @Override
        public void onResult(int requestCode, int resultCode, List<StationNoticeDetail> resultObj) {
        }
        
    };
    
    private void initNoticeStationStyle(){
        //没有缓存的到站提醒时，异步加载
        if(CollectionUtils.isEmpty(DataCacheUtil.getStationNotices(baseApplication))){
            // Loads only when the cache is empty, so reopening this screen does not reload
            // already-cached notices.
            new StationAlertLoadTask(SetUpActivity.this,baseApplication,loadBackListener).executeOnExecutor(TaskExecutors.EXECUTOR);
        }
    }
    
    /**
     * 跳转到到站提醒服务
     */
    private void stationAlertItemClick(){
        Intent intent = new Intent(SetUpActivity.this,StationAlertActivity.class);
        startActivity(intent);
    }
    
    /**
     * 获得系统操作类
     * @return
     */
    private SystemDao getSystemDAO(){
        // Created lazily and then reused; the logout path passes it into LoadAllVersionListTask.
        if(systemDAO == null){
            systemDAO = new SystemDao(AppDatabaseHelper.getInstance(SetUpActivity.this));
        }
        return systemDAO;
    }
    
    /**
     * 获得系统接口类
     */
    private SystemServer getSystemServer(){
        if(systemServer == null){
            systemServer = new SystemServer(this);
        }
        return systemServer;
    }
    
    /**
     * 查询微博组件的绑定状态
     */
    @SuppressLint("UseSparseArrays") private void initBindUser(){
    	// A default user has no bound accounts, so the method returns before reading a user id or
    	// starting a load.
    	if(isDefaultUser()){ //---默认用户
    		return;
    	}
    	String userId = baseApplication.getCurrentUser().getUserId();
    	new BindListLoadTask(SetUpActivity.this,userId, new ResultListener<List<HZUser>>(){

			@Override
			public void onResult(int requestCode, int resultCode,
					List<HZUser> resultObj) {
				// A null or empty result leaves userBindMap and the rows unchanged. Otherwise a
				// new map replaces the old one, and for a repeated user type the later entry wins.
				if(!CollectionUtils.isEmpty(resultObj)){
					userBindMap = new HashMap<Integer,HZUser>();
					for(HZUser user : resultObj){
						userBindMap.put(user.getUserType(), user);
					}
					
					setUserBindView();
				}
				
			}
			
		}).executeOnExecutor(TaskExecutors.EXECUTOR);
    }
    
    protected AsyncTaskManager mAsyncTaskManager;
    
    /**
     * 微博/QQ控件绑定按钮点击事件
     * @param platType
     */
    private void hzPlatBindOnClick(ThirdPartyPlatform platType){
    	// Null can arrive from loginBack when no platform was remembered before the login
    	// round-trip.
    	if(null == platType){
    		return;
    	}
    	// Remembered so that after a login for REQ_CODE_LOGIN_BIND_HZACCOUNT returns OK, loginBack
    	// calls this method again for the same platform.
    	bindUserType = platType;
    	if(isDefaultUser()){ //如果是默认用户，则微博要在登录之后才能使用
    		bindUserType = platType;
    		startLoginForResult(REQ_CODE_LOGIN_BIND_HZACCOUNT);
    	}else{ //登录用户可以操作
	        final ShareChannel channel = ShareChannelFactory.getChannel(platType.getDescription());
	        // An entry under the platform's code means the account is bound, so a tap offers to
	        // unbind; otherwise the tap starts authorization.
	        if(!CollectionUtils.isEmpty(userBindMap) && null != userBindMap.get(platType.getCode())){
	        	alertUnbindDialog = new MessageDialog(this, 
            		"提示", 
            		"确定要解除绑定吗?",
		             "确定", 
		             new View.OnClickListener() {
		                 public void onClick(View v) {
		                	 // The channel's local account is removed first, then the server
		                	 // unbind is queued. Its outcome reaches execPlatUserBindResult with
		                	 // OPT_TYPE_UNBIND.
		                	 channel.removeAccount2(SetUpActivity.this);
		                	 HZUser user = userBindMap.get(platType.getCode());
		                	 mAsyncTaskManager.execute(new PlatUserBindTask(getResources(),SetUpActivity.this,OPT_TYPE_UNBIND, user));
		                	 alertUnbindDialog.dismiss();
		                 }
		             }, 
		             "取消", 
		             cancelUnBindListener,
		             null,
		             null, 
		             null);
	        	alertUnbindDialog.show();
	        	
	        }else{
	        	// The authorization outcome is delivered to AuthCallback.handleMessage.
	        	channel.authorize(this, new AuthCallback());
	        }
    	}
    }
    
    /**
     * 授权回调
     */
    private class AuthCallback implements Handler.Callback{

		/**
		 * msg.obj must be a ShareResult. A cancel does nothing, a success starts the bind, and
		 * every other result shows the same auth-error dialog. Returning false leaves the message
		 * unhandled, so the Handler's own handleMessage also runs.
		 */
		public boolean handleMessage(Message msg) {
			ShareResult result = (ShareResult)msg.obj;
			if(ResultCode2.CANCEL.equals(result.getResult())){ //取消
				
			}else if(ResultCode2.SUCCESS.equals(result.getResult())){
				authSuccess(result);
			}else if(ResultCode2.ERROR.equals(result.getResult())){
				showAlertDialog(getString(R.string.title_info),getString(R.string.auth_error));
			}else{
				showAlertDialog(getString(R.string.title_info),getString(R.string.auth_error));
			}
			
			return false;
		}
    	
    }
    
    /**
     * Turns the authorization result into an HZUser that carries the current user's id, then
     * queues the bind task. The result returns through onTaskComplete.
     */
    final void authSuccess(ShareResult result){
		//封装参数，发送绑定请求
    	HZUser user = ShareUtil.buildHzUser(result);
    	user.setUserId(baseApplication.getCurrentUser().getUserId());
    	//异步操作
    	mAsyncTaskManager.execute(new PlatUserBindTask(getResources(),this,OPT_TYPE_BIND, user));
    }
    
    /**
     * 取消解绑
     */
    private View.OnClickListener cancelUnBindListener = new View.OnClickListener() {
  	  public void onClick(View v){
  		alertUnbindDialog.dismiss();
  	  }       
  	};
    
    /**
     * 执行 微博/QQ结合
     * @param task
     */
    private void execPlatUserBindResult(TaskExecutors task){
    	// The task result is a list of ResultCode, Integer operation type and HZUser, in that
    	// order. A wrong type or a short list is caught below and only logged.
    	try {
			@SuppressWarnings("unchecked")
			List<Object> resultList = (List<Object>) task.get();
			ResultCode result = (ResultCode)resultList.get(0);
			int optType = (Integer)resultList.get(1);
			HZUser user = (HZUser)resultList.get(2);
			
			// RingSetting codes are reused as a bound/unbound flag: HAS_SET means bound and
			// NOT_SET means unbound, which setHzPlatView uses to pick the row's look.
			int bindResultCode = RingSetting.HAS_SET.getCode();
			
			int platType = user.getUserType();
			String hzNickName = user.getNickName();
			if(optType == OPT_TYPE_BIND){
				// SUCCESS and USER_BINDED both count as bound. On failure the method returns
				// early, leaving the map and rows as they were.
				if(ResultCode.SUCCESS.equals(result) || result.equals(ResultCode.USER_BINDED)){
					showTopToast(getString(R.string.bind_suc));
					bindResultCode = RingSetting.HAS_SET.getCode();
					if(null == userBindMap){
						userBindMap = new HashMap<Integer,HZUser>();
					}
					userBindMap.put(platType, user);
				}else{
					showTopToast(getString(R.string.bind_failure));
					return;
				}
			}else{
				bindResultCode = RingSetting.NOT_SET.getCode();
				
				// SUCCESS and USER_UNBIND both drop the entry. USER_CANNOT_UNBIND gets its own
				// message, and both failure branches return without touching the rows.
				if(ResultCode.SUCCESS.equals(result)  || result.equals(ResultCode.USER_UNBIND)){
					showTopToast(getString(R.string.unbind_suc));
					if(null != userBindMap){
						userBindMap.remove(platType);
					}
				}else if(ResultCode.USER_CANNOT_UNBIND.equals(result)){
					showTopToast(getString(R.string.unbind_currentLogin));
					return;
				}else{
					showTopToast(getString(R.string.unbind_failure));
					return;
				}
			}
			// Only the Sina Weibo and QZone rows are redrawn. For example, a successful QZone
			// unbind sets NOT_SET, which clears qzoneNameTxt and switches to the bg3 background.
			// Other platform codes change only the map.
			if(ThirdPartyPlatform.SINAWEIBO.getCode() == platType){
				setHzPlatView(sinaWeiboNameTxt, sinaWeiboOptTxt, bindResultCode, hzNickName);
			}else if(ThirdPartyPlatform.QZONE.getCode() == platType){
				setHzPlatView(qzoneNameTxt, qzoneOptTxt, bindResultCode, hzNickName);
			}
			
			
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
    }
    
    //点击修改密码
    private void updatePwd(){
    	// After a login with code 11 returns OK, loginBack calls this method again, which then
    	// opens EditPwdActivity if the user is no longer the default user.
    	if(isDefaultUser()){
    		startLoginForResult(REQ_CODE_LOGIN_UPDATE_PWD);
    	}else{
    		startActivity(EditPwdActivity.class);
    	}
    }
    
    /**
     *  到站提醒设置
     */
    private void stationNotifyOnClick(){
        Intent intent = new Intent(SetUpActivity.this,SetStationNoticeActivity.class);
        startActivityForResult(intent,REQ_CODE_STATION_NOTIFY);
    }
    
    //检查跟新
    private void checkUpdateOnClick(){
    	// When the cached status is 2 and cached version info exists, the dialog opens without a
    	// network call. Otherwise CheckVersionTask runs behind the loading message, and
    	// execCheckVersionResult handles its result.
    	VersionInfo versionInfo = DataCacheUtil.getVersionInfo(baseApplication, this, DownloadType.APP.getValue(), 0);
    	if(appNewVersionStatus == 2 && null != versionInfo){
    		showDownNewVersionDialog(versionInfo);
    	}else{
    		mAsyncTaskManager.setMessage(getString(R.string.message_loading_data));
    		mAsyncTaskManager.setTitle(null);
    		mAsyncTaskManager.execute(new CheckVersionTask(getResources()));
    	}
    }
    
    /**
     * Statuses 2 to 5 each map to a failure toast; any other status, success included, is only
     * logged.
     */
    @SuppressWarnings("rawtypes")
	private class DownNewVersionDialogListener implements ActionCallback {

        @Override
        public void onCancel() {
            LogUtil.logInfo(TAG, "下载版本中，取消下载。。。");
        }

        @Override
        public void onComplete(int status,Object o) {
            LogUtil.logInfo(TAG, "下载版本完成。。。" + status);
            if (2 == status) {//下载失败
                showTopToast("下载失败，无法更新最新版本!");
            } else if (3 == status) {//SD卡失败
                showTopToast("SD卡不存在或不可用，无法更新最新版本!");
            } else if (4 == status) {//安装包失败
                showTopToast("新版本安装失败!");
            } else if (5 == status) {//连接异常
                showTopToast("网络连接异常，无法更新最新版本!");
            }
        }
    }
    
    /**
     * 执行 检测新版本任务结果
     * @param task
     */
    private void execCheckVersionResult(TaskExecutors task){
    	try {
			// Null means the server reported no version. Otherwise the version codes are compared:
			// a remote 12 against a local 11 opens the download dialog, while an equal or lower
			// code shows no-new-version.
			VersionInfo versionInfo = (VersionInfo)task.get();
			if(null == versionInfo){
				showAlertDialog(getString(R.string.title_info),getString(R.string.system_no_new_version));
			}else{
				VersionInfo localVersionInfo = CommonUtil.getVersionInfo(this);
				if(versionInfo.getCode() > localVersionInfo.getCode()){
					showDownNewVersionDialog(versionInfo);
				}else{
					showAlertDialog(getString(R.string.title_info),getString(R.string.system_no_new_version));
				}
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
    }
    
    MessageDialog mAlertDialog;
    private void showDownNewVersionDialog(final VersionInfo versionInfo){
		String title = getString(R.string.system_find_new_version);
    	String pbLabel = getString(R.string.down_new_version);
    	String nbLabel = getString(R.string.down_new_version_cancel);
    	String message = versionInfo.getDetail();
    	// Only the text after the first '#' is kept, so a detail of "v1.3#Fixes" becomes "Fixes";
    	// a detail without '#' is kept whole.
    	if(!StringUtils.isBlank(message)){
    		int endIndex = message.indexOf("#");
    		if(endIndex >= 0){
    			message = message.substring(endIndex + 1,message.length());
    		}
    		VersionInfo localVersionInfo = CommonUtil.getVersionInfo(this);
    		String localVersionName = localVersionInfo.getName();
    		String newVersionName = versionInfo.getName();
    		// Builds a message such as "1.2  &rarr; 1.3<br>Fixes" using HTML markup. A blank
    		// detail gives an empty message with no version line.
    		message = localVersionName + "  &rarr; " + newVersionName + "<br>" + message;
    	}else{
    		message = "";
    	}
    	mAlertDialog = new MessageDialog(this, 
		 		title, 
		 		message,
				pbLabel,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
				        mAlertDialog.dismiss();
					    // The dialog is dismissed before the download starts, and download
					    // outcomes are reported to DownNewVersionDialogListener.onComplete.
					    new VersionUpdater(SetUpActivity.this,baseApplication,versionInfo, new DownNewVersionDialogListener()).start2();
					}
				},
				nbLabel,
					new OnClickListener() {
				@Override
				public void onClick(View v) {
			        mAlertDialog.dismiss();
				}
		});
    	mAlertDialog.show();
    }
    
    /**
     * 清除数据缓存
     */
    private void clearCacheOnClick(){
    	// Runs the clearing on the shared executor so database and cache work stays off the main
    	// thread.
    	new ClearCacheAsync(this).executeOnExecutor(TaskExecutors.EXECUTOR);
    }
    
    /**
     * 清理缓存数据
     */
    private class ClearCacheAsync extends AsyncTask<Void, Integer, Void>{
    	private Context context;
    	
		public ClearCacheAsync(Context context){this.context = context;}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(Void... params) {
            // Each clearing step has its own try block, so a failure in one step is logged and the
            // later steps still run.
            try{
                // Cached lines are deleted only for the current user, while clearPosts is called
                // with no user argument.
                TrafficTypeDAO trafficTypeDAO = new TrafficTypeDAO(AppDatabaseHelper.getInstance(context));
                String userId = baseApplication.getCurrentUser().getUserId();
                //清空所有的缓存的 线路
                trafficTypeDAO.deleteByUser(userId);
                
                PostDAO postDAO = new PostDAO(AppDatabaseHelper.getInstance(context));
                //清空所有的缓存的 贴吧
                postDAO.clearPosts();
            }catch(Exception e){
                LogUtil.logError(TAG, "", e);
            }
			//清除用户关系的缓存
			try {
				// This userId is the activity field set in init, not the variable declared inside
				// the try block above.
				UserRelationDAO dao = new UserRelationDAO(AppDatabaseHelper.getInstance(context));
				dao.deleteByUser(userId);
			} catch (Exception e) {
				LogUtil.logError(TAG, "", e);
			}
			//清理举报内容缓存
			try{
			    ReportAllShowListDao dao = new ReportAllShowListDao(AppDatabaseHelper.getInstance(context));
			    dao.clearAll();
			}catch(Exception e){
			    LogUtil.logError(TAG, "", e);
			}
			//清除内存中的缓存
			try {
			    // bitmapCache and thumbnailBitmapCache are cleared only when present; an exception
			    // anywhere in this block is logged.
			    if(null != baseApplication.bitmapCache){
			        baseApplication.bitmapCache.clear();
			    }
			    if(null != baseApplication.thumbnailBitmapCache){
			        baseApplication.thumbnailBitmapCache.clear();
			    }
			    baseApplication.photoBitmapCache.clear();
			    System.gc();
			} catch (Exception e) {
				LogUtil.logError(TAG, "", e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs on the main thread after every step has finished, so the toast appears even if
			// some steps only logged an error.
			showToast("清理完成");
		}
	} 
    
    /**
     * 退出登录点击事件
     */
    private void logoutOnClick(){
    	// For a default user this button reads "去登录" (set in init), and a tap starts login with
    	// code 13 instead of logging out.
    	if(isDefaultUser()){
    		startLoginForResult(REQ_CODE_LOGIN_LOGIN);
    	}else{
    		dialog = new MessageDialog(this, 
    				"退出登录", 
    				"确定要退出登录吗?",
    				"确定", 
    				new View.OnClickListener() {
    					public void onClick(View v) {
    						dialog.dismiss();
    						logout();
    					}
    				}, 
    				"取消", 
    				new View.OnClickListener() {
    					public void onClick(View v) {
    						dialog.dismiss();
    					}
    				},
    				new DialogInterface.OnCancelListener() {
    					public void onCancel(DialogInterface di) {
    						di.dismiss();
    					}
    				});
    		dialog.show();
    	}
    }
    
    //退出
    final void logout(){
		try {
			// The loading message is shown while LogoutResultTask runs; its integer result code is
			// handled by execLogoutResult.
			mAsyncTaskManager.setMessage(getString(R.string.message_loading_data));
			mAsyncTaskManager.setTitle(null);
			String userId = baseApplication.getCurrentUser().getUserId();
			mAsyncTaskManager.execute(new LogoutResultTask(getResources(),this,baseApplication,userId));
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
    }
    
    private ThirdPartyPlatform bindUserType;

    /**
     * Marks a row as bound only for entries that have a non-null user and a code that
     * ThirdPartyPlatform.getByCode recognizes; unbound rows are not reset here.
     */
    final void setUserBindView(){
    	if(!CollectionUtils.isEmpty(userBindMap)){
    		int hasSet = RingSetting.HAS_SET.getCode();
    		for(Integer platType : userBindMap.keySet()){
    			HZUser user = userBindMap.get(platType);
    			ThirdPartyPlatform platformType = ThirdPartyPlatform.getByCode(platType);
    			if(null != user && null != platformType){
					String hzNickName = user.getHzNickName();
					if(platType == ThirdPartyPlatform.SINAWEIBO.getCode()){
						setHzPlatView(sinaWeiboNameTxt,sinaWeiboOptTxt, hasSet, hzNickName);
					}else if(platType == ThirdPartyPlatform.QZONE.getCode()){
						setHzPlatView(qzoneNameTxt,qzoneOptTxt, hasSet, user.getHzNickName());
					}
    			}
    		}
    	}
    }
    
    /**
     * 设置微博/QQ控件状态信息
     * @param nameTxt
     * @param optTxt
     * @param stateCode
     * @param nickName
     */
    @SuppressWarnings("deprecation")
	private void setHzPlatView(TextView nameTxt, TextView optTxt, int stateCode, String nickName){
		// A blank nickname becomes empty, so a bound row then shows "()".
		if(StringUtils.isBlank(nickName)){
			nickName = "";
		}
		String optName = getString(R.string.btn_bind);
		String notOptName = getString(R.string.btn_unbind);
		
		// For example, HAS_SET with nickname "abc" shows "(abc)" on the bg2 background; any other
		// state code clears the text and uses bg3.
		if(stateCode == RingSetting.HAS_SET.getCode()){
			nameTxt.setText("(" + nickName + ")");
			optTxt.setBackgroundResource(R.drawable.hzplat_bind_btn_bg2);
		}else{
			nameTxt.setText("");
			optTxt.setBackgroundResource(R.drawable.hzplat_bind_btn_bg3);
		}
	}
    
    /**
     * 居中显示提示
     */
    final void showToast(String msg){
    	// Delegates to the inherited overload with centered gravity; the remaining arguments are
    	// zero.
    	showToast(msg, 0, Gravity.CENTER, 0, 0);
    }
    
    //震动铃声优化
    private void ringVibrateOnclick(){
    	Intent intent = new Intent(SetUpActivity.this, SetRingVibrateActivity.class);
        // Request code 2 is passed, but onActivityResult takes no action for it.
        startActivityForResult(intent, REQ_CODE_RING_VIBRATE);
    }
    
    /**
     * 设定APP新版本状态
     */
    private void setAppNewVersionFlag(){
    	// The status is kept in appNewVersionStatus so that checkUpdateOnClick can reuse it; a
    	// value of 2 shows the new-version badge.
    	appNewVersionStatus = DataCacheUtil.getAppUpdateState(baseApplication, this);
    	if(appNewVersionStatus == 2){
    		appNewVerionTxt.setVisibility(View.VISIBLE);
    	}else{
    		appNewVerionTxt.setVisibility(View.GONE);
    	}
    	
    }

    public void onBackClick() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ShareSDK is initialized before the layout is set and again in init.
        ShareSDK.initSDK(this);
        setContentView(R.layout.activity_setup);
        /** 初始化布局控件 */
        findViewById();
        /** 按钮事件 */
        setListener();
        /** 业务处理 */
        init();
    }

    String userId;
    /**
     * 初始化操作
     */
    @Override
    protected void init() {
    	ShareSDK.initSDK(this);
    	// Captured once at start-up; ClearCacheAsync reads this field.
    	userId = baseApplication.getCurrentUser().getUserId();
        // Passing this as the listener routes completed tasks to onTaskComplete. restoreState
        // receives whatever object was retained across a configuration change.
        mAsyncTaskManager = new AsyncTaskManager(this,this, getString(R.string.message_loading_data), false);
        mAsyncTaskManager.restoreState(getLastNonConfigurationInstance());
        mAsyncTaskManager.setTitle(getString(R.string.title_progress_setting));
        if(isDefaultUser()){ //---默认用户/未登录用户
            logoutBtn.setText("去登录");
        }
        //如果都没有打开的线路，则不显示 实时公交
        if((baseApplication.currentCity != null) && BusUtil.containsOpenLine(baseApplication, baseApplication.currentCity.getCode())){
        	mRTBusLoadTimelayout.setVisibility(View.VISIBLE);
        }
        //查询微博组件的绑定状态
        initBindUser();
        //查询到站提醒列表
        initNoticeStationStyle();
        //查询是否有新版本
        setAppNewVersionFlag();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
    	super.onActivityResult(requestCode, resultCode, data);
    	// Only the three login request codes are acted on; an exception raised by the resumed
    	// action is logged rather than thrown.
    	if(requestCode == REQ_CODE_LOGIN_BIND_HZACCOUNT || requestCode == REQ_CODE_LOGIN_UPDATE_PWD || requestCode == REQ_CODE_LOGIN_LOGIN){
    		try {
    			loginBack(requestCode, resultCode);
			} catch (Exception e) {
				LogUtil.logError(TAG, "", e);
			}
    	}
    }
    
    private void loginBack(int requestCode,int resultCode){
    	// Any result other than RESULT_OK, such as a cancelled login, resumes nothing.
    	if(resultCode == Activity.RESULT_OK){
    		if(requestCode == REQ_CODE_LOGIN_UPDATE_PWD){
    			updatePwd();
    		}else if(requestCode == REQ_CODE_LOGIN_BIND_HZACCOUNT){
    			hzPlatBindOnClick(bindUserType);
    		}else if(requestCode == REQ_CODE_LOGIN_LOGIN){
    			 loginSuccess();
    		}
    	}
    }
    
    protected ShareTrackHelper getAutoShareLoationServiceHelp() {
    	// Created on first use and then reused on later calls.
    	if(autoShareLoationServiceHelp == null){
    		autoShareLoationServiceHelp = new ShareTrackHelper(this,baseApplication);
    	}
		return autoShareLoationServiceHelp;
	}
    
    public ShareTrackHelper autoShareLoationServiceHelp;
    
    /**
     * 登录成功
     */
    private void loginSuccess(){
    	// Every activity is closed first, then the route search screen opens and location sharing
    	// starts before this screen finishes.
    	baseApplication.finishAllActivities();
    	startActivity(getRouteSearchActivity());
    	getAutoShareLoationServiceHelp().startTrack();
    	finish();
    }
    
    /**
     * 为Button设置点击事件
     */
    protected void setListener() {
        backImgLayout.setOnClickListener(this);
        logoutBtn.setOnClickListener(this);
        sinaWeiboOptLayout.setOnClickListener(this);
        txWeiboOptLayout.setOnClickListener(this);
        qzoneOptLayout.setOnClickListener(this);
        mEditPwdLayout.setOnClickListener(this);
        mCheckUpdateLayout.setOnClickListener(this);
        mClearCacheLayout.setOnClickListener(this);
        mFeedbackLayout.setOnClickListener(this);
        mStationNoticeLayout.setOnClickListener(this);
        mRingVibrateLayout.setOnClickListener(this);
        mAboutUsLayouts.setOnClickListener(this);
        mStationAlertItemLayout.setOnClickListener(this);
        alertSetLayout.setOnClickListener(this);
        mRTBusLoadTimelayout.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onTaskComplete(TaskExecutors task) {
    	// Null tasks and task classes not listed below are ignored; any exception from a handler
    	// is logged here.
    	if(task != null){
    		try{
	    		if(task instanceof PlatUserBindTask){ //结合微博
	    			execPlatUserBindResult(task);
	    		}else if(task instanceof CheckVersionTask){
	    			execCheckVersionResult(task);
	    		}else if(task instanceof LogoutResultTask){//退出账号回调结果
	        		execLogoutResult(task);
	        	}
    		}catch(Exception e){
    			LogUtil.logError(TAG, "", e);
    		}
    	}
    }
    
    /*===============================================异步查询系统最新版本============================================*/
    private class CheckVersionTask extends TaskExecutors {
    	CheckVersionTask(Resources resources){super(resources);}
    	@Override
        protected Object doInBackground(Object... params) {
    		// Runs on a background thread; a null result leads to the no-new-version dialog in
    		// execCheckVersionResult.
    		return new SystemServer(SetUpActivity.this).getAppNewVersion();
        }
    }
    
    /*===============================================异步退出账号============================================*/
    /**
     * 退出账号
     * @param task
     */
    private void execLogoutResult(TaskExecutors task){
    	try {
    		// The task yields an Integer result code. On success, user state is torn down in
    		// order: cached data, the location and share services, app user info, the user table
    		// and preferences.
    		int result = (Integer)task.get();
    		
    		if(result == ResultCode.SUCCESS.getValue()){
    			DataCacheUtil.clearCurrentUserData(baseApplication);
    			//----停止动态定位服务
            	DynamicLocationHelper dynamicLocationHelper = new DynamicLocationHelper(SetUpActivity.this,baseApplication);
            	dynamicLocationHelper.stopService();
            	//----停止位置分享服务
            	ShareTrackHelper shareTrackHelper = new ShareTrackHelper(SetUpActivity.this,baseApplication);
            	shareTrackHelper.stopTrackService();
            	
            	baseApplication.clearUserInfo();
            	baseApplication.clearVersionCache();
            	
            	//删除数据库中存储的用户信息
            	UserDAO userDAO = new UserDAO(AppDatabaseHelper.getInstance(SetUpActivity.this));
            	userDAO.clearUserTable();
            	
            	PreferenceManager.init(SetUpActivity.this);
    			PreferenceManager.resetPreferences();
    			
    			//保存交通工具类型
    			DataCacheUtil.saveTrafficTypes(baseApplication, DataCacheUtil.getRouteSearchType(baseApplication), true);
    			baseApplication.unregisterTalkReceiver();
    			baseApplication.finishAllActivities();
    			baseApplication.loginStatus = 0;
    			// After all activities are finished and loginStatus is set to 0, the version list
    			// reloads and the route search screen starts before this one finishes.
    			new LoadAllVersionListTask(SetUpActivity.this,baseApplication,getSystemDAO(),getSystemServer(),true, null).executeOnExecutor(TaskExecutors.EXECUTOR);

    			DataCacheUtil.getNewVersions(baseApplication,SetUpActivity.this);
    			startActivity(getRouteSearchActivity());
    			finish();
	    	}else{
                // A network error and any unlisted code show the same not-connected message; a
                // timeout has its own message.
                if(ResultCode.NETWORK_ERROR.getValue() == result){
                    showToast(getString(R.string.what_not_connect));
                }else if(ResultCode.SERVER_CONNECT_TIMOUT.getValue() == result){
                    showToast(getString(R.string.connect_timeout));
                }else{
                    showToast(getString(R.string.what_not_connect));
                }
	    	}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
}
