/*
 * Background task run by the activity's AsyncTaskManager that asks SystemServer for the newest app
 * version; OtherActivity1.execCheckVersionResult reads the returned object through get() and casts
 * it to VersionInfo.
 */
package com.bravavex.app.ui.setup;

import android.content.res.Resources;

import com.bravavex.app.server2.SystemServer;
import com.bravavex.app.task.progress.TaskExecutors;

class CheckVersionTask extends TaskExecutors {
	final OtherActivity1 activity;
	public CheckVersionTask(OtherActivity1 activity,Resources rs) {
		super(rs);
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(Object... p) {
		SystemServer systemServer = new SystemServer(activity);
		return systemServer.getAppNewVersion();
	}
}
