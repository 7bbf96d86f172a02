/*
 * Robolectric tests of the map screen that shows a friend's shared track. signIn creates two users
 * whose ids come from one nanoTime value. share stores an ongoing share from the friend to the
 * signed-in user, detail adds track points to it, and open builds the map screen with a
 * ShareLocation extra, as the share list would. Assertions find markers by their type key through
 * marker, which reads the map's overlay list; type 15 is expected at the newest point and type 11
 * at the oldest.
 */
package com.bravavex.app.sharetest;

import static com.bravavex.app.sharetest.ShareLocationTest.await;
import static com.bravavex.app.sharetest.ShareLocationTest.user;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.domain.share.ShareLocation;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.domain.weather.City;
import com.bravavex.app.result.OperationType;
import com.bravavex.app.share.status.ShareStatus;
import com.bravavex.app.testing.Backend;
import com.bravavex.app.ui.share.FriendLocationMapActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Store;

/** See a friend's shared location on the map. */
@RunWith(RobolectricTestRunner.class)
public class FriendLocationMapTest {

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
		// One timestamp gives both ids, so each run has its own pair and no share from an earlier
		// run matches them.
		long run = System.nanoTime();
		me = "u-map-" + run;
		friend = "u-mapfriend-" + run;
		Store store = backend.server().getStore();
		user(store, me, "小明");
		user(store, friend, "阿花");
		UserMainInfoVO user = new UserMainInfoVO();
		user.setUserId(me);
		user.setNickName("小明");
		app.setUserInfo(user);
	}

	@Test
	public void seeAFriendsSharedLocation() throws Exception {
		Store store = backend.server().getStore();
		long now = System.currentTimeMillis();
		long shareId = share(store, now);
		// Two points, one minute and one second old; the newer one is expected to carry the head
		// marker.
		detail(store, shareId, 31.2301, 112.6102, now - 60000);
		detail(store, shareId, 31.2321, 112.6122, now - 1000);

		final FriendLocationMapActivity activity = open(shareId, now);
		// The title is expected to join the friend's nickname from the share extra with the track
		// caption.
		assertEquals("阿花的实时轨迹", ((TextView) activity.findViewById(R.id.title_name_txt)).getText().toString());
		final MapView map = (MapView) activity.findViewById(R.id.locFriend_mapView);
		// the friend's head stands at the last position (the map stand-in keeps its overlays); the
		// markers are kept as found, since each refresh clears the map and redraws it on a thread
		final Marker[] ends = new Marker[2];
		await(() -> (ends[0] = marker(map, 15)) != null && (ends[1] = marker(map, 11)) != null);
		assertEquals(31.2321, ends[0].getPosition().latitude, 1e-6);
		assertEquals(112.6122, ends[0].getPosition().longitude, 1e-6);
		assertEquals(31.2301, ends[1].getPosition().latitude, 1e-6);
	}

	/** The friend got off last (a drop-off record, which names no station): the track is still drawn. */
	@Test
	public void aTrackThatEndsWithADropOffIsDrawn() throws Exception {
		Store store = backend.server().getStore();
		long now = System.currentTimeMillis();
		long shareId = share(store, now);
		detail(store, shareId, 31.2301, 112.6102, now - 60000);
		// The last point uses the USER_DOWN operation type instead of the default 2.
		detail(store, shareId, 31.2321, 112.6122, now - 1000, OperationType.USER_DOWN.getValue());

		final MapView map = (MapView) open(shareId, now).findViewById(R.id.locFriend_mapView);
		final Marker[] head = new Marker[1];
		await(() -> (head[0] = marker(map, 15)) != null);
		assertEquals(31.2321, head[0].getPosition().latitude, 1e-6);
	}

	/** A share of the friend's location with me, started a minute before now; its id. */
	private long share(Store store, long now) {
		// createTime is a minute before now and runTime is 60, so the stored share matches a
		// one-minute track; the recieverId key is spelled as the store's field is.
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		long shareId = store.nextId();
		row.put("shareId", shareId);
		row.put("userId", friend);
		row.put("recieverId", me);
		row.put("type", 0);
		row.put("status", ShareStatus.SHARE_ING.getCode());
		row.put("createTime", now - 60000);
		row.put("updateTime", now);
		row.put("runTime", 60);
		row.put("distance", 0d);
		store.insert("shares", row);
		return shareId;
	}

	/** The map of that share, opened as the share list opens it. */
	private FriendLocationMapActivity open(long shareId, long now) {
		ShareLocation share = new ShareLocation();
		share.setShareId(shareId);
		share.setUserId(friend);
		share.setNickName("阿花");
		share.setStatus(ShareStatus.SHARE_ING.getCode());
		share.setCreateTime(now - 60000);
		// The screen gets the share object and shareType 3 as extras.
		Intent intent = new Intent(app, FriendLocationMapActivity.class).putExtra("share", share).putExtra("shareType", 3);
		return Robolectric.buildActivity(FriendLocationMapActivity.class, intent).setup().get();
	}

	/** The marker of the type (the app's MARKER_TYPE_KEY) on the map, or null. */
	static Marker marker(MapView map, int type) throws Exception {
		// overlays is a private field, so it is read by reflection; the list is copied before the
		// loop because the screen redraws on another thread and could change the list during
		// iteration.
		Field field = BaiduMap.class.getDeclaredField("overlays");
		field.setAccessible(true);
		for (Object overlay : new ArrayList<Object>((List<?>) field.get(map.getMap()))) {
			// Markers without extra info, or without the key (read as -1), never match the types
			// asked for here, 15 and 11.
			if (overlay instanceof Marker && ((Marker) overlay).getExtraInfo() != null
					&& ((Marker) overlay).getExtraInfo().getInt("MARKER_TYPE_KEY", -1) == type) return (Marker) overlay;
		}
		return null;
	}

	static void detail(Store store, long shareId, double lat, double lng, long time) {
		// Sets the operation type to 2 when none is given.
		detail(store, shareId, lat, lng, time, 2);
	}

	static void detail(Store store, long shareId, double lat, double lng, long time, int optType) {
		Map<String, Object> detail = new LinkedHashMap<String, Object>();
		// Each point takes its own id from the store's counter.
		detail.put("id", store.nextId());
		detail.put("shareId", shareId);
		detail.put("lat", lat);
		detail.put("lng", lng);
		detail.put("optType", optType);
		detail.put("createTime", time);
		store.insert("shareDetails", detail);
	}
}
