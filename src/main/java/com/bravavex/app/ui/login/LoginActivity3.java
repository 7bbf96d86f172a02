/*
 * Runs the login screen for email or phone accounts and for Sina Weibo, QQ and WeChat sign-in. A
 * typed login is checked locally in checkLoginParams and then sent as a LoginTask through the
 * AsyncTaskManager, with the reply handled in onTaskComplete. A platform login goes through auth,
 * then AuthCallback, then GetUserInfoCallBack, then hzUserLogin and UserLoginTask, with the reply
 * handled in hzLoginBackListener. Both paths end in startGoalCategory. If the user has no phone
 * number, it first detours to BindPhoneActivity under request 1001, and onActivityResult then
 * resumes or rolls back the login. Otherwise it resets the session, starts the per-user sync tasks
 * and services, and closes the screen. Shared state includes currUserInfo and oldUserInfo, the
 * single dialogUtil, the chosen shareServer, userType, and the locCount retry counter.
 */
package com.bravavex.app.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler.Callback;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.bravavex.app.R;
import com.bravavex.app.adapter.email.EmailSuffixAdapter;
import com.bravavex.app.common.AppConfig;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.dao.main.SetUpDAO;
import com.bravavex.app.dao.localdata.SystemDao;
import com.bravavex.app.dao3.UserDAO;
import com.bravavex.app.domain.location.UserLocation;
import com.bravavex.app.domain.post.ShareResult;
import com.bravavex.app.domain.route.his.LineSearchHis;
import com.bravavex.app.domain.setup.SetUpItem;
import com.bravavex.app.domain.share.ShareLocation;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.user.HZUser;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.result.ActionType;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.result.ResultCode2;
import com.bravavex.app.notify.ring.PushType;
import com.bravavex.app.model.user.ThirdPartyPlatform;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.share2.ShareChannel;
import com.bravavex.app.share2.ShareChannelFactory;
import com.bravavex.app.service.server.share.ShareLocationServer;
import com.bravavex.app.server2.SystemServer;
import com.bravavex.app.service.autolocation.AutoShareServiceHelper;
import com.bravavex.app.service.autolocation.DynamicLocationHelper;
import com.bravavex.app.service.autolocation.ShareTrackHelper;
import com.bravavex.app.service.notification.NotificationUtil;
import com.bravavex.app.task.progress.AsyncTaskManager;
import com.bravavex.app.task.progress.TaskCompleteListener;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.task.LoginTask;
import com.bravavex.app.task.LogoutResultTask;
import com.bravavex.app.publish.task.LoadTrafficTypeTask;
import com.bravavex.app.route.task.LoadSearchHistoryTask;
import com.bravavex.app.share.task.SearchShareDynamicTask;
import com.bravavex.app.task2.SyncUploadFailTask;
import com.bravavex.app.userstat.BindListLoadTask;
import com.bravavex.app.userstat.UserInfoSyncTask;
import com.bravavex.app.userstat.UserLoginTask;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.ui.routeset.help.LocationHelp;
import com.bravavex.app.ui.routeset.help.UserUpDownHelp;
import com.bravavex.app.ui.setup.BindPhoneActivity;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DensityUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.NetworkUtil;
import com.bravavex.app.util.PreferenceManager;
import com.bravavex.app.util.ShareUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.dialog.LoadingDialog;

import io.rong.imlib.RongIMClient;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * onTaskComplete is where a finished LoginTask is read and where any cancelled task leads to
 * clearing the locally stored user.
 */
public class LoginActivity3 extends BaseActivity implements TaskCompleteListener{
	
	/**日志对象**/
	private static final String TAG = "LoginActivity3";
	
	/**
	 * Used only when fromCode is FROM_OPT and RegisterActivity2 is opened for a result;
	 * onActivityResult closes this screen when that registration returns RESULT_OK.
	 */
	private static final int REQ_CODE_REG = 1;
	public static final int FROM_START = 0; // 从首页来登录
	public static final int FROM_OPT = 1; // 操作,需要登录的情况
	
	/**
	 * Read from the launching intent in init; it decides whether success and back set a result for
	 * the caller or, on success, open the route search screen.
	 */
	int fromCode = FROM_START; // 跳转类型

	private EmailSuffixAdapter mFillEmailAdapter;
	/**
	 * Mirrors the checkbox state when the show-password layout is tapped; each tap flips both.
	 */
	boolean isShowPwd = false;
	private View topLayout;
	
	RelativeLayout mAccountClear, mPwdClear;
	AutoCompleteTextView mAccountTxt; // 登录时的用户名(邮箱地址)
	EditText mPwdTxt; // 登录时的密码
	CheckBox mAagreementViewPwdImage;
	private LinearLayout mBackLayout,mAagreementViewPwdLayout;
	private TextView mLoginBtn, mRegisterBtn;
	private RelativeLayout mResetPwdBtn;
	private RelativeLayout titleLayout;
	private UserDAO mUserDAO;
	private AsyncTaskManager mAsyncTaskManager;
	private ImageView sinaLoginImage, qqLoginImage, wechatLoginImage;
	/**
	 * Holds the most recent LoginTask built by login, which is replaced on every attempt.
	 */
	private LoginTask longTask;

