/*
 * Robolectric tests of what the app reports to the backend. A line picked from the main screen's
 * search box ends up as an operate log row. An exception thrown on a bare thread reaches the crash
 * handler and is stored with the user's nickname. aGuestInTheCity gives each test a guest with a
 * fresh id and nickname in the city coded 4299, and stored rows are looked up by that id.
 */
package com.bravavex.app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AutoCompleteTextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.crash.CrashHandler;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.domain.weather.City;
import com.bravavex.app.model.user.ThirdPartyPlatform;
import com.bravavex.app.result.OperationType;
import com.bravavex.app.testing.Backend;
import com.bravavex.app.testing.Device;
import com.bravavex.app.ui.routeset.RouteSetMainActivity2;
import com.bravavex.app.ui.routeset.bus.RouteSetBusDetailActivity1;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What the app records on the server: the operate log (/operateLog/add) and an uncaught error (/system/exception). */
@RunWith(RobolectricTestRunner.class)
public class LogsTest {

	@ClassRule
	public static Backend backend = new Backend();

	BaseApplication app;
	String userId;

	@Before
	public void aGuestInTheCity() {
		app = (BaseApplication) RuntimeEnvironment.getApplication();
		City city = new City();
		city.setCode(4299L);
		city.setCityName("青溪市");
		city.setPinyin("qingxi");
		app.currentCity = city;
		UserMainInfoVO guest = new UserMainInfoVO();
		guest.setUserType(ThirdPartyPlatform.DEFAULT_USER.getCode());
		// The nanoTime suffix keeps ids distinct between tests, so rows stored under earlier
		// tests' users are not matched.
		guest.setUserId("log-" + System.nanoTime());
		// nanoTime modulo 10000 gives a suffix from 0 to 9999; the exception test compares the
		// stored nickname with this value.
		guest.setNickName("游客" + System.nanoTime() % 10000);
		app.setUserInfo(guest);
		userId = guest.getUserId();
	}

	@Test
	public void aLineLookedUpFromTheMainScreenIsLogged() throws Exception {
		Device.started();
		final Activity main = Robolectric.buildActivity(RouteSetMainActivity2.class).setup().get();
		// The box is looked up again on every poll, because the view or its adapter may not exist
		// yet when the screen finishes setup.
		SettingsTest.waitFor("the line search ready", () -> {
			AutoCompleteTextView box = (AutoCompleteTextView) main.findViewById(R.id.tv_main_list_bus_listsearchdelstart);
			return box != null && box.getAdapter() != null;
		});
		final AutoCompleteTextView box = (AutoCompleteTextView) main.findViewById(R.id.tv_main_list_bus_listsearchdelstart);
		box.setText("1路");
		main.findViewById(R.id.btn_searchline).performClick();
		// The search runs asynchronously, so the test waits until the adapter holds at least one
		// line.
		SettingsTest.waitFor("the lines found", () -> box.getAdapter().getCount() > 0);
		box.showDropDown();
		SettingsTest.waitFor("the list shown", box::isPopupShowing);
		// Selecting row 0 and then calling performCompletion picks the first match the way a user
		// would, which starts the line detail screen.
		box.setListSelection(0);
		box.performCompletion();
		Intent line = shadowOf(main).getNextStartedActivity();
		assertEquals(RouteSetBusDetailActivity1.class.getName(), line.getComponent().getClassName());

		// The detail screen is built and given window focus; the log row is awaited only after
		// that.
		Robolectric.buildActivity(RouteSetBusDetailActivity1.class, line).setup().windowFocusChanged(true).get();
		SettingsTest.waitFor("the line's station logged", () -> !backend.server().getStore().select("operateLogs", "userId", userId).isEmpty());
		Map<String, Object> log = backend.server().getStore().select("operateLogs", "userId", userId).get(0);
		// optType is stored as text, so the enum's value is turned into a string before comparing;
		// cityCode is likewise compared as "4299".
		assertEquals(String.valueOf(OperationType.SEARCH_LINE_BUS_LINE_STATION.getValue()), log.get("optType"));
		assertEquals("1路", log.get("routeName"));
		assertEquals("4299", log.get("cityCode"));
		// startName is only required to be non-empty, since its exact value depends on the line's
		// stations.
		assertTrue(String.valueOf(log.get("startName")).length() > 0);
	}

	@Test
	public void anUncaughtErrorIsRecordedWithTheUser() throws Exception {
		// Precondition: the application must already have installed its crash handler as the JVM
		// default before the thread is started.
		assertSame("the application installs the crash handler", CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
		final String message = "坏了 " + System.nanoTime();
		// The exception is thrown on a new thread so it goes uncaught to the default handler
		// instead of failing the test thread.
		Thread worker = new Thread(() -> {
			throw new IllegalStateException(message);
		});
		worker.start();
		// join waits at most 10000 ms, ten seconds, for the thread to end.
		worker.join(10000);
		SettingsTest.waitFor("the error recorded", () -> !backend.server().getStore().select("exceptions", "userId", userId).isEmpty());
		List<Map<String, Object>> kept = backend.server().getStore().select("exceptions", "userId", userId);
		assertEquals(1, kept.size());
		String trace = String.valueOf(kept.get(0).get("exception"));
		// The stored trace begins with "Threadid:", the worker's id, " ==> ", then the exception's
		// class name and message.
		assertTrue(trace, trace.startsWith("Threadid:" + worker.getId() + " ==> java.lang.IllegalStateException: " + message));
		// The stored nickName must equal the current user's, set in aGuestInTheCity.
		assertEquals(app.getUserInfo().getNickName(), kept.get(0).get("nickName"));
	}
}
