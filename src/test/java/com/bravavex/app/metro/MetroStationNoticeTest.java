package com.bravavex.app.metro;

import static com.bravavex.app.metro.MetroLineTest.await;
import static com.bravavex.app.metro.MetroLineTest.line;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.domain.stationnotice.StationNoticeDetail;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.domain.weather.City;
import com.bravavex.app.route.option.TravelWay;
import com.bravavex.app.setting.flag.OpenState;
import com.bravavex.app.testing.Backend;
import com.bravavex.app.testing.Device;
import com.bravavex.app.ui.routeset.metro.MetroStationNoticeSetActivity;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The station notice screen of a metro line: a notice set there is kept and shown on the next visit. */
@RunWith(RobolectricTestRunner.class)
public class MetroStationNoticeTest {

	@ClassRule
	public static Backend backend = new Backend();

	BaseApplication app;

	@Before
	public void signedInOnLine1() throws Exception {
		Device.started();
		app = (BaseApplication) RuntimeEnvironment.getApplication();
		City city = new City();
		city.setCode(MetroLineTest.CITY);
		city.setCityName("青溪市");
		city.setPinyin("qingxi");
		app.currentCity = city;
		UserMainInfoVO user = new UserMainInfoVO();
		// System.nanoTime gives each test its own user id, so one test's saved notices are kept
		// under a different id from the other's.
		user.setUserId("u-metro-" + System.nanoTime());
		app.setUserInfo(user);
		app.currentRouteDetail = line("地铁1号线");
		app.currentRouteDetail.setTrafficWay(TravelWay.SUBWAY.getCode());
	}

	static ListView open(final MetroStationNoticeSetActivity screen) throws Exception {
		final ListView list = (ListView) screen.findViewById(R.integer.list_view_0170);
		await(() -> list.getAdapter().getCount() == 5);
		return list;
	}

	static CheckBox check(ListView list, int position) {
		// Passing null as the convertView builds a new row on each call, so the checkbox shows
		// what the adapter holds at that moment.
		View row = list.getAdapter().getView(position, null, list);
		return (CheckBox) row.findViewById(R.id.metro_notice_check);
	}

	@Test
	public void noticeIsKept() throws Exception {
		MetroStationNoticeSetActivity screen = Robolectric.buildActivity(MetroStationNoticeSetActivity.class).setup().get();
		ListView list = open(screen);
		assertFalse(check(list, 3).isChecked());
		check(list, 3).performClick();
		screen.findViewById(R.integer.save_layout_0531).performClick();
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
		// The saved notices reach app.stationNotices only after the save is handled, so the test
		// polls; row 3 is 青川大学.
		await(() -> app.stationNotices != null && !app.stationNotices.isEmpty());
		assertEquals("青川大学", app.stationNotices.get(0).getStationName());

		// Emptied so that the next screen's ticks must come from what was kept, not from the list
		// already in memory.
		app.stationNotices = null;
		final MetroStationNoticeSetActivity again = Robolectric.buildActivity(MetroStationNoticeSetActivity.class).setup().get();
		final ListView list2 = open(again);
		await(() -> check(list2, 3).isChecked());
		assertFalse(check(list2, 2).isChecked());
	}

	/** Turning a kept notice off closes it: the next visit shows it off. */
	@Test
	public void noticeTurnedOffIsClosed() throws Exception {
		MetroStationNoticeSetActivity screen = Robolectric.buildActivity(MetroStationNoticeSetActivity.class).setup().get();
		ListView list = open(screen);
		check(list, 1).performClick();
		screen.findViewById(R.integer.save_layout_0531).performClick();
		// Row 1 is 人民广场; its notice reads as open once the save has gone through.
		await(() -> status("人民广场") == OpenState.OPEN.getCode());

		MetroStationNoticeSetActivity again = Robolectric.buildActivity(MetroStationNoticeSetActivity.class).setup().get();
		ListView list2 = open(again);
		assertTrue(check(list2, 1).isChecked());
		check(list2, 1).performClick();
		again.findViewById(R.integer.save_layout_0531).performClick();
		// Unticking does not drop the notice: it stays in the list with the closed status.
		await(() -> status("人民广场") == OpenState.CLOSE.getCode());

		MetroStationNoticeSetActivity third = Robolectric.buildActivity(MetroStationNoticeSetActivity.class).setup().get();
		assertFalse(check(open(third), 1).isChecked());
	}

	/** The status of the station's notice as the app last read them from its database; -1 for none. */
	int status(String stationName) {
		// Stays -1 when the list is null or no notice has this station's name.
		int status = -1;
		if (app.stationNotices != null) {
			for (StationNoticeDetail notice : app.stationNotices) {
				// No break, so with duplicates the last matching notice's status wins.
				if (stationName.equals(notice.getStationName())) status = notice.getStatus();
			}
		}
		return status;
	}
}