	/**
	 * The codes below are the states passed to showHideDialog. LOGIN_OPT_ING opens a new loading
	 * dialog; the others only dismiss it, and FAIL and LOCK also show a toast.
	 */
	private static final int LOGIN_OPT_ING = 0; // 登录中
	private static final int LOGIN_OPT_SUCCESS = 1; // 登录成功
	private static final int LOGIN_OPT_FAIL = 2; // 登录失败
	/**
	 * LOGIN_OPT_CANCEL has no branch of its own and falls into the final else, so it only
	 * dismisses the dialog.
	 */
	private static final int LOGIN_OPT_CANCEL = 3; // 登录取消
	private static final int LOGIN_OPT_LOCK = 4; // 账号冻结
	
	/**
	 * Counts location attempts, including the one in progress. init makes the first call and each
	 * failure retries while locCount < locMaxCount, so with 3 the attempts run 1, 2, 3 and then
	 * stop.
	 */
	int locCount = 0; // 定位次数
	int locMaxCount = 3; // 最大定位次数

	private LocationHelp locationHelp;
	
	/**
	 * Set by checkLoginParams to EMAIL or PHONE according to the typed name and passed to
	 * LoginTask; it stays EMAIL until a name has passed validation.
	 */
	private ThirdPartyPlatform userType = ThirdPartyPlatform.EMAIL;
	
	/**
	 * Set by auth to the channel for the chosen platform; AuthCallback reads it again to fetch the
	 * user profile after authorization succeeds.
	 */
	ShareChannel shareServer = null;

	
	/**
	 * 获取用户授权
	 * @param platform
	 */
	private void auth(String platform) {
		// The loading dialog opens before the SDK and channel are set up and stays open until a
		// callback reports success, failure or cancel through showHideDialog.
		showHideDialog(LOGIN_OPT_ING, true);
		ShareSDK.initSDK(this);
		// The authorization outcome comes back as a ShareResult in the Message handled by
		// AuthCallback.handleMessage.
		shareServer = ShareChannelFactory.getChannel(platform);
		shareServer.authorize(LoginActivity3.this, new AuthCallback(LoginActivity3.this));
	}
	
