package com.bravavex.app.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.chat.room.ChatRoomServer;
import com.bravavex.app.common.SmileyParser;
import com.bravavex.app.domain.chat.ChatMessage;
import com.bravavex.app.domain.chat.RequestChatRoomParam;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.domain.weather.City;
import com.bravavex.app.model.user.ThirdPartyPlatform;
import com.bravavex.app.service.chat.TalkReceiver;
import com.bravavex.app.testing.Backend;
import com.bravavex.app.testing.Device;
import com.bravavex.app.testing.Wait;
import com.bravavex.app.ui.release.ReleaseDynamicMsgChatRoomActivity;
import com.bravavex.app.ui.routeset.RouteSetMainActivity2;
import com.bravavex.app.ui.chat.RedPackageActivity;
import com.bravavex.app.ui.chat.RedPackageDetailActivity;
import com.bravavex.app.ui.photo.CameraActivity;
import com.bravavex.app.ui.photo.PhotoPrettifyActivity;
import com.bravavex.app.ui.routeset.bus.RouteSetBusDetailActivity1;
import com.bravavex.app.ui.routeset.discuss.ChatRoomHelp;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.widget.PullToRefreshListView;

import cn.jpush.android.api.JPushInterface;

import io.rong.imlib.RongIMServer;
import io.rong.imlib.model.Conversation.ConversationType;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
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

