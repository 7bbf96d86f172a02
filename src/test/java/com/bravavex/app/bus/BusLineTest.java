package com.bravavex.app.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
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
import com.bravavex.app.ui.routeset.bus.RouteSetBusDetailActivity1;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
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

/** Bus lines (issue 5): search, a line's detail screen and its real-time buses, against the backend replacement. */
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
	public void searchFindsBothDirectionsOfALineByNumber() {
		List<RouteDetail> found = new BusOnlineServiceImpl(app, "guest-1", 4299L).getRouteDetailsByName("1", 0);
		assertEquals(2, found.size());
		assertEquals("1路", found.get(0).getName());
		assertEquals("滨江公园", found.get(0).getEndStation());
		assertEquals("青溪火车站", found.get(1).getEndStation());
		assertTrue(new BusOnlineServiceImpl(app, "guest-1", 4299L).getRouteDetailsByName("99", 0).isEmpty());
	}

	@Test
	public void lineDetailScreenShowsTheLineFromTheServer() throws Exception {
		RouteDetail his = new RouteDetail();
		his.setCityCode(4299L);
		his.setTrafficWay(1);
		his.setCode(10002L);
		his.setGoBackType(2);
		his.setName("2路");
		his.setLoadType(1);
		Intent intent = new Intent(app, RouteSetBusDetailActivity1.class);
		intent.putExtra("fromType", 16);
		intent.putExtra("routeDetail", his);
		RouteSetBusDetailActivity1 activity = Robolectric.buildActivity(RouteSetBusDetailActivity1.class, intent)
				.setup().windowFocusChanged(true).get();
		TextView destination = (TextView) activity.findViewById(R.id.des_name_txt_0f1c);
		for (int i = 0; i < 100 && destination.getText().length() == 0; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals("西城客运站", destination.getText().toString());
		assertEquals("2路", ((TextView) activity.findViewById(R.id.line_name_txt_0fa2)).getText().toString());
		assertEquals("2元", ((TextView) activity.findViewById(R.id.tv_price_0f4e)).getText().toString());
		assertTrue(((TextView) activity.findViewById(R.id.time_lable_txt_0f1e)).getText().toString().contains("06:30 - 21:30"));
		// the stations of the direction, from 体育馆 to 西城客运站, fill the list
		for (int i = 0; i < 100 && (activity.mapStationAdapter == null || activity.mapStationAdapter.getStations().isEmpty()); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals(6, activity.mapStationAdapter.getStations().size());
		assertEquals("体育馆", activity.mapStationAdapter.getStations().get(0).getName());
		ViewGroup list = (ViewGroup) activity.findViewById(2131431220);
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.AT_MOST));
		list.layout(0, 0, 1080, list.getMeasuredHeight());
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.station_name_txt);
			// written top to bottom, a character a line
			if (name != null && name.getText().length() > 0) shown.add(name.getText().toString().replace("\n", ""));
		}
		assertEquals(Arrays.asList("体育馆", "东湖新村", "青溪医院", "中山路口", "文化中心", "西城客运站"), shown);
		activity.finish();
	}

	@Test
	public void realTimeBusesFollowTheTimetable() {
		// 08:07:40: 1路 leaves every 10 min from 06:00 and takes 180 s a station; the 07:50 bus
		// reached the end (5 stations: 930 s) and is off the line, the 08:00 one is 460 s out
		setClock(8, 7, 40);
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
		setClock(5, 0, 0);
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

	private static void setClock(int hour, int minute, int second) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, second);
		c.set(Calendar.MILLISECOND, 0);
		Map<String, Object> clock = new LinkedHashMap<String, Object>();
		clock.put("time", c.getTimeInMillis());
		backend.server().getStore().delete("clock");
		backend.server().getStore().insert("clock", clock);
	}
}
