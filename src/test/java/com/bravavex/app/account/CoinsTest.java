package com.bravavex.app.account;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.crypto.DesUtil;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.domain.user.Integral;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.task.SignInTask;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.testing.Backend;
import com.bravavex.app.ui.usermain.UserIntegralDetailListActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class CoinsTest {

	@ClassRule
	public static Backend backend = new Backend();

	private final Store store = backend.server().getStore();

	private BaseApplication loggedIn() throws Exception {
		Map<String, Object> user = new LinkedHashMap<String, Object>();
		user.put("userId", "400000001");
		user.put("userType", 2);
		user.put("userName", "13600000004");
		user.put("phone", "13600000004");
		user.put("nickName", "早班车");
		user.put("headImg", "");
		user.put("coin", 10);
		user.put("passWord", DesUtil.md5("secret4").toUpperCase());
		store.insert("users", user);
		Activity login = LoginTest.login("13600000004", "secret4");
		Screens.waitFor("the login", login::isFinishing);
		return (BaseApplication) RuntimeEnvironment.getApplication();
	}

	private static UserMainInfoVO signIn(BaseApplication app) throws Exception {
		final SignInTask task = new SignInTask(app.getResources(), app, app);
		task.executeOnExecutor(TaskExecutors.EXECUTOR);
		Screens.waitFor("the sign-in", () -> task.getStatus() == android.os.AsyncTask.Status.FINISHED);
		return (UserMainInfoVO) task.get();
	}

	@Test
	public void signsInOnceADayForCoinsThatTheDetailsList() throws Exception {
		BaseApplication app = loggedIn();
		UserMainInfoVO signed = signIn(app);
		assertEquals(ResultCode.SUCCESS.getValue(), signed.getRequestStatus());
		assertEquals(15, app.getUserInfo().getCoin());
		assertEquals(ResultCode.ACTIVITY_SIGNIN_FINISH.getValue(), signIn(app).getRequestStatus());
		assertEquals(15, app.getUserInfo().getCoin());

		Activity details = Robolectric.buildActivity(UserIntegralDetailListActivity.class).setup().get();
		final ListView list = (ListView) details.findViewById(R.id.integral_list_listview);
		Screens.waitFor("the coin records", () -> countItems(list.getAdapter()) == 1);
		Integral record = firstItem(list.getAdapter());
		assertEquals(5, record.getNum());
		assertEquals(15, record.getCurrTotal());
	}

	private static int countItems(ListAdapter adapter) {
		int count = 0;
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof Integral) count++;
		}
		return count;
	}

	private static Integral firstItem(ListAdapter adapter) {
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof Integral) return (Integral) adapter.getItem(i);
		}
		return null;
	}
}
