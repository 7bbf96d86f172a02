package com.bravavex.app.friends;

import static com.bravavex.app.friends.FriendsTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.domain.chat.ChatMsg;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.testing.Backend;
import com.bravavex.app.ui.chat.ChatMsgActivity;
import com.bravavex.app.ui.chat.MyRedPackageActivity;
import com.bravavex.app.ui.chat.RedChatPackageActivity;
import com.bravavex.app.ui.chat.RedPackageDetailActivity;
import com.bravavex.app.ui.usermain.FriendInfoActivity1;
import com.bravavex.app.util.StringUtils;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Store;

/**
 * A red packet to a friend: sent from the chat's red packet screen with the pay password, opened
 * in the friend's chat, its detail screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendRedPacketTest {

	@ClassRule
	public static Backend backend = new Backend();

	/** The users of this test: the device's local store keeps the chats of the class's earlier tests. */
	static String me, friend;

	@Before
	public void signIn() {
		Store store = backend.server().getStore();
		store.delete("users");
		me = "u" + System.nanoTime();
		friend = "f" + System.nanoTime();
		user(store, me, "小明", 50, StringUtils.md5("123456"));
		user(store, friend, "阿花", 0, null);
		UserMainInfoVO info = new UserMainInfoVO();
		info.setUserId(me);
		info.setNickName("小明");
		info.setCoin(50);
		info.setPwdFlag(1);
		((BaseApplication) RuntimeEnvironment.getApplication()).setUserInfo(info);
	}

	/**
	 * From the start: the avatar on the friend's post (the main screen's notice opens it) opens the
	 * friend's info page, its chat button the chat, whose red packet button opens the red packet screen.
	 */
	@Test
	public void redPacketGoesToTheFriendsChat() throws Exception {
		Store store = backend.server().getStore();
		Intent page = FriendsTest.avatarOnThePost(FriendsTest.postFromTheMainScreen(store, friend, "红包"));
		FriendInfoActivity1 info = FriendsTest.friendInfo(page, "阿花");
		info.findViewById(R.id.friend_info_send_msg_btn).performClick();
		ChatMsgActivity chat = Robolectric.buildActivity(ChatMsgActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
		chat.findViewById(R.id.chatroom_redpay_layout).performClick();
		Intent red = shadowOf(chat).getNextStartedActivity();
		RedChatPackageActivity activity = sendAndWait(red);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		ChatMsg sent = (ChatMsg) shadowOf(activity).getResultIntent().getSerializableExtra("chatMsg");
		assertEquals("恭喜发财!", sent.getContent());
		assertEquals(40L, ((Number) store.select("users", "userId", me).get(0).get("coin")).longValue());
		List<Map<String, Object>> messages = store.select("chatMessages", "fromUdid", me, "toUdid", friend);
		assertEquals(1, messages.size());
		assertEquals(11, ((Number) messages.get(0).get("contentType")).intValue());
		assertEquals(sent.getResource(), messages.get(0).get("resource"));
		// The chat shows the packet that it gets back.
		shadowOf(chat).receiveResult(red, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
		final ListView list = (ListView) ((PullToRefreshListView) chat.findViewById(R.id.chatting_history_lv)).getRefreshableView();
		await(() -> FriendsTest.rows(list).contains("恭喜发财!"));
	}

	@Test
	public void friendOpensItAndSeesItsDetail() throws Exception {
		final Store store = backend.server().getStore();
		sendAndWait(direct());
		// The friend sees it in the chat and opens it: the coins go to the friend.
		UserMainInfoVO info = new UserMainInfoVO();
		info.setUserId(friend);
		info.setNickName("阿花");
		((BaseApplication) RuntimeEnvironment.getApplication()).setUserInfo(info);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatMsgActivity.class)
				.putExtra("withUdid", me).putExtra("friendName", "小明");
		final ChatMsgActivity chat = Robolectric.buildActivity(ChatMsgActivity.class, intent).setup().get();
		final ListView list = (ListView) ((PullToRefreshListView) chat.findViewById(R.id.chatting_history_lv)).getRefreshableView();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return FriendsTest.rows(list).contains("恭喜发财!");
			}
		});
		list.getAdapter().getView(list.getCount() - 1, null, list).findViewById(R.id.right_layout).performClick();
		await(new Callable<Boolean>() {
			public Boolean call() {
				Dialog dialog = ShadowDialog.getLatestDialog();
				View receive = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.receive_btn);
				return receive != null && receive.getVisibility() == View.VISIBLE;
			}
		});
		// The packet's dialog: its button leads to the detail.
		ShadowDialog.getLatestDialog().findViewById(R.id.receive_btn).performClick();
		final Intent[] detail = new Intent[1];
		await(new Callable<Boolean>() {
			public Boolean call() {
				return (detail[0] = shadowOf(chat).getNextStartedActivity()) != null;
			}
		});
		assertEquals(1, store.select("redPacketShares", "userId", friend).size());
		assertEquals(10L, ((Number) store.select("users", "userId", friend).get(0).get("coin")).longValue());

		// The detail screen: the sender, the wish and the friend's share.
		assertEquals(RedPackageDetailActivity.class.getName(), detail[0].getComponent().getClassName());
		RedPackageDetailActivity screen = Robolectric.buildActivity(RedPackageDetailActivity.class, detail[0]).setup().get();
		assertEquals("小明", ((TextView) screen.findViewById(R.id.name)).getText().toString());
		assertEquals("恭喜发财!", ((TextView) screen.findViewById(R.id.content)).getText().toString());
		List<String> texts = FriendsTest.texts(screen.findViewById(R.id.layout_content));
		assertTrue(texts.toString(), texts.contains("阿花") && texts.contains("10"));

		// The friend's red packets list it, though the device keeps the sender's copy of the message.
		final MyRedPackageActivity mine = Robolectric.buildActivity(MyRedPackageActivity.class).setup().get();
		final ListView received = (ListView) mine.findViewById(R.id.lv_red_pack_receive);
		await(() -> FriendsTest.rows(received).contains("小明")
				&& "10".equals(((TextView) mine.findViewById(R.id.tv_red_pack_coin)).getText().toString()));
	}

	@Test
	public void wrongPasswordSendsNothing() throws Exception {
		send(direct(), "10", "654321");
		await(new Callable<Boolean>() {
			public Boolean call() {
				return "密码错误".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		Store store = backend.server().getStore();
		assertTrue(store.select("chatMessages", "fromUdid", me).isEmpty());
		assertEquals(50L, ((Number) store.select("users", "userId", me).get(0).get("coin")).longValue());
	}

	/** Sends the friend 10 coins with the right password; the screen closes when it is sent. */
	private static RedChatPackageActivity sendAndWait(Intent intent) throws Exception {
		final RedChatPackageActivity activity = send(intent, "10", "123456");
		await(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		});
		return activity;
	}

	/** The red packet screen as a chat with the friend opens it. */
	private static Intent direct() {
		return new Intent(RuntimeEnvironment.getApplication(), RedChatPackageActivity.class)
				.putExtra("withUserId", friend).putExtra("friendName", "阿花");
	}

	/** Opens the screen, enters the coins and the password. */
	private static RedChatPackageActivity send(Intent intent, String coins, String password) {
		RedChatPackageActivity activity = Robolectric.buildActivity(RedChatPackageActivity.class, intent).setup().get();
		((EditText) activity.findViewById(R.id.red_type_et)).setText(coins);
		activity.findViewById(R.id.pay_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_input_password)).setText(password);
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	static void user(Store store, String userId, String nickName, int coin, String payPassWord) {
		Map<String, Object> user = new LinkedHashMap<String, Object>();
		user.put("userId", userId);
		user.put("nickName", nickName);
		user.put("coin", coin);
		if (payPassWord != null) user.put("payPassWord", payPassWord);
		store.insert("users", user);
	}
}
