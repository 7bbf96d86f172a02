/*
 * Robolectric tests of the announcement list and detail screens, run against the shared backend
 * for the city coded 4299. newUser passes the current user through initUserInfo and sets the city
 * before each test. The first test opens the list, taps the first announcement, checks the detail
 * text, and checks the read record stored for that user. The second test builds the detail screen
 * directly from an intent naming an announcement id that matches nothing, and expects a toast.
 */
package com.bravavex.app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.domain.weather.City;
import com.bravavex.app.testing.Backend;
import com.bravavex.app.ui.setup.AnnouncementActivity;
import com.bravavex.app.ui.setup.AnnouncementDetailActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Store;

/** The city's announcements (公告, the data file's): the list, an announcement's detail, and who read it. */
@RunWith(RobolectricTestRunner.class)
public class AnnouncementTest {

	@ClassRule
	public static Backend backend = new Backend();

	BaseApplication app;

	@Before
	public void newUser() {
		app = (BaseApplication) RuntimeEnvironment.getApplication();
		// Passes the application's own user back through initUserInfo; the read record asserted
		// later is looked up by this user's id.
		app.initUserInfo(app.getUserInfo());
		City city = new City();
		city.setCode(4299L);
		city.setCityName("青溪市");
		app.currentCity = city;
	}

	@Test
	public void theCitysAnnouncementsAreListedAndOneIsRead() throws Exception {
		final Activity list = Robolectric.buildActivity(AnnouncementActivity.class).setup().get();
		final ListView view = (ListView) list.findViewById(R.id.newnotice_list_1);
		// The list fills asynchronously, so the test waits for exactly two titles before asserting
		// their text and order.
		SettingsTest.waitFor("the announcements listed",
				() -> MyFeedbackTest.texts(view, R.id.announcementTitle).size() == 2);
		assertEquals(Arrays.asList("春节期间地铁运营时间延长", "青溪市公交线路调整公告"), MyFeedbackTest.texts(view, R.id.announcementTitle));

		// A ListView's children start with its header views, so index getHeaderViewsCount() is the
		// first announcement row; tapping its container starts the detail screen.
		view.getChildAt(view.getHeaderViewsCount()).findViewById(R.id.container).performClick();
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertNotNull(intent);
		final Activity detail = Robolectric.buildActivity(AnnouncementDetailActivity.class, intent).setup().get();
		final TextView title = (TextView) detail.findViewById(R.id.newnotice_title);
		SettingsTest.waitFor("the announcement shown", () -> "春节期间地铁运营时间延长".equals(title.getText().toString()));
		assertEquals("春节期间地铁1号线末班车延后至次日零点三十分。", ((TextView) detail.findViewById(R.id.newnotice_htmlview)).getText().toString());
		Store store = backend.server().getStore();
		// Opening the detail stores one announcementReads row for this user; annId 2 is the id
		// asserted for the first listed announcement.
		assertEquals(1, store.select("announcementReads", "annId", 2L, "userId", app.getUserInfo().getUserId()).size());
	}

	@Test
	public void anUnknownAnnouncementGivesTheHint() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnnouncementDetailActivity.class);
		// The detail screen is given fromCode 1 and annId 999; no announcement matches that id.
		intent.putExtra("fromCode", 1);
		intent.putExtra("annId", 999L);
		final Activity detail = Robolectric.buildActivity(AnnouncementDetailActivity.class, intent).setup().get();
		final String hint = detail.getString(R.string.set_announcement_detail_load_failed_hint);
		// The failure shows as a toast holding the screen's load-failed string, while the title
		// stays empty.
		SettingsTest.waitFor("the hint", () -> hint.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", ((TextView) detail.findViewById(R.id.newnotice_title)).getText().toString());
	}
}
