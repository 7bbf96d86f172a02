/*
 * Runs the start-up initialisation off the main thread and reports back to StartUpActivity2
 * through its handlers. doInBackground first posts the loading message. It then imports the
 * bundled database, loads common data, the dictionary and sensitive words, removes an old external
 * database folder, settles the current user (in memory, then database, then a saved guest
 * identity) and launches network loading tasks. It ends by posting -1002 to validateLoginHandler,
 * or -1001 if any step throws. Several steps only start tasks on TaskExecutors.EXECUTOR and do not
 * wait for them.
 */
package com.bravavex.app.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.common.AppConfig;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.model.user.ThirdPartyPlatform;
import com.bravavex.app.database.CommonDBHelper;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.service.update.CommonDataService;
import com.bravavex.app.task2.LoadBaseDataTask;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.setup.task.LoadAlertSettingsTask;
import com.bravavex.app.setup.task.MainRouteNewsLoadTask;
import com.bravavex.app.userstat.AboutUsInfoTask;
import com.bravavex.app.database.upgrade.LoadAllVersionListTask;
import com.bravavex.app.util.AndroidUtil;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.FileUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.NetworkUtil;
import com.bravavex.app.util.PreferenceManager;
import com.bravavex.app.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能：初始化应用数据
 */
class InitApplicationData extends AsyncTask<Void, Integer, Void> {
	/**
	 * Activity whose fields (baseApplication, TAG, handlers, DAOs, appStartCount) this task reads
	 * and writes from its background thread.
	 */
	final StartUpActivity2 activity;

	private Context context;

