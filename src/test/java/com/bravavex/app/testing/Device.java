package com.bravavex.app.testing;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.result.ActionType;
import com.bravavex.app.service.update.CommonDataService;
import com.bravavex.app.task.file.DownloadCommonDbTask;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.ui.routeset.help.LocationHelp;

import org.robolectric.RuntimeEnvironment;

/**
 * The device as the start leaves it for the main screen: the permissions that the start asks for
 * granted, the common database downloaded, the city settings loaded from it, and its location fix
 * (StartUpActivity2.locationCurr) come.
 */
public final class Device {

	private Device() {
	}

	public static void started() throws Exception {
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.INTERNET);
		DownloadCommonDbTask common = new DownloadCommonDbTask(app, app);
		common.executeOnExecutor(TaskExecutors.EXECUTOR);
		Wait.until("the common database", () -> common.getStatus() == AsyncTask.Status.FINISHED);
		new CommonDataService(app).loadAll(app);
		final boolean[] located = {false};
		new LocationHelp(app, app, 0).location(ActionType.ROUTE_SET_MAP, 0, ConfigCons.ROUTESET_LOCATION_TIME, true, "", true,
				(requestCode, resultCode, data) -> located[0] = true);
		Wait.until("the start's location fix", () -> located[0]);
		Wait.settle();
	}
}
