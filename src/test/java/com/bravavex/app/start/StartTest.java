package com.bravavex.app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.testing.Backend;
import com.bravavex.app.testing.Wait;
import com.bravavex.app.ui.routeset.RouteSetMainActivity2;

import java.util.function.Predicate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ServerException;

/** The start: from the launcher to the main screen, with the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Rule
	public Backend backend = new Backend();

	/** The main screen once its city is shown. */
	private static final Predicate<Activity> MAIN_WITH_CITY = a -> a instanceof RouteSetMainActivity2
			&& text(a, R.id.city_name_txt).length() > 0;

	@Test
	public void launcherReachesMainScreenWithCityAndNoticeFromBackend() throws Exception {
		Activity main = Start.launch(a -> MAIN_WITH_CITY.test(a)
				&& a.findViewById(R.id.route_set_main_notify_advert_layout).getVisibility() == View.VISIBLE, Wait.TIMEOUT_MILLIS);
		assertEquals("青溪", text(main, R.id.city_name_txt));
		assertEquals(backend.server().getStore().list("notices").get(0).get("title"), text(main, R.id.route_set_main_notify_advert_txt));
		assertTrue("the start asked for the versions", backend.server().getStore().select("clients").size() > 0);
	}

	@Test
	public void withoutNetworkTheMainScreenComesUpWithoutServerData() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Activity main = Start.launch(MAIN_WITH_CITY, Wait.TIMEOUT_MILLIS);
		Wait.settle();
		assertEquals(View.GONE, main.findViewById(R.id.route_set_main_notify_advert_layout).getVisibility());
		assertTrue("no call reached the backend", backend.server().getStore().select("clients").isEmpty());
	}

	@Test
	public void aServerErrorOnTheNoticesLeavesTheNoticeBarHidden() throws Exception {
		backend.server().register("/notify/important/list", request -> {
			throw new ServerException(ResultCode.ERROR, "服务器错误");
		});
		Activity main = Start.launch(MAIN_WITH_CITY, Wait.TIMEOUT_MILLIS);
		Wait.settle();
		assertEquals(View.GONE, main.findViewById(R.id.route_set_main_notify_advert_layout).getVisibility());
		assertEquals("青溪", text(main, R.id.city_name_txt));
	}


	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
