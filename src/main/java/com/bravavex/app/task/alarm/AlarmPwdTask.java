/*
 * Runs one password change in the background: type 2 deletes, any other type saves the given pwd.
 * It writes through SecurityPasswordService and, only after a successful write, mirrors the change
 * into app.userSettings under the user id.
 */
package com.bravavex.app.task.alarm;

import android.content.Context;
import android.content.res.Resources;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.service.security.SecurityPasswordService;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 防盗保护（安全）密码的设置、修改、清除。
 * type 0 设置，1 修改，2 清除；参数为含 userId、pwd 的Map。
 * 返回Map：type 为本次操作类型，result 为是否成功。成功后同步更新缓存
 * baseApplication.userSettings（AlarmSettingActivity以用户ID为键缓存当前密码）。
 */
public class AlarmPwdTask extends TaskExecutors {

	private static final String TAG = "AlarmPwdTask";

	private BaseApplication app;
	private Context context;
	private int type;

	public AlarmPwdTask(BaseApplication app, Context context, Resources resources, int type) {
		super(resources);
		this.app = app;
		this.context = context;
		this.type = type;
	}

	@Override
	protected Object doInBackground(Object... params) {
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("type", type);
		boolean flag = false;
		try {
			@SuppressWarnings("unchecked")
			Map<String, Object> reqMap = (Map<String, Object>) params[0];
			String userId = (String) reqMap.get("userId");
			SecurityPasswordService service = new SecurityPasswordService(context);
			// Types 0 and 1 take the same save branch; only 2 deletes.
			if (type == 2) {
				flag = service.deletePassword(userId);
				if (flag) {
					// The cache is touched only after the database call succeeded, so both stay in
					// step.
					app.userSettings.remove(userId);
				}
			} else {
				String pwd = (String) reqMap.get("pwd");
				// An empty pwd leaves flag false and neither the database nor the cache is
				// changed.
				if (!StringUtil.isEmpty(pwd)) {
					flag = service.savePassword(userId, pwd);
					if (flag) {
						app.userSettings.put(userId, pwd);
					}
				}
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
			// A params[0] that is not a Map, or a non-String userId, ends here with result false.
			flag = false;
		}
		result.put("result", flag);
		return result;
	}
}
