/*
 * Checks bus stations two ways: through the main screen's station page under Robolectric, and by
 * calling BusOnlineServiceImpl and VehicleRouteLineServer directly against the class's shared
 * Backend. Before each test a BusOnlineServiceImpl is built for guest-1 in city 4299. Only the
 * screen test builds activities, through mainScreen, and it hands the destination screen's result
 * back to the main screen itself. The helpers pick, items and rows read the views as a user sees
 * them, and waitFor polls through Wait until a supplier gives non-null.
 */
package com.bravavex.app.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.route.bus.BusStation;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.stat.RouteLine;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.domain.weather.City;
import com.bravavex.app.model.user.ThirdPartyPlatform;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.server.vehicle.VehicleRouteLineServer;
import com.bravavex.app.service.metro.BusOnlineServiceImpl;
import com.bravavex.app.testing.Backend;
import com.bravavex.app.testing.Device;
import com.bravavex.app.testing.Wait;
import com.bravavex.app.ui.routeset.RouteSetMainActivity2;
import com.bravavex.app.ui.routeset.bus.RouteSetBusDestinationActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Stations: the main screen's station page (search by name, the lines through it, the lines to a destination); the lines through a station or between two, transfers, a line's station near a point. */
@RunWith(RobolectricTestRunner.class)
public class BusStationTest {

	/**
	 * A class rule, so one Backend serves every test here.
	 */
	@ClassRule
	public static Backend backend = new Backend();

	private BaseApplication app;
	private BusOnlineServiceImpl buses;

	@Before
	public void city() {
		app = (BaseApplication) RuntimeEnvironment.getApplication();
		// A fresh service per test, bound to guest-1 and city code 4299, the same city that
		// mainScreen sets.
		buses = new BusOnlineServiceImpl(app, "guest-1", 4299L);
	}

	@Test
	public void findAStationByNameOnTheStationPageSeeItsLinesAndTheLinesToADestination() throws Exception {
		Activity main = mainScreen();
		// the main screen's "站台" page
		ViewPager pager = (ViewPager) main.findViewById(R.id.route_set_main_pager);
		// Page index 3; mainScreen has already waited until the pager holds more than three pages.
		pager.setCurrentItem(3);
		// The box or its adapter may be missing until the page is built, so it is polled.
		AutoCompleteTextView station = waitFor(() -> {
			AutoCompleteTextView box = (AutoCompleteTextView) main.findViewById(R.id.single_station_txt);
			return box != null && box.getAdapter() != null ? box : null;
		});
		station.requestFocus();
		station.setText("青溪");
		main.findViewById(R.id.single_station_opt_btn_layout).performClick();
		// Gives the box once the adapter holds suggestions; null keeps waitFor polling.
		waitFor(() -> station.getAdapter().getCount() > 0 ? station : null);
		assertEquals(Arrays.asList("青溪火车站", "青溪区政府", "青溪医院"), items(station));
		// Position 2 is 青溪医院 in the list just checked.
		pick(station, 2);
		ListView list = (ListView) main.findViewById(R.id.xListView);
		// rows gives null until the list shows rows, so this waits for the lines of 青溪医院.
		assertEquals(Arrays.asList("2路 开往:体育馆", "5路 开往:东湖新村"), waitFor(() -> rows(list)));

		// a destination, chosen on its own screen: only 2路 goes from 青溪医院 to 体育馆
		main.findViewById(R.id.bottom_des_txt).performClick();
		// The destination screen is only recorded as an Intent, and it is built from that Intent
		// here.
		Intent next = shadowOf(main).getNextStartedActivity();
		RouteSetBusDestinationActivity destination = Robolectric.buildActivity(RouteSetBusDestinationActivity.class, next).setup().get();
		AutoCompleteTextView to = (AutoCompleteTextView) destination.findViewById(R.id.bottom_des_name_txt);
		to.requestFocus();
		to.setText("体育");
		destination.findViewById(R.id.bottom_des_name_search_btn_layout).performClick();
		waitFor(() -> to.getAdapter().getCount() > 0 ? to : null);
		pick(to, 0);
		// Picking a destination finishes that screen; its result code and Intent are then passed
		// to the main screen through receiveResult, as the system would on return.
		assertTrue(destination.isFinishing());
		shadowOf(main).receiveResult(next, shadowOf(destination).getResultCode(), shadowOf(destination).getResultIntent());
		// Polls until exactly one row is shown, so the earlier two-row list cannot meet the check.
		assertEquals(Arrays.asList("2路 开往:体育馆"), waitFor(() -> {
			List<String> shown = rows(list);
			return shown != null && shown.size() == 1 ? shown : null;
		}));
	}

