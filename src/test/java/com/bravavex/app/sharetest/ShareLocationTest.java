/*
 * Robolectric tests that drive the location-sharing screens and check the rows the app writes to
 * the store of a class-wide Backend rule. Before each test, signIn makes two fresh user ids from
 * one System.nanoTime value, seeds both users and signs in as the first. Each test seeds shares or
 * follow relations directly, opens an activity, clicks through popups and dialogs, then polls with
 * await until the store or the views match. The static helpers (share, status, press, texts, rows,
 * user, await) are imported by the other tests in this package, so their row shapes and signatures
 * are shared.
 */
package com.bravavex.app.sharetest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.domain.share.ShareLocation;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.domain.weather.City;
import com.bravavex.app.share.status.ShareStatus;
import com.bravavex.app.testing.Backend;
import com.bravavex.app.testing.Wait;
import com.bravavex.app.ui.share.FriendLocationMapActivity;
import com.bravavex.app.ui.share.ShareLocationMainActivity1;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.Collections;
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

/** Share my location with a friend: the share, its confirmation, status, close and delete. */
@RunWith(RobolectricTestRunner.class)
public class ShareLocationTest {

	/**
	 * JUnit creates this rule once for the class, so one server store serves every test here; the
	 * per-test user ids from signIn keep one test's rows apart from another's.
	 */
	@ClassRule
	public static Backend backend = new Backend();

	BaseApplication app;
	/**
	 * Both ids are reset before every test, so store queries filtered by them see only the current
	 * test's rows.
	 */
	String me;
	String friend;

	@Before
	public void signIn() {
		// The cast requires the Robolectric application to be the app's BaseApplication.
		app = (BaseApplication) RuntimeEnvironment.getApplication();
		City city = new City();
		city.setCode(1L);
		city.setCityName("青溪市");
		app.currentCity = city;
		// One stamp feeds both ids, so with run = 123 the ids are u-share-123 and u-friend-123;
		// the prefixes keep them distinct.
		long run = System.nanoTime();
		me = "u-share-" + run;
		friend = "u-friend-" + run;
		Store store = backend.server().getStore();
		user(store, me, "小明");
		user(store, friend, "阿花");
		// The test signs in as me; shareMyLocationWithAFriend later switches to the friend with
		// signInAs.
		signInAs(me, "小明");
	}

