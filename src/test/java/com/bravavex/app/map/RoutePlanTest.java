package com.bravavex.app.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.LinearLayout;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.bus.BusRideTest;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.route.plan.RouteNodes;
import com.bravavex.app.domain.route.plan.RoutePlan;
import com.bravavex.app.domain.route.plan.RouteTransitLine;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.stationnotice.StationNoticeDetail;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.domain.weather.City;
import com.bravavex.app.model.user.ThirdPartyPlatform;
import com.bravavex.app.route.option.TravelWay;
import com.bravavex.app.setting.flag.OpenState;
import com.bravavex.app.testing.Backend;
import com.bravavex.app.testing.Device;
import com.bravavex.app.testing.Wait;
import com.bravavex.app.ui.map.GaodeChoseStationActivity;
import com.bravavex.app.ui.map.GaodeNavigatorActivity;
import com.bravavex.app.ui.routeset.RouteSetMainActivity2;
import com.bravavex.app.ui.routeset.bus.RouteSetBusDetailActivity1;
import com.bravavex.app.ui.routeset.main.RouteSetMainDestinationActivity;
import com.bravavex.app.ui.routeset.plan.RoutePlanDetailActivity1;
import com.bravavex.app.ui.routeset.plan.RoutePlanListActivity1;
import com.bravavex.app.ui.routeset.plan.RoutePlanMapCustomActivity1;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Planning a trip: from the main screen's destination page (a destination typed on its own screen,
 * the place suggestions of the map SDK's search stand-in, which searches the city's stations) to
 * the plan list, a plan's detail and its map; then the rules of the plan list, opened as the
 * transfer search (help/RouteSetMainTransferHelp1) opens it: its policy option, swapping, no plan,
 * no network, and walking navigation to a near destination on the Gaode navigator screen. The map
 * SDK's bus route search is a stand-in that plans over the city's lines.
 */
@RunWith(RobolectricTestRunner.class)
public class RoutePlanTest {

	@ClassRule
	public static Backend backend = new Backend();

	private BaseApplication app;

	/** The city and route state that the main screen sets (MainFragment.setCurrRouteVal). */
	@Before
	public void currentCity() {
		app = (BaseApplication) RuntimeEnvironment.getApplication();
		City city = new City();
		city.setCode(4299L);
		city.setCityName("青溪市");
		app.currentCity = city;
		RouteDetail route = new RouteDetail();
		route.setCityCode(4299L);
		route.setTrafficWay(TravelWay.BUS.getCode());
		app.currentRouteDetail = route;
	}

	@Test
	public void aTripFromThePositionToATypedDestinationIsPlannedShownInDetailAndOnAMap() throws Exception {
		Activity main = mainScreen();
		// the main screen's destination page: the departure is the position that the location stand-in gives
		departure(main);
		destinationPicked(main);

		// the transfer search opens the plans, fastest first: metro line 1 runs from 中山路 to 滨江
		Intent planned = waitFor(() -> shadowOf(main).getNextStartedActivity());
		assertEquals(RoutePlanListActivity1.class.getName(), planned.getComponent().getClassName());
		Activity list = Robolectric.buildActivity(RoutePlanListActivity1.class, planned).setup().windowFocusChanged(true).get();
		ListView plans = (ListView) list.findViewById(R.id.route_plan_list);
		waitFor(() -> plans.getAdapter() != null && plans.getAdapter().getCount() > 1 ? plans : null);
		assertEquals("滨江公园(公交站) (1路)", text(list, R.id.route_plan_end_text));
		List<String> names = lineNames(plans);
		assertEquals("地铁1号线", names.get(0));
		assertTrue(names.toString(), names.contains("1路"));

		plans.performItemClick(plans.getChildAt(1), 1, 0);
		Activity detail = Robolectric.buildActivity(RoutePlanDetailActivity1.class, shadowOf(list).getNextStartedActivity()).setup().get();
		Wait.settle();
		String shown = texts(detail.getWindow().getDecorView());
		assertTrue(shown, shown.contains("地铁1号线") && shown.contains("滨江"));

		detail.findViewById(R.id.address_search_layout).performClick();
		Intent drawn = shadowOf(detail).getNextStartedActivity();
		assertEquals(RoutePlanMapCustomActivity1.class.getName(), drawn.getComponent().getClassName());
		Activity map = Robolectric.buildActivity(RoutePlanMapCustomActivity1.class, drawn).setup().get();
		Wait.settle();
		List<?> overlays = overlays(((MapView) map.findViewById(R.id.mapview)).getMap());
		int markers = 0, lines = 0;
		for (Object overlay : overlays) {
			markers += overlay instanceof Marker ? 1 : 0;
			lines += overlay instanceof Polyline ? 1 : 0;
		}
		assertTrue(overlays.toString(), markers >= 2 && lines >= 1);
	}