	@Test
	public void aStationSearchOnALineGivesItsPlaceBothWays() {
		// on 2路 (both directions): only 青溪医院
		List<BusStation> found = buses.queryStations(10002L, "青溪");
		assertEquals(2, found.size());
		assertEquals("青溪医院", found.get(0).getName());
		// The first result is at seq 4 and the second at seq 3: the station's place in each
		// direction's order.
		assertEquals(4, (int) found.get(0).getSeq());
		assertEquals(3, (int) found.get(1).getSeq());
	}

	@Test
	public void linesThroughAStationKnowHowFarItIsFromTheStart() {
		List<RouteDetail> lines = buses.getRouteDetailsByCity("文化中心");
		// 2路 and 5路, both ways
		assertEquals(4, lines.size());
		RouteDetail first = lines.get(0);
		assertEquals("2路", first.getName());
		assertEquals("文化中心", first.getCurrStation().getName());
		// On the first entry, 2路, 文化中心 is one station from the start.
		assertEquals(1, (int) first.getPassStationNum());
		// An unknown station name gives an empty list, not null.
		assertTrue(buses.getRouteDetailsByCity("没有这站").isEmpty());
	}

	@Test
	public void linesBetweenTwoStationsOnlyGoTheRightWay() {
		List<RouteDetail> lines = buses.searchRouteDetails("文化中心", "东湖新村");
		// 2路: 文化中心 (2) to 东湖新村 (5): 3 stops
		assertEquals(3, (int) lines.get(0).getPassStationNum());
		// 5路 back: 东湖新村 to 长途汽车站
		assertTrue(buses.searchRouteDetails("东湖新村", "长途汽车站").get(0).getGoBackType() == 2);
	}

	@Test
	public void transferStationsAreWhereTwoLinesMeet() {
		// Each is built from a line code and 1; in these tests 10001 is 1路 and 10002 is 2路.
		RouteDetail one = new RouteDetail(10001L, 1);
		RouteDetail two = new RouteDetail(10002L, 1);
		List<BaseStation> stations = buses.getStationsBetween(one, two);
		assertEquals(1, stations.size());
		assertEquals("中山路口", stations.get(0).getName());
	}

	@Test
	public void aLinesStationNearAPointAndByName() {
		// beside 青川大学; the app hands the longitude first (UserUpDownHelp)
		BaseStation near = buses.getStationNear(112.6119, 31.2161, new RouteDetail(10001L, 1));
		assertEquals("青川大学", near.getName());
		// Its seq is 5 on 1路 in that direction.
		assertEquals(5, (int) near.getSeq());
		List<BaseStation> wanted = new ArrayList<BaseStation>();
		// The query names the line, type 2 and the station name; matchStations fills in the seq
		// (4) and code (8) from the server's data.
		BaseStation q = new BaseStation();
		q.setLineCode(10005L);
		q.setType(2);
		q.setName("文化中心");
		wanted.add(q);
		List<BaseStation> matched = buses.matchStations(wanted);
		assertEquals(4, (int) matched.get(0).getSeq());
		assertEquals(8L, (long) matched.get(0).getCode());
	}

