/*
 * Robolectric tests of screens under ui/more and of the other-settings screen, run against the
 * shared backend. Before each test, aNewUser starts the device and gives the application a fresh
 * default user and the city coded 4299; theAlarmPasswordIsEachUsersOwn calls it again mid-test to
 * switch users. After each test, theTasksAreDone blocks until the app's task executor is idle.
 * Helpers insert riders straight into the backend's users table, publish posts through the app's
 * PostServer, and read the latest dialog's text. List checks reuse MyFeedbackTest's helpers.
 */
package com.bravavex.app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.adapter.post.list.HotSharesAdapter;
import com.bravavex.app.constant.post.PostCategory;
import com.bravavex.app.domain.weather.City;
import com.bravavex.app.domain.post.PostVO;
import com.bravavex.app.domain.stat.VehicleSeat;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.g.a.misc.PostServer;
import com.bravavex.app.model.user.ThirdPartyPlatform;
import com.bravavex.app.report.type.ReportType;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.server.vehicle.VehicleStatServer;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.testing.Backend;
import com.bravavex.app.testing.Device;
import com.bravavex.app.ui.more.AlarmSettingActivity;
import com.bravavex.app.ui.more.HotSharesActivity1;
import com.bravavex.app.ui.more.LuYouReportActivity;
import com.bravavex.app.ui.more.ReportPoliceActivity1;
import com.bravavex.app.ui.setup.OtherActivity1;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Screens that nothing in this version opens (no way in): the alarm (anti-theft) password, the
 * trip reports, hot shares and the police posts of ui/more (AlarmSettingActivity,
 * LuYouReportActivity, HotSharesActivity1, ReportPoliceActivity1) and the version check and
 * update download of the "other" settings (OtherActivity1).
 */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {

	/**
	 * Class rule: one backend serves every test in the class.
	 */
	@ClassRule
	public static Backend backend = new Backend();

	BaseApplication app;

	@Before
	public void aNewUser() throws Exception {
		Device.started();
		app = (BaseApplication) RuntimeEnvironment.getApplication();
		UserMainInfoVO user = new UserMainInfoVO();
		user.setUserType(ThirdPartyPlatform.DEFAULT_USER.getCode());
		user.setUserId("more-" + System.nanoTime()); // the device's database is shared by the class's tests
		app.setUserInfo(user);
		City city = new City(); // the city that the start chose
		city.setCode(4299L);
		city.setCityName("青溪市");
		city.setPinyin("qingxi");
		app.currentCity = city;
	}

	/**
	 * No test ends while the app's tasks still write the device's database: the end of a test closes
	 * it under them, and a write cut off inside its transaction keeps the file locked for the next tests.
	 */
	@After
	public void theTasksAreDone() throws Exception {
		// The cast gives access to the active count and queue; it relies on EXECUTOR being a
		// ThreadPoolExecutor, and any other type throws ClassCastException here.
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) TaskExecutors.EXECUTOR;
		// Idle means no task running and none queued; checking only one of the two would let a
		// queued write start after the wait ends.
		SettingsTest.waitFor("the app's tasks", () -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty());
	}

	/**
	 * Sets an EditText's text by view id, with no key events.
	 */
	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	@Test
	public void theAlarmPasswordIsSetThenChangedOnlyWithTheOldOne() throws Exception {
		final Activity first = Robolectric.buildActivity(AlarmSettingActivity.class).setup().get();
		// With no password kept for this user, the cancel button is hidden.
		assertEquals(View.GONE, first.findViewById(R.id.alarm_cancel_btn).getVisibility());
		type(first, R.id.alarm_pwd_txt, "123");
		first.findViewById(R.id.alarm_save_btn).performClick();
		// Three digits are refused for length before the confirmation is compared, so the
		// confirmation field can still be empty.
		assertEquals("密码至少4位", ShadowToast.getTextOfLatestToast());
		type(first, R.id.alarm_pwd_txt, "1234");
		type(first, R.id.alarm_pwd_confirm_txt, "1243");
		first.findViewById(R.id.alarm_save_btn).performClick();
		// A confirmation that differs (1234 against 1243) is refused with the mismatch string.
		assertEquals(first.getString(R.string.security_pwd_info_error), ShadowToast.getTextOfLatestToast());
		type(first, R.id.alarm_pwd_confirm_txt, "1234");
		first.findViewById(R.id.alarm_save_btn).performClick();
		// Saving finishes the screen, and the latest toast then holds the success message.
		SettingsTest.waitFor("the password kept", first::isFinishing);
		assertEquals(first.getString(R.string.security_pwd_save_success), ShadowToast.getTextOfLatestToast());

		// opened again: a change, that wants the old password
		final Activity change = Robolectric.buildActivity(AlarmSettingActivity.class).setup().get();
		// With a password kept, a screen opened afterwards shows the old-password row.
		assertEquals(View.VISIBLE, change.findViewById(R.id.alarm_pwd_old_layout).getVisibility());
		type(change, R.id.alarm_pwd_old_txt, "9999");
		type(change, R.id.alarm_pwd_txt, "5678");
		type(change, R.id.alarm_pwd_confirm_txt, "5678");
		change.findViewById(R.id.alarm_save_btn).performClick();
		// A wrong old password refuses the change even though the new password and its
		// confirmation match.
		assertEquals(change.getString(R.string.security_pwd_old_error), ShadowToast.getTextOfLatestToast());
		// Only the old field changes; the new and confirmation fields still hold 5678.
		type(change, R.id.alarm_pwd_old_txt, "1234");
		change.findViewById(R.id.alarm_save_btn).performClick();
		SettingsTest.waitFor("the password changed", change::isFinishing);
		assertEquals(change.getString(R.string.security_pwd_modify_success), ShadowToast.getTextOfLatestToast());

		// and cleared with it
		final Activity clear = Robolectric.buildActivity(AlarmSettingActivity.class).setup().get();
		// Clearing needs the current password, which is 5678 after the change above.
		type(clear, R.id.alarm_pwd_old_txt, "5678");
		clear.findViewById(R.id.alarm_cancel_btn).performClick();
		SettingsTest.waitFor("the password cleared", clear::isFinishing);
		assertEquals(clear.getString(R.string.security_pwd_cancel_success), ShadowToast.getTextOfLatestToast());
		// A screen opened after clearing hides the cancel button again, as it did before any
		// password was set.
		assertEquals(View.GONE, Robolectric.buildActivity(AlarmSettingActivity.class).setup().get()
				.findViewById(R.id.alarm_cancel_btn).getVisibility());
	}

	/** Another user on the same phone has no alarm password till they set their own. */
	@Test
	public void theAlarmPasswordIsEachUsersOwn() throws Exception {
		final Activity first = Robolectric.buildActivity(AlarmSettingActivity.class).setup().get();
		type(first, R.id.alarm_pwd_txt, "1234");
		type(first, R.id.alarm_pwd_confirm_txt, "1234");
		first.findViewById(R.id.alarm_save_btn).performClick();
		SettingsTest.waitFor("the password kept", first::isFinishing);
		// aNewUser switches to a user with a new id while this user's password stays kept; the new
		// user's screen must hide the cancel button.
		aNewUser();
		assertEquals(View.GONE, Robolectric.buildActivity(AlarmSettingActivity.class).setup().get()
				.findViewById(R.id.alarm_cancel_btn).getVisibility());
	}

	/** The text of the latest dialog once it shows. */
	static String dialogText() throws Exception {
		// The wait needs a dialog that is showing and contains the content view, so a dialog with
		// another layout does not end it.
		SettingsTest.waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_content) != null);
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_content)).getText().toString();
	}

	@Test
	public void theVersionCheckSaysTheAppIsTheNewest() throws Exception {
		Activity other = Robolectric.buildActivity(OtherActivity1.class).setup().get();
		// Resetting after setup discards any dialog shown while the screen was built, so
		// dialogText reads the one the click opens.
		ShadowDialog.reset();
		other.findViewById(R.id.check_update_layout).performClick();
		// With the installed package left unchanged, the dialog shows the newest-version prompt.
		assertEquals(other.getString(R.string.prompt_newest_version_txt), dialogText());
	}

	@Test
	public void anOlderAppIsOfferedTheServersVersionAndDownloadsIt() throws Exception {
		PackageInfo installed = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
		// The installed package is lowered to version code 0 and name 0.9, then reinstalled so the
		// shadow package manager reports the older version.
		installed.setLongVersionCode(0);
		installed.versionName = "0.9";
		shadowOf(app.getPackageManager()).installPackage(installed);
		Activity other = Robolectric.buildActivity(OtherActivity1.class).setup().get();
		ShadowDialog.reset();
		other.findViewById(R.id.check_update_layout).performClick();
		// Runs of whitespace collapse to one space, so line breaks in the dialog do not affect the
		// prefix and suffix checks.
		String offer = dialogText().replaceAll("\\s+", " ");
		// The offer starts with the installed name, an arrow, and the server's version name.
		assertTrue(offer, offer.startsWith("0.9 → 1.0"));
		assertTrue(offer, offer.endsWith("青溪公交首个版本"));

		// no storage to keep it: refused
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// With storage removed, tapping the left button is refused with a toast instead of
		// downloading.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_bottom_left).performClick(); // 更新
		assertEquals("SD卡不存在或不可用，无法更新最新版本!", ShadowToast.getTextOfLatestToast());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowDialog.reset();
		// The dialog is opened again after the refusal, this time with storage mounted.
		other.findViewById(R.id.check_update_layout).performClick();
		// Called only to wait for the dialog to show; its text is not checked again.
		dialogText();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_bottom_left).performClick();
		// peekNextStartedActivity leaves the intent queued, so getNextStartedActivity takes the
		// same intent next.
		SettingsTest.waitFor("the install", () -> shadowOf(other).peekNextStartedActivity() != null);
		Intent install = shadowOf(other).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The apk is kept under the external storage directory as bravavex/bravavex_1.0.apk, named
		// after the offered version.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "bravavex/bravavex_1.0.apk"), apk);
		// 6144 * 1024 is 6,291,456 bytes, 6 MiB.
		assertTrue(apk.length() >= 6144 * 1024); // the size of the server's version 1.0
		// The file is opened as a zip; reading versionName from META-INF/version.properties
		// confirms the downloaded file is version 1.0.
		try (ZipFile file = new ZipFile(apk)) {
			java.util.Properties version = new java.util.Properties();
			version.load(file.getInputStream(file.getEntry("META-INF/version.properties")));
			assertEquals("1.0", version.getProperty("versionName"));
		}
	}

	@Test
	public void theTripReportsListTheRidersReportsOfTheLines() throws Exception {
		VehicleSeat seat = new VehicleSeat(); // a rider of line 1 reports it crowded
		seat.setUserId(rider("早班乘客"));
		seat.setCityCode(4299L);
		seat.setTravelWay(2);
		seat.setRouteCode(10001L);
		seat.setGoBackType(1);
		seat.setReportType(ReportType.SEAT.getCode());
		seat.setSeat(1);
		seat.setStationCode(1L);
		// The report is sent through the app's own VehicleStatServer before the screen opens and
		// must answer SUCCESS; the screen then lists it.
		assertEquals(ResultCode.SUCCESS.getValue(), new VehicleStatServer(app).reportSeat(seat));

		Activity reports = Robolectric.buildActivity(LuYouReportActivity.class).setup().get();
		ListView list = (ListView) reports.findViewById(R.id.xListView);
		// The rider's nickname must appear in the list, although the report only carries the
		// rider's id.
		SettingsTest.waitFor("the report listed", () -> MyFeedbackTest.replyShown(list, "早班乘客"));
		// The first row names the line and station for routeCode 10001 and stationCode 1.
		assertEquals("1路 青溪火车站", MyFeedbackTest.texts(list, R.id.route_report_route).get(0));
		// A seat value of 1 is shown as 拥挤.
		assertEquals("拥挤", MyFeedbackTest.texts(list, R.id.route_report_value).get(0));
	}

	/** A registered user of the server, with a nickname; answers the id. */
	static String rider(String nickName) {
		Map<String, Object> user = new LinkedHashMap<String, Object>();
		// The nanoTime suffix makes each call insert a new user row.
		user.put("userId", "rider-" + System.nanoTime());
		user.put("nickName", nickName);
		// The userId is read back from the row that insert answers.
		return (String) backend.server().getStore().insert("users", user).get("userId");
	}

	/** Publishes a post on line 1 through the app's own post server. */
	void publish(int contentType, String content) {
		PostVO post = new PostVO();
		// Each post comes from a freshly inserted rider named 晚班乘客.
		post.setUserId(rider("晚班乘客"));
		post.setCityCode(4299L);
		post.setRouteCode(10001L);
		post.setGoBackType(1);
		post.setTravelWay(2);
		post.setContentType(contentType);
		post.setContent(content);
		// The publish must answer SUCCESS, so a failed publish stops the test before any screen
		// opens.
		assertEquals(ResultCode.SUCCESS.getValue(), new PostServer(app).publishPost(post));
	}

	@Test
	public void hotSharesListTheCitysPostsNewestAndHot() throws Exception {
		publish(PostCategory.WITH_SHOOT.getValue(), "晚霞下的青溪湖");
		HotSharesActivity1 shares = Robolectric.buildActivity(HotSharesActivity1.class).setup().get();
		ListView list = (ListView) shares.findViewById(R.id.selling_list_view);
		SettingsTest.waitFor("the newest posts", () -> MyFeedbackTest.replyShown(list, "晚霞下的青溪湖"));
		// Tapping the hot tab swaps the list's adapter; the list wraps it in a
		// HeaderViewListAdapter, so the wrapped adapter is the one checked.
		shares.findViewById(R.id.tag_hot_layout).performClick();
		assertTrue(((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() instanceof HotSharesAdapter);
		// The same post must appear again once the hot list loads.
		SettingsTest.waitFor("the hot posts", () -> MyFeedbackTest.replyShown(list, "晚霞下的青溪湖"));
	}

	@Test
	public void thePolicePostsListOnlyTheCarriageWarnings() throws Exception {
		publish(PostCategory.WITH_SHOOT.getValue(), "车上很干净");
		// One post of each category is published, so the screen has a non-police post it must
		// leave out.
		publish(PostCategory.REPORT_POLICE.getValue(), "小偷");
		ReportPoliceActivity1 police = Robolectric.buildActivity(ReportPoliceActivity1.class).setup().get();
		ListView list = (ListView) police.findViewById(R.id.report_police_lv);
		// A police post is shown inside a fixed warning sentence built around its content.
		SettingsTest.waitFor("the warning", () -> MyFeedbackTest.replyShown(list, "我发起了车厢预警,车厢内有小偷,请大家留意！"));
		// The shoot post's content, wrapped the same way, must not appear; this is checked only
		// after the warning has shown, so the list has already loaded.
		assertTrue(!MyFeedbackTest.replyShown(list, "我发起了车厢预警,车厢内有车上很干净,请大家留意！"));
	}
}
