/*
 * Checks the red packets screen's two lists for a freshly made user: a packet from a friend that
 * the user got a share of, and a packet the user handed out. Each test makes new user ids, seeds
 * redPackets and redPacketShares rows directly, opens MyRedPackageActivity and polls until the
 * list rows and the coin total text match. A tab click then switches to the handed-out list and
 * its total.
 */
package com.bravavex.app.friends;

import static com.bravavex.app.friends.FriendsTest.await;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.testing.Backend;
import com.bravavex.app.ui.chat.MyRedPackageActivity;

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

import server.Store;

/** My red packets: those received and those handed out, with their totals. */
@RunWith(RobolectricTestRunner.class)
public class MyRedPacketsTest {

	@ClassRule
	public static Backend backend = new Backend();

	/**
	 * Made anew per test from System.nanoTime(), so rows that earlier tests left in tables other
	 * than users, which signIn does not clear, cannot belong to these users.
	 */
	static String me, friend;

	@Before
	public void signIn() {
		Store store = backend.server().getStore();
		store.delete("users");
		me = "u" + System.nanoTime();
		friend = "f" + System.nanoTime();
		FriendRedPacketTest.user(store, me, "小明", 50, null);
		FriendRedPacketTest.user(store, friend, "阿花", 0, null);
		UserMainInfoVO info = new UserMainInfoVO();
		info.setUserId(me);
		info.setNickName("小明");
		((BaseApplication) RuntimeEnvironment.getApplication()).setUserInfo(info);
	}

	@Test
	public void myRedPacketsListThoseReceivedAndSent() throws Exception {
		Store store = backend.server().getStore();
		// The friend's packet of 8 is the one the user received, through the share below; the
		// user's own packet of 20 is the one handed out.
		Map<String, Object> packet = packet(store, friend, 8);
		packet(store, me, 20);
		Map<String, Object> share = new LinkedHashMap<String, Object>();
		share.put("redId", packet.get("id"));
		share.put("userId", me);
		share.put("money", 8);
		share.put("time", System.currentTimeMillis());
		// sortVal takes the store's next id, as packet does for the packets.
		share.put("sortVal", store.nextId());
		store.insert("redPacketShares", share);

		// As the shop red packets screen opens it: the received packets first.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyRedPackageActivity.class).putExtra("fromType", 1);
		final MyRedPackageActivity activity = Robolectric.buildActivity(MyRedPackageActivity.class, intent).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.lv_red_pack_receive);
		await(new Callable<Boolean>() {
			public Boolean call() {
				// The received list shows the sender's name, and the coin text shows 8, the money
				// of the one share.
				return FriendsTest.rows(list).contains("阿花")
						&& "8".equals(((TextView) activity.findViewById(R.id.tv_red_pack_coin)).getText().toString());
			}
		});
		assertTrue(FriendsTest.rows(list).contains("8"));

		// Switches to the handed-out tab; the same coin text then must read 20, the user's own
		// packet.
		activity.findViewById(R.id.tv_red_pack_push).performClick();
		final ListView sent = (ListView) activity.findViewById(R.id.lv_red_pack_push);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return FriendsTest.rows(sent).contains("20")
						&& "20".equals(((TextView) activity.findViewById(R.id.tv_red_pack_coin)).getText().toString());
			}
		});
	}

	/** A spent one-share packet of the user's, as ChatRoomHandler keeps those handed out. */
	private static Map<String, Object> packet(Store store, String userId, int coins) {
		Map<String, Object> packet = new LinkedHashMap<String, Object>();
		packet.put("userId", userId);
		packet.put("redType", 1);
		packet.put("total", coins);
		packet.put("money", coins);
		packet.put("num", 1);
		// num 1 with left 0 makes a packet whose one share is gone; total and money both equal
		// coins.
		packet.put("left", 0);
		packet.put("content", "恭喜发财!");
		packet.put("time", System.currentTimeMillis());
		packet.put("sortVal", store.nextId());
		return store.insert("redPackets", packet);
	}
}
