/*
 * Checks three message screens against rows in the backend's shared store: community dynamics that
 * the test inserts itself, the city chat room opened from an @ push, and the city announcements
 * that the backend already holds. The helper methods read the XListView's adapter directly, polled
 * through Tasks.waitFor, because the screens fill their lists asynchronously. Before each test the
 * dynamics table is emptied, so only the rows inserted by that test are counted.
 */
package com.bravavex.app.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.domain.user.UserDynamic;
import com.bravavex.app.testing.Backend;
import com.bravavex.app.ui.release.ReleaseDynamicMsgChatRoomActivity;
import com.bravavex.app.ui.release.ReleaseDynamicMsgCommunityActivity;
import com.bravavex.app.ui.release.ReleaseDynamicMsgSystemActivity;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Store;

/**
 * The dynamic message screens of the community, of the city's chat room (opened by an @ push's
 * notification) and of the system (the city's announcements). Nothing in this version opens the
 * community or system screen. The service, task and feedback screens are friends/MessageCentreTest's;
 * the friend screen, reached from a push, is friends/UnreadPushTest's.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicMsgTest {

	@ClassRule
	public static Backend backend = new Backend();

	/**
	 * Refreshed before each test from the backend, which is shared across the class.
	 */
	private Store store;

	@Before
	public void clear() {
		store = backend.server().getStore();
		// Dynamics are cleared, but the announcements are not; the announcement test relies on the
		// backend's own rows.
		store.delete("userDynamics");
	}

	@Test
	public void communityDynamicsAreListedNewestFirst() throws Exception {
		Tasks.signIn(store, "d1", "小林", 5);
		dynamic("d1", "赞了你的帖子", 1000L);
		dynamic("d1", "关注了你", 2000L);
		// Belongs to another user, so the expected count of 2 proves that d2's row is left out.
		dynamic("d2", "别人的动态", 3000L);
		ReleaseDynamicMsgCommunityActivity activity = Robolectric.buildActivity(ReleaseDynamicMsgCommunityActivity.class).setup().get();
		final XListView list = (XListView) activity.findViewById(R.id.listview);
		Tasks.waitFor("the dynamics", () -> dynamics(list) == 2);
		// The row with createTime 2000 must come before the one with 1000, which gives newest
		// first.
		assertEquals("关注了你", firstDynamic(list).getContent());
	}

	@Test
	public void anAtInTheChatRoomOpensTheCitysRoom() throws Exception {
		BaseApplication app = Tasks.signIn(store, "d3", "小陈", 5);
		// The city name set here is what the opened room must show as its title.
		app.currentCity.setCityName("青溪市区");
		// someone @ the user in the city's chat room: the push's notification opens the room
		JSONObject at = new JSONObject();
		at.put("userId", "d3");
		at.put("title", "有人@了你");
		at.put("content", "@小陈 车到了吗");
		at.put("cityCode", Tasks.CITY);
		at.put("time", System.currentTimeMillis());
		ReleaseDynamicMsgChatRoomActivity activity = Tasks.pushed(ReleaseDynamicMsgChatRoomActivity.class, "CHAT_ROOM_AT", at);
		// The room's title is taken from the current city, not from the push's content.
		assertEquals("青溪市区", ((TextView) activity.findViewById(R.id.title_rout_type_txt)).getText().toString());
		assertNotNull(activity.findViewById(R.id.et_sendmessage));
	}

	/** The system messages: the city's announcements (the data file's), newest first, on the screen's rows. */
	@Test
	public void theCitysAnnouncementsAreListedNewestFirst() throws Exception {
		Tasks.signIn(store, "d4", "小周", 5);
		ReleaseDynamicMsgSystemActivity activity = Robolectric.buildActivity(ReleaseDynamicMsgSystemActivity.class).setup().get();
		final XListView list = (XListView) activity.findViewById(R.id.listview);
		// Polls until exactly two titles are rendered; a null adapter yields an empty list, so the
		// wait keeps going.
		Tasks.waitFor("the announcements", () -> titles(list).size() == 2);
		assertEquals(Arrays.asList("春节期间地铁运营时间延长", "青溪市公交线路调整公告"), titles(list));
	}

	private static List<String> titles(XListView list) {
		List<String> titles = new ArrayList<String>();
		// Skips the XListView's header and footer rows. For example, with 1 header, 2
		// announcements and 1 footer, the count is 4 and i runs over 1 and 2.
		for (int i = list.getHeaderViewsCount(); list.getAdapter() != null && i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			// Passing a null convertView inflates a fresh row for each position. Rows without an
			// announcementTitle view are skipped.
			TextView title = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.announcementTitle);
			if (title != null) titles.add(title.getText().toString());
		}
		return titles;
	}

	/**
	 * Only userId, content and createTime vary between calls; the other fields are the same on
	 * every inserted row.
	 */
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
			// Counts only UserDynamic items, so rows of other types are not counted; a null
			// adapter gives 0.
			if (list.getAdapter().getItem(i) instanceof UserDynamic) count++;
		}
		return count;
	}

	/**
	 * Returns the first UserDynamic in adapter order, or null if there is none; on a list that is
	 * newest first, this is the newest.
	 */
	private static UserDynamic firstDynamic(XListView list) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof UserDynamic) return (UserDynamic) list.getAdapter().getItem(i);
		}
		return null;
	}
}
