/*
 * Runs the real-time room features in Robolectric against a Backend shared by the whole class. In
 * the first test, a room opened through RealTimeServer shows on a line's live bar and in the room
 * list that the bar opens. In the second, a room opened on screen passes through the camera and
 * prettify results before the server takes the coins offered. The tests also check that an emptied
 * coin field is refused, and they check the server's coin, one-room-per-rider and
 * line-and-direction rules by calling RealTimeServer directly. Every test starts with city 4299
 * current and rt-me signed in. The helpers render a view tree to text and poll until a wanted text
 * appears.
 */
package com.bravavex.app.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.domain.weather.City;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.server3.RealTimeServer;
import com.bravavex.app.testing.Backend;
import com.bravavex.app.testing.Wait;
import com.bravavex.app.domain.updown.UserUpDownVO;
import com.bravavex.app.ui.photo.CameraActivity;
import com.bravavex.app.ui.photo.PhotoPrettifyActivity;
import com.bravavex.app.ui.realtime.OpenRealTimeRoomActivity;
import com.bravavex.app.ui.realtime.RealTimeListActivity;
import com.bravavex.app.ui.routeset.bus.RouteSetBusDetailActivity1;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import com.bravavex.app.R;

/** Real-time rooms: opened by riders of a line, listed for the city and for the line. */
@RunWith(RobolectricTestRunner.class)
public class RealTimeRoomTest {

	/**
	 * One Backend for all tests of the class. Tests reach its server and store through
	 * backend.server().
	 */
	@ClassRule
	public static Backend backend = new Backend();

	private BaseApplication app;

	@Before
	public void setUp() {
		// Each test starts with city 4299 current and rt-me as the signed-in user. The rooms below
		// are opened for city 4299, so screens filtering by the current city can find them.
		app = (BaseApplication) RuntimeEnvironment.getApplication();
		City city = new City();
		city.setCode(4299L);
		city.setCityName("青溪市");
		app.currentCity = city;
		UserMainInfoVO me = new UserMainInfoVO();
		me.setUserId("rt-me");
		me.setNickName("我");
		app.setUserInfo(me);
	}

	/**
	 * Inserts a user row straight into the backend store with a starting coin balance. The coin
	 * tests later read this balance back from the same "users" table to see what opening a room
	 * took.
	 */
	static void addUser(String userId, String nickName, int coin) {
		Map<String, Object> user = new LinkedHashMap<String, Object>();
		user.put("userId", userId);
		user.put("nickName", nickName);
		user.put("coin", coin);
		backend.server().getStore().insert("users", user);
	}

