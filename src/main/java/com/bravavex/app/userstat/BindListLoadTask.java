/*
 * Fetches the partner accounts bound to a user from the server on a background thread and passes
 * them to a ResultListener on the main thread. When saveLocal is set, a non-null server list
 * replaces the user's locally stored bound accounts. The three-argument constructor leaves
 * saveLocal off.
 */
package com.bravavex.app.userstat;

import android.content.Context;
import android.os.AsyncTask;

import com.bravavex.app.dao3.HzUserBindDao;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.domain.user.HZUser;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.server.user.PartnerServer;
import com.bravavex.app.util.LogUtil;

import java.util.List;

/**
 * 加载用户绑定的第三方帐号列表
 */
public class BindListLoadTask extends AsyncTask<Object, Object, List<HZUser>> {

	private Context context;
	private String userId;
	private ResultListener<List<HZUser>> callback;
	/** 是否用服务端的列表替换本地保存的绑定帐号 **/
	private boolean saveLocal;

	public BindListLoadTask(Context context, String userId, ResultListener<List<HZUser>> callback) {
		this(context, userId, callback, false);
	}

	public BindListLoadTask(Context context, String userId, ResultListener<List<HZUser>> callback, boolean saveLocal) {
		this.context = context;
		this.userId = userId;
		this.callback = callback;
		this.saveLocal = saveLocal;
	}

	@Override
	protected List<HZUser> doInBackground(Object... params) {
		List<HZUser> users = null;
		try {
			users = new PartnerServer(context).listPartners(userId);
			// A null list from the server leaves the local rows untouched.
			if (users != null && saveLocal) {
				new HzUserBindDao(AppDatabaseHelper.getInstance(context)).replaceUsers(userId, users);
			}
		} catch (Exception e) {
			// Any failure, including one in the local replace, is logged. Whatever list was
			// already fetched is still returned.
			LogUtil.logError("BindListLoadTask", "", e);
		}
		return users;
	}

	@Override
	protected void onPostExecute(List<HZUser> result) {
		super.onPostExecute(result);
		if (callback != null) {
			// The status depends only on null, so an empty list counts as SUCCESS. The second
			// argument is always 0.
			int status = result == null ? ResultCode.ERROR.getValue() : ResultCode.SUCCESS.getValue();
			callback.onResult(status, 0, result);
		}
	}
}
