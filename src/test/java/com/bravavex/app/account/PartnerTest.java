/*
 * Covers third-party accounts: a QQ sign-in on the login screen, and the binding screen listing
 * and unbinding a QZone account. Each binding test inserts its own user and partner row straight
 * into the Store and logs in through LoginTest. It then opens the binding screen and waits for the
 * bound account's name to load. Unbinding is confirmed through a dialog. Whether the partner row
 * is removed depends on bindType.
 */
package com.bravavex.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.crypto.DesUtil;
import com.bravavex.app.model.user.ThirdPartyPlatform;
import com.bravavex.app.testing.Backend;
import com.bravavex.app.ui.login.LoginActivity3;
import com.bravavex.app.ui.setup.IDBindActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class PartnerTest {

	/**
	 * Started once for the class; store is that server's Store.
	 */
	@ClassRule
	public static Backend backend = new Backend();

	private final Store store = backend.server().getStore();

	/** A phone user with a QZone account bound ("bindType" 1: the account it was made with, 2: bound later). */
	private void user(String id, String phone, int bindType) {
		// The phone user logs in with "secret7"; the partner row links it to a QZone account with
		// its own id and nickname, and bindType decides whether it can be unbound.
		Map<String, Object> user = new LinkedHashMap<String, Object>();
		user.put("userId", id);
		user.put("userType", 2);
		user.put("userName", phone);
		user.put("phone", phone);
		user.put("nickName", "绑定" + id);
		user.put("headImg", "");
		user.put("passWord", DesUtil.md5("secret7").toUpperCase());
		store.insert("users", user);
		Map<String, Object> partner = new LinkedHashMap<String, Object>();
		partner.put("userId", id);
		partner.put("userType", ThirdPartyPlatform.QZONE.getCode());
		partner.put("hzUserId", "qz-" + id);
		partner.put("hzNickName", "空间" + id);
		partner.put("bindType", bindType);
		store.insert("partners", partner);
	}

	private static Activity accountBinding(String phone) throws Exception {
		Activity login = LoginTest.login(phone, "secret7");
		Screens.waitFor("the login", login::isFinishing);
		// Built directly, not from my page; its name view fills only after the bound accounts
		// arrive, so it is polled.
		final Activity bind = Robolectric.buildActivity(IDBindActivity.class).setup().get();
		final TextView name = (TextView) bind.findViewById(R.id.qzone_name);
		Screens.waitFor("the bound accounts", () -> name.getText().length() > 0);
		return bind;
	}

	@Test
	public void aThirdPartyLoginEndsAtTheSignInThatNeverSucceeds() {
		Activity login = Robolectric.buildActivity(LoginActivity3.class).setup().get();
		login.findViewById(R.id.qq_login).performClick();
		// Running the main looper lets the sign-in attempt end; the login error toast is shown and
		// the login screen stays open.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(login.getString(R.string.login_error), ShadowToast.getTextOfLatestToast());
		assertTrue(!login.isFinishing());
	}

	@Test
	public void listsAndUnbindsABoundAccount() throws Exception {
		user("700000001", "13400000001", 2);
		Activity bind = accountBinding("13400000001");
		// The bound account's nickname is shown in parentheses, with the bound label beside it.
		assertEquals("(空间700000001)", ((TextView) bind.findViewById(R.id.qzone_name)).getText().toString());
		assertEquals("已绑定", ((TextView) bind.findViewById(R.id.qzone_opt)).getText().toString());

		bind.findViewById(R.id.qzone_opt_layout).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Confirming the dialog sends the unbind; the label switching back to the go-bind text
		// marks the reply, after which the partner row is gone.
		dialog.findViewById(R.id.btn_bottom_left).performClick();
		final TextView opt = (TextView) bind.findViewById(R.id.qzone_opt);
		Screens.waitFor("the unbinding", () -> "去绑定".equals(opt.getText().toString()));
		assertTrue(store.select("partners", "userId", "700000001").isEmpty());
		assertEquals(bind.getString(R.string.msg_bind_cancel_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theAccountAUserWasMadeWithStaysBound() throws Exception {
		user("700000002", "13400000002", 1);
		Activity bind = accountBinding("13400000002");
		bind.findViewById(R.id.qzone_opt_layout).performClick();
		// With bindType 1 the same confirmation is refused: an error toast, the partner row kept
		// and the label unchanged.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_bottom_left).performClick();
		final String refused = bind.getString(R.string.msg_bind_cancel_error1);
		Screens.waitFor("the refusal", () -> refused.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, store.select("partners", "userId", "700000002").size());
		assertEquals("已绑定", ((TextView) bind.findViewById(R.id.qzone_opt)).getText().toString());
	}
}
