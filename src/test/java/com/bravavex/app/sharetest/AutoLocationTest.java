/*
 * Robolectric tests of the automatic location service of a share, started with type 1 for a
 * freshly created user. signIn sets the bravavex.location property to the position the assertions
 * expect and turns the GPS provider off. The tests read the test backend's store to see what the
 * service sent: a location row for the user and a detail row for an open share, and they check
 * whether the service stopped itself. stop clears the property and destroys the service after each
 * test.
 */
package com.bravavex.app.sharetest;

import static com.bravavex.app.sharetest.ShareLocationTest.await;
import static com.bravavex.app.sharetest.ShareLocationTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.domain.weather.City;
import com.bravavex.app.service.autolocation.AutoShareLoationService;
import com.bravavex.app.share.status.ShareStatus;
import com.bravavex.app.testing.Backend;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import server.Store;

/** The automatic location service of a share reports the positions (/stat/location) and stops when the server has no open share left. */
@RunWith(RobolectricTestRunner.class)
public class AutoLocationTest {

	@ClassRule
	public static Backend backend = new Backend();

	BaseApplication app;
	String me;
	ServiceController<AutoShareLoationService> controller;

	@Before
	public void signIn() {
		System.setProperty("bravavex.location", "31.2301,112.6102");
		app = (BaseApplication) RuntimeEnvironment.getApplication();
		City city = new City();
		city.setCode(1L);
		city.setCityName("青溪市");
		app.currentCity = city;
		// A fresh id in each test, so the location rows counted below belong to that test alone.
		me = "u-auto-" + System.nanoTime();
		user(backend.server().getStore(), me, "小明");
		UserMainInfoVO user = new UserMainInfoVO();
		user.setUserId(me);
		user.setNickName("小明");
		app.setUserInfo(user);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
	}

	@After
	public void stop() {
		System.clearProperty("bravavex.location");
		// The controller is still null when a test failed before start, hence the check;
		// destroying the service keeps it from running on into the next test.
		if (controller != null) controller.destroy();
	}

	AutoShareLoationService start() {
		// Builds the service with extra type 1, runs onCreate, then onStartCommand with flags 0
		// and start id 1.
		controller = Robolectric.buildService(AutoShareLoationService.class, new Intent().putExtra("type", 1));
		return controller.create().startCommand(0, 1).get();
	}

	@Test
	public void reportsThePositionToTheOpenShare() throws Exception {
		final Store store = backend.server().getStore();
		Map<String, Object> share = new LinkedHashMap<String, Object>();
		share.put("shareId", store.nextId());
		share.put("userId", me);
		share.put("recieverId", "u-someone");
		// The share is open and was started by this user, so the service is expected to report
		// into it and keep running.
		share.put("status", ShareStatus.SHARE_ING.getCode());
		share.put("createTime", System.currentTimeMillis());
		store.insert("shares", share);
		final AutoShareLoationService service = start();
		await(() -> !store.select("shareDetails", "shareId", share.get("shareId")).isEmpty());
		List<Map<String, Object>> details = store.select("shareDetails", "shareId", share.get("shareId"));
		// The detail carries the latitude from the property, one location row is reported, and the
		// service has not stopped itself because a share is open.
		assertEquals(31.2301, ((Number) details.get(0).get("lat")).doubleValue(), 1e-6);
		assertEquals(1, store.select("locations", "userId", me).size());
		assertFalse(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void stopsWhenNoShareIsOpen() throws Exception {
		final Store store = backend.server().getStore();
		// With no share in the store the service reports once and then stops itself; the count of
		// one shows that the report comes before the stop.
		final AutoShareLoationService service = start();
		await(() -> shadowOf(service).isStoppedBySelf());
		assertEquals(1, store.select("locations", "userId", me).size());
	}
}
