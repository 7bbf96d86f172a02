package com.bravavex.app.metro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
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
import com.bravavex.app.bus.dao.BusDataDao;
import com.bravavex.app.bus.dao.MetroDataDao;
import com.bravavex.app.database.BusDBHelper;
import com.bravavex.app.dao.localdata.SystemDao;
import com.bravavex.app.domain.common.VersionInfo;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.model.user.ThirdPartyPlatform;
import com.bravavex.app.result.DownloadType;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.server2.SystemServer;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.testing.Backend;
import com.bravavex.app.testing.Wait;
import com.bravavex.app.ui.setup.OperationSetUpActivity;
import com.bravavex.app.util.PreferenceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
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
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;
import server.MetroHandler;
import server.ServerException;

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
	/**
	 * The bus database of the city from the settings' offline data list (OperationSetUpActivity,
	 * which nothing in this version opens): the city's download button, the prompt's "download",
	 * then the city shows as downloaded and the upgrade check finds the file current.
	 */
	@Test
	public void busDatabaseDownloadedFromTheOfflineList() throws Exception {
		BaseApplication app = guestOnDevice();
		new File(BusDBHelper.busDbFolder, "qingxi.db").delete(); // a leftover of another run
		ListView list = offlineList();
		assertEquals(View.GONE, cityRow(list, "青溪").findViewById(R.id.row_third_text).getVisibility());
		cityRow(list, "青溪").findViewById(R.id.row_third_layout).performClick();

		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(text(prompt, R.id.tv_dialog_content).startsWith("青溪的公交线路数据还没有下载到手机"));
		assertEquals("下载", text(prompt, R.id.btn_bottom_left));
		prompt.findViewById(R.id.btn_bottom_left).performClick();
		awaitStatus(list, "已下载");
		assertEquals("数据下载完成", ShadowToast.getTextOfLatestToast());
		SystemDao dao = saveServerVersions(app, DownloadType.BUS_DB.getValue());
		assertArrayEquals(new int[] {202, 1, 4299}, upgrade(app, dao, "qingxi", DownloadType.BUS_DB.getValue()));
	}

	/**
	 * A newer bus database on the server: the offline list shows the new version; the prompt's
	 * "cancel" leaves it, its "update" fetches it.
	 */
	@Test
	public void newerBusDatabaseIsOfferedThenUpdated() throws Exception {
		BaseApplication app = guestOnDevice();
		Map<String, Object> version = busDatabaseThenNewerOnServer(app);
		try {
			ListView list = offlineList();
			assertEquals("有新版本!", text(cityRow(list, "青溪"), R.id.row_third_text));
			cityRow(list, "青溪").findViewById(R.id.row_third_layout).performClick();
			Dialog prompt = ShadowDialog.getLatestDialog();
			assertTrue(text(prompt, R.id.tv_dialog_content).startsWith("青溪的公交线路数据有新版本"));
			assertEquals("取消", text(prompt, R.id.btn_bottom_middle));
			prompt.findViewById(R.id.btn_bottom_middle).performClick();
			assertFalse(prompt.isShowing());
			assertEquals("有新版本!", text(cityRow(list, "青溪"), R.id.row_third_text));

			cityRow(list, "青溪").findViewById(R.id.row_third_layout).performClick();
			prompt = ShadowDialog.getLatestDialog();
			assertEquals("更新", text(prompt, R.id.btn_bottom_left));
			prompt.findViewById(R.id.btn_bottom_left).performClick();
			awaitStatus(list, "已下载");
			assertEquals(4, new BusDataDao(BusDBHelper.getInstance(app, "qingxi")).getVersionInfo().getCurrCode());
		} finally {
			version.put("code", 3);
		}
	}

	/** The upgrade check of a file older than the server's version: "update" (2). */
	@Test
	public void upgradeCheckOfAnOlderFileAsksForTheUpdate() throws Exception {
		BaseApplication app = guestOnDevice();
		Map<String, Object> version = busDatabaseThenNewerOnServer(app);
		try {
			SystemDao dao = new SystemDao(AppDatabaseHelper.getInstance(app));
			assertArrayEquals(new int[] {202, 2, 4299}, upgrade(app, dao, "qingxi", DownloadType.BUS_DB.getValue()));
		} finally {
			version.put("code", 3);
		}
	}

	/**
	 * The city's bus database fetched without a prompt (mode 2), then a newer version (4) on the
	 * server, saved as the start saves the server's versions; returns the server's version row.
	 */
	static Map<String, Object> busDatabaseThenNewerOnServer(BaseApplication app) throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final AtomicInteger result = new AtomicInteger();
		new DbDownloadHelper(app, activity, new SystemDao(AppDatabaseHelper.getInstance(app)), new ResultListener<Integer>() {
			@Override
			public void onResult(int a, int b, Integer status) {
				result.set(status);
			}
		}).start(4299L, "青溪", "qingxi", DownloadType.BUS_DB.getValue(), 2, 0);
		MetroLineTest.await(() -> result.get() != 0);
		assertEquals(21, result.get());
		Map<String, Object> version = backend.server().getStore().first("versions", "type", 202L);
		version.put("code", 4);
		saveServerVersions(app, DownloadType.BUS_DB.getValue());
		return version;
	}

	/** The server refuses the file: after its retries the download reports a system error and the city stays to download. */
	@Test
	public void refusedDownloadLeavesTheCityToDownload() throws Exception {
		guestOnDevice();
		new File(BusDBHelper.busDbFolder, "qingxi.db").delete();
		backend.server().register("/file/download/db", request -> {
			throw new ServerException(ResultCode.ERROR, "服务器错误");
		});
		try {
			final ListView list = offlineList();
			cityRow(list, "青溪").findViewById(R.id.row_third_layout).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.btn_bottom_left).performClick();
			MetroLineTest.await(() -> "系统错误，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(View.GONE, cityRow(list, "青溪").findViewById(R.id.row_third_text).getVisibility());
			assertFalse(new File(BusDBHelper.busDbFolder, "qingxi.db").exists());
		} finally {
			new MetroHandler().register(backend.server());
		}
	}

	/** A broken file (no database) in place of the newer version: the update fails after its retries and the city's database stays. */
	@Test
	public void brokenDownloadKeepsTheDatabaseThere() throws Exception {
		BaseApplication app = guestOnDevice();
		Map<String, Object> version = busDatabaseThenNewerOnServer(app);
		backend.server().register("/file/download/db", request -> Collections.<String, Object>singletonMap(BackendServer.BODY, new byte[20000]));
		try {
			ListView list = offlineList();
			cityRow(list, "青溪").findViewById(R.id.row_third_layout).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.btn_bottom_left).performClick();
			MetroLineTest.await(() -> "系统错误，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
			assertTrue(new File(BusDBHelper.busDbFolder, "qingxi.db").length() > 15000);
			assertEquals(3, new BusDataDao(BusDBHelper.getInstance(app, "qingxi")).getVersionInfo().getCurrCode());
		} finally {
			version.put("code", 3);
			new MetroHandler().register(backend.server());
		}
	}

	/** A guest on the device as the download needs it (see device). */
	static BaseApplication guestOnDevice() {
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		device(app);
		UserMainInfoVO guest = new UserMainInfoVO();
		guest.setUserType(ThirdPartyPlatform.DEFAULT_USER.getCode());
		guest.setUserId("guest-1");
		app.setUserInfo(guest);
		return app;
	}

	/** The settings' offline data list, once it shows the cities and their versions. */
	static ListView offlineList() throws Exception {
		Activity settings = Robolectric.buildActivity(OperationSetUpActivity.class).setup().get();
		settings.findViewById(R.id.manageDatalayout).performClick();
		final ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.city_list);
		// the cities, then the versions (LoadAllVersionListTask) on the app's executor, their results delivered
		MetroLineTest.await(() -> list.getAdapter() != null && cityRow(list, "青溪") != null);
		Wait.settle();
		return list;
	}

	/** The city's row of the list (as the list shows it now), or null. */
	static View cityRow(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView city = (TextView) row.findViewById(R.id.row_second_text);
			if (city != null && city.getVisibility() == View.VISIBLE && name.equals(city.getText().toString())) return row;
		}
		return null;
	}

	static void awaitStatus(final ListView list, final String status) throws Exception {
		MetroLineTest.await(() -> status.equals(text(cityRow(list, "青溪"), R.id.row_third_text)));
	}

	static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
