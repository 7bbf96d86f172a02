package com.bravavex.app.friends;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.testing.Backend;
import com.bravavex.app.ui.friend.FriendMainActivity1;
import com.bravavex.app.ui.friend.SearchUserActivity;
import com.bravavex.app.ui.usermain.FriendInfoActivity1;

import java.util.ArrayList;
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

/** Search users, follow and unfollow, my followed friends and my visitors (issue 10). */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

	@ClassRule
	public static Backend backend = new Backend();

	@Before
	public void signIn() {
		Store store = backend.server().getStore();
		store.delete("users");
		store.delete("relations");
		store.delete("visits");
		user(store, "u1", "小明");
		user(store, "u2", "阿花");
		user(store, "u3", "花花");
		UserMainInfoVO me = new UserMainInfoVO();
		me.setUserId("u1");
		me.setNickName("小明");
		((BaseApplication) RuntimeEnvironment.getApplication()).setUserInfo(me);
	}

	@Test
	public void searchFindsUsersByNickname() throws Exception {
		SearchUserActivity activity = Robolectric.buildActivity(SearchUserActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.nameTxt)).setText("花");
		activity.findViewById(R.id.searchBtnLayout).performClick();
		final android.widget.ListView list = (android.widget.ListView) activity.findViewById(R.id.listView);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list).contains("阿花") && rows(list).contains("花花");
			}
		});
		// A row opens that user's info page.
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
		Intent info = shadowOf(activity).getNextStartedActivity();
		assertEquals(FriendInfoActivity1.class.getName(), info.getComponent().getClassName());
		assertEquals("u2", info.getStringExtra("userId"));
	}

	@Test
	public void blankSearchAsksForANickname() {
		SearchUserActivity activity = Robolectric.buildActivity(SearchUserActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.nameTxt)).setText("  ");
		activity.findViewById(R.id.searchBtnLayout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.please_input_search_user_nickname), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void friendInfoPageShowsTheFriendAndFollows() throws Exception {
		final Store store = backend.server().getStore();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendInfoActivity1.class).putExtra("userId", "u2");
		final FriendInfoActivity1 activity = Robolectric.buildActivity(FriendInfoActivity1.class, intent).setup().get();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return "阿花".equals(((TextView) activity.findViewById(R.id.user_nickname)).getText().toString());
			}
		});
		assertEquals(1, store.select("visits", "userId", "u2", "visitorId", "u1").size());
		activity.findViewById(R.id.friend_info_attention_button).performClick();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return store.select("relations", "userId", "u1", "followId", "u2").size() == 1;
			}
		});
	}

	@Test
	public void followedFriendsUnfollowAndVisitors() throws Exception {
		final Store store = backend.server().getStore();
		follow(store, "u1", "u2");
		visit(store, "u1", "u3");
		final FriendMainActivity1 activity = Robolectric.buildActivity(FriendMainActivity1.class).setup().get();
		final ListView followed = (ListView) activity.findViewById(R.id.friend_listview);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return rows(followed).contains("阿花");
			}
		});
		followed.getAdapter().getView(headers(followed), null, followed).findViewById(R.id.follow_action_btn).performClick();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return store.select("relations", "userId", "u1").isEmpty();
			}
		});

		activity.findViewById(R.id.friend_visitor_tab).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final ListView visitors = (ListView) activity.findViewById(R.id.friend_listview);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return rows(visitors).contains("花花");
			}
		});
	}

	// ---------------------------------------------------------------------------------

	static void follow(Store store, String userId, String followId) {
		Map<String, Object> relation = new LinkedHashMap<String, Object>();
		relation.put("userId", userId);
		relation.put("followId", followId);
		relation.put("createTime", System.currentTimeMillis());
		store.insert("relations", relation);
	}

	static void visit(Store store, String userId, String visitorId) {
		Map<String, Object> visit = new LinkedHashMap<String, Object>();
		visit.put("userId", userId);
		visit.put("visitorId", visitorId);
		visit.put("visTime", System.currentTimeMillis());
		store.insert("visits", visit);
	}

	static int headers(ListView list) {
		return list.getHeaderViewsCount();
	}

	static void user(Store store, String userId, String nickName) {
		Map<String, Object> user = new LinkedHashMap<String, Object>();
		user.put("userId", userId);
		user.put("nickName", nickName);
		user.put("sex", 1);
		store.insert("users", user);
	}

	/** The texts of the list's rows as its adapter makes them. */
	static List<String> rows(android.widget.ListView list) {
		List<String> texts = new ArrayList<String>();
		android.widget.ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			if (row != null) texts.addAll(texts(row));
		}
		return texts;
	}

	static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		}
		return texts;
	}

	/** Idles the main looper until the condition holds (the app's tasks run on real threads). */
	static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			Thread.sleep(20);
		}
	}
}
