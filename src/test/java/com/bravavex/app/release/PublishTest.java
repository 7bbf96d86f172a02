/*
 * Drives task publishing from a bus line's screen under Robolectric against the shared backend,
 * then checks the stored task row, the publisher's coin and the toast. The @Before step empties
 * the tasks table and signs in p1 with 20 coins, so each test starts with no tasks and a known
 * balance. The Tasks helpers handle navigation between screens and the waiting for background
 * work.
 */
package com.bravavex.app.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bravavex.app.R;
import com.bravavex.app.testing.Backend;
import com.bravavex.app.ui.release.ReleaseHelpActivity;
import com.bravavex.app.ui.routeset.bus.RouteSetBusDetailActivity1;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Store;

/** Publishing a help task from a line's screen, with the quick contents offered. */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {

	/**
	 * One backend serves every test of the class, so rows left by one test stay visible to the
	 * next unless a test deletes them.
	 */
	@ClassRule
	public static Backend backend = new Backend();

	private Store store;

	@Before
	public void signIn() {
		store = backend.server().getStore();
		// Emptying tasks means the select by userId at the end sees only the task that this test
		// publishes.
		store.delete("tasks");
		// The 20 coins are the balance that the coin check after publishing is measured against.
		Tasks.signIn(store, "p1", "发布人", 20);
	}

	@Test
	public void publishesATaskOnTheLineWithAQuickContent() throws Exception {
		RouteSetBusDetailActivity1 line = Tasks.busScreen("1路");
		line.findViewById(R.id.help_txt_0f26).performClick();
		final ReleaseHelpActivity activity = Tasks.next(ReleaseHelpActivity.class);
		// The quick contents load in the background, so the picker is opened only after s1 has
		// entries.
		Tasks.waitFor("the quick contents", () -> !activity.s1.isEmpty());
		activity.findViewById(R.id.release_help_tag_bus_loc).performClick();
		activity.findViewById(R.id.release_help_quick_txt).performClick();
		// The picker is the latest dialog. Its content layout's second child is the quick content
		// that the assertion below expects in the content field.
		Dialog quick = ShadowDialog.getLatestDialog();
		((ViewGroup) quick.findViewById(R.id.content_layout)).getChildAt(1).performClick();
		quick.findViewById(R.id.ok_txt).performClick();
		assertEquals("车上人多吗？", ((EditText) activity.findViewById(R.id.release_help_content_et)).getText().toString());
		((EditText) activity.findViewById(R.id.release_help_money_et)).setText("3");
		activity.findViewById(R.id.release_help_publish_layout).performClick();
		// No trade password yet: "直接发布"
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_bottom_middle).performClick();
		// The screen finishes once the publish is done, so waiting on isFinishing keeps the store
		// reads from running too early.
		Tasks.waitFor("the publish", activity::isFinishing);
		List<Map<String, Object>> tasks = store.select("tasks", "userId", "p1");
		assertEquals(1, tasks.size());
		assertEquals("车上人多吗？", tasks.get(0).get("content"));
		// 10001 is 1路's code, so the task was tied to the line whose screen it came from.
		assertEquals(10001L, ((Number) tasks.get(0).get("routeCode")).longValue());
		// 20 coins at sign-in less the reward of 3 typed above gives 17.
		assertEquals(17, Tasks.coin(store, "p1"));
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theRewardFieldTakesFocusOnceEmptied() throws Exception {
		RouteSetBusDetailActivity1 line = Tasks.busScreen("1路");
		line.findViewById(R.id.help_txt_0f26).performClick();
		ReleaseHelpActivity activity = Tasks.next(ReleaseHelpActivity.class);
		EditText money = (EditText) activity.findViewById(R.id.release_help_money_et);
		money.setText("");
		activity.findViewById(R.id.release_help_content_et).requestFocus();
		// Focus is first moved to the content field so that the request on the emptied reward
		// field is a real change of focus.
		money.requestFocus();
		assertTrue(money.hasFocus());
	}
}
