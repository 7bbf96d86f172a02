/*
 * Covers finding a lost password, and changing the password with the old one, against the
 * in-process Backend. Before each test, the users table is emptied and this one user is inserted
 * again. This means a password changed by one test never carries into the next. The lost-password
 * flow is reached from a login screen that a naming screen asked for. The change flow is reached
 * from my page. Refusal tests check the toast and that the stored hash still matches "secret3".
 */
package com.bravavex.app.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.bravavex.app.R;
import com.bravavex.app.crypto.DesUtil;
import com.bravavex.app.testing.Backend;
import com.bravavex.app.ui.login.LoginActivity3;
import com.bravavex.app.ui.login.ResetPasswordActivity;
import com.bravavex.app.ui.setup.EditPwdActivity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

	/**
	 * Started once for the class; store is that server's Store, reset only in its users table
	 * before each test.
	 */
	@ClassRule
	public static Backend backend = new Backend();

	private final Store store = backend.server().getStore();

	@Before
	public void user() {
		// Emptying users before the insert keeps exactly one row for this user, whatever the
		// previous test changed.
		store.delete("users");
		Map<String, Object> user = new LinkedHashMap<String, Object>();
		user.put("userId", "300000001");
		user.put("userType", 2);
		user.put("userName", "13700000003");
		user.put("phone", "13700000003");
		user.put("nickName", "夜归人");
		user.put("headImg", "");
		user.put("passWord", DesUtil.md5("secret3").toUpperCase());
		store.insert("users", user);
	}

	/**
	 * Fills the account and the nickname and taps the button; the user is found only when both
	 * match the same row, and the reply comes later.
	 */
	private static Activity findPassWord(Activity activity, String account, String nickName) {
		((EditText) activity.findViewById(R.id.resetPwdEmailTxt)).setText(account);
		((EditText) activity.findViewById(R.id.resetPwdNickNameTxt)).setText(nickName);
		activity.findViewById(R.id.resetPwdAccountBtn).performClick();
		return activity;
	}

	/** From the start: a guest asked to log in (naming a line) taps the login screen's lost-password button. */
	@Test
	public void aLostPasswordIsSentAnew() throws Exception {
		Activity line = Screens.namingFromTheMainScreen();
		Activity login = Robolectric.buildActivity(LoginActivity3.class, Screens.startedForResult(line, LoginActivity3.class).intent).setup().get();
		login.findViewById(R.id.lost_pwd).performClick();
		Intent reset = shadowOf(login).getNextStartedActivity();
		assertEquals(ResetPasswordActivity.class.getName(), reset.getComponent().getClassName());
		// The lost-password screen is built from the intent the login screen started, then filled
		// with the matching phone and nickname.
		Activity activity = findPassWord(Robolectric.buildActivity(ResetPasswordActivity.class, reset).setup().get(), "13700000003", "夜归人");
		final View result = activity.findViewById(R.id.resetResultLayout);
		Screens.waitFor("the new password", () -> result.getVisibility() == View.VISIBLE);
		List<Map<String, Object>> sms = store.select("messages", "target", "13700000003");
		// The new password is read from the first messages row the backend recorded for the phone;
		// its upper-cased MD5 must equal the stored hash, showing the reset wrote the password
		// that was sent.
		String passWord = DesUtil.md5((String) sms.get(0).get("passWord")).toUpperCase();
		assertEquals(passWord, store.select("users", "userId", "300000001").get(0).get("passWord"));
	}

	@Test
	public void aNicknameOfAnotherUserFindsNoPassword() throws Exception {
		// The phone is right but the nickname belongs to no one with it, so a refusal toast is
		// shown and the stored hash is left as it was.
		final Activity activity = findPassWord(Robolectric.buildActivity(ResetPasswordActivity.class).setup().get(), "13700000003", "别人");
		final String refused = activity.getString(R.string.find_pwd_error_system);
		Screens.waitFor("the refusal", () -> refused.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(DesUtil.md5("secret3").toUpperCase(), store.select("users", "userId", "300000001").get(0).get("passWord"));
	}

	private static Activity editPassWord(Activity activity, String oldPassWord, String passWord) throws Exception {
		((EditText) activity.findViewById(R.id.edit_pwd_old_pwd_txt)).setText(oldPassWord);
		((EditText) activity.findViewById(R.id.edit_pwd_new_pwd_txt)).setText(passWord);
		activity.findViewById(R.id.edit_pwd_submit_btn).performClick();
		return activity;
	}

	private static void logIn() throws Exception {
		Activity login = LoginTest.login("13700000003", "secret3");
		Screens.waitFor("the login", login::isFinishing);
	}

	/** From the start: my page, reached through my post on the main screen, opens the password change. */
	@Test
	public void changesThePassword() throws Exception {
		logIn();
		Activity my = Screens.myPageFromTheMainScreen(store).get();
		my.findViewById(R.id.rl_my_edit_pwd).performClick();
		Intent edit = shadowOf(my).getNextStartedActivity();
		assertEquals(EditPwdActivity.class.getName(), edit.getComponent().getClassName());
		// The old password "secret3" matches, so the screen finishes and the stored hash becomes
		// that of "better3".
		final Activity activity = editPassWord(Robolectric.buildActivity(EditPwdActivity.class, edit).setup().get(), "secret3", "better3");
		Screens.waitFor("the change", activity::isFinishing);
		assertEquals(DesUtil.md5("better3").toUpperCase(), store.select("users", "userId", "300000001").get(0).get("passWord"));
	}

	@Test
	public void aWrongOldPasswordChangesNothing() throws Exception {
		logIn();
		// The old password "secret9" is wrong, so the refusal toast appears and the hash of
		// "secret3" is kept.
		final Activity activity = editPassWord(Robolectric.buildActivity(EditPwdActivity.class).setup().get(), "secret9", "better3");
		final String refused = activity.getString(R.string.res_0100);
		Screens.waitFor("the refusal", () -> refused.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(DesUtil.md5("secret3").toUpperCase(), store.select("users", "userId", "300000001").get(0).get("passWord"));
	}
}