	/** From a push: another's share request is notified, the notification opens the shares screen, where I share mine with a friend. */
	@Test
	public void shareMyLocationWithAFriend() throws Exception {
		final Store store = backend.server().getStore();
		// Inserts a relation with userId = friend and followId = me; the friend chooser below
		// waits for at least one data row, which the test expects this relation to supply.
		follow(store, friend, me);
		// The GPS provider is on here; the GPS-off path is covered by
		// shareWithGpsOffWhenNotToBeAskedAgain.
		shadowOf((LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// A third user sends the pushed request, so that request's row stays distinct from the
		// friend that the share is sent to later.
		String other = "u-other-" + System.nanoTime();
		user(store, other, "阿强");
		// the app is in the background (the launcher is on top) as the push comes
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName("com.android.launcher", "com.android.launcher.Launcher");
		shadowOf((ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
		// The pushed share goes from other to me with status SEND_SUCCESS; push broadcasts it and
		// idles the main looper.
		SharePushTest.push(share(store, other, me, ShareStatus.SEND_SUCCESS.getCode()), "阿强");
		NotificationManager notifications = (NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		await(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
		// The activity is built from the notification's saved intent, so the screen opens with the
		// extras the notification carries.
		Intent opened = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
		ShareLocationMainActivity1 activity = Robolectric.buildActivity(ShareLocationMainActivity1.class, opened).setup().get();
		final ViewPager shares = (ViewPager) activity.findViewById(R.id.m_share_view_pager);
		// The request from 阿强 may be listed on either of the first two pages, so both are checked.
		await(() -> rows(page(shares, 0)).contains("阿强") || rows(page(shares, 1)).contains("阿强"));
		activity.findViewById(R.id.layout_share).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		press("分享"); // the request pending is named first
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.share_friend_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final Dialog chooser = ShadowDialog.getLatestDialog();
		final ListView fans = (ListView) chooser.findViewById(R.id.follow_and_attention_pager).findViewById(R.id.common_xlistview);
		// A count above headers plus footers means at least one data row has loaded.
		await(() -> fans.getAdapter() != null && fans.getAdapter().getCount() > fans.getHeaderViewsCount() + fans.getFooterViewsCount());
		// The first data row sits after the headers; with one header it is position 1.
		int row = fans.getHeaderViewsCount();
		fans.getAdapter().getView(row, null, fans).performClick();
		// the share's loading dialog shows until the answer, which then shows the success dialog
		await(() -> ShadowDialog.getLatestDialog().isShowing()
				&& texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(app.getString(R.string.dialog_share_location_success_msg)));
		// Only this share has userId = me, because the pushed share's sender is other and me is
		// new for this test, so get(0) is the share just sent.
		final Map<String, Object> share = store.select("shares", "userId", me).get(0);
		assertEquals(friend, share.get("recieverId"));
		assertEquals(ShareStatus.SEND_SUCCESS.getCode(), ((Number) share.get("status")).intValue());

		// the friend sees the request among the shares sent to him and accepts it
		signInAs(friend, "阿花");
		// SHOW_TYPE_FRIEND is passed so the friend's screen opens on the shares sent to him.
		Intent intent = new Intent(app, ShareLocationMainActivity1.class).putExtra("type", ShareLocationMainActivity1.SHOW_TYPE_FRIEND);
		ShareLocationMainActivity1 friendScreen = Robolectric.buildActivity(ShareLocationMainActivity1.class, intent).setup().get();
		final ViewPager pages = (ViewPager) friendScreen.findViewById(R.id.m_share_view_pager);
		await(() -> rows(page(pages, 0)).contains("小明") || rows(page(pages, 1)).contains("小明"));
		// The list is taken from whichever page showed 小明 in the wait above.
		final ListView received = rows(page(pages, 0)).contains("小明") ? page(pages, 0) : page(pages, 1);
		// The first data row after the headers is taken to be my request.
		View request = received.getAdapter().getView(received.getHeaderViewsCount(), null, received);
		request.findViewById(R.id.left_layout).performClick();
		// The test polls the store row by its shareId and does not check the screen, because
		// acceptance is confirmed by the server's status change.
		await(() -> ((Number) store.select("shares", "shareId", share.get("shareId")).get(0).get("status")).intValue() == ShareStatus.SHARE_ING.getCode());
	}

	/** With the GPS off and its dialog once told not to ask again, my share with a friend still goes. */
	@Test
	public void shareWithGpsOffWhenNotToBeAskedAgain() throws Exception {
		final Store store = backend.server().getStore();
		follow(store, friend, me);
		// GPS is turned off and a cached GPS value of 1 is saved; the test's description treats
		// that value as the dialog told not to ask again.
		shadowOf((LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		DataCacheUtil.saveOpenGps(app, 1);
		ShareLocationMainActivity1 activity = Robolectric.buildActivity(ShareLocationMainActivity1.class).setup().get();
		activity.findViewById(R.id.layout_share).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.share_friend_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final ListView fans = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.follow_and_attention_pager).findViewById(R.id.common_xlistview);
		await(() -> fans.getAdapter() != null && fans.getAdapter().getCount() > fans.getHeaderViewsCount() + fans.getFooterViewsCount());
		fans.getAdapter().getView(fans.getHeaderViewsCount(), null, fans).performClick();
		// The wait only needs some share from me to exist; the next line then checks who receives
		// it.
		await(() -> !store.select("shares", "userId", me).isEmpty());
		assertEquals(friend, store.select("shares", "userId", me).get(0).get("recieverId"));
	}

	/** The sharer stops the share on its map (the title's stop button, confirmed). */
	@Test
	public void stopMyShareOnTheMap() throws Exception {
		final Store store = backend.server().getStore();
		// The row is kept so that status can read the same share again by its shareId.
		final Map<String, Object> row = share(store, me, friend, ShareStatus.SHARE_ING.getCode());
		// The sharer's own share is opened with shareType 2; the receiver's test below uses 3.
		Intent intent = new Intent(app, FriendLocationMapActivity.class).putExtra("share", location(row)).putExtra("shareType", 2);
		FriendLocationMapActivity map = Robolectric.buildActivity(FriendLocationMapActivity.class, intent).setup().get();
		assertEquals("我的实时轨迹", ((TextView) map.findViewById(R.id.title_name_txt)).getText().toString());
		map.findViewById(R.id.title_opt_layout).performClick();
		press("确定");
		await(() -> status(store, row) == ShareStatus.U_CLOSE.getCode());
		// After the close, the title's stop button is expected to be hidden.
		await(() -> map.findViewById(R.id.title_opt_layout).getVisibility() == View.GONE);
	}

	/** The friend stops receiving a share: the share ends as closed by the receiver. */
	@Test
	public void stopReceivingAFriendsShare() throws Exception {
		final Store store = backend.server().getStore();
		final Map<String, Object> row = share(store, friend, me, ShareStatus.SHARE_ING.getCode());
		Intent intent = new Intent(app, FriendLocationMapActivity.class).putExtra("share", location(row)).putExtra("shareType", 3);
		FriendLocationMapActivity map = Robolectric.buildActivity(FriendLocationMapActivity.class, intent).setup().get();
		map.findViewById(R.id.title_opt_layout).performClick();
		press("确定");
		await(() -> status(store, row) == ShareStatus.R_CLOSE.getCode());
	}

	/** A share deleted from my list (long press, confirmed) leaves the list and stays hidden from me. */
	@Test
	public void deleteAShareFromMyList() throws Exception {
		final Store store = backend.server().getStore();
		// The share is seeded already closed, so the long press below acts on an ended share.
		final Map<String, Object> row = share(store, me, friend, ShareStatus.U_CLOSE.getCode());
		ShareLocationMainActivity1 screen = Robolectric.buildActivity(ShareLocationMainActivity1.class).setup().get();
		final ViewPager pages = (ViewPager) screen.findViewById(R.id.m_share_view_pager);
		await(() -> rows(page(pages, 0)).contains("阿花"));
		ListView mine = page(pages, 0);
		mine.getAdapter().getView(mine.getHeaderViewsCount(), null, mine).performLongClick();
		press("确定");
		// The deletion is recorded per user and share in shareDeletes, not by changing the shares
		// row.
		await(() -> !store.select("shareDeletes", "userId", me, "shareId", row.get("shareId")).isEmpty());
		await(() -> !rows(page(pages, 0)).contains("阿花"));
		// Only my deletion is recorded; the friend has no deletion row, so the share stays visible
		// to him.
		assertTrue(store.select("shareDeletes", "userId", friend).isEmpty());
	}

	/** Presses the button with the text in the dialog on top. */
	static void press(String text) throws Exception {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The assertion fails if the newest dialog is closed or if none has been shown.
		assertTrue(dialog.isShowing());
		View button = find(dialog.getWindow().getDecorView(), text);
		assertTrue("no button " + text, button != null);
		// Buttons are TextViews, so find matches them by their label.
		button.performClick();
		// Idling the main looper runs the work the click posted before the caller checks anything.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Searches depth-first in child order and returns the first visible TextView whose text equals
	 * the given text, or null if none matches. The visibility check applies only to the matched
	 * view itself, so children inside a hidden group are still searched.
	 */
	static View find(View view, String text) {
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE && text.equals(((TextView) view).getText().toString())) return view;
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	/**
	 * Inserts a share row and returns the same map so callers can read its shareId. createTime is
	 * set 60000 ms (one minute) before updateTime, with runTime 60, distance 0.0 and type 0. The
	 * id comes from store.nextId.
	 */
	static Map<String, Object> share(Store store, String userId, String recieverId, int status) {
		long now = System.currentTimeMillis();
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("shareId", store.nextId());
		row.put("userId", userId);
		row.put("recieverId", recieverId);
		row.put("type", 0);
		row.put("status", status);
		row.put("createTime", now - 60000);
		row.put("updateTime", now);
		row.put("runTime", 60);
		row.put("distance", 0d);
		store.insert("shares", row);
		return row;
	}

	/**
	 * Builds the ShareLocation passed to the map activity. The fields are read through Number, so
	 * any numeric type the store holds works. The nickname is always 阿花, whatever the row.
	 */
	static ShareLocation location(Map<String, Object> row) {
		ShareLocation share = new ShareLocation();
		share.setShareId(((Number) row.get("shareId")).longValue());
		share.setUserId((String) row.get("userId"));
		share.setRecieverId((String) row.get("recieverId"));
		share.setStatus(((Number) row.get("status")).intValue());
		share.setCreateTime(((Number) row.get("createTime")).longValue());
		share.setNickName("阿花");
		return share;
	}

	static int status(Store store, Map<String, Object> row) {
		// Re-reads the share by id; get(0) throws if the row no longer exists.
		return ((Number) store.select("shares", "shareId", row.get("shareId")).get(0).get("status")).intValue();
	}

	/**
	 * Changes only the app's signed-in user; the store is not touched.
	 */
	void signInAs(String userId, String nickName) {
		UserMainInfoVO user = new UserMainInfoVO();
		user.setUserId(userId);
		user.setNickName(nickName);
		app.setUserInfo(user);
	}

	static ListView page(ViewPager pages, int index) {
		// Takes the pager's child view at that index, which must already exist, and looks up its
		// xListView; the cast fails if that id is not a ListView.
		return (ListView) pages.getChildAt(index).findViewById(R.id.xListView);
	}

	/**
	 * Inflates every position afresh with getView(i, null, list), headers and footers included,
	 * and flattens their texts. A null adapter yields an empty list, so await conditions keep
	 * polling rather than throwing.
	 */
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
		// Texts are collected in pre-order: the view's own text first, then its children's. Empty
		// texts are included.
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
		// Every seeded user gets sex 1; only the id and nickname vary.
		user.put("sex", 1);
		store.insert("users", user);
	}

	static void follow(Store store, String userId, String followId) {
		Map<String, Object> relation = new LinkedHashMap<String, Object>();
		relation.put("userId", userId);
		relation.put("followId", followId);
		// The relation's direction matters: userId follows followId.
		relation.put("createTime", System.currentTimeMillis());
		store.insert("relations", relation);
	}

	static void await(Callable<Boolean> condition) throws Exception {
		// All polls share one label, so a timeout message does not tell which condition failed.
		Wait.until("the screen's state", condition);
	}
}
