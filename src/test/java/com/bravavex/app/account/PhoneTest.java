package com.bravavex.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
import com.bravavex.app.ui.setup.BindPhoneActivity;
import com.bravavex.app.ui.setup.MyActivity2;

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

	@ClassRule
	public static Backend backend = new Backend();

	private final Store store = backend.server().getStore();

	/**
	 * An email user in the located city logs in: having no phone, it is sent to bind one; answers
	 * the login screen.
	 */
	private Activity emailUser(String id, String email) throws Exception {
		Map<String, Object> user = new LinkedHashMap<String, Object>();
		user.put("userId", id);
		user.put("userType", 1);
		user.put("userName", email);
		user.put("email", email);
		user.put("nickName", "邮箱" + id);
		user.put("headImg", "");
		user.put("passWord", DesUtil.md5("secret3").toUpperCase());
		store.insert("users", user);
		City city = new City();
		city.setCode(4299L);
		((BaseApplication) RuntimeEnvironment.getApplication()).currentCity = city;
		final Activity login = LoginTest.login(email, "secret3");
		Screens.waitFor("the login", () -> shadowOf(login).peekNextStartedActivityForResult() != null);
		return login;
	}

	/** The bind phone screen that the activity started. */
	private static Activity started(Activity from) {
		Intent started = shadowOf(from).peekNextStartedActivityForResult() != null
				? shadowOf(from).getNextStartedActivityForResult().intent : shadowOf(from).getNextStartedActivity();
		assertEquals(BindPhoneActivity.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(BindPhoneActivity.class, started).setup().get();
	}

	/** Asks for a captcha for the phone and enters the one that the server sent. */
	private String captcha(Activity screen, String phone, int type) throws Exception {
		screen.findViewById(R.id.bindphone_code_btn).performClick();
		Screens.waitFor("the captcha", () -> "验证码已成功发送!".equals(ShadowToast.getTextOfLatestToast()));
		List<Map<String, Object>> sent = store.select("captchas", "target", phone, "type", type);
		return (String) sent.get(sent.size() - 1).get("code");
	}

	@Test
	public void aUserWithoutAPhoneBindsOneToLogInAndUnbindsItFromMyPage() throws Exception {
		final Activity login = emailUser("610000001", "rider@qingxi.example");
		Intent bindIntent = shadowOf(login).peekNextStartedActivityForResult().intent;
		final Activity bind = started(login);
		((EditText) bind.findViewById(R.id.bindphone_num_text)).setText("13100000001");
		((EditText) bind.findViewById(R.id.bindphone_code_text)).setText(captcha(bind, "13100000001", 102));
		bind.findViewById(R.id.bindphone_btn_layout).performClick();
		Screens.waitFor("the binding", bind::isFinishing);
		assertEquals("已成功绑定!", ShadowToast.getTextOfLatestToast());
		assertEquals("13100000001", store.select("users", "userId", "610000001").get(0).get("phone"));
		shadowOf(login).receiveResult(bindIntent, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
		Screens.waitFor("the login", login::isFinishing);
		assertEquals(1, store.select("sessions", "userId", "610000001").size());

		Activity my = Robolectric.buildActivity(MyActivity2.class).setup().get();
		my.findViewById(R.id.rl_my_bind_phone).performClick();
		final Activity unbind = started(my);
		assertEquals("13100000001", ((TextView) unbind.findViewById(R.id.bindphone_num_text_tv)).getText().toString());
		((EditText) unbind.findViewById(R.id.bindphone_code_text)).setText(captcha(unbind, "13100000001", 104));
		unbind.findViewById(R.id.bindphone_btn_layout).performClick();
		Screens.waitFor("the unbinding", unbind::isFinishing);
		assertEquals("已成功解绑!", ShadowToast.getTextOfLatestToast());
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
		assertNull(store.select("users", "userId", "610000002").get(0).get("phone"));
	}
}
