/*
 * Binds a third-party account to the current user and answers whether a platform is already bound.
 * bindAccount shows a loading dialog and asks a share channel to authorize, passing this object as
 * the Handler.Callback. handleMessage then receives the ShareResult, and on success saveBindInfo
 * queues a PlatUserBindTask whose completion returns through onTaskComplete to handleBindResult.
 * The boundUsers map, keyed by user type, is shared with BindResultCallback and filled either from
 * the local database or by the background list load started by loadBindAccounts or refresh.
 */
package com.bravavex.app.service.account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.dao3.HzUserBindDao;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.domain.post.ShareResult;
import com.bravavex.app.domain.user.HZUser;
import com.bravavex.app.model.user.ThirdPartyPlatform;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.result.ResultCode2;
import com.bravavex.app.share2.ShareChannelFactory;
import com.bravavex.app.userstat.PlatUserBindTask;
import com.bravavex.app.userstat.BindListLoadTask;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.task.progress.TaskCompleteListener;
import com.bravavex.app.task.progress.AsyncTaskManager;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.ui.base.BaseFragmentActivity;
import com.bravavex.app.util.CollectionUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.ShareUserUtil;
import com.bravavex.app.dialog.LoadingDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 第三方帐号绑定服务类
 * 
 */
@SuppressLint("UseSparseArrays")
public class BindAccountService implements Handler.Callback,TaskCompleteListener{

	private Activity activity;
	private BaseApplication application;
	// 加载提示框
	private LoadingDialog loadingDialog=null;
	// 绑定帐号的回调用
	private ResultListener<Boolean> bindCallback;
	
	/**
	 * Package-private so BindResultCallback can replace its contents; keys are
	 * HZUser.getUserType() codes, matched against ThirdPartyPlatform.getCode() in isPlatformBound,
	 * and a later user with the same type overwrites an earlier one.
	 */
	Map<Integer,HZUser> boundUsers = new HashMap<Integer,HZUser>();
	
	private AsyncTaskManager taskManager;
	/**
	 * Read once in initData, so database queries and list loads keep using this id even if the
	 * application's current user changes later.
	 */
	private String userId;
	
	private HzUserBindDao bindAccountDAO;
	
	/**
	 * The application must already have a current user, because initData reads its id here.
	 */
	public BindAccountService(Activity activity,BaseApplication application) {
		this.activity = activity;
		this.application = application;
		ShareSDK.initSDK(activity);
		initData();
	}
	
	/**
	 * 处理第三方授权结果
	 * 
	 * @param shareResult
	 */
	private void handleShareResult(ShareResult shareResult) {
		// There are three outcomes: success goes on to save the binding, cancel only closes the
		// dialog, and anything else shows the failure text both as a toast and as the dialog's
		// closing message.
		if (ResultCode2.SUCCESS.equals(shareResult.getResult())) {
			saveBindInfo(shareResult);
		} else if (shareResult.getResult().equals(ResultCode2.CANCEL)) {
			loadingDialog.dismissWithMessage("");
			LogUtil.logError("BindAccountService", "取消了###################");
		} else {
			// 授权失败时
			showToast(activity.getString(R.string.bind_un_success));
			loadingDialog.dismissWithMessage(activity.getString(R.string.bind_un_success));
		}
	}
	
	/**
	 * 保存第三方绑定信息
	 * @param shareResult
	 */
	private void saveBindInfo(ShareResult shareResult){
		// The converted platform user is tied to the application's current user at this moment,
		// not to the id cached in initData.
		HZUser u = ShareUserUtil.toUser(shareResult);
		u.setUserId(application.getCurrentUser().getUserId());
		// The authorization dialog is closed first so that the task manager's own progress and
		// completion messages take over.
		loadingDialog.dismissWithMessage("");
		taskManager.setProgressMessage(activity.getResources().getString(R.string.bind_ing));
		taskManager.setCompleteMessage(activity.getResources().getString(R.string.bind_success));
		// The operation type 1 given here comes back as the second element of the task result, and
		// handleBindResult only acts on that value.
		taskManager.setupTask(new PlatUserBindTask(activity.getResources(),activity,1,u));
	}
	
