package com.bravavex.app.release;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.domain.releasehelp.ReleaseOrder;
import com.bravavex.app.service.autolocation.AutoShareServiceHelper;
import com.bravavex.app.testing.Backend;
import com.bravavex.app.ui.release.ReleaseDynamicActivity;
import com.bravavex.app.widget.waterfalllistview.XListView;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Store;

/** My tasks, opened by the notice of a task under way: the page of the tasks the user published. */
@RunWith(RobolectricTestRunner.class)
public class MyTasksTest {

	@ClassRule
	public static Backend backend = new Backend();

	private Store store;

	@Before
	public void clear() {
		store = backend.server().getStore();
		store.delete("tasks");
	}

	@Test
	public void thePublishedPageListsOnlyTheTasksTheUserPublished() throws Exception {
		String taken = Tasks.publish(store, "o1", 3, 2, 1, "帮我看看末班车");
		String mine = Tasks.publish(store, "p1", 3, 2, 1, "请问去火车站怎么走？");
		Tasks.receive(store, "p1", taken);
		// the start (StartUpActivity2) starts the task sharing; the notice of the task under way opens my tasks
		new AutoShareServiceHelper(RuntimeEnvironment.getApplication(), (BaseApplication) RuntimeEnvironment.getApplication()).startSharing();
		final ReleaseDynamicActivity activity = Tasks.taskNotice();
		activity.findViewById(R.id.tv_release).performClick();
		final String releasePage = activity.getString(R.string.release_task_release_not_data);
		Tasks.waitFor("my published tasks", () -> orders(page(activity, releasePage)).length() > 0);
		assertEquals(mine, orders(page(activity, releasePage)));
	}

	/** The page of the pager whose empty-list text is the given one. */
	private static XListView page(ReleaseDynamicActivity activity, String notDataText) {
		ViewGroup pager = (ViewGroup) activity.findViewById(R.id.one_pager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (notDataText.equals(((TextView) page.findViewById(R.id.content_not_data_tv)).getText().toString())) {
				return (XListView) page.findViewById(R.id.listview);
			}
		}
		return null;
	}

	/** The order numbers the list shows, joined by spaces. */
	private static String orders(XListView list) {
		StringBuilder orders = new StringBuilder();
		ListAdapter adapter = list == null ? null : list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof ReleaseOrder) {
				orders.append(orders.length() > 0 ? " " : "").append(((ReleaseOrder) adapter.getItem(i)).getOrderNo());
			}
		}
		return orders.toString();
	}
}
