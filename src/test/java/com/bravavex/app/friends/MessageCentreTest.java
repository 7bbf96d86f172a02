package com.bravavex.app.friends;

import static com.bravavex.app.friends.FriendsTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.domain.weather.City;
import com.bravavex.app.testing.Backend;
import com.bravavex.app.ui.release.ReleaseDynamicMsgKeFuActivity;
import com.bravavex.app.ui.setup.KeFuSystemDetailActivity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.Store;

/** The message centre: the system messages, clearing them, and a system message's detail (issue 10). */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {

	static final long CITY = 4299L;

	@ClassRule
	public static Backend backend = new Backend();

	@Before
	public void signIn() {
		backend.server().getStore().delete("systemMessages");
		UserMainInfoVO me = new UserMainInfoVO();
		me.setUserId("u1");
		me.setNickName("小明");
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		app.setUserInfo(me);
		app.currentCity = new City();
		app.currentCity.setCode(CITY);
	}

	@Test
	public void systemMessagesAreListedAndCleared() throws Exception {
		final Store store = backend.server().getStore();
		systemMessage("线路调整", "3路改道");
		systemMessage("票价通知", "地铁票价不变");
		ReleaseDynamicMsgKeFuActivity activity = Robolectric.buildActivity(ReleaseDynamicMsgKeFuActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.listview);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return FriendsTest.rows(list).contains("线路调整") && FriendsTest.rows(list).contains("票价通知");
			}
		});

		activity.findViewById(R.id.clear_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		await(new Callable<Boolean>() {
			public Boolean call() {
				return store.select("systemMessages", "userId", "u1").isEmpty() && !FriendsTest.rows(list).contains("线路调整");
			}
		});
	}

	@Test
	public void systemMessageDetailIsShownAndRead() throws Exception {
		final Store store = backend.server().getStore();
		final long id = systemMessage("线路调整", "3路改道");

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), KeFuSystemDetailActivity.class).putExtra("keFuId", id);
		final KeFuSystemDetailActivity activity = Robolectric.buildActivity(KeFuSystemDetailActivity.class, intent).setup().get();
		activity.onWindowFocusChanged(true);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return "线路调整".equals(((TextView) activity.findViewById(R.id.sysMsgTitle)).getText().toString());
			}
		});
		assertEquals("3路改道", ((TextView) activity.findViewById(R.id.sysMsgContent)).getText().toString());
		assertEquals(1L, ((Number) store.select("systemMessages", "id", id).get(0).get("readStatus")).longValue());
	}

	private static long systemMessage(String title, String content) {
		Map<String, Object> message = new LinkedHashMap<String, Object>();
		message.put("userId", "u1");
		message.put("cityCode", CITY);
		message.put("title", title);
		message.put("content", content);
		message.put("time", System.currentTimeMillis());
		message.put("readStatus", 0);
		return (Long) backend.server().getStore().insert("systemMessages", message).get("id");
	}

	/** Clicks the view showing the text. */
	private static boolean click(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view.performClick();
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (click(((ViewGroup) view).getChildAt(i), text)) return true;
			}
		}
		return false;
	}
}
