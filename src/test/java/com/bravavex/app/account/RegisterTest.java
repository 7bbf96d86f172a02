/*
 * A Robolectric test of two-step registration through the screen a guest reaches from the main
 * screen. It enters a phone, asks for a captcha, reads the code the backend stored for that phone
 * and enters it; it then fills in a nickname and password on the second step and skips the rest.
 * The users row stored for the phone must carry the nickname.
 */
package com.bravavex.app.account;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.testing.Backend;

import java.util.List;
import java.util.Map;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	@ClassRule
	public static Backend backend = new Backend();

	@Test
	public void registersWithThePhoneAndTheCaptchaThatTheServerSent() throws Exception {
		final Store store = backend.server().getStore();
		final Activity activity = Screens.registerFromTheMainScreen(); // from the start: a guest names a line
		((EditText) activity.findViewById(R.id.reg_account_text)).setText("13800000001");
		activity.findViewById(R.id.reg_code_btn).performClick();
		Screens.waitFor("the captcha", () -> "验证码已成功发送!".equals(ShadowToast.getTextOfLatestToast()));
		// The code is taken from the backend's captchas table, and the first row for the phone is
		// the only one this test asked for.
		List<Map<String, Object>> sms = store.select("captchas", "target", "13800000001");
		((EditText) activity.findViewById(R.id.reg_code_text)).setText((String) sms.get(0).get("code"));
		activity.findViewById(R.id.register_next_btn).performClick();
		final View info = activity.findViewById(R.id.reg_nick_pwd_sex_layout);
		// The first tap checks the code; the second step's layout shows only once that check
		// passes.
		Screens.waitFor("the second step", () -> info.getVisibility() == View.VISIBLE);
		assertEquals("13800000001", ((TextView) activity.findViewById(R.id.reg_userName)).getText().toString());
		((EditText) activity.findViewById(R.id.reg_nick_name_text)).setText("青溪人");
		((EditText) activity.findViewById(R.id.reg_pwd_text)).setText("secret1");
		activity.findViewById(R.id.register_next_btn).performClick();
		// The tap on next is followed by skip, which completes the registration without the
		// remaining optional details.
		activity.findViewById(R.id.register_next_btn_skip).performClick();
		Screens.waitFor("the registration", () -> "注册成功！".equals(ShadowToast.getTextOfLatestToast()));
		List<Map<String, Object>> users = store.select("users", "phone", "13800000001");
		assertEquals("青溪人", users.get(0).get("nickName"));
	}
}
