package com.bravavex.app.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.domain.location.UserLocation;
import com.bravavex.app.domain.rtbus.RTBusBaseInfo;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.updown.UserUpDownVO;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.domain.weather.City;
import com.bravavex.app.model.user.ThirdPartyPlatform;
import com.bravavex.app.report.type.ReportType;
import com.bravavex.app.route.option.TravelWay;
import com.bravavex.app.testing.Backend;
import com.bravavex.app.testing.Wait;
import com.bravavex.app.ui.routeset.bus.RouteSetBusUpCarMapActivity;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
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
 * The bus report dialog's pages (ui/report/bus) besides the crowd page: road, arrival,
 * service, cleanliness, a wrong line and the riding comment, each sent by a rider on 1路, opened
 * from the report button of the boarding map (RouteSetBusUpCarMapActivity) and its popup.
 */
@RunWith(RobolectricTestRunner.class)
public class BusReportPagesTest {

	/**
	 * One backend serves every test in the class and nothing here clears it between tests, so each
	 * test keeps its rows apart through its own userId.
	 */
	@ClassRule
	public static Backend backend = new Backend();

	private BaseApplication app;
	private String userId;
	/**
	 * The 1路 route, set as app.currentRouteDetail and also handed to the map in the launching
	 * intent.
	 */
	private RouteDetail route;
	/**
	 * The boarding map built in setup; open starts from its report button.
	 */
	private RouteSetBusUpCarMapActivity map;

	/** A rider in 青溪市 on 1路's bus b1, at the line's first station. */
	@Before
	public void onTheBus() throws Exception {
		app = (BaseApplication) RuntimeEnvironment.getApplication();
		City city = new City();
		city.setCode(4299L);
		city.setCityName("青溪市");
		app.currentCity = city;
		// The nanoTime suffix gives each test a new rider, so selecting by userId never returns an
		// earlier test's reports from the shared store.
		userId = "rider-" + System.nanoTime();
		UserMainInfoVO info = new UserMainInfoVO();
		info.setUserType(ThirdPartyPlatform.PHONE.getCode());
		info.setUserId(userId);
		info.setNickName("乘客");
		app.setUserInfo(info);
		Map<String, Object> user = new LinkedHashMap<String, Object>();
		user.put("userId", userId);
		user.put("nickName", "乘客");
		// Mirrors the signed-in rider in the server's users table, so the backend holds a row for
		// the userId the app sends.
		backend.server().getStore().insert("users", user);
		route = new RouteDetail();
		route.setCityCode(4299L);
		route.setTrafficWay(TravelWay.BUS.getCode());
		route.setCode(10001L);
		route.setGoBackType(1);
		route.setName("1路");
		app.currentRouteDetail = route;
		UserUpDownVO boarded = new UserUpDownVO();
		boarded.setUserId(userId);
		boarded.setCityCode(4299L);
		boarded.setTravelWay(TravelWay.BUS.getCode());
		boarded.setRouteCode(10001L);
		boarded.setGoBackType(1);
		boarded.setBusId("b1");
		boarded.setUpTime(System.currentTimeMillis());
		// The boarding record has the same city, route code 10001, direction 1 and bus b1 as the
		// route and bus built below, so all three describe one ride.
		DataCacheUtil.saveUserUpDown(app, boarded);
		// located at 青溪火车站 (as the start's location leaves it)
		UserLocation here = new UserLocation();
		here.setCurrCityCode(4299L);
		// Coordinates inside city 4299, the same city code as the route.
		here.setCurrLat(31.2302);
		here.setCurrLng(112.5921);
		app.userLocation = here;
		// the boarding map as the line's screen opens it once the rider is on (the line with its
		// buses: b1 at the first station), its stations loaded
		RTBusBaseInfo bus = new RTBusBaseInfo();
		bus.setLineCode(10001L);
		bus.setGoBackType(1);
		bus.setStationSeq(1);
		bus.setBusId("b1");
		// The route carries its real-time buses: only b1, at station sequence 1, the bus named in
		// the boarding record.
		route.setRealTimeBusList(Arrays.asList(bus));
		Intent ride = new Intent(app, RouteSetBusUpCarMapActivity.class).putExtra("fromType", 22).putExtra("routeDetail", route);
		// setup() takes the activity through create, start and resume, and
		// windowFocusChanged(true) then gives it window focus as a shown screen would get.
		map = Robolectric.buildActivity(RouteSetBusUpCarMapActivity.class, ride).setup().windowFocusChanged(true).get();
		// Returns null while currCKRoute is unset, so waitFor keeps waiting until the map has its
		// route and a non-empty station list.
		waitFor(() -> map.currCKRoute == null ? null : map.lineStationList);
	}