	/**
	 * 返回处理
	 */
	final void back() {
		// Only a screen opened for an operation reports RESULT_CANCELED, so the caller knows the
		// login did not happen; from the start screen it simply closes.
		if (fromCode == FROM_OPT) {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
	
	/**
	 * 文本校验
	 */
	private boolean checkLoginParams(String username, String pwd) {
		// Checks run in order: blank name, then name format and byte length, then the account type
		// is recorded, then blank password, then password rules. The first failure shows a toast,
		// focuses the field, toggles the keyboard and returns false.
		boolean b = false;
		if (StringUtils.isBlank(username)) {
			showTopToast(getString(R.string.null_login_error));
			mAccountTxt.requestFocus();
			StringUtils.toggleKeyboard(LoginActivity3.this);
			return b;
		}
		username = username.trim();
		// Length is measured in bytes, not characters, so a name with multi-byte characters
		// reaches ConfigCons.V_EMAIL_LEN_MAX sooner than its character count suggests.
		int nameLength = StringUtils.byteLength(username);
		// The name must look like an email address or a phone number and be no longer than the
		// maximum; failing either test shows the same format message.
		if ((!CollectionUtils.isEmail(username) && !CollectionUtils.isPhone(username)) || nameLength > ConfigCons.V_EMAIL_LEN_MAX) {
			// MessageFormat substitutes the length limit into the first placeholder of the
			// resource text.
			showTopToast(MessageFormat.format(getString(R.string.email_format_error), ConfigCons.V_EMAIL_LEN_MAX));
			mAccountTxt.requestFocus();
			mAccountTxt.setSelection(mAccountTxt.getText().length());
			StringUtils.toggleKeyboard(LoginActivity3.this);
			return b;
		}
		// To get here the name passed as email or phone, so one branch always runs; if both tests
		// matched, EMAIL wins because it is tested first.
		if(CollectionUtils.isEmail(username)) {
			userType = ThirdPartyPlatform.EMAIL;
		} else if(CollectionUtils.isPhone(username)) {
			userType = ThirdPartyPlatform.PHONE;
		}
		
		if (StringUtils.isBlank(pwd)) {
			showTopToast(getString(R.string.null_pwd_error));
			mPwdTxt.requestFocus();
			StringUtils.toggleKeyboard(LoginActivity3.this);
			return b;
		}
		// The password's byte length must lie between V_USER_PASS_WORD_MIN and
		// V_USER_PASS_WORD_MAX inclusive, and the password must pass isValidPassword; the toast
		// reports both bounds.
		int pwdLength = StringUtils.byteLength(pwd);
		if (!CollectionUtils.isValidPassword(pwd) || pwdLength < ConfigCons.V_USER_PASS_WORD_MIN
				|| pwdLength > ConfigCons.V_USER_PASS_WORD_MAX) {
			showTopToast(MessageFormat.format(getString(R.string.pwd_format_error),
					ConfigCons.V_USER_PASS_WORD_MIN, ConfigCons.V_USER_PASS_WORD_MAX));
			mPwdTxt.requestFocus();
			mPwdTxt.setSelection(mPwdTxt.getText().length());
			StringUtils.toggleKeyboard(LoginActivity3.this);
			return b;
		}
		b = true;
		return b;
	}
	
	/**
	 * 回退登录用户
	 */
	final void deleteLoginUser() {
		// Drops the in-memory user, resets preferences, re-saves traffic types and empties the
		// user table. An exception at any step is only logged, and the remaining steps in the
		// block are skipped.
		try {
			//清空本地数据
			baseApplication.setCurrUser((UserMainInfoVO) null);
			PreferenceManager.resetPreferences();
			DataCacheUtil.saveTrafficTypes(baseApplication, DataCacheUtil.getRouteSearchType(baseApplication), true);
			mUserDAO.clearUserTable();
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * currUserInfo is the user just returned by the server, kept so request 1001 can resume the
	 * login or log that user out. oldUserInfo is the user who was current before, restored if
	 * phone binding is abandoned.
	 */
	private UserMainInfoVO currUserInfo,oldUserInfo;
	
	/**
	 * Handles the partner-account login reply. A null result or a blank userId counts as failure,
	 * a USER_LOCK status shows the frozen-account toast, and anything else proceeds to
	 * startGoalCategory with the phone check on.
	 */
	ResultListener<UserMainInfoVO> hzLoginBackListener = new ResultListener<UserMainInfoVO>() {
		@Override
		public void onResult(int requestCode, int resultCode, UserMainInfoVO result) {
			try {
				if (result == null) {
					showHideDialog(LOGIN_OPT_FAIL, false);
				} else {
					LogUtil.logDebug(TAG, "===== 合作方帐号登录返回： " + result.getRequestStatus());
					// 账号冻结
					if (result.getRequestStatus() == ResultCode.USER_LOCK.getValue()) {
						showHideDialog(LOGIN_OPT_LOCK, false);
						return;
					}
					// 信息有误
					if (StringUtils.isBlank(result.getUserId())) {
						showHideDialog(LOGIN_OPT_FAIL, false);
						return;
					}

					showHideDialog(LOGIN_OPT_SUCCESS, false);
					startGoalCategory(result, false, true);
				}
			} catch (Exception e) {
				LogUtil.logError(TAG, "", e);
				showHideDialog(LOGIN_OPT_FAIL, false);
			}
		}
	};

	/**
	 * Only one dialog is tracked; showing LOGIN_OPT_ING replaces this reference, so the other
	 * states dismiss only the newest dialog.
	 */
	private LoadingDialog dialogUtil = null;
	
	/**
	 * 合作方帐号登录
	 */
	final void hzUserLogin(ShareResult result) {
		try {
			// If the platform result cannot be converted, or there is no network, the dialog is
			// closed as a failure. Otherwise UserLoginTask runs on the shared executor and replies
			// to hzLoginBackListener.
			HZUser user = ShareUtil.convertToHZUser(result);
			if (user == null) {
				showHideDialog(LOGIN_OPT_FAIL, false);
			} else if (!NetworkUtil.isNetworkAvailable(LoginActivity3.this)) {
				showHideDialog(LOGIN_OPT_FAIL, false);
				showTopToast(getString(R.string.no_network_error));
			} else {
				new UserLoginTask(LoginActivity3.this, baseApplication, mUserDAO, user, hzLoginBackListener)
						.executeOnExecutor(TaskExecutors.EXECUTOR);
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
			showHideDialog(LOGIN_OPT_FAIL, false);
		}
	}

	/**
	 * 定位
	 */
	final void location() {
		try {
			// The count is raised before the request so the retry check in the callback includes
			// this attempt.
			locCount++;
			locationHelp.location(ActionType.LOGIN, 0, 0, true, "", true, new ResultListener<Object>() {
				@Override
				public void onResult(int requestCode, int resultCode, Object result) {

					UserLocation currUserLocation = baseApplication.userLocation;
					// A network error, a failure code, no stored location, or a zero longitude or
					// latitude all count as failure and trigger another attempt while under the
					// limit; success needs no action here.
					if (resultCode == LocationHelp.RESULT_NETWORK_ERROR || resultCode == LocationHelp.RESULT_FAIL || currUserLocation == null
							|| currUserLocation.getCurrLng() == 0 || currUserLocation.getCurrLat() == 0) {
						if (locCount < locMaxCount) {
							location();
						}
					}
				}
			});
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * 登录
	 */
	final void login() {
		// Both fields are trimmed, so leading or trailing spaces in a password are dropped before
		// validation and before sending.
		String name = mAccountTxt.getText().toString().trim();
		String pwd = mPwdTxt.getText().toString().trim();

		// 校验参数
		if (!checkLoginParams(name, pwd)) {
			return;
		}

		// 检测网络是否连接
		if (!NetworkUtil.isNetworkAvailable(LoginActivity3.this)) {
			showTopToast(getString(R.string.no_network_error));
			return;
		}

		try {
			// Credentials travel to LoginTask as the map keys userName and passWord; the result is
			// not read here but arrives later in onTaskComplete.
			Map<String, String> map = new HashMap<String, String>();
			map.put("userName", name);
			map.put("passWord", pwd);
			longTask = new LoginTask(LoginActivity3.this, getResources(), mUserDAO, baseApplication, userType);
			mAsyncTaskManager.executeTask(longTask, map);
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	private void logout() {
		try {
			// Uses currUserInfo's id, so it relies on startGoalCategory having stored the new user
			// first; it is reached only from the abandoned phone-binding path.
			mAsyncTaskManager.setProgressMessage(getString(R.string.regist_logout_ing));
			mAsyncTaskManager.setCompleteMessage(null);
			mAsyncTaskManager.startTask(new LogoutResultTask(getResources(), LoginActivity3.this, baseApplication,
					currUserInfo.getUserId()));
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}

	/**
	 * 点击QQ登录
	 */
	final void qqLoginOnClick() {
		auth(QZone.NAME);
	}

	/**
	 * 保存查询历史到手机
	 */
	private void saveCollect2DB() {
		// Clears the in-memory search history before reloading it in the background; the empty
		// listener means nothing on this screen reacts to the load's result.
		if (baseApplication.lineSearchHistoryCache != null) {
			baseApplication.lineSearchHistoryCache.clear();
		}
		LoadSearchHistoryTask task = new LoadSearchHistoryTask(this, baseApplication,
				new ResultListener<List<LineSearchHis>>() {
					@Override
					public void onResult(int requestCode, int resultCode, List<LineSearchHis> result) {
					}
				});
		task.executeOnExecutor(TaskExecutors.EXECUTOR);
	}
	
	/**
	 * 弹出处理
	 * 
	 * @param type
	 */
	final void showHideDialog(int type, boolean f) {
		// LOGIN_OPT_ING always builds a fresh LoadingDialog with the flag f. Every other code
		// dismisses the current dialog only if one exists, so a failure before any dialog was
		// shown still shows its toast without error.
		if (type == LOGIN_OPT_ING) {
			dialogUtil = new LoadingDialog(LoginActivity3.this, f);
			dialogUtil.showDialog(getString(R.string.login_ing));
		} else if (type == LOGIN_OPT_SUCCESS) {
			if (dialogUtil != null) {
				dialogUtil.dismissWithMessage(null);
			}
		} else if (type == LOGIN_OPT_FAIL) { // 失败或返回
			if (dialogUtil != null) {
				dialogUtil.dismissWithMessage(null);
			}
			showTopToast(getString(R.string.login_error));
		} else if (type == LOGIN_OPT_LOCK) { // 冻结或返回
			if (dialogUtil != null) {
				dialogUtil.dismissWithMessage(null);
			}
			showTopToast(getString(R.string.username_lock));
		} else { // 取消
			if (dialogUtil != null) {
				dialogUtil.dismissWithMessage(null);
			}
		}
	}
	
	/**
	 * 新浪微博登录
	 */
	final void sinaLoginOnClick() {
		auth(SinaWeibo.NAME);
	}
	
	/**
	 * 登录成功处理
	 */
	final void startGoalCategory(UserMainInfoVO u, boolean isLoginSyn, boolean checkPhone) {
		// A null user does nothing. Otherwise the user is stored, and if checkPhone is set and the
		// phone number is blank, BindPhoneActivity opens under request 1001 and this call ends
		// there; onActivityResult calls back in with checkPhone false.
		if(u != null) {
			this.currUserInfo = u;
			// The previous user is captured before setCurrUser overwrites it, so a cancelled phone
			// binding can put it back.
			oldUserInfo = baseApplication.getCurrUser();
			//保存当前用户信息
			baseApplication.setCurrUser(u);
			if(checkPhone && StringUtils.isBlank(baseApplication.getCurrUser().getPhone())) {
				Intent intent = new Intent(this, BindPhoneActivity.class);
				intent.putExtra("fromType", FROM_OPT); 
				startActivityForResult(intent, 1001);
			}else {
				LogUtil.logDebug(TAG, "<<<<<    " + u.toString());
				
				//注销当前用户(清除之前缓存的用户相关数据)并重新登录用户
				RouteDetail openLine = baseApplication.currentRouteDetail;
				// The open route is saved before the session reset and put back afterwards because
				// it is not user data; the user is then set again so the tasks below read the new
				// user.
				baseApplication.resetUserSession();
				baseApplication.currentRouteDetail = openLine; // 打开的线路不是用户数据，登录后保留
				baseApplication.setCurrUser(u);
				
				saveCollect2DB(); // 更新数据库历史记录
				// The nearby radius is taken from the user's level.
				baseApplication.nearbyRadius = u.getLevel();
				new NotificationUtil(LoginActivity3.this).cancelAll();
				// 联网同步用户信息
				if (isLoginSyn) {
					new UserInfoSyncTask(baseApplication.getCurrUser().getUserId(), mUserDAO, this, baseApplication)
							.executeOnExecutor(TaskExecutors.EXECUTOR);
				}
				new SyncUploadFailTask(this, baseApplication.getCurrUser().getUserId())
						.executeOnExecutor(TaskExecutors.EXECUTOR);
				// Checks in the background whether this user's stored setup items cover every push
				// type, and reloads the bind list if they do not.
				new CheckSetUpItemTask(LoginActivity3.this, LoginActivity3.this, baseApplication.getCurrUser().getUserId())
						.executeOnExecutor(TaskExecutors.EXECUTOR);
				String userId = baseApplication.getCurrUser().getUserId();
				//同步查询历史及绑定关系数据
				baseApplication.trafficTypeItems.clear();
				baseApplication.bindList.clear();
				new LoadTrafficTypeTask(LoginActivity3.this, baseApplication, userId, null).executeOnExecutor(TaskExecutors.EXECUTOR);
				new BindListLoadTask(LoginActivity3.this, userId, null, true).executeOnExecutor(TaskExecutors.EXECUTOR);
				baseApplication.initUserInfo(baseApplication.getCurrUser());
				baseApplication.isGpsEnabled = false;
				//断开原有连接
				RongIMClient.getInstance().disconnect();
				//连接融云服务
				baseApplication.connectRongCloud(baseApplication.getCurrUser());
				// 开启自动分享线程
				getAutoShareLoationServiceHelp().startTrack();
				getAutoReleaseLoationServiceHelp().startSharing();
				getDynamicLoationServiceHelp().startService();
				// Loads shared location dynamics for the user. Only a SUCCESS code with a
				// non-empty map is cached, which also sets isRouteSearching; any other outcome is
				// ignored, and exceptions are logged.
				new SearchShareDynamicTask(LoginActivity3.this, baseApplication, userId, null, new ShareLocationServer(LoginActivity3.this), new ResultListener<Map<String, List<ShareLocation>>>() {
					@Override
					public void onResult(int requestCode, int resultCode,Map<String, List<ShareLocation>> result) {
						try {
							if(resultCode == ResultCode.SUCCESS.getValue() && !CollectionUtils.isEmpty(result)) {
								DataCacheUtil.saveAllShareDynamic(baseApplication, result); 
								baseApplication.isRouteSearching = true;
							}
						} catch (Exception e) {
							LogUtil.logError(TAG, "", e);
						}
					}
				}).executeOnExecutor(TaskExecutors.EXECUTOR);
				
				new UserUpDownHelp(this, baseApplication).sendUserUpNotification();
				LogUtil.logDebug(TAG, "============" + fromCode);
				// A caller that opened this screen for an operation receives RESULT_OK. Otherwise
				// the route search screen is opened. In both cases this screen finishes.
				if (fromCode == FROM_OPT) {
					LogUtil.logDebug(TAG, "登录成功能,返回- 有返回值 ");
					setResult(RESULT_OK);
				} else {
					startActivity(this.getRouteSearchActivity());
				}
				finish();
			}
		}
	}
	
	/**
	 * 微信登录
	 */
	final void wechatLoginOnClick() {
		auth(Wechat.NAME);
	}

	private DynamicLocationHelper dynamicLoationServiceHelp;

	private SystemDao systemDAO;
	
	private SystemServer systemServer;
	
	public ShareTrackHelper autoShareLoationServiceHelp;
	
	public AutoShareServiceHelper autoReleaseLoationServiceHelp;
	
	/**
	 * The lazy getters below build their helper once on first call and return the same instance
	 * afterwards.
	 */
	private DynamicLocationHelper getDynamicLoationServiceHelp() {
		if(dynamicLoationServiceHelp == null) {
			dynamicLoationServiceHelp = new DynamicLocationHelper(this, baseApplication);
		}
		return dynamicLoationServiceHelp;
	}
	
	private SystemDao getSystemDAO() {
		if(systemDAO == null) {
			systemDAO = new SystemDao(AppDatabaseHelper.getInstance(this));
		}
		return systemDAO;
	}
	
	private SystemServer getSystemServer() {
		if(systemServer == null) {
			systemServer = new SystemServer(this);
		}
		return systemServer;
	}
	
	protected ShareTrackHelper getAutoShareLoationServiceHelp() {
		if(autoShareLoationServiceHelp == null) {
			autoShareLoationServiceHelp = new ShareTrackHelper(this, baseApplication);
		}
		return autoShareLoationServiceHelp;
	}
	
	protected AutoShareServiceHelper getAutoReleaseLoationServiceHelp() {
		if(autoReleaseLoationServiceHelp == null) {
			autoReleaseLoationServiceHelp = new AutoShareServiceHelper(this, baseApplication);
		}
		return autoReleaseLoationServiceHelp;
	}
	
	/**
	 * Static class holding an explicit activity reference. It maps the authorization result as
	 * follows: null means cancel, SUCCESS fetches the profile through the same shareServer, ERROR
	 * means fail, and any other value means cancel. It returns false in every case.
	 */
	static class AuthCallback implements Callback {
		final LoginActivity3 activity;
		public AuthCallback(LoginActivity3 activity) { this.activity = activity; }
		
		@Override
		public boolean handleMessage(Message msg) {
			ShareResult result = (ShareResult) msg.obj;
			LogUtil.logDebug(TAG, "msg == " + (msg == null ? "null" : msg.toString()));
			LogUtil.logDebug(TAG, "==========  " + (result == null ? "null" : result.getResult()));
			if (result == null) {
				activity.showHideDialog(LOGIN_OPT_CANCEL, false);
			} else {
				if (ResultCode2.SUCCESS.equals(result.getResult())) {
					// The loading dialog stays open while the profile is fetched;
					// GetUserInfoCallBack decides what happens next.
					activity.shareServer.showUser(activity, new GetUserInfoCallBack(activity), null);
				} else if (ResultCode2.ERROR.equals(result.getResult())) {
					activity.showHideDialog(LOGIN_OPT_FAIL, false);
				} else {
					activity.showHideDialog(LOGIN_OPT_CANCEL, false);
				}
			}
			return false;
		}
	}
	
	/**
	 * Handles the platform's profile reply. On success it proceeds to the partner login. On any
	 * other result it removes the platform account, clears the local user and reports failure.
	 */
	static class GetUserInfoCallBack implements Callback {
		final LoginActivity3 activity;
		public GetUserInfoCallBack(LoginActivity3 activity) { this.activity = activity; }
		
		@Override
		public boolean handleMessage(Message msg) {
			ShareResult result = (ShareResult) msg.obj;
			if (result.getResult().equals(ResultCode2.SUCCESS)) {
				// The current dialog is dismissed through the cancel state before a new one is
				// opened. Without this, the first dialog would stay on screen because dialogUtil
				// is about to be replaced.
				activity.showHideDialog(LOGIN_OPT_CANCEL, false);
				activity.showHideDialog(LOGIN_OPT_ING, false);
				activity.hzUserLogin(result);
			} else {
				result.getPlatform().removeAccount();
				activity.deleteLoginUser();
				activity.showHideDialog(LOGIN_OPT_FAIL, false);
			}
			return false;
		}
	}
	
	/**
	 * Decides in the background whether the user already has at least one stored setup item per
	 * PushType value. For example, with five push types and four stored items the result is false.
	 * A false result, including one caused by an exception, starts a BindListLoadTask in
	 * onPostExecute.
	 */
	public static class CheckSetUpItemTask extends AsyncTask<Void, Integer, Boolean> {
		private Context context;
		private String userId;
		final LoginActivity3 activity;
		
		public CheckSetUpItemTask(LoginActivity3 activity, Context context, String userId) {
			super();
			this.activity = activity;
			this.context = context;
			this.userId = userId;
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				SetUpDAO setUpDAO = new SetUpDAO(AppDatabaseHelper.getInstance(context));
				List<SetUpItem> items = setUpDAO.getSetUpItemsByUser(userId);
				if(items != null && items.size() >= PushType.values().length)
					return true;
			} catch (Exception e) {
				LogUtil.logError(TAG, "", e);
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(!result) {
				BindListLoadTask bindLoadTask = new BindListLoadTask(context, userId, null);
				bindLoadTask.executeOnExecutor(TaskExecutors.EXECUTOR);
			}
		}
	}
	
	/**
	 * 输入框内容变化时显示或隐藏清除按钮
	 */
	class MyEditTextWatcher implements TextWatcher {
		/**
		 * Attached only to the password field; the account field uses its own inline watcher with
		 * the same show/hide rule.
		 */
		final LoginActivity3 activity;
		private EditText editText;
		private RelativeLayout clearBtn;

		public MyEditTextWatcher(LoginActivity3 activity, EditText editText, RelativeLayout clearBtn) {
			this.activity = activity;
			this.editText = editText;
			this.clearBtn = clearBtn;
		}

		@Override
		public void afterTextChanged(Editable arg0) {
			String txt = editText.getText().toString();
			// The clear button shows while the field has any text, including spaces, and hides
			// when it is empty.
			showHideOptBtn(clearBtn, txt.length() > 0);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		public void showHideOptBtn(RelativeLayout optLayout, boolean isShow) {
			if (isShow) {
				optLayout.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the button's space, so the row layout does not
				// shift while typing.
				optLayout.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the FROM_OPT path opens registration for a result. A successful registration passes
		// RESULT_OK on to the original caller, and this screen closes.
		if (requestCode == REQ_CODE_REG && resultCode == RESULT_OK) {
			if (fromCode == FROM_OPT) {
				setResult(RESULT_OK);
			}
			finish();
		}else if(requestCode == 1001) {
			if(resultCode == RESULT_OK) {
				startGoalCategory(currUserInfo, false, false);
			}else {
				if(oldUserInfo != null) {
					baseApplication.setCurrUser(oldUserInfo);
				}
				mPwdTxt.setText("");
				mAccountTxt.setText("");
				mAccountTxt.requestFocus();
				logout();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.logInfo(TAG, ">>>>>>>>>>  onCreate  ");
		// The SDK is initialized here and again in auth before each authorization.
		ShareSDK.initSDK(this);
		setContentView(R.layout.activity_login3);
		// Views must be found before init and setListener, because both use the fields assigned
		// here.
		findViewById();
		init();
		setListener();
	}

	@Override
	protected void onDestroy() {
		// Releases the title bar background and the Sina and QQ image drawables; failures are only
		// logged.
		super.onDestroy();
		try {
			clearViewBackground(titleLayout);
			clearImageViewDrawable(sinaLoginImage);
			clearImageViewDrawable(qqLoginImage);
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The return value of super is ignored and true is always returned, so every key press is
		// treated as consumed. Back goes through back(), and Enter starts login().
		super.onKeyDown(keyCode, event);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
		}
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			login();
		}
		return true;
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onTaskComplete(TaskExecutors task) {
		try {
			// Cancellation is checked first and applies to any task: it shows a toast and clears
			// the local user. Only a LoginTask result is read after that.
			if(task.isCancelled()) {
				showTopToast("你已取消了登录!");
				deleteLoginUser();// 删除用户
			} else if(task instanceof LoginTask) {
				UserMainInfoVO result = (UserMainInfoVO) task.get();
				if (result == null) {
					showTopToast(getString(R.string.login_server_error));
					return;
				}
				int resultCode = result.getRequestStatus();
			
				// Success needs both a SUCCESS status and a non-blank userId; a SUCCESS status
				// without an id falls through to the generic server error message.
				if (ResultCode.SUCCESS.getValue() == resultCode && !StringUtils.isBlank(result.getUserId())) {
					mAsyncTaskManager.setCompleteMessage(getResources().getString(R.string.do_login));
					startGoalCategory(result, false, true);
				} else {
					// The message defaults to the server error text. Each following check
					// overrides it only for its own status code, so an unlisted code keeps the
					// default.
					String info = getString(R.string.login_server_error);
					// 用户名并、密码不正确
					if (ResultCode.NAME_PWD_ERROR.getValue() == resultCode) {
						info = getString(R.string.name_pwd_error);
					}
					// 用户被锁住
					if (ResultCode.USER_LOCK.getValue() == resultCode) {
						info = getString(R.string.username_lock);
					}
					// 网络未连接
					if (ResultCode.NETWORK_ERROR.getValue() == resultCode) {
						info = getString(R.string.no_network_error);
					}
					// 提交信息超时，请稍后再提交
					if (ResultCode.SERVER_CONNECT_TIMOUT.getValue() == resultCode) {
						info = getString(R.string.server_connect_timout);
					}
					showTopToast(info);
				}
			}
			
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}

	@Override
	protected void findViewById() {
		topLayout = findViewById(R.id.login_top_layout);
		mPwdTxt = (EditText) findViewById(R.id.login_pwd);
		mAccountTxt = (AutoCompleteTextView) findViewById(R.id.login_account);
		mAccountClear = (RelativeLayout) findViewById(R.id.login_account_clear);
		mPwdClear = (RelativeLayout) findViewById(R.id.login_pwd_clear);
		mBackLayout = (LinearLayout) findViewById(R.id.login_back);
		mRegisterBtn = (TextView) findViewById(R.id.register);
		mResetPwdBtn = (RelativeLayout) findViewById(R.id.lost_pwd);
		mLoginBtn = (TextView) findViewById(R.id.login_btn);
		mAagreementViewPwdImage = (CheckBox) findViewById(R.id.login_pwd_visiable);
		mAagreementViewPwdLayout = (LinearLayout)findViewById(R.id.login_pwd_visiable_layout);
		
		titleLayout = (RelativeLayout) findViewById(R.id.title_bar);
		sinaLoginImage = (ImageView) findViewById(R.id.sina_login);
		qqLoginImage = (ImageView) findViewById(R.id.qq_login);
		wechatLoginImage = (ImageView) findViewById(R.id.wechat_login);
		
		TextView loginTitleTxt = (TextView) findViewById(R.id.login_title_txt);
		TextView lostPwdTxt = (TextView) findViewById(R.id.lost_pwd_txt);
		TextView loginProtocolTxt = (TextView) findViewById(R.id.login_protocol_label);
		TextView orLabel = (TextView) findViewById(R.id.or_label);
		
		// When tintManager is set, the top layout is shown and the title bar height is set to 210
		// dp converted to pixels.
		if(tintManager != null) {
			topLayout.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleLayout.getLayoutParams();
			layoutParams.height = DensityUtil.dip2px(this, 210.0F);
			titleLayout.setLayoutParams(layoutParams);
		}
		
		// Text show type 1 selects the "_3" set of text sizes; any other value uses the default
		// sizes.
		if(DataCacheUtil.getTxtShowType(this) == 1) {
			StringUtils.setTextSizeFromDimen(getResources(), loginTitleTxt, R.dimen.appBigTitleTxt_3);
			StringUtils.setTextSizeFromDimen(getResources(), mAccountTxt, R.dimen.appBigTxt_3);
			StringUtils.setTextSizeFromDimen(getResources(), mPwdTxt, R.dimen.appBigTxt_3);
			StringUtils.setTextSizeFromDimen(getResources(), lostPwdTxt, R.dimen.appTxt_3);
			StringUtils.setTextSizeFromDimen(getResources(), loginProtocolTxt, R.dimen.appTxt_3);
			StringUtils.setTextSizeFromDimen(getResources(), orLabel, R.dimen.appTxt_3_LightColor);
			StringUtils.setTextSizeFromDimen(getResources(), mLoginBtn, R.dimen.appBigBtnTxt_3);
			StringUtils.setTextSizeFromDimen(getResources(), mRegisterBtn, R.dimen.appBigBtnTxt_3);
			
		}else {
			StringUtils.setTextSizeFromDimen(getResources(), loginTitleTxt, R.dimen.appBigTitleTxt);
			StringUtils.setTextSizeFromDimen(getResources(), mAccountTxt, R.dimen.appBigTxt);
			StringUtils.setTextSizeFromDimen(getResources(), mPwdTxt, R.dimen.appBigTxt);
			StringUtils.setTextSizeFromDimen(getResources(), lostPwdTxt, R.dimen.appTxt);
			StringUtils.setTextSizeFromDimen(getResources(), loginProtocolTxt, R.dimen.appTxt);
			StringUtils.setTextSizeFromDimen(getResources(), orLabel, R.dimen.appTxt_LightColor);
			StringUtils.setTextSizeFromDimen(getResources(), mLoginBtn, R.dimen.appBigBtnTxt);
			StringUtils.setTextSizeFromDimen(getResources(), mRegisterBtn, R.dimen.appBigBtnTxt);
		}
	}
	
	@Override
	protected void init() {
		// The task manager shows the login text while tasks run. restoreTask receives the object
		// retained across a configuration change, so a login still running can be picked up again.
		mUserDAO = new UserDAO(AppDatabaseHelper.getInstance(LoginActivity3.this));
		mAsyncTaskManager = new AsyncTaskManager(LoginActivity3.this, this, getResources()
				.getString(R.string.login_ing), false);
		mAsyncTaskManager.restoreTask(getLastNonConfigurationInstance());
		mFillEmailAdapter = new EmailSuffixAdapter(LoginActivity3.this);
		mAccountTxt.setAdapter(mFillEmailAdapter);
		locationHelp = new LocationHelp(this, baseApplication);
		// 从哪里过来的 0：from首页，1：需要用户操作
		Intent intent = getIntent();
		// If the extra is missing, the screen behaves as if opened from the start screen.
		fromCode = intent.getIntExtra(AppConfig.KEY_FROM_CODE, FROM_START);
		
		// A missing network only shows a warning; location is still attempted, and its failures
		// use the retry limit.
		if (!NetworkUtil.isNetworkAvailable(LoginActivity3.this)) {
			showTopToast(getString(R.string.no_network_error));
		}
		location();
	}

	/**
	 * 文本输入框的内容为空时， 设置登录按钮为不可用，非空可用
	 * 
	 * @param uName
	 *            用户名内容
	 * @param pwd
	 *            密码内容
	 */
	protected void isInput(String uName, String pwd) {
		// The button is disabled when either field is null or empty; only whitespace still counts
		// as input here.
		if (TextUtils.isEmpty(uName) || TextUtils.isEmpty(pwd)) {
			mLoginBtn.setEnabled(false);
			return;
		}
		mLoginBtn.setEnabled(true);
		return;
	}

	@Override
	protected void setListener() {
		mAccountTxt.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable edt) {
				if (mAccountTxt.getText().toString().length() > 0) {
					mAccountClear.setVisibility(View.VISIBLE);
				} else {
					mAccountClear.setVisibility(View.INVISIBLE);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
		});
		mAccountTxt.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mPwdTxt.requestFocus();
			}
		});
		// Email suffix suggestions appear after the first typed character.
		mAccountTxt.setThreshold(1);
		mPwdTxt.addTextChangedListener(new MyEditTextWatcher(this, mPwdTxt, mPwdClear));
		mAccountClear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mAccountTxt.setText("");
				mAccountTxt.requestFocus();
			}
		});
		// The account field uses the visible-password text variation, so its text is always shown
		// in plain form.
		mAccountTxt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		mPwdClear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mPwdTxt.setText("");
				mPwdTxt.requestFocus();
			}
		});
		mBackLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 返回
				back();

			}
		});
		mRegisterBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 点击注册响应事件
				if (fromCode == FROM_OPT) {
					Intent intent = new Intent(LoginActivity3.this, RegisterActivity2.class);
					intent.putExtra(AppConfig.KEY_FROM_CODE, FROM_OPT); // 注册时用于判断是否是需要
					startActivityForResult(intent, REQ_CODE_REG);
				} else {
					startActivity(RegisterActivity2.class);
					finish();
				}

			}
		});
		mLoginBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				login();
			}
		});
		mResetPwdBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 点击忘记密码相应事件
				startActivity(ResetPasswordActivity.class);
			}
		});
		// Switches the password field between plain and masked text as the checkbox changes.
		mAagreementViewPwdImage.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if(arg1) {
					mPwdTxt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD|InputType.TYPE_CLASS_TEXT);
				}else {
					mPwdTxt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);
				}
			}
		});
		// Tapping the row flips isShowPwd and sets the checkbox, which triggers the listener above
		// to change the input type.
		mAagreementViewPwdLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 点击是否显示密码叉
				if(isShowPwd) {
					mAagreementViewPwdImage.setChecked(false);
					isShowPwd = false;
				}else {
					mAagreementViewPwdImage.setChecked(true);
					isShowPwd = true;
				}
			}
		});
		sinaLoginImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 点击新浪登录相应事件
				sinaLoginOnClick();
			}
		});
		qqLoginImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 点击qq登录相应事件
				qqLoginOnClick();
			}
		});
		wechatLoginImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 点击微信登录相应事件
				wechatLoginOnClick();
			}
		});
		
		mAccountTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The Next action moves focus to the password field; other actions are left to the
				// default handling.
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					mPwdTxt.requestFocus();
					return true;
				}
				return false;
			}
		});
		
		mAccountTxt.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mAccountTxt.setHintTextColor(getResources().getColor(R.color.setup_username_et_sel));
				} else {
					mAccountTxt.setHintTextColor(getResources().getColor(R.color.setup_username_et_normal));
				}
			}
		});
		
		mPwdTxt.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mPwdTxt.setHintTextColor(getResources().getColor(R.color.setup_username_et_sel));
				} else {
					mPwdTxt.setHintTextColor(getResources().getColor(R.color.setup_username_et_normal));
				}
			}
		});
		
		mPwdTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The Done action hides the keyboard first and then runs the same login as the
				// button.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager) LoginActivity3.this
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mPwdTxt.getWindowToken(), 0);
					login();
					return true;
				}
				return false;
			}
		});
	}

}
