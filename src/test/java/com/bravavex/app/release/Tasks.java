/*
 * Shared helpers for the release tests. They write users into the backend's users table and copy
 * them into BaseApplication as the signed-in user, publish and take tasks through
 * ReleaseOrderServer, and drive screens, services and notifications under Robolectric. Each call
 * to signIn replaces the app's user, city and location, so the last call decides which user the
 * server class acts for. publish calls signIn as well. Helpers that wait for background work poll
 * a condition through waitFor, which hands it to Wait.until.
 */
package com.bravavex.app.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.AutoCompleteTextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.domain.weather.City;
import com.bravavex.app.domain.releasehelp.ReleaseHelpTopicPost;
import com.bravavex.app.domain.releasehelp.ReleaseOrder;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.message.type.ServiceType;
import com.bravavex.app.net.server.releasehelp.ReleaseOrderServer;
import com.bravavex.app.service.autolocation.AutoReleaseLoationService;
import com.bravavex.app.service.notification.NotificationUtil;
import com.bravavex.app.ui.release.ReleaseDynamicActivity;
import com.bravavex.app.ui.routeset.RouteSetMainActivity2;
import com.bravavex.app.ui.routeset.bus.RouteSetBusDetailActivity1;
import com.bravavex.app.testing.Wait;
import com.bravavex.app.testing.Device;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import server.Store;

/** The signed-in user of a test, in the app and in the backend's users table; waiting for the app's tasks. */
final class Tasks {

	/**
	 * The city code used by signIn and set on every order and receive request made here.
	 */
	static final long CITY = 4299L;

	private Tasks() {
	}

	/**
	 * Deletes any earlier row with this id first, so calling again replaces the user instead of
	 * adding a second row. The phone is "1390000" followed by abs(hashCode) % 10000 padded to four
	 * digits: for "p1" the hash is 112*31+49=3521, which gives "13900003521".
	 */
	static void user(Store store, String userId, String nickName, int coin) {
		store.delete("users", "userId", userId);
		Map<String, Object> user = new LinkedHashMap<String, Object>();
		user.put("userId", userId);
		user.put("nickName", nickName);
		user.put("phone", "1390000" + String.format("%04d", Math.abs(userId.hashCode()) % 10000));
		user.put("sex", 1);
		user.put("headImg", "");
		user.put("coin", coin);
		store.insert("users", user);
	}

	/**
	 * Writes the users row, then reads it back to take the derived phone. It sets the app's user,
	 * city and location to fixed values, so every signed-in user stands at the same coordinates.
	 */
	static BaseApplication signIn(Store store, String userId, String nickName, int coin) {
		user(store, userId, nickName, coin);
		Map<String, Object> row = store.select("users", "userId", userId).get(0);
		UserMainInfoVO me = new UserMainInfoVO();
		me.setUserId(userId);
		me.setNickName(nickName);
		me.setPhone((String) row.get("phone"));
		me.setCoin(coin);
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		app.setUserInfo(me);
		City city = new City();
		city.setCode(CITY);
		city.setCityName("青溪市");
		city.setPinyin("qingxi");
		app.currentCity = city;
		app.userLocation.setCurrCityCode(CITY);
		app.userLocation.setCurrLat(31.2302);
		app.userLocation.setCurrLng(112.5921);
		app.userLocation.setCurrAddress("青溪火车站");
		return app;
	}

	/** A task published by the user through the app's server class; its order number. */
	static String publish(Store store, String userId, int type, int coin, int bail, String content) {
		// Signs the publisher in with 20 coins, which resets any earlier balance for this id and
		// makes the publisher the current user.
		BaseApplication app = signIn(store, userId, "发布人" + userId, 20);
		ReleaseOrder order = new ReleaseOrder();
		order.setUserId(userId);
		order.setContent(content);
		order.setType(type);
		order.setTypeV(ServiceType.getDescriptionByCode(type));
		order.setCoin(coin);
		order.setBail(bail);
		order.setCityCode(CITY);
		order.setLat(app.userLocation.getCurrLat());
		order.setLng(app.userLocation.getCurrLng());
		order.setAddress(app.userLocation.getCurrAddress());
		// The server's answer carries the new order number that the tests look tasks up by.
		return new ReleaseOrderServer(app).publishOrder(order).getOrderNo();
	}