	@Test
	public void theLinesOfAStationComeInTheOrderTheUserTakesThem() {
		// A random user id, so no line order stored for an earlier user affects the first query.
		String user = "u-" + UUID.randomUUID();
		VehicleRouteLineServer server = new VehicleRouteLineServer(app);
		List<RouteLine> lines = server.queryRouteLines(user, 4299L, "中山路口").getResult();
		// Before any use, 1路 comes first, and each line carries its next station both going and
		// coming back.
		assertEquals(2, lines.size());
		assertEquals("1路", lines.get(0).getName());
		assertEquals("青溪区政府", lines.get(0).getGo().getNextStation().getName());
		assertEquals("人民广场", lines.get(0).getBack().getNextStation().getName());
		// the user takes 2路 there: it comes first for that user
		assertEquals(ResultCode.SUCCESS.getValue(), (int) server.queryStationSeq(user, 4299L, "中山路口", 10002L, 0, "", 0, 0));
		lines = server.queryRouteLines(user, 4299L, "中山路口").getResult();
		assertEquals("2路", lines.get(0).getName());
		// a line that does not pass the station is refused
		assertEquals(ResultCode.PARAMS_ERROR.getValue(), (int) server.queryStationSeq(user, 4299L, "中山路口", 10005L, 0, "", 0, 0));
	}

	@Test
	public void anUnknownLineOrAnEmptyNameIsRefused() {
		// An unknown line code gives null rather than an empty list.
		assertNull(buses.getStationsBetween(new RouteDetail(99999L, 1), new RouteDetail(10002L, 1)));
		// A null line with an empty name also gives null.
		assertNull(buses.queryStations(null, ""));
		ResultVO<List<RouteLine>> none = new VehicleRouteLineServer(app).queryRouteLines("guest-1", 4299L, "");
		// An empty station name gives a result whose status is PARAMS_NULL rather than a null.
		assertEquals(ResultCode.PARAMS_NULL.getValue(), none.getStatus());
	}

	/** The main screen as the start leaves it: a guest user in the located city (青溪市). */
	private Activity mainScreen() throws Exception {
		// The same city and guest as the search screen's setup, without a nickname.
		City city = new City();
		city.setCode(4299L);
		city.setCityName("青溪市");
		city.setPinyin("qingxi");
		app.currentCity = city;
		UserMainInfoVO guest = new UserMainInfoVO();
		guest.setUserType(ThirdPartyPlatform.DEFAULT_USER.getCode());
		guest.setUserId("guest-1");
		app.setUserInfo(guest);
		Device.started();
		Activity main = Robolectric.buildActivity(RouteSetMainActivity2.class).setup().get();
		ViewPager pager = (ViewPager) main.findViewById(R.id.route_set_main_pager);
		// Waits until the pager holds more than three pages, so that page 3 exists.
		waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 3 ? pager : null);
		return main;
	}

	/** Picks a suggestion of the box's drop-down as a finger does. */
	private static void pick(AutoCompleteTextView box, int position) throws InterruptedException {
		// Shows the drop-down and idles so its list exists, then selects and completes; the last
		// idle runs the work the completion posted.
		box.showDropDown();
		shadowOf(Looper.getMainLooper()).idle();
		box.setListSelection(position);
		box.performCompletion();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The names that the box suggests. */
	private static List<String> items(AutoCompleteTextView box) {
		List<String> names = new ArrayList<String>();
		// Each name is the item's String.valueOf, so it rests on the item's toString.
		for (int i = 0; i < box.getAdapter().getCount(); i++) names.add(String.valueOf(box.getAdapter().getItem(i)));
		return names;
	}

	/** The line and its end of each row the list shows, or null while it shows none. */
	private static List<String> rows(ListView list) {
		// The list is measured at 1080 wide and at most 1920 high and laid out on every call, and
		// only then are its children read.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
		list.layout(0, 0, 1080, list.getMeasuredHeight());
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.routeline_item_name);
			// Each row with a routeline_item_name gives its name and end station joined by a
			// space; other rows are skipped.
			if (name != null) shown.add(name.getText() + " " + ((TextView) list.getChildAt(i).findViewById(R.id.routeline_item_endstation)).getText());
		}
		// Null rather than an empty list, so that waitFor keeps polling.
		return shown.isEmpty() ? null : shown;
	}

	/** Runs the main looper until the supplier gives something. */
	private static <T> T waitFor(Supplier<T> what) throws Exception {
		// Wait.forValue under one fixed description; the method reference adapts the Supplier to
		// Wait's parameter type.
		return Wait.forValue("the screen's state", what::get);
	}
}
