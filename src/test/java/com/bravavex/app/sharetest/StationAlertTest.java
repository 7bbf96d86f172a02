package com.bravavex.app.sharetest;

import static com.bravavex.app.sharetest.ShareLocationTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.stationnotice.StationNoticeDetail;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.domain.weather.City;
import com.bravavex.app.route.option.TravelWay;
import com.bravavex.app.service.offline.RouteServiceFactory;
import com.bravavex.app.service.autolocation.DynamicLoationService;
import com.bravavex.app.setting.flag.OpenState;
import com.bravavex.app.testing.Backend;
import com.bravavex.app.testing.Device;
import com.bravavex.app.ui.routeset.RouteSetMainActivity2;
import com.bravavex.app.ui.routeset.bus.RouteSetBusDetailActivity1;
import com.bravavex.app.ui.routeset.metro.MetroStationNoticeSetActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Station arrival alert: an alert set for a station notifies once the position reaches it. */
@RunWith(RobolectricTestRunner.class)
public class StationAlertTest {

	@ClassRule
	public static Backend backend = new Backend();

	BaseApplication app;
	ServiceController<DynamicLoationService> controller;

	@Before
	public void signedInInTheCity() {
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
	}

	@After
	public void stop() {
		System.clearProperty("bravavex.location");
		if (controller != null) controller.destroy();
	}

	/**
	 * From the start: waiting at 青溪火车站, the main screen's line search opens 1路, its alert
	 * button lists the line's stations and 青川大学 is picked; once the reported position is that
	 * station, the location service that the alert started notifies, rings and vibrates.
	 */
	@Test
	public void alertSetOnABusLineNotifiesOnArrival() throws Exception {
		System.setProperty("bravavex.location", "31.2302,112.5921");
		Activity detail = Robolectric.buildActivity(RouteSetBusDetailActivity1.class, lineFromTheMainScreen("1路", null))
				.setup().windowFocusChanged(true).get();
		await(() -> detail.findViewById(R.id.layout_bottom_tx) != null);
		detail.findViewById(R.id.layout_bottom_tx).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog stations = ShadowDialog.getLatestDialog();
		final ListView list = (ListView) stations.findViewById(R.id.station_list);
		await(() -> list.getAdapter() != null && ShareLocationTest.rows(list).contains("青川大学"));
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (ShareLocationTest.texts(row).contains("青川大学")) row.performClick();
		}
		await(() -> "[青川大学]已开启到站提醒".equals(ShadowToast.getTextOfLatestToast()));

