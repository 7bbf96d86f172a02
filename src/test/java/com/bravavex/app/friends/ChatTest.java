package com.bravavex.app.friends;

import static com.bravavex.app.friends.FriendsTest.await;
import static com.bravavex.app.friends.FriendsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.testing.Backend;
import com.bravavex.app.ui.chat.ChatMsgActivity;
import com.bravavex.app.ui.usermain.FriendInfoActivity1;
import com.bravavex.app.widget.PullToRefreshListView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Store;

/** Private chat with a friend through the chat site (issue 10). */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	@ClassRule
	public static Backend backend = new Backend();

	@Before
	public void signIn() {
		Store store = backend.server().getStore();
		store.delete("users");
		store.delete("chatMessages");
		FriendsTest.user(store, "u1", "小明");
		FriendsTest.user(store, "u2", "阿花");
		UserMainInfoVO me = new UserMainInfoVO();
		me.setUserId("u1");
		me.setNickName("小明");
		((BaseApplication) RuntimeEnvironment.getApplication()).setUserInfo(me);
	}

	@Test
	public void chatShowsTheFriendsMessageAndSends() throws Exception {
		final Store store = backend.server().getStore();
		message(100L, "u2", "u1", "你好，在车上吗");
		ChatMsgActivity activity = open();
		final ListView list = (ListView) ((PullToRefreshListView) activity.findViewById(R.id.chatting_history_lv)).getRefreshableView();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list).contains("你好，在车上吗");
			}
		});

		// The friend's avatar opens the friend's info page.
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.iv_userhead).performClick();
		Intent info = shadowOf(activity).getNextStartedActivity();
		assertEquals(FriendInfoActivity1.class.getName(), info.getComponent().getClassName());
		assertEquals("u2", info.getStringExtra("userId"));

		((EditText) activity.findViewById(R.id.et_sendmessage)).setText("在的");
		activity.findViewById(R.id.btn_send).performClick();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list).contains("在的") && store.select("chatMessages", "fromUdid", "u1").size() == 1;
			}
		});
		List<Map<String, Object>> sent = store.select("chatMessages", "fromUdid", "u1");
		assertEquals("u2", sent.get(0).get("toUdid"));
		assertEquals("在的", sent.get(0).get("content"));
	}

	@Test
	public void blankMessageIsNotSent() throws Exception {
		ChatMsgActivity activity = open();
		((EditText) activity.findViewById(R.id.et_sendmessage)).setText("   ");
		activity.findViewById(R.id.btn_send).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.chatmsg_empty), ShadowToast.getTextOfLatestToast());
		assertTrue(backend.server().getStore().select("chatMessages", "fromUdid", "u1").isEmpty());
	}

	@Test
	public void messagesShowOldestFirst() throws Exception {
		message(101L, "u2", "u1", "第一句");
		message(102L, "u1", "u2", "第二句");
		message(103L, "u2", "u1", "第三句");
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

	private static ChatMsgActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatMsgActivity.class)
				.putExtra("withUdid", "u2").putExtra("friendName", "阿花");
		return Robolectric.buildActivity(ChatMsgActivity.class, intent).setup().get();
	}

	private static void message(long chatNo, String from, String to, String content) {
		Map<String, Object> message = new LinkedHashMap<String, Object>();
		message.put("chatNo", chatNo);
		message.put("fromUdid", from);
		message.put("toUdid", to);
		message.put("content", content);
		message.put("contentType", 0);
		message.put("dateTime", System.currentTimeMillis());
		backend.server().getStore().insert("chatMessages", message);
	}
}
