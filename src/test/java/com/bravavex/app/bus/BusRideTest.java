/*
 * Robolectric tests of a registered user's bus lines and rides against the backend replacement:
 * collecting lines, getting on and off, bus reports, line corrections and proposals, and praise
 * for riding comments. Before each test, user() resets the static preferences, sets city 4299,
 * makes a fresh random user id, copies that user into the store's users table and fixes the server
 * clock at 08:07:40. Screen tests build real activities, click views and the dialogs found through
 * ShadowDialog, follow started intents by building the next activity themselves, then poll the
 * store with waitFor until the server holds the result. Server-level tests call the app's service
 * classes directly and check result codes and stored rows. lineFromTheSearch keeps both screens'
 * controllers in fields so that closeScreens can destroy them at the end of the tests that open
 * them.
 */
package com.bravavex.app.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.foot.FootVO;
import com.bravavex.app.domain.post.EvaluatePraiseDTO;
import com.bravavex.app.domain.rtbus.RTBusBaseInfo;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.stat.VehicleEvaluate;
import com.bravavex.app.domain.updown.UserUpDownVO;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.domain.weather.City;
import com.bravavex.app.foot.FootService;
import com.bravavex.app.model.user.ThirdPartyPlatform;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.route.task.SaveRouteTask;
import com.bravavex.app.rtbus.RTBusService;
import com.bravavex.app.rtbus.UserUpRTService;
import com.bravavex.app.server.user2.UserUpDownServer;
import com.bravavex.app.server.vehicle.VehicleEvaluateServer;
import com.bravavex.app.server3.EditRouteServer;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.testing.Backend;
import com.bravavex.app.testing.Device;
import com.bravavex.app.testing.Wait;
import com.bravavex.app.util.PreferenceManager;
import com.bravavex.app.ui.routeset.RouteSetMainActivity2;
import com.bravavex.app.ui.routeset.bus.RouteSetBusDetailActivity1;
import com.bravavex.app.ui.routeset.bus.RouteSetBusUpCarMapActivity;
import com.bravavex.app.ui.routeset.edit.RouteDetailEditActivity;

import java.util.Arrays;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Store;

/** A user's lines and rides: collections, getting on and off a bus, reports, line corrections. */
@RunWith(RobolectricTestRunner.class)
public class BusRideTest {

	/**
	 * One Backend for the whole class, as JUnit does with a ClassRule, so store rows from earlier
	 * tests stay visible to later ones.
	 */
	@ClassRule
	public static Backend backend = new Backend();

	/**
	 * Both fields are set again by user() before every test.
	 */
	private BaseApplication app;
	private String userId;

	/** A registered user (collections are kept on the server only for them) in 青溪市. */
	@Before
	public void user() {
		app = (BaseApplication) RuntimeEnvironment.getApplication();
		// as the start leaves it (StartUpActivity2), with none of an earlier test's settings or searches (the app keeps them static)
		PreferenceManager.init(app);
		PreferenceManager.resetPreferences();
		City city = new City();
		city.setCode(4299L);
		city.setCityName("青溪市");
		app.currentCity = city;
		// A random id keeps the store selects by userId from matching rows that earlier tests left
		// in the shared store.
		userId = "u-" + UUID.randomUUID();
		UserMainInfoVO user = new UserMainInfoVO();
		// Any code other than the guest code marks a registered user;
		// aGuestCollectsEachLineTappedInTheMainScreensList switches back to the guest code.
		user.setUserType(ThirdPartyPlatform.DEFAULT_USER.getCode() + 1);
		user.setUserId(userId);
		user.setNickName("乘客" + userId.substring(2, 8));
		app.setUserInfo(user);
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("userId", userId);
		row.put("nickName", user.getNickName());
		// The server-side row carries the nickname that
		// getOnABusFromTheLineSearchSeeWhoWaitedAndGetOff expects in the list of who waited at a
		// station.
		backend.server().getStore().insert("users", row);
		// the server's clock, fixed whatever the device's hour: at 08:07:40 1路's 08:00 bus has left its
		// 3rd station (中山路口) for the 4th
		backend.fixClock(8, 7, 40);
	}

