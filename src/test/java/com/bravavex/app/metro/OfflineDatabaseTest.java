package com.bravavex.app.metro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.common.AppConfig;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.crypto.DesUtil;
import com.bravavex.app.dao.localdata.CommonDataDAO;
import com.bravavex.app.database.CoachDBHelper;
import com.bravavex.app.database.CommonDBHelper;
import com.bravavex.app.domain.common.RouteCity;
import com.bravavex.app.task.file.DownloadCommonDbTask;
import com.bravavex.app.database.TrainDBHelper;
import com.bravavex.app.database.TramDBHelper;
import com.bravavex.app.database.upgrade.DbDownloadHelper;
import com.bravavex.app.database.upgrade.DbUpgradeTask;
import com.bravavex.app.database.upgrade.LoadAllVersionListTask;
import com.bravavex.app.database.MetroDBHelper;
import com.bravavex.app.bus.dao.MetroDataDao;
import com.bravavex.app.dao.localdata.SystemDao;
import com.bravavex.app.domain.common.VersionInfo;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.result.DownloadType;
import com.bravavex.app.server2.SystemServer;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.testing.Backend;
import com.bravavex.app.util.PreferenceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** The train, tram and coach databases: the upgrade check, the prompt, the download and the check again. */
@RunWith(RobolectricTestRunner.class)
public class OfflineDatabaseTest {

	@ClassRule
	public static Backend backend = new Backend();

	/** The server's versions of the type, saved as the start saves them (ValidateVersionTask, SaveNewVersionInfoTask). */
	static SystemDao saveServerVersions(BaseApplication app, int type) {
		VersionInfo mine = new VersionInfo();
		mine.setType(type);
		mine.setItem(0);
		List<VersionInfo> sent = new ArrayList<VersionInfo>();
		sent.add(mine);
		List<VersionInfo> list = new SystemServer(app).getNewVersionList(1, "", 0, sent, null, null);
		assertNotNull(list);
		SystemDao dao = new SystemDao(AppDatabaseHelper.getInstance(app));
		dao.saveVersions(list);
		return dao;
	}

	/**
	 * The device as the download needs it: storage mounted with room, at one place for the whole
	 * run (the app's helpers fix their folders when first loaded; Robolectric gives each test its
	 * own), the preferences the start opens, and the route the main screen was on.
	 */
	static void device(BaseApplication app) {
		String folder = MetroDBHelper.metroDbFolder;
		File storage = new File(folder.substring(0, folder.length() - (ConfigCons.APP_ROOT_FOLDER + ConfigCons.DB_FOLDER + "metro/").length()));
		storage.mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(storage, 100000, 50000, 50000); // 200 MB free
		PreferenceManager.init(app);
		app.currentRouteDetail = new RouteDetail();
	}

	static int[] upgrade(BaseApplication app, SystemDao dao, String dbName, int type) throws Exception {
		return (int[]) new DbUpgradeTask(app, app, app.getResources(), dao, 4299L, dbName, type)
				.executeOnExecutor(TaskExecutors.EXECUTOR).get();
	}

	/** Missing: download (0); the prompt's "update" fetches the file; then it is current (1). */
	static void downloadThenCurrent(int type, String dbName, String dbPath) throws Exception {
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		device(app);
		new File(dbPath).delete(); // a leftover of another run
		SystemDao dao = saveServerVersions(app, type);
		assertArrayEquals(new int[] {type, 0, 4299}, upgrade(app, dao, dbName, type));

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final AtomicInteger result = new AtomicInteger();
		new DbDownloadHelper(app, activity, dao, new ResultListener<Integer>() {
			@Override
			public void onResult(int a, int b, Integer status) {
				result.set(status);
			}
		}).start(4299L, "", dbName, type, 3, 0);
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		prompt.findViewById(R.id.btn_bottom_left).performClick();
		MetroLineTest.await(() -> result.get() != 0);
		assertEquals(21, result.get());
		assertTrue(new File(dbPath).length() > 15000);
		assertArrayEquals(new int[] {type, 1, 4299}, upgrade(app, dao, dbName, type));
	}

	/** The common database as the start fetches a newer one: downloaded, checked, imported and loaded. */
	@Test
	public void commonDatabaseDownloaded() throws Exception {
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		final DownloadCommonDbTask task = new DownloadCommonDbTask(app, app);
		task.executeOnExecutor(TaskExecutors.EXECUTOR);
		MetroLineTest.await(() -> task.getStatus() == AsyncTask.Status.FINISHED);
		assertEquals(AppConfig.apiSecret.substring(13, 29), AppConfig.secureKey);
		List<String> cities = new ArrayList<String>();
		for (RouteCity city : app.getAllRouteCities()) cities.add(city.getCode() + city.getName());
		assertEquals("[42青川, 4299青溪]", cities.toString());
		assertEquals(22, new CommonDataDAO(CommonDBHelper.getInstance(app)).getVersionInfo().getCurrCode());
	}

	/**
	 * The city's metro database upgraded without a prompt (mode 2), then read back: its lines, and
	 * its version as the version list (LoadAllVersionListTask) takes it from the file and the server.
	 */
	@Test
	public void metroDatabaseUpgradedThenListed() throws Exception {
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		device(app);
		SystemDao dao = new SystemDao(AppDatabaseHelper.getInstance(app));
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final AtomicInteger result = new AtomicInteger();
		new DbDownloadHelper(app, activity, dao, new ResultListener<Integer>() {
			@Override
			public void onResult(int a, int b, Integer status) {
				result.set(status);
			}
		}).start(4299L, "青溪", "qingxi", DownloadType.METRO_DB.getValue(), 2, 0);
		MetroLineTest.await(() -> result.get() != 0);
		assertEquals(21, result.get());
		File file = new File(MetroDBHelper.metroDbFolder, "qingxi.db");
		assertTrue(file.length() > 15000);
		assertEquals(3, new MetroDataDao(MetroDBHelper.getInstance(app, "qingxi")).getVersionInfo().getCurrCode());

		final List<List<VersionInfo>> listed = new ArrayList<List<VersionInfo>>();
		new LoadAllVersionListTask(activity, app, dao, new SystemServer(app), true, new ResultListener<List<VersionInfo>>() {
			@Override
			public void onResult(int a, int b, List<VersionInfo> list) {
				listed.add(list);
			}
		}).executeOnExecutor(TaskExecutors.EXECUTOR);
		MetroLineTest.await(() -> !listed.isEmpty());
		VersionInfo metro = null;
		for (VersionInfo v : listed.get(0)) {
			if (metro == null && v.getType() == DownloadType.METRO_DB.getValue()) metro = v;
		}
		assertNotNull(metro);
		assertEquals(4299, metro.getItem());
		assertEquals(3, metro.getCurrCode());
		assertEquals(3, metro.getCode());
		assertEquals(1, metro.getVerStatus());
	}

	@Test
	public void trainDatabaseDownloaded() throws Exception {
		downloadThenCurrent(DownloadType.TRAIN_DB.getValue(), TrainDBHelper.dbName, TrainDBHelper.dbPath);
	}

	@Test
	public void tramDatabaseDownloaded() throws Exception {
		downloadThenCurrent(DownloadType.TRAM_DB.getValue(), TramDBHelper.dbName, TramDBHelper.dbPath);
	}

	@Test
	public void coachDatabaseDownloaded() throws Exception {
		downloadThenCurrent(DownloadType.COACH_DB.getValue(), CoachDBHelper.dbName, CoachDBHelper.dbPath);
	}
}
