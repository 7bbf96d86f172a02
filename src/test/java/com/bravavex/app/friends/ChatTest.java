/*
 * Drives the chat screen ChatMsgActivity, the push receiver TalkReceiver, ImageService uploads and
 * the contacts screen ContactActivity1 under Robolectric, against the shared Backend and its
 * Store. signIn runs before each test. It starts the device, clears the server's users and
 * chatMessages, creates fresh ids for me and friend, and makes me the app's signed-in user. Tests
 * seed server messages with message and open the chat with open. They then poll with
 * FriendsTest.await until the list rows or the store reach the expected state, because loading and
 * sending finish after the click or setup returns.
 */
package com.bravavex.app.friends;

import static com.bravavex.app.friends.FriendsTest.await;
import static com.bravavex.app.friends.FriendsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.photo.ImageService;
import com.bravavex.app.service.chat.TalkReceiver;
import com.bravavex.app.testing.Backend;
import com.bravavex.app.testing.Device;
import com.bravavex.app.ui.chat.ChatMsgActivity;
import com.bravavex.app.ui.chat.ContactActivity1;
import com.bravavex.app.ui.photo.CameraActivity;
import com.bravavex.app.ui.photo.PhotoPrettifyActivity;
import com.bravavex.app.ui.usermain.FriendInfoActivity1;
import com.bravavex.app.widget.PullToRefreshListView;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import server.Store;

