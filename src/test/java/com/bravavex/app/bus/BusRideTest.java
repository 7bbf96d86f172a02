package com.bravavex.app.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.car.UserUpRTInfo;
import com.bravavex.app.domain.foot.FootVO;
import com.bravavex.app.domain.route.his.LineSearchHis;
import com.bravavex.app.domain.rtbus.RTBusBaseInfo;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.updown.UserUpDownVO;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.domain.weather.City;
import com.bravavex.app.foot.FootService;
import com.bravavex.app.model.user.ThirdPartyPlatform;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.route.task.CancelCollectRouteTask;
import com.bravavex.app.route.task.LoadSearchHistoryTask;
import com.bravavex.app.route.task.SaveLineSearchHisTask;
import com.bravavex.app.route.task.SaveSearchHistoryTask;
import com.bravavex.app.route.task.SaveRouteTask;
import com.bravavex.app.rtbus.RTBusService;
import com.bravavex.app.rtbus.UserUpRTService;
import com.bravavex.app.server.user2.UserUpDownServer;
import com.bravavex.app.server3.CloseRouteLineExplainServer;
import com.bravavex.app.server3.EditRouteServer;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.task.updown.UserUpDownTask;
import com.bravavex.app.testing.Backend;
import com.bravavex.app.util.PreferenceManager;
import com.bravavex.app.ui.routeset.bus.RouteSetBusDetailActivity1;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A user's lines and rides (issue 5): collections, getting on and off a bus, reports, line corrections. */
@RunWith(RobolectricTestRunner.class)
public class BusRideTest {

	@ClassRule
	public static Backend backend = new Backend();

	private BaseApplication app;
	private String userId;

