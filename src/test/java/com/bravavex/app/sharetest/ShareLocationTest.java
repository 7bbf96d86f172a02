package com.bravavex.app.sharetest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.domain.weather.City;
import com.bravavex.app.share.status.ShareStatus;
import com.bravavex.app.testing.Backend;
import com.bravavex.app.ui.share.ShareLocationMainActivity1;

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

import server.Store;

/** Share my location with a friend: the share, its confirmation, status, close and delete (issue 16). */
@RunWith(RobolectricTestRunner.class)
public class ShareLocationTest {

	@ClassRule
	public static Backend backend = new Backend();

	BaseApplication app;
	String me;
	String friend;

	@Before
	public void signIn() {
		app = (BaseApplication) RuntimeEnvironment.getApplication();
		City city = new City();
		city.setCode(1L);
		city.setCityName("青溪市");
		app.currentCity = city;
		long run = System.nanoTime();
		me = "u-share-" + run;
		friend = "u-friend-" + run;
		Store store = backend.server().getStore();
		user(store, me, "小明");
		user(store, friend, "阿花");
		signInAs(me, "小明");
	}

	@Test
	public void shareMyLocationWithAFriend() throws Exception {
		final Store store = backend.server().getStore();
		follow(store, friend, me);
		shadowOf((LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		ShareLocationMainActivity1 activity = Robolectric.buildActivity(ShareLocationMainActivity1.class).setup().get();
		activity.findViewById(R.id.layout_share).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.share_friend_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final Dialog chooser = ShadowDialog.getLatestDialog();
		System.out.println("chooser " + chooser);
		final ListView fans = (ListView) chooser.findViewById(R.id.follow_and_attention_pager).findViewById(R.id.common_xlistview);
		await(() -> fans.getAdapter() != null && fans.getAdapter().getCount() > fans.getHeaderViewsCount() + fans.getFooterViewsCount());
		int row = fans.getHeaderViewsCount();
		fans.getAdapter().getView(row, null, fans).performClick();
		await(() -> !store.select("shares", "userId", me).isEmpty());
		await(() -> ShadowDialog.getLatestDialog() != chooser && ShadowDialog.getLatestDialog().isShowing());
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(app.getString(R.string.dialog_share_location_success_msg)));
		final Map<String, Object> share = store.select("shares", "userId", me).get(0);
		assertEquals(friend, share.get("recieverId"));
		assertEquals(ShareStatus.SEND_SUCCESS.getCode(), ((Number) share.get("status")).intValue());

		// the friend sees the request among the shares sent to him and accepts it
		signInAs(friend, "阿花");
		Intent intent = new Intent(app, ShareLocationMainActivity1.class).putExtra("type", ShareLocationMainActivity1.SHOW_TYPE_FRIEND);
		ShareLocationMainActivity1 friendScreen = Robolectric.buildActivity(ShareLocationMainActivity1.class, intent).setup().get();
		final ViewPager pages = (ViewPager) friendScreen.findViewById(R.id.m_share_view_pager);
		await(() -> rows(page(pages, 0)).contains("小明") || rows(page(pages, 1)).contains("小明"));
		final ListView received = rows(page(pages, 0)).contains("小明") ? page(pages, 0) : page(pages, 1);
		View request = received.getAdapter().getView(received.getHeaderViewsCount(), null, received);
		request.findViewById(R.id.left_layout).performClick();
		await(() -> ((Number) store.select("shares", "shareId", share.get("shareId")).get(0).get("status")).intValue() == ShareStatus.SHARE_ING.getCode());
	}

	void signInAs(String userId, String nickName) {
		UserMainInfoVO user = new UserMainInfoVO();
		user.setUserId(userId);
		user.setNickName(nickName);
		app.setUserInfo(user);
	}

	static ListView page(ViewPager pages, int index) {
		return (ListView) pages.getChildAt(index).findViewById(R.id.xListView);
	}

	static List<String> rows(ListView list) {
		List<String> texts = new java.util.ArrayList<String>();
		android.widget.ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			if (row != null) texts.addAll(texts(row));
		}
		return texts;
	}

	static java.util.List<String> texts(View view) {
		java.util.List<String> texts = new java.util.ArrayList<String>();
		if (view instanceof android.widget.TextView && view.getVisibility() == View.VISIBLE) texts.add(((android.widget.TextView) view).getText().toString());
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
		}
		return texts;
	}

	static void user(Store store, String userId, String nickName) {
		Map<String, Object> user = new LinkedHashMap<String, Object>();
		user.put("userId", userId);
		user.put("nickName", nickName);
		user.put("sex", 1);
		store.insert("users", user);
	}

	static void follow(Store store, String userId, String followId) {
		Map<String, Object> relation = new LinkedHashMap<String, Object>();
		relation.put("userId", userId);
		relation.put("followId", followId);
		relation.put("createTime", System.currentTimeMillis());
		store.insert("relations", relation);
	}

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
