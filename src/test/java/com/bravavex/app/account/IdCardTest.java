package com.bravavex.app.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.crypto.DesUtil;
import com.bravavex.app.testing.Backend;
import com.bravavex.app.ui.setup.AuthIDCardDetailActivity;
import com.bravavex.app.ui.setup.MyActivity2;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class IdCardTest {

	@ClassRule
	public static Backend backend = new Backend();

	@Test
	public void anAuthenticationUnderReviewShowsOnMyPageAndItsDetail() throws Exception {
		Store store = backend.server().getStore();
		Map<String, Object> user = new LinkedHashMap<String, Object>();
		user.put("userId", "620000001");
		user.put("userType", 2);
		user.put("userName", "13000000001");
		user.put("phone", "13000000001");
		user.put("nickName", "实名者");
		user.put("headImg", "");
		user.put("idcardAuthStatus", 4);
		user.put("passWord", DesUtil.md5("secret4").toUpperCase());
		store.insert("users", user);
		Map<String, Object> auth = new LinkedHashMap<String, Object>();
		auth.put("userId", "620000001");
		auth.put("realName", "林青溪");
		auth.put("idcardNum", "110101199001011234");
		auth.put("idcardPhoto", "card-1");
		auth.put("selfPhoto", "self-1");
		auth.put("status", 4);
		store.insert("idcardAuths", auth);
		Activity login = LoginTest.login("13000000001", "secret4");
		Screens.waitFor("the login", login::isFinishing);

		Activity my = Robolectric.buildActivity(MyActivity2.class).setup().get();
		assertEquals("审核中", ((TextView) my.findViewById(R.id.tv_bind_idcard_opt)).getText().toString());
		my.findViewById(R.id.rl_my_id_card_auth).performClick();
		Intent started = shadowOf(my).getNextStartedActivity();
		assertEquals(AuthIDCardDetailActivity.class.getName(), started.getComponent().getClassName());
		Activity detail = Robolectric.buildActivity(AuthIDCardDetailActivity.class, started).setup().get();
		final TextView name = (TextView) detail.findViewById(R.id.auth_name);
		Screens.waitFor("the authentication", () -> name.getText().length() > 0);
		assertEquals("林青溪", name.getText().toString());
		assertEquals("认证正在审核中", ((TextView) detail.findViewById(R.id.autn_status)).getText().toString());
	}
}
