package com.bravavex.app.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.domain.route.plan.RoutePlan;
import com.bravavex.app.domain.route.plan.RouteTransitLine;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.weather.City;
import com.bravavex.app.route.option.TravelWay;
import com.bravavex.app.testing.Backend;
import com.bravavex.app.ui.map.GaodeNavigatorActivity;
import com.bravavex.app.ui.routeset.plan.RoutePlanDetailActivity1;
import com.bravavex.app.ui.routeset.plan.RoutePlanListActivity1;
import com.bravavex.app.ui.routeset.plan.RoutePlanMapCustomActivity1;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Planning a trip: the plan list that the destination page's transfer search opens
 * (help/RouteSetMainTransferHelp1 starts RoutePlanListActivity1 with these extras), its policy
 * option, a plan's detail and map, and walking navigation to a near destination on the Gaode
 * navigator screen. The map SDK's bus route search is a stand-in that plans over the city's lines.
 */
@RunWith(RobolectricTestRunner.class)
public class RoutePlanTest {

	@ClassRule
	public static Backend backend = new Backend();

	private BaseApplication app;

	/** The city and route state that the main screen sets (MainFragment.setCurrRouteVal). */
	@Before
	public void currentCity() {
		app = (BaseApplication) RuntimeEnvironment.getApplication();
		City city = new City();
		city.setCode(4299L);
		city.setCityName("青溪市");
		app.currentCity = city;
		RouteDetail route = new RouteDetail();
		route.setCityCode(4299L);
		route.setTrafficWay(TravelWay.BUS.getCode());
		app.currentRouteDetail = route;
	}

	@Test
	public void theTripIsPlannedOverTheCitysLines() throws Exception {
		Activity list = planList("人民广场", 112.5990, 31.2248, "滨江公园", 112.6175, 31.2129);

		assertEquals("人民广场", text(list, R.id.route_plan_start_text));
		assertEquals("滨江公园", text(list, R.id.route_plan_end_text));
		ListView plans = (ListView) list.findViewById(R.id.route_plan_list);
		// fastest first: metro line 1 runs from 人民广场 to 滨江; bus line 1 between the same stops
		List<String> names = lineNames(plans);
		assertEquals("地铁1号线", names.get(0));
		assertTrue(names.toString(), names.contains("1路"));
		assertTrue(texts(plans).contains("地铁1号线"));
	}

	@Test
	public void aPlansDetailShowsItsSteps() throws Exception {
		Activity list = planList("人民广场", 112.5990, 31.2248, "滨江公园", 112.6175, 31.2129);
		ListView plans = (ListView) list.findViewById(R.id.route_plan_list);
		plans.performItemClick(plans.getChildAt(1), 1, 0);

		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(RoutePlanDetailActivity1.class.getName(), open.getComponent().getClassName());
		Activity detail = Robolectric.buildActivity(RoutePlanDetailActivity1.class, open).setup().get();
		idle(300);
		String shown = texts(detail.getWindow().getDecorView());
		assertTrue(shown, shown.contains("地铁1号线") && shown.contains("滨江"));
	}

	@Test
	public void aPlansMapDrawsIt() throws Exception {
		Activity list = planList("人民广场", 112.5990, 31.2248, "滨江公园", 112.6175, 31.2129);
		ListView plans = (ListView) list.findViewById(R.id.route_plan_list);
		plans.performItemClick(plans.getChildAt(1), 1, 0);
		Activity detail = Robolectric.buildActivity(RoutePlanDetailActivity1.class, shadowOf(list).getNextStartedActivity()).setup().get();
		idle(300);

		detail.findViewById(R.id.address_search_layout).performClick();
		Intent open = shadowOf(detail).getNextStartedActivity();
		assertEquals(RoutePlanMapCustomActivity1.class.getName(), open.getComponent().getClassName());
		Activity map = Robolectric.buildActivity(RoutePlanMapCustomActivity1.class, open).setup().get();
		idle(300);
		List<?> overlays = overlays(((MapView) map.findViewById(R.id.mapview)).getMap());
		int markers = 0, lines = 0;
		for (Object overlay : overlays) {
			markers += overlay instanceof Marker ? 1 : 0;
			lines += overlay instanceof Polyline ? 1 : 0;
		}
		assertTrue(overlays.toString(), markers >= 2 && lines >= 1);
	}

	@Test
	public void thePolicyChosenIsShownAndSearchedAgain() throws Exception {
		Activity list = planList("人民广场", 112.5990, 31.2248, "滨江公园", 112.6175, 31.2129);

		list.findViewById(R.id.planSelect).performClick();
		Dialog select = ShadowDialog.getLatestDialog();
		select.findViewById(R.id.rl_plan_select_four).performClick();
		select.findViewById(R.id.rl_plan_select_ok).performClick();
		idle(300);

		assertEquals("不坐地铁", text(list, R.id.tv_plan));
		List<String> names = lineNames((ListView) list.findViewById(R.id.route_plan_list));
		assertTrue(names.toString(), names.contains("1路") && !names.toString().contains("地铁"));
	}

