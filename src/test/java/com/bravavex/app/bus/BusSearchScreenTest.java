/*
 * Drives the main screen and a line's screen under Robolectric against one Backend, then reads the
 * views once their server calls return. Before each test, mainScreen sets the application's city
 * and guest user and calls Device.started. It then builds the main activity and waits until the
 * search box has an adapter; closeMainScreen takes that activity down afterwards. The search and
 * idle helpers type into the box, click the search button and drain the main looper. Tests then
 * poll with Wait until the asynchronous results reach the views, and build any line screen
 * themselves from the Intent the main screen recorded.
 */
package com.bravavex.app.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.domain.weather.City;
import com.bravavex.app.model.user.ThirdPartyPlatform;
import com.bravavex.app.server3.NotifyServer;
import com.bravavex.app.testing.Backend;
import com.bravavex.app.testing.Device;
import com.bravavex.app.testing.Wait;
import com.bravavex.app.ui.routeset.RouteSetMainActivity2;
import com.bravavex.app.ui.routeset.bus.RouteSetBusDetailActivity1;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The main screen's first page: the line search, a picked line's screen, the city's important notice. */
@RunWith(RobolectricTestRunner.class)
public class BusSearchScreenTest {

	/**
	 * A class rule, so a single Backend serves every test of the class; backend.server() gives its
	 * store, which the tests both read and change.
	 */
	@ClassRule
	public static Backend backend = new Backend();

	/**
	 * Kept so that closeMainScreen can take this same activity through pause, stop and destroy.
	 */
	private ActivityController<RouteSetMainActivity2> screen;
	private Activity main;
	/**
	 * Found once in mainScreen and reused by search and by every test.
	 */
	private AutoCompleteTextView box;

	/** The main screen as the start leaves it: a guest user in the located city (青溪市). */
	@Before
	public void mainScreen() throws Exception {
		// The city and user are set on the application before the activity is built, so the setup
		// below sees them.
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		City city = new City();
		city.setCode(4299L);
		city.setCityName("青溪市");
		city.setPinyin("qingxi");
		app.currentCity = city;
		UserMainInfoVO guest = new UserMainInfoVO();
		guest.setUserType(ThirdPartyPlatform.DEFAULT_USER.getCode());
		guest.setUserId("guest-1");
		guest.setNickName("游客1234");
		app.setUserInfo(guest);
		Device.started();
		screen = Robolectric.buildActivity(RouteSetMainActivity2.class).setup();
		main = screen.get();
		// The box or its adapter may be missing right after setup, so Wait polls; a null from the
		// lambda means not yet.
		box = Wait.forValue("the line search", () -> {
			AutoCompleteTextView search = (AutoCompleteTextView) main.findViewById(R.id.tv_main_list_bus_listsearchdelstart);
			return search != null && search.getAdapter() != null ? search : null;
		});
	}

	@After
	public void closeMainScreen() {
		screen.pause().stop().destroy();
	}

