package com.bravavex.app.sharetest;

import static com.bravavex.app.sharetest.ShareLocationTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.domain.weather.City;
import com.bravavex.app.route.option.TravelWay;
import com.bravavex.app.service.offline.RouteServiceFactory;
import com.bravavex.app.service.autolocation.DynamicLoationService;
import com.bravavex.app.testing.Backend;
import com.bravavex.app.ui.routeset.metro.MetroStationNoticeSetActivity;


import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Station arrival alert (issue 16): an alert set for a station notifies once the position reaches it. */
@RunWith(RobolectricTestRunner.class)
public class StationAlertTest {

	@ClassRule
	public static Backend backend = new Backend();

	BaseApplication app;
	ServiceController<DynamicLoationService> controller;

	@Before
	public void signedInOnMetroLine1() {
		// the device plays any sound it is given (Robolectric's media player needs to be told)
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		app = (BaseApplication) RuntimeEnvironment.getApplication();
		// the permissions that the start asks for, granted
		shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		City city = new City();
		city.setCode(4299L);
		city.setCityName("青溪市");
		city.setPinyin("qingxi");
		app.currentCity = city;
		UserMainInfoVO user = new UserMainInfoVO();
		user.setUserId("u-alert-" + System.nanoTime());
		app.setUserInfo(user);
		for (RouteDetail line : RouteServiceFactory.createSubwayService(app, app, 4299L).getRouteDetailsByName("", 1)) {
			if ("地铁1号线".equals(line.getName())) app.currentRouteDetail = line;
		}
		app.currentRouteDetail.setCityCode(4299L);
		app.currentRouteDetail.setTrafficWay(TravelWay.SUBWAY.getCode());
	}

	@After
	public void stop() {
		System.clearProperty("bravavex.location");
		if (controller != null) controller.destroy();
	}

	@Test
	public void arrivingAtTheStationNotifies() throws Exception {
		// the position reported is the station 青川大学
		System.setProperty("bravavex.location", "31.2158,112.6125");
		MetroStationNoticeSetActivity screen = Robolectric.buildActivity(MetroStationNoticeSetActivity.class).setup().get();
		final ListView list = (ListView) screen.findViewById(R.integer.list_view_0170);
		await(() -> list.getAdapter().getCount() == 5);
		View row = list.getAdapter().getView(3, null, list);
		((CheckBox) row.findViewById(R.id.metro_notice_check)).performClick();
		screen.findViewById(R.integer.save_layout_0531).performClick();
		Intent[] started = new Intent[1];
		await(() -> (started[0] = shadowOf(app).getNextStartedService()) != null);
		assertEquals(DynamicLoationService.class.getName(), started[0].getComponent().getClassName());
		controller = Robolectric.buildService(DynamicLoationService.class, started[0]);
		controller.create().startCommand(0, 1);
		final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// the notification (with the ring) and the vibration
		await(() -> shadowOf(notifications).getAllNotifications().size() > 1);
		Notification arrival = null;
		for (Notification n : shadowOf(notifications).getAllNotifications()) {
			if (n.sound != null || (n.defaults & Notification.DEFAULT_SOUND) != 0) arrival = n;
		}
		assertEquals("[青川大学站]马上就要到了。请做好下车准备！", String.valueOf(shadowOf(arrival).getContentText()));
		final Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		await(() -> shadowOf(vibrator).getMilliseconds() == 3000);
	}
}
