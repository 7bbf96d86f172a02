package com.bravavex.app.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.AutoCompleteTextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.domain.weather.City;
import com.bravavex.app.model.user.ThirdPartyPlatform;
import com.bravavex.app.testing.Backend;
import com.bravavex.app.ui.routeset.RouteSetMainActivity2;
import com.bravavex.app.ui.routeset.bus.RouteSetBusDetailActivity1;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Bus line search (issue 5) on the main screen's first page: type, search, pick a suggestion. */
@RunWith(RobolectricTestRunner.class)
public class BusSearchScreenTest {

	@ClassRule
	public static Backend backend = new Backend();

	private Activity main;
	private AutoCompleteTextView box;

	/** The main screen as the start leaves it: a guest user in the located city (青溪市). */
	@Before
	public void mainScreen() throws Exception {
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		City city = new City();
		city.setCode(4299L);
		city.setCityName("青溪市");
		city.setPinyin("qingxi");
		app.currentCity = city;
		UserMainInfoVO guest = new UserMainInfoVO();
		guest.setUserType(ThirdPartyPlatform.DEFAULT_USER.getCode());
		guest.setUserId("guest-1");
		guest.setNickName("游客1234");
		app.setUserInfo(guest);
		main = Robolectric.buildActivity(RouteSetMainActivity2.class).setup().get();
		for (int i = 0; i < 100 && (box == null || box.getAdapter() == null); i++) {
			idle();
			box = (AutoCompleteTextView) main.findViewById(R.id.tv_main_list_bus_listsearchdelstart);
		}
	}

	@Test
	public void searchingALineNumberListsItAndPickingOneOpensTheLine() throws Exception {
		search("1路");
		for (int i = 0; i < 100 && box.getAdapter().getCount() == 0; i++) idle();
		assertEquals(2, box.getAdapter().getCount());
		box.showDropDown();
		idle();
		box.setListSelection(1);
		box.performCompletion();
		assertEquals("1路  开往 青溪火车站", box.getText().toString());
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(RouteSetBusDetailActivity1.class.getName(), next.getComponent().getClassName());
		RouteDetail line = (RouteDetail) next.getSerializableExtra("routeDetail");
		assertEquals("1路", line.getName());
		assertEquals("青溪火车站", line.getEndStation());
	}

	@Test
	public void anUnknownNumberShowsNoResult() throws Exception {
		search("99");
		for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) idle();
		assertEquals(main.getString(R.string.route_no_search_result), ShadowToast.getTextOfLatestToast());
		assertEquals(0, box.getAdapter().getCount());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	private void search(String text) {
		box.setText(text);
		main.findViewById(R.id.btn_searchline).performClick();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}