	/** The signed-in user takes the task through the app's server class. */
	static void receive(Store store, String userId, String orderNo) {
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		ReleaseHelpTopicPost post = new ReleaseHelpTopicPost();
		post.setUserId(userId);
		post.setOrderNo(orderNo);
		post.setLat(app.userLocation.getCurrLat());
		post.setLng(app.userLocation.getCurrLng());
		post.setCityCode(CITY);
		post.setAddress(app.userLocation.getCurrAddress());
		// The answer is dropped; RulesTest.take is the variant used when the result matters.
		new ReleaseOrderServer(app).receiveOrder(post);
	}

	/** From the main screen: the line searched and picked (its first way, 开往 滨江公园), its screen once its stations are in. */
	static RouteSetBusDetailActivity1 busScreen(String line) throws Exception {
		// The device is brought to its started state before the main screen is built.
		Device.started();
		RouteSetMainActivity2 main = Robolectric.buildActivity(RouteSetMainActivity2.class).setup().get();
		// The search box and its adapter appear only after the main screen finishes loading, so
		// the test waits for both.
		waitFor("the main screen", () -> main.findViewById(R.id.tv_main_list_bus_listsearchdelstart) != null
				&& ((AutoCompleteTextView) main.findViewById(R.id.tv_main_list_bus_listsearchdelstart)).getAdapter() != null);
		AutoCompleteTextView box = (AutoCompleteTextView) main.findViewById(R.id.tv_main_list_bus_listsearchdelstart);
		box.setText(line);
		main.findViewById(R.id.btn_searchline).performClick();
		waitFor("the lines", () -> box.getAdapter().getCount() > 0);
		box.showDropDown();
		// Idling lets the dropdown fill its rows before row 0 is selected and completed.
		shadowOf(Looper.getMainLooper()).idle();
		box.setListSelection(0);
		box.performCompletion();
		// Completion starts the line's detail screen. Its intent is taken from the main screen's
		// started-activity queue and used to build that screen, with window focus given as a shown
		// screen would have.
		Intent next = shadowOf(main).getNextStartedActivity();
		RouteSetBusDetailActivity1 detail = Robolectric.buildActivity(RouteSetBusDetailActivity1.class, next)
				.setup().windowFocusChanged(true).get();
		// The screen is returned only once the station adapter holds stations.
		waitFor("the line's stations", () -> detail.mapStationAdapter != null && !detail.mapStationAdapter.getStations().isEmpty());
		return detail;
	}

	/** The screen of the given class that the app started last, built from its intent. */
	static <T extends Activity> T next(Class<T> screen) throws Exception {
		final Intent[] intent = new Intent[1];
		// Each getNextStartedActivity call removes an intent from the queue, so intents for other
		// screens are skipped for good. When the queue runs dry the condition is false and the
		// wait tries again.
		waitFor(screen.getSimpleName(), () -> {
			do {
				intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			} while (intent[0] != null && !screen.getName().equals(intent[0].getComponent().getClassName()));
			return intent[0] != null;
		});
		// Built from the matching intent, so the screen sees the extras the app gave it.
		return Robolectric.buildActivity(screen, intent[0]).setup().get();
	}

