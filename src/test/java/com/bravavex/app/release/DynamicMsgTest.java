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
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Store;

/** The dynamic message screens of the community and of the city's chat room. */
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
