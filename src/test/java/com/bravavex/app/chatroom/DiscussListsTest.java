package com.bravavex.app.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.stat.VehicleEvaluate;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.domain.weather.City;
import com.bravavex.app.model.user.ThirdPartyPlatform;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.server.vehicle.VehicleEvaluateServer;
import com.bravavex.app.testing.Backend;
import com.bravavex.app.ui.routeset.bus.RouteSetBusDetailActivity1;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A line's discussion panel on the line's detail screen: its lines tab (the other lines through the
 * rider's station) and its evaluations tab, with the bottom bar's count of what is new.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscussListsTest {

	@ClassRule
	public static Backend backend = new Backend();

	private BaseApplication app;

	@Before
	public void setUp() {
		app = (BaseApplication) RuntimeEnvironment.getApplication();
		City city = new City();
		city.setCode(4299L);
		city.setCityName("青溪市");
		city.setPinyin("qingxi");
		app.currentCity = city;
		UserMainInfoVO me = new UserMainInfoVO();
		me.setUserId("dl-me");
		me.setNickName("阿青");
		me.setUserType(ThirdPartyPlatform.PHONE.getCode());
		app.setUserInfo(me);
	}

	/** The detail screen that the main screen's search opens for line 1 (its way to 青溪火车站), its discussion panel open. */
	private RouteSetBusDetailActivity1 openLine1(Intent intent) throws Exception {
		RouteSetBusDetailActivity1 activity = Robolectric.buildActivity(RouteSetBusDetailActivity1.class, intent)
				.setup().windowFocusChanged(true).get();
		final View discussion = activity.findViewById(R.id.bottom_discuss_layout1_0f38);
		LineChatRoomScreenTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return discussion.getVisibility() == View.VISIBLE;
			}
		});
		return activity;
	}

	@Test
	public void theLinesTabListsTheOtherLinesThroughTheChosenStation() throws Exception {
		RouteSetBusDetailActivity1 activity = openLine1(LineChatRoomScreenTest.line1FromTheMainScreen());
		activity.findViewById(R.id.route_detail_reportriding_title_layout).performClick();
		// at the station beside the rider (中山路口) line 2 stops too
		final View noLines = activity.findViewById(R.id.route_not_data_layout);
		View lines = activity.findViewById(R.id.route_data_list);
		RealTimeRoomTest.waitForText(lines, "2路");
		assertEquals(View.VISIBLE, lines.getVisibility());
		assertEquals(View.GONE, noLines.getVisibility());
		// the rider picks 青川大学 on the line's station list: only line 1 itself stops there
		ListView stations = (ListView) activity.findViewById(R.id.station_list_view_0f36);
		stations.getAdapter().getView(1, null, stations).findViewById(R.id.layout_root).performClick();
		LineChatRoomScreenTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return noLines.getVisibility() == View.VISIBLE;
			}
		});
		activity.finish();
	}

	@Test
	public void theEvaluationsTabListsTheLinesEvaluationsOnceAndCountsThem() throws Exception {
		VehicleEvaluate evaluate = new VehicleEvaluate();
		evaluate.setUserId("dl-rider");
		evaluate.setCityCode(4299L);
		evaluate.setTravelWay(1);
		evaluate.setRouteCode(10001L);
		Intent line = LineChatRoomScreenTest.line1FromTheMainScreen();
		evaluate.setGoBackType(((RouteDetail) line.getSerializableExtra("routeDetail")).getGoBackType());
		evaluate.setContent("司机开得很稳");
		evaluate.setData("1:5");
		assertEquals(ResultCode.SUCCESS.getValue(), new VehicleEvaluateServer(app).saveEvaluate(evaluate));

		RouteSetBusDetailActivity1 activity = openLine1(line);
		// the bottom bar's badge: the other rider's evaluation is new to this rider
		final TextView unread = (TextView) activity.findViewById(R.id.tv_hu_dong_unread_018d);
		LineChatRoomScreenTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return unread.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("1", unread.getText().toString());

		activity.findViewById(R.id.route_detail_evaluate_title_layout).performClick();
		String shown = RealTimeRoomTest.waitForText(activity.findViewById(R.id.xListView), "司机开得很稳");
		assertEquals(shown, shown.indexOf("司机开得很稳"), shown.lastIndexOf("司机开得很稳"));
		activity.finish();
	}
}
