/*
 * Shows the account binding screen, where the logged-in user links or unlinks Sina Weibo and QZone
 * accounts. onCreate inflates the layout, finds the views, wires click listeners and calls init,
 * which loads the user's current bindings into userBindMap and fills each row from it. Tapping a
 * row does one of three things: a default user is sent to login first and the tap is replayed from
 * onActivityResult; an unbound platform is authorized through its ShareChannel, and AuthCallback
 * then calls authSuccess; a bound platform gets an unbind confirmation. Bind, unbind,
 * version-check and logout tasks run through mAsyncTaskManager, and onTaskComplete routes each
 * result by task type so that userBindMap and the row labels change together.
 */
package com.bravavex.app.ui.setup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.bravavex.app.R;
import com.bravavex.app.db.contact.UserRelationDAO;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.dao.localdata.SystemDao;
import com.bravavex.app.dao.main.TrafficTypeDAO;
import com.bravavex.app.dao.post.PostDAO;
import com.bravavex.app.dao3.UserDAO;
import com.bravavex.app.domain.common.VersionInfo;
import com.bravavex.app.domain.post.ShareResult;
import com.bravavex.app.domain.stationnotice.StationNoticeDetail;
import com.bravavex.app.domain.user.HZUser;
import com.bravavex.app.listener.ActionCallback;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.result.ResultCode2;
import com.bravavex.app.notify.ring.RingSetting;
import com.bravavex.app.model.user.ThirdPartyPlatform;
import com.bravavex.app.server2.SystemServer;
import com.bravavex.app.share2.ShareChannel;
import com.bravavex.app.share2.ShareChannelFactory;
import com.bravavex.app.service.autolocation.DynamicLocationHelper;
import com.bravavex.app.service.autolocation.ShareTrackHelper;
import com.bravavex.app.service.update.VersionUpdater;
import com.bravavex.app.task.LogoutResultTask;
import com.bravavex.app.task.progress.AsyncTaskManager;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.task.progress.TaskCompleteListener;
import com.bravavex.app.stationalert.StationAlertLoadTask;
import com.bravavex.app.userstat.BindListLoadTask;
import com.bravavex.app.userstat.PlatUserBindTask;
import com.bravavex.app.database.upgrade.LoadAllVersionListTask;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.PreferenceManager;
import com.bravavex.app.util.ShareUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.dialog.MessageDialog;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IDBindActivity extends BaseActivity implements View.OnClickListener,TaskCompleteListener{
    /**
     * 类描述：设置
     */
	private final static String TAG = "SetUpActivity";
	private LinearLayout backImgLayout;
	private LinearLayout backImgLayout2;

	/**
	 * Each platform row has a label, a nickname view that shows "(nick)" when bound, and an action
	 * view whose text and style setHzPlatView switches between bound and unbound.
	 */
	private TextView sinaWeiboLableTxt;
	private TextView sinaWeiboNameTxt;
	private RelativeLayout sinaWeiboOptLayout;
	private TextView sinaWeiboOptTxt;
	
	private TextView txWeiboLableTxt;
	private TextView txWeiboNameTxt;
	private RelativeLayout txWeiboOptLayout;
	private TextView txWeiboOptTxt;
	
	private TextView qzoneLableTxt;
	private TextView qzoneNameTxt;
	private RelativeLayout qzoneOptLayout;
	private TextView qzoneOptTxt;

	private TextView titleNameTxt;
	private TextView titleNameTxt2;
	/**
	 * Holds the value that the version and logout handlers compare against and set back; not read
	 * elsewhere on this screen.
	 */
	private int appNewVersionStatus;
	private SystemServer systemServer;
	private SystemDao systemDAO;
	private MessageDialog dialog;
	/**
	 * Request codes for login round trips; onActivityResult only acts on these three and hands
	 * them to loginBack.
	 */
	private final static int REQ_CODE_LOGIN_UPDATE_PWD = 11;
	private final static int REQ_CODE_LOGIN_BIND_HZACCOUNT = 12;
	private final static int REQ_CODE_LOGIN_LOGIN = 13;
	
	/**
	 * Request code for the station notice screen started by stationNotifyOnClick; onActivityResult
	 * does not react to it.
	 */
	private final static int REQ_CODE_STATION_NOTIFY = 1;
    private final static int REQ_CODE_RING_VIBRATE = 2;
	/**
	 * Platform chosen by the last tap, kept so that loginBack can replay hzPlatBindOnClick for the
	 * same platform after a login.
	 */
	private ThirdPartyPlatform bindUserType;
	/**
	 * Set in init from the current user info; ClearCacheAsync reads it to delete that user's
	 * contacts.
	 */
	String userId;
	/** 解绑取消按钮弹出框 */
	MessageDialog alertUnbindDialog;
	/**
	 * Bound accounts keyed by platform code (HZUser.getUserType()); null or empty means nothing is
	 * bound, and an entry for a code decides whether a tap unbinds or authorizes.
	 */
	Map<Integer,HZUser> userBindMap = null;
	protected AsyncTaskManager mAsyncTaskManager;
	public ShareTrackHelper autoShareLoationServiceHelp;
	/** 设置新版本提示框 */
	MessageDialog mAlertDialog;
	
	/**
	 * Operation types passed into PlatUserBindTask and read back as element 1 of its result list
	 * to decide between bind and unbind handling.
	 */
	private static final int OPT_TYPE_UNBIND = 0;
	private static final int OPT_TYPE_BIND = 1;
	
	@Override
	protected void findViewById() {
		 backImgLayout = (LinearLayout) findViewById(R.id.top_back_btn_layout);
		 titleNameTxt = (TextView) findViewById(R.id.top_title_text);
		 backImgLayout2 = (LinearLayout) findViewById(R.id.top_right_button_layout);
		 titleNameTxt2 = (TextView) findViewById(R.id.top_right_button_text);
		 
		 sinaWeiboOptLayout = (RelativeLayout) findViewById(R.id.sina_weibo_opt_layout);
		 sinaWeiboLableTxt = (TextView) findViewById(R.id.sina_weibo_lable);
		 sinaWeiboNameTxt = (TextView) findViewById(R.id.sina_weibo_name);
		 sinaWeiboOptTxt = (TextView) findViewById(R.id.sina_weibo_opt);
		 
		 txWeiboOptLayout = (RelativeLayout) findViewById(R.id.tx_weibo_opt_layout);
		 txWeiboLableTxt = (TextView) findViewById(R.id.tx_weibo_lable);
		 txWeiboNameTxt = (TextView) findViewById(R.id.tx_weibo_name);
		 txWeiboOptTxt = (TextView) findViewById(R.id.tx_weibo_opt);
		 
		 qzoneOptLayout = (RelativeLayout) findViewById(R.id.qzone_opt_layout);
		 qzoneLableTxt = (TextView) findViewById(R.id.qzone_lable);
		 qzoneNameTxt = (TextView) findViewById(R.id.qzone_name);
		 qzoneOptTxt = (TextView) findViewById(R.id.qzone_opt);
		 
		 View headBarA = findViewById(R.id.head_bar_a);
		 View headBarA2 = findViewById(R.id.head_bar_a2);
		 // With tint support the first header bar is hidden and the second one is shown in the
		 // navigation colour and icon from DataCacheUtil.
		 if (tintManager != null) {
		        //设置导航颜色
		 					headBarA.setVisibility(View.GONE);
		 					headBarA2.setVisibility(View.VISIBLE);
		 					headBarA2.setBackgroundColor(DataCacheUtil.getNavColorA(this));
		 					backImgLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
		 				}
		    // Runs last because it resizes the text views that were found above.
		    setTextSize();
	}
	
	/**
	 * Creates the tracking helper on first use and returns the same instance after that.
	 */
	protected ShareTrackHelper getAutoShareLoationServiceHelp() {
		if (autoShareLoationServiceHelp == null)
			autoShareLoationServiceHelp = new ShareTrackHelper(this, baseApplication);
		return autoShareLoationServiceHelp;
	}
	
	@Override
	protected void init() {
	    // The share SDK has to be initialized before any ShareChannel authorizes or removes an
	    // account.
	    ShareSDK.initSDK(this);
	    
		userId = baseApplication.getUserInfo().getUserId();
		titleNameTxt.setText("账号绑定");
		titleNameTxt2.setText("账号绑定");
		
		// Created before any task is run; restoreTasks reattaches tasks retained across a
		// configuration change, so their results still reach onTaskComplete.
		mAsyncTaskManager = new AsyncTaskManager(this, this, getString(R.string.loading), false);
		mAsyncTaskManager.restoreTasks(this.getLastNonConfigurationInstance());
		mAsyncTaskManager.setMessage(getString(R.string.wait));
		if (isDefaultUser()) {
			
		}
		//初始化绑定的用户
		initBindUser();
		initNoticeStationStyle();
	}
	

	/**
	 * 方法描述：页面跳转事件的回调方法
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Exceptions from loginBack are logged rather than thrown, so a failed resume cannot close
		// the screen.
		super.onActivityResult(requestCode, resultCode, data);
		
		if(requestCode == REQ_CODE_LOGIN_BIND_HZACCOUNT 
				|| requestCode == REQ_CODE_LOGIN_UPDATE_PWD 
				|| requestCode == REQ_CODE_LOGIN_LOGIN){
			try {
				loginBack(requestCode, resultCode);
			} catch (Exception e) {
				LogUtil.logError(TAG, "", e);
			}
		}
	}

	public void onBackClick() {
	}

	@Override
	public void onClick(View view) {
		// Only the Sina Weibo and QZone rows start a bind flow; other ids, including the tx weibo
		// row registered in setListener, fall through to default.
		switch (view.getId()) {
		case R.id.sina_weibo_opt_layout:
			hzPlatBindOnClick(ThirdPartyPlatform.SINAWEIBO);
			break;
		case R.id.qzone_opt_layout:
			hzPlatBindOnClick(ThirdPartyPlatform.QZONE);
			break;
		case R.id.top_back_btn_layout:
			// 返回键处理
			finish();
			break;
		case R.id.top_right_button_layout:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the bind record from the authorization result and replaces its user id with the
	 * current user's id before sending it to the server; the task's result comes back through
	 * onTaskComplete to execPlatUserBindResult.
	 */
	final void authSuccess(ShareResult shareResult) {
		HZUser hzUser = ShareUtil.buildHzUser(shareResult);
		hzUser.setUserId(baseApplication.getUserInfo().getUserId());
		
		mAsyncTaskManager.executeTask(new PlatUserBindTask(this.getResources(),this, IDBindActivity.OPT_TYPE_BIND, hzUser));
	}
	
	
	
	/**
	 * A null platform is ignored. The platform is stored first so that a login detour can resume
	 * with it.
	 */
	private void hzPlatBindOnClick(ThirdPartyPlatform userType){
		if(userType != null){
			bindUserType = userType;
			if (isDefaultUser()) {
                bindUserType = userType;
                startLoginForResult(REQ_CODE_LOGIN_BIND_HZACCOUNT);
            }else{
            	// The channel is looked up from the platform's description and is shared by both
            	// the authorize branch and the unbind branch.
            	final ShareChannel channel = ShareChannelFactory.getChannel(userType.getDescription());
				// A missing map or a missing entry for this platform code means the platform is
				// not bound, so authorization starts instead of the unbind prompt.
				if(CollectionUtils.isEmpty(userBindMap)
						|| userBindMap.get(userType.getCode()) == null){
					channel.authorize(this, new AuthCallback(this));
				}else{
					alertUnbindDialog = new MessageDialog(this, "提示", "确定要解除绑定吗?", "确定",
							new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									//解除对应的设备授权
									channel.removeAccount2(IDBindActivity.this);
									final HZUser user = userBindMap.get(userType.getCode());
									mAsyncTaskManager.executeTask(new PlatUserBindTask(getResources(),IDBindActivity.this, IDBindActivity.OPT_TYPE_UNBIND, user));
									alertUnbindDialog.dismiss();
								}
							},
							"取消", cancelUnBindListener, null, null, null);
					alertUnbindDialog.show();
				}
            }
		}
	}
	
	
	/**初始化最新绑定的列表*/
	@SuppressLint("UseSparseArrays")
	private void initBindUser(){
		// Bindings are only fetched for a non-default user; for a default user the rows stay in
		// their layout state.
		if(!isDefaultUser()){
			new BindListLoadTask(this,baseApplication.getUserInfo().getUserId(),new ResultListener<List<HZUser>>(){
				@Override
				public void onResult(int resultCode, int operateType, List<HZUser> result){
					// A null or empty result leaves userBindMap and the rows untouched. Otherwise
					// the map is rebuilt, and if two entries share a user type the later one wins.
					if(!CollectionUtils.isEmpty(result)){
						userBindMap = new HashMap<Integer, HZUser>();
						for(HZUser item : result){
							userBindMap.put(item.getUserType(), item);
						}
						setUserBindView();
					}
				}
			}).executeOnExecutor(TaskExecutors.EXECUTOR);
		}
	}
	


	/**
	 * 处理登录返回结果 如果登录成功，需要继续操作，则执行相关操作
	 * @param requestCode
	 * @param resultCode
	 */
	private void loginBack(int requestCode, int resultCode){
        // Anything other than RESULT_OK does nothing, so a cancelled login drops the pending
        // action. For example, code 12 replays the bind tap for bindUserType, and code 11 calls
        // updatePwd again.
        if(resultCode == RESULT_OK){
            if(requestCode == REQ_CODE_LOGIN_UPDATE_PWD){
                updatePwd();
            }else if(requestCode == REQ_CODE_LOGIN_BIND_HZACCOUNT){
                hzPlatBindOnClick(bindUserType);
            }else if(requestCode == REQ_CODE_LOGIN_LOGIN){
                loginSuccess();
            }
        }
    }
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the layout must exist before findViewById, and the views must be
        // found before setListener and init use them.
        super.onCreate(savedInstanceState);
        ShareSDK.initSDK(this);
        setContentView(R.layout.setup_account_bind);
        findViewById();
        setListener();
        init();
    }
	
	@Override
	public void onDestroy(){
		super.onDestroy();
	}
	
	/**
	 * 方法描述：登录成功要进行的操作
	 */
	private void loginSuccess(){
		// Clears the activity stack, opens the route search screen, starts location-share tracking
		// and then closes this screen.
		baseApplication.finishAllActivities();
		
		Class<?> routeIntent = getRouteSearchActivity();
		startActivity(routeIntent);
		
		getAutoShareLoationServiceHelp().startTrack();
		
		finish();
	}

	private void setTextSize() {
		// A value of 1 selects the large dimens (the _l resources); any other value selects the
		// normal _n dimens.
		int txtSize = DataCacheUtil.getTxtShowType(this);
		if(txtSize == 1){
			// 大号字体
			StringUtils.setTextSizeFromDimen(getResources(), titleNameTxt,R.dimen.btn_top_l);
			StringUtils.setTextSizeFromDimen(getResources(), titleNameTxt2,R.dimen.btn_top_l);
			StringUtils.setTextSizeFromDimen(getResources(), sinaWeiboNameTxt,R.dimen.txt_normal_l);
			StringUtils.setTextSizeFromDimen(getResources(), txWeiboNameTxt,R.dimen.txt_normal_l);
			StringUtils.setTextSizeFromDimen(getResources(), qzoneNameTxt,R.dimen.txt_normal_l);
			StringUtils.setTextSizeFromDimen(getResources(), sinaWeiboLableTxt,R.dimen.txt_normal_l);
			StringUtils.setTextSizeFromDimen(getResources(), txWeiboLableTxt,R.dimen.txt_normal_l);
			StringUtils.setTextSizeFromDimen(getResources(), qzoneLableTxt,R.dimen.txt_normal_l);
			StringUtils.setTextSizeFromDimen(getResources(), sinaWeiboOptTxt,R.dimen.btn_normal_l);
			StringUtils.setTextSizeFromDimen(getResources(), txWeiboOptTxt,R.dimen.btn_normal_l);
			StringUtils.setTextSizeFromDimen(getResources(), qzoneOptTxt,R.dimen.btn_normal_l);
		}else{
			// 小号字体
			StringUtils.setTextSizeFromDimen(getResources(), titleNameTxt,R.dimen.btn_top_n);
			StringUtils.setTextSizeFromDimen(getResources(), titleNameTxt2,R.dimen.btn_top_n);
			StringUtils.setTextSizeFromDimen(getResources(), sinaWeiboNameTxt,R.dimen.txt_normal_n);
			StringUtils.setTextSizeFromDimen(getResources(), txWeiboNameTxt,R.dimen.txt_normal_n);
			StringUtils.setTextSizeFromDimen(getResources(), qzoneNameTxt,R.dimen.txt_normal_n);
			StringUtils.setTextSizeFromDimen(getResources(), sinaWeiboLableTxt,R.dimen.txt_normal_n);
			StringUtils.setTextSizeFromDimen(getResources(), txWeiboLableTxt,R.dimen.txt_normal_n);
			StringUtils.setTextSizeFromDimen(getResources(), qzoneLableTxt,R.dimen.txt_normal_n);
			StringUtils.setTextSizeFromDimen(getResources(), sinaWeiboOptTxt,R.dimen.btn_normal_n);
			StringUtils.setTextSizeFromDimen(getResources(), txWeiboOptTxt,R.dimen.btn_normal_n);
			StringUtils.setTextSizeFromDimen(getResources(), qzoneOptTxt,R.dimen.btn_normal_n);
		}
	}
	
	/**
	 * 初始化绑定用户
	 */
	final void setUserBindView(){
		// Every entry in the map is shown as bound because status is fixed to HAS_SET. Keys that
		// ThirdPartyPlatform.getByCode does not know, and null users, are skipped, and only the
		// Sina Weibo and QZone rows are updated.
		if(!CollectionUtils.isEmpty(userBindMap)){
			int status = RingSetting.HAS_SET.getCode();
			Set<Integer> outerUserTypeSet = userBindMap.keySet();
			HZUser user;
			ThirdPartyPlatform bindType;
			String nickName;
			for(Integer item : outerUserTypeSet){
				user = userBindMap.get(item);
				bindType = ThirdPartyPlatform.getByCode(item);
				if(user != null && bindType != null){
					nickName = user.getHzNickName();
					if(item == ThirdPartyPlatform.SINAWEIBO.getCode()){
						setHzPlatView(sinaWeiboNameTxt, sinaWeiboOptTxt, status, nickName);
					}else if(item == ThirdPartyPlatform.QZONE.getCode()){
						setHzPlatView(qzoneNameTxt, qzoneOptTxt, status, user.getHzNickName());
					}
				}
			}
		}
	}
	
	private void setHzPlatView(TextView nameTv, TextView unbindTv, int status,String nickName){
		// A blank nickname becomes an empty string, so a bound row shows "()" rather than
		// "(null)".
		if(StringUtils.isBlank(nickName)){
			nickName = "";
		}
		// For example, HAS_SET with nickname "abc" shows "(abc)" and "已绑定" in white on the
		// selected style; any other status clears the name and shows "去绑定" in blue.
		if(status == RingSetting.HAS_SET.getCode()){
			nameTv.setText("(" + nickName + ")");
			unbindTv.setText("已绑定");
			unbindTv.setBackgroundResource(R.drawable.btn_equip_op_sel);
			unbindTv.setTextColor(ContextCompat.getColor(this,
					R.color.white));
		}else{
			nameTv.setText("");
			unbindTv.setText("去绑定");
			unbindTv.setBackgroundResource(R.drawable.btn_equip_bind_sel);
			unbindTv.setTextColor(ContextCompat.getColor(this,
					R.color.bg_color_blue_a));
		}
	}

	/** 解绑取消按钮 */
	private View.OnClickListener cancelUnBindListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// alertUnbindDialog is assigned in hzPlatBindOnClick before the dialog is shown, so
			// this dismisses the dialog currently on screen.
			alertUnbindDialog.dismiss();
		}
	};
	
	@Override
	public void onTaskComplete(TaskExecutors task) {
		// Null results are ignored. The handler is picked by the task's runtime class, and any
		// exception inside a handler is logged instead of thrown.
		if (task != null) {
			try {
				if (task instanceof PlatUserBindTask) {
					execPlatUserBindResult(task);
				} else if (task instanceof CheckVersionTask) {
					execCheckVersionResult(task);
				} else if (task instanceof LogoutResultTask) {
					execLogoutResult(task);
				}
			} catch (Exception ex) {
				LogUtil.logError(TAG, "", ex);
			}
		}
	}


    private void execPlatUserBindResult(TaskExecutors task) {
        try {
            @SuppressWarnings("unchecked")
            List<Object> resultLs = (List<Object>) task.get();
            ResultCode resultCode = (ResultCode) resultLs.get(0);
            int optType = (Integer) resultLs.get(1);
            HZUser user = (HZUser) resultLs.get(2);
            int bindStatus = RingSetting.HAS_SET.getCode();
            int userType = user.getUserType();
            String nickName = user.getNickName();
            if (optType == IDBindActivity.OPT_TYPE_BIND) {
                // 绑定
                if (ResultCode.SUCCESS.equals(resultCode) || resultCode.equals(ResultCode.USER_BINDED)) {
                    showTopToast(getString(R.string.msg_bind_success));
                    bindStatus = RingSetting.HAS_SET.getCode();
                    if (userBindMap == null) {
                        userBindMap = new HashMap<Integer, HZUser>();
                    }
                    userBindMap.put(userType, user);
                }else{
                    showTopToast(getString(R.string.msg_bind_error));
                    // A failed bind returns early, so the row keeps its previous state.
                    return;
                }
            } else  {
                //解绑
                bindStatus = RingSetting.NOT_SET.getCode();
                // For unbind, SUCCESS and USER_UNBIND both remove the platform's entry from the
                // map. The row is then redrawn with NOT_SET, which flips it back to "去绑定".
                if (ResultCode.SUCCESS.equals(resultCode) || resultCode.equals(ResultCode.USER_UNBIND)) {
                	
                	showTopToast(getString(R.string.msg_bind_cancel_success));
                    
                    if (userBindMap != null) {
                        userBindMap.remove(userType);
                    }
                }else{
                	// USER_CANNOT_UNBIND gets its own message; every other failure shares the
                	// generic one. Both return without touching the row.
                	if(ResultCode.USER_CANNOT_UNBIND.equals(resultCode)){
                		showTopToast(getString(R.string.msg_bind_cancel_error1));
                	}else{
                		showTopToast(getString(R.string.msg_bind_cancel_error2));
                	}
                    
                    return;
                }
            }

            // Only the Sina Weibo and QZone rows have views; results for other platform codes
            // change the map but not the screen.
            if (ThirdPartyPlatform.SINAWEIBO.getCode() == userType) {
            	setHzPlatView(sinaWeiboNameTxt, sinaWeiboOptTxt, bindStatus, nickName);
            } else if (ThirdPartyPlatform.QZONE.getCode() == userType) {
            	setHzPlatView(qzoneNameTxt, qzoneOptTxt, bindStatus, nickName);
            }
        } catch (Exception e) {
            LogUtil.logError(TAG, "", e);
        }
    }
	

	final void showToast(String msg) {
		// Shows the message centered with zero offsets.
		showToast(msg, 0, Gravity.CENTER, 0, 0);
	}
	
	private void execCheckVersionResult(TaskExecutors task) {
        try {
            VersionInfo version = (VersionInfo) task.get();
            // A null server version and a server code that is not above the installed one both
            // show the "already latest" tip. For example, server 13 against local 12 opens the
            // download dialog, while 12 against 12 does not.
            if (version == null) {
                showAlertDialog(getString(R.string.txt_tips), getString(R.string.update_version_latest));
            } else {
                VersionInfo versionServer = version;
                VersionInfo versionNow = CommonUtil.getVersionInfo(this);
                if (versionServer.getCode() <= versionNow.getCode()) {
                    showAlertDialog(getString(R.string.txt_tips), getString(R.string.update_version_latest));
                } else {
                    showDownNewVersionDialog(versionServer);
                }
            }
        } catch (Exception e) {
            LogUtil.logError(TAG, "", e);
        }
    }
	
	/** 下载新版本dialog监听器 */
    private static class DownNewVersionDialogListener implements
            ActionCallback {

        /**
         * Static nested class holding an explicit activity reference, passed to VersionUpdater to
         * report how the download ended.
         */
        final IDBindActivity activity;

        DownNewVersionDialogListener(IDBindActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCancel() {
            LogUtil.logInfo(TAG, "下载版本中，取消下载。。。");
        }

        @Override
        public void onComplete(int resultCode, Object obj) {
            // resultCode = 2 下载安装包失败
            // resultCode = 3 sd卡不存在或不可用
            // resultCode = 4 新版本安装失败
            // resultCode = 5 网络连接异常
            LogUtil.logInfo(TAG, "下载版本完成。。。" + resultCode);
            // Codes 2 to 5 each map to a toast; any other code is only logged.
            if (2 == resultCode) {
                activity.showTopToast("下载失败，无法更新最新版本!");
            } else if (3 == resultCode) {
                activity.showTopToast("SD卡不存在或不可用，无法更新最新版本!");
            } else if (4 == resultCode) {
                activity.showTopToast("新版本安装失败!");
            } else if (5 == resultCode) {
                activity.showTopToast("网络连接异常，无法更新最新版本!");
            }
        }

    }

	private void execLogoutResult(TaskExecutors task) {
	    try {
	        Integer Resulte = (Integer) task.get();
	        // The task returns an Integer that is unboxed and compared with the SUCCESS value.
	        if (Resulte == ResultCode.SUCCESS.getValue()) {
	            // On success the user's cached data, location and track services, session, version
	            // cache, user table and preferences are cleared in that order. The route search
	            // type is then written back from its current value after the preference reset.
	            DataCacheUtil.clearCurrentUserData(baseApplication);
	            DynamicLocationHelper mDynamicLocationHelper = new DynamicLocationHelper(this, baseApplication);
	            mDynamicLocationHelper.stopService();
	            ShareTrackHelper mShareTrackHelper = new ShareTrackHelper(this, baseApplication);
	            mShareTrackHelper.stopTrackService();
	            baseApplication.resetUserSession();
	            baseApplication.clearVersionCache();
	            new UserDAO(AppDatabaseHelper.getInstance(this)).clearUserTable();
	            PreferenceManager.init(this);
	            PreferenceManager.resetPreferences();
	            DataCacheUtil.setRouteSearchType(baseApplication, DataCacheUtil.getRouteSearchType(baseApplication), true);
	            baseApplication.unregisterTalkReceiver();
	            // All activities are finished before the route search screen is started, so the
	            // new screen becomes the only one left.
	            baseApplication.finishAllActivities();
	            // The background type goes back to undecided, so it is looked up again for the
	            // next user.
	            baseApplication.loginStatus = 0;
	            // The version list is reloaded in the background with the lazily created SystemDao
	            // and SystemServer.
	            new LoadAllVersionListTask(this, baseApplication, getSystemDAO(), getSystemServer(), true, null).executeOnExecutor(TaskExecutors.EXECUTOR);
	            DataCacheUtil.getNewVersions(baseApplication, this);
	            Class<?> routeSearchIntent = getRouteSearchActivity();
	            startActivity(routeSearchIntent);
	            finish();
	        } else if (ResultCode.NETWORK_ERROR.getValue() == Resulte) {
	            this.showToast(getString(R.string.network_unavailable));
	        } else if (ResultCode.SERVER_CONNECT_TIMOUT.getValue() == Resulte) {
	            this.showToast(getString(R.string.server_connect_timout));
	        } else {
	            this.showToast(getString(R.string.network_unavailable));
	        }
	    } catch (Exception e) {
	        LogUtil.logError(TAG, "", e);
	    }
	}
	
	/**
	 * Created on first use and reused for the life of the activity.
	 */
	private SystemServer getSystemServer() {
        if (systemServer == null) {
            systemServer = new SystemServer(this);
        }
        return systemServer;
    }
	
	/**
	 * Created on first use from the shared database helper and reused afterwards.
	 */
	private SystemDao getSystemDAO() {
        if (systemDAO == null) {
            systemDAO = new SystemDao(AppDatabaseHelper.getInstance(this));
        }
        return systemDAO;
    }
	   
	/**
	 * 设置站台通知
	 */
	private void stationNotifyOnClick() {
	    Intent mIntent = new Intent(this, SetStationNoticeActivity.class);
        startActivityForResult(mIntent, REQ_CODE_STATION_NOTIFY);
	}

    /** 本地没有站台通知设置时从服务端加载 */
    private void initNoticeStationStyle() {
        // The server is only queried when no station notice settings are cached locally, whether
        // the cache is null or empty.
        List<StationNoticeDetail> hissetting = DataCacheUtil.getStationNotices(baseApplication);
        if (CollectionUtils.isEmpty(hissetting)) {
            new StationAlertLoadTask(this, baseApplication, loadBackListener).executeOnExecutor(TaskExecutors.EXECUTOR);
        }
    }
    
    /**
     * Passed to StationAlertLoadTask; onResult has no body, so the end of the load changes nothing
     * on this screen.
     */
    ResultListener<List<StationNoticeDetail>> loadBackListener = new ResultListener<List<StationNoticeDetail>>() {
        @Override
        public void onResult(int what, int resultCode, List<StationNoticeDetail> result) {
        }
    };
	
   /**
    * Receives the authorization outcome as a ShareResult in msg.obj. CANCEL is ignored silently,
    * SUCCESS goes to authSuccess, and ERROR or any other result shows the same auth error dialog.
    */
   static class AuthCallback implements Handler.Callback {
   	
		final IDBindActivity activity;
		
		AuthCallback(IDBindActivity activity) {
				this.activity = activity;
		}
		
		@Override
		public boolean handleMessage(Message msg) {
		    ShareResult shareResult = (ShareResult) msg.obj;
		    if(!ResultCode2.CANCEL.equals(shareResult.getResult())){
		        
		        if(ResultCode2.SUCCESS.equals(shareResult.getResult())){
	                activity.authSuccess(shareResult);
	            }else if(ResultCode2.ERROR.equals(shareResult.getResult())){
	                activity.showAlertDialog(activity.getString(R.string.txt_tips), activity.getString(R.string.msg_auth_error));
	            }else {
	                activity.showAlertDialog(activity.getString(R.string.txt_tips), activity.getString(R.string.msg_auth_error));
	            }
		    }
			// Returning false leaves the message unhandled, so a Handler using this callback still
			// runs its own handleMessage.
			return false;
		}
		
	}
   
    /**
     * Clears local data for the current user off the UI thread and shows a toast on the UI thread
     * when done.
     */
    final static class ClearCacheAsync extends AsyncTask<Void, Integer, Void> {

        final IDBindActivity activity;
        private Context context;

        public ClearCacheAsync(IDBindActivity activity, Context context) {
            super();
            this.activity = activity;
            this.context = context;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Travel records and posts share one try block, while contacts and memory caches each
            // get their own, so a failure in one group does not skip the others.
            try {
                // 清楚旅行记录
                TrafficTypeDAO trafficTypeTable = new TrafficTypeDAO(AppDatabaseHelper.getInstance(context));
                // Travel records are deleted by the id read from the application now, but contacts
                // further down use the activity's userId captured in init.
                trafficTypeTable.deleteByUser(activity.baseApplication.getUserInfo().getUserId());

                // 清空通告信息
                PostDAO postTable = new PostDAO(AppDatabaseHelper.getInstance(context));
                postTable.clearPosts();
            } catch (Exception e) {
                LogUtil.logError(TAG, "", e);
            }

            // 清空联系人
            try {
                UserRelationDAO userRelationTable = new UserRelationDAO(AppDatabaseHelper.getInstance(context));
                userRelationTable.deleteByUser(activity.userId);
            } catch (Exception e) {
                LogUtil.logError(TAG, "", e);
            }

            // 清楚缓存
            try {
                if (activity.baseApplication.routeDetailCache != null) {
                    activity.baseApplication.routeDetailCache.clear();
                }

                if (activity.baseApplication.stationNotices != null) {
                    activity.baseApplication.stationNotices.clear();
                }

                // Unlike the two caches above, thumbnailBitmapCache is cleared without a null
                // check; any exception here is logged by the catch below.
                activity.baseApplication.thumbnailBitmapCache.clear();
                // 申请虚拟机即时进行垃圾回收
                System.gc();
            } catch (Exception e) {
                LogUtil.logError(TAG, "", e);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            activity.showToast("清理完成");

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

    }

    /**
     * Fetches the newest app version from the server in the background; execCheckVersionResult
     * reads the returned VersionInfo through task.get(), and null is treated as "already latest".
     */
    static class CheckVersionTask extends TaskExecutors {

        final IDBindActivity activity;
        private Context context;

        public CheckVersionTask(IDBindActivity activity, Context context, Resources resources) {
            super(resources);
            this.activity = activity;
            this.context = context;
        }

        @Override
        protected Object doInBackground(Object... params) {
            return new SystemServer(context).getAppNewVersion();
        }

    }

	
	/**
	 * 显示有新版本提示框
	 */
	private void showDownNewVersionDialog(final VersionInfo info) {
        String title = getString(R.string.update_version_new_title);
        String ok = getString(R.string.update_version_new_ok);
        String cancel = getString(R.string.btn_cancel);
        String detail = info.getDetail();
        // The detail text keeps only what follows the first '#'. For example, "2.1#Bug fixes"
        // becomes "Bug fixes", text without '#' is kept whole, and blank text becomes "".
        if (!StringUtils.isBlank(detail)) {
            int index = detail.indexOf("#");
            if (index >= 0) {
                detail = detail.substring(index + 1, detail.length());
            }
        } else {
            detail = "";
        }
        View.OnClickListener lsOk = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the update starts; VersionUpdater reports its outcome
                // to DownNewVersionDialogListener.
                mAlertDialog.dismiss();
                VersionUpdater mVersionUpdater = new VersionUpdater(IDBindActivity.this, baseApplication, info, new DownNewVersionDialogListener(
                        IDBindActivity.this));
                mVersionUpdater.start2();
            }
        };
        View.OnClickListener lsCancel = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
            }
        };
        // mAlertDialog is assigned before show, and both listeners above dismiss it through that
        // field.
        mAlertDialog = new MessageDialog(this, title, detail, ok, lsOk, cancel, lsCancel);
        mAlertDialog.show();
    }
	
	private void updatePwd() {
		// A default user must log in first; on RESULT_OK loginBack calls this method again with
		// code 11.
		if (isDefaultUser()) {
			startLoginForResult(REQ_CODE_LOGIN_UPDATE_PWD);
		} else {
			startActivity(EditPwdActivity.class);
		}
	}

	@Override
	protected void setListener() {
		// Every view registered here is handled by onClick in this class.
		backImgLayout.setOnClickListener(this);
		backImgLayout2.setOnClickListener(this);
		sinaWeiboOptLayout.setOnClickListener(this);
		txWeiboOptLayout.setOnClickListener(this);
		qzoneOptLayout.setOnClickListener(this);
	}
	
}
