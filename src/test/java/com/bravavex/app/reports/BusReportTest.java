package com.bravavex.app.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.adapter.routeline.SeatListAdapter;
import com.bravavex.app.R;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.stat.VehicleSeat;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.domain.weather.City;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.model.user.ThirdPartyPlatform;
import com.bravavex.app.report.task.VehicleSeatUploadTask;
import com.bravavex.app.report.type.ReportType;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.server.vehicle.VehicleStatServer;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.testing.Backend;
import com.bravavex.app.testing.Wait;
import com.bravavex.app.ui.report.ReportShowListActivity;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Reports: a bus's condition reported, then the line's report list and its status. */
@RunWith(RobolectricTestRunner.class)
public class BusReportTest {

	@ClassRule
	public static Backend backend = new Backend();

	private BaseApplication app;
	private String userId;
	private String nickName;

	@Before
	public void signedIn() {
		app = (BaseApplication) RuntimeEnvironment.getApplication();
		City city = new City();
		city.setCode(4299L);
		city.setCityName("青溪市");
		app.currentCity = city;
		userId = "reporter-" + System.nanoTime();
		// The nickname ends with the last five characters of the userId, so each reporter gets a
		// distinct name that the list entry can be checked against.
		nickName = "乘客" + userId.substring(userId.length() - 5);
		Map<String, Object> user = new LinkedHashMap<String, Object>();
		user.put("userId", userId);
		user.put("nickName", nickName);
		backend.server().getStore().insert("users", user);
		UserMainInfoVO info = new UserMainInfoVO();
		info.setUserType(ThirdPartyPlatform.PHONE.getCode());
		info.setUserId(userId);
		info.setNickName(nickName);
		app.setUserInfo(info);
	}

	@Test
	public void crowdReportShowsInTheLinesReportList() throws Exception {
		// the crowd page's send (text only: the photo upload needs the server's /file path, see the report)
		VehicleSeat seat = seat(2);
		seat.setContent("车上人很多");
		// upload returns the task's status code only once the listener has fired.
		assertEquals(ResultCode.SUCCESS.getValue(), upload(seat));

		// the line's report list shows it, by its reporter, with the seat's name
		RouteDetail route = new RouteDetail();
		route.setCityCode(4299L);
		// Travel way 1 is the same value seat() sends, so the list is for the line the report was
		// made on.
		route.setTrafficWay(1);
		route.setCode(10001L);
		route.setGoBackType(1);
		Intent intent = new Intent(app, ReportShowListActivity.class).putExtra("currRoute", route);
		ReportShowListActivity list = Robolectric.buildActivity(ReportShowListActivity.class, intent).setup().get();
		ListView view = (ListView) list.findViewById(R.id.i_report_size_list_xlistview);
		// ListView wraps its adapter in a HeaderViewListAdapter when it has header or footer
		// views, so the SeatListAdapter is unwrapped before its data is read.
		SeatListAdapter adapter = (SeatListAdapter) ((HeaderViewListAdapter) view.getAdapter()).getWrappedAdapter();
		// Returns null until an entry from this reporter appears, since the list fills after
		// setup; Wait.forValue keeps asking until then.
		VehicleSeat mine = Wait.forValue("my seat report", () -> {
			for (VehicleSeat shown : adapter.getDataList()) {
				if (userId.equals(shown.getUserId())) return shown;
			}
			return null;
		});
		assertEquals(nickName, mine.getNickName());
		// The row shows names, not codes: seat value 2 appears as 无座 and station code 1 as 青溪火车站.
		assertEquals("无座", mine.getSeatView());
		assertEquals("车上人很多", mine.getContent());
		assertEquals("青溪火车站", mine.getStationName());
		// Finishes the screen so it does not linger into later tests.
		list.finish();
	}

	@Test
	public void reportStatusTellsHeldFromRemoved() {
		assertEquals(ResultCode.SUCCESS.getValue(), upload(seat(3)));
		// The server-assigned id of the report just stored, found by this test's userId.
		long id = (Long) backend.server().getStore().select("vehicleReports", "userId", userId).get(0).get("id");
		// Asks for the real id and for one 100000 higher as an absent report. Statuses come back
		// in request order: 1 for the kept report, 0 for the other.
		ResultVO<List<VehicleSeat>> status = new VehicleStatServer(app).querySeatReportStatus(userId, 4299L, Arrays.asList(id, id + 100000), "dev");
		assertEquals(1, status.getResult().get(0).getStatus());
		assertEquals(0, status.getResult().get(1).getStatus());
	}

	@Test
	public void badReportsAreRefused() {
		VehicleSeat noLine = seat(2);
		noLine.setRouteCode(99999L);
		// An unknown route code, 99999, reaches the server and is answered PARAMS_ERROR.
		assertEquals(ResultCode.PARAMS_ERROR.getValue(), new VehicleStatServer(app).reportSeat(noLine));
		// seat values run 1..4 for a crowd report
		assertEquals(ResultCode.PARAMS_ERROR.getValue(), new VehicleStatServer(app).reportSeat(seat(5)));
		// no route: the app refuses it before sending
		VehicleSeat noRoute = seat(2);
		noRoute.setRouteCode(null);
		// A null route code gives ERROR rather than PARAMS_ERROR, which tells the app-side refusal
		// apart from the server's.
		assertEquals(ResultCode.ERROR.getValue(), new VehicleStatServer(app).reportSeat(noRoute));
		// None of the three refused reports reached the store.
		assertTrue(backend.server().getStore().select("vehicleReports", "userId", userId).isEmpty());
		// the status of no report is refused by the app
		assertNull(new VehicleStatServer(app).querySeatReportStatus(userId, 4299L, new java.util.ArrayList<Long>(), "dev"));
	}

	private VehicleSeat seat(int value) {
		VehicleSeat seat = new VehicleSeat();
		seat.setUserId(userId);
		seat.setCityCode(4299L);
		seat.setTravelWay(1);
		seat.setRouteCode(10001L);
		seat.setGoBackType(1);
		seat.setReportType(ReportType.SEAT.getCode());
		seat.setSeat(value);
		seat.setStationCode(1L);
		return seat;
	}

	private int upload(VehicleSeat seat) {
		// Carries the status from the listener to the test; it stays null until onResult runs, and
		// that null is what Wait.forValue waits past.
		final AtomicReference<Integer> result = new AtomicReference<Integer>();
		new VehicleSeatUploadTask(app, app, seat, new ResultListener<Integer>() {
			@Override
			public void onResult(int requestCode, int resultCode, Integer status) {
				result.set(status);
			}
		}).executeOnExecutor(TaskExecutors.EXECUTOR);
		try {
			return Wait.forValue("the task's result", result::get);
		} catch (Exception e) {
			// Wait.forValue throws checked exceptions; wrapping them spares upload a throws
			// clause, so the test method without one can still call it.
			throw new IllegalStateException(e);
		}
	}
}
