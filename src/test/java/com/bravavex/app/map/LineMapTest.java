package com.bravavex.app.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.TextOptions;
import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.domain.weather.City;
import com.bravavex.app.model.user.ThirdPartyPlatform;
import com.bravavex.app.testing.Backend;
import com.bravavex.app.testing.Device;
import com.bravavex.app.testing.Wait;
import com.bravavex.app.ui.routeset.RouteSetMainActivity2;
import com.bravavex.app.ui.routeset.bus.RouteSetBusDetailActivity1;
import com.bravavex.app.util.image.DataCacheUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A line on a map: the line that the main screen's map page finds by its name opens on the bus
 * detail screen, whose map panel (RouteSetBusDetailBaiDuMapHelp) draws the
 * line's segments, its station markers and the real-time buses that the backend replacement
 * computes from the timetable; a tap on a station marker opens its info window, whose tap closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class LineMapTest {

	@ClassRule
	public static Backend backend = new Backend();

	@Test
	public void theLineMapShowsStationsBusesAndTheStationWindow() throws Exception {
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		UserMainInfoVO guest = new UserMainInfoVO();
		guest.setUserType(ThirdPartyPlatform.DEFAULT_USER.getCode());
		guest.setUserId("guest-1");
		app.setUserInfo(guest);
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE,
				Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.INTERNET);
		// 08:07:40: the 08:00 bus of 1路 is on the line
		backend.fixClock(8, 7, 40);

		// the main screen's map page (the settings' default home 2): its line search opens the line
		Activity main = mapPageSearched(app, "1路");
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(RouteSetBusDetailActivity1.class.getName(), intent.getComponent().getClassName());
		RouteSetBusDetailActivity1 activity = Robolectric.buildActivity(RouteSetBusDetailActivity1.class, intent)
				.setup().windowFocusChanged(true).get();
		// once the line's stations are in, the refresh button loads its real-time buses (the screen
		// loads them by itself only within the line's hours by the device's clock); the map opens
		// once they are in (each answer redraws an open map on a thread of its own)
		Wait.until("the line's stations", () -> activity.mapStationAdapter != null && activity.mapStationAdapter.getCount() > 0);
		activity.findViewById(R.id.refresh_layout_0f12).performClick();
		Wait.until("the line's buses", () -> !activity.mapStationAdapter.getBusInfos().isEmpty());
		Wait.settle();
		activity.findViewById(R.id.to_map_layout_0fa3).performClick();
		MapView mapView = (MapView) activity.findViewById(R.id.mapview_route_bus_discuss_map_view);
		BaiduMap map = mapView.getMap();
		// the line's 5 segments, its 6 stations, and the 08:00 bus between the 3rd and 4th, once
		// drawn whole (each answer redraws the map on a thread of its own)
		int segments = 0;
		List<Marker> stations = new ArrayList<Marker>();
		List<Marker> buses = new ArrayList<Marker>();
		for (long end = System.currentTimeMillis() + Wait.TIMEOUT_MILLIS; (buses.size() != 1 || segments != 5 || stations.size() != 6)
				&& System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
			List<Overlay> drawn = overlays(map);
			segments = 0;
			for (Overlay overlay : drawn) {
				if (overlay instanceof Polyline) segments++;
			}
			stations = markers(drawn, 4);
			buses = markers(drawn, 5);
		}
		assertEquals(5, segments);
		assertEquals(6, stations.size());
		assertEquals(1, buses.size());
		BaseStation third = (BaseStation) stations.get(2).getExtraInfo().getSerializable("station");
		BaseStation fourth = (BaseStation) stations.get(3).getExtraInfo().getSerializable("station");
		assertEquals((third.getLatitude() + fourth.getLatitude()) / 2, buses.get(0).getPosition().latitude, 1e-9);
		// the road conditions at 08:07, a rush hour: the line's ends are slow, its middle jammed
		List<String> rush = Arrays.asList("缓行", "拥堵", "拥堵", "拥堵", "缓行");
		Wait.until("the rush hour's road conditions", () -> rush.equals(labels(map)));
		assertEquals(rush, labels(map));

		// the wait station (the one nearest to the position) opens no window; a tap on another
		// station opens its window, and a tap on the window closes it
		// (the markers as the map holds them now: a late answer redraws it with new ones)
		int wait = activity.getCurrCKRoute().getCurrStation().getSeq() - 1;
		tap(mapView, box(map, "markerBox", markers(overlays(map), 4).get(wait)));
		assertNull(infoWindow(map));
		Wait.until("the station's window", () -> {
			List<Marker> now = markers(overlays(map), 4);
			if (now.size() == 6) tap(mapView, box(map, "markerBox", now.get(wait == 2 ? 3 : 2)));
			return infoWindow(map) != null;
		});
		tap(mapView, box(map, "infoWindowBox", null));
		assertNull(infoWindow(map));
		activity.finish();
	}

	@Test
	public void aWaitStationChosenAtTheLinesStartIsMarkedThereOnTheMap() throws Exception {
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		UserMainInfoVO guest = new UserMainInfoVO();
		guest.setUserType(ThirdPartyPlatform.DEFAULT_USER.getCode());
		guest.setUserId("guest-2");
		app.setUserInfo(guest);
		Device.started();
		City city = new City();
		city.setCode(4299L);
		city.setCityName("青溪市");
		app.currentCity = city;
		// 1路's screen as the line search opens it
		RouteDetail line = new RouteDetail();
		line.setCityCode(4299L);
		line.setTrafficWay(1);
		line.setCode(10001L);
		line.setGoBackType(1);
		line.setName("1路");
		line.setLoadType(1);
		Intent intent = new Intent(app, RouteSetBusDetailActivity1.class).putExtra("fromType", 16).putExtra("routeDetail", line);
		RouteSetBusDetailActivity1 activity = Robolectric.buildActivity(RouteSetBusDetailActivity1.class, intent)
				.setup().windowFocusChanged(true).get();
		Wait.until("the line's stations", () -> activity.mapStationAdapter != null && activity.mapStationAdapter.getCount() > 0);
		Wait.settle();
		// the station strip's first station (after its blank edge) chosen as the wait station
		ViewGroup strip = (ViewGroup) activity.findViewById(R.id.stationi_hlist_view_0f34);
		activity.mapStationAdapter.getView(1, null, strip).findViewById(R.id.route_set_bus_detail_station_detail).performClick();
		Wait.settle();
		assertEquals(1, activity.getCurrCKRoute().getCurrStation().getSeq());

		// the map marks it as the wait station at the line's start: its name above the start's circle with the user's head
		activity.findViewById(R.id.to_map_layout_0fa3).performClick();
		BaiduMap map = ((MapView) activity.findViewById(R.id.mapview_route_bus_discuss_map_view)).getMap();
		Marker start = Wait.forValue("the wait station's marker", () -> {
			for (Marker marker : markers(overlays(map), 4)) {
				if (marker.getExtraInfo().getInt("type") == 4) return marker;
			}
			return null;
		});
		float[] box = box(map, "markerBox", start);
		float circle = 32 * app.getResources().getDisplayMetrics().density;
		assertTrue(box[2] - box[0] >= circle && box[3] - box[1] > circle);
		activity.finish();
	}

	private static float[] box(BaiduMap map, String name, Marker marker) throws Exception {
		Method method = marker == null ? BaiduMap.class.getDeclaredMethod(name) : BaiduMap.class.getDeclaredMethod(name, Marker.class);
		method.setAccessible(true);
		float[] box = (float[]) (marker == null ? method.invoke(map) : method.invoke(map, marker));
		assertNotNull(box);
		return box;
	}

	/** The markers of that type (4 a station, 5 a bus) among the overlays, in the order drawn. */
	private static List<Marker> markers(List<Overlay> overlays, int type) {
		List<Marker> markers = new ArrayList<Marker>();
		for (Overlay overlay : overlays) {
			if (overlay instanceof Marker && ((Marker) overlay).getExtraInfo() != null
					&& ((Marker) overlay).getExtraInfo().getInt("MARKER_TYPE") == type) markers.add((Marker) overlay);
		}
		return markers;
	}

	private static Object infoWindow(BaiduMap map) throws Exception {
		Field field = BaiduMap.class.getDeclaredField("infoWindow");
		field.setAccessible(true);
		return field.get(map);
	}

	private static void tap(View view, float[] box) {
		float x = (box[0] + box[2]) / 2, y = (box[1] + box[3]) / 2;
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The map's overlays (the map stand-in keeps them), copied while no drawing thread adds to them. */
	@SuppressWarnings("unchecked")
	private static List<Overlay> overlays(BaiduMap map) throws Exception {
		Field field = BaiduMap.class.getDeclaredField("overlays");
		field.setAccessible(true);
		for (int i = 0; ; i++) {
			try {
				return new ArrayList<Overlay>((List<Overlay>) field.get(map));
			} catch (java.util.ConcurrentModificationException e) {
				if (i > 20) throw e;
				Thread.sleep(10);
			}
		}
	}

	/** The texts written on the map (its road condition labels), in the order drawn. */
	private static List<String> labels(BaiduMap map) throws Exception {
		Field options = Overlay.class.getDeclaredField("options"), text = TextOptions.class.getDeclaredField("text");
		options.setAccessible(true);
		text.setAccessible(true);
		List<String> labels = new ArrayList<String>();
		for (Overlay overlay : overlays(map)) {
			if (options.get(overlay) instanceof TextOptions) labels.add((String) text.get(options.get(overlay)));
		}
		return labels;
	}

	/**
	 * The main screen's map page (the settings' default home 2) on the device as the start leaves it:
	 * its line search finds the line and picks the first way; answers the main screen, which opens it.
	 */
	static Activity mapPageSearched(BaseApplication app, String line) throws Exception {
		DataCacheUtil.setDefaultMap(app, 2);
		Device.started();
		Activity main = Robolectric.buildActivity(RouteSetMainActivity2.class).setup().get();
		AutoCompleteTextView search = Wait.forValue("the line search", () -> {
			AutoCompleteTextView box = (AutoCompleteTextView) main.findViewById(R.id.tv_main_list_bus_listsearchdelstart);
			return box != null && box.getAdapter() != null ? box : null;
		});
		search.setText(line);
		main.findViewById(R.id.btn_searchline).performClick();
		Wait.until("the lines found", () -> search.getAdapter().getCount() > 0);
		search.showDropDown();
		shadowOf(Looper.getMainLooper()).idle();
		search.setListSelection(0);
		search.performCompletion();
		return main;
	}
}
