/*
 * Robolectric tests of the coin features, run against the Backend rule's server and its Store. The
 * first test seeds a user with 10 coins and signs in once for a 5-coin gain. A second sign-in is
 * refused with the finished code, and the coin details screen lists a single record. The second
 * test opens the coin mall page, triggers its login callback and completes the login screen. It
 * then expects the page to load the mall's auto-login address carrying the user's id, coins and
 * the original page as redirect.
 */
package com.bravavex.app.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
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
import com.bravavex.app.ui.community.CreditActivity;
import com.bravavex.app.ui.community.MyCreditActivity;
import com.bravavex.app.ui.login.LoginActivity3;
import com.bravavex.app.ui.usermain.UserIntegralDetailListActivity;

import java.net.URLEncoder;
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
		// Starting balance is 10; the sign-in test expects 15 afterwards, a 5-coin reward.
		user.put("coin", 10);
		// The stored password is DesUtil.md5 of the plain text, upper-cased; the login then types
		// the plain text.
		user.put("passWord", DesUtil.md5("secret4").toUpperCase());
		store.insert("users", user);
		Activity login = LoginTest.login("13600000004", "secret4");
		// Waits until the login screen finishes before reading the signed-in application.
		Screens.waitFor("the login", login::isFinishing);
		return (BaseApplication) RuntimeEnvironment.getApplication();
	}

	private static UserMainInfoVO signIn(BaseApplication app) throws Exception {
		final SignInTask task = new SignInTask(app.getResources(), app, app);
		// Runs on the app's task executor and waits for FINISHED, so get returns without blocking.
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
		// A second sign-in on the same day is refused and leaves the balance at 15.
		assertEquals(ResultCode.ACTIVITY_SIGNIN_FINISH.getValue(), signIn(app).getRequestStatus());
		assertEquals(15, app.getUserInfo().getCoin());

		Activity details = Robolectric.buildActivity(UserIntegralDetailListActivity.class).setup().get();
		final ListView list = (ListView) details.findViewById(R.id.integral_list_listview);
		// The details list fills asynchronously; this waits for exactly one Integral among the
		// adapter's items.
		Screens.waitFor("the coin records", () -> countItems(list.getAdapter()) == 1);
		Integral record = firstItem(list.getAdapter());
		// The record holds the reward of 5 and the resulting total of 15.
		assertEquals(5, record.getNum());
		assertEquals(15, record.getCurrTotal());
	}

	/**
	 * The coin mall page: no screen of this version opens it (MyCreditActivity: no way in), so it
	 * is opened with a mall page's address; the page asks for a login, as its script does.
	 */
	@Test
	public void theCoinMallPageSignsTheUserInWithItsCoins() throws Exception {
		Map<String, Object> user = new LinkedHashMap<String, Object>();
		user.put("userId", "400000002");
		user.put("userType", 2);
		user.put("userName", "13600000005");
		user.put("phone", "13600000005");
		user.put("nickName", "逛商城");
		user.put("coin", 30);
		user.put("passWord", DesUtil.md5("secret4").toUpperCase());
		store.insert("users", user);
		String mall = backend.server().getUrl() + "/coinMall/index";
		// The mall address goes in the url extra, and the WebView must load it unchanged.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyCreditActivity.class).putExtra("url", mall);
		Activity page = Robolectric.buildActivity(MyCreditActivity.class, intent).setup().get();
		final WebView web = webView(page.getWindow().getDecorView());
		assertEquals(mall, shadowOf(web).getLastLoadedUrl());

		// Calls the static login callback directly, then expects LoginActivity3 to have been
		// started for a result.
		CreditActivity.creditsListener.onLoginClick(web, web.getUrl());
		Intent asked = Screens.startedForResult(page, LoginActivity3.class).intent;
		Activity login = Robolectric.buildActivity(LoginActivity3.class, asked).setup().get();
		((EditText) login.findViewById(R.id.login_account)).setText("13600000005");
		((EditText) login.findViewById(R.id.login_pwd)).setText("secret4");
		login.findViewById(R.id.login_btn).performClick();
		Screens.waitFor("the login", login::isFinishing);
		// The login screen's result code and intent are delivered to the page through its shadow.
		shadowOf(page).receiveResult(asked, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		// Expected auto-login address: uid and credits (30, the seeded balance), plus the mall
		// page URL-encoded as redirect.
		String signedIn = backend.server().getUrl() + "/coinMall/autoLogin?uid=400000002&credits=30&redirect=" + URLEncoder.encode(mall, "UTF-8");
		Screens.waitFor("the mall signed in", () -> signedIn.equals(shadowOf(web).getLastLoadedUrl()));
	}

	/**
	 * Depth-first search of the view tree for the first WebView; returns null if there is none.
	 */
	private static WebView webView(View view) {
		if (view instanceof WebView) return (WebView) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			WebView found = webView(((ViewGroup) view).getChildAt(i));
			if (found != null) return found;
		}
		return null;
	}

	private static int countItems(ListAdapter adapter) {
		int count = 0;
		// Only Integral items count, so other adapter rows are ignored; a null adapter counts as 0
		// while the list is unset.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof Integral) count++;
		}
		return count;
	}

	private static Integral firstItem(ListAdapter adapter) {
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof Integral) return (Integral) adapter.getItem(i);
		}
		// Returns null when the adapter holds no Integral item.
		return null;
	}
}