	@Test
	public void aPlansDetailShowsEachLegWithItsLineStationsAndStops() throws Exception {
		Activity detail = planDetail(mainScreen(), "[1路, 地铁1号线]");
		LinearLayout legs = (LinearLayout) detail.findViewById(R.id.step_layout);
		assertEquals(5, legs.getChildCount());
		assertEquals("|步行81米,到达中山路口|", texts(legs.getChildAt(0)));
		String bus = texts(legs.getChildAt(1));
		assertTrue(bus, bus.startsWith("1路|(开往:滨江公园)|") && bus.contains("|中山路口|途径 2 站|青川大学|"));
		String metro = texts(legs.getChildAt(3));
		assertTrue(metro, metro.startsWith("地铁1号线|(开往:滨江)|") && metro.contains("|青川大学|途经1 站|") && metro.endsWith("|滨江|"));

		// the bus leg's stops between boarding and alighting, once the city's line is found for it
		waitFor(() -> chosen.getLineList().get(1).getVehicle().getRoute());
		legs.getChildAt(1).findViewById(R.id.bus_pass_station_layout2).performClick();
		ListView stops = (ListView) legs.getChildAt(1).findViewById(R.id.bus_station_list_view);
		assertEquals(View.VISIBLE, stops.getVisibility());
		assertEquals(1, stops.getAdapter().getCount());
		assertEquals("青溪区政府", ((BaseStation) stops.getAdapter().getItem(0)).getName());
	}

	@Test
	public void aWalkingLegsMapShowsThatLegWithItsNamedEnds() throws Exception {
		Activity detail = planDetail(mainScreen(), "[1路, 地铁1号线]");
		// the last walk: from the metro's exit to the destination
		((ViewGroup) detail.findViewById(R.id.step_layout)).getChildAt(4).findViewById(R.id.walk_root_layout).performClick();
		Intent drawn = shadowOf(detail).getNextStartedActivity();
		Activity map = Robolectric.buildActivity(RoutePlanMapCustomActivity1.class, drawn).setup().get();
		Wait.settle();

		// its walking navigation runs between the leg's named ends: the metro's exit and the plan's destination
		map.findViewById(R.id.navigator_layout).performClick();
		Wait.settle();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_bottom_left).performClick();
		Wait.settle();
		Intent navigate = shadowOf(map).getNextStartedActivity();
		Activity navigator = Robolectric.buildActivity(GaodeNavigatorActivity.class, navigate).setup().get();
		Wait.settle();
		String ends = text(navigator, R.id.tv_detail);
		assertTrue(ends, ends.startsWith("滨江站台") && ends.contains("滨江公园(公交站)"));

