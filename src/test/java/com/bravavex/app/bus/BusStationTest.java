package com.bravavex.app.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.route.bus.BusStation;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.stat.RouteLine;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.server.vehicle.VehicleRouteLineServer;
import com.bravavex.app.service.metro.BusOnlineServiceImpl;
import com.bravavex.app.testing.Backend;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Stations (issue 5): search by name, the lines through a station or between two, transfers, a line's station near a point. */
@RunWith(RobolectricTestRunner.class)
public class BusStationTest {

	@ClassRule
	public static Backend backend = new Backend();

	private BaseApplication app;
	private BusOnlineServiceImpl buses;

	@Before
	public void city() {
		app = (BaseApplication) RuntimeEnvironment.getApplication();
		buses = new BusOnlineServiceImpl(app, "guest-1", 4299L);
	}

	@Test
	public void searchStationsByNameInTheCityAndOnALine() {
		List<BusStation> found = buses.queryStations(null, "青溪");
		List<String> names = new ArrayList<String>();
		for (BusStation s : found) names.add(s.getName());
		assertEquals(3, names.size());
		assertTrue(names.contains("青溪火车站") && names.contains("青溪区政府") && names.contains("青溪医院"));
		// on 2路 (both directions): only 青溪医院
		found = buses.queryStations(10002L, "青溪");
		assertEquals(2, found.size());
		assertEquals("青溪医院", found.get(0).getName());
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
		assertEquals(1, (int) first.getPassStationNum());
		assertTrue(buses.getRouteDetailsByCity("没有这站").isEmpty());
	}

	@Test
	public void linesBetweenTwoStationsOnlyGoTheRightWay() {
		List<RouteDetail> lines = buses.searchRouteDetails("文化中心", "东湖新村");
		assertEquals(2, lines.size());
		for (RouteDetail line : lines) {
			assertEquals(1, line.getGoBackType());
			assertEquals("文化中心", line.getCurrStationName());
		}
		// 2路: 文化中心 (2) to 东湖新村 (5): 3 stops
		assertEquals(3, (int) lines.get(0).getPassStationNum());
		assertTrue(buses.searchRouteDetails("东湖新村", "长途汽车站").get(0).getGoBackType() == 2);
	}

	@Test
	public void transferStationsAreWhereTwoLinesMeet() {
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
		assertEquals(5, (int) near.getSeq());
		List<BaseStation> wanted = new ArrayList<BaseStation>();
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
		String user = "u-" + UUID.randomUUID();
		VehicleRouteLineServer server = new VehicleRouteLineServer(app);
		List<RouteLine> lines = server.queryRouteLines(user, 4299L, "中山路口").getResult();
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
		assertNull(buses.getStationsBetween(new RouteDetail(99999L, 1), new RouteDetail(10002L, 1)));
		assertNull(buses.queryStations(null, ""));
		ResultVO<List<RouteLine>> none = new VehicleRouteLineServer(app).queryRouteLines("guest-1", 4299L, "");
		assertEquals(ResultCode.PARAMS_NULL.getValue(), none.getStatus());
	}
}