	/** From the main screen to line 1's screen, whose live bar (the line's last rooms) opens the list of rooms. */
	@Test
	public void aLinesRoomsShowOnItsScreenAndItsLiveBarOpensTheirList() throws Exception {
		addUser("rt-rider", "车上的小王", 50);
		Intent line = LineChatRoomScreenTest.line1FromTheMainScreen();
		// The room is opened in the same direction as the line screen about to be built, so the
		// live bar's query for that line and direction can return it.
		int direction = ((RouteDetail) line.getSerializableExtra("routeDetail")).getGoBackType();
		ResultVO<String> opened = new RealTimeServer(app).openRealTime("rt-rider", 1, "img1", 5, "up1", 1, 4,
				4299L, 10001L, direction, "车上人不多", "", 4299L, "青溪", 31.2, 112.6);
		assertTrue(opened.isSuccess());

		// The controller also reports window focus, as after a real launch, before the live bar is
		// polled.
		RouteSetBusDetailActivity1 detail = Robolectric.buildActivity(RouteSetBusDetailActivity1.class, line)
				.setup().windowFocusChanged(true).get();
		final View live = detail.findViewById(R.id.real_time_layout_0f20);
		// The bar is only clicked once it is visible; a click before the rooms have arrived would
		// start no list.
		LineChatRoomScreenTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return live.getVisibility() == View.VISIBLE;
			}
		});
		live.performClick();
		Intent intent = shadowOf(detail).getNextStartedActivity();
		assertEquals(RealTimeListActivity.class.getName(), intent.getComponent().getClassName());
		RealTimeListActivity activity = Robolectric.buildActivity(RealTimeListActivity.class, intent).setup().get();
		// Returns every text on the list screen joined with '|', so the next assertion can look
		// for the room's content in the same row set as the rider's nickname.
		String texts = waitForText(activity.getWindow().getDecorView(), "车上的小王");
		assertTrue(texts, texts.contains("车上人不多"));
		detail.finish();
	}

	@Test
	public void aRiderOpensARoomOnScreenWithAPhotoOfTheBus() throws Exception {
		addUser("rt-me", "我", 20);
		UserUpDownVO up = new UserUpDownVO();
		up.setId("up-rt-me");
		up.setUserId("rt-me");
		up.setCityCode(4299L);
		up.setRouteCode(10001L);
		up.setGoBackType(0);
		up.setUpStationSeq(1);
		up.setDfDownStationSeq(4);
		up.setUpTime(System.currentTimeMillis());
		// The room screen is given a cached boarding record for rt-me on route 10001 in city 4299,
		// from stop 1 with drop-off at 4. The room's id is later written back into this record.
		DataCacheUtil.saveUserUpDown(app, up);

		OpenRealTimeRoomActivity activity = Robolectric.buildActivity(OpenRealTimeRoomActivity.class).setup().get();
		activity.findViewById(com.bravavex.app.R.id.photo_layout).performClick();
		Intent camera = shadowOf(activity).getNextStartedActivity();
		assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
		Bitmap shot = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		OpenRealTimeRoomActivity.setCameraBackBitmap(shot); // what the camera hands back for FROM_CODE 31
		// The camera result carries an empty intent; the picture comes from the static bitmap set
		// just before.
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent());
		Intent prettify = shadowOf(activity).getNextStartedActivity();
		assertEquals(PhotoPrettifyActivity.class.getName(), prettify.getComponent().getClassName());
		// prettified builds the prettify screen from the intent this screen started, so the photo
		// path it hands back is what this screen expects.
		shadowOf(activity).receiveResult(prettify, Activity.RESULT_OK, prettified(prettify));

		((EditText) activity.findViewById(com.bravavex.app.R.id.explain_et)).setText("后门有空位");
		((EditText) activity.findViewById(com.bravavex.app.R.id.coin_et)).setText("5");
		activity.findViewById(com.bravavex.app.R.id.ok_layout).performClick();
		// Opening the room finishes the screen once the server has answered; the wait polls for
		// that rather than sleeping.
		Wait.until("the room opened", activity::isFinishing);
		// The latest toast is the failure message, so a refused open shows the server's reason
		// instead of a bare result-code mismatch.
		assertEquals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), Activity.RESULT_OK, shadowOf(activity).getResultCode());
		String roomId = shadowOf(activity).getResultIntent().getStringExtra("roomId");
		Map<String, Object> room = backend.server().getStore().select("realTimeRooms", "userId", "rt-me").get(0);
		assertEquals("后门有空位", room.get("content"));
		// The room id returned to the caller is the same one now stored in the cached boarding
		// record.
		assertEquals(roomId, DataCacheUtil.getUserUpDown(app).getRealTimeRoomId());
		// 20 coins at the start minus the 5 offered leaves 15.
		assertEquals(15, ((Number) backend.server().getStore().select("users", "userId", "rt-me").get(0).get("coin")).intValue());
	}

	@Test
	public void aRoomWithTheCoinFieldEmptiedIsRefusedWithAMessage() {
		UserUpDownVO up = new UserUpDownVO();
		up.setId("up-rt-me");
		up.setUserId("rt-me");
		up.setCityCode(4299L);
		up.setRouteCode(10001L);
		up.setUpTime(System.currentTimeMillis());
		DataCacheUtil.saveUserUpDown(app, up);

		OpenRealTimeRoomActivity activity = Robolectric.buildActivity(OpenRealTimeRoomActivity.class).setup().get();
		activity.findViewById(com.bravavex.app.R.id.photo_layout).performClick();
		Intent camera = shadowOf(activity).getNextStartedActivity();
		OpenRealTimeRoomActivity.setCameraBackBitmap(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent());
		Intent prettify = shadowOf(activity).getNextStartedActivity();
		shadowOf(activity).receiveResult(prettify, Activity.RESULT_OK, prettified(prettify));

		((EditText) activity.findViewById(com.bravavex.app.R.id.coin_et)).setText("");
		activity.findViewById(com.bravavex.app.R.id.ok_layout).performClick();
		assertEquals("请输入正确的金币数", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		// The refused open leaves the screen on display for the rider to correct the amount.
		assertTrue(!activity.isFinishing());
	}

	@Test
	public void openingTakesTheOfferedCoinsAndRefusesWithoutThem() {
		addUser("rt-poor", "穷", 3);
		RealTimeServer server = new RealTimeServer(app);
		// rt-poor holds 3 coins and offers 5, so the server refuses with USER_COIN_LESS and
		// returns no room id.
		ResultVO<String> refused = server.openRealTime("rt-poor", 1, "", 5, "", 1, 2, 4299L, 10001L, 0, "", "", 4299L, "", 0, 0);
		assertEquals(ResultCode.USER_COIN_LESS.getValue(), refused.getStatus());
		assertNull(refused.getResult());

		// Offering 2 of the 3 coins succeeds and leaves 1; the following open offers 0, so the
		// balance stays at 1.
		ResultVO<String> first = server.openRealTime("rt-poor", 1, "", 2, "", 1, 2, 4299L, 10001L, 1, "", "", 4299L, "", 0, 0);
		ResultVO<String> second = server.openRealTime("rt-poor", 1, "", 0, "", 1, 2, 4299L, 10001L, 1, "", "", 4299L, "", 0, 0);
		assertTrue(second.isSuccess());
		assertEquals(1, ((Number) backend.server().getStore().select("users", "userId", "rt-poor").get(0).get("coin")).intValue());
		// one open room a rider: the line's last rooms hold only the newer one
		assertEquals(1, backend.server().getStore().select("realTimeRooms", "userId", "rt-poor").size());
		// The last rooms of route 10001 in direction 1, as seen by rt-me, start with the second
		// room's id.
		assertEquals(second.getResult(), server.getLastRealTime("rt-me", 2, 4299L, 10001L, 1).getRealTimeUserList().get(0).getRoomId());
		assertTrue(!first.getResult().equals(second.getResult()));
	}

	@Test
	public void aLinesListHoldsOnlyThatLineAndDirection() {
		addUser("rt-a", "甲", 0);
		addUser("rt-b", "乙", 0);
		RealTimeServer server = new RealTimeServer(app);
		// rt-a opens on route 10002 in direction 0 and rt-b on the same route in direction 1. The
		// list asked for direction 1 must therefore hold only rt-b's "回".
		server.openRealTime("rt-a", 1, "", 0, "", 1, 2, 4299L, 10002L, 0, "去", "", 4299L, "", 0, 0);
		server.openRealTime("rt-b", 1, "", 0, "", 1, 2, 4299L, 10002L, 1, "回", "", 4299L, "", 0, 0);
		RouteDetail route = new RouteDetail();
		route.setCode(10002L);
		route.setGoBackType(1);
		ResultVO<java.util.List<com.bravavex.app.domain.route.realtime.RealTimeDetail>> list =
				server.getRealTimeList("rt-me", 2, 4299L, 10002L, 1, 0L, 20, 2);
		assertEquals(1, list.getResult().size());
		assertEquals("回", list.getResult().get(0).getContent());
		assertEquals("乙", list.getResult().get(0).getNickName());
	}

	/** The prettify screen that the camera's picture goes to, keeping the picture as it is: the result it hands back. */
	static Intent prettified(Intent prettify) {
		PhotoPrettifyActivity screen = Robolectric.buildActivity(PhotoPrettifyActivity.class, prettify).setup().get();
		screen.save2SDCareAndBack();
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		return shadowOf(screen).getResultIntent();
	}

	/** Idles the main looper until the list shows the text (the app's tasks run on real threads). */
	static String waitForText(View root, String text) throws Exception {
		// Each poll measures and lays out the tree at 1080×1920 so the list attaches its rows. It
		// yields null until the text appears, which makes Wait.forValue poll again.
		return Wait.forValue("the text " + text, () -> {
			root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 1080, 1920);
			String texts = texts(root);
			return texts.contains(text) ? texts : null;
		});
	}

	/**
	 * Walks the tree depth first in child order, appending each TextView's text (EditText
	 * included) followed by '|'. For example, a row with "甲" and "去" gives "甲|去|".
	 */
	static String texts(View view) {
		StringBuilder all = new StringBuilder();
		if (view instanceof TextView) all.append(((TextView) view).getText()).append('|');
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return all.toString();
	}
}
