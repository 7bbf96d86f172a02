/*
 * Saves a version list through the activity's system DAO on a background executor thread. A null
 * or empty list is skipped, a failed save is only logged, and the task's result is always null.
 */
package com.bravavex.app.ui;

import android.os.AsyncTask;

import com.bravavex.app.domain.common.VersionInfo;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;

import java.util.List;

/**
 * 功能：更新版本信息
 */
class SaveNewVersionInfoTask extends AsyncTask<Void, Integer, List<VersionInfo>> {
	final StartUpActivity2 activity;

	List<VersionInfo> list;

	public SaveNewVersionInfoTask(StartUpActivity2 activity, List<VersionInfo> list) {
		super();
		this.activity = activity;
		this.list = list;
	}

	@Override
	protected List<VersionInfo> doInBackground(Void... params) {
		if (!CollectionUtils.isEmpty(list)) {
			try {
				activity.getSystemDAO().saveVersions(list);
			} catch (Exception e) {
				LogUtil.logError(activity.TAG, "", e);
			}
		}
		return null;
	}
}
