package com.bravavex.app.testing;

import android.app.Activity;
import android.app.Instrumentation;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitor;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.bravavex.app.BaseApplication;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.TestLifecycleApplication;

/**
 * The app (BaseApplication) as the tests run it (robolectric.properties): after each test, the
 * screens that it left running are closed (paused, stopped, destroyed), as Android does when the
 * user leaves them. A screen keeps threads of its own going until it is destroyed (a line's
 * real-time refresh and its road conditions); left running, they went on through the class's
 * later tests, which share the JVM and the app's task executor.
 */
public class ScreensClosingApplication extends BaseApplication implements TestLifecycleApplication {

	@Override
	public void beforeTest(Method method) {
	}

	@Override
	public void prepareTest(Object test) {
	}

	@Override
	public void afterTest(Method method) {
		ActivityLifecycleMonitor screens = ActivityLifecycleMonitorRegistry.getInstance();
		Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
		for (Activity screen : new ArrayList<Activity>(screens.getActivitiesInStage(Stage.RESUMED))) {
			instrumentation.callActivityOnPause(screen);
		}
		List<Activity> shown = new ArrayList<Activity>(screens.getActivitiesInStage(Stage.PAUSED));
		shown.addAll(screens.getActivitiesInStage(Stage.STARTED));
		shown.addAll(screens.getActivitiesInStage(Stage.RESTARTED));
		for (Activity screen : shown) {
			instrumentation.callActivityOnStop(screen);
		}
		List<Activity> created = new ArrayList<Activity>(screens.getActivitiesInStage(Stage.STOPPED));
		created.addAll(screens.getActivitiesInStage(Stage.CREATED));
		for (Activity screen : created) {
			instrumentation.callActivityOnDestroy(screen);
		}
	}
}
