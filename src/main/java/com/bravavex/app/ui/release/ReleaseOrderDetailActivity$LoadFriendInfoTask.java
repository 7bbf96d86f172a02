/*
 * Fetches a friend's main user info on a background thread and stores it both on the activity's
 * friendInfoVO and in the application's user info cache under the friend id. There is no
 * onPostExecute, so nothing is shown when the task finishes; other code has to read the activity
 * field later.
 */
package com.bravavex.app.ui.release;

import android.content.Context;
import android.os.AsyncTask;

import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.server.user2.UserServer;
import com.bravavex.app.util.LogUtil;

// 获取个人关注的信息
class ReleaseOrderDetailActivity$LoadFriendInfoTask extends AsyncTask<Void, Integer, Void> {
	/**
	 * Id of the user being looked up, also used as the cache key.
	 */
	private String friendId;

	public ReleaseOrderDetailActivity$LoadFriendInfoTask(
			ReleaseOrderDetailActivity activity, Context context, String friendId) {
		super();
		this.activity = activity;
		this.friendId = friendId;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			UserMainInfoVO userMainInfoVO = null;
			// 最多尝试两次
			for (int i = 0; i < 2; i++) {
				// The current user's id is sent with the friend id, and a null result triggers the
				// second request.
				userMainInfoVO = new UserServer(activity).getFriendInfo(friendId, activity.baseApplication.getCurrentUser().getUserId());
				if (userMainInfoVO != null) {
					break;
				}
			}
			if (userMainInfoVO != null) {
				activity.friendInfoVO = userMainInfoVO;
				activity.baseApplication.userInfoCache.put(friendId, userMainInfoVO);
			}
		} catch (Exception e) {
			// Any exception, including one from a failed request, is only logged, and friendInfoVO
			// and the cache keep their earlier values.
			LogUtil.logError("ReleaseOrderDetailActivity", "", e);
		}
		return null;
	}
	final ReleaseOrderDetailActivity activity;
}
