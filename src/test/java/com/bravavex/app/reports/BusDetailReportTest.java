/*
 * Exercises the report dialog that opens when a rider taps a bus on 1路's station list, against the
 * shared backend under Robolectric. The @Before step makes a fresh rider with a random id in both
 * the app and the users table, fixes the backend clock and brings the device to its started state.
 * Each test opens 1路 through openLine and the dialog through openReports, fills a report page, and
 * then waits for the kept row in vehicleReports or feedbacks and for the page's success view.
 */
package com.bravavex.app.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.domain.location.UserLocation;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.updown.UserUpDownVO;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.domain.weather.City;
import com.bravavex.app.model.user.ThirdPartyPlatform;
import com.bravavex.app.report.type.ReportType;
import com.bravavex.app.route.option.TravelWay;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.task.updown.UserUpDownTask;
import com.bravavex.app.testing.Backend;
import com.bravavex.app.testing.Device;
import com.bravavex.app.testing.Wait;
import com.bravavex.app.ui.routeset.bus.RouteSetBusDetailActivity1;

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
 * The report pages of a bus line's detail screen (ui/routeset/help/reporthelp), opened
 * as a rider does: a tap on a bus of the line's station list brings them up.
 */
@RunWith(RobolectricTestRunner.class)
public class BusDetailReportTest {

	/**
	 * Shared by all tests of the class. Nothing here clears its tables, so each rider gets a new
	 * id.
	 */
	@ClassRule
	public static Backend backend = new Backend();

	private BaseApplication app;
	private String userId;
	/**
	 * Set again by every openLine call; a second openReports in one test builds a new detail
	 * screen.
	 */
	private RouteSetBusDetailActivity1 detail;

