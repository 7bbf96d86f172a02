package com.bravavex.app.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.updown.UserUpDownVO;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.domain.weather.City;
import com.bravavex.app.model.user.ThirdPartyPlatform;
import com.bravavex.app.route.option.TravelWay;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.task.updown.UserUpDownTask;
import com.bravavex.app.testing.Backend;
import com.bravavex.app.testing.Wait;
import com.bravavex.app.ui.routeset.bus.RouteSetBusUpCarMapActivity;
import com.bravavex.app.util.image.DataCacheUtil;

import java.time.Duration;
import java.util.Arrays;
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

/**
 * The boarding map: what it shows of a ride, opened as a line's screen opens it once the
 * rider is on (getting on through that screen's up dialog: BusRideTest).
 */
@RunWith(RobolectricTestRunner.class)
public class BusUpCarMapTest {

	@ClassRule
	public static Backend backend = new Backend();

	private BaseApplication app;
	private String userId;

	/** A registered rider in 青溪市 at 08:07:40, when 1路's 08:00 bus is between 中山路口 (3) and 青溪区政府 (4). */
	@Before
	public void rider() throws Exception {
		app = (BaseApplication) RuntimeEnvironment.getApplication();
		City city = new City();
		city.setCode(4299L);
		city.setCityName("青溪市");
		city.setPinyin("qingxi");
		app.currentCity = city;
		userId = "rider-" + UUID.randomUUID();
		UserMainInfoVO user = new UserMainInfoVO();
		user.setUserType(ThirdPartyPlatform.PHONE.getCode());
		user.setUserId(userId);
		user.setNickName("乘客" + userId.substring(6, 11));
		app.setUserInfo(user);
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("userId", userId);
		row.put("nickName", user.getNickName());
		backend.server().getStore().insert("users", row);
		backend.fixClock(8, 7, 40);
	}