	@Test
	public void withoutALineInCommonThePlansTransferOnce() throws Exception {
		Activity list = planList("长途汽车站", 112.5940, 31.2105, "滨江公园", 112.6175, 31.2129);

		ListView plans = (ListView) list.findViewById(R.id.route_plan_list);
		int count = plans.getAdapter().getCount() - plans.getHeaderViewsCount() - plans.getFooterViewsCount();
		assertTrue(count > 0);
		for (int i = 0; i < count; i++) {
			assertEquals(2, plan(plans, i).getVehTranNum());
		}
	}

	@Test
	public void anEndFarFromEveryStationGivesNoPlan() throws Exception {
		planList("城西郊外", 112.5400, 31.2248, "滨江公园", 112.6175, 31.2129);

		assertEquals("未找到匹配的线路!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void swappingSwapsStartAndDestination() throws Exception {
		Activity list = planList("人民广场", 112.5990, 31.2248, "滨江公园", 112.6175, 31.2129);

		list.findViewById(R.id.route_change_img).performClick();
		idle(300);

		assertEquals("滨江公园", text(list, R.id.route_plan_start_text));
		assertEquals("人民广场", text(list, R.id.route_plan_end_text));
	}

	@Test
	public void withoutNetworkNothingIsSearched() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);

		planList("人民广场", 112.5990, 31.2248, "中山路口", 112.6038, 31.2221);

		assertEquals(app.getString(2131493248), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void aNearDestinationIsReachedByWalkingNavigation() throws Exception {
		Activity list = planList("人民广场", 112.5990, 31.2248, "中山路口", 112.6038, 31.2221);

		Dialog near = ShadowDialog.getLatestDialog();
		assertEquals("起点终点太近,请参考步行方案!", text(near, R.id.tv_dialog_content));
		near.findViewById(R.id.btn_bottom_left).performClick();
		idle(300);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(text(confirm, R.id.tv_dialog_content).contains("中山路口"));
		confirm.findViewById(R.id.btn_bottom_left).performClick();
		idle(300);

		Intent navigate = shadowOf(list).getNextStartedActivity();
		assertNotNull(navigate);
		assertEquals(GaodeNavigatorActivity.class.getName(), navigate.getComponent().getClassName());
		Activity navigator = Robolectric.buildActivity(GaodeNavigatorActivity.class, navigate).setup().get();
		idle(300);
		String detail = text(navigator, R.id.tv_detail);
		assertTrue(detail, detail.startsWith("人民广场") && detail.endsWith("中山路口"));
	}

	// ---------------------------------------------------------------------------------

	/** The plan list as the transfer search starts it; it searches once its window has focus. */
	private Activity planList(String dep, double depLng, double depLat, String des, double desLng, double desLat) throws Exception {
		Intent intent = new Intent(app, RoutePlanListActivity1.class);
		intent.putExtra("DEP", dep);
		intent.putExtra("DEP_LNG", depLng);
		intent.putExtra("DEP_LAT", depLat);
		intent.putExtra("DES", des);
		intent.putExtra("DES_LNG", desLng);
		intent.putExtra("DES_LAT", desLat);
		intent.putExtra("DEP_ADDRESS", "");
		intent.putExtra("DES_ADDRESS", "");
		Activity activity = Robolectric.buildActivity(RoutePlanListActivity1.class, intent).setup().windowFocusChanged(true).get();
		idle(500);
		return activity;
	}

	private static void idle(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static RoutePlan plan(ListView plans, int index) {
		return (RoutePlan) plans.getAdapter().getItem(index + plans.getHeaderViewsCount());
	}

	/** The lines ridden in each plan, in the list's order. */
	private static List<String> lineNames(ListView plans) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < plans.getAdapter().getCount() - plans.getHeaderViewsCount() - plans.getFooterViewsCount(); i++) {
			for (RouteTransitLine line : plan(plans, i).getLineList()) {
				if (line.getVehicle() != null) names.add(line.getVehicle().getName());
			}
		}
		return names;
	}

	private static String texts(View view) {
		StringBuilder all = new StringBuilder();
		if (view instanceof TextView && view.isShown()) all.append(((TextView) view).getText()).append('|');
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return all.toString();
	}

	/** What the map holds (the map stand-in keeps its overlays). */
	private static List<?> overlays(BaiduMap map) throws Exception {
		Field field = BaiduMap.class.getDeclaredField("overlays");
		field.setAccessible(true);
		return (List<?>) field.get(map);
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}
}