	@Test
	public void searchingALineNumberListsItAndPickingOneOpensTheLine() throws Exception {
		search("1路");
		// The adapter fills after the search returns, so the count of two is checked only once it
		// is above zero.
		Wait.until("the lines found", () -> box.getAdapter().getCount() > 0);
		assertEquals(2, box.getAdapter().getCount());
		// The pick follows a finger's path: show the drop-down, idle so the list exists, select
		// row 1, which is the entry toward 青溪火车站, and complete.
		box.showDropDown();
		idle();
		box.setListSelection(1);
		box.performCompletion();
		assertEquals("1路  开往 青溪火车站", box.getText().toString());
		// Completing the pick starts the line screen, but Robolectric only records the Intent, so
		// the test builds that activity from it.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(RouteSetBusDetailActivity1.class.getName(), next.getComponent().getClassName());
		// The picked line travels as the serializable extra routeDetail.
		RouteDetail line = (RouteDetail) next.getSerializableExtra("routeDetail");
		assertEquals("1路", line.getName());
		assertEquals("青溪火车站", line.getEndStation());

		// the line's screen shows it from the server: its end, fare, hours and stations that way
		ActivityController<RouteSetBusDetailActivity1> lineScreen = Robolectric.buildActivity(RouteSetBusDetailActivity1.class, next)
				.setup().windowFocusChanged(true);
		RouteSetBusDetailActivity1 detail = lineScreen.get();
		TextView destination = (TextView) detail.findViewById(R.id.des_name_txt_0f1c);
		// The line screen fills from the server after setup, so the wait needs both the
		// destination text and a non-empty station adapter.
		Wait.until("the line's stations", () -> destination.getText().length() > 0 && detail.mapStationAdapter != null
				&& !detail.mapStationAdapter.getStations().isEmpty());
		assertEquals("青溪火车站", destination.getText().toString());
		assertEquals("1路", ((TextView) detail.findViewById(R.id.line_name_txt_0fa2)).getText().toString());
		assertTrue(((TextView) detail.findViewById(R.id.time_lable_txt_0f1e)).getText().toString().contains("06:00 - 22:00"));
		ViewGroup list = (ViewGroup) detail.findViewById(R.id.stationi_hlist_view_0f34);
		// The strip's children are read only after an explicit measure and layout at 1080 wide and
		// at most 600 high.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.AT_MOST));
		list.layout(0, 0, 1080, list.getMeasuredHeight());
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Rows without a station_name_txt give null here and are skipped below.
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.station_name_txt);
			// written top to bottom, a character a line
			if (name != null && name.getText().length() > 0) shown.add(name.getText().toString().replace("\n", ""));
		}
		// Six names, in the order the strip shows them.
		assertEquals(Arrays.asList("滨江公园", "青川大学", "青溪区政府", "中山路口", "人民广场", "青溪火车站"), shown);
		// closed, so that its refresh loops leave the app's task threads to the next test
		lineScreen.pause().stop().destroy();
	}

	@Test
	public void theCitysImportantNoticeShowsAndClosingItEndsItForTheUser() throws Exception {
		View bar = main.findViewById(R.id.route_set_main_notify_advert_layout);
		// The notice comes from the server after setup, so the bar is awaited until it is visible.
		Wait.until("the notice", () -> bar.getVisibility() == View.VISIBLE);
		assertEquals("2路临时改道", ((TextView) main.findViewById(R.id.route_set_main_notify_advert_txt)).getText().toString());
		// The click hides the bar at once, but the server's record comes later, hence the wait on
		// the closedNotices rows of guest-1.
		main.findViewById(R.id.route_set_main_notify_advert_close_layout).performClick();
		assertEquals(View.GONE, bar.getVisibility());
		Wait.until("the notice closed", () -> !backend.server().getStore().select("closedNotices", "userId", "guest-1").isEmpty());
		// The stored noticeId is cast to Number and widened, so the check holds whatever integral
		// type the store keeps.
		assertEquals(1L, ((Number) backend.server().getStore().select("closedNotices", "userId", "guest-1").get(0).get("noticeId")).longValue());
		// the server no longer gives it to this user
		assertNull(new NotifyServer(main).getImportantNotify("guest-1", 4299L));
	}

	@Test
	public void anUnknownNumberShowsNoResult() throws Exception {
		search("99");
		// The toast text is awaited as the sign that the search has ended, before the empty
		// adapter and the lack of a started activity are checked.
		Wait.until("the toast", () -> main.getString(R.string.route_no_search_result).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(main.getString(R.string.route_no_search_result), ShadowToast.getTextOfLatestToast());
		assertEquals(0, box.getAdapter().getCount());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void aLinesArrivalLineShowsTheNextBusItsStopsAndTime() throws Exception {
		// the screen asks for buses only while the line runs by the device's clock: 2路 starts two
		// minutes ago (by 23:50 at the latest, so that the server's day holds its hours)
		Calendar now = Calendar.getInstance();
		// Minutes since midnight plus 1438, taken mod 1440, is two minutes earlier, wrapping past
		// midnight. For example, 14:30 gives (870+1438)%1440 = 868, which is 14:28. At 00:01 it
		// gives 1439, which the cap brings down to 1430, or 23:50.
		int t = Math.min((now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) + 1438) % 1440, 23 * 60 + 50);
		int h = t / 60, m = t % 60;
		Map<String, Object> two = backend.server().getStore().first("busLines", "code", 10002);
		two.put("startTime", String.format("%02d:%02d", h, m));
		// The end is four hours on, or 23:59 from 20:00 onward, so it stays within the day: a
		// 14:28 start ends at 18:28, a 21:05 start at 23:59.
		two.put("endTime", h < 20 ? String.format("%02d:%02d", h + 4, m) : "23:59");
		// its first bus stands at the first station, 2 stations and 340 s from 中山路口
		backend.fixClock(h, m, 20);
		// the user stands at 中山路口, where the location stand-in puts them
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		app.userLocation.setCurrLat(31.2215);
		app.userLocation.setCurrLng(112.6043);
		search("2路");
		Wait.until("the lines found", () -> box.getAdapter().getCount() > 0);
		box.showDropDown();
		idle();
		// Row 0 of the 2路 results is the one opened here.
		box.setListSelection(0);
		box.performCompletion();
		Intent next = shadowOf(main).getNextStartedActivity();
		// a device lists the app's task with the screen on top (Robolectric lists none by itself)
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = next.getComponent();
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
		ActivityController<RouteSetBusDetailActivity1> lineScreen = Robolectric.buildActivity(RouteSetBusDetailActivity1.class, next)
				.setup().windowFocusChanged(true);
		RouteSetBusDetailActivity1 detail = lineScreen.get();
		TextView stops = (TextView) detail.findViewById(R.id.first_bus_sscount_txt_1131);
		Wait.until("the next bus", () -> stops.getText().length() > 0);
		// Two stops, and 5分40秒 is the 340 s named above (5×60+40).
		assertEquals("2", stops.getText().toString());
		assertEquals(View.VISIBLE, stops.getVisibility());
		assertEquals("约【1.62公里, 5分40秒】到达", ((TextView) detail.findViewById(R.id.rtbus_info_txt_0f2f)).getText().toString());
		// the bus stands with its number at the line's first station, after the strip's blank edge
		ViewGroup list = (ViewGroup) detail.findViewById(R.id.stationi_hlist_view_0f34);
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.AT_MOST));
		list.layout(0, 0, 1080, list.getMeasuredHeight());
		// Child 0 is the strip's bottom item, so the first station's bus is looked for in child 1.
		assertEquals(R.id.route_set_bus_detail_station_item_bottom, list.getChildAt(0).getId());
		// The expected text ends with the start hour and minute, zero-padded, so it follows the
		// hours set above.
		assertTrue(shows(list.getChildAt(1), String.format("青A100021%02d%02d", h, m)));
		lineScreen.pause().stop().destroy();
	}

	/**
	 * Searches depth-first. A shown TextView answers by exact text match, a ViewGroup is true if
	 * any descendant is, and anything else is false. A TextView that isShown rejects because it or
	 * an ancestor is hidden counts as false even when its text matches.
	 */
	private static boolean shows(View view, String text) {
		if (view instanceof TextView && view.isShown()) return text.equals(((TextView) view).getText().toString());
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
		}
		return false;
	}

	/**
	 * Sets the text, clicks the search button and idles; results still arrive later, so callers
	 * then wait on the adapter or a toast.
	 */
	private void search(String text) {
		box.setText(text);
		main.findViewById(R.id.btn_searchline).performClick();
		idle();
	}

	/**
	 * Drains the main looper's queued work, then sleeps 50 ms to give background threads time. An
	 * interrupt becomes an AssertionError, so the test fails instead of going on.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}