	/**
	 * The task-sharing service that the app started, run: for a user with a task under way it
	 * posts the "task running" notice, whose tap opens the task page (ReleaseDynamicActivity).
	 */
	static ReleaseDynamicActivity taskNotice() throws Exception {
		Intent started;
		do {
			// Drains started services until it finds the intent for AutoReleaseLoationService,
			// which the notice depends on.
			started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (started != null && !AutoReleaseLoationService.class.getName().equals(started.getComponent().getClassName()));
		BaseApplication.isMetroEnabled = false; // one notice a run of the app
		// Creates the service and delivers one start command with flags 0 and start id 1.
		ServiceController<AutoReleaseLoationService> service = Robolectric.buildService(AutoReleaseLoationService.class, started).create().startCommand(0, 1);
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// The notice is looked up under NotificationUtil's fixed id, and the helper waits until it
		// is posted.
		waitFor("the task notice", () -> shadowOf(manager).getNotification(NotificationUtil.getFixedId5()) != null);
		Notification notice = shadowOf(manager).getNotification(NotificationUtil.getFixedId5());
		// The service is destroyed once the notice exists, so the test's later steps no longer run
		// it.
		service.destroy();
		// The notice's tap intent must name ReleaseDynamicActivity; that screen is built from it.
		Intent open = shadowOf(notice.contentIntent).getSavedIntent();
		assertEquals(ReleaseDynamicActivity.class.getName(), open.getComponent().getClassName());
		return Robolectric.buildActivity(ReleaseDynamicActivity.class, open).setup().get();
	}

	/** A push as the push service hands it on to the app; the screen that the notification it posts opens. */
	static <T extends Activity> T pushed(Class<T> screen, String title, JSONObject message) {
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		// The broadcast carries the push service's action and the app's package as category, with
		// the title and the JSON text as extras.
		app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory(app.getPackageName())
				.putExtra(JPushInterface.EXTRA_TITLE, title).putExtra(JPushInterface.EXTRA_MESSAGE, message.toString()));
		// Idling runs the receiver, which posts the notification.
		shadowOf(Looper.getMainLooper()).idle();
		List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		// The newest notification is taken as the one for this push, and its text must equal the
		// message's "content" field.
		Notification notification = posted.get(posted.size() - 1);
		assertEquals(message.optString("content"), String.valueOf(shadowOf(notification).getContentText()));
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(screen.getName(), open.getComponent().getClassName());
		return Robolectric.buildActivity(screen, open).setup().get();
	}

	/** The first row of the list, or of a list in the group, that holds the given view; laid out as a screen shows it. */
	static View row(ViewGroup lists, int viewId) throws Exception {
		final View[] row = new View[1];
		waitFor("a row with the view", () -> (row[0] = findRow(lists, viewId)) != null);
		return row[0];
	}

	/**
	 * Searches depth first for a ListView. A ListView is measured 1080 wide and at most 1920 tall
	 * and then laid out, so that it creates its row views; its first child containing viewId is
	 * returned. Other groups are searched child by child, and null means no such row yet, which
	 * keeps row waiting.
	 */
	private static View findRow(ViewGroup group, int viewId) {
		if (group instanceof ListView) {
			group.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
			group.layout(0, 0, 1080, group.getMeasuredHeight());
			for (int i = 0; i < group.getChildCount(); i++) {
				if (group.getChildAt(i).findViewById(viewId) != null) return group.getChildAt(i);
			}
			return null;
		}
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			View row = child instanceof ViewGroup ? findRow((ViewGroup) child, viewId) : null;
			if (row != null) return row;
		}
		return null;
	}

	/**
	 * Like task and coin, this takes the first matching row; with no matching row, get(0) throws
	 * IndexOutOfBoundsException.
	 */
	static int status(Store store, String orderNo) {
		return ((Number) task(store, orderNo).get("orderStatus")).intValue();
	}

	static Map<String, Object> task(Store store, String orderNo) {
		return store.select("tasks", "orderNo", orderNo).get(0);
	}

	static int coin(Store store, String userId) {
		return ((Number) store.select("users", "userId", userId).get(0).get("coin")).intValue();
	}

	static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		Wait.until(what, condition);
	}
}
