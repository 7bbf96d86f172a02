package com.bravavex.app.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;

import com.bravavex.app.R;
import com.bravavex.app.domain.releasehelp.ReleaseOrder;
import com.bravavex.app.testing.Backend;
import com.bravavex.app.ui.release.ReleaseDynamicActivity;
import com.bravavex.app.ui.release.ReleaseOrderDetailActivity;
import com.bravavex.app.widget.waterfalllistview.XListView;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.Store;

/** The open tasks of the city, taking one, and the count of the tasks under way. */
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
	public void takesAnOpenTaskFromTheWaitingList() throws Exception {
		String orderNo = Tasks.publish(store, "p1", 3, 2, 1, "请问去火车站怎么走？");
		Tasks.signIn(store, "r1", "接单人", 5);
		ReleaseDynamicActivity activity = Robolectric.buildActivity(ReleaseDynamicActivity.class).setup().get();
		final XListView list = (XListView) ((android.view.ViewGroup) activity.findViewById(R.id.one_pager)).getChildAt(0).findViewById(R.id.listview);
		Tasks.waitFor("the open tasks", () -> orders(list.getAdapter()) == 1);
		list.measure(0, 0);
		list.layout(0, 0, 480, 2000);
		android.view.View row = list.getChildAt(list.getHeaderViewsCount());
		row.findViewById(R.id.order_layout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_view).performClick();
		Tasks.waitFor("the task taken", () -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(ReleaseOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(4, ((Number) Tasks.task(store, orderNo).get("orderStatus")).intValue());
		assertEquals("r1", Tasks.task(store, orderNo).get("receiveUserId"));
		assertEquals(4, Tasks.coin(store, "r1"));
	}

	private static int orders(ListAdapter adapter) {
		int count = 0;
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof ReleaseOrder) count++;
		}
		return count;
	}
}
