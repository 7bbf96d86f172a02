package com.bravavex.app.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.rtbus.RTBusBaseInfo;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.domain.weather.City;
import com.bravavex.app.model.user.ThirdPartyPlatform;
import com.bravavex.app.rtbus.RTBusService;
import com.bravavex.app.service.metro.BusOnlineServiceImpl;
import com.bravavex.app.testing.Backend;
import com.bravavex.app.testing.Wait;
import com.bravavex.app.ui.routeset.bus.RouteSetBusDetailActivity1;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Bus lines: search, a line's detail screen and its real-time buses, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class BusLineTest {

	@ClassRule
	public static Backend backend = new Backend();

	private BaseApplication app;

	/** What the start leaves: a guest user in the located city (青溪市 of the backend's data). */
	@Before
	public void startState() {
		app = (BaseApplication) RuntimeEnvironment.getApplication();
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
		backend.server().getStore().delete("clock");
	}

	@Test
	public void theLinesExplanationShowsOnTheLineAndClosingItHidesItForTheUser() throws Exception {
		Map<String, Object> explain = new LinkedHashMap<String, Object>();
		explain.put("routeCode", 10005L);
		explain.put("content", "5路今日停运，请换乘2路");
		explain.put("type", 1);
		explain.put("dataType", 1);
		explain.put("contentType", 1);
		long id = (Long) backend.server().getStore().insert("lineExplains", explain).get("id");
		// the screen asks for the line's state (which brings the explanation) only while the line
		// runs by the device's clock: 5路 runs from two hours ago to two hours ahead, whatever the
		// hour (the app's check allows a span over midnight); the server's own clock stays fixed
		backend.fixClock(12, 0, 0);
		Map<String, Object> five = backend.server().getStore().first("busLines", "code", 10005);
		Object start = five.get("startTime"), end = five.get("endTime");
		SimpleDateFormat hhmm = new SimpleDateFormat("HH:mm");
		five.put("startTime", hhmm.format(new Date(System.currentTimeMillis() - 7200000L)));
		five.put("endTime", hhmm.format(new Date(System.currentTimeMillis() + 7200000L)));
		try {
			RouteSetBusDetailActivity1 activity = Robolectric.buildActivity(RouteSetBusDetailActivity1.class, detail(10005L, "5路"))
					.setup().windowFocusChanged(true).get();
			View layout = activity.findViewById(R.id.route_info_layout_0d1c);
			TextView text = (TextView) activity.findViewById(R.id.route_info_txt_0d1d);
			Wait.until("the line's explanation", () -> text.getText().length() > 0);
			assertEquals(View.VISIBLE, layout.getVisibility());
			assertEquals("5路今日停运，请换乘2路", text.getText().toString());
			activity.findViewById(R.id.route_info_close_0f41).performClick();
			assertEquals(View.GONE, layout.getVisibility());
			Wait.until("the explanation closed", () -> !backend.server().getStore().select("closedExplains", "userId", "guest-1", "explainId", id).isEmpty());
			assertEquals(1, backend.server().getStore().select("closedExplains", "userId", "guest-1", "explainId", id).size());
			// the line no longer brings it to this user
			ResultVO<List<RTBusBaseInfo>> vo = new RTBusService(app).queryRouteDetail(1, "guest-1", 4299L, 10005L, 1, 1, "", 0, 0, 1, "", null);
			assertNull(((RouteDetail) vo.getData()).getRouteAdvert());
			activity.finish();
		} finally {
			five.put("startTime", start);
			five.put("endTime", end);
		}
	}

	@Test
	public void realTimeBusesFollowTheTimetable() {
		// 08:07:40: 1路 leaves every 10 min from 06:00 and takes 180 s a station; the 07:50 bus
		// reached the end (5 stations: 930 s) and is off the line, the 08:00 one is 460 s out
		backend.fixClock(8, 7, 40);
		ResultVO<List<RTBusBaseInfo>> vo = new RTBusService(app).queryRouteDetail(0, "guest-1", 4299L, 10001L, 1, 5, "青川大学",
				0, 0, 1, "", null);
		List<RTBusBaseInfo> buses = vo.getResult();
		assertEquals(1, buses.size());
		// 460 s = 2 * 180 + 100: left the 3rd station, 2 stations from 青川大学 (seq 5)
		RTBusBaseInfo coming = buses.get(0);
		assertEquals(3, coming.getStationSeq());
		assertEquals(2, coming.getStationstate());
		assertEquals(2d, coming.getSurplusStationCount(), 0);
		assertEquals(2 * 180 - 100, coming.getWaittime());
		assertEquals(5, ((RouteDetail) vo.getData()).getCurrStation().getSeq());

		// before the first bus: the line is not running and no bus is on it
		backend.fixClock(5, 0, 0);
		vo = new RTBusService(app).queryRouteDetail(0, "guest-1", 4299L, 10001L, 1, 5, "青川大学", 0, 0, 1, "", null);
		assertNull(vo.getResult());
		assertEquals(0, ((RouteDetail) vo.getData()).getRunStatus());
	}

	@Test
	public void unknownLineAndBadDirectionAreRefused() {
		RTBusService service = new RTBusService(app);
		assertNull(service.queryRouteDetail(0, "guest-1", 4299L, 99999L, 1, 1, "", 0, 0, 1, "", null));
		assertNull(service.queryRouteDetail(0, "guest-1", 4299L, 10001L, 7, 1, "", 0, 0, 1, "", null));
		assertNull(new BusOnlineServiceImpl(app, "guest-1", 4299L).getRouteDetails(99999L));
	}

	/** The line's detail screen as the line search opens it. */
	private Intent detail(long code, String name) {
		RouteDetail line = new RouteDetail();
		line.setCityCode(4299L);
		line.setTrafficWay(1);
		line.setCode(code);
		line.setGoBackType(1);
		line.setName(name);
		line.setLoadType(1);
		Intent intent = new Intent(app, RouteSetBusDetailActivity1.class);
		intent.putExtra("fromType", 16);
		intent.putExtra("routeDetail", line);
		return intent;
	}
}
