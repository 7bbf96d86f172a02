/*
 * Tests of the main screen's map page, pushed messages and the settings' offline list, run under
 * Robolectric against one Backend shared by the whole class, with guest() re-installing a guest
 * user before every test. The map tests read what the map holds through reflection on BaiduMap's
 * private overlays field and its private markerBox and infoWindowBox methods. tap then clicks at
 * the centre of such a box by dispatching touch events. Every wait goes through Wait, which polls
 * a condition or supplier while drawing threads and network answers land. The line search test
 * reuses LineMapTest.mapPageSearched and hands the opened line screen to BusRideTest for
 * collecting and cancelling.
 */
package com.bravavex.app.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.bus.BusRideTest;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.model.user.ThirdPartyPlatform;
import com.bravavex.app.testing.Backend;
import com.bravavex.app.testing.Device;
import com.bravavex.app.testing.Wait;
import com.bravavex.app.ui.routeset.RouteSetMainActivity2;
import com.bravavex.app.ui.routeset.bus.RouteSetBusDetailActivity1;
import com.bravavex.app.ui.routeset.bus.RouteSetBusNearbyVehicleActivity1;
import com.bravavex.app.ui.setup.HelpCenterDetailActivity;
import com.bravavex.app.ui.setup.OperationSetUpActivity;
import com.bravavex.app.util.image.DataCacheUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.jpush.android.api.JPushInterface;

/**
 * The map: the main screen's route page as a map (help/RouteSetMainRouteMapHelp, chosen with the
 * settings' default home DataCacheUtil.setDefaultMap 2) with the current position of the location
 * stand-in and the nearby stations that the backend replacement finds, a station's window opening
 * the lines through it (RouteSetBusNearbyVehicleActivity1), its line search opening a line that is
 * collected and cancelled on its screen; pushed messages' notifications; and
 * the settings' offline data list (OperationChooseCityHelp) with the cities of the app's city database.
 */
@RunWith(RobolectricTestRunner.class)
public class MapPageTest {

	/**
	 * A class rule is applied once around all the tests of the class, so every test here talks to
	 * the same Backend instance and its store.
	 */
	@ClassRule
	public static Backend backend = new Backend();

	/**
	 * Set by guest() before each test and used by every test as the Robolectric application.
	 */
	private BaseApplication app;

