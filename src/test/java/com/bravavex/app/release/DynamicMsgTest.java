package com.bravavex.app.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.ListView;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.domain.contact.RecentChat;
import com.bravavex.app.domain.user.UserDynamic;
import com.bravavex.app.testing.Backend;
import com.bravavex.app.ui.release.ReleaseDynamicMsgChatRoomActivity;
import com.bravavex.app.ui.release.ReleaseDynamicMsgCommunityActivity;
import com.bravavex.app.ui.release.ReleaseDynamicMsgFriendActivity;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import server.Store;

/** The dynamic message screens of the community, of the city's chat room and of the friends. */
@RunWith(RobolectricTestRunner.class)
public class DynamicMsgTest {

	@ClassRule
	public static Backend backend = new Backend();

	private Store store;

	@Before
	public void clear() {
		store = backend.server().getStore();
		store.delete("userDynamics");
	}

	@Test
	public void communityDynamicsAreListedNewestFirst() throws Exception {
		Tasks.signIn(store, "d1", "小林", 5);
		dynamic("d1", "赞了你的帖子", 1000L);
		dynamic("d1", "关注了你", 2000L);
		dynamic("d2", "别人的动态", 3000L);
		ReleaseDynamicMsgCommunityActivity activity = Robolectric.buildActivity(ReleaseDynamicMsgCommunityActivity.class).setup().get();
		final XListView list = (XListView) activity.findViewById(R.id.listview);
		Tasks.waitFor("the dynamics", () -> dynamics(list) == 2);
		assertEquals("关注了你", firstDynamic(list).getContent());
	}

	@Test
	public void chatRoomOfTheCityComesUp() throws Exception {
		BaseApplication app = Tasks.signIn(store, "d3", "小陈", 5);
		app.currentCity.setCityName("青溪市区");
		ReleaseDynamicMsgChatRoomActivity activity = Robolectric.buildActivity(ReleaseDynamicMsgChatRoomActivity.class).setup().get();
		assertEquals("青溪市区", ((TextView) activity.findViewById(R.id.title_rout_type_txt)).getText().toString());
		assertNotNull(activity.findViewById(R.id.et_sendmessage));
	}

	@Test
	public void friendsWhoWroteAreListedWithTheirLastMessage() throws Exception {
		store.delete("chatMessages");
		Tasks.signIn(store, "m1", "小王", 5);
		Tasks.user(store, "m2", "阿花", 5);
		Tasks.user(store, "m3", "老李", 5);
		chat("m2", "m1", "在车上吗", 1);
		chat("m1", "m2", "在的", 2);
		chat("m3", "m2", "别人的聊天", 3);
		BaseApplication.isLocationReady = false; // the first load of a run asks the chat site
		// The device plays the screen's ring (a raw sound) as any sound.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo();
			}
		});
		ReleaseDynamicMsgFriendActivity activity = Robolectric.buildActivity(ReleaseDynamicMsgFriendActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.listview);
		Tasks.waitFor("the friends", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		assertEquals(1, list.getAdapter().getCount());
		RecentChat chat = (RecentChat) list.getAdapter().getItem(0);
		assertEquals("阿花", chat.getWithName());
		assertEquals("在的", chat.getContent());
	}

	private void chat(String from, String to, String content, int chatNo) {
		Map<String, Object> message = new LinkedHashMap<String, Object>();
		message.put("chatNo", chatNo);
		message.put("fromUdid", from);
		message.put("toUdid", to);
		message.put("content", content);
		message.put("contentType", 0);
		message.put("dateTime", 1000L * chatNo);
		store.insert("chatMessages", message);
	}

	private void dynamic(String userId, String content, long createTime) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("userId", userId);
		row.put("type", 2);
		row.put("nickName", "阿花");
		row.put("content", content);
		row.put("createTime", createTime);
		row.put("hasRead", 0);
		store.insert("userDynamics", row);
	}

	private static int dynamics(XListView list) {
		int count = 0;
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof UserDynamic) count++;
		}
		return count;
	}

	private static UserDynamic firstDynamic(XListView list) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof UserDynamic) return (UserDynamic) list.getAdapter().getItem(i);
		}
		return null;
	}
}
