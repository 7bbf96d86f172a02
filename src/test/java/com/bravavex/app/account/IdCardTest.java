/*
 * Drives ID-card authentication end to end against the in-process Backend. Each test puts an
 * unauthenticated phone user straight into the Store and logs in through the real login screen. It
 * then opens the form from my page, as a user would. One test checks what was stored and the
 * detail screen shown afterwards. The other checks the order in which the form's toasts reject
 * incomplete input. The controller of the opened form is kept in a field so the After method can
 * tear it down whichever way the test ends.
 */
package com.bravavex.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.crypto.DesUtil;
import com.bravavex.app.testing.Backend;
import com.bravavex.app.ui.setup.AuthIDCardActivity;
import com.bravavex.app.ui.setup.AuthIDCardDetailActivity;
import com.bravavex.app.ui.setup.MyActivity2;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class IdCardTest {

	/**
	 * Started once for the whole class, so every test reads and writes the same server Store; the
	 * tests use different user ids and phones so their rows don't meet in each other's selects.
	 */
	@ClassRule
	public static Backend backend = new Backend();

	private final Store store = backend.server().getStore();

	/** A phone user, not yet authenticated, logged in. */
	private void logIn(String id, String phone) throws Exception {
		// The row starts with idcardAuthStatus 0, which the form helper relies on when it asserts
		// the not-yet-authenticated label on my page.
		Map<String, Object> user = new LinkedHashMap<String, Object>();
		user.put("userId", id);
		user.put("userType", 2);
		user.put("userName", phone);
		user.put("phone", phone);
		user.put("nickName", "实名" + id);
		user.put("headImg", "");
		user.put("idcardAuthStatus", 0);
		// The stored password is the upper-cased MD5 of "secret4", the same plain text the login
		// screen is given below, so the login succeeds and the screen finishes.
		user.put("passWord", DesUtil.md5("secret4").toUpperCase());
		store.insert("users", user);
		Activity login = LoginTest.login(phone, "secret4");
		Screens.waitFor("the login", login::isFinishing);
	}

	/**
	 * Null until form opens the authentication screen in a test, so leave skips tests that never
	 * get that far.
	 */
	private ActivityController<AuthIDCardActivity> opened;

	/** The form leaves the screen at the end, as a user leaves it (its photos are kept in static fields till then). */
	@After
	public void leave() {
		// Pause, stop, then destroy, the order Android uses when a screen is left, so the form's
		// own teardown runs before the next test.
		if (opened != null) opened.pause().stop().destroy();
	}

	/** The authentication form, as my page's ID card row opens it. */
	private Activity form(Activity my) {
		// Precondition: the ID card row still shows the unauthenticated label, so the click opens
		// the form and not the detail screen.
		assertEquals("去认证", ((TextView) my.findViewById(R.id.tv_bind_idcard_opt)).getText().toString());
		my.findViewById(R.id.rl_my_id_card_auth).performClick();
		Intent started = shadowOf(my).getNextStartedActivity();
		assertEquals(AuthIDCardActivity.class.getName(), started.getComponent().getClassName());
		// The form is built from the intent my page started, so any extras my page put in it reach
		// the form as they would on a device.
		opened = Robolectric.buildActivity(AuthIDCardActivity.class, started).setup();
		return opened.get();
	}

	private static void fill(Activity form, String name, String number) {
		((EditText) form.findViewById(R.id.auth_realname_edit)).setText(name);
		((EditText) form.findViewById(R.id.auth_id_edit)).setText(number);
	}

	/** A photo for the slot (the selfie, 1, or the card, 2): from the gallery, through the prettify screen. */
	private static void photo(Activity form, int slot, int color) throws Exception {
		// Slot 1 clicks the selfie layout; any other value clicks the card layout.
		form.findViewById(slot == 1 ? R.id.photo1_layout : R.id.photo2_layout).performClick();
		Screens.choosePhoto(form, 160, 120, color);
		Screens.prettify(form);
	}

	/** From the start: my page, reached through my post on the main screen, opens the form. */
	@Test
	public void submitsTheCardWithItsPhotosAndMyPageShowsItUnderReview() throws Exception {
		logIn("620000001", "13000000001");
		ActivityController<MyActivity2> my = Screens.myPageFromTheMainScreen(store);
		Activity form = form(my.get());
		fill(form, "林青溪", "11010119900101123X");
		photo(form, 1, Color.YELLOW);
		photo(form, 2, Color.CYAN);
		form.findViewById(R.id.ok_txt).performClick();
		// The form finishes only after the submission completes, so waiting on isFinishing orders
		// the Store checks after the upload.
		Screens.waitFor("the submission", form::isFinishing);
		assertEquals("上传验证信息成功，等待审核！", ShadowToast.getTextOfLatestToast());
		// The authentication row holds two file ids, selfPhoto and idcardPhoto; each must match
		// exactly one row in uploads, proving both photos were sent.
		Map<String, Object> auth = store.select("idcardAuths", "userId", "620000001").get(0);
		assertEquals("11010119900101123X", auth.get("idcardNum"));
		assertEquals(1, store.select("uploads", "fileId", auth.get("selfPhoto")).size());
		assertEquals(1, store.select("uploads", "fileId", auth.get("idcardPhoto")).size());

		// Pausing and resuming makes my page show the row again with the new status, now the
		// under-review label, and the same click then opens the detail screen instead of the form.
		my.pause().resume();
		assertEquals("审核中", ((TextView) my.get().findViewById(R.id.tv_bind_idcard_opt)).getText().toString());
		my.get().findViewById(R.id.rl_my_id_card_auth).performClick();
		Intent started = shadowOf(my.get()).getNextStartedActivity();
		assertEquals(AuthIDCardDetailActivity.class.getName(), started.getComponent().getClassName());
		Activity detail = Robolectric.buildActivity(AuthIDCardDetailActivity.class, started).setup().get();
		final TextView name = (TextView) detail.findViewById(R.id.auth_name);
		// The detail screen fills its fields only after its own request returns, so the name is
		// polled until it is non-empty.
		Screens.waitFor("the authentication", () -> name.getText().length() > 0);
		assertEquals("林青溪", name.getText().toString());
		assertEquals("认证正在审核中", ((TextView) detail.findViewById(R.id.autn_status)).getText().toString());
	}

	@Test
	public void theFormIsCheckedInOrderBeforeAnythingIsSent() throws Exception {
		logIn("620000002", "13000000002");
		Activity form = form(Robolectric.buildActivity(MyActivity2.class).setup().get());
		// Each row is name, number and the expected toast, in the order the form checks them: an
		// empty name, a Latin name, no number, a 10-character number, then an 18-digit number with
		// no selfie yet.
		String[][] steps = {{"", "", "请输入真实姓名！"}, {"Lin", "", "请输入正确的真实姓名！"}, {"林青溪", "", "请输入身份证号码！"},
				{"林青溪", "1101011990", "请输入正确的身份证号码！"}, {"林青溪", "110101199001011234", "请上传手持身份证的自拍照！"}};
		for (String[] step : steps) {
			fill(form, step[0], step[1]);
			form.findViewById(R.id.ok_txt).performClick();
			assertEquals(step[2], ShadowToast.getTextOfLatestToast());
		}
		// With the selfie given, the next check to fail is the missing card photo.
		photo(form, 1, Color.YELLOW);
		form.findViewById(R.id.ok_txt).performClick();
		assertEquals("请上传身份证正面照！", ShadowToast.getTextOfLatestToast());
		// No step reached the server: the Store has no authentication for this user.
		assertTrue(store.select("idcardAuths", "userId", "620000002").isEmpty());
	}
}