		arrives("31.216,112.612", "[青川大学站]马上就要到了。请做好下车准备！");
	}

	/**
	 * From the start: the main screen's "2" opens 2路 开往 体育馆 (waiting at 中山路口); in its alert
	 * list a tap on 西城客运站, already passed, is ignored and the next tap still sets 青溪医院;
	 * 体育馆's alert set and cancelled leaves it closed in the app's alert list.
	 */
	@Test
	public void aTapOnAPassedStationLeavesTheListTakingTaps() throws Exception {
		RouteSetBusDetailActivity1 detail = Robolectric.buildActivity(RouteSetBusDetailActivity1.class, lineFromTheMainScreen("2", "体育馆"))
				.setup().windowFocusChanged(true).get();
		await(() -> detail.findViewById(R.id.layout_bottom_tx) != null && detail.getCurrWaitStation() != null
				&& "中山路口".equals(detail.getCurrWaitStation().getName()));
		detail.findViewById(R.id.layout_bottom_tx).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.station_list);
		await(() -> list.getAdapter() != null && ShareLocationTest.rows(list).contains("体育馆"));
		// the list stays open while it saves each tap
		tap(list, "西城客运站");
		tap(list, "青溪医院");
		await(() -> "[青溪医院]已开启到站提醒".equals(ShadowToast.getTextOfLatestToast()));
		tap(list, "体育馆");
		await(() -> "[体育馆]已开启到站提醒".equals(ShadowToast.getTextOfLatestToast()));
		tap(list, "体育馆");
		await(() -> "[体育馆]已取消到站提醒".equals(ShadowToast.getTextOfLatestToast()));
		List<String> open = new ArrayList<String>();
		for (StationNoticeDetail notice : app.stationNotices) {
			if (notice.getStatus() == OpenState.OPEN.getCode()) open.add(notice.getStationName());
		}
		assertEquals(Arrays.asList("青溪医院"), open);
	}

	private static void tap(ListView list, String station) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (ShareLocationTest.texts(row).contains(station)) row.performClick();
		}
	}

	/**
	 * The metro line's alert screen (no way in: nothing in this version opens
	 * MetroStationNoticeSetActivity) saves the station ticked and starts the location service.
	 */
	@Test
	public void metroAlertScreenSavesTheStationTicked() throws Exception {
		for (RouteDetail line : RouteServiceFactory.createSubwayService(app, app, 4299L).getRouteDetailsByName("", 1)) {
			if ("地铁1号线".equals(line.getName())) app.currentRouteDetail = line;
		}
		app.currentRouteDetail.setCityCode(4299L);
		app.currentRouteDetail.setTrafficWay(TravelWay.SUBWAY.getCode());
		MetroStationNoticeSetActivity screen = Robolectric.buildActivity(MetroStationNoticeSetActivity.class).setup().get();
		final ListView list = (ListView) screen.findViewById(R.integer.list_view_0170);
		await(() -> list.getAdapter().getCount() == 5);
		View row = list.getAdapter().getView(3, null, list);
		((CheckBox) row.findViewById(R.id.metro_notice_check)).performClick();
		screen.findViewById(R.integer.save_layout_0531).performClick();
		arrives("31.2158,112.6125", "[青川大学站]马上就要到了。请做好下车准备！");
	}

	/**
	 * The ride: some minutes on (the app's last fix is that old), the device reports the position;
	 * the location service that the alert started gives its arrival notification, ring and vibration.
	 */
	private void arrives(String position, String text) throws Exception {
		System.setProperty("bravavex.location", position);
		if (app.userLocation != null) app.userLocation.setCurrLocTime(app.userLocation.getCurrLocTime() - 10 * 60 * 1000);
		Intent[] started = new Intent[1];
		await(() -> (started[0] = shadowOf(app).getNextStartedService()) != null);
		assertEquals(DynamicLoationService.class.getName(), started[0].getComponent().getClassName());
		controller = Robolectric.buildService(DynamicLoationService.class, started[0]);
		controller.create().startCommand(0, 1);
		final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		await(() -> shadowOf(notifications).getAllNotifications().size() > 1);
		Notification arrival = null;
		for (Notification n : shadowOf(notifications).getAllNotifications()) {
			if (n.sound != null || (n.defaults & Notification.DEFAULT_SOUND) != 0) arrival = n;
		}
		assertEquals(text, String.valueOf(shadowOf(arrival).getContentText()));
		final Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		await(() -> shadowOf(vibrator).getMilliseconds() == 3000);
	}

	/**
	 * From the start: the main screen's line search for the text, and its suggestion for the way
	 * (the first suggestion where none is given) picked: the intent that opens the line's screen.
	 */
	static Intent lineFromTheMainScreen(String text, String way) throws Exception {
		Device.started();
		Activity main = Robolectric.buildActivity(RouteSetMainActivity2.class).setup().get();
		final AutoCompleteTextView[] box = new AutoCompleteTextView[1];
		await(() -> (box[0] = (AutoCompleteTextView) main.findViewById(R.id.tv_main_list_bus_listsearchdelstart)) != null
				&& box[0].getAdapter() != null);
		box[0].setText(text);
		main.findViewById(R.id.btn_searchline).performClick();
		await(() -> box[0].getAdapter().getCount() > 0);
		box[0].showDropDown();
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < box[0].getAdapter().getCount(); i++) {
			if (way == null ? i == 0 : box[0].getAdapter().getItem(i).toString().contains(way)) box[0].setListSelection(i);
		}
		box[0].performCompletion();
		return shadowOf(main).getNextStartedActivity();
	}
}
