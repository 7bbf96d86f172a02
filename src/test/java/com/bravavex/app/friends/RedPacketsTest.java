/*
 * Checks the shop red packets flow: shopReds rows seeded in the signed-in user's city appear in
 * the list, a row opens the detail screen, and opening the packet there records the user's share.
 * listAndChoose seeds a packet, waits for its row, clicks it and returns the intent the list
 * started, from which the tests build the detail screen. Results are read back from the
 * shopRedOpens and redVisits tables, from the toast when opening is refused, or from the list's
 * row text for a packet already opened.
 */
package com.bravavex.app.friends;

import static com.bravavex.app.friends.FriendsTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.domain.weather.City;
import com.bravavex.app.testing.Backend;
import com.bravavex.app.ui.shopred.ShopRedPackListActivity;
import com.bravavex.app.ui.shopred.ShopRedPackageDetailActivity;
import com.bravavex.app.widget.PullToRefreshListView;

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
import org.robolectric.shadows.ShadowToast;

import server.Store;

/** The shop red packets list, a packet's detail and opening it. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketsTest {

	/**
	 * Same code for the seeded packets and the app's current city.
	 */
	static final long CITY = 4299L;

	@ClassRule
	public static Backend backend = new Backend();

	@Before
	public void signIn() {
		Store store = backend.server().getStore();
		store.delete("users");
		// Packets, opens and visits are cleared, as the tests count the user's rows in them and
		// read the first shopReds row.
		store.delete("shopReds");
		store.delete("shopRedOpens");
		store.delete("redVisits");
		FriendsTest.user(store, "u1", "小明");
		FriendsTest.user(store, "shop", "青溪面馆");
		UserMainInfoVO me = new UserMainInfoVO();
		me.setUserId("u1");
		me.setNickName("小明");
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		app.setUserInfo(me);
		app.currentCity = new City();
		app.currentCity.setCode(CITY);
	}

	@Test
	public void shopRedPacketIsListedAndOpened() throws Exception {
		final Store store = backend.server().getStore();
		ShopRedPackageDetailActivity detail = Robolectric.buildActivity(ShopRedPackageDetailActivity.class, listAndChoose()).setup().get();
		// The store is polled until the open and the visit are each recorded exactly once for u1.
		detail.findViewById(R.id.open_layout).performClick();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return store.select("shopRedOpens", "userId", "u1").size() == 1
						&& store.select("redVisits", "userId", "u1").size() == 1;
			}
		});
		// The expected 5.0 matches the total of 10 over 2 shares that listAndChoose seeds; the
		// delta allows for floating-point error.
		assertEquals(5d, (Double) store.select("shopRedOpens", "userId", "u1").get(0).get("money"), 0.001);
	}

	@Test
	public void packetOpenedElsewhereIsNotOpenedAgain() throws Exception {
		final Store store = backend.server().getStore();
		// The intent is taken first, so the list had shown the packet before it was opened
		// elsewhere.
		Intent intent = listAndChoose();
		Map<String, Object> open = new LinkedHashMap<String, Object>();
		// The only packet, since signIn emptied shopReds before listAndChoose added one.
		open.put("redId", store.select("shopReds").get(0).get("id"));
		open.put("userId", "u1");
		open.put("money", 5d);
		store.insert("shopRedOpens", open);

		ShopRedPackageDetailActivity detail = Robolectric.buildActivity(ShopRedPackageDetailActivity.class, intent).setup().get();
		detail.findViewById(R.id.open_layout).performClick();
		await(new Callable<Boolean>() {
			public Boolean call() {
				// The refusal shows as a toast; the count check after it shows no second open was
				// stored.
				return "您已经拆过该红包了".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(1, store.select("shopRedOpens", "userId", "u1").size());
	}

	/** A packet the user has opened is listed as received from its shop, with the money got. */
	@Test
	public void anOpenedPacketIsListedAsReceived() throws Exception {
		Store store = backend.server().getStore();
		// This packet carries no total or share count; the amount in the row awaited below, 5.00,
		// matches the open's money.
		Map<String, Object> red = new LinkedHashMap<String, Object>();
		red.put("fromUserId", "shop");
		red.put("company", "青溪面馆");
		red.put("cityCode", CITY);
		red.put("time", System.currentTimeMillis());
		store.insert("shopReds", red);
		Map<String, Object> open = new LinkedHashMap<String, Object>();
		open.put("redId", store.select("shopReds").get(0).get("id"));
		open.put("userId", "u1");
		open.put("money", 5d);
		store.insert("shopRedOpens", open);

		ShopRedPackListActivity activity = Robolectric.buildActivity(ShopRedPackListActivity.class).setup().get();
		// The rows are in the ListView inside the pull-to-refresh wrapper.
		final ListView list = (ListView) ((PullToRefreshListView) activity.findViewById(R.id.list_view)).getRefreshableView();
		// The open's money of 5 appears in the row written with two decimals.
		await(() -> FriendsTest.rows(list).contains("您已领取青溪面馆送出的红包5.00元。"));
	}

	/** A shop's red packet in the city; the list shows it and its button opens its detail screen. */
	private static Intent listAndChoose() throws Exception {
		Map<String, Object> red = new LinkedHashMap<String, Object>();
		red.put("ukey", "k1");
		red.put("fromUserId", "shop");
		// A total of 10 in 2 shares; shopRedPacketIsListedAndOpened expects 5 for one opening.
		red.put("total", 10d);
		red.put("num", 2L);
		red.put("company", "青溪面馆");
		red.put("content", "开业大吉");
		red.put("cityCode", CITY);
		red.put("time", System.currentTimeMillis());
		backend.server().getStore().insert("shopReds", red);

		ShopRedPackListActivity activity = Robolectric.buildActivity(ShopRedPackListActivity.class).setup().get();
		final ListView list = (ListView) ((PullToRefreshListView) activity.findViewById(R.id.list_view)).getRefreshableView();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return FriendsTest.rows(list).contains("开业大吉");
			}
		});
		// First data row after the headers; its layout_system view is the one clicked to open the
		// detail.
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.layout_system).performClick();
		// The started intent is recorded rather than run, and returned so the caller builds the
		// detail from it.
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShopRedPackageDetailActivity.class.getName(), detail.getComponent().getClassName());
		return detail;
	}
}
