/*
 * Robolectric tests that seed a text advert into the backend's notice store, start the main route
 * screen, and check three things: the notice bar, the advert screen it opens, and the statistics
 * rows the app records. Before each test, aGuest gives the application a guest user with a fresh
 * id and a fixed city. Each test then calls showAdvert, which inserts the notice and waits for the
 * bar to show its title. The stats helper filters advertStats rows by that user id and the
 * inserted advert id, so rows written by other tests in the class do not match.
 */
package com.bravavex.app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.domain.weather.City;
import com.bravavex.app.model.user.ThirdPartyPlatform;
import com.bravavex.app.testing.Backend;
import com.bravavex.app.testing.Device;
import com.bravavex.app.ui.advert.AdvertShowActivity;
import com.bravavex.app.ui.routeset.RouteSetMainActivity2;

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

/** A dynamic advert on the main screen's notice bar: shown, opened on its screen, closed; each counted (ad/show/stat). */
@RunWith(RobolectricTestRunner.class)
public class AdvertTest {

	/**
	 * Class rule: one backend serves every test here, so lookups in its store are narrowed to this
	 * test's own user and advert ids.
	 */
	@ClassRule
	public static Backend backend = new Backend();

	/**
	 * Set by aGuest before each test and used as the userId filter in stats.
	 */
	String userId;
	/**
	 * Store id of the notice inserted by showAdvert; it stays 0 until showAdvert runs.
	 */
	long advertId;
	/**
	 * Main route screen built by showAdvert; the tests click the views of its notice bar.
	 */
	Activity main;

	@Before
	public void aGuest() {
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		City city = new City();
		city.setCode(4299L);
		city.setCityName("青溪市");
		city.setPinyin("qingxi");
		app.currentCity = city;
		UserMainInfoVO guest = new UserMainInfoVO();
		guest.setUserType(ThirdPartyPlatform.DEFAULT_USER.getCode());
		// The nanoTime suffix gives each test a distinct user id, so advertStats rows written
		// under an earlier test's user are not matched.
		guest.setUserId("ad-" + System.nanoTime());
		app.setUserInfo(guest);
		userId = guest.getUserId();
		// The field is static and so outlives a single test; it is reset so a value set during an
		// earlier test cannot reach this one.
		BaseApplication.pendingNotify = null;
	}

	/** The city's newest notice is a text advert with that page; the main screen shows it. */
	void showAdvert(String url) throws Exception {
		Map<String, Object> advert = new LinkedHashMap<String, Object>();
		// Same code as the city put on app.currentCity in aGuest, so the notice belongs to the
		// guest's city.
		advert.put("cityCode", 4299);
		advert.put("type", 11); // a dynamic advert
		advert.put("contentType", 1); // of text
		advert.put("title", "青溪通充值送车币");
		advert.put("url", url);
		advert.put("webTitle", "充值活动");
		advert.put("dataType", 3);
		advert.put("createTime", System.currentTimeMillis());
		// endTime is now plus 3600000 ms, one hour, so the notice is still current while the test
		// runs.
		advert.put("endTime", System.currentTimeMillis() + 3600000L);
		// insert answers the stored row; its id may come back as any Number subtype, so it is read
		// through Number and widened with longValue.
		advertId = ((Number) backend.server().getStore().insert("notices", advert).get("id")).longValue();

		Device.started();
		main = Robolectric.buildActivity(RouteSetMainActivity2.class).setup().get();
		final TextView bar = (TextView) main.findViewById(R.id.route_set_main_notify_advert_txt);
		// Both conditions must hold: the bar text equals the title and the enclosing layout is
		// visible, since the text alone could be set while the layout is still hidden.
		SettingsTest.waitFor("the advert shown", () -> "青溪通充值送车币".equals(bar.getText().toString())
				&& main.findViewById(R.id.route_set_main_notify_advert_layout).getVisibility() == View.VISIBLE);
	}

	/** The advert's statistics kept for this user with the click and close flags. */
	List<Map<String, Object>> stats(int click, int close) {
		// The flags are compared as strings, so stats(1, 0) matches rows whose click is "1" and
		// close is "0".
		return backend.server().getStore().select("advertStats", "userId", userId, "sentId", advertId,
				"click", String.valueOf(click), "close", String.valueOf(close));
	}

	@Test
	public void theAdvertIsCountedShownAndOpensItsPage() throws Exception {
		showAdvert("http://127.0.0.1/ad/recharge");
		// Merely showing the advert records one row with click 0 and close 0.
		SettingsTest.waitFor("the show counted", () -> stats(0, 0).size() == 1);

		main.findViewById(R.id.route_set_main_notify_advert_txt).performClick();
		// getNextStartedActivity takes the intent the click started off the queue; the same intent
		// later builds the advert screen.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(AdvertShowActivity.class.getName(), intent.getComponent().getClassName());
		SettingsTest.waitFor("the click counted", () -> stats(1, 0).size() == 1);
		// A clickTag of "1" corresponds to contentType 1, the text advert set in showAdvert.
		assertEquals("1", stats(1, 0).get(0).get("clickTag")); // a text advert

		Activity page = Robolectric.buildActivity(AdvertShowActivity.class, intent).setup().windowFocusChanged(true).get();
		assertEquals("充值活动", ((TextView) page.findViewById(R.id.title_txt)).getText().toString());
		String loaded = shadowOf((WebView) page.findViewById(R.id.wv)).getLastLoadedUrl();
		// The screen loads the advert's url with a "?p=" query appended; only that prefix is
		// checked, because the parameter's value is not fixed.
		assertTrue(loaded, loaded.startsWith("http://127.0.0.1/ad/recharge?p="));
		page.findViewById(R.id.back_layout).performClick();
		// Tapping the back layout finishes the advert screen.
		assertTrue(page.isFinishing());
	}

	@Test
	public void closingTheAdvertIsCounted() throws Exception {
		showAdvert("http://127.0.0.1/ad/recharge");
		main.findViewById(R.id.route_set_main_notify_advert_close_layout).performClick();
		// Closing hides the whole notice layout, not just the text view.
		assertEquals(View.GONE, main.findViewById(R.id.route_set_main_notify_advert_layout).getVisibility());
		SettingsTest.waitFor("the close counted", () -> stats(0, 1).size() == 1);
	}

	@Test
	public void anAdvertWithoutAPageOpensNothing() throws Exception {
		// With an empty url the advert is still shown, but tapping it starts no screen and records
		// no click.
		showAdvert("");
		main.findViewById(R.id.route_set_main_notify_advert_txt).performClick();
		assertEquals(null, shadowOf(main).getNextStartedActivity());
		// Checked right after the click, with no wait, because an empty page starts nothing that
		// would record a click.
		assertTrue(stats(1, 0).isEmpty());
	}
}
