package com.bravavex.app.start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.testing.Backend;
import com.bravavex.app.testing.Wait;
import com.bravavex.app.ui.GuideActivity;
import com.bravavex.app.ui.routeset.RouteSetMainActivity2;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The screens near the start on a phone of 360 by 740 dp, with native graphics: the guide's last
 * page, the main screen's pages, and what touches on them open, three touches deep. Each control
 * that the code listens to is there (not 0 px), on the screen (scrolled into view where it scrolls)
 * and reached by a touch at its centre; the walk goes on by those touches.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenWalkTest {

	private static final int TOUCHES = 3;

	@Rule
	public Backend backend = new Backend();

	private final List<String> faults = new ArrayList<String>();

	private final Set<String> walked = new HashSet<String>();

	@Test
	public void eachControlNearTheStartIsThereOnTheScreenAndReachedByATouch() throws Exception {
		Start.freshDevice();
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewPager guidePages = (ViewPager) guide.findViewById(R.id.guide_viewpager);
		guidePages.setCurrentItem(guidePages.getAdapter().getCount() - 1, false);
		check("guide", guide.getWindow().getDecorView());
		guide.finish();

		Activity main = Start.launch(a -> a instanceof RouteSetMainActivity2
				&& ((TextView) a.findViewById(R.id.city_name_txt)).getText().length() > 0, Wait.TIMEOUT_MILLIS);
		Wait.settle();
		walk(main, TOUCHES);
		assertEquals("", String.join("\n", faults));
	}

	/** Checks the screen, each page of its pagers, and follows each of their controls by a touch. */
	private void walk(Activity screen, int touches) throws Exception {
		View decor = screen.getWindow().getDecorView();
		String name = screen.getClass().getSimpleName();
		List<View> pagers = views(decor, v -> v instanceof ViewPager && ((ViewPager) v).getAdapter() != null);
		if (pagers.isEmpty()) {
			follow(screen, name, decor, touches);
			return;
		}
		ViewPager pager = (ViewPager) pagers.get(0);
		for (int page = 0; page < pager.getAdapter().getCount() && !screen.isFinishing(); page++) {
			pager.setCurrentItem(page, false);
			Wait.settle();
			follow(screen, name + " page " + page, decor, touches);
		}
	}

	/** Checks the window's controls, then touches each one and walks what it opens. */
	private void follow(Activity screen, String name, View window, int touches) throws Exception {
		// a first visit's guide over the screen goes with a touch on its "got it"
		for (View know : views(window, v -> v.isShown() && listens(v) && label(v).toLowerCase().contains("know"))) {
			Rect shown = new Rect();
			if (know.getGlobalVisibleRect(shown)) touch(window, shown);
			Wait.settle();
		}
		List<View> controls = check(name, window);
		// what the taps of the check opened (a text field's focus)
		while (shadowOf(screen).getNextStartedActivity() != null || shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			Wait.settle();
		}
		if (touches == 0) return;
		for (View control : controls) {
			if (screen.isFinishing() || !control.isShown()) continue;
			Dialog before = ShadowDialog.getLatestDialog();
			if (control instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) control;
				int row = list.getFirstVisiblePosition();
				list.performItemClick(list.getChildAt(0), row, list.getItemIdAtPosition(row));
			} else {
				control.performClick();
			}
			Wait.settle();
			String touched = name + " / " + label(control);
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (next == null) next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && next.getComponent() != null && walked.add(next.getComponent().getClassName())) {
				@SuppressWarnings("unchecked")
				Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
				Activity opened = Robolectric.buildActivity(type, next).setup().get();
				Wait.settle();
				walk(opened, touches - 1);
				opened.finish();
			}
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog != before && dialog.isShowing()) {
				if (walked.add("dialog of " + label(control))) follow(screen, touched, dialog.getWindow().getDecorView(), touches - 1);
				if (dialog.isShowing()) dialog.dismiss();
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The window's shown controls (views with a click listener); a fault of each is added. */
	private List<View> check(String name, View window) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		List<View> controls = views(window, v -> v.isShown() && (listens(v) || v instanceof AdapterView
				&& ((AdapterView<?>) v).getOnItemClickListener() != null && ((AdapterView<?>) v).getChildCount() > 0));
		for (View control : controls) {
			String fault = fault(window, control);
			if (fault != null) faults.add(name + ": " + label(control) + " " + fault);
		}
		return controls;
	}

	private static String fault(View window, View control) throws Exception {
		if (control instanceof AdapterView) control = ((AdapterView<?>) control).getChildAt(0);
		if (control.getWidth() == 0 || control.getHeight() == 0) return folded(control) ? null : "is 0 px";
		control.requestRectangleOnScreen(new Rect(0, 0, control.getWidth(), control.getHeight()), true);
		shadowOf(Looper.getMainLooper()).idle();
		Rect shown = new Rect();
		if (!control.getGlobalVisibleRect(shown) || !shown.intersect(0, 0, window.getWidth(), window.getHeight())) {
			return "is off the screen";
		}
		return tap(window, control, shown) ? null : "is not reached by a touch at " + shown.centerX() + "," + shown.centerY();
	}

	/** A container whose views the code has all hidden (a list's footer with nothing to load). */
	private static boolean folded(View control) {
		if (!(control instanceof ViewGroup) || ((ViewGroup) control).getChildCount() == 0) return false;
		for (int i = 0; i < ((ViewGroup) control).getChildCount(); i++) {
			if (((ViewGroup) control).getChildAt(i).getVisibility() == View.VISIBLE) return false;
		}
		return true;
	}

	/**
	 * Whether the code listens to the view's clicks: a text field with completions has a listener
	 * of its own, which passes clicks on to the code's, if one is set.
	 */
	private static boolean listens(View view) {
		if (!view.hasOnClickListeners()) return false;
		try {
			Object listener = field(field(view, View.class, "mListenerInfo"), null, "mOnClickListener");
			return !(view instanceof AutoCompleteTextView) || listener.getClass().getEnclosingClass() != AutoCompleteTextView.class
					|| field(listener, null, "mWrapped") != null;
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static Object field(Object owner, Class<?> type, String name) throws ReflectiveOperationException {
		Field field = (type != null ? type : owner.getClass()).getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/** Whether a tap at the centre of the rectangle clicks the control (its listener held meanwhile). */
	private static boolean tap(View window, View control, Rect shown) throws Exception {
		if (control.getParent() instanceof AdapterView && !control.hasOnClickListeners()) return tapRow(window, (AdapterView<?>) control.getParent(), shown);
		Object listeners = field(control, View.class, "mListenerInfo");
		Object listener = field(listeners, null, "mOnClickListener");
		View.OnTouchListener touchListener = (View.OnTouchListener) field(listeners, null, "mOnTouchListener");
		// set in place: a text field with completions would wrap a listener given to setOnClickListener
		Field click = listeners.getClass().getDeclaredField("mOnClickListener");
		click.setAccessible(true);
		boolean[] clicked = {false};
		click.set(listeners, (View.OnClickListener) v -> clicked[0] = true);
		// a text field takes a tap as focus first, and its code may act on that
		control.setOnTouchListener((v, event) -> {
			clicked[0] |= v.isFocusableInTouchMode() && event.getAction() == MotionEvent.ACTION_UP;
			return touchListener != null && touchListener.onTouch(v, event);
		});
		try {
			touch(window, shown);
		} finally {
			click.set(listeners, listener);
			control.setOnTouchListener(touchListener);
		}
		return clicked[0];
	}

	/** Whether a tap at the centre of the rectangle clicks a row of the list (its listener held meanwhile). */
	private static <T extends Adapter> boolean tapRow(View window, AdapterView<T> list, Rect shown) {
		AdapterView.OnItemClickListener listener = list.getOnItemClickListener();
		boolean[] clicked = {false};
		list.setOnItemClickListener((parent, view, position, id) -> clicked[0] = true);
		try {
			touch(window, shown);
		} finally {
			list.setOnItemClickListener(listener);
		}
		return clicked[0];
	}

	private static void touch(View window, Rect shown) {
		long now = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, shown.exactCenterX(), shown.exactCenterY(), 0));
		window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, shown.exactCenterX(), shown.exactCenterY(), 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The visible views under the view that pass, on the current page of each pager. */
	private static List<View> views(View view, Predicate<View> test) {
		List<View> found = new ArrayList<View>();
		if (view.getVisibility() != View.VISIBLE) return found;
		if (view.getParent() instanceof ViewPager && view.getLeft() != ((ViewPager) view.getParent()).getScrollX()) return found;
		if (test.test(view)) found.add(view);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			found.addAll(views(((ViewGroup) view).getChildAt(i), test));
		}
		return found;
	}

	private static String label(View view) {
		String id = view.getId() > 0 && view.getResources().getResourceName(view.getId()) != null
				? view.getResources().getResourceEntryName(view.getId()) : view.getClass().getSimpleName();
		return view instanceof TextView && ((TextView) view).getText().length() > 0 ? id + " \"" + ((TextView) view).getText() + "\"" : id;
	}
}