	/** A registered rider in 青溪市 at 08:07:40, when 1路's 08:00 bus is on the line. */
	@Before
	public void rider() throws Exception {
		app = (BaseApplication) RuntimeEnvironment.getApplication();
		City city = new City();
		city.setCode(4299L);
		city.setCityName("青溪市");
		city.setPinyin("qingxi");
		app.currentCity = city;
		// A random id keeps selects by userId from matching rows kept for other tests on the
		// shared backend.
		userId = "rider-" + UUID.randomUUID();
		UserMainInfoVO user = new UserMainInfoVO();
		user.setUserType(ThirdPartyPlatform.PHONE.getCode());
		user.setUserId(userId);
		// "rider-" is six characters, so the nickname takes the first five characters of the UUID.
		user.setNickName("乘客" + userId.substring(6, 11));
		app.setUserInfo(user);
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("userId", userId);
		row.put("nickName", user.getNickName());
		// The backend gets a users row for this rider, holding only its id and nickname.
		backend.server().getStore().insert("users", row);
		backend.fixClock(8, 7, 40);
		// as the start leaves the device: its permissions granted, the city settings loaded
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.INTERNET, Manifest.permission.CALL_PHONE);
		// Runs after the permissions are granted, so the started state sees them.
		Device.started();
	}

	@Test
	public void aRoadReportFromABusTapIsKeptForItsStretch() throws Exception {
		Dialog pages = openReports();
		assertTrue(pages.isShowing());
		assertEquals(View.VISIBLE, pages.findViewById(R.id.id_lin_report_mainpage).getVisibility());
		pages.findViewById(R.id.id_rela_route_set_buttom_report_status).performClick();
		assertEquals(View.VISIBLE, pages.findViewById(R.id.lin_report_status_page).getVisibility());
		// jammed, with words: kept for the stretch from the first station shown (the one before the wait station)
		pages.findViewById(R.id.img_crow_level_three_b).performClick();
		((EditText) pages.findViewById(R.id.rx2_tva_et)).setText("堵得走不动");
		pages.findViewById(R.id.rx2_ir_send_layout).performClick();
		// The rider's id is unique, so the first kept row is this test's report. Jammed with words
		// is kept as seat 1, "拥堵", with the stretch's two station names in explain.
		Map<String, Object> kept = waitFor(() -> backend.server().getStore().select("vehicleReports", "userId", userId)).get(0);
		assertEquals(ReportType.CONDITION.getCode(), ((Number) kept.get("reportType")).intValue());
		assertEquals(1, ((Number) kept.get("seat")).intValue());
		assertEquals("拥堵", kept.get("seatView"));
		assertEquals("青溪区政府-青川大学", kept.get("explain"));
		assertEquals("堵得走不动", kept.get("content"));
		// Waits for the answer, then finds the status page's own success view.
		assertEquals(View.VISIBLE, shown(pages, R.id.lin_report_status_page).getVisibility());
	}

	@Test
	public void anArrivalReportTakesTheLastChoiceAndOtherProblemsNeedWords() throws Exception {
		Dialog pages = openReports();
		pages.findViewById(R.id.id_rela_bus_report_arrive_news_level).performClick();
		View page = pages.findViewById(R.id.lin_report_news_page);
		assertEquals(View.VISIBLE, page.getVisibility());
		// "other problems" without words is not sent
		page.findViewById(R.id.report_wu_six_lay).performClick();
		// Sending "other problems" with empty words only shows the please-input toast, and no row
		// is kept.
		page.findViewById(R.id.common_personkeeping_deliver).performClick();
		// Settling delivers the toast before it is read.
		Wait.settle();
		assertEquals(app.getString(R.string.please_input_content), ShadowToast.getTextOfLatestToast());
		assertTrue(backend.server().getStore().select("vehicleReports", "userId", userId).isEmpty());
		// the last choice, with words
		page.findViewById(R.id.report_wu_nine_lay).performClick();
		// The choices are exclusive: picking the ninth shows its mark and hides the sixth's.
		assertEquals(View.VISIBLE, page.findViewById(R.id.report_wu_nine_img).getVisibility());
		assertEquals(View.INVISIBLE, page.findViewById(R.id.report_wu_six_img).getVisibility());
		((EditText) page.findViewById(R.id.input_common_addpersonalcall)).setText("车上显示的车牌不对");
		page.findViewById(R.id.common_personkeeping_deliver).performClick();
		Map<String, Object> kept = waitFor(() -> backend.server().getStore().select("vehicleReports", "userId", userId)).get(0);
		assertEquals(ReportType.ARRIVE_TIME.getCode(), ((Number) kept.get("reportType")).intValue());
		// The kept seat is the number of the chosen option, and seatView is that option's text.
		assertEquals(9, ((Number) kept.get("seat")).intValue());
		assertEquals(app.getString(R.string.report_arrive_9), kept.get("seatView"));
		// The arrival report names the wait station passed as waitStationSeq in openLine.
		assertEquals("青川大学", kept.get("stationName"));
		assertEquals(View.VISIBLE, shown(pages, R.id.lin_report_news_page).getVisibility());
	}

	@Test
	public void aRiderOnTheBusRatesItsServiceAndItsCleanliness() throws Exception {
		// on 1路's 08:00 bus since 人民广场, as the bus screens keep a ride
		UserUpDownVO up = new UserUpDownVO();
		up.setId("up-" + UUID.randomUUID());
		up.setUserId(userId);
		up.setCityCode(4299L);
		up.setTravelWay(TravelWay.BUS.getCode());
		up.setRouteCode(10001L);
		up.setGoBackType(1);
		up.setUpStationSeq(2);
		up.setUpStationCode(2L);
		up.setUpStationName("人民广场");
		up.setDfDownStationSeq(6);
		up.setDfDownStationCode(6L);
		up.setDfDownStationName("滨江公园");
		up.setBusId("10001-1-0800");
		up.setUpTime(System.currentTimeMillis());
		// get() blocks until the ride is stored, so the dialog opens for a rider already on this
		// bus.
		new UserUpDownTask(app, app, 1, up).executeOnExecutor(TaskExecutors.EXECUTOR).get();
		Dialog pages = openReports();
		pages.findViewById(R.id.id_rela_route_set_buttom_report_service_level).performClick();
		View service = pages.findViewById(R.id.lin_report_level_page);
		assertEquals(View.VISIBLE, service.getVisibility());
		service.findViewById(R.id.img_service_level_two).performClick();
		assertEquals("一般", ((TextView) service.findViewById(R.id.tv_service_level)).getText().toString());
		service.findViewById(R.id.tv_sure).performClick();
		Map<String, Object> rated = waitFor(() -> backend.server().getStore().select("vehicleReports", "userId", userId)).get(0);
		assertEquals(ReportType.SERVICE.getCode(), ((Number) rated.get("reportType")).intValue());
		assertEquals("一般", rated.get("seatView"));
		// The service rating points at the stored ride through its id.
		assertEquals(up.getId(), rated.get("upId"));
		assertEquals(View.VISIBLE, shown(pages, R.id.lin_report_level_page).getVisibility());
		// its close button leaves the dialog; the next bus tap brings it again
		shown(pages, R.id.lin_report_level_page).findViewById(R.id.button_close).performClick();
		// Closing from the success view dismisses the whole dialog.
		assertFalse(pages.isShowing());

		// Opening again builds a new detail screen and dialog.
		pages = openReports();
		pages.findViewById(R.id.id_rela_bus_report_in_car_clean_level).performClick();
		View clean = pages.findViewById(R.id.lin_report_clean_page);
		assertEquals(View.VISIBLE, clean.getVisibility());
		clean.findViewById(R.id.imgCleanLevelThreeB).performClick();
		((EditText) clean.findViewById(R.id.tvMore)).setText("地上有垃圾");
		clean.findViewById(R.id.tvOK).performClick();
		// The filter by SANITATION is needed because the service rating already gave this rider a
		// row.
		Map<String, Object> dirty = waitFor(() -> backend.server().getStore().select("vehicleReports", "userId", userId, "reportType", ReportType.SANITATION.getCode())).get(0);
		assertEquals("脏", dirty.get("seatView"));
		assertEquals("地上有垃圾", dirty.get("content"));
		assertEquals(View.VISIBLE, shown(pages, R.id.lin_report_clean_page).getVisibility());
	}

	@Test
	public void aWrongLineIsReportedWithItsReasonAndDetailsOnly() throws Exception {
		Dialog pages = openReports();
		pages.findViewById(R.id.id_rela_bus_report_route_wrong_level).performClick();
		View page = pages.findViewById(R.id.lin_report_route_wrong_page);
		assertEquals(View.VISIBLE, page.getVisibility());
		page.findViewById(R.id.layout_five).performClick();
		page.findViewById(R.id.tv_ok).performClick();
		// Settling delivers the toast that a wrong fare without details triggers, and no feedback
		// row is written.
		Wait.settle();
		assertEquals("期待您输入更多的错误细节", ShadowToast.getTextOfLatestToast());
		assertTrue(backend.server().getStore().select("feedbacks", "userId", userId).isEmpty());
		((EditText) page.findViewById(R.id.input_wrong_detail)).setText("票价已经改成1元");
		page.findViewById(R.id.tv_ok).performClick();
		Map<String, Object> kept = waitFor(() -> backend.server().getStore().select("feedbacks", "userId", userId)).get(0);
		// The fifth reason is kept as "票价有误", together with the typed details and 1路's code.
		assertEquals("票价有误", kept.get("routeExplain"));
		assertEquals("票价已经改成1元", kept.get("content"));
		assertEquals(10001L, ((Number) kept.get("routeCode")).longValue());
		assertEquals(View.VISIBLE, shown(pages, R.id.lin_report_route_wrong_page).getVisibility());
	}

	@Test
	public void aBusTapOffersTheRidingComment() throws Exception {
		Dialog pages = openReports();
		pages.findViewById(R.id.id_rela_bus_report_riding_comment_level).performClick();
		assertEquals(View.VISIBLE, pages.findViewById(R.id.lin_report_riding_comment_page).getVisibility());
		// Choosing the riding comment hides the main page of choices.
		assertEquals(View.GONE, pages.findViewById(R.id.id_lin_report_mainpage).getVisibility());
	}

	@Test
	public void aRidingCommentFromTheLinesCommentsNeedsEveryMarkAndWords() throws Exception {
		// the comments' tab offers it where the rider is located in the line's city
		UserLocation here = new UserLocation();
		here.setCurrCityCode(4299L);
		// The comments' tab offers the riding comment only while the rider's city matches the
		// line's city.
		app.userLocation = here;
		openLine();
		detail.findViewById(R.id.route_detail_evaluate_title_layout).performClick();
		// With no comments yet, the empty view is what opens the comment dialog; idling lets it
		// show.
		detail.findViewById(R.id.no_data_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog pages = ShadowDialog.getLatestDialog();
		View page = pages.findViewById(R.id.lin_report_riding_comment_page);
		assertTrue(pages.isShowing());
		assertEquals(View.VISIBLE, page.getVisibility());
		((EditText) page.findViewById(R.id.more_comment)).setText("车很干净，司机开得稳");
		for (String kind : new String[] {"service", "drive", "HardWare"}) {
			// Builds the ids riding_service_item_RL4, riding_drive_item_RL4 and
			// riding_HardWare_item_RL4 by name and marks each of them.
			page.findViewById(app.getResources().getIdentifier("riding_" + kind + "_item_RL4", "id", app.getPackageName())).performClick();
		}
		// the cleanliness is not marked yet
		page.findViewById(R.id.tvOk).performClick();
		// Sending with cleanliness unmarked only shows the report_clean_null toast.
		assertEquals(app.getString(R.string.report_clean_null), ShadowToast.getTextOfLatestToast());
		page.findViewById(R.id.riding_clean_item_RL2).performClick();
		assertEquals("一般", ((TextView) page.findViewById(R.id.riding_clean_txt)).getText().toString());
		page.findViewById(R.id.tvOk).performClick();
		Map<String, Object> kept = waitFor(() -> backend.server().getStore().select("vehicleReports", "userId", userId)).get(0);
		assertEquals("evaluate", kept.get("kind"));
		assertEquals("车很干净，司机开得稳", kept.get("content"));
		// The kept row is an "evaluate" kind with the typed words and a score of 4.
		assertEquals(4L, ((Number) kept.get("score")).longValue());
		assertEquals(View.VISIBLE, shown(pages, R.id.lin_report_riding_comment_page).getVisibility());
	}

	/**
	 * The success view of a report page (each page has its own), once the report's answer is
	 * delivered: the server keeps the report before it answers, so the kept row comes first.
	 */
	private static View shown(Dialog pages, int page) throws Exception {
		// Settling first lets the report's answer arrive, so the success view is shown by the time
		// it is read.
		Wait.settle();
		return pages.findViewById(page).findViewById(R.id.layout_page_success);
	}

	/** 1路's detail screen; a tap on the bus in its station list. */
	private Dialog openReports() throws Exception {
		openLine();
		// The station list creates its item views only when measured and laid out, so it is given
		// a 1080-wide frame first.
		ViewGroup list = (ViewGroup) detail.findViewById(R.id.stationi_hlist_view_0f34);
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
		list.layout(0, 0, 1080, list.getMeasuredHeight());
		View bus = null;
		// Takes the first row that has a visible bus card; within that row the second card wins if
		// both show. If no bus is visible, bus stays null and the click below fails the test.
		for (int i = 0; i < list.getChildCount() && bus == null; i++) {
			for (int card : new int[] {R.id.station_bus_text_layout1, R.id.station_bus_text_layout2}) {
				View number = list.getChildAt(i).findViewById(card);
				if (number != null && number.getVisibility() == View.VISIBLE) bus = number;
			}
		}
		bus.performClick();
		// Idling lets the tap's dialog show before the latest dialog is returned.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	/** 1路's detail screen as the line search opens it, its buses loaded. */
	private void openLine() throws Exception {
		RouteDetail line = new RouteDetail();
		line.setCityCode(4299L);
		line.setTrafficWay(1);
		line.setCode(10001L);
		line.setGoBackType(1);
		line.setName("1路");
		line.setLoadType(1);
		// fromType 16 and the line detail are given as the line search gives them, with the wait
		// station at seq 5.
		Intent intent = new Intent(app, RouteSetBusDetailActivity1.class).putExtra("fromType", 16).putExtra("routeDetail", line)
				.putExtra("waitStationSeq", 5);
		detail = Robolectric.buildActivity(RouteSetBusDetailActivity1.class, intent).setup().windowFocusChanged(true).get();
		// The supplier yields null until the adapter exists; the helper treats that as not ready.
		waitFor(() -> detail.mapStationAdapter == null ? null : detail.mapStationAdapter.getStations());
		// the refresh button brings the line's buses (by itself the screen loads them only within
		// the line's hours by the device's clock)
		detail.findViewById(R.id.refresh_layout_0f12).performClick();
		// Waits until the refresh has put at least one bus into the adapter, then settles so the
		// list shows it.
		waitFor(() -> detail.mapStationAdapter.getBusInfos());
		Wait.settle();
	}

	/** Runs the main looper until the supplier gives a non-empty list. */
	private static <T> List<T> waitFor(Supplier<List<T>> what) throws Exception {
		// Null and empty lists both become null, so Wait.forValue keeps polling until the list has
		// an entry, and then returns that list.
		return Wait.forValue("a list", () -> {
			List<T> got = what.get();
			return got != null && !got.isEmpty() ? got : null;
		});
	}

}
