package com.bravavex.app.release;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.bravavex.app.R;
import com.bravavex.app.domain.releasehelp.ReleaseOrder;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.testing.Backend;
import com.bravavex.app.ui.release.ReleaseDynamicActivity;
import com.bravavex.app.ui.release.ReleaseOrderDetailActivity;
import com.bravavex.app.ui.routeset.bus.RouteSetBusDetailActivity1;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import server.Store;

/** The open tasks of a line on its screen, taking one, and the notice of the task under way. */
@RunWith(RobolectricTestRunner.class)
public class ReceiveTest {

	@ClassRule
	public static Backend backend = new Backend();

	private Store store;

	@Before
	public void clear() {
		store = backend.server().getStore();
		store.delete("tasks");
	}

	@Test
	public void takesAnOpenTaskOfTheLineFromItsScreen() throws Exception {
		String orderNo = Tasks.publish(store, "p1", 3, 2, 1, "请问去火车站怎么走？");
		Tasks.signIn(store, "r1", "接单人", 5);
		RouteSetBusDetailActivity1 line = Tasks.busScreen("1路");
		// the task was asked on this line
		RouteDetail route = line.getRouteDetail();
		Map<String, Object> onLine = new LinkedHashMap<String, Object>();
		onLine.put("routeCode", route.getCode());
		onLine.put("goBackType", route.getGoBackType());
		store.update("tasks", onLine, "orderNo", orderNo);

		line.findViewById(R.id.route_detail_evaluate_title_layout).performClick();
		View row = Tasks.row((ListView) line.findViewById(R.id.xListView), R.id.ll_order_status);
		row.findViewById(R.id.ll_order_status).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_view).performClick();
		Tasks.waitFor("the task taken", () -> Tasks.status(store, orderNo) == 4);
		assertEquals("r1", Tasks.task(store, orderNo).get("receiveUserId"));
		assertEquals(4, Tasks.coin(store, "r1"));
		ReleaseOrderDetailActivity detail = Tasks.next(ReleaseOrderDetailActivity.class);
		assertEquals(orderNo, ((ReleaseOrder) detail.getIntent().getSerializableExtra("order")).getOrderNo());
		// its location tab, once its detail says that I took it: the map marks my own position with the GPS icon
		Tasks.waitFor("the task's tabs, as its receiver", () -> ReflectionHelpers.getField(detail, "viewPager") != null
				&& (int) ReflectionHelpers.getField(detail, "fromType") == 2);
		detail.findViewById(R.id.locLayout).performClick();
		final Marker[] mine = new Marker[1];
		Tasks.waitFor("my position marked", () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the map's first refresh comes after a second
			Object map = ReflectionHelpers.getField(detail, "mapBaiDuHelp");
			return map != null && (mine[0] = ReflectionHelpers.getField(map, "receiverMarker")) != null;
		});
		Bitmap icon = ((BitmapDescriptor) ReflectionHelpers.getField(mine[0], "icon")).getBitmap();
		assertEquals(detail.getResources().getDrawable(R.drawable.ico_map_curr_loc_bg).getIntrinsicWidth(), icon.getWidth());

		// the task under way is counted, and its notice opens the task page
		ReleaseDynamicActivity tasks = Tasks.taskNotice();
		assertEquals(1, tasks.getIntent().getIntExtra("flag", 0));
	}
}
