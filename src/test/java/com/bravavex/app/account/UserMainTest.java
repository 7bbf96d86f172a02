package com.bravavex.app.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bravavex.app.R;
import com.bravavex.app.crypto.DesUtil;
import com.bravavex.app.domain.post.PostVO;
import com.bravavex.app.testing.Backend;
import com.bravavex.app.ui.usermain.UserMainActivity1;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class UserMainTest {

	@ClassRule
	public static Backend backend = new Backend();

	@Test
	public void myMainPageListsMyPosts() throws Exception {
		Store store = backend.server().getStore();
		Map<String, Object> user = new LinkedHashMap<String, Object>();
		user.put("userId", "630000001");
		user.put("userType", 2);
		user.put("userName", "13000000002");
		user.put("phone", "13000000002");
		user.put("nickName", "发帖人");
		user.put("headImg", "");
		user.put("passWord", DesUtil.md5("secret5").toUpperCase());
		store.insert("users", user);
		Map<String, Object> post = new LinkedHashMap<String, Object>();
		long id = store.nextId();
		post.put("id", id);
		post.put("postId", id);
		post.put("userId", "630000001");
		post.put("content", "早班车很准时");
		post.put("cityCode", 4299L);
		post.put("contentType", 0L);
		post.put("status", 1);
		post.put("createTime", System.currentTimeMillis());
		store.insert("dynamicPosts", post);
		Activity login = LoginTest.login("13000000002", "secret5");
		Screens.waitFor("the login", login::isFinishing);

		Activity my = Screens.myPageFromTheMainScreen(store).get(); // from the start, through my post on the main screen
		my.findViewById(R.id.rl_me_car_personal_page).performClick();
		Intent started = shadowOf(my).getNextStartedActivity();
		assertEquals(UserMainActivity1.class.getName(), started.getComponent().getClassName());
		Activity main = Robolectric.buildActivity(UserMainActivity1.class, started).setup().get();
		final ListView list = (ListView) main.findViewById(R.id.user_main_imagetext_listview);
		Screens.waitFor("my posts", () -> first(list.getAdapter()) != null);
		assertEquals("早班车很准时", first(list.getAdapter()).getContent());
	}

	private static PostVO first(ListAdapter adapter) {
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof PostVO) return (PostVO) adapter.getItem(i);
		}
		return null;
	}
}
