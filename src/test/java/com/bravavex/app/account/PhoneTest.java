/*
 * Robolectric tests of binding, unbinding and replacing a user's phone, run against a local
 * backend whose store the tests both seed and read back. emailUser inserts a phone-less email
 * user, sets the current city and logs in, which leaves the login screen with a bind screen queued
 * as a start for a result. started turns that queued intent into a running BindPhoneActivity.
 * captcha presses the code button and reads the newest matching code from the store's captchas
 * table. The tests then fill in the screen, tap its button and check the toast and the users row,
 * while the replacement test calls RequestCodeServer directly.
 */
package com.bravavex.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.crypto.DesUtil;
import com.bravavex.app.domain.weather.City;
import com.bravavex.app.testing.Backend;
import com.bravavex.app.ui.login.RequestCodeServer;
import com.bravavex.app.ui.setup.BindPhoneActivity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class PhoneTest {

	/**
	 * One Backend serves every test of the class, so each test uses a user id and phone number of
	 * its own.
	 */
	@ClassRule
	public static Backend backend = new Backend();

	private final Store store = backend.server().getStore();

	/**
	 * An email user in the located city logs in: having no phone, it is sent to bind one; answers
	 * the login screen.
	 */
	private Activity emailUser(String id, String email) throws Exception {
		// No phone key is put, so the row starts without a phone; the tests later read that column
		// back to see the binding.
		Map<String, Object> user = new LinkedHashMap<String, Object>();
		user.put("userId", id);
		user.put("userType", 1);
		user.put("userName", email);
		user.put("email", email);
		user.put("nickName", "邮箱" + id);
		user.put("headImg", "");
		// The stored password is the upper-cased md5 of the plain one that the login below types.
		user.put("passWord", DesUtil.md5("secret3").toUpperCase());
		store.insert("users", user);
		City city = new City();
		// Code 4299 is the city code the other account tests use; placing it on the application
		// makes it the current city before logging in.
		city.setCode(4299L);
		((BaseApplication) RuntimeEnvironment.getApplication()).currentCity = city;
		final Activity login = LoginTest.login(email, "secret3");
		// Waits until the login has queued a start for a result; peek leaves it queued, so started
		// can still take it.
		Screens.waitFor("the login", () -> shadowOf(login).peekNextStartedActivityForResult() != null);
		return login;
	}

	/** The bind phone screen that the activity started. */
	private static Activity started(Activity from) {
		// A start for a result (what the login queues) is taken first, and otherwise a plain
		// start; either way the intent is removed from the shadow's queue, so it cannot be taken
		// twice.
		Intent started = shadowOf(from).peekNextStartedActivityForResult() != null
				? shadowOf(from).getNextStartedActivityForResult().intent : shadowOf(from).getNextStartedActivity();
		assertEquals(BindPhoneActivity.class.getName(), started.getComponent().getClassName());
		// setup() runs the screen through create, start and resume, so its views and listeners
		// exist before the test taps them.
		return Robolectric.buildActivity(BindPhoneActivity.class, started).setup().get();
	}

	/** Asks for a captcha for the phone and enters the one that the server sent. */
	private String captcha(Activity screen, String phone, int type) throws Exception {
		screen.findViewById(R.id.bindphone_code_btn).performClick();
		// The toast confirms the request reached the server; only after that can the code be read
		// from the store.
		Screens.waitFor("the captcha", () -> "验证码已成功发送!".equals(ShadowToast.getTextOfLatestToast()));
		List<Map<String, Object>> sent = store.select("captchas", "target", phone, "type", type);
		// Takes the last matching row, so if several codes were sent for the same phone and type,
		// the newest one is entered.
		return (String) sent.get(sent.size() - 1).get("code");
	}

	@Test
	public void aUserWithoutAPhoneBindsOneToLogInAndUnbindsItFromMyPage() throws Exception {
		final Activity login = emailUser("610000001", "rider@qingxi.example");
		// Peeked rather than taken: started needs the intent still queued, and this copy is kept
		// so the bind screen's result can be handed back to the login.
		Intent bindIntent = shadowOf(login).peekNextStartedActivityForResult().intent;
		final Activity bind = started(login);
		((EditText) bind.findViewById(R.id.bindphone_num_text)).setText("13100000001");
		((EditText) bind.findViewById(R.id.bindphone_code_text)).setText(captcha(bind, "13100000001", 102));
		bind.findViewById(R.id.bindphone_btn_layout).performClick();
		Screens.waitFor("the binding", bind::isFinishing);
		assertEquals("已成功绑定!", ShadowToast.getTextOfLatestToast());
		assertEquals("13100000001", store.select("users", "userId", "610000001").get(0).get("phone"));
		// Delivers the bind screen's result to the login as Android would on return; the login
		// only finishes after receiving it.
		shadowOf(login).receiveResult(bindIntent, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
		Screens.waitFor("the login", login::isFinishing);
		// Exactly one session row shows that the login completed once, after the binding.
		assertEquals(1, store.select("sessions", "userId", "610000001").size());

		Activity my = Screens.myPageFromTheMainScreen(store).get(); // from the start, through my post on the main screen
		my.findViewById(R.id.rl_my_bind_phone).performClick();
		final Activity unbind = started(my);
		// On unbinding, the bound number is shown as text instead of being typed in again.
		assertEquals("13100000001", ((TextView) unbind.findViewById(R.id.bindphone_num_text_tv)).getText().toString());
		((EditText) unbind.findViewById(R.id.bindphone_code_text)).setText(captcha(unbind, "13100000001", 104));
		unbind.findViewById(R.id.bindphone_btn_layout).performClick();
		Screens.waitFor("the unbinding", unbind::isFinishing);
		assertEquals("已成功解绑!", ShadowToast.getTextOfLatestToast());
		// After unbinding, the phone column reads as null.
		assertNull(store.select("users", "userId", "610000001").get(0).get("phone"));
	}

	@Test
	public void aWrongCaptchaDoesNotBind() throws Exception {
		final Activity bind = started(emailUser("610000002", "walker@qingxi.example"));
		((EditText) bind.findViewById(R.id.bindphone_num_text)).setText("13100000002");
		String code = captcha(bind, "13100000002", 102);
		((EditText) bind.findViewById(R.id.bindphone_code_text)).setText(code.equals("000000") ? "111111" : "000000");
		bind.findViewById(R.id.bindphone_btn_layout).performClick();
		Screens.waitFor("the refusal", () -> "验证码错误！".equals(ShadowToast.getTextOfLatestToast()));
		// The refused binding leaves the user's phone empty.
		assertNull(store.select("users", "userId", "610000002").get(0).get("phone"));
	}

	/**
	 * Replacing the phone: no screen of this version calls it (RequestCodeServer.reBindPhone has
	 * no caller), so the app's server class is called as a screen would call it.
	 */
	@Test
	public void replacesThePhoneGivenTheCaptchasOfTheOldAndTheNewOne() throws Exception {
		Map<String, Object> user = new LinkedHashMap<String, Object>();
		user.put("userId", "610000003");
		user.put("userType", 2);
		user.put("userName", "13100000003");
		user.put("phone", "13100000003");
		user.put("nickName", "换号人");
		store.insert("users", user);
		RequestCodeServer server = new RequestCodeServer(RuntimeEnvironment.getApplication());
		// Type 104 goes to the current phone and type 102 to the new one, matching the kinds of
		// code used for unbinding and binding.
		assertTrue(server.requestCode("610000003", 104, 2, "13100000003", 4299L).isSuccess());
		assertTrue(server.requestCode("610000003", 102, 2, "13100000004", 4299L).isSuccess());
		String old = (String) store.select("captchas", "target", "13100000003", "type", 104).get(0).get("code");
		String fresh = (String) store.select("captchas", "target", "13100000004", "type", 102).get(0).get("code");

		// The new phone's code given in both positions is refused, and the phone stays as it was.
		assertFalse(server.reBindPhone("610000003", "13100000004", fresh, fresh, 4299L, "", 0, 0).isSuccess());
		assertEquals("13100000003", store.select("users", "userId", "610000003").get(0).get("phone"));
		// With the old phone's code first and the new phone's code second, the replacement
		// succeeds.
		assertTrue(server.reBindPhone("610000003", "13100000004", old, fresh, 4299L, "", 0, 0).isSuccess());
		Map<String, Object> replaced = store.select("users", "userId", "610000003").get(0);
		assertEquals("13100000004", replaced.get("phone"));
		// The user name follows the phone, since this user signs in with the number.
		assertEquals("13100000004", replaced.get("userName"));
	}
}
