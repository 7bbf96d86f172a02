package com.bravavex.app.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.domain.weather.City;
import com.bravavex.app.model.user.ThirdPartyPlatform;
import com.bravavex.app.route.option.TravelWay;
import com.bravavex.app.testing.Backend;
import com.bravavex.app.testing.Wait;
import com.bravavex.app.ui.photo.ReportCameraActivity;
import com.bravavex.app.ui.report.ReportShowListActivity;
import com.bravavex.app.ui.report.metro.ReportMetroMainHelp;

import java.util.List;
import java.util.Map;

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
 * The metro's report pages (nothing in this version creates ReportMetroMainHelp, so the
 * test shows it on a screen itself): a call to the police from them is kept by the server.
 */
@RunWith(RobolectricTestRunner.class)
public class MetroReportTest {

	@ClassRule
	public static Backend backend = new Backend();

	private BaseApplication app;
	private String userId;
	/**
	 * The activity the dialog is shown over; the activities it starts are read back from this
	 * host's shadow.
	 */
	private Activity host;

	/** A signed-in rider on 地铁1号线, and the screen that hosts the report pages. */
	@Before
	public void riderOnLineOne() {
		app = (BaseApplication) RuntimeEnvironment.getApplication();
		userId = "metro-rider-" + System.nanoTime();
		UserMainInfoVO info = new UserMainInfoVO();
		info.setUserType(ThirdPartyPlatform.PHONE.getCode());
		info.setUserId(userId);
		app.setUserInfo(info);
		City city = new City();
		city.setCode(4299L);
		app.currentCity = city;
		RouteDetail line = new RouteDetail();
		line.setCityCode(4299L);
		line.setTrafficWay(TravelWay.SUBWAY.getValue());
		line.setCode(20001L);
		line.setGoBackType(1);
		line.setName("地铁1号线");
		app.currentRouteDetail = line;
		// The report list screen serves only as a host, with the line passed as currRoute.
		host = Robolectric.buildActivity(ReportShowListActivity.class,
				new Intent(app, ReportShowListActivity.class).putExtra("currRoute", line)).setup().get();
	}

	@Test
	public void aCallToThePoliceFromTheMetroReportIsKept() throws Exception {
		ReportMetroMainHelp reports = new ReportMetroMainHelp(host, app);
		reports.show();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog pages = ShadowDialog.getLatestDialog();
		assertEquals(true, pages.isShowing());

		// the crowd page opens in place of the main page, and back returns to it
		pages.findViewById(R.id.layout_crow_level).performClick();
		assertEquals(View.VISIBLE, pages.findViewById(R.id.layout_crow_level_page).getVisibility());
		assertEquals(View.GONE, pages.findViewById(R.id.layout_main_page).getVisibility());
		// backOnClick is called directly, not through a view, to leave the crowd page.
		reports.backOnClick();
		assertEquals(View.VISIBLE, pages.findViewById(R.id.layout_main_page).getVisibility());

		// the police: confirmed, the call is made and kept
		pages.findViewById(R.id.layout_call_police).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		// The confirm dialog's dialog_upordown_cancel button is the one that goes on with the
		// call, as the intent checked next shows.
		confirm.findViewById(R.id.dialog_upordown_cancel).performClick();
		// The call is started through the host, so it is read from the host's shadow.
		Intent call = shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:110", call.getData().toString());
		// The record reaches the store only after the call is started, so the check waits for the
		// row before reading it.
		Wait.until("the call kept", () -> !backend.server().getStore().select("policeCalls", "userId", userId).isEmpty());
		List<Map<String, Object>> kept = backend.server().getStore().select("policeCalls", "userId", userId);
		assertEquals(1, kept.size());
		assertEquals("110", kept.get(0).get("calledPhone"));
		// The row records the line's code and its subway travel way, from the line set up for this
		// rider.
		assertEquals(20001L, kept.get(0).get("routeCode"));
		assertEquals(TravelWay.SUBWAY.getValue(), kept.get(0).get("travelWay"));
		assertNotNull(kept.get(0).get("time"));
	}

	/** The car alert sent from the metro report by a rider not signed in: the camera says it failed and stays. */
	@Test
	public void aCarAlertWithoutASignedInRiderSaysItFailed() throws Exception {
		// Signs the rider out. The camera permission is granted so the camera screen opens and the
		// failure comes from the send itself.
		app.setUserInfo(null);
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		new ReportMetroMainHelp(host, app).show();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.layout_car_police).performClick();
		// The car alert starts ReportCameraActivity through the host, and the test builds that
		// screen from the same intent.
		ReportCameraActivity camera = Robolectric.buildActivity(ReportCameraActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		camera.findViewById(R.id.camera_send_btn).performClick();
		assertEquals("车厢预警发送失败!", ShadowToast.getTextOfLatestToast());
		// After the failed send the camera screen stays open instead of finishing.
		assertFalse(camera.isFinishing());
	}

	@Test
	public void aRouteErrorSentFromTheMetroReportIsKeptAndShownAsSent() throws Exception {
		new ReportMetroMainHelp(host, app).show();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog pages = ShadowDialog.getLatestDialog();

		pages.findViewById(R.id.layout_route_wrong).performClick();
		((TextView) pages.findViewById(R.id.report_rw_wrong_detail_tv)).setText("1号线站名报错");
		pages.findViewById(R.id.report_rw_ok_layout).performClick();
		// Waits for any toast, the answer to the send, before comparing it with the string
		// resource.
		Wait.until("the answer", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(host.getString(R.string.activity_report_rw_save_ls), ShadowToast.getTextOfLatestToast());
		// The route error is stored as a feedback row under this rider.
		assertEquals("1号线站名报错", backend.server().getStore().select("feedbacks", "userId", userId).get(0).get("content"));
	}
}