	/** A registered user (collections are kept on the server only for them) in 青溪市. */
	@Before
	public void user() {
		app = (BaseApplication) RuntimeEnvironment.getApplication();
		// as the start leaves it (StartUpActivity2)
		PreferenceManager.init(app);
		City city = new City();
		city.setCode(4299L);
		city.setCityName("青溪市");
		app.currentCity = city;
		userId = "u-" + UUID.randomUUID();
		UserMainInfoVO user = new UserMainInfoVO();
		user.setUserType(ThirdPartyPlatform.DEFAULT_USER.getCode() + 1);
		user.setUserId(userId);
		user.setNickName("乘客" + userId.substring(2, 8));
		app.setUserInfo(user);
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("userId", userId);
		row.put("nickName", user.getNickName());
		backend.server().getStore().insert("users", row);
		// 08:07:40: the 08:00 bus of 1路 is between its 3rd and 4th station
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 8);
		c.set(Calendar.MINUTE, 7);
		c.set(Calendar.SECOND, 40);
		Map<String, Object> clock = new LinkedHashMap<String, Object>();
		clock.put("time", c.getTimeInMillis());
		backend.server().getStore().delete("clock");
		backend.server().getStore().insert("clock", clock);
	}

	@Test
	public void collectALineThenChangeAndCancelIt() throws Exception {
		LineSearchHis his = new LineSearchHis();
		his.setCityCode(4299L);
		his.setRouteCode(10002L);
		his.setGoBackType(1);
		his.setStationSeq(3);
		his.setTravelType(1);
		new SaveLineSearchHisTask(app, app, his, null).executeOnExecutor(TaskExecutors.EXECUTOR).get();
		List<LineSearchHis> kept = load();
		assertEquals(1, kept.size());
		assertEquals("2路", kept.get(0).getRouteName());
		assertEquals("中山路口", kept.get(0).getStationName());
		assertEquals("体育馆", kept.get(0).getEndStation());

		// to 青溪医院 (4), as "home" (2)
		his.setBfStationSeq(3);
		his.setBfTravelType(1);
		his.setStationSeq(4);
		his.setTravelType(2);
		new SaveSearchHistoryTask(app, app, his, null).executeOnExecutor(TaskExecutors.EXECUTOR).get();
		kept = load();
		assertEquals(1, kept.size());
		assertEquals("青溪医院", kept.get(0).getStationName());
		assertEquals(2, kept.get(0).getTravelType());

		// cancelled as the detail screen does: code, direction, station code, seq, kind
		new CancelCollectRouteTask(Robolectric.buildActivity(RouteSetBusDetailActivity1.class).get(), app, 10002L, 1, 9L, 4, 2, null)
				.executeOnExecutor(TaskExecutors.EXECUTOR).get();
		assertTrue(load().isEmpty());
	}

	@Test
	public void getOnABusSeeItComeAndGetOff() throws Exception {
		UserUpDownVO up = ride("up-" + UUID.randomUUID(), "10001-1-0800");
		new UserUpDownTask(app, app, 1, up).executeOnExecutor(TaskExecutors.EXECUTOR).get();
		assertEquals(up.getId(), app.currentUpDownInfo.getId());

		UserUpRTInfo on = new UserUpRTService(app).queryUserUpInfo(up, 31.22, 112.60, 1, "", null);
		assertEquals(1, on.getUpStatus());
		assertEquals("10001-1-0800", on.getBusId());
		assertEquals("中山路口", on.getCurrStationName());
		assertEquals("青溪区政府", on.getNextStationName());
		// 2 stations from 青川大学 (5), where the user gets off
		assertEquals(2d, on.getSurplusStationCount(), 0);

		// other users see who waited at 人民广场
		List<FootVO> waiting = new FootService(app).getFootList("guest-1", 4299L, 1, 10001L, 1, 2L, "人民广场", 0L, 1, 20, "", 0, 0);
		assertEquals(userId, waiting.get(0).getUserId());
		assertEquals(app.getUserInfo().getNickName(), waiting.get(0).getNickName());

		UserUpDownVO down = new UserUpDownVO();
		down.setId(up.getId());
		down.setUserId(userId);
		down.setDownStationSeq(5);
		down.setDownStationName("青川大学");
		down.setCancelFlag(1);
		assertTrue(new UserUpDownServer(app).reportDown(down));
		assertEquals(2, new UserUpRTService(app).queryUserUpInfo(up, 0d, 0d, 1, "", null).getUpStatus());
	}

	@Test
	public void aRideThatWasNeverStartedCannotEnd() {
		UserUpDownVO down = new UserUpDownVO();
		down.setId("up-" + UUID.randomUUID());
		down.setUserId(userId);
		assertFalse(new UserUpDownServer(app).reportDown(down));
		assertNull(new UserUpRTService(app).queryUserUpInfo(ride(down.getId(), null), 0d, 0d, 1, "", null));
		// no ride kept when the line is unknown
		UserUpDownVO up = ride("up-" + UUID.randomUUID(), null);
		up.setRouteCode(99999L);
		assertFalse(new UserUpDownServer(app).reportUp(up));
	}

	@Test
	public void reportABusAtAStation() {
		RTBusBaseInfo seen = new RTBusBaseInfo();
		seen.setCityCode(4299L);
		seen.setLineCode(10005L);
		seen.setGoBackType(2);
		seen.setCurrStationName("文化中心");
		seen.setStationSeq(4);
		seen.setStationstate(1);
		ResultVO<RTBusBaseInfo> vo = new RTBusService(app).reportBus(userId, seen, "");
		assertEquals(ResultCode.SUCCESS.getValue(), vo.getStatus());
		assertEquals("文化中心", vo.getResult().getStationName());
		assertEquals(4, vo.getResult().getStationSeq());
		// a station the direction does not have
		seen.setStationSeq(9);
		assertEquals(ResultCode.PARAMS_ERROR.getValue(), new RTBusService(app).reportBus(userId, seen, "").getStatus());
	}

	@Test
	public void correctOrAddALineAndCloseTheExplanation() throws Exception {
		EditRouteServer edit = new EditRouteServer(app);
		assertEquals(ResultCode.SUCCESS.getValue(), (int) edit.updateRoute(userId, 4299L, 4299L, 10001L, "{\"fare\":\"3元\"}", 0, 0, ""));
		assertEquals(1, backend.server().getStore().select("lineCorrections", "userId", userId).size());
		assertEquals(ResultCode.PARAMS_NULL.getValue(), (int) edit.updateRoute(userId, 4299L, 4299L, 10001L, "", 0, 0, ""));
		assertEquals(ResultCode.PARAMS_ERROR.getValue(), (int) edit.updateRoute(userId, 4299L, 4299L, 99999L, "{}", 0, 0, ""));
		assertEquals(ResultCode.SUCCESS.getValue(), (int) edit.addRoute(userId, 4299L, 4299L, "{\"name\":\"9路\"}", 0, 0, ""));

		RouteDetail newLine = new RouteDetail();
		newLine.setCityCode(4299L);
		newLine.setTrafficWay(1);
		newLine.setName("8路");
		new SaveRouteTask(Robolectric.buildActivity(RouteSetBusDetailActivity1.class).get(), app, newLine, null)
				.executeOnExecutor(TaskExecutors.EXECUTOR).get();
		assertEquals(2, backend.server().getStore().select("lineProposals", "userId", userId).size());

		assertEquals(ResultCode.SUCCESS.getValue(), new CloseRouteLineExplainServer(app).closeRouteLine(userId, 4299L, 7L, 1));
		assertEquals(1, backend.server().getStore().select("closedExplains", "userId", userId, "explainId", 7).size());
	}

	private List<LineSearchHis> load() throws Exception {
		new LoadSearchHistoryTask(app, app, null).executeOnExecutor(TaskExecutors.EXECUTOR).get();
		List<LineSearchHis> kept = new java.util.ArrayList<LineSearchHis>();
		for (List<LineSearchHis> list : app.lineSearchHistoryCache.values()) {
			for (LineSearchHis his : list) {
				if (his.getRouteCode() == 10002L) kept.add(his);
			}
		}
		return kept;
	}

	/** Getting on 1路 at 人民广场 (2), going to 青川大学 (5). */
	private UserUpDownVO ride(String id, String busId) {
		UserUpDownVO up = new UserUpDownVO();
		up.setId(id);
		up.setUserId(userId);
		up.setCityCode(4299L);
		up.setTravelWay(1);
		up.setRouteCode(10001L);
		up.setGoBackType(1);
		up.setUpStationSeq(2);
		up.setUpStationCode(2L);
		up.setUpStationName("人民广场");
		up.setDfDownStationSeq(5);
		up.setDfDownStationCode(5L);
		up.setDfDownStationName("青川大学");
		up.setBusId(busId);
		return up;
	}
}
