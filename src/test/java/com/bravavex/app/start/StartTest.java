package com.bravavex.app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.common.AppConfig;
import com.bravavex.app.dao.localdata.SystemDao;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.testing.Backend;
import com.bravavex.app.testing.Wait;
import com.bravavex.app.ui.routeset.RouteSetMainActivity2;
import com.bravavex.app.ui.setup.AnnouncementDetailActivity;
import com.bravavex.app.util.PreferenceManager;

import java.io.File;
import java.util.function.Predicate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.ServerException;

/** The start: from the launcher to the main screen, with the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Rule
	public Backend backend = new Backend();

	/** The main screen once its city is shown. */
	private static final Predicate<Activity> MAIN_WITH_CITY = a -> a instanceof RouteSetMainActivity2
			&& text(a, R.id.city_name_txt).length() > 0;

	@Test
	public void launcherReachesMainScreenWithCityAndNoticeFromBackend() throws Exception {
		Activity main = Start.launch(a -> MAIN_WITH_CITY.test(a)
				&& a.findViewById(R.id.route_set_main_notify_advert_layout).getVisibility() == View.VISIBLE, Wait.TIMEOUT_MILLIS);
		assertEquals("青溪", text(main, R.id.city_name_txt));
		assertEquals(backend.server().getStore().list("notices").get(0).get("title"), text(main, R.id.route_set_main_notify_advert_txt));
		// the versions are asked for by the start's own task, beside the main screen's loads
		Wait.until("the start asked for the versions", () -> backend.server().getStore().select("clients").size() > 0);
		// the notice is an announcement of the city: a tap opens it
		main.findViewById(R.id.route_set_main_notify_advert_txt).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(AnnouncementDetailActivity.class.getName(), intent.getComponent().getClassName());
		Activity detail = Robolectric.buildActivity(AnnouncementDetailActivity.class, intent).setup().get();
		Wait.until("the announcement", () -> "青溪市公交线路调整公告".equals(text(detail, R.id.newnotice_title)));
	}

	/**
	 * A new install: the app's folder is there, empty, and no settings are kept (the app holds them
	 * static, so an earlier test's are cleared). The start counts its first run in the app's
	 * database, bravavex.db, before it makes any folder or downloads anything.
	 */
	@Test
	public void onANewInstallTheStartCountsItsFirstRunInTheAppsDatabase() throws Exception {
		PreferenceManager.init(RuntimeEnvironment.getApplication());
		PreferenceManager.resetPreferences();
		Activity main = Start.launch(MAIN_WITH_CITY, Wait.TIMEOUT_MILLIS);
		Wait.settle();
		assertEquals(1, new SystemDao(AppDatabaseHelper.getInstance(main)).getAppStartCount());
	}

	/**
	 * The app updated over one of mid-2014: its database, of version 140628001 (its user table
	 * without the columns added since), is upgraded when the app opens it, the signed-in user kept.
	 */
	@Test
	public void anUpdatedAppUpgradesItsOldDatabaseKeepingTheUser() throws Exception {
		AppDatabaseHelper.closeInstance();
		File file = new File("/data" + Environment.getDataDirectory() + "/com.bravavex.app/databases1/bravavex.db");
		file.getParentFile().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		db.execSQL("CREATE TABLE t_login_user (user_id text primary key not null, nick_name text)");
		db.execSQL("INSERT INTO t_login_user VALUES ('600000001', '老用户')");
		db.setVersion(140628001);
		db.close();

		db = AppDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
		assertEquals(AppConfig.databaseVersion, db.getVersion());
		Cursor user = db.rawQuery("SELECT nick_name FROM t_login_user WHERE user_id = ?", new String[] {"600000001"});
		assertTrue(user.moveToFirst());
		assertEquals("老用户", user.getString(0));
		user.close();
	}

	/** Without a fix the main screen asks for the city; once chosen, the title's city name changes it. */
	@Test
	public void withoutAFixTheMainScreenAsksForTheCityAndItsNameChangesIt() throws Exception {
		System.setProperty("bravavex.location", "none");
		try {
			Activity main = Start.launch(a -> a instanceof RouteSetMainActivity2 && ShadowDialog.getLatestDialog() != null
					&& ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_title) != null, Wait.TIMEOUT_MILLIS);
			Dialog asked = ShadowDialog.getLatestDialog();
			assertEquals("定位失败", ((TextView) asked.findViewById(R.id.tv_dialog_title)).getText().toString());
			assertEquals("请选择当前城市!", ((TextView) asked.findViewById(R.id.tv_dialog_content)).getText().toString());
			asked.findViewById(R.id.btn_bottom_left).performClick();
			Wait.until("the city chooser", () -> ShadowDialog.getLatestDialog() != asked && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "青溪") != null);
			Dialog chooser = ShadowDialog.getLatestDialog();
			((View) find(chooser.getWindow().getDecorView(), "青溪").getParent()).findViewById(R.id.item_container).performClick();
			ViewPager pages = (ViewPager) main.findViewById(R.id.route_set_main_pager);
			Wait.until("the city's pages", () -> !chooser.isShowing() && MAIN_WITH_CITY.test(main) && pages.getAdapter() != null && pages.getAdapter().getCount() > 0);
			assertEquals("青溪", text(main, R.id.city_name_txt));

			main.findViewById(R.id.city_name_txt).performClick();
			Wait.until("the city chooser again", () -> ShadowDialog.getLatestDialog().isShowing() && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "青溪") != null);
		} finally {
			System.clearProperty("bravavex.location");
		}
	}

	@Test
	public void withoutNetworkTheMainScreenComesUpWithoutServerData() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Activity main = Start.launch(MAIN_WITH_CITY, Wait.TIMEOUT_MILLIS);
		Wait.settle();
		assertEquals(View.GONE, main.findViewById(R.id.route_set_main_notify_advert_layout).getVisibility());
		assertTrue("no call reached the backend", backend.server().getStore().select("clients").isEmpty());
	}

	@Test
	public void aServerErrorOnTheNoticesLeavesTheNoticeBarHidden() throws Exception {
		backend.server().register("/notify/important/list", request -> {
			throw new ServerException(ResultCode.ERROR, "服务器错误");
		});
		Activity main = Start.launch(MAIN_WITH_CITY, Wait.TIMEOUT_MILLIS);
		Wait.settle();
		assertEquals(View.GONE, main.findViewById(R.id.route_set_main_notify_advert_layout).getVisibility());
		assertEquals("青溪", text(main, R.id.city_name_txt));
	}


	/** The city name among the chooser's items (R.id.item_name) under the view, or null. */
	private static View find(View view, String name) {
		if (view.getId() == R.id.item_name && name.equals(((TextView) view).getText().toString())) return view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), name);
			if (found != null) return found;
		}
		return null;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
