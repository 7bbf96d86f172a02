package com.bravavex.app.metro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.domain.common.RouteCity;
import com.bravavex.app.domain.route.metro.MetroStation;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.domain.weather.City;
import com.bravavex.app.model.user.ThirdPartyPlatform;
import com.bravavex.app.service.offline.MetroDataSource;
import com.bravavex.app.service.offline.RouteServiceFactory;
import com.bravavex.app.testing.Backend;
import com.bravavex.app.testing.Device;
import com.bravavex.app.testing.Wait;
import com.bravavex.app.ui.routeset.RouteSetMainActivity2;
import com.bravavex.app.ui.routeset.metro.MetroStationDetailActivity;
import com.bravavex.app.ui.routeset.metro.MetroStationListActivity;
import com.bravavex.app.ui.routeset.metro.MetroPriceKnowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The metro page of the main screen: the city's lines, a line's stations, a station's detail with
 * its first, last and next trains, and the fare screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MetroLineTest {

	@ClassRule
	public static Backend backend = new Backend();

	static final long CITY = 4299L;

	/** The metro lines as the main screen's metro page asks for them (all lines, by name). */
	static RouteDetail line(String name) {
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		MetroDataSource service = RouteServiceFactory.createSubwayService(app, app, CITY);
		List<RouteDetail> lines = service.getRouteDetailsByName("", 1);
		for (RouteDetail line : lines) {
			if (name.equals(line.getName())) {
				line.setCityCode(CITY);
				return line;
			}
		}
		throw new AssertionError("no line " + name + " in " + lines);
	}

	static void await(Callable<Boolean> condition) throws Exception {
		Wait.until("the screen's state", condition);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * The main screen as the start leaves it: a guest in the city, with the common data of the
	 * city database (fetched from the server and loaded as the start's ValidateVersionTask and
	 * InitApplicationData do); then its metro page, swiped to as the last page.
	 */
	static Activity metroPage(long cityCode, String cityName, RouteCity... moreMetroCities) throws Exception {
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		City city = new City();
		city.setCode(cityCode);
		city.setCityName(cityName);
		app.currentCity = city;
		UserMainInfoVO guest = new UserMainInfoVO();
		guest.setUserType(ThirdPartyPlatform.DEFAULT_USER.getCode());
		guest.setUserId("guest-1");
		app.setUserInfo(guest);
		Device.started();
		List<RouteCity> metroCities = new ArrayList<RouteCity>(app.getSelectedRouteCities());
		metroCities.addAll(Arrays.asList(moreMetroCities));
		app.setSelectedRouteCities(metroCities);

		Activity main = Robolectric.buildActivity(RouteSetMainActivity2.class).setup().get();
		final ViewPager pager = (ViewPager) main.findViewById(R.id.route_set_main_pager);
		await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 5);
		pager.setCurrentItem(4);
		// the page builds itself (its buttons, the fare button's place) from its task's result
		await(() -> main.findViewById(R.id.metroRouteTxt).hasOnClickListeners());
		return main;
	}

	/** From the main screen's metro page: its search tab lists the lines, a line its stations, a station its detail. */
	@Test
	public void stationListThenStationDetail() throws Exception {
		Activity main = metroPage(CITY, "青溪市");
		main.findViewById(R.id.metroRouteTxt).performClick();
		// the metro page's list (the near-station page has one of the same id)
		View page = main.findViewById(R.id.metroRouteTxt);
		while (page.findViewById(R.id.xListView) == null) page = (View) page.getParent();
		final ListView lines = (ListView) page.findViewById(R.id.xListView);
		await(() -> row(lines, "地铁1号线") != null);
		View line1 = row(lines, "地铁1号线");
		assertEquals("滨江 方向", text(line1, R.id.route_metro_line_direction));
		// each line's label in the line's own colour
		View line2 = row(lines, "地铁2号线");
		assertEquals(Color.parseColor("#D9413A"), labelColor(line1, R.id.route_metro_line_name));
		assertEquals(Color.parseColor("#3A7BD9"), labelColor(line2, R.id.route_metro_line_name));
		assertEquals("首: 06:00  末: 23:00  全程票价(元): 2-4元", text(line1, R.id.route_metro_summary_text));
		line1.findViewById(R.id.route_metro_line_layout).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(MetroStationListActivity.class.getName(), intent.getComponent().getClassName());

		final MetroStationListActivity list = Robolectric.buildActivity(MetroStationListActivity.class, intent).setup().get();
		final ListView stations = (ListView) list.findViewById(R.id.stationListview);
		await(() -> stations.getAdapter().getCount() == 5);
		assertEquals("地铁1号线", ((TextView) list.findViewById(R.id.lineName)).getText().toString());
		View row = stations.getAdapter().getView(2, null, stations);
		assertEquals("中山路", text(row, R.id.metro_station_text));
		assertEquals("(06:03/23:03)", text(row, R.id.metro_station_time_text));
		assertEquals(Color.parseColor("#3A7BD9"), labelColor(row, R.id.transfer_bar_name));

		// 中山路 is where line 2 crosses: its detail shows line 2's first and last trains there
		stations.performItemClick(row, 2, 2);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(MetroStationDetailActivity.class.getName(), detail.getComponent().getClassName());
		MetroStation station = (MetroStation) ((RouteDetail) detail.getSerializableExtra("route")).getCurrStation();
		assertEquals("中山路", station.getName());

		final MetroStationDetailActivity screen = Robolectric.buildActivity(MetroStationDetailActivity.class, detail).setup().get();
		// (the transfer's times come with an answer of their own)
		await(() -> screen.ftTimeList.getAdapter().getCount() == 1 && screen.runTimeList.getAdapter().getCount() > 1
				&& text(screen.ftTimeList.getAdapter().getView(0, null, screen.ftTimeList), R.id.metro_station_detail_fl_time_go_start_time_text).length() > 0);
		View transfer = screen.ftTimeList.getAdapter().getView(0, null, screen.ftTimeList);
		assertEquals("地铁2号线", text(transfer, R.id.metro_station_detail_fl_time_line_text));
		assertTrue(text(transfer, R.id.metro_station_detail_fl_time_go_start_time_text).startsWith("06:1"));
		// line 2 runs 西城 - 东湖: one direction to each end
		assertEquals("东湖", text(transfer, R.id.metro_station_detail_fl_time_end_station_text));
		assertEquals("西城", text(transfer, R.id.metro_station_detail_fl_time_back_end_station_text));
		View next = screen.runTimeList.getAdapter().getView(1, null, screen.runTimeList);
		assertTrue(text(next, R.id.metro_station_detail_run_time_go_text).matches("\\d\\d:\\d\\d"));
	}

	/**
	 * The metro fare screen from the metro page's fare button: one tap opens the button, the next
	 * the screen. The button shows only in the city 1602 (the screen's ticket rules are that
	 * city's metro), so the guest is in a metro city of that code, as the city database lists it.
	 */
	@Test
	public void fareScreenFromTheMetroPage() throws Exception {
		RouteCity metroCity = new RouteCity();
		metroCity.setCode(1602L);
		metroCity.setName("青岚");
		Activity main = metroPage(1602L, "青岚市", metroCity);
		View fare = main.findViewById(R.id.metroPriceKnowLayout);
		assertTrue(fare.isShown());
		fare.performClick();
		assertEquals("票务须知", ((TextView) main.findViewById(R.id.priceTxt)).getText().toString());
		fare.performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(MetroPriceKnowActivity.class.getName(), intent.getComponent().getClassName());

		MetroPriceKnowActivity screen = Robolectric.buildActivity(MetroPriceKnowActivity.class, intent).setup().get();
		String text = ((TextView) screen.findViewById(R.id.contentTxt)).getText().toString();
		assertTrue(text.contains("计费方式"));
	}

	/** The colour of a line label's background. */
	static int labelColor(View row, int id) {
		return ((GradientDrawable) row.findViewById(id).getBackground()).getColor().getDefaultColor();
	}

	/** The row of the list whose line name is the name, or null. */
	static View row(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView lineName = (TextView) row.findViewById(R.id.route_metro_line_name);
			if (lineName != null && name.equals(lineName.getText().toString())) return row;
		}
		return null;
	}
}