	/** The map's report button, then the popup's report (1) or riding comment (2). */
	private Dialog open(int openType) {
		map.findViewById(R.id.report_img).performClick();
		// Idling runs the click's posted work so the popup is showing before ShadowDialog is read.
		shadowOf(Looper.getMainLooper()).idle();
		// openType 2 taps report2_layout and every other value taps report1_layout.
		tap(ShadowDialog.getLatestDialog(), openType == 2 ? R.id.report2_layout : R.id.report1_layout);
		// The popup item opens the report dialog, which is then the latest dialog and is what
		// callers get.
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Clicks a view in the dialog, then idles the main looper so the click's posted work is done
	 * before the caller inspects the page.
	 */
	private static void tap(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The rider's report of the type kept by the server (0: the riding comment). */
	private Map<String, Object> kept(int reportType) throws Exception {
		// Riding comments are matched on kind "evaluate" and other reports on their reportType
		// code. Both return the first row once at least one exists.
		if (reportType == 0) return waitFor(() -> backend.server().getStore().select("vehicleReports", "userId", userId, "kind", "evaluate")).get(0);
		return waitFor(() -> backend.server().getStore().select("vehicleReports", "userId", userId, "reportType", reportType)).get(0);
	}

	@Test
	public void roadReport() throws Exception {
		Dialog dialog = open(1);
		tap(dialog, R.id.layout_route_status);
		View page = dialog.findViewById(R.id.layout_route_st_help);
		assertEquals(View.VISIBLE, page.getVisibility());
		// The second road option; the row below must hold it as seatView 缓行.
		page.findViewById(R.id.img_crow_level_two_b).performClick();
		((EditText) page.findViewById(R.id.tvMroe)).setText("前面修路");
		page.findViewById(R.id.tvOK).performClick();
		// ReportType.CONDITION's code is the reportType value the stored row carries.
		Map<String, Object> row = kept(ReportType.CONDITION.getCode());
		assertEquals("缓行", row.get("seatView"));
		assertEquals("前面修路", row.get("content"));
		assertEquals("恭喜你,获得20积分 !", success(page, R.id.txt_success_remark));
	}

	@Test
	public void arrivalReport() throws Exception {
		Dialog dialog = open(1);
		tap(dialog, R.id.layout_arrive_news);
		View page = dialog.findViewById(R.id.layout_arrive_news_help);
		assertEquals(View.VISIBLE, page.getVisibility());
		// item_bus_two is expected back as seat 2 in the stored row.
		page.findViewById(R.id.item_bus_two).performClick();
		page.findViewById(R.id.ok_layout).performClick();
		// The seat is read through Number so the check holds whichever integer type the store
		// returns.
		assertEquals(2, ((Number) kept(ReportType.ARRIVE_TIME.getCode()).get("seat")).intValue());
		assertEquals("恭喜你,获得50积分 !", success(page, R.id.txt_success_remark));
	}

	@Test
	public void serviceReport() throws Exception {
		Dialog dialog = open(1);
		tap(dialog, R.id.layout_service_level);
		View page = dialog.findViewById(R.id.layout_service_attitude_help);
		assertEquals(View.VISIBLE, page.getVisibility());
		page.findViewById(R.id.img_service_level_three_b).performClick();
		page.findViewById(R.id.tv_ok).performClick();
		assertEquals("差", kept(ReportType.SERVICE.getCode()).get("seatView"));
		assertEquals("恭喜你,获得20积分 !", success(page, R.id.txt_success_remark));
	}

	@Test
	public void cleanReport() throws Exception {
		Dialog dialog = open(1);
		tap(dialog, R.id.layout_clean_level);
		View page = dialog.findViewById(R.id.layout_clean_level_help);
		assertEquals(View.VISIBLE, page.getVisibility());
		page.findViewById(R.id.report_cleanlevel_3b).performClick();
		page.findViewById(R.id.find_report_ok).performClick();
		assertEquals("脏", kept(ReportType.SANITATION.getCode()).get("seatView"));
		assertEquals("恭喜你,获得20积分 !", success(page, R.id.txt_success_remark));
	}

	@Test
	public void wrongLineReport() throws Exception {
		Dialog dialog = open(1);
		tap(dialog, R.id.layout_route_wrong);
		View page = dialog.findViewById(R.id.layout_route_wrong_help);
		assertEquals(View.VISIBLE, page.getVisibility());
		page.findViewById(R.id.layoutTwo).performClick();
		((EditText) page.findViewById(R.id.tvWrongDetail)).setText("少了青川大学站");
		page.findViewById(R.id.tvOK).performClick();
		// A wrong-line report lands in feedbacks, not vehicleReports, so this waits on that table
		// directly instead of through kept.
		Map<String, Object> kept = waitFor(() -> backend.server().getStore().select("feedbacks", "userId", userId)).get(0);
		assertEquals("少站或多站", kept.get("routeExplain"));
		assertEquals("少了青川大学站", kept.get("content"));
		// The feedback row carries the route code 10001 of the line the map was opened on.
		assertEquals(10001L, ((Number) kept.get("routeCode")).longValue());
		assertEquals("发送成功 !", success(page, R.id.txt_success_remark));
		assertEquals("线路纠错已提交", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void ridingComment() throws Exception {
		Dialog dialog = open(2);
		View page = dialog.findViewById(R.id.layout_riding_comment_help);
		assertEquals(View.VISIBLE, page.getVisibility());
		// One click per score row: item_r5, drive_item_r4, hard_item_r3 and clean_item_r5, so all
		// four rows have a score before the send.
		for (int id : new int[] {R.id.item_r5, R.id.drive_item_r4, R.id.hard_item_r3, R.id.clean_item_r5}) page.findViewById(id).performClick();
		((EditText) page.findViewById(R.id.edt_search)).setText("司机开得很稳");
		page.findViewById(R.id.tv_ok).performClick();
		Map<String, Object> kept = kept(0);
		assertEquals("司机开得很稳", kept.get("content"));
		assertEquals(4L, ((Number) kept.get("score")).longValue());
		assertEquals("感谢你的评价，你将获得经验奖励!", success(page, R.id.txt_success_remark2));
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aCommentNeedsEveryScore() throws Exception {
		View page = open(2).findViewById(R.id.layout_riding_comment_help);
		// Leaves the hard_item row unscored, so the first send stops at the check that asks for
		// that score.
		for (int id : new int[] {R.id.item_r5, R.id.drive_item_r4, R.id.clean_item_r5}) page.findViewById(id).performClick();
		((EditText) page.findViewById(R.id.edt_search)).setText("司机开得很稳");
		page.findViewById(R.id.tv_ok).performClick();
		assertEquals("请为车辆设施打分", ShadowToast.getTextOfLatestToast());
		// With hard_item_r2 the scores are now complete, so the next send is stopped only by the
		// text.
		page.findViewById(R.id.hard_item_r2).performClick();
		((EditText) page.findViewById(R.id.edt_search)).setText(" ");
		page.findViewById(R.id.tv_ok).performClick();
		assertEquals("请说说这次乘车", ShadowToast.getTextOfLatestToast());
		// Lets any pending work finish before checking that neither refused send stored a row.
		Wait.settle();
		assertTrue(backend.server().getStore().select("vehicleReports", "userId", userId).isEmpty());
	}

	/** The text of the page's success panel once it shows. */
	private static String success(View page, int line) throws Exception {
		View panel = page.findViewById(R.id.fl_routeset_success);
		// The visible panel is wrapped in a one-item list so waitFor's non-empty test can also
		// serve as a visibility wait.
		waitFor(() -> panel.getVisibility() == View.VISIBLE ? Arrays.asList(panel) : null);
		return ((TextView) panel.findViewById(line)).getText().toString();
	}

	/** Runs the main looper until the supplier gives a non-empty list. */
	private static <T> List<T> waitFor(Supplier<List<T>> what) throws Exception {
		return Wait.forValue("a list", () -> {
			List<T> got = what.get();
			// Null and empty both mean "not yet", so Wait.forValue keeps going; the first
			// non-empty list is returned.
			return got != null && !got.isEmpty() ? got : null;
		});
	}
}
