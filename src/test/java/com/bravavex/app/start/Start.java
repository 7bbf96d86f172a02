package com.bravavex.app.start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.testing.Backend;
import com.bravavex.app.testing.Wait;
import com.bravavex.app.ui.GuideActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * The start command (README): the backend replacement starts, Robolectric creates BaseApplication
 * and launches the manifest's launcher, the app's own flow goes on to the screen it reaches; that
 * screen's activity and visible texts are printed and a PNG of it saved (target/start-screen.png).
 * A new user's first start shows the guide: its start button is tapped, as the user does.
 * Run by {@code mvn -o -q test -Dtest=Start}; the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@ClassRule
	public static Backend backend = new Backend();

	@Test
	public void start() throws Exception {
		Activity screen = launch(null, Wait.TIMEOUT_MILLIS);
		System.out.println("screen: " + screen.getClass().getName());
		for (String text : texts(screen.getWindow().getDecorView())) {
			System.out.println("  " + text);
		}
		View decor = screen.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// the build directory (target/ by default): the parent of the test classes
		File png = new File(new File(Start.class.getResource("/robolectric.properties").toURI()).getParentFile().getParentFile(), "start-screen.png");
		OutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("png: " + png.getAbsolutePath());
	}

	/**
	 * Launches the manifest's launcher and follows the activities that the app starts, until
	 * {@code done} holds for the visible one (null: until none more is started for two seconds);
	 * that activity is returned.
	 */
	static Activity launch(Predicate<Activity> done, long timeoutMillis) throws Exception {
		freshDevice();
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		ActivityController<? extends Activity> current = start(intent);
		long end = System.currentTimeMillis() + timeoutMillis;
		long quietSince = System.currentTimeMillis();
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(current.get()).getNextStartedActivity();
			if (next == null) next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && next.getComponent() == null) {
				grant(current.get());
			} else if (next != null) {
				System.out.println("-> " + next.getComponent().getClassName());
				if (current.get().isFinishing()) current.pause().stop().destroy();
				current = start(next);
				quietSince = System.currentTimeMillis();
			} else if (current.get() instanceof GuideActivity) {
				// a new user's first start: the guide's last page, then its start button
				ViewPager pager = (ViewPager) current.get().findViewById(R.id.guide_viewpager);
				pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
				shadowOf(Looper.getMainLooper()).idle();
				current.get().findViewById(R.id.guide_start_btn).performClick();
			} else if (done != null ? done.test(current.get()) : System.currentTimeMillis() - quietSince > 2000) {
				return current.get();
			}
			Thread.sleep(20);
		}
		throw new AssertionError("not reached in " + timeoutMillis + " ms; at " + current.get().getClass().getName());
	}

	/**
	 * A device that has just installed the app: its folder is emptied (Backend.freshDevice),
	 * and the manifest's normal permissions are granted, as at installation.
	 */
	static void freshDevice() {
		Backend.freshDevice();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
				Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.VIBRATE, Manifest.permission.NFC);
	}

	/** The user grants the permissions that the activity asks for (the system's dialog). */
	private static void grant(Activity activity) {
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
		int[] results = new int[request.requestedPermissions.length];
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
	}

	@SuppressWarnings("unchecked")
	private static ActivityController<? extends Activity> start(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** The texts of the visible TextViews under the view, in order. */
	static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view.getVisibility() != View.VISIBLE) return texts;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}
}