	@Test
	public void collectALineOnItsScreenThenChangeAndCancelItInTheMainScreensList() throws Exception {
		// 2路's screen: "more", collect, as the way home
		RouteSetBusDetailActivity1 detail = Robolectric.buildActivity(RouteSetBusDetailActivity1.class, lineIntent())
				.setup().windowFocusChanged(true).get();
		// Waits until the screen's station adapter holds a non-empty station list, meaning 2路's
		// stations have loaded.
		waitFor(() -> detail.mapStationAdapter == null ? null : detail.mapStationAdapter.getStations());
		Wait.settle();
		detail.findViewById(R.id.more_staion_0195).performClick();
		// Runs the work the "more" tap posted to the main looper, so the collect button inside
		// that panel can be clicked.
		shadowOf(Looper.getMainLooper()).idle();
		detail.findViewById(R.id.rl_btn_sc).performClick();
		Dialog collect = ShadowDialog.getLatestDialog();
		collect.findViewById(R.id.rl_home).performClick();
		collect.findViewById(R.id.rl_ok).performClick();
		// The store records type 2 for the way home (rl_home); the change to school at 469 records
		// 3.
		assertEquals(2, ((Number) waitFor(() -> backend.server().getStore().select("lineCollects", "userId", userId)).get(0).get("type")).intValue());
		Wait.settle();
		detail.finish();

		// the main screen lists it; its menu changes it to the way to school
		Activity main = Robolectric.buildActivity(RouteSetMainActivity2.class).setup().get();
		// its pages are built once their task (MainRouteDetailLoadTask) has loaded them
		ListView list = (ListView) waitFor(() -> main.findViewById(R.id.route_his_xlistview) == null ? null
				: Arrays.asList(main.findViewById(R.id.route_his_xlistview))).get(0);
		// collected() returns null until a 2路 row appears in the laid-out list.
		View row = waitFor(() -> collected(list)).get(0);
		assertEquals("回家", ((TextView) row.findViewById(R.id.line_item_end_name)).getText().toString());
		row.findViewById(R.id.line_item_layout_middle).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.routeSetSearchHisDialogCollectLayout).performClick();
		Wait.settle();
		Dialog change = null;
		// The change dialog is taken as the last dialog still showing that holds layout_school,
		// rather than the latest dialog, which may be another one.
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			if (shown.isShowing() && shown.findViewById(R.id.layout_school) != null) change = shown;
		}
		// its station strip: a blank edge, then the line's stations from the first
		AdapterView<?> strip = (AdapterView<?>) change.findViewById(R.id.station_hlistview);
		// Position 0 of the strip is the blank edge view, with a non-zero measured width; position
		// 1 is the first station.
		View edge = strip.getAdapter().getView(0, null, strip);
		assertEquals(R.id.edge_item_view_id, edge.getId());
		edge.measure(0, 0);
		assertTrue(edge.getMeasuredWidth() > 0);
		// Line breaks are stripped from the station name before comparing.
		assertEquals("西城客运站", ((TextView) strip.getAdapter().getView(1, null, strip).findViewById(R.id.nameTxt)).getText().toString().replace("\n", ""));
		change.findViewById(R.id.layout_school).performClick();
		change.findViewById(R.id.layout_ok).performClick();
		Wait.settle();
		assertEquals(3, ((Number) backend.server().getStore().select("lineCollects", "userId", userId).get(0).get("type")).intValue());
		assertEquals("上学", ((TextView) collected(list).get(0).findViewById(R.id.line_item_end_name)).getText().toString());

		// and deletes it
		collected(list).get(0).findViewById(R.id.line_item_layout_middle).performClick();
		// The menu's delete entry opens a confirm dialog whose bottom-right button deletes the
		// collection.
		ShadowDialog.getLatestDialog().findViewById(R.id.routeSetSearchHisDialogDeleteLayout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_bottom_right).performClick();
		Wait.settle();
		assertTrue(backend.server().getStore().select("lineCollects", "userId", userId).isEmpty());
		// With the row gone, the list's empty-state layout shows.
		assertNull(collected(list));
		assertEquals(View.VISIBLE, main.findViewById(R.id.not_his_data_layout).getVisibility());
	}

	@Test
	public void aLineCollectedOnItsScreenFromTheSearchIsCancelledThere() throws Exception {
		RouteSetBusDetailActivity1 detail = lineFromTheSearch();
		// 1路 is code 10001; null skips the direction check.
		collectedAsTheWayHomeThenCancelled(detail, backend.server().getStore(), userId, 10001L, null);
		closeScreens();
	}

	/**
	 * On a line's screen, "more" and its collect button: the line is collected as the way home (the
	 * server keeps its code, and the direction where one is given), then, tapped again, cancelled.
	 */
	public static void collectedAsTheWayHomeThenCancelled(RouteSetBusDetailActivity1 line, Store store, String userId,
			long routeCode, Integer goBackType) throws Exception {
		// The first tap collects through the dialog; the second tap opens no dialog and cancels,
		// so the table is empty after both.
		for (int tap = 0; tap < 2; tap++) {
			line.findViewById(R.id.more_staion_0195).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			line.findViewById(R.id.rl_btn_sc).performClick();
			if (tap == 0) {
				Dialog collect = ShadowDialog.getLatestDialog();
				collect.findViewById(R.id.rl_home).performClick();
				collect.findViewById(R.id.rl_ok).performClick();
				// Waits for the server's row before checking the kept line code.
				Map<String, Object> kept = waitFor(() -> store.select("lineCollects", "userId", userId)).get(0);
				assertEquals(routeCode, ((Number) kept.get("routeCode")).longValue());
				// The direction is checked only when the caller gives one.
				if (goBackType != null) assertEquals(goBackType.intValue(), ((Number) kept.get("goBackType")).intValue());
			}
			Wait.settle();
		}
		assertTrue(store.select("lineCollects", "userId", userId).isEmpty());
	}

	@Test
	public void aGuestCollectsEachLineTappedInTheMainScreensList() throws Exception {
		// Same id, now with the guest code, so each collection first goes through the login offer.
		UserMainInfoVO guest = new UserMainInfoVO();
		guest.setUserType(ThirdPartyPlatform.DEFAULT_USER.getCode());
		guest.setUserId(userId);
		app.setUserInfo(guest);
		Device.started();
		RouteSetMainActivity2 main = Robolectric.buildActivity(RouteSetMainActivity2.class).setup().get();
		// 1路, then 2路 searched: the list shows them
		for (String line : Arrays.asList("1路", "2路")) {
			searchAndPick(main, line);
		}
		ListView list = (ListView) main.findViewById(R.id.route_his_xlistview);
		// each row's menu: collect, the login declined ("继续收藏"), as the way home
		for (String line : Arrays.asList("2路", "1路")) {
			// The rows are collected in the reverse order of the searches.
			waitFor(() -> row(list, line)).get(0).findViewById(R.id.line_item_layout_middle).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.routeSetSearchHisDialogCollectLayout).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.btn_bottom_middle).performClick();
			// The collect dialog's station strip fills asynchronously, so the wait ends on a
			// showing dialog whose strip has items.
			Dialog collect = Wait.forValue("the collect dialog's stations", () -> {
				for (Dialog shown : ShadowDialog.getShownDialogs()) {
					AdapterView<?> strip = shown.isShowing() ? (AdapterView<?>) shown.findViewById(R.id.station_hlistview) : null;
					if (strip != null && strip.getAdapter() != null && strip.getAdapter().getCount() > 0) return shown;
				}
				return null;
			});
			Wait.settle();
			collect.findViewById(R.id.layout_home).performClick();
			collect.findViewById(R.id.layout_ok).performClick();
			// The row's end name turns to 回家 once the collection is saved.
			Wait.until(line + " collected", () -> row(list, line) != null
					&& "回家".equals(((TextView) row(list, line).get(0).findViewById(R.id.line_item_end_name)).getText().toString()));
		}
	}

	@Test
	public void getOnABusFromTheLineSearchSeeWhoWaitedAndGetOff() throws Exception {
		RouteSetBusDetailActivity1 detail = lineFromTheSearch();
		// its up button, 青川大学 (5) as the destination, confirm: on the 08:00 bus, just leaving 中山路口
		detail.findViewById(R.id.up_layout_018e).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog up = ShadowDialog.getLatestDialog();
		// Opens the destination picker inside the get-on dialog.
		up.findViewById(R.id.confirm_down_station_txt).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView stations = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.up_dialog_station_list_view);
		waitFor(() -> stations.getAdapter() != null && stations.getAdapter().getCount() > 0 ? Arrays.asList(1) : null);
		// Zero-based position 4 is the fifth station, 青川大学 (seq 5).
		stations.performItemClick(null, 4, 4);
		up.findViewById(R.id.confirm_ok_txt).performClick();
		Wait.settle();
		// ShadowToast was reset in lineFromTheSearch, so this is the toast from getting on.
		assertEquals("上车成功", ShadowToast.getTextOfLatestToast());
		Map<String, Object> ride = waitFor(() -> backend.server().getStore().select("rides", "userId", userId)).get(0);
		// The ride is tied to 1路's 08:00 bus, the one the fixed clock puts just past 中山路口.
		assertEquals("10001-1-0800", ride.get("busId"));
		assertEquals("中山路口", ride.get("upStationName"));
		assertEquals("青川大学", ride.get("downStationName"));
		// others at 中山路口 see who got on there (no screen of this version lists them: the line
		// screen's footprint page is never added to its pager)
		List<FootVO> waited = new FootService(app).getFootList("guest-1", 4299L, 1, 10001L, 1, 3L, "中山路口", 0L, 1, 20, "", 0, 0);
		assertEquals(app.getUserInfo().getNickName(), waited.get(0).getNickName());

		// the riding map opens on the ride; its down button and confirm end it
		Intent map = shadowOf(detail).getNextStartedActivity();
		assertEquals(RouteSetBusUpCarMapActivity.class.getName(), map.getComponent().getClassName());
		RouteSetBusUpCarMapActivity riding = Robolectric.buildActivity(RouteSetBusUpCarMapActivity.class, map).setup().windowFocusChanged(true).get();
		Wait.settle();
		assertEquals("下车站：青川大学", ((TextView) riding.findViewById(R.id.down_car_name)).getText().toString());
		riding.findViewById(R.id.down_bus).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok_txt).performClick();
		Wait.settle();
		assertTrue(riding.isFinishing());
		// The stored ride's upStatus is 2 once the user gets off, and the app drops its current
		// ride.
		assertEquals(2, ((Number) backend.server().getStore().select("rides", "upId", ride.get("upId")).get(0).get("upStatus")).intValue());
		assertNull(app.currentUpDownInfo);
		closeScreens();
	}

	@Test
	public void withNoBusAtTheStationTheUserIsToldAndMayGetOnWithoutOne() throws Exception {
		// 08:01: 1路's 07:50 bus is past 中山路口 (3), its 08:00 bus has just left 青溪火车站 (1)
		backend.fixClock(8, 1, 0);
		RouteSetBusDetailActivity1 detail = lineFromTheSearch();
		detail.findViewById(R.id.up_layout_018e).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog up = ShadowDialog.getLatestDialog();
		// With no bus due, the get-on dialog turns into a warning.
		assertEquals("上车提示", ((TextView) up.findViewById(R.id.confirm_title_txt1)).getText().toString());
		assertEquals("1路暂无车辆到达中山路口，请稍后再上车", ((TextView) up.findViewById(R.id.confirm_content_txt1)).getText().toString());
		// confirm anyway: the destination is asked for first, then the ride starts with no bus
		up.findViewById(R.id.confirm_ok_txt1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView stations = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.up_dialog_station_list_view);
		waitFor(() -> stations.getAdapter() != null && stations.getAdapter().getCount() > 0 ? Arrays.asList(1) : null);
		stations.performItemClick(null, 4, 4);
		up.findViewById(R.id.confirm_ok_txt1).performClick();
		Wait.settle();
		Map<String, Object> ride = waitFor(() -> backend.server().getStore().select("rides", "userId", userId)).get(0);
		assertEquals("中山路口", ride.get("upStationName"));
		assertEquals("青川大学", ride.get("downStationName"));
		// A ride started with no bus keeps no busId.
		assertNull(ride.get("busId"));
		closeScreens();
	}

	@Test
	public void aRideThatWasNeverStartedCannotEnd() {
		UserUpDownVO down = new UserUpDownVO();
		down.setId("up-" + UUID.randomUUID());
		down.setUserId(userId);
		// The id was never reported as a ride start, so both ending it and querying it fail.
		assertFalse(new UserUpDownServer(app).reportDown(down));
		assertNull(new UserUpRTService(app).queryUserUpInfo(ride(down.getId(), null), 0d, 0d, 1, "", null));
		// no ride kept when the line is unknown
		UserUpDownVO up = ride("up-" + UUID.randomUUID(), null);
		up.setRouteCode(99999L);
		assertFalse(new UserUpDownServer(app).reportUp(up));
	}

	@Test
	public void reportABusAtAStation() {
		// A sighting on 5路 (10005), direction 2, at station seq 4, 文化中心, with station state 1.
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
	public void correctALinesFareFromItsDetailScreen() throws Exception {
		RouteDetailEditActivity editor = openEditor();
		EditText fare = (EditText) editor.findViewById(R.id.fare_et);
		// The editor opens with 2路's current fare filled in.
		assertEquals("2元", fare.getText().toString());
		fare.setText("3元");
		((EditText) editor.findViewById(R.id.ref_et)).setText("车站站牌");
		editor.findViewById(R.id.ok_txt).performClick();
		List<Map<String, Object>> sent = waitFor(() -> backend.server().getStore().select("lineCorrections", "userId", userId));
		assertEquals(10002L, ((Number) sent.get(0).get("routeCode")).longValue());
		// The sent data is JSON holding the new fare under the key f.
		assertTrue(String.valueOf(sent.get(0).get("data")).contains("\"f\":\"3元\""));
		// Waits for the dialog that confirms the submission, which shows after the server answers.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_content) != null ? Arrays.asList(1) : null);
		assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_content)).getText().toString().contains("线路修改信息已成功提交"));
	}

	@Test
	public void anUntouchedOrUnsourcedCorrectionIsNotSent() throws Exception {
		RouteDetailEditActivity editor = openEditor();
		// nothing changed: the screen only offers to leave
		editor.findViewById(R.id.ok_txt).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();
		// changed, but no source given
		((EditText) editor.findViewById(R.id.fare_et)).setText("3元");
		editor.findViewById(R.id.ok_txt).performClick();
		// A change with an empty source field is stopped with this toast and nothing reaches the
		// store.
		assertEquals("请提供或输入您修改线路信息的来源", ShadowToast.getTextOfLatestToast());
		Wait.settle();
		assertTrue(backend.server().getStore().select("lineCorrections", "userId", userId).isEmpty());
	}

	/** 2路's screen's "more" panel, its add button tapped as the screen opens: a new line with no bus photo, sent for review. */
	@Test
	public void proposeANewLineFromALinesScreen() throws Exception {
		RouteSetBusDetailActivity1 detail = Robolectric.buildActivity(RouteSetBusDetailActivity1.class, lineIntent())
				.setup().windowFocusChanged(true).get();
		detail.findViewById(R.id.more_staion_0195).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The add button in the "more" panel starts RouteDetailEditActivity, built here from the
		// recorded intent.
		detail.findViewById(R.id.rl_btn_zj).performClick();
		RouteDetailEditActivity editor = Robolectric.buildActivity(RouteDetailEditActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		((EditText) editor.findViewById(R.id.route_name_et)).setText("9路");
		((EditText) editor.findViewById(R.id.go_station_name_et)).setText("青溪火车站");
		((EditText) editor.findViewById(R.id.back_station_name_et)).setText("滨江公园");
		((EditText) editor.findViewById(R.id.ref_et)).setText("车站站牌");
		// Each station is added through its own dialog, one for each end of the line.
		for (String station : new String[] {"青溪火车站", "滨江公园"}) {
			editor.findViewById(R.id.add_layout).performClick();
			Dialog add = ShadowDialog.getLatestDialog();
			((EditText) add.findViewById(R.id.station_name_value)).setText(station);
			add.findViewById(R.id.save_station).performClick();
		}
		editor.findViewById(R.id.ok_txt).performClick();
		List<Map<String, Object>> sent = waitFor(() -> backend.server().getStore().select("lineProposals", "userId", userId));
		// The proposal's data holds the new line's name under the key n.
		assertTrue(String.valueOf(sent.get(0).get("data")).contains("\"n\":\"9路\""));
	}

	@Test
	public void aNewLineIsKeptForReviewAndAnUnknownLineIsRefused() throws Exception {
		// RouteBaseDataServer's /route/new/add: SaveRouteTask, which no screen of this version starts
		RouteDetail newLine = new RouteDetail();
		newLine.setCityCode(4299L);
		newLine.setTrafficWay(1);
		newLine.setName("8路");
		// The task gets a built but not started activity; get() blocks until the task finishes on
		// the app's executor.
		new SaveRouteTask(Robolectric.buildActivity(RouteSetBusDetailActivity1.class).get(), app, newLine, null)
				.executeOnExecutor(TaskExecutors.EXECUTOR).get();
		assertEquals(1, backend.server().getStore().select("lineProposals", "userId", userId).size());
		EditRouteServer edit = new EditRouteServer(app);
		assertEquals(ResultCode.PARAMS_NULL.getValue(), (int) edit.updateRoute(userId, 4299L, 4299L, 10001L, "", 0, 0, ""));
		assertEquals(ResultCode.PARAMS_ERROR.getValue(), (int) edit.updateRoute(userId, 4299L, 4299L, 99999L, "{}", 0, 0, ""));
	}

	@Test
	public void praiseARidingCommentOnTheLinesScreen() throws Exception {
		VehicleEvaluate comment = new VehicleEvaluate();
		comment.setUserId("rider-" + UUID.randomUUID());
		comment.setCityCode(4299L);
		comment.setTravelWay(1);
		comment.setRouteCode(10002L);
		comment.setGoBackType(1);
		comment.setContent("司机开得很稳");
		comment.setData("3:5");
		assertEquals(ResultCode.SUCCESS.getValue(), new VehicleEvaluateServer(app).saveEvaluate(comment));
		// The comment's server id, looked up through its random rider id.
		long id = ((Number) backend.server().getStore().select("vehicleReports", "userId", comment.getUserId()).get(0).get("id")).longValue();

		ActivityController<RouteSetBusDetailActivity1> screen = Robolectric.buildActivity(RouteSetBusDetailActivity1.class, lineIntent())
				.setup().windowFocusChanged(true);
		RouteSetBusDetailActivity1 detail = screen.get();
		// the discussion under the line comes up once its stations are in
		waitFor(() -> detail.mapStationAdapter == null ? null : detail.mapStationAdapter.getStations());
		Wait.settle();
		// Opens the discussion tab under the line.
		detail.findViewById(R.id.route_detail_evaluate_title_layout).performClick();
		ListView list = (ListView) detail.findViewById(R.id.xListView);
		View row = waitFor(() -> {
			// The list has no real window, so each poll measures and lays it out at 1080 by 1920
			// to create its row views, then takes the first row with a praise count.
			list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
			list.layout(0, 0, 1080, list.getMeasuredHeight());
			for (int i = 0; i < list.getChildCount(); i++) {
				TextView count = (TextView) list.getChildAt(i).findViewById(R.id.tv_evaluate_praise_count);
				if (count != null) return Arrays.asList(list.getChildAt(i));
			}
			return null;
		}).get(0);
		row.findViewById(R.id.rl_evaluate_praise).performClick();
		// The count turns to 1 on the screen at once, before anything is sent.
		assertEquals("1", ((TextView) row.findViewById(R.id.tv_evaluate_praise_count)).getText().toString());
		// leaving the screen sends the praise
		screen.pause();
		waitFor(() -> backend.server().getStore().select("evaluatePraises", "userId", userId, "evaluateId", id));
		// The server counts the praise once.
		assertEquals(1L, ((Number) backend.server().getStore().select("vehicleReports", "id", id).get(0).get("praiseGoodCount")).longValue());
	}

	@Test
	public void aPraiseGivenTwiceOrOfNoCommentIsRefused() {
		VehicleEvaluate comment = new VehicleEvaluate();
		comment.setUserId(userId);
		comment.setCityCode(4299L);
		comment.setTravelWay(1);
		comment.setRouteCode(10001L);
		comment.setGoBackType(1);
		comment.setContent("车很干净");
		new VehicleEvaluateServer(app).saveEvaluate(comment);
		long id = ((Number) backend.server().getStore().select("vehicleReports", "userId", userId).get(0).get("id")).longValue();
		Map<Long, Integer> praise = new LinkedHashMap<Long, Integer>();
		praise.put(id, 1);
		// The first praise of the comment succeeds; the map then holds the same id again and the
		// unknown id -1.
		assertEquals(ResultCode.SUCCESS.getValue(), new VehicleEvaluateServer(app).batchPraise(userId, praise).get(0).getOptStatus());
		praise.put(-1L, 1);
		List<EvaluatePraiseDTO> again = new VehicleEvaluateServer(app).batchPraise(userId, praise);
		// The LinkedHashMap keeps insertion order, so result 0 is the repeated praise and result 1
		// is the praise of no comment; both are refused and the count stays at 1.
		assertEquals(ResultCode.PARAMS_ERROR.getValue(), again.get(0).getOptStatus());
		assertEquals(ResultCode.PARAMS_ERROR.getValue(), again.get(1).getOptStatus());
		assertEquals(1L, ((Number) backend.server().getStore().select("vehicleReports", "id", id).get(0).get("praiseGoodCount")).longValue());
	}

	/** 2路's detail screen as the line search opens it, its "more" panel, then its correct button. */
	private RouteDetailEditActivity openEditor() throws Exception {
		RouteSetBusDetailActivity1 detail = Robolectric.buildActivity(RouteSetBusDetailActivity1.class, lineIntent())
				.setup().windowFocusChanged(true).get();
		Wait.settle();
		detail.findViewById(R.id.more_staion_0195).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The correct button in the "more" panel starts the line editor.
		detail.findViewById(R.id.rl_btn_xg).performClick();
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(RouteDetailEditActivity.class.getName(), next.getComponent().getClassName());
		RouteDetailEditActivity editor = Robolectric.buildActivity(RouteDetailEditActivity.class, next).setup().get();
		EditText fare = (EditText) editor.findViewById(R.id.fare_et);
		// The editor fills its fields from the server, so the wait ends once the fare text is in.
		waitFor(() -> fare.getText().length() > 0 ? Arrays.asList(1) : null);
		Wait.settle();
		return editor;
	}

	/**
	 * Set only by lineFromTheSearch and used by closeScreens, which is only called after it.
	 */
	private ActivityController<RouteSetMainActivity2> mainScreen;
	private ActivityController<RouteSetBusDetailActivity1> lineScreen;

	/**
	 * As the start leaves the device (permissions granted, the city's settings loaded), the main
	 * screen's line search for "1路", the way to 滨江公园; the line's screen it opens, waiting at
	 * 中山路口 (3) beside the user, its buses refreshed.
	 */
	private RouteSetBusDetailActivity1 lineFromTheSearch() throws Exception {
		// Grants what the start would have granted, so the screens do not stop to ask for
		// permissions.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.INTERNET, Manifest.permission.CALL_PHONE);
		Device.started();
		mainScreen = Robolectric.buildActivity(RouteSetMainActivity2.class).setup();
		RouteSetMainActivity2 main = mainScreen.get();
		searchAndPick(main, "1路");
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(RouteSetBusDetailActivity1.class.getName(), next.getComponent().getClassName());
		// The line's screen is built from the intent the search's pick started.
		lineScreen = Robolectric.buildActivity(RouteSetBusDetailActivity1.class, next).setup().windowFocusChanged(true);
		RouteSetBusDetailActivity1 detail = lineScreen.get();
		waitFor(() -> detail.mapStationAdapter == null ? null : detail.mapStationAdapter.getStations());
		Wait.settle();
		// the refresh button loads the buses whatever the device's hour (the screen loads them by
		// itself only within the line's hours by the device's clock; the server's clock is fixed)
		detail.findViewById(R.id.refresh_layout_0f12).performClick();
		// Waits until the refresh has given the adapter a non-empty bus list.
		waitFor(() -> detail.mapStationAdapter.getBusInfos());
		// the stations came before the device's position (the wait station then is a guess); the
		// refresh's location moves it beside the user
		Wait.until("the wait station beside the user", () -> "中山路口".equals(detail.getCurrWaitStation().getName()));
		Wait.settle();
		assertEquals("中山路口", detail.getCurrWaitStation().getName());
		// Clears earlier toasts so later toast checks only see those that come after.
		ShadowToast.reset();
		return detail;
	}

	/** Closed, so that their refresh loops leave the app's task threads to the next test. */
	private void closeScreens() {
		// Runs each screen through pause, stop and destroy in lifecycle order.
		lineScreen.pause().stop().destroy();
		mainScreen.pause().stop().destroy();
	}

	/**
	 * 2路 (10002), direction 1, opened with fromType 16 as the line search opens it.
	 */
	private Intent lineIntent() {
		RouteDetail line = new RouteDetail();
		line.setCityCode(4299L);
		line.setTrafficWay(1);
		line.setCode(10002L);
		line.setGoBackType(1);
		line.setName("2路");
		line.setLoadType(1);
		Intent intent = new Intent(app, RouteSetBusDetailActivity1.class);
		intent.putExtra("fromType", 16);
		intent.putExtra("routeDetail", line);
		return intent;
	}

	/** The row of the collected 2路 that the main screen's list shows, or null. */
	private static List<View> collected(ListView list) {
		return row(list, "2路");
	}

	/** The row of that line that the main screen's list shows, or null. */
	private static List<View> row(ListView list, String line) {
		// Measuring and laying out the list makes it create its row views; without this
		// getChildCount() stays 0.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
		list.layout(0, 0, 1080, list.getMeasuredHeight());
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.grid_item_busname);
			// Wrapped in a one-element list so that waitFor can poll for the row.
			if (name != null && line.equals(name.getText().toString())) return Arrays.asList(list.getChildAt(i));
		}
		return null;
	}

	/** Runs the main looper until the supplier gives a non-empty list. */
	/** The main screen's line search: the line typed, searched and its first answer picked. */
	private static void searchAndPick(RouteSetMainActivity2 main, String line) throws Exception {
		// Waits until the search box exists and has its adapter.
		AutoCompleteTextView box = (AutoCompleteTextView) waitFor(() -> {
			AutoCompleteTextView b = (AutoCompleteTextView) main.findViewById(R.id.tv_main_list_bus_listsearchdelstart);
			return b != null && b.getAdapter() != null ? Arrays.asList(b) : null;
		}).get(0);
		box.setText(line);
		main.findViewById(R.id.btn_searchline).performClick();
		// Waits until the search has filled the box's suggestions.
		waitFor(() -> box.getAdapter().getCount() > 0 ? Arrays.asList(1) : null);
		// Shows the drop-down, runs the main looper, selects the first suggestion and completes
		// with it, as a tap on it would.
		box.showDropDown();
		shadowOf(Looper.getMainLooper()).idle();
		box.setListSelection(0);
		box.performCompletion();
	}

	/**
	 * Waits with Wait.forValue, treating null and an empty list alike as not yet, and returns the
	 * first non-empty list the supplier gives.
	 */
	private static <T> List<T> waitFor(java.util.function.Supplier<List<T>> what) throws Exception {
		return Wait.forValue("a list", () -> {
			List<T> got = what.get();
			return got != null && !got.isEmpty() ? got : null;
		});
	}



	/** Getting on 1路 at 人民广场 (2), going to 青川大学 (5). */
	private UserUpDownVO ride(String id, String busId) {
		// The up and down stations are given by seq, code and name; busId may be null for a ride
		// with no bus.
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
