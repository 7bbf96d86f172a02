/*
 * Opens the line search screen for a task under Robolectric, types a line into its box and runs
 * the search. It then checks that the found line is offered and that picking it ends the screen
 * with that line as its result.
 */
package com.bravavex.app.release;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;

import com.bravavex.app.R;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.testing.Backend;
import com.bravavex.app.ui.release.ReleaseHelpSearchLineActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The line search for a task: a typed line is listed, and the picked one goes back to the task. */
@RunWith(RobolectricTestRunner.class)
public class SearchLineTest {

	@ClassRule
	public static Backend backend = new Backend();

	@Test
	public void aTypedLineIsListedAndPickedForTheTask() throws Exception {
		Tasks.signIn(backend.server().getStore(), "s1", "小赵", 5);
		// setup() runs the screen through its start, so its views exist right away.
		ReleaseHelpSearchLineActivity activity = Robolectric.buildActivity(ReleaseHelpSearchLineActivity.class).setup().get();
		final AutoCompleteTextView box = (AutoCompleteTextView) activity.findViewById(R.id.act_search_line_autotxt);
		// the box taken: its background takes the width, with 20px margins
		box.requestFocus();
		View background = activity.findViewById(R.id.rl_release_search_background);
		assertEquals(20, ((ViewGroup.MarginLayoutParams) background.getLayoutParams()).leftMargin);
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, activity.findViewById(R.id.rl_search_layout).getLayoutParams().width);
		box.setText("1路");
		activity.findViewById(R.id.rl_default_search_btn_layout).performClick();
		// The search answers in the background, so the adapter is polled until it holds a line.
		Tasks.waitFor("the lines", () -> box.getAdapter().getCount() > 0);
		assertEquals("1路  开往 滨江公园", box.getAdapter().getItem(0));
		box.showDropDown();
		// Idling the main looper lets the dropdown show its rows before a row is selected.
		shadowOf(Looper.getMainLooper()).idle();
		box.setListSelection(0);
		// Completing with row 0 picks the line; the screen then sets RESULT_OK with the chosen
		// RouteDetail and finishes.
		box.performCompletion();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("1路", ((RouteDetail) shadowOf(activity).getResultIntent().getSerializableExtra("routeDetail")).getName());
	}
}
