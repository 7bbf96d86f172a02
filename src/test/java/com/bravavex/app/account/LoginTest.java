/*
 * Covers phone-and-password login, logout and a refused password. It also supplies the login
 * helper the other account tests call. A single user is inserted into the shared Store before any
 * test, and each flow is driven through real screens built by Robolectric. When a screen asks for
 * login, the test builds the login screen from the intent that screen started for a result. After
 * a successful login, the result is handed back by hand so the asking screen can go on.
 */
package com.bravavex.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.crypto.DesUtil;
import com.bravavex.app.testing.Backend;
import com.bravavex.app.testing.Wait;
import com.bravavex.app.ui.login.LoginActivity3;
import com.bravavex.app.ui.naming.NamingActivity;
import com.bravavex.app.ui.routeset.bus.RouteSetBusDetailActivity1;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@ClassRule
	public static Backend backend = new Backend();

	/**
	 * Runs once before all tests; the row stays in the class-shared Store, so every test logs in
	 * as this same user.
	 */
	@BeforeClass
	public static void user() throws Exception {
		Map<String, Object> user = new LinkedHashMap<String, Object>();
		user.put("userId", "200000001");
		user.put("userType", 2);
		user.put("userName", "13900000002");
		user.put("phone", "13900000002");
		user.put("nickName", "老乘客");
		user.put("headImg", "");
		user.put("passWord", DesUtil.md5("secret2").toUpperCase());
		backend.server().getStore().insert("users", user);
	}

	/**
	 * Fills the account and the password and taps login, returning at once; callers wait on
	 * isFinishing for success or on a toast for a refusal, since the reply comes later.
	 */
	static Activity login(String account, String passWord) {
		Activity activity = Robolectric.buildActivity(LoginActivity3.class).setup().get();
		((EditText) activity.findViewById(R.id.login_account)).setText(account);
		((EditText) activity.findViewById(R.id.login_pwd)).setText(passWord);
		activity.findViewById(R.id.login_btn).performClick();
		return activity;
	}

	/** From the start: a guest names a line, is asked to log in, logs in and goes on to the naming. */
	@Test
	public void aGuestAskedToLogInFromTheMainScreenLogsInWithThePhoneAndThePassword() throws Exception {
		Activity line = Screens.namingFromTheMainScreen();
		// startedForResult gives the login intent the naming screen started for a result; the
		// login screen is built from that intent, as it would be on a device.
		Intent asked = Screens.startedForResult(line, LoginActivity3.class).intent;
		final Activity activity = Robolectric.buildActivity(LoginActivity3.class, asked).setup().get();
		((EditText) activity.findViewById(R.id.login_account)).setText("13900000002");
		((EditText) activity.findViewById(R.id.login_pwd)).setText("secret2");
		activity.findViewById(R.id.login_btn).performClick();
		Screens.waitFor("the login", activity::isFinishing);
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		assertEquals("老乘客", app.getCurrUser().getNickName());
		// A successful login leaves exactly one session row for the user on the server and the
		// user in BaseApplication.
		assertEquals(1, backend.server().getStore().select("sessions", "userId", "200000001").size());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

		// Robolectric does not pass a result between screens built separately, so the login's code
		// and intent are delivered to the line screen by hand; only after that does the naming
		// button start NamingActivity.
		shadowOf(line).receiveResult(asked, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
		line.findViewById(R.id.rl_btn_gm).performClick();
		assertEquals(NamingActivity.class.getName(), shadowOf(line).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * From the start: a guest collecting a line on its screen is asked to log in, logs in, collects
	 * it, and cancels it there: the cancel names that line (logging in keeps the line shown).
	 */
	@Test
	public void aGuestWhoLogsInToCollectALineCollectsAndCancelsItOnItsScreen() throws Exception {
		RouteSetBusDetailActivity1 line = (RouteSetBusDetailActivity1) Screens.lineFromTheMainScreen();
		// The stations load by request; the more button is only used once the adapter has them,
		// and Wait.settle lets other pending work end first.
		Screens.waitFor("the line's stations", () -> line.mapStationAdapter != null && line.mapStationAdapter.getStations() != null);
		Wait.settle();
		line.findViewById(R.id.more_staion_0195).performClick(); // more
		// Runs what the more button posted to the main looper, so the collect button is ready to
		// be pressed.
		shadowOf(Looper.getMainLooper()).idle();
		line.findViewById(R.id.rl_btn_sc).performClick(); // collect
		TextView toLogin = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.btn_bottom_left);
		assertEquals("去登录", toLogin.getText().toString());
		toLogin.performClick();
		Intent asked = Screens.startedForResult(line, LoginActivity3.class).intent;
		Activity login = Robolectric.buildActivity(LoginActivity3.class, asked).setup().get();
		((EditText) login.findViewById(R.id.login_account)).setText("13900000002");
		((EditText) login.findViewById(R.id.login_pwd)).setText("secret2");
		login.findViewById(R.id.login_btn).performClick();
		Screens.waitFor("the login", login::isFinishing);
		Wait.settle(); // the login's own loads (the user's collections among them) are done
		// The user's collections were loaded by the login before the result is handed over, so the
		// line screen sees the line as not yet collected and shows the collect dialog.
		shadowOf(line).receiveResult(asked, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());

		Dialog collect = ShadowDialog.getLatestDialog();
		collect.findViewById(R.id.rl_home).performClick();
		// One option of the collect dialog is picked and confirmed, which sends the collection to
		// the server.
		collect.findViewById(R.id.rl_ok).performClick();
		final Store store = backend.server().getStore();
		Screens.waitFor("the collection", () -> !store.select("lineCollects", "userId", "200000001").isEmpty());
		// The collection row carries the route code 10001 of the line on this screen.
		assertEquals(10001L, ((Number) store.select("lineCollects", "userId", "200000001").get(0).get("routeCode")).longValue());
		Wait.settle();
		line.findViewById(R.id.more_staion_0195).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// On a collected line the same button cancels, and the settled Store has no collection row
		// left.
		line.findViewById(R.id.rl_btn_sc).performClick(); // collected: cancels
		Wait.settle();
		assertTrue(store.select("lineCollects", "userId", "200000001").isEmpty());
	}

	/** From the start: my page, reached through my post on the main screen, logs the user out. */
	@Test
	public void logsOutFromMyPage() throws Exception {
		final Activity login = login("13900000002", "secret2");
		Screens.waitFor("the login", login::isFinishing);
		final BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		Activity my = Screens.myPageFromTheMainScreen(backend.server().getStore()).get();
		my.findViewById(R.id.btn_me_exit_login).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_bottom_left).performClick();
		final Store store = backend.server().getStore();
		// Confirming the dialog removes the session on the server and then clears the app's
		// current user; each is polled, as both follow replies.
		Screens.waitFor("the logout", () -> store.select("sessions", "userId", "200000001").isEmpty());
		Screens.waitFor("the user's data cleared", () -> !"200000001".equals(app.getCurrUser().getUserId()));
	}

	@Test
	public void aWrongPasswordIsRefused() throws Exception {
		// Refused: the error toast appears and the login screen stays open.
		final Activity activity = login("13900000002", "wrong22");
		final String refused = activity.getString(R.string.name_pwd_error);
		Screens.waitFor("the refusal", () -> refused.equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!activity.isFinishing());
	}
}