	public InitApplicationData(StartUpActivity2 activity, Context context2) {
		super();
		this.activity = activity;
		this.context = context2;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			long startTime = System.currentTimeMillis();
			
			BaseApplication.isNetworkAvailable = NetworkUtil.isNetworkAvailable(context);
			// Preferences must be initialised before sendShowLoadingMsg reads the start count from
			// them.
			PreferenceManager.init(activity.baseApplication);
			/** 发送显示系统第几次进入的消息 */
			sendShowLoadingMsg();

			JPushInterface.init(context);
			// 功能：导入数据库
			boolean isInitDB = importCommonDB();
			// An IOException from the import reaches the outer catch and leads to the restart
			// code, but a false result is only logged and start-up continues.
			LogUtil.logErrorSimple(activity.TAG, "####### 导入公交DB完成：" + isInitDB);

			// 初始化公共信息
			initCommonValue();
			// 获取服务器端字典数据
			initDictionary();
			// 加载敏感词库
			loadSensitiveWords();

			/** 设备简要信息 */
			AppConfig.deviceInfoStr = CommonUtil.getDeviceBriefJson(AndroidUtil.getDeviceInfo(activity.baseApplication));
			// An empty string replaces a missing device summary, so later readers of deviceInfoStr
			// never get null.
			if (AppConfig.deviceInfoStr == null) {
				AppConfig.deviceInfoStr = "";
			}

			// 删除旧的数据库目录
			int deleteOldDbFlag = PreferenceManager.getInt("DELETE_OLD_DB_FLOAT_FLAG", 0);
			// The folder is deleted only while the stored flag is 0, and setDeleteOldDbFlag(1) is
			// called only after deleteRecursive reports success.
			if (deleteOldDbFlag == 0) {
				String filePath = Environment.getExternalStorageDirectory() + ConfigCons.APP_ROOT_FOLDER + "db";
				File dbFile = new File(filePath);
				boolean isDelSuc = FileUtil.deleteRecursive(dbFile);
				if (isDelSuc) {
					PreferenceManager.setDeleteOldDbFlag(1);
				}
			}

			// 将登陆的用户信息放入 baseApplication
			UserMainInfoVO userMainInfo = activity.baseApplication.getUserInfo();
			// The radius is copied from the user's level whenever a user record is found, here and
			// again after the database lookup.
			if (userMainInfo != null) {
				activity.baseApplication.nearbyRadius = userMainInfo.getLevel();
			}
			// 读取用户数据库
			if (userMainInfo == null || StringUtils.isBlank(userMainInfo.getUserId())) {
				userMainInfo = activity.getUserDAO().getUserInfo();
				if (userMainInfo != null) {
					activity.baseApplication.nearbyRadius = userMainInfo.getLevel();
				}
				if (userMainInfo == null || StringUtils.isBlank(userMainInfo.getUserId())) {
					PreferenceManager.init(activity.baseApplication);
					String defUserId = PreferenceManager.getString("DEFAULE_USER_ID", "");
					String defUserName = PreferenceManager.getString("DEFAULE_USER_NICKNAME", "");
					// The guest id and nickname are generated once and saved, so later launches
					// reuse the same guest identity. The nickname is 游客 followed by a number from
					// StringUtils.randomInt(1000, 9999).
					if (StringUtils.isBlank(defUserId)) {
						defUserId = CommonUtil.generateUuid();
						defUserName = "游客" + StringUtils.randomInt(1000, 9999);
						PreferenceManager.saveString("DEFAULE_USER_ID", defUserId);
						PreferenceManager.saveString("DEFAULE_USER_NICKNAME", defUserName);
					}
					userMainInfo = new UserMainInfoVO();
					userMainInfo.setUserType(ThirdPartyPlatform.DEFAULT_USER.getCode());
					userMainInfo.setUserId(defUserId);
					userMainInfo.setNickName(defUserName);
				}
			}
			// A non-null user is stored on every path, possibly the guest, so the activity's later
			// getUserInfo().getUserId() calls have a value.
			activity.baseApplication.setUserInfo(userMainInfo);

			// 功能：初始化网络数据
			initWebInfo();

			LogUtil.logErrorSimple(activity.TAG, "InitApplicationData 完成 " + (System.currentTimeMillis() - startTime));

			// 初始化成功
			sendValidateLoginMsg(-1002, 0, null);
		} catch (Exception e) {
			// Any exception from the steps above ends here, and -1001 makes the activity schedule
			// a relaunch and kill the process.
			LogUtil.logError(activity.TAG, "", e);
			// 启动异常，重启应用
			sendValidateLoginMsg(-1001, 0, null);
		}
		return null;
	}

	/**
	 * 功能：加载敏感词库
	 */
	private void loadSensitiveWords() {
		try {
			InputStream open = FileUtil.openAssetStream(context, "sensitive_words.txt");
			StringBuffer sb = new StringBuffer();
			// Reads the whole asset in 4 KB chunks into one string before splitting.
			byte[] bb = new byte[1024 * 4];
			int cnt = 0;
			while ((cnt = open.read(bb)) != -1) {
				sb.append(new String(bb, 0, cnt));
			}
			open.close();

			String body = sb.toString();

			// The list is replaced only when the file has content. Blank entries between commas
			// are dropped, so for example "a,,b" gives [a, b].
			if (!StringUtils.isBlank(body)) {
				List<String> sensitiveWords = new ArrayList<String>();
				String[] split = body.split(",");
				for (int i = 0; i < split.length; i++) {
					String word = split[i];
					if (StringUtils.isBlank(word)) {
						continue;
					}
					sensitiveWords.add(word);
				}
				AppConfig.sensitiveWords = sensitiveWords;
			}
		} catch (Exception e) {
			// Failures are logged and swallowed, so start-up continues without the word list.
			LogUtil.logError(activity.TAG, "", e);
		}
	}

	/**
	 * 功能：导入数据库
	 */
	private boolean importCommonDB() throws IOException {
		boolean isInit = false;
		// Tries the import up to five times, stopping at the first success, then closes the
		// database. An IOException from init skips the close and propagates.
		for (int i = 0; i < 5; i++) {
			isInit = CommonDBHelper.init(context);
			if (isInit) {
				break;
			}
		}
		CommonDBHelper.closeDb();
		return isInit;
	}

	/**
	 * 发送校验登录消息
	 */
	private void sendValidateLoginMsg(int resultCode, int authFlag, Object obj) {
		// arg1 carries the result code and arg2 the flag that validateLoginHandler tests for 1.
		// Posting through the handler moves the handling onto that handler's thread.
		Message msg = new Message();
		msg.arg1 = resultCode;
		msg.arg2 = authFlag;
		msg.obj = obj;
		activity.validateLoginHandler.sendMessage(msg);
	}

	/**
	 * 功能：初始化网络数据
	 */
	private void initWebInfo() {
		// These tasks are only started, not awaited, so success can be reported before they
		// finish.
		new AboutUsInfoTask(activity, activity.baseApplication).executeOnExecutor(TaskExecutors.EXECUTOR);
		new MainRouteNewsLoadTask(activity, activity.baseApplication, null).executeOnExecutor(TaskExecutors.EXECUTOR);
		new LoadAllVersionListTask(activity, activity.baseApplication, activity.getSystemDAO(), activity.getSystemServer(), true, null).executeOnExecutor(TaskExecutors.EXECUTOR);

		new LoadAlertSettingsTask(activity, activity.baseApplication, activity.getApplicationContext(), null).executeOnExecutor(TaskExecutors.EXECUTOR);
	}

	/**
	 * 功能：初始化公共数据
	 */
	private void initCommonValue() {
		new CommonDataService(context).loadAll(activity.baseApplication);
	}

	/**
	 * 功能：加载字典表数据
	 */
	private void initDictionary() {
		new LoadBaseDataTask(context, activity.baseApplication, 0).executeOnExecutor(TaskExecutors.EXECUTOR);
	}

	/**
	 * 发送显示界面消息，此时第一个参数为显示第几次运行
	 */
	private void sendShowLoadingMsg() {
		// Reads the start count from preferences, falling back to the system database. When both
		// are below 1 it writes 1 to both, but the activity keeps the value it read. So the first
		// launch still goes to the guide page in startPage, and the next one does not.
		activity.appStartCount = PreferenceManager.getAppStartCount();

		LogUtil.logDebug(activity.TAG, "Start number 1 ：" + activity.appStartCount);
		if (activity.appStartCount < 1) {
			activity.appStartCount = activity.getSystemDAO().getAppStartCount();
			LogUtil.logDebug(activity.TAG, "Start number 2 ：" + activity.appStartCount);
			if (activity.appStartCount < 1) {
				PreferenceManager.setAppStartCount(1);
				activity.getSystemDAO().saveAppStartCount(1);
			}
		}
		// arg1 carries MSG_TYPE_SHOW_LOADING, which showLoadingHandler compares against.
		Message msg = new Message();
		msg.arg1 = activity.MSG_TYPE_SHOW_LOADING;
		activity.showLoadingHandler.sendMessage(msg);
	}
}