/** Private chat with a friend through the chat site (text and photos), and the recent chats on the contacts screen. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	/**
	 * One server for the whole class; signIn empties its users and chatMessages before each test.
	 */
	@ClassRule
	public static Backend backend = new Backend();

	/**
	 * The users and message numbers of this test: the device's local store keeps the chats of
	 * the class's earlier tests (a message's number is its key there).
	 */
	static String me, friend;
	/**
	 * Seeded from the clock in tenths of a second, modulo 1000000000, so a new run starts its
	 * numbers away from those of earlier runs; message increments it before every insert, so
	 * numbers within a run never repeat.
	 */
	static int chatNo = (int) (System.currentTimeMillis() / 100 % 1000000000);

	@Before
	public void signIn() throws Exception {
		Device.started();
		Store store = backend.server().getStore();
		store.delete("users");
		store.delete("chatMessages");
		// New ids on every test keep the chats that the device kept locally from earlier tests out
		// of this test's conversation.
		me = "u" + System.nanoTime();
		friend = "f" + System.nanoTime();
		FriendsTest.user(store, me, "小明");
		FriendsTest.user(store, friend, "阿花");
		// The chat sends as the app's signed-in user, so this must name me with the same nickname
		// the store holds.
		UserMainInfoVO info = new UserMainInfoVO();
		info.setUserId(me);
		info.setNickName("小明");
		((BaseApplication) RuntimeEnvironment.getApplication()).setUserInfo(info);
	}

	/**
	 * From the start: the avatar on the friend's post (the main screen's notice opens it) opens
	 * the friend's info page, whose chat button opens the chat with the friend.
	 */
	@Test
	public void chatShowsTheFriendsMessageAndSends() throws Exception {
		final Store store = backend.server().getStore();
		// Seeded before the chat opens, so it has to arrive through the history load.
		message(friend, me, "你好，在车上吗");
		Intent page = FriendsTest.avatarOnThePost(FriendsTest.postFromTheMainScreen(store, friend, "早班车"));
		FriendInfoActivity1 info = FriendsTest.friendInfo(page, "阿花");
		info.findViewById(R.id.friend_info_send_msg_btn).performClick();
		Intent chat = shadowOf(info).getNextStartedActivity();
		// The chat screen learns its partner only from the withUdid extra.
		assertEquals(friend, chat.getStringExtra("withUdid"));
		ChatMsgActivity activity = Robolectric.buildActivity(ChatMsgActivity.class, chat).setup().get();
		// The history widget wraps the real ListView; rows are read from the inner one.
		final ListView list = (ListView) ((PullToRefreshListView) activity.findViewById(R.id.chatting_history_lv)).getRefreshableView();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list).contains("你好，在车上吗");
			}
		});

		// The friend's avatar opens the friend's info page.
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.iv_userhead).performClick();
		Intent friendsPage = shadowOf(activity).getNextStartedActivity();
		assertEquals(FriendInfoActivity1.class.getName(), friendsPage.getComponent().getClassName());
		assertEquals(friend, friendsPage.getStringExtra("userId"));

		((EditText) activity.findViewById(R.id.et_sendmessage)).setText("在的");
		activity.findViewById(R.id.btn_send).performClick();
		await(new Callable<Boolean>() {
			public Boolean call() {
				// Waiting for exactly one stored message from me also catches a send that reached
				// the server twice.
				return rows(list).contains("在的") && store.select("chatMessages", "fromUdid", me).size() == 1;
			}
		});
		List<Map<String, Object>> sent = store.select("chatMessages", "fromUdid", me);
		assertEquals(friend, sent.get(0).get("toUdid"));
		assertEquals("在的", sent.get(0).get("content"));
	}

	@Test
	public void blankMessageIsNotSent() throws Exception {
		ChatMsgActivity activity = open();
		((EditText) activity.findViewById(R.id.et_sendmessage)).setText("   ");
		activity.findViewById(R.id.btn_send).performClick();
		// Runs the main looper's pending work so that the toast exists before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.chatmsg_empty), ShadowToast.getTextOfLatestToast());
		assertTrue(backend.server().getStore().select("chatMessages", "fromUdid", me).isEmpty());
	}

	@Test
	public void messagesShowOldestFirst() throws Exception {
		// Inserted in this order, so chatNo and dateTime both grow from one message to the next,
		// while the senders alternate.
		message(friend, me, "第一句");
		message(me, friend, "第二句");
		message(friend, me, "第三句");
		ChatMsgActivity activity = open();
		final ListView list = (ListView) ((PullToRefreshListView) activity.findViewById(R.id.chatting_history_lv)).getRefreshableView();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list).contains("第三句");
			}
		});
		List<String> rows = rows(list);
		assertTrue(rows.indexOf("第一句") < rows.indexOf("第二句"));
		assertTrue(rows.indexOf("第二句") < rows.indexOf("第三句"));
	}

	/** A friend's message pushed while the chat is open shows in it, also once the chat was paused and resumed (a system dialog over it). */
	@Test
	public void pushedMessageShowsInTheChatResumedAfterAPause() throws Exception {
		// Built through the controller, which is kept so the same activity can be paused and
		// resumed later.
		ActivityController<ChatMsgActivity> chat = Robolectric.buildActivity(ChatMsgActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChatMsgActivity.class)
				.putExtra("withUdid", friend).putExtra("friendName", "阿花")).setup();
		final ListView list = (ListView) ((PullToRefreshListView) chat.get().findViewById(R.id.chatting_history_lv)).getRefreshableView();
		await(() -> list.getAdapter() != null);
		chat.pause().resume();
		// Built as the push service's received-message broadcast and handed straight to
		// TalkReceiver. The extra JSON names the friend as sender (udid) and me as withUdid,
		// matching the open chat.
		Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
		push.putExtra(JPushInterface.EXTRA_TITLE, "阿花");
		push.putExtra(JPushInterface.EXTRA_MESSAGE, "我到站了");
		push.putExtra(JPushInterface.EXTRA_EXTRA, new JSONObject().put("udid", friend).put("withUdid", me).put("dateTime", "2024-05-01 08:00:00").toString());
		new TalkReceiver().onReceive(RuntimeEnvironment.getApplication(), push);
		await(() -> rows(list).contains("我到站了"));
	}

	@Test
	public void photoIsUploadedAndSent() throws Exception {
		final Store store = backend.server().getStore();
		ChatMsgActivity activity = open();
		final ListView list = (ListView) ((PullToRefreshListView) activity.findViewById(R.id.chatting_history_lv)).getRefreshableView();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		// The photo button starts the camera. The static setSourcePhotoBitmap supplies the picture
		// that the camera result is read from, and the OK result leads on to the prettify screen.
		activity.findViewById(R.id.chatroom_photo_layout).performClick();
		Intent camera = shadowOf(activity).getNextStartedActivity();
		assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
		ChatMsgActivity.setSourcePhotoBitmap(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)); // what the camera hands back for FROM_CODE 21
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent());
		Intent prettify = shadowOf(activity).getNextStartedActivity();
		assertEquals(PhotoPrettifyActivity.class.getName(), prettify.getComponent().getClassName());
		PhotoPrettifyActivity screen = Robolectric.buildActivity(PhotoPrettifyActivity.class, prettify).setup().get();
		// Saving ends the prettify screen with a result, which is passed back to the chat as its
		// activity result to start the upload and send.
		screen.save2SDCareAndBack();
		shadowOf(activity).receiveResult(prettify, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		await(new Callable<Boolean>() {
			public Boolean call() {
				// contentType 2 is the value this class also uses to mark the friend's message as
				// a photo.
				return store.select("chatMessages", "fromUdid", me, "contentType", 2).size() == 1;
			}
		});
		// A photo message carries the uploaded file's id as its content, and the upload must be
		// recorded under me.
		String imageId = (String) store.select("chatMessages", "fromUdid", me).get(0).get("content");
		assertEquals(1, store.select("uploads", "fileId", imageId, "userId", me).size());
	}

	@Test
	public void friendsPhotoShowsItsPicture() throws Exception {
		// The friend's app uploads the photo as its chat sends one, then the message names it.
		String imageId = "img" + System.nanoTime();
		// Uploaded as the friend with the chat image resource type, so the chat can later fetch it
		// by imageId.
		assertTrue(new ImageService(RuntimeEnvironment.getApplication()).uploadImage(friend, imageId,
				Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), ResourceType.IMAGE_TALK, null));
		Map<String, Object> message = message(friend, me, imageId);
		// Changes the seeded text message into a photo message whose content is the uploaded
		// image's id.
		backend.server().getStore().update("chatMessages", Collections.singletonMap("contentType", 2), "id", message.get("id"));
		ChatMsgActivity activity = open();
		final ListView list = (ListView) ((PullToRefreshListView) activity.findViewById(R.id.chatting_history_lv)).getRefreshableView();
		await(new Callable<Boolean>() {
			public Boolean call() {
				Bitmap shown = photo(list);
				// Matching the uploaded 40 by 30 size means the row shows the fetched picture, not
				// some other bitmap.
				return shown != null && shown.getWidth() == 40 && shown.getHeight() == 30;
			}
		});
	}

	/** The bitmap that the list's photo row shows, or null while it shows none. */
	private static Bitmap photo(ListView list) {
		// Walks only the rows the list has laid out as children and returns the first photo view
		// that is shown with a bitmap.
		for (int i = 0; i < list.getChildCount(); i++) {
			View view = list.getChildAt(i).findViewById(R.id.chat_photo);
			if (view != null && view.isShown() && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
				return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
			}
		}
		return null;
	}

	@Test
	public void contactsListTheChatAndOpenIt() throws Exception {
		final Store store = backend.server().getStore();
		ChatMsgActivity chat = open();
		final ListView messages = (ListView) ((PullToRefreshListView) chat.findViewById(R.id.chatting_history_lv)).getRefreshableView();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return messages.getAdapter() != null;
			}
		});
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText("明天见");
		chat.findViewById(R.id.btn_send).performClick();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return store.select("chatMessages", "fromUdid", me).size() == 1;
			}
		});

		// The device plays the screen's ring (a raw sound) as any sound.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo();
			}
		});
		ContactActivity1 contacts = Robolectric.buildActivity(ContactActivity1.class).setup().get();
		final ListView list = (ListView) contacts.findViewById(R.id.recent_contact_list);
		await(new Callable<Boolean>() {
			public Boolean call() {
				// The recent row must name the friend and show the last message sent.
				return rows(list).contains("阿花") && rows(list).contains("明天见");
			}
		});
		// A tap on the row opens the chat with the friend.
		View row = list.getChildAt(0);
		// A point 5 pixels inside the top-left corner of the first row, for example (5, 5) when
		// the row starts at (0, 0). A down and an up at the same point make the list treat it as a
		// tap on that row.
		float x = row.getLeft() + 5, y = row.getTop() + 5;
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		Intent intent = shadowOf(contacts).getNextStartedActivity();
		assertEquals(ChatMsgActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(friend, intent.getStringExtra("withUdid"));
	}

	/**
	 * Opens the chat with the friend directly, using the same extras that the info page and the
	 * contacts list put in.
	 */
	private static ChatMsgActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatMsgActivity.class)
				.putExtra("withUdid", friend).putExtra("friendName", "阿花");
		return Robolectric.buildActivity(ChatMsgActivity.class, intent).setup().get();
	}

	/**
	 * Stores a text message (contentType 0) on the server with the next chatNo and the current
	 * time, and returns the stored row, whose id friendsPhotoShowsItsPicture uses to change it.
	 */
	private static Map<String, Object> message(String from, String to, String content) {
		Map<String, Object> message = new LinkedHashMap<String, Object>();
		message.put("chatNo", ++chatNo);
		message.put("fromUdid", from);
		message.put("toUdid", to);
		message.put("content", content);
		message.put("contentType", 0);
		message.put("dateTime", System.currentTimeMillis());
		return backend.server().getStore().insert("chatMessages", message);
	}
}