	/** A guest, as the start makes one, who granted the permissions that the app asks for. */
	@Before
	public void guest() {
		app = (BaseApplication) RuntimeEnvironment.getApplication();
		UserMainInfoVO guest = new UserMainInfoVO();
		guest.setUserType(ThirdPartyPlatform.DEFAULT_USER.getCode());
		guest.setUserId("guest-1");
		app.setUserInfo(guest);
		// Granting these through the shadow makes the app's permission checks succeed, so location
		// and storage work without any permission prompt.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE,
				Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.INTERNET);
	}

	@Test
	public void theMapShowsThePositionAndTheNearbyStations() throws Exception {
		// Set before the main screen is built, the same order that LineMapTest.mapPageSearched
		// uses.
		DataCacheUtil.setDefaultMap(app, 2);
		Device.started();
		Activity main = Robolectric.buildActivity(RouteSetMainActivity2.class).setup().get();
		// forValue keeps polling while findViewById returns null, because the map page view may
		// appear only after setup has returned.
		MapView map = Wait.forValue("the map page", () -> (MapView) main.findViewById(R.id.fl_route_set_map));
		// a marker at the position, and one for each of the 6 stations within 1 km of it (each drawn
		// on a thread of its own, in either order: the position's clears the map, then adds its marker)
		Wait.until("the position and the nearby stations", () -> app.userLocation != null
				&& markers(map.getMap(), app.userLocation.getCurrLat(), app.userLocation.getCurrLng(), true) >= 1
				&& markers(map.getMap(), app.userLocation.getCurrLat(), app.userLocation.getCurrLng(), false) == 6);
		// Lets any drawing still running finish before the assertions below read the overlays
		// again.
		Wait.settle();

		assertEquals("青溪", ((TextView) main.findViewById(R.id.city_name_txt)).getText().toString());
		// The position is read again after settling, so the exact-equality checks in markers
		// compare against the coordinates the position marker was drawn at.
		double lat = app.userLocation.getCurrLat();
		double lng = app.userLocation.getCurrLng();
		assertTrue(markers(map.getMap(), lat, lng, true) >= 1);
		assertEquals(6, markers(map.getMap(), lat, lng, false));
	}

	/**
	 * The map page's line search: 2路 picked, then its other direction; the line's screen that this
	 * opens shows that direction, and collecting and cancelling it there name it.
	 */
	@Test
	public void aLineOpenedFromTheMapPagesSearchIsCollectedAndCancelledOnItsScreen() throws Exception {
		UserMainInfoVO user = new UserMainInfoVO();
		// Overrides the guest installed by guest() for this test only, since the next test's
		// @Before installs the guest again.
		user.setUserType(ThirdPartyPlatform.DEFAULT_USER.getCode() + 1); // a registered user: collections are kept for them
		user.setUserId("u-map");
		app.setUserInfo(user);
		Activity main = LineMapTest.mapPageSearched(app, "2路");
		// getNextStartedActivity removes the intent it returns, so this call takes the picked line
		// and the call after the reverse click takes only the reversed one.
		RouteDetail picked = (RouteDetail) shadowOf(main).getNextStartedActivity().getSerializableExtra("routeDetail");
		main.findViewById(R.id.img_reverse).performClick();
		Intent other = shadowOf(main).getNextStartedActivity();
		RouteDetail reversed = (RouteDetail) other.getSerializableExtra("routeDetail");
		assertEquals(10002L, reversed.getCode().longValue());
		// goBackType is 1 or 2 for the two directions, so 3 minus one gives the other: a picked 1
		// gives 2, and a picked 2 gives 1.
		assertEquals(3 - picked.getGoBackType(), reversed.getGoBackType());

		RouteSetBusDetailActivity1 detail = Robolectric.buildActivity(RouteSetBusDetailActivity1.class, other).setup().windowFocusChanged(true).get();
		Wait.until("the line's stations", () -> detail.mapStationAdapter != null && detail.mapStationAdapter.getStations() != null);
		Wait.settle();
		// The destination label must name the reversed direction's end station, which shows that
		// the screen opened on the direction from the second intent.
		assertEquals(reversed.getEndStation(), ((TextView) detail.findViewById(R.id.des_name_txt_0f1c)).getText().toString());
		BusRideTest.collectedAsTheWayHomeThenCancelled(detail, backend.server().getStore(), "u-map", 10002L, reversed.getGoBackType());
	}

	@Test
	public void aNearbyStationsMarkerOpensTheLinesThroughItWithTheirNextBus() throws Exception {
		DataCacheUtil.setDefaultMap(app, 2);
		Device.started();
		Activity main = Robolectric.buildActivity(RouteSetMainActivity2.class).setup().get();
		MapView map = Wait.forValue("the map page", () -> (MapView) main.findViewById(R.id.fl_route_set_map));
		// On this page the station markers carry MARKER_TYPE 1. Markers without extra info are
		// skipped before getInt is called on their bundle.
		Marker marker = Wait.forValue("a nearby station's marker", () -> {
			for (Object overlay : overlays(map.getMap())) {
				if (overlay instanceof Marker && ((Marker) overlay).getExtraInfo() != null
						&& ((Marker) overlay).getExtraInfo().getInt("MARKER_TYPE") == 1) return (Marker) overlay;
			}
			return null;
		});
		Wait.settle();
		// the marker shows the station's icon (an empty view draws a blank point)
		float[] box = box(map.getMap(), "markerBox", marker);
		// A box is left, top, right, bottom in screen pixels, as tap's centre arithmetic uses it,
		// so this demands a drawn image wider and taller than one pixel.
		assertTrue(box[2] - box[0] > 1 && box[3] - box[1] > 1);
		BaseStation station = (BaseStation) marker.getExtraInfo().getSerializable("station");

		// a tap on it opens its window, a tap on the window the lines through the station
		tap(map, box);
		tap(map, box(map.getMap(), "infoWindowBox", null));
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(RouteSetBusNearbyVehicleActivity1.class.getName(), intent.getComponent().getClassName());
		Activity lines = Robolectric.buildActivity(RouteSetBusNearbyVehicleActivity1.class, intent).setup().get();
		ListView list = (ListView) lines.findViewById(R.id.route_data_list);
		// The list's rows can exist before their data is bound, so the row taken is the first one
		// whose route_name text is not empty.
		View row = Wait.forValue("the lines through " + station.getName(), () -> {
			for (int i = 0; i < list.getChildCount(); i++) {
				TextView name = (TextView) list.getChildAt(i).findViewById(R.id.route_name);
				if (name != null && name.getText().length() > 0) return list.getChildAt(i);
			}
			return null;
		});
		Wait.settle();
		assertTrue(((TextView) row.findViewById(R.id.direction_text)).getText().toString().startsWith("开往:"));
		View hint = row.findViewById(R.id.hint_layout);
		TextView noData = (TextView) row.findViewById(R.id.no_data);
		// A row shows either the hint layout or the no-data text; the ternary checks the text of
		// whichever one the row shows.
		assertTrue(hint.isShown() ? ((TextView) row.findViewById(R.id.surplus_station_hint)).getText().length() > 0 : noData.getText().length() > 0);
	}

	@Test
	public void aPushedWeatherMessageIsNotifiedWithItsTitleTextAndTimeAndOpensTheMainScreen() throws Exception {
		JSONObject weather = new JSONObject().put("title", "青溪天气").put("content", "明天小雨，出行请带伞")
				.put("time", System.currentTimeMillis());
		// The title extra names the message kind: WEATHER here, and SYSTEM_MSG_CITY in the next
		// test, which leads to a different target screen.
		app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory(app.getPackageName())
				.putExtra(JPushInterface.EXTRA_TITLE, "WEATHER").putExtra(JPushInterface.EXTRA_MESSAGE, weather.toString()));
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification may be posted after sendBroadcast returns, so the first one in the
		// shadow's list is polled for until it exists.
		Notification shown = Wait.forValue("the notification", () -> shadowOf(manager).getAllNotifications().isEmpty() ? null
				: shadowOf(manager).getAllNotifications().get(0));
		// contentView is a RemoteViews; applying it inflates a real view tree whose text fields
		// can then be read by id.
		View view = shown.contentView.apply(app, new FrameLayout(app));
		assertEquals("青溪天气", ((TextView) view.findViewById(R.id.txt_title)).getText().toString());
		assertEquals("明天小雨，出行请带伞", ((TextView) view.findViewById(R.id.txt_title_trip)).getText().toString());
		assertTrue(((TextView) view.findViewById(R.id.txt_dep_arr)).getText().length() > 0);
		// getSavedIntent unwraps the intent held in the notification's PendingIntent.
		assertEquals(RouteSetMainActivity2.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void aPushedCityMessageWithALinkIsNotifiedAndOpensTheLink() throws Exception {
		JSONObject city = new JSONObject().put("title", "青溪公交").put("content", "2路临时改道")
				.put("url", "http://127.0.0.1/notice.html").put("time", System.currentTimeMillis());
		app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory(app.getPackageName())
				.putExtra(JPushInterface.EXTRA_TITLE, "SYSTEM_MSG_CITY").putExtra(JPushInterface.EXTRA_MESSAGE, city.toString()));
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification shown = Wait.forValue("the notification", () -> shadowOf(manager).getAllNotifications().isEmpty() ? null
				: shadowOf(manager).getAllNotifications().get(0));
		Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(HelpCenterDetailActivity.class.getName(), opens.getComponent().getClassName());
		// The message's url field must reach the help detail screen unchanged, as its url extra.
		assertEquals("http://127.0.0.1/notice.html", opens.getStringExtra("url"));
	}

	@Test
	public void theOfflineDataListShowsTheCitiesOfTheCityDatabase() throws Exception {
		Activity settings = Robolectric.buildActivity(OperationSetUpActivity.class).setup().get();
		Wait.settle();
		settings.findViewById(R.id.manageDatalayout).performClick();
		// The offline list is a dialog, so the latest dialog the shadow has seen is polled for
		// until it is not null.
		Dialog offline = Wait.forValue("the offline data list", ShadowDialog::getLatestDialog);
		View list = offline.findViewById(R.id.city_list);
		// The wait is only for the first city to appear; once it has, the second city is expected
		// in the same list.
		Wait.until("the cities", () -> find(list, "青溪") != null);

		assertEquals("离线数据", ((TextView) offline.findViewById(R.id.titleName)).getText().toString());
		assertNotNull(find(list, "青川"));
	}

	// ---------------------------------------------------------------------------------

	/** The markers that the map holds at the point or elsewhere (the map stand-in keeps its overlays), copied while drawing threads add to them. */
	private static int markers(BaiduMap map, double lat, double lng, boolean atPoint) throws Exception {
		Field field = BaiduMap.class.getDeclaredField("overlays");
		field.setAccessible(true);
		int count = 0;
		// The list is copied once here, with no retry on concurrent change, unlike overlays()
		// below.
		for (Object overlay : new ArrayList<Object>((List<?>) field.get(map))) {
			if (!(overlay instanceof Marker)) continue;
			LatLng position = ((Marker) overlay).getPosition();
			// The equality test compares the doubles exactly. For example, with seven markers of
			// which one sits at the position, atPoint true gives 1 and atPoint false gives 6.
			if ((position.latitude == lat && position.longitude == lng) == atPoint) count++;
		}
		return count;
	}

	/** The map's overlays (the map stand-in keeps them), copied while drawing threads add to them. */
	private static List<Object> overlays(BaiduMap map) throws Exception {
		Field field = BaiduMap.class.getDeclaredField("overlays");
		field.setAccessible(true);
		// A copy that meets a concurrent addition is retried after a 10 ms pause; the exception is
		// rethrown at the failure where i is 21, which is the 22nd attempt.
		for (int i = 0; ; i++) {
			try {
				return new ArrayList<Object>((List<?>) field.get(map));
			} catch (java.util.ConcurrentModificationException e) {
				if (i > 20) throw e;
				Thread.sleep(10);
			}
		}
	}

	/** The screen box of a marker's image, or of the info window (no marker). */
	private static float[] box(BaiduMap map, String name, Marker marker) throws Exception {
		// markerBox takes the marker, while the info window's box method takes no argument, so the
		// method is looked up with the matching parameter list.
		Method method = marker == null ? BaiduMap.class.getDeclaredMethod(name) : BaiduMap.class.getDeclaredMethod(name, Marker.class);
		method.setAccessible(true);
		float[] box = (float[]) (marker == null ? method.invoke(map) : method.invoke(map, marker));
		// Fails the test when the method returns no box, for example when no info window is open.
		assertNotNull(box);
		return box;
	}

	private static void tap(View view, float[] box) {
		float x = (box[0] + box[2]) / 2, y = (box[1] + box[3]) / 2;
		long now = SystemClock.uptimeMillis();
		// DOWN and UP land on the same point, with UP 50 ms after DOWN, which the view handles as
		// one tap rather than a drag.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Idling the main looper runs the click handlers the tap posted, so callers can check for
		// a new activity or window right after it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View find(View view, String text) {
		// Searches the tree depth first and returns the first TextView whose whole text equals the
		// given text, or null when none does.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}
}
