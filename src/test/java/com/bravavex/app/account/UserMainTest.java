/*
 * Robolectric tests that seed the shared backend's store with a user and posts, sign that user in
 * through the login screen, then open the user's personal page from the main screen's "my" page
 * and check its list of posts. Each test runs in the same order: signIn, then seed rows (straight
 * into the store or through PostServer), then myPosts to reach the list, then wait for the adapter
 * to fill before asserting. The backend is a class rule shared by every test here, and each test
 * signs in its own user id and phone.
 */
package com.bravavex.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.crypto.DesUtil;
import com.bravavex.app.domain.post.PostVO;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.stat.RouteStat;
import com.bravavex.app.friends.FriendsTest;
import com.bravavex.app.g.a.misc.PostServer;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.testing.Backend;
import com.bravavex.app.ui.usermain.UserMainActivity1;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class UserMainTest {

	/**
	 * One Backend for the whole class, set up before the first test and torn down after the last,
	 * as JUnit does with a ClassRule.
	 */
	@ClassRule
	public static Backend backend = new Backend();

	@Test
	public void myMainPageListsMyPosts() throws Exception {
		Store store = backend.server().getStore();
		signIn(store, "630000001", "13000000002");
		Map<String, Object> post = new LinkedHashMap<String, Object>();
		// The same nextId() value fills both id and postId of the row, so the app sees one post
		// whichever key it reads.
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

		final ListView list = myPosts(store);
		// The list fills after an asynchronous load; first() returns null while the adapter is
		// null or holds no PostVO yet, so the wait ends only once a real post row is there.
		Screens.waitFor("my posts", () -> first(list.getAdapter()) != null);
		assertEquals("早班车很准时", first(list.getAdapter()).getContent());
	}

	/** My page shows a photo that I posted on a ride under that ride, beside a later post of mine on no ride. */
	@Test
	public void myPageShowsAPhotoPostedOnARideBesideAPostOnNone() throws Exception {
		Store store = backend.server().getStore();
		signIn(store, "630000002", "13000000003");
		// Puts a 64 by 48 photo on the ride "ride-630000002" of this user through the friends
		// test's helper, before the later post on no ride.
		FriendsTest.photoOnARide(store, "630000002", "ride-630000002", 64, 48);
		PostVO none = new PostVO();
		none.setUserId("630000002");
		none.setCityCode(4299L);
		none.setRouteCode(0L);
		none.setContent("今天步行上班");
		// Goes through the app's own publish path and checks its success code; routeCode 0 is what
		// this test uses for a post on no ride.
		assertEquals(ResultCode.SUCCESS.getValue(), new PostServer(RuntimeEnvironment.getApplication()).publishPost(none));

		final ListView list = myPosts(store);
		Screens.waitFor("my photo", () -> FriendsTest.shownPhoto(list, R.id.head_image_view, 64) != null);
		List<PostVO> rows = new ArrayList<PostVO>();
		// Adapter positions count the list's header views, so rows are read from
		// getHeaderViewsCount() on: the newest post (on no ride) first, then the ride row, then
		// the photo post made on that ride.
		for (int i = list.getHeaderViewsCount(); i < list.getHeaderViewsCount() + 3; i++) rows.add((PostVO) list.getAdapter().getItem(i));
		assertEquals("今天步行上班", rows.get(0).getContent());
		assertTrue(rows.get(1).isShowUpDown());
		// The ride row is built with getView so its boarding text can be read, the row flagged by
		// isShowUpDown.
		View ride = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
		assertTrue(((TextView) ride.findViewById(R.id.up_info_view)).getText().toString().endsWith("在中山路口上车"));
		assertEquals("车上拍的", rows.get(2).getContent());
	}

	/** A post deleted on my page lowers the cached count of the line it was newest on, not of another line. */
	@Test
	public void aDeletedPostLowersOnlyItsOwnLinesCount() throws Exception {
		Store store = backend.server().getStore();
		signIn(store, "630000003", "13000000004");
		Map<String, Object> post = new LinkedHashMap<String, Object>();
		long id = store.nextId();
		post.put("id", id);
		post.put("postId", id);
		post.put("userId", "630000003");
		post.put("content", "车上很挤");
		post.put("cityCode", 4299L);
		post.put("contentType", 0L);
		post.put("status", 1);
		post.put("createTime", System.currentTimeMillis());
		store.insert("dynamicPosts", post);
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		// The own line's newest post is the seeded post, count 2; the other line's newest id is
		// 1000 past it, so it can never match, count 3.
		final RouteDetail own = line(1L, id, 2), other = line(2L, id + 1000, 3);
		DataCacheUtil.cacheRouteDetails(app, Arrays.asList(own, other));

		final ListView list = myPosts(store);
		Screens.waitFor("my post", () -> first(list.getAdapter()) != null);
		// Taps the delete control of the first row after the headers; the dialog's bottom-right
		// button then confirms.
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.delete_layout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_bottom_right).performClick();
		// The deleted post's line leaves the cache, while the other line stays cached.
		Screens.waitFor("the deleted post's line dropped", () -> DataCacheUtil.getRouteDetail(app, own) == null);
		// The count on the instance handed to the cache drops from 2 to 1; the other line still
		// reads 3.
		assertEquals(1, own.getRouteStat().getPostCount());
		assertEquals(3, DataCacheUtil.getRouteDetail(app, other).getRouteStat().getPostCount());
	}

	/** A cached line of the city with its count of posts, the newest of them given. */
	private static RouteDetail line(long code, long newestPostId, int posts) {
		RouteDetail line = new RouteDetail();
		line.setCityCode(4299L);
		line.setCode(code);
		RouteStat stat = new RouteStat();
		stat.setNewPostId(newestPostId);
		stat.setPostCount(posts);
		line.setRouteStat(stat);
		return line;
	}

	/** A user of the store signs in. */
	private static void signIn(Store store, String userId, String phone) throws Exception {
		Map<String, Object> user = new LinkedHashMap<String, Object>();
		user.put("userId", userId);
		user.put("userType", 2);
		user.put("userName", phone);
		user.put("phone", phone);
		user.put("nickName", "发帖人");
		user.put("headImg", "");
		// The stored password is the upper-cased DesUtil.md5 of the same "secret5" that
		// LoginTest.login then types.
		user.put("passWord", DesUtil.md5("secret5").toUpperCase());
		store.insert("users", user);
		Activity login = LoginTest.login(phone, "secret5");
		// The sign-in is done once the login activity is finishing.
		Screens.waitFor("the login", login::isFinishing);
	}

	/** The list of my page, opened from the start through my post on the main screen. */
	private static ListView myPosts(Store store) throws Exception {
		Activity my = Screens.myPageFromTheMainScreen(store).get();
		my.findViewById(R.id.rl_me_car_personal_page).performClick();
		// Robolectric records the started intent instead of launching it, so the test checks its
		// target and builds UserMainActivity1 from it itself.
		Intent started = shadowOf(my).getNextStartedActivity();
		assertEquals(UserMainActivity1.class.getName(), started.getComponent().getClassName());
		Activity main = Robolectric.buildActivity(UserMainActivity1.class, started).setup().get();
		return (ListView) main.findViewById(R.id.user_main_imagetext_listview);
	}

	private static PostVO first(ListAdapter adapter) {
		// Skips items that are not PostVO, such as other row types, and returns null for a null
		// adapter or when no post is found.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof PostVO) return (PostVO) adapter.getItem(i);
		}
		return null;
	}
}
