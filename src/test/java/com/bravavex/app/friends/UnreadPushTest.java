package com.bravavex.app.friends;

import static com.bravavex.app.friends.FriendsTest.await;
import static com.bravavex.app.friends.FriendsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.testing.Backend;
import com.bravavex.app.ui.release.ReleaseDynamicMsgFriendActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import server.Store;

/** A friend's chat messages pushed to the app: the notification, and the unread count on the friend messages list. */
@RunWith(RobolectricTestRunner.class)
public class UnreadPushTest {

	@ClassRule
	public static Backend backend = new Backend();

	/** The users of this test: the device's local store keeps the chats of the class's earlier tests. */
	String me, friend;
	BaseApplication app;

	@Before
	public void signIn() {
		app = (BaseApplication) RuntimeEnvironment.getApplication();
		Store store = backend.server().getStore();
		me = "u" + System.nanoTime();
		friend = "f" + System.nanoTime();
		FriendsTest.user(store, me, "小明");
		FriendsTest.user(store, friend, "阿花");
		UserMainInfoVO info = new UserMainInfoVO();
		info.setUserId(me);
		info.setNickName("小明");
		app.setUserInfo(info);
		// the device plays the list's ring (a raw sound) as any sound
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
	}

	@Test
	public void pushedMessagesAreNotifiedAndCountedUnread() throws Exception {
		friendSays("你好");
		friendSays("到站了吗");
		// away from the chats: the message is notified, and the notification opens the friend messages
		List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		Notification notification = posted.get(posted.size() - 1);
		assertEquals("阿花", String.valueOf(shadowOf(notification).getContentTitle()));
		assertEquals("到站了吗", String.valueOf(shadowOf(notification).getContentText()));
		Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(ReleaseDynamicMsgFriendActivity.class.getName(), opened.getComponent().getClassName());
		ReleaseDynamicMsgFriendActivity activity = Robolectric.buildActivity(ReleaseDynamicMsgFriendActivity.class, opened).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.listview);
		await(() -> rows(list).containsAll(Arrays.asList("阿花", "到站了吗", "2")));

		// while the list shows, a new message moves up the chat and its count at once
		friendSays("我在车上");
		await(() -> rows(list).containsAll(Arrays.asList("阿花", "我在车上", "3")));
		assertEquals(posted.size(), shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size());
	}

	private void friendSays(String text) throws Exception {
		FriendsTest.push(backend.server().getStore(), friend, me, "阿花", text);
	}
}
