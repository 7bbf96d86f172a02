package com.bravavex.app.metro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.domain.route.metro.MetroStation;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.service.offline.MetroDataSource;
import com.bravavex.app.service.offline.RouteServiceFactory;
import com.bravavex.app.testing.Backend;
import com.bravavex.app.ui.routeset.metro.MetroStationDetailActivity;
import com.bravavex.app.ui.routeset.metro.MetroStationListActivity;
import com.bravavex.app.ui.routeset.metro.MetroPriceKnowActivity;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The city's metro lines, a line's stations, and a station's detail with its first, last and next trains. */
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
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void stationListThenStationDetail() throws Exception {
		RouteDetail line = line("地铁1号线");
		assertEquals("青溪火车站", line.getStartStation());
		assertEquals("滨江", line.getEndStation());

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MetroStationListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("route", line);
		intent.putExtras(bundle);
		final MetroStationListActivity list = Robolectric.buildActivity(MetroStationListActivity.class, intent).setup().get();
		final ListView stations = (ListView) list.findViewById(R.id.stationListview);
		await(() -> stations.getAdapter().getCount() == 5);
		assertEquals("地铁1号线", ((TextView) list.findViewById(R.id.lineName)).getText().toString());
		View row = stations.getAdapter().getView(2, null, stations);
		assertEquals("中山路", text(row, R.id.metro_station_text));
		assertEquals("(06:03/23:03)", text(row, R.id.metro_station_time_text));

		// 中山路 is where line 2 crosses: its detail shows line 2's first and last trains there
		stations.performItemClick(row, 2, 2);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(MetroStationDetailActivity.class.getName(), detail.getComponent().getClassName());
		MetroStation station = (MetroStation) ((RouteDetail) detail.getSerializableExtra("route")).getCurrStation();
		assertEquals("中山路", station.getName());

		final MetroStationDetailActivity screen = Robolectric.buildActivity(MetroStationDetailActivity.class, detail).setup().get();
		await(() -> screen.ftTimeList.getAdapter().getCount() == 1 && screen.runTimeList.getAdapter().getCount() > 1);
		View transfer = screen.ftTimeList.getAdapter().getView(0, null, screen.ftTimeList);
		assertEquals("地铁2号线", text(transfer, R.id.metro_station_detail_fl_time_line_text));
		assertTrue(text(transfer, R.id.metro_station_detail_fl_time_go_start_time_text).startsWith("06:1"));
		View next = screen.runTimeList.getAdapter().getView(1, null, screen.runTimeList);
		assertTrue(text(next, R.id.metro_station_detail_run_time_go_text).matches("\\d\\d:\\d\\d"));
	}

	/** The metro fare screen shows the ticket rules. */
	@Test
	public void fareScreen() {
		MetroPriceKnowActivity screen = Robolectric.buildActivity(MetroPriceKnowActivity.class).setup().get();
		String text = ((TextView) screen.findViewById(R.id.contentTxt)).getText().toString();
		assertTrue(text.contains("计费方式"));
	}
}