	@Test
	public void theMapShowsTheRideTheBusAndTheLinesTalk() throws Exception {
		onTheBus();
		RouteSetBusUpCarMapActivity map = Robolectric.buildActivity(RouteSetBusUpCarMapActivity.class, rideIntent(line())).setup().windowFocusChanged(true).get();
		Wait.settle();
		assertEquals("1路(开往滨江公园)", text(map, R.id.main_title));
		assertEquals("下车站：滨江公园", text(map, R.id.down_car_name));
		assertEquals("(共2站)", text(map, R.id.how_much_march));
		// under the map, the line's chat and its evaluate page with the bus's details
		ViewPager pages = (ViewPager) map.findViewById(R.id.chat_room_viewpager);
		assertEquals(2, pages.getAdapter().getCount());
		assertEquals(0, pages.getCurrentItem());
		assertEquals(View.VISIBLE, map.findViewById(R.id.chat_room_input_layout).getVisibility());
		map.findViewById(R.id.report_title_layout).performClick();
		assertEquals(1, pages.getCurrentItem());
		assertEquals(View.VISIBLE, map.findViewById(R.id.report_opt_txt).getVisibility());
		assertEquals(View.GONE, map.findViewById(R.id.chat_room_input_layout).getVisibility());
		assertEquals("滨江公园方向", text(map, R.id.tv_remark));
		// two seconds on, the bus's place: past 中山路口, on to 青溪区政府, 3 stations and 7:20 from 滨江公园
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> map.findViewById(R.id.yuji_time).getVisibility() == View.VISIBLE ? Arrays.asList(1) : null);
		assertEquals("青溪区政府", text(map, R.id.next_station_name));
		assertEquals("（剩3站）", text(map, R.id.next_statiynlist_quantity));
		assertEquals("7", text(map, R.id.how_time2));
		assertEquals("20", text(map, R.id.how_time3));
		assertEquals(View.GONE, map.findViewById(R.id.loading_name).getVisibility());
	}

	@Test
	public void theMapClosesWithoutARideOrForALineOfAnotherCity() throws Exception {
		RouteDetail line = line();
		DataCacheUtil.clearCurrentUserData(app);
		Intent intent = rideIntent(line);
		assertTrue(Robolectric.buildActivity(RouteSetBusUpCarMapActivity.class, intent).setup().windowFocusChanged(true).get().isFinishing());
		onLineOne();
		assertFalse(Robolectric.buildActivity(RouteSetBusUpCarMapActivity.class, intent).setup().windowFocusChanged(true).get().isFinishing());
		line.setCityCode(4300L);
		intent.putExtra("routeDetail", line);
		assertTrue(Robolectric.buildActivity(RouteSetBusUpCarMapActivity.class, intent).setup().windowFocusChanged(true).get().isFinishing());
	}

	/** The drop-off picker opened once a database download has cleared the line's cached stations: it lists those it loads. */
	@Test
	public void theDropOffPickerListsTheStationsItLoads() throws Exception {
		onTheBus();
		RouteSetBusUpCarMapActivity map = Robolectric.buildActivity(RouteSetBusUpCarMapActivity.class, rideIntent(line())).setup().windowFocusChanged(true).get();
		Wait.settle();
		DataCacheUtil.clearRouteCache(app);
		map.findViewById(R.id.plan_details).performClick();
		ListView stations = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.up_dialog_station_list_view);
		Wait.until("the line's stations", () -> stations.getAdapter().getCount() == 6);
	}

	/** The talk's tabs tapped while the map still loads the line: the pages follow them. */
	@Test
	public void theTalksTabsAnswerWhileTheLineLoads() throws Exception {
		onLineOne();
		RouteSetBusUpCarMapActivity map = Robolectric.buildActivity(RouteSetBusUpCarMapActivity.class, rideIntent(line())).setup().windowFocusChanged(true).get();
		ViewPager pages = (ViewPager) map.findViewById(R.id.chat_room_viewpager);
		map.findViewById(R.id.report_title_layout).performClick();
		map.findViewById(R.id.chat_title_layout).performClick();
		assertEquals(0, pages.getCurrentItem());
		Wait.settle();
	}

	/** On the 08:00 bus at 青溪区政府 (4), for 滨江公园 (6), as the up dialog keeps a ride. */
	private void onTheBus() throws Exception {
		UserUpDownVO ride = new UserUpDownVO();
		ride.setId("up-" + UUID.randomUUID());
		ride.setUserId(userId);
		ride.setCityCode(4299L);
		ride.setTravelWay(TravelWay.BUS.getCode());
		ride.setRouteCode(10001L);
		ride.setGoBackType(1);
		ride.setRouteName("1路");
		ride.setEndStation("滨江公园");
		ride.setUpStationSeq(4);
		ride.setUpStationCode(4L);
		ride.setUpStationName("青溪区政府");
		ride.setDfDownStationSeq(6);
		ride.setDfDownStationCode(6L);
		ride.setDfDownStationName("滨江公园");
		ride.setBusId("10001-1-0800");
		ride.setUpTime(System.currentTimeMillis());
		new UserUpDownTask(app, app, 1, ride).executeOnExecutor(TaskExecutors.EXECUTOR).get();
		DataCacheUtil.saveUserUpDown(app, ride);
	}

	/** The ride on 1路 kept as the user's latest, all the map needs to stay open. */
	private void onLineOne() {
		UserUpDownVO ride = new UserUpDownVO();
		ride.setUserId(userId);
		ride.setRouteCode(10001L);
		ride.setRouteName("1路");
		ride.setUpTime(System.currentTimeMillis());
		DataCacheUtil.saveUserUpDown(app, ride);
	}

	/** 1路 to 滨江公园, the line the rider is on. */
	private RouteDetail line() {
		RouteDetail line = new RouteDetail();
		line.setCityCode(4299L);
		line.setTrafficWay(TravelWay.BUS.getCode());
		line.setCode(10001L);
		line.setGoBackType(1);
		line.setName("1路");
		app.currentRouteDetail = line;
		return line;
	}

	/** The boarding map as the line's screen opens it once the rider is on. */
	private Intent rideIntent(RouteDetail line) {
		return new Intent(app, RouteSetBusUpCarMapActivity.class).putExtra("fromType", 22).putExtra("routeDetail", line);
	}

	private static String text(RouteSetBusUpCarMapActivity map, int id) {
		return ((TextView) map.findViewById(id)).getText().toString();
	}

	/** Runs the main looper until the supplier gives a non-empty list. */
	private static <T> List<T> waitFor(Supplier<List<T>> what) throws Exception {
		return Wait.forValue("a list", () -> {
			List<T> got = what.get();
			return got != null && !got.isEmpty() ? got : null;
		});
	}

}