		// the title's map button opens the map at the first leg, which starts at the plan's named start
		detail.findViewById(R.id.address_search_layout).performClick();
		Intent first = shadowOf(detail).getNextStartedActivity();
		assertEquals(0, first.getIntExtra("currIndex", -1));
		assertEquals(detail.getIntent().getStringExtra("viewStartText"), ((RouteNodes) first.getSerializableExtra("startNode")).getName());
	}

	@Test
	public void aLineOpenedFromAPlansBusLegIsCollectedAndCancelledByItsCode() throws Exception {
		Activity detail = planDetail(mainScreen(), "[1路]");
		String userId = registeredUser();
		waitFor(() -> chosen.getLineList().get(1).getVehicle().getRoute());
		((ViewGroup) detail.findViewById(R.id.step_layout)).getChildAt(1).findViewById(R.id.bus_title_layout).performClick();
		Intent opened = shadowOf(detail).getNextStartedActivity();
		assertEquals(RouteSetBusDetailActivity1.class.getName(), opened.getComponent().getClassName());
		RouteSetBusDetailActivity1 line = Robolectric.buildActivity(RouteSetBusDetailActivity1.class, opened).setup().windowFocusChanged(true).get();
		waitFor(() -> line.mapStationAdapter == null ? null : line.mapStationAdapter.getStations());
		Wait.settle();
		assertTrue(texts(line.getWindow().getDecorView()), texts(line.getWindow().getDecorView()).contains("1路"));
		BusRideTest.collectedAsTheWayHomeThenCancelled(line, backend.server().getStore(), userId, 10001L, 1);
	}

	@Test
	public void aPlansBusLegShowsItsNextBusBoardsAndAlertsAndItsMetroLegListsItsStations() throws Exception {
		// the leg loads buses, and a ride begins, only within 1路's hours by the device's clock: it
		// starts six minutes ago (by 23:50 at the latest, so that the server's day holds its hours);
		// five minutes after the start, by the server's clock, its first bus is on its way from 人民广场
		// (2) to 中山路口 (3)
		Calendar now = Calendar.getInstance();
		int t = Math.min((now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) + 1434) % 1440, 23 * 60 + 50);
		Map<String, Object> one = backend.server().getStore().first("busLines", "code", 10001);
		Object start = one.get("startTime"), end = one.get("endTime");
		one.put("startTime", String.format("%02d:%02d", t / 60, t % 60));
		one.put("endTime", t < 20 * 60 ? String.format("%02d:%02d", t / 60 + 4, t % 60) : "23:59");
		backend.fixClock((t + 5) / 60, (t + 5) % 60, 0);
		Activity main = mainScreen();
		try {
			Activity detail = planDetail(main, "[1路]");
			String userId = registeredUser();
			ViewGroup legs = (ViewGroup) detail.findViewById(R.id.step_layout);
			// the leg, drawn again once its line is found: the bus coming to 中山路口, a station and a minute away
			Wait.until("the leg's next bus", () -> texts(legs.getChildAt(1)).contains("|距中山路口还有1站（1分钟"));
			View bus = legs.getChildAt(1);

			// its up button, confirmed: the ride on that bus, from 中山路口 to 滨江公园; the button then in the
			// style that the leg has for a rider on its line (route_up_style)
			TextView up = (TextView) bus.findViewById(R.id.bus_up_btn);
			assertEquals(R.drawable.route_down_style, shadowOf(up.getBackground()).getCreatedFromResId());
			up.performClick();
			shadowOf(Looper.getMainLooper()).idle();
			ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok_txt).performClick();
			Map<String, Object> ride = waitFor(() -> backend.server().getStore().select("rides", "userId", userId).isEmpty() ? null
					: backend.server().getStore().select("rides", "userId", userId).get(0));
			assertEquals(String.format("10001-1-%02d%02d", t / 60, t % 60), ride.get("busId"));
			assertEquals("中山路口", ride.get("upStationName"));
			assertEquals("滨江公园", ride.get("downStationName"));
			Wait.until("the rider's up button", () -> shadowOf(up.getBackground()).getCreatedFromResId() == R.drawable.route_up_style);

			// its alert button: the alert for 滨江公园 in the app's list
			TextView alert = waitFor(() -> bus.findViewById(R.id.bus_notice_btn).isShown() ? (TextView) bus.findViewById(R.id.bus_notice_btn) : null);
			alert.performClick();
			Wait.until("the alert", () -> bus.findViewById(R.id.bus_cancel_notice_btn).isShown());
			List<String> open = new ArrayList<String>();
			for (StationNoticeDetail notice : app.stationNotices) {
				if (notice.getStatus() == OpenState.OPEN.getCode()) open.add(notice.getStationName());
			}
			assertEquals(Arrays.asList("滨江公园"), open);
		} finally {
			one.put("startTime", start);
			one.put("endTime", end);
			backend.server().getStore().delete("clock");
		}

		// the metro plan's leg, once its line is found: its header lists 地铁1号线's stations, the ride's among them
		Activity metro = planDetail(main, "[地铁1号线]");
		waitFor(() -> chosen.getLineList().get(1).getVehicle().getRoute());
		((ViewGroup) metro.findViewById(R.id.step_layout)).getChildAt(1).findViewById(R.id.metro_title_layout).performClick();
		ListView stations = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.stationList);
		assertEquals("青溪火车站|人民广场|中山路|青川大学|滨江|", texts(stations.getAdapter()));
	}

	@Test
	public void aTypedDepartureThatWasNotPickedOffersItsSuggestionsInsteadOfAPlan() throws Exception {
		Activity main = mainScreen();
		AutoCompleteTextView start = (AutoCompleteTextView) departure(main);
		start.requestFocus();
		start.setText("人民广场");
		destinationPicked(main);

		// no plan: the departure box asks again, its suggestions filtered anew
		assertEquals("人民广场 ", start.getText().toString());
		assertTrue(start.hasFocus());
		waitFor(() -> start.getAdapter().getCount() > 0 ? start : null);
		assertTrue(texts(start.getAdapter()), texts(start.getAdapter()).startsWith("人民广场"));
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void aDestinationChosenOnTheMapIsTheAddressAtItsCentre() throws Exception {
		Activity main = mainScreen();
		departure(main);
		main.findViewById(R.id.search_main_chose_rel_layout).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		Activity chooser = Robolectric.buildActivity(GaodeChoseStationActivity.class, open).setup().get();
		// the map opens at the position; the address lookup names the station nearest to its centre
		TextView name = (TextView) chooser.findViewById(R.id.name_txt);
		waitFor(() -> "青溪区中山路".equals(name.getText().toString()) ? name : null);
		chooser.findViewById(R.id.ok_txt).performClick();
		shadowOf(main).receiveResult(open, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());

		Intent planned = waitFor(() -> shadowOf(main).getNextStartedActivity());
		assertEquals(RoutePlanListActivity1.class.getName(), planned.getComponent().getClassName());
		assertEquals("青溪区中山路", planned.getStringExtra("DES"));
	}

	@Test
	public void thePolicyChosenIsShownAndSearchedAgain() throws Exception {
		Activity list = planList("人民广场", 112.5990, 31.2248, "滨江公园", 112.6175, 31.2129);

		list.findViewById(R.id.planSelect).performClick();
		Dialog select = ShadowDialog.getLatestDialog();
		select.findViewById(R.id.rl_plan_select_four).performClick();
		select.findViewById(R.id.rl_plan_select_ok).performClick();
		Wait.settle();

		assertEquals("不坐地铁", text(list, R.id.tv_plan));
		List<String> names = lineNames((ListView) list.findViewById(R.id.route_plan_list));
		assertTrue(names.toString(), names.contains("1路") && !names.toString().contains("地铁"));
	}

	@Test
	public void withoutALineInCommonThePlansTransferOnce() throws Exception {
		Activity list = planList("长途汽车站", 112.5940, 31.2105, "滨江公园", 112.6175, 31.2129);

		ListView plans = (ListView) list.findViewById(R.id.route_plan_list);
		int count = plans.getAdapter().getCount() - plans.getHeaderViewsCount() - plans.getFooterViewsCount();
		assertTrue(count > 0);
		for (int i = 0; i < count; i++) {
			assertEquals(2, plan(plans, i).getVehTranNum());
		}
	}

	@Test
	public void anEndFarFromEveryStationGivesNoPlan() throws Exception {
		planList("城西郊外", 112.5400, 31.2248, "滨江公园", 112.6175, 31.2129);

		assertEquals("未找到匹配的线路!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void swappingSwapsStartAndDestination() throws Exception {
		Activity list = planList("人民广场", 112.5990, 31.2248, "滨江公园", 112.6175, 31.2129);

		list.findViewById(R.id.route_change_img).performClick();
		Wait.settle();

		assertEquals("滨江公园", text(list, R.id.route_plan_start_text));
		assertEquals("人民广场", text(list, R.id.route_plan_end_text));
	}

	@Test
	public void withoutNetworkNothingIsSearched() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);

		planList("人民广场", 112.5990, 31.2248, "中山路口", 112.6038, 31.2221);

		assertEquals(app.getString(R.string.show_top_toast_0180), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void aNearDestinationIsReachedByWalkingNavigation() throws Exception {
		Activity list = planList("人民广场", 112.5990, 31.2248, "中山路口", 112.6038, 31.2221);

		Dialog near = ShadowDialog.getLatestDialog();
		assertEquals("起点终点太近,请参考步行方案!", text(near, R.id.tv_dialog_content));
		near.findViewById(R.id.btn_bottom_left).performClick();
		Wait.settle();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(text(confirm, R.id.tv_dialog_content).contains("中山路口"));
		confirm.findViewById(R.id.btn_bottom_left).performClick();
		Wait.settle();

		Intent navigate = shadowOf(list).getNextStartedActivity();
		assertNotNull(navigate);
		assertEquals(GaodeNavigatorActivity.class.getName(), navigate.getComponent().getClassName());
		Activity navigator = Robolectric.buildActivity(GaodeNavigatorActivity.class, navigate).setup().get();
		Wait.settle();
		String detail = text(navigator, R.id.tv_detail);
		assertTrue(detail, detail.startsWith("人民广场") && detail.endsWith("中山路口"));
	}

	// ---------------------------------------------------------------------------------

	/** The main screen as the start leaves it: a guest, who granted the permissions that the app asks for, in the city located (青溪). */
	private Activity mainScreen() throws Exception {
		app.currentCity.setCityName("青溪");
		UserMainInfoVO guest = new UserMainInfoVO();
		guest.setUserType(ThirdPartyPlatform.DEFAULT_USER.getCode());
		guest.setUserId("guest-1");
		app.setUserInfo(guest);
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE,
				Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.INTERNET);
		Device.started();
		Activity main = Robolectric.buildActivity(RouteSetMainActivity2.class).setup().get();
		ViewPager pager = (ViewPager) main.findViewById(R.id.route_set_main_pager);
		waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 1 ? pager : null);
		return main;
	}

	/** The plan that planDetail opened. */
	private RoutePlan chosen;

	/** From the main screen to 滨江's plans, and the detail of the plan that rides the given lines. */
	private Activity planDetail(Activity main, String lines) throws Exception {
		departure(main);
		destinationPicked(main);
		Activity list = Robolectric.buildActivity(RoutePlanListActivity1.class, waitFor(() -> shadowOf(main).getNextStartedActivity()))
				.setup().windowFocusChanged(true).get();
		ListView plans = (ListView) list.findViewById(R.id.route_plan_list);
		waitFor(() -> plans.getAdapter() != null && plans.getAdapter().getCount() > 1 ? plans : null);
		int index = 0;
		while (!lines.equals(rides(plan(plans, index)).toString())) index++;
		chosen = plan(plans, index);
		plans.performItemClick(plans.getChildAt(index + 1), index + 1, 0);
		Activity detail = Robolectric.buildActivity(RoutePlanDetailActivity1.class, shadowOf(list).getNextStartedActivity()).setup().get();
		Wait.settle();
		return detail;
	}

	/** A registered user instead of the guest (the server keeps collections for them only); returns the user's id. */
	private String registeredUser() {
		String userId = "u-" + UUID.randomUUID();
		UserMainInfoVO user = new UserMainInfoVO();
		user.setUserType(ThirdPartyPlatform.DEFAULT_USER.getCode() + 1);
		user.setUserId(userId);
		user.setNickName("乘客" + userId.substring(2, 8));
		app.setUserInfo(user);
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("userId", userId);
		row.put("nickName", user.getNickName());
		backend.server().getStore().insert("users", row);
		return userId;
	}

	/** Picks a suggestion of the box's drop-down as a finger does. */
	/** The main screen's destination page, once its departure shows the position; returns the departure box. */
	private static TextView departure(Activity main) throws Exception {
		((ViewPager) main.findViewById(R.id.route_set_main_pager)).setCurrentItem(1);
		TextView start = (TextView) main.findViewById(R.id.main_bus_search_start_txt);
		return waitFor(() -> start.getText().toString().startsWith("当前位置(") ? start : null);
	}

	/** The destination box's own page: "滨江" typed, its first suggestion (the bus station) picked and handed back. */
	private static void destinationPicked(Activity main) throws Exception {
		main.findViewById(R.id.main_bus_search_end_rel).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		Activity destination = Robolectric.buildActivity(RouteSetMainDestinationActivity.class, open).setup().get();
		AutoCompleteTextView box = (AutoCompleteTextView) destination.findViewById(R.id.etAddres);
		box.requestFocus();
		box.setText("滨江");
		waitFor(() -> box.getAdapter().getCount() > 0 ? box : null);
		assertEquals("滨江公园(公交站)|滨江(地铁站)|", texts(box.getAdapter()));
		pick(box, 0);
		assertTrue(destination.isFinishing());
		shadowOf(main).receiveResult(open, shadowOf(destination).getResultCode(), shadowOf(destination).getResultIntent());
	}

	private static void pick(AutoCompleteTextView box, int position) {
		box.showDropDown();
		shadowOf(Looper.getMainLooper()).idle();
		box.setListSelection(position);
		box.performCompletion();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the supplier gives something. */
	private static <T> T waitFor(Supplier<T> what) throws Exception {
		return Wait.forValue("the screen's state", what::get);
	}

	/** The plan list as the transfer search starts it; it searches once its window has focus. */
	private Activity planList(String dep, double depLng, double depLat, String des, double desLng, double desLat) throws Exception {
		Intent intent = new Intent(app, RoutePlanListActivity1.class);
		intent.putExtra("DEP", dep);
		intent.putExtra("DEP_LNG", depLng);
		intent.putExtra("DEP_LAT", depLat);
		intent.putExtra("DES", des);
		intent.putExtra("DES_LNG", desLng);
		intent.putExtra("DES_LAT", desLat);
		intent.putExtra("DEP_ADDRESS", "");
		intent.putExtra("DES_ADDRESS", "");
		Activity activity = Robolectric.buildActivity(RoutePlanListActivity1.class, intent).setup().windowFocusChanged(true).get();
		Wait.settle();
		return activity;
	}


	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static RoutePlan plan(ListView plans, int index) {
		return (RoutePlan) plans.getAdapter().getItem(index + plans.getHeaderViewsCount());
	}

	/** The lines ridden in each plan, in the list's order. */
	private static List<String> lineNames(ListView plans) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < plans.getAdapter().getCount() - plans.getHeaderViewsCount() - plans.getFooterViewsCount(); i++) {
			names.addAll(rides(plan(plans, i)));
		}
		return names;
	}

	/** The lines ridden in a plan. */
	private static List<String> rides(RoutePlan plan) {
		List<String> names = new ArrayList<String>();
		for (RouteTransitLine line : plan.getLineList()) {
			if (line.getVehicle() != null) names.add(line.getVehicle().getName());
		}
		return names;
	}

	private static String texts(Adapter adapter) {
		StringBuilder all = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) all.append(adapter.getItem(i)).append('|');
		return all.toString();
	}

	private static String texts(View view) {
		StringBuilder all = new StringBuilder();
		if (view instanceof TextView && view.isShown()) all.append(((TextView) view).getText()).append('|');
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return all.toString();
	}

	/** What the map holds (the map stand-in keeps its overlays). */
	private static List<?> overlays(BaiduMap map) throws Exception {
		Field field = BaiduMap.class.getDeclaredField("overlays");
		field.setAccessible(true);
		return (List<?>) field.get(map);
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}
}