	/**
	 * 显示提示信息
	 * @param content
	 */
	private void showToast(String content){
		// Uses the top toast of the app's base activity types and falls back to a plain short
		// Toast for any other activity.
		if(activity instanceof BaseActivity){
			((BaseActivity)activity).showTopToast(content);
		}else if(activity instanceof BaseFragmentActivity){
			((BaseFragmentActivity)activity).showTopToast(content);
		}else{
			Toast.makeText(activity, content, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 初始化绑定服务需要的数据
	 */
	private void initData() {
		loadingDialog = new LoadingDialog(activity,true);
		userId = application.getCurrentUser().getUserId();
		taskManager = new AsyncTaskManager(activity, this,activity.getResources().getString(R.string.str_update_bind_account_info_running),false);
		taskManager.setProgressMessage(activity.getResources().getString(R.string.str_bind_account_tip));
		// Reattaches a task kept over a configuration change, so a bind started before the
		// activity was recreated still reports to this new service.
		taskManager.handleRetainedTask(activity.getLastNonConfigurationInstance());
	}
	
	/**
	 * 获取已经绑定的帐号
	 */
	private void loadBoundUsersFromDB(){
		List<HZUser> us = getBindAccountDAO().queryByUserId(userId);
		// The map is cleared only when the query returns rows, so a null or empty result leaves
		// the previous entries in place.
		if(!CollectionUtil.isEmpty(us)){
			boundUsers.clear();
			for(HZUser u:us){
				boundUsers.put(u.getUserType(), u);
			}
		}
	}
	
	private HzUserBindDao getBindAccountDAO(){
		// The DAO is created lazily on first use and then reused.
		if(bindAccountDAO==null){
			bindAccountDAO = new HzUserBindDao(AppDatabaseHelper.getInstance(activity));
		}
		return bindAccountDAO;
	}
	
	public void refresh(){
		loadBindAccounts();
	}
	
	/**
	 * 处理绑定帐号任务完成后事件
	 * @param t
	 */
	public void handleBindResult(TaskExecutors t){
		// A null task, an unknown platform, or any exception while reading the result reports
		// false to the callback. The result is read as a list of result code, operation type and
		// user, so a differently shaped result lands in the catch.
		if (t == null) {
			if (bindCallback != null) {
				bindCallback.onResult(0, 0, false);
			}
		} else {
			try {
				List<Object> ts = (List<Object>) t.get();
				ResultCode code = (ResultCode) ts.get(0);
				int ut = (Integer) ts.get(1);
				HZUser user = (HZUser) ts.get(2);
				ThirdPartyPlatform platform = ThirdPartyPlatform.findByCode(user.getUserType());
				if (platform == null) {
					if (bindCallback != null) {
						bindCallback.onResult(0, 0, false);
					}
				} else {
					if(ut == 1){//绑定操作
						// USER_BINDED is treated like success: the bound map is reloaded from the
						// database and the callback gets true.
						if (ResultCode.SUCCESS.equals(code)||code.equals(ResultCode.USER_BINDED)) {
							showToast(activity.getString(R.string.bind_success));
							loadBoundUsersFromDB();//获取绑定帐号
							if (bindCallback != null) {
								bindCallback.onResult(0, 0, true);
							}
						} else {
							// 绑定失败就删除帐号信息
							showToast(activity.getString(R.string.bind_un_success));
							// On any other code only a toast is shown and the callback is not
							// called; the ShareSDK platform found by the enum's description has
							// its stored account data removed.
							ShareSDK.getPlatform(activity, platform.getDescription()).getDb().removeAccount();
						}
					}
				}
			} catch (Exception e) {
				LogUtil.logError("BindAccountService", "", e);
				if (bindCallback != null) {
					bindCallback.onResult(0, 0, false);
				}
			}
		}
	}
	
	/**
	 * 绑定第三方帐号
	 * 
	 * @param shareType  平台名称
	 * 
	 */
	public void bindAccount(String shareType,ResultListener<Boolean> bAlaramCallback) {
		LogUtil.logError("BindAccountService", "bindAccount ###################");
		// Each call replaces the callback, so only the caller of the latest bindAccount receives
		// the result.
		bindCallback = bAlaramCallback;
		loadingDialog.showDialog(activity.getString(R.string.bind_ing));
		// Passing this as the callback makes the authorization result arrive in handleMessage.
		ShareChannelFactory.getChannel(shareType).authorize(activity, this);
	}
	
	/**
	 * Wechat, WechatMoments and names unknown to ThirdPartyPlatform always count as bound. Other
	 * platforms are looked up in boundUsers, reloading from the database only when the map is
	 * empty.
	 */
	public boolean isPlatformBound(String type){
		// The default true is what unknown platform names return.
		boolean iBind = true;
		if(WechatMoments.NAME.equals(type) || Wechat.NAME.equals(type)){
			iBind = true;
		}
		else{
			ThirdPartyPlatform platform = ThirdPartyPlatform.getByDescription(type);
			if(platform!=null){
				// Example: with an empty map and no rows in the database, iBind becomes false
				// here, and the lookup below also finds no user.
				if(CollectionUtil.isEmpty(boundUsers)){
					loadBoundUsersFromDB();
					if(CollectionUtil.isEmpty(boundUsers)){
						iBind = false;
					}
				}
				HZUser user = boundUsers.get(platform.getCode());
				if(user == null){
					iBind = false;
				}
			}
		}
		return iBind;
	}
	
	/**
	 * Runs on TaskExecutors.EXECUTOR. BindResultCallback then replaces boundUsers with the loaded list.
	 */
	public void loadBindAccounts(){
		// 后台运行
		new BindListLoadTask(activity, userId, new BindResultCallback(this)).executeOnExecutor(TaskExecutors.EXECUTOR);
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		try {
			LogUtil.logError("BindAccountService", "返回了###################" + msg);
			ShareResult shareResult = (ShareResult) msg.obj;
			// Only action 1, the bind callback, is handled; other actions are ignored, and a
			// message object that is not a ShareResult is logged by the catch.
			if (1 == shareResult.getAction()) {// 绑定第三方帐号回调
				handleShareResult(shareResult);
			}
		} catch (Exception ex) {
			LogUtil.logError("BindAccountService", "", ex);
		}
		// Returning false lets the Handler go on to its own handleMessage as well.
		return false;
	}
	
	@Override
	public void onTaskComplete(TaskExecutors task) {
		try {
			// Cancelled tasks and task types other than PlatUserBindTask are ignored.
			if(!task.isCancelled()){
				if(task instanceof PlatUserBindTask){
					handleBindResult(task);
				}
			}
		} catch (Exception e) {
			LogUtil.logError("BindAccountService", "", e);
		}
	}
}