/**
 * A line's chat room, entered from the line's detail screen through its bottom bar: the room's
 * messages, a text and an image sent from the input bar, another rider's message carried by the IM;
 * pushed room messages, line notices and mentions reaching the app's push receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class LineChatRoomScreenTest {

	/**
	 * One Backend serves the whole class, so room 4299001 keeps the messages, packets and enter or
	 * leave rows of every earlier test in the run.
	 */
	@ClassRule
	public static Backend backend = new Backend();

	private BaseApplication app;
	private UserMainInfoVO me;

	@Before
	public void setUp() {
		app = (BaseApplication) RuntimeEnvironment.getApplication();
		City city = new City();
		city.setCode(4299L);
		city.setCityName("青溪市");
		city.setPinyin("qingxi");
		app.currentCity = city;
		me = new UserMainInfoVO();
		me.setUserId("lcr-me");
		me.setNickName("阿青");
		me.setUserType(ThirdPartyPlatform.PHONE.getCode());
		app.setUserInfo(me);
		// Both rows go in before every test; lcr-me matches the signed-in user's id, so server
		// lookups for the screen's sender find it, and lcr-rider supplies the 小李 name that later
		// assertions check.
		for (String[] user : new String[][] {{"lcr-me", "阿青"}, {"lcr-rider", "小李"}}) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("userId", user[0]);
			row.put("nickName", user[1]);
			row.put("level", 1); // a registered user's
			backend.server().getStore().insert("users", row);
		}
	}

	/** What another rider's app does: the server keeps the message, the IM carries it to the room. */
	private ChatMessage riderSays(String content) {
		// The message is only kept by the server here; the screen sees it either when it loads the
		// room's history or when the caller hands the returned message, with its id and sortVal,
		// to the IM or to a push.
		ChatMessage message = new ChatMessage();
		message.setUserId("lcr-rider");
		message.setNickName("小李");
		message.setLevel(1);
		message.setUserType(ThirdPartyPlatform.PHONE.getCode());
		message.setRoomId("4299001");
		message.setContent(content);
		message.setRouteCode(10001L);
		message.setMsgType(1);
		RequestChatRoomParam param = new RequestChatRoomParam();
		param.setChatMessage(message);
		param.setCityCode(4299L);
		return new ChatRoomServer(app).sendChatMessage(param).getResult();
	}

	@Test
	public void theLinesRoomShowsItsMessagesAndSendsTextAndImages() throws Exception {
		// Sent before the screen opens, so it counts toward the unread badge and arrives with the
		// room's history.
		riderSays("车快到了");
		RouteSetBusDetailActivity1 activity = openLine1();
		// the bottom bar's badge: what others said on the line since the rider last looked
		final TextView unread = (TextView) activity.findViewById(R.id.tv_hu_dong_unread_018d);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return unread.getVisibility() == View.VISIBLE && unread.getText().length() > 0;
			}
		});
		// At least 1 rather than exactly 1, because earlier tests' messages in the same room also
		// count.
		assertTrue(Integer.parseInt(unread.getText().toString()) >= 1);
		View discussion = activity.findViewById(R.id.bottom_discuss_layout1_0f38);
		// The bottom bar button toggles the panel: the first tap hides it, the second shows it
		// again.
		activity.findViewById(R.id.layout_bottom_hd).performClick();
		assertEquals(View.GONE, discussion.getVisibility());
		activity.findViewById(R.id.layout_bottom_hd).performClick();
		assertEquals(View.VISIBLE, discussion.getVisibility());
		ListView list = ((PullToRefreshListView) discussion.findViewById(R.id.chat_room_list)).getRefreshableView();
		RealTimeRoomTest.waitForText(list, "车快到了");

		EditText input = (EditText) activity.findViewById(R.id.et_sendmessage);
		input.setText("我在站台等");
		activity.findViewById(R.id.btn_send).performClick();
		RealTimeRoomTest.waitForText(list, "我在站台等");
		// The list updating is not enough; this waits for the server row, whose msgType is then
		// checked.
		waitFor(() -> !backend.server().getStore().select("roomMessages", "content", "我在站台等").isEmpty());
		assertEquals(1, ((Number) backend.server().getStore().select("roomMessages", "content", "我在站台等").get(0).get("msgType")).intValue()); // a plain text, no mention

		// Delivers the rider's kept message through the IM to the open room, and the row must show
		// the sender's name as well.
		RongIMServer.publish("lcr-rider", ConversationType.CHATROOM, "4299001", riderSays("后面有座位"));
		assertTrue(RealTimeRoomTest.waitForText(list, "后面有座位").contains("小李"));

		// a photo: the camera, then the prettify screen hands back the picture's path
		activity.findViewById(R.id.chat_room_photo_layout).performClick();
		Intent camera = shadowOf(activity).getNextStartedActivity();
		assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
		// The bitmap is set before the camera result is delivered, since that result carries an
		// empty intent.
		ChatRoomHelp.setSourcePhotoBitmap(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)); // what the camera hands back for FROM_CODE 23
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent());
		Intent prettify = shadowOf(activity).getNextStartedActivity();
		assertEquals(PhotoPrettifyActivity.class.getName(), prettify.getComponent().getClassName());
		shadowOf(activity).receiveResult(prettify, Activity.RESULT_OK, RealTimeRoomTest.prettified(prettify));
		// The pull-to-refresh list wraps its adapter with header views, so the wrapped adapter is
		// read to get ChatMessage items without the header.
		final ListAdapter messages = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// the picture is uploaded, the message kept by the server and listed (the local store may hold earlier tests' messages)
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return sentImage(messages) != null;
			}
		});
		ChatMessage image = sentImage(messages);
		assertEquals("lcr-me", image.getUserId());
		// Exactly one server row refers to the uploaded picture, so the image message was kept
		// only once.
		assertEquals(1, backend.server().getStore().select("roomMessages", "resource", image.getResource()).size());
		activity.finish();
	}

	/** The room's red packet button, the red packet screen (coins, number, trade password), the packet listed in the room. */
	@Test
	public void aRedPacketHandedOutInTheLinesRoomIsListedThere() throws Exception {
		// The wallet is set both on the server and on the local user object, since the screen
		// reads the local coin balance and pwdFlag.
		Map<String, Object> wallet = new LinkedHashMap<String, Object>();
		wallet.put("coin", 100);
		wallet.put("payPassWord", StringUtils.md5("123456"));
		backend.server().getStore().update("users", wallet, "userId", "lcr-me");
		me.setCoin(100);
		me.setPwdFlag(1);
		RouteSetBusDetailActivity1 activity = openLine1();
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.chat_room_list)).getRefreshableView();

		activity.findViewById(R.id.chat_room_choose_red_package_layout).performClick();
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(RedPackageActivity.class.getName(), open.getComponent().getClassName());
		// Robolectric records the started activity without running it, so the test builds it from
		// that same intent.
		final RedPackageActivity red = Robolectric.buildActivity(RedPackageActivity.class, open).setup().get();
		((EditText) red.findViewById(R.id.red_package_num_edit_pager)).setText("5");
		((EditText) red.findViewById(R.id.red_package_count_edit_pager)).setText("2");
		((EditText) red.findViewById(R.id.red_package_content_edit_pager)).setText("一起坐车");
		red.findViewById(R.id.red_package_pay_layout_pager).performClick();
		// Idling lets the pay tap show the password dialog before the test fills it in.
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_et)).setText("123456");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return red.isFinishing();
			}
		});
		// The latest toast is the failure message, so a refusal shows the server's reason.
		assertEquals(ShadowToast.getTextOfLatestToast(), Activity.RESULT_OK, shadowOf(red).getResultCode());
		// The screen gets the red packet's result just as the platform would hand it back.
		shadowOf(activity).receiveResult(open, Activity.RESULT_OK, shadowOf(red).getResultIntent());
		RealTimeRoomTest.waitForText(list, "一起坐车");
		Map<String, Object> packet = backend.server().getStore().select("redPackets", "userId", "lcr-me").get(0);
		assertEquals("4299001", packet.get("roomId"));
		// Trace: 5 coins in each of 2 packets take 10 of the 100, leaving 90.
		assertEquals(90, ((Number) backend.server().getStore().select("users", "userId", "lcr-me").get(0).get("coin")).intValue());
		activity.finish();
	}

	/** Another rider's packet in the room: tapped, its dialog, opened, the packet's detail with the rider's share. */
	@Test
	public void aRedPacketAnotherRiderHandsOutIsOpenedInTheLinesRoom() throws Exception {
		Map<String, Object> wallet = new LinkedHashMap<String, Object>();
		wallet.put("coin", 100);
		wallet.put("payPassWord", StringUtils.md5("654321"));
		backend.server().getStore().update("users", wallet, "userId", "lcr-rider");
		// A suffix unique to the run keeps earlier packets in room 4299001 from matching the
		// words.
		String words = "抢红包啦" + System.nanoTime() % 100000;
		RequestChatRoomParam param = new RequestChatRoomParam(); // what the rider's red packet screen sends
		param.setUserId("lcr-rider");
		param.setPassWord(StringUtils.md5("654321"));
		param.setRedType(2);
		param.setRedAllCoin(10);
		param.setRedCount(2);
		param.setContent(words);
		param.setTargetId("4299001");
		param.setRouteCode(10001L);
		param.setCityCode(4299L);
		// A fresh uuid each run, because the server hands back the first packet for a uuid it has
		// seen before.
		param.setUuid("lcr-" + System.nanoTime());
		param.setChatMessage(new ChatMessage());
		assertTrue(new ChatRoomServer(app).sendRedPacketMessage(param).isSuccess());

		final RouteSetBusDetailActivity1 activity = openLine1();
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.chat_room_list)).getRefreshableView();
		RealTimeRoomTest.waitForText(list, words);
		View row = null;
		// When several rows hold the words, the last one in the list is the one tapped.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (RealTimeRoomTest.texts(list.getChildAt(i)).contains(words)) row = list.getChildAt(i);
		}
		row.findViewById(R.id.image_layout).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog().findViewById(R.id.tv_chat_room_red_pack_go_detail) != null;
			}
		});
		Dialog packet = ShadowDialog.getLatestDialog();
		assertEquals("小李", ((TextView) packet.findViewById(R.id.name_view_01d0)).getText().toString());
		assertEquals(words, ((TextView) packet.findViewById(R.id.content_view_01d1)).getText().toString());
		packet.findViewById(R.id.tv_chat_room_red_pack_go_detail).performClick();
		// A one-slot array lets the anonymous Callable store the intent; the first non-null one is
		// kept, because getNextStartedActivity consumes it.
		final Intent[] detail = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				if (detail[0] == null) detail[0] = shadowOf(activity).getNextStartedActivity();
				return detail[0] != null;
			}
		});
		assertEquals(RedPackageDetailActivity.class.getName(), detail[0].getComponent().getClassName());
		RedPackageDetailActivity shown = Robolectric.buildActivity(RedPackageDetailActivity.class, detail[0]).setup().get();
		// The server decides the share, so the expected text is read from its redPacketShares row
		// and not computed.
		int share = ((Number) backend.server().getStore().select("redPacketShares", "userId", "lcr-me").get(0).get("money")).intValue();
		assertEquals(String.valueOf(share), ((TextView) shown.findViewById(R.id.coin_text)).getText().toString());
		String texts = RealTimeRoomTest.texts(shown.getWindow().getDecorView());
		// The summary reflects the packet above: a count of 2 and a total of 10.
		assertTrue(texts, texts.contains("2个红包共10车币") && texts.contains("阿青"));
		assertEquals(share, ((Number) backend.server().getStore().select("users", "userId", "lcr-me").get(0).get("coin")).intValue());
		activity.finish();
	}

	/** The room's expression panel: its first page's grid shows the smileys, a tapped one goes into the input. */
	@Test
	public void theExpressionPanelShowsItsSmileys() throws Exception {
		RouteSetBusDetailActivity1 activity = openLine1();
		activity.findViewById(R.id.choose_expression_img_layout).performClick();
		View screen = activity.getWindow().getDecorView();
		// Measuring and laying out the window makes the grid create its child views;
		// performItemClick at 822 needs a real child.
		screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 1080, 1920);
		GridView grid = (GridView) ((ViewPager) activity.findViewById(R.id.vp_contains)).getChildAt(0);
		// The first page's grid holds exactly the smileys of page 1.
		assertEquals(SmileyParser.getIds(1).length, grid.getAdapter().getCount());
		assertTrue(grid.getChildCount() > 0);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertEquals(SmileyParser.getTexts(1)[0], ((EditText) activity.findViewById(R.id.et_sendmessage)).getText().toString());
		activity.finish();
	}

	/** The city's room, opened by an @ push's notification: another rider's message shows there with its text and sender. */
	@Test
	public void theCitysRoomShowsAnotherRidersMessage() throws Exception {
		// Device.started runs before the IM connects, as it does in line1FromTheMainScreen.
		Device.started();
		app.connectRongCloud(me);
		waitFor(() -> app.unreadChatCount == 1);
		push("CHAT_ROOM_AT", new JSONObject().put("userId", "lcr-me").put("title", "小李@了你").put("content", "阿青 在哪")
				.put("cityCode", 4299L).put("time", System.currentTimeMillis()));
		List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		// The last notification's content intent is the one that opens the room, and it is built
		// directly from the saved intent.
		Intent open = shadowOf(shown.get(shown.size() - 1).contentIntent).getSavedIntent();
		// Baseline count of enter messages (21), so only a row added by this room counts.
		final int entered = backend.server().getStore().select("roomMessages", "userId", "lcr-me", "msgType", 21).size();
		ReleaseDynamicMsgChatRoomActivity room = Robolectric.buildActivity(ReleaseDynamicMsgChatRoomActivity.class, open).setup().get();
		ListView list = ((PullToRefreshListView) room.findViewById(R.id.chat_room_list)).getRefreshableView();
		// joined: the room's enter message is kept
		waitFor(() -> backend.server().getStore().select("roomMessages", "userId", "lcr-me", "msgType", 21).size() > entered);
		RongIMServer.publish("lcr-rider", ConversationType.CHATROOM, "4299001", riderSays("西站人很多"));
		RealTimeRoomTest.waitForText(list, "西站人很多");
		View row = null;
		for (int i = 0; i < list.getChildCount(); i++) {
			if (RealTimeRoomTest.texts(list.getChildAt(i)).contains("西站人很多")) row = list.getChildAt(i);
		}
		assertEquals("小李", ((TextView) row.findViewById(R.id.nameView)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.titleLayout).getVisibility());
		// the list is on the screen, above the input
		assertTrue(list.getGlobalVisibleRect(new Rect()));
		room.finish();
	}

	/** The listed image message whose picture this run's server holds. */
	private static ChatMessage sentImage(ListAdapter messages) {
		// The scan goes from the end and keeps only type 2 messages whose resource is in this
		// run's uploads table, so images stored locally by earlier tests are skipped.
		for (int i = messages.getCount() - 1; i >= 0; i--) {
			ChatMessage m = (ChatMessage) messages.getItem(i);
			if (m.getMsgType() != null && m.getMsgType() == 2 && m.getResource() != null
					&& !backend.server().getStore().select("uploads", "fileId", m.getResource()).isEmpty()) {
				return m;
			}
		}
		return null;
	}

	/** The main screen's line search: "1路" searched and its way to 青溪火车站 picked; the intent that opens the line. */
	static Intent line1FromTheMainScreen() throws Exception {
		Device.started();
		final RouteSetMainActivity2 main = Robolectric.buildActivity(RouteSetMainActivity2.class).setup().get();
		// The search box is ready only once its adapter is set.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AutoCompleteTextView box = (AutoCompleteTextView) main.findViewById(R.id.tv_main_list_bus_listsearchdelstart);
				return box != null && box.getAdapter() != null;
			}
		});
		final AutoCompleteTextView box = (AutoCompleteTextView) main.findViewById(R.id.tv_main_list_bus_listsearchdelstart);
		box.setText("1路");
		main.findViewById(R.id.btn_searchline).performClick();
		// Searching 1路 lists two entries, one for each way; index 1 is the way to 青溪火车站.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return box.getAdapter().getCount() == 2;
			}
		});
		box.showDropDown();
		// Idling lets the dropdown show before an entry is selected and completed.
		shadowOf(Looper.getMainLooper()).idle();
		box.setListSelection(1);
		box.performCompletion();
		// The detail screen's intent is captured, not run; callers build the activity from it.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(RouteSetBusDetailActivity1.class.getName(), intent.getComponent().getClassName());
		main.finish();
		return intent;
	}

	/**
	 * Set only by openLine1, so theLinesScreenEntersItsRoomAndLeavesIt can drive the screen's
	 * lifecycle through its controller.
	 */
	private ActivityController<RouteSetBusDetailActivity1> lineScreen;

	/** The signed-in rider, connected to the IM, on the detail screen of line 1 (reached from the main screen), whose discussion panel opens with its stations. */
	private RouteSetBusDetailActivity1 openLine1() throws Exception {
		// The IM connects before the screen opens, and the wait for unreadChatCount to read 1
		// comes before anything is sent.
		app.connectRongCloud(me);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return app.unreadChatCount == 1;
			}
		});

		Intent intent = line1FromTheMainScreen();
		lineScreen = Robolectric.buildActivity(RouteSetBusDetailActivity1.class, intent).setup().windowFocusChanged(true);
		RouteSetBusDetailActivity1 activity = lineScreen.get();
		// A non-empty destination marks the line's data as loaded.
		final TextView destination = (TextView) activity.findViewById(R.id.des_name_txt_0f1c);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return destination.getText().length() > 0;
			}
		});

		// the line's discussion panel opens with the stations; the bottom bar's button closes and reopens it
		final View discussion = activity.findViewById(R.id.bottom_discuss_layout1_0f38);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return discussion.getVisibility() == View.VISIBLE;
			}
		});
		return activity;
	}

	/**
	 * The room's enter message (21), sent once the line's screen has joined its room, and its leave
	 * message (22), sent as the screen closes with no words: the server keeps both as sent.
	 */
	@Test
	public void theLinesScreenEntersItsRoomAndLeavesIt() throws Exception {
		// Baselines taken before opening, because earlier tests also entered and left room
		// 4299001.
		final int entered = backend.server().getStore().select("roomMessages", "userId", "lcr-me", "msgType", 21).size();
		final int left = backend.server().getStore().select("roomMessages", "userId", "lcr-me", "msgType", 22).size();
		openLine1();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return backend.server().getStore().select("roomMessages", "userId", "lcr-me", "msgType", 21).size() > entered;
			}
		});
		// get(entered) reads the first enter row added after the baseline.
		assertEquals("4299001", backend.server().getStore().select("roomMessages", "userId", "lcr-me", "msgType", 21).get(entered).get("roomId"));
		// The lifecycle runs through the controller so that destroy takes place; finish alone
		// would not run the steps that the leave message is waited on after.
		lineScreen.pause().stop().destroy();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return backend.server().getStore().select("roomMessages", "userId", "lcr-me", "msgType", 22).size() > left;
			}
		});
		assertEquals("4299001", backend.server().getStore().select("roomMessages", "userId", "lcr-me", "msgType", 22).get(left).get("roomId"));
	}

	@Test
	public void blankTextAndALostConnectionSendNothing() throws Exception {
		RouteSetBusDetailActivity1 activity = openLine1();
		EditText input = (EditText) activity.findViewById(R.id.et_sendmessage);
		// Whitespace-only text is refused with a toast before any send is tried.
		input.setText("   ");
		activity.findViewById(R.id.btn_send).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

		// Per the comment, status 2 means disconnected; the send is then refused and the input
		// still cleared, as 962 checks.
		app.unreadChatCount = 2; // the IM's connection status: disconnected
		input.setText("有人吗");
		activity.findViewById(R.id.btn_send).performClick();
		assertEquals("连接断开，暂时无法发送聊天内容", ShadowToast.getTextOfLatestToast());
		assertEquals("", input.getText().toString());
		// Settling lets any stray background send reach the server before the store is checked.
		Wait.settle();
		assertTrue(backend.server().getStore().select("roomMessages", "content", "有人吗").isEmpty());
		activity.finish();
	}

	/** The push service hands the app's push receiver a custom message (JPush's action and extras). */
	private void push(String title, JSONObject message) {
		// Builds the intent JPush would deliver, calls the receiver directly, then idles so the
		// main-thread work it posts has run before the caller asserts.
		Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
		intent.putExtra(JPushInterface.EXTRA_TITLE, title);
		intent.putExtra(JPushInterface.EXTRA_MESSAGE, message.toString());
		new TalkReceiver().onReceive(app, intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pushedRoomMessagesAndLineNoticesShowOnTheLinesScreen() throws Exception {
		RouteSetBusDetailActivity1 activity = openLine1();
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.chat_room_list)).getRefreshableView();

		ChatMessage kept = riderSays("前方堵车");
		JSONObject data = new JSONObject();
		// The push repeats the kept message's id and sortVal so the screen lists it like the
		// server's own copy.
		data.put("id", kept.getId());
		data.put("roomId", "4299001");
		data.put("userId", "lcr-rider");
		data.put("nickName", "小李");
		data.put("userType", ThirdPartyPlatform.PHONE.getCode());
		data.put("msgType", 1);
		data.put("content", "前方堵车");
		data.put("sortVal", kept.getSortVal());
		data.put("routeCode", 10001L);
		push("TALK_ROOM_MSG_CITY", new JSONObject().put("title", "同城聊天").put("content", "小李：前方堵车")
				.put("cityCode", 4299L).put("data", data.toString()));
		RealTimeRoomTest.waitForText(list, "前方堵车");

		JSONObject notice = new JSONObject().put("id", 77L).put("content", "今晚末班车延后至23:00").put("contentType", 1)
				.put("dataType", 1).put("type", 1).put("cityCode", 4299L).put("routes", "10002,10001");
		push("ANNOUNCEMENT_ROUTE", new JSONObject().put("data", notice.toString()));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.route_info_layout_0d1c).getVisibility());
		assertEquals("今晚末班车延后至23:00", ((TextView) activity.findViewById(R.id.route_info_txt_0d1d)).getText().toString());

		// away from the chat page, a message that names the rider comes as a notification
		activity.findViewById(R.id.route_detail_reportriding_title_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		push("CHAT_ROOM_AT", new JSONObject().put("userId", "lcr-me").put("title", "小李@了你").put("content", "阿青 上车了吗")
				.put("cityCode", 4299L).put("time", System.currentTimeMillis()));
		List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		// Exactly one notification: neither the room message nor the notice above raised one.
		assertEquals(1, shown.size());
		assertEquals("阿青 上车了吗", shadowOf(shown.get(0)).getContentText().toString());
		activity.finish();
	}

	/** Idles the main looper until the condition holds (the app's tasks run on real threads). */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		// Gives every screen wait the same label, and Wait.until runs the looper between checks.
		Wait.until("the screen's state", condition);
	}
}
