/*
 * Follow-up background task that LoadUserDynamicTask starts with a page of dynamics fetched from
 * the server. Its doInBackground logs a message when that list is non-empty, and logs rather than
 * throws any exception. The search type passed in is not stored.
 */
package com.bravavex.app.ui.release.help;

import android.os.AsyncTask;

import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.domain.user.UserDynamic;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;

import java.util.List;

class AbstractCorrelationWithMeHelp$LoadUserDynamicTask$SaveDyncList2DBTask
        extends AsyncTask<Void, Integer, Void> {
    final AbstractCorrelationWithMeHelp$LoadUserDynamicTask task;

	// 动态信息
    private List<UserDynamic> list;

    public AbstractCorrelationWithMeHelp$LoadUserDynamicTask$SaveDyncList2DBTask(
            AbstractCorrelationWithMeHelp$LoadUserDynamicTask task,
			List<UserDynamic> list,
			LoadDirection searchType) {
        this.task = task;
        this.list = list;
    }

    @Override
    protected Void doInBackground(Void... params) {
		try {
			if (!CollectionUtils.isEmpty(this.list)) {
				LogUtil.logInfo("AbstractCorrelationWithMeActivity", "保存上报列表");
			}
		} catch (Exception e) {
			LogUtil.logError(
					"AbstractCorrelationWithMeActivity", "", e);
		}
		return null;
	}
}
