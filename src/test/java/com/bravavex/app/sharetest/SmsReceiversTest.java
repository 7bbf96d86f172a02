/*
 * A single test sends the report camera's SMS alarm, captures the message the app hands to
 * SmsManager, then fires that message's sent and delivery PendingIntents with result codes, as the
 * phone would. sendAlarm sets up everything the alert text is built from: the city, user, address,
 * route and a saved boarding. It then clicks from the bus report dialog through the camera screen.
 * report sends one PendingIntent and idles the main looper, and status reads the smsStatus row for
 * a user and type, polled through await.
 */
package com.bravavex.app.sharetest;

import static com.bravavex.app.sharetest.ShareLocationTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.domain.location.UserLocation;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.updown.UserUpDownVO;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.domain.weather.City;
import com.bravavex.app.model.user.ThirdPartyPlatform;
import com.bravavex.app.testing.Backend;
import com.bravavex.app.ui.photo.ReportCameraActivity;
import com.bravavex.app.ui.report.ReportShowListActivity;
import com.bravavex.app.ui.report.bus.ReportBusMainHelp;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

import server.Store;

/**
 * The sent and delivered reports of a text message (the SMS receivers), for the police
 * message that the report camera sends: a rider on 1路 opens the car alert from the bus report
 * dialog, turns the SMS alarm on and sends; the phone then reports the message sent and delivered.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsReceiversTest {

	/**
	 * This class has its own Backend, and its store holds the smsStatus rows.
	 */
	@ClassRule
	public static Backend backend = new Backend();

	@Test
	public void sentAndDeliveredReportsReachTheServer() throws Exception {
		final BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		// A fresh id keeps this run's smsStatus rows apart from earlier ones.
		final String me = "u-sms-" + System.nanoTime();
		final Store store = backend.server().getStore();
		ShadowSmsManager.TextSmsParams sms = sendAlarm(app, me);
		assertEquals("12110", sms.getDestinationAddress());
		// Only the prefix and suffix are checked, because the middle of the text is not fixed
		// here. The full text is the failure message, so a mismatch prints it.
		assertTrue(sms.getText(), sms.getText().startsWith("【车厢预警】") && sms.getText().endsWith(" 1路 青溪火车站发现小偷，当前位置：青溪市青溪区站前路1号，请尽快处理！"));
		report(app, sms.getSentIntent(), Activity.RESULT_OK);
		// A successful sent report shows up as a type 1 row with status 1.
		await(() -> status(store, me, 1) == 1);
		// a later failure of the same message (the radio off) replaces it
		report(app, sms.getSentIntent(), SmsManager.RESULT_ERROR_RADIO_OFF);
		// The same sent intent fired again with RESULT_ERROR_RADIO_OFF moves the type 1 row to
		// status 4.
		await(() -> status(store, me, 1) == 4);
		report(app, sms.getDeliveryIntent(), Activity.RESULT_OK);
		// The delivery report gets its own row, type 2.
		await(() -> status(store, me, 2) == 1);
		// Exactly two rows exist, one per type, which shows the radio-off report updated the type
		// 1 row instead of adding a third.
		assertEquals(2, store.select("smsStatus", "userId", me).size());
	}

	/** A rider on 1路 sends the car alert with the SMS alarm on, from the bus report dialog's police entry. */
	private static ShadowSmsManager.TextSmsParams sendAlarm(BaseApplication app, String userId) throws Exception {
		// City code 4299 matches the route and the boarding record below.
		City city = new City();
		city.setCode(4299L);
		city.setCityName("青溪市");
		app.currentCity = city;
		UserMainInfoVO user = new UserMainInfoVO();
		// The user type is set to PHONE; the route, address and station names below all appear in
		// the expected text.
		user.setUserType(ThirdPartyPlatform.PHONE.getCode());
		user.setUserId(userId);
		user.setNickName("乘客");
		app.setUserInfo(user);
		UserLocation here = new UserLocation();
		here.setCurrAddress("青溪市青溪区站前路1号");
		app.userLocation = here;
		// The camera permission is granted before ReportCameraActivity is built.
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		// 1路 and 青溪火车站 end up in the alert text asserted by the test.
		RouteDetail route = new RouteDetail();
		route.setCityCode(4299L);
		route.setTrafficWay(1);
		route.setCode(10001L);
		route.setGoBackType(1);
		route.setName("1路");
		app.currentRouteDetail = route;
		BaseStation station = new BaseStation();
		station.setCode(1L);
		station.setSeq(1);
		station.setName("青溪火车站");
		// The boarding copies the route's city, way, code and direction, and is saved with the
		// current time as its up time.
		UserUpDownVO boarded = new UserUpDownVO();
		boarded.setUserId(userId);
		boarded.setCityCode(4299L);
		boarded.setTravelWay(1);
		boarded.setRouteCode(10001L);
		boarded.setGoBackType(1);
		boarded.setUpTime(System.currentTimeMillis());
		DataCacheUtil.saveUserUpDown(app, boarded);

		// The host activity gets the route as its currRoute extra and hosts the bus report dialog.
		Activity host = Robolectric.buildActivity(ReportShowListActivity.class, new Intent(app, ReportShowListActivity.class).putExtra("currRoute", route)).setup().get();
		new ReportBusMainHelp(null, host, app).show(route, station, Arrays.asList(station), null, 3);
		ShadowDialog.getLatestDialog().findViewById(R.id.layout_car_police).performClick();
		// Clicking the police entry is expected to start ReportCameraActivity, which is built
		// below from that same intent.
		Intent camera = shadowOf(host).getNextStartedActivity();
		assertEquals(ReportCameraActivity.class.getName(), camera.getComponent().getClassName());
		ReportCameraActivity alert = Robolectric.buildActivity(ReportCameraActivity.class, camera).setup().get();
		// The alarm icon is clicked before sending; the test expects this to turn the SMS alarm
		// on, so sending produces the confirm dialog.
		alert.findViewById(R.id.img_alarm).performClick();
		alert.findViewById(R.id.camera_send_btn).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.send_sms_send_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The camera screen closes itself once the message is sent.
		assertTrue(alert.isFinishing());
		// The shadow keeps the last sent text together with its sent and delivery PendingIntents,
		// which report fires later.
		return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
	}

	/** The phone's report of the message: the app's own intent, sent with the result. */
	private static void report(BaseApplication app, PendingIntent intent, int resultCode) throws Exception {
		// A null fill-in intent sends the PendingIntent's own intent unchanged, with only the
		// result code added.
		intent.send(app, resultCode, null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int status(Store store, String userId, int type) {
		List<Map<String, Object>> rows = store.select("smsStatus", "userId", userId, "type", type);
		// The method returns -1 until a row exists, so a poll such as status == 1 keeps waiting
		// instead of throwing; with several rows, the first is read.
		return rows.isEmpty() ? -1 : ((Number) rows.get(0).get("status")).intValue();
	}
}
