package com.bravavex.app.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.crypto.DesUtil;
import com.bravavex.app.testing.Backend;
import com.bravavex.app.ui.usermain.AboutPersonalActivity;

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
public class ProfileTest {

	@ClassRule
	public static Backend backend = new Backend();

	private final Store store = backend.server().getStore();

	private void user(String id, String phone, String nickName) {
		Map<String, Object> user = new LinkedHashMap<String, Object>();
		user.put("userId", id);
		user.put("userType", 2);
		user.put("userName", phone);
		user.put("phone", phone);
		user.put("nickName", nickName);
		user.put("headImg", "");
		user.put("sex", 1);
		user.put("passWord", DesUtil.md5("secret6").toUpperCase());
		store.insert("users", user);
	}

	private Activity profile(String phone) throws Exception {
		Activity login = LoginTest.login(phone, "secret6");
		Screens.waitFor("the login", login::isFinishing);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AboutPersonalActivity.class);
		intent.putExtra("fromtype", 1);
		return Robolectric.buildActivity(AboutPersonalActivity.class, intent).setup().get();
	}

	/** Edits a text field of the profile through its edit screen, as a tap on the field does. */
	private static void edit(Activity profile, int field, String text) {
		profile.findViewById(field).performClick();
		Intent started = shadowOf(profile).getNextStartedActivity();
		Activity edit = Robolectric.buildActivity(started.getComponent().getClassName().equals(
				"com.bravavex.app.ui.usermain.AboutPersionalEditActivity") ? com.bravavex.app.ui.usermain.AboutPersionalEditActivity.class
				: null, started).setup().get();
		((EditText) edit.findViewById(R.id.about_edit_content_txt)).setText(text);
		edit.findViewById(R.id.saveLayout).performClick();
		shadowOf(profile).receiveResult(started, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
	}

	@Test
	public void editsNicknameGenderAndAgeAndSavesThem() throws Exception {
		user("600000001", "13500000001", "旧名字");
		final Activity profile = profile("13500000001");
		final TextView nickName = (TextView) profile.findViewById(R.id.nickname);
		assertEquals("旧名字", nickName.getText().toString());

		edit(profile, R.id.nickname, "新名字");
		Screens.waitFor("the nickname check", () -> "新名字".equals(nickName.getText().toString()));
		profile.findViewById(R.id.sexlayout).performClick();
		profile.findViewById(R.id.agelayout).performClick();
		Intent age = shadowOf(profile).getNextStartedActivity();
		Activity ageEdit = Robolectric.buildActivity(com.bravavex.app.ui.usermain.AboutPersionalEditAgeActivity.class, age).setup().get();
		ageEdit.findViewById(R.id.backLayout).performClick();
		shadowOf(profile).receiveResult(age, shadowOf(ageEdit).getResultCode(), shadowOf(ageEdit).getResultIntent());

		profile.findViewById(R.id.savebtn).performClick();
		Screens.waitFor("the save", profile::isFinishing);
		Map<String, Object> saved = store.select("users", "userId", "600000001").get(0);
		assertEquals("新名字", saved.get("nickName"));
		assertEquals("2", String.valueOf(saved.get("sex")));
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		assertEquals("新名字", app.getUserInfo().getNickName());
		assertEquals("1990-01-01", app.getUserInfo().getBirthday());
	}

	@Test
	public void aNicknameInUseIsRefused() throws Exception {
		user("600000002", "13500000002", "占用者");
		user("600000003", "13500000003", "改名者");
		final Activity profile = profile("13500000003");
		edit(profile, R.id.nickname, "占用者");
		Screens.waitFor("the refusal", () -> ShadowToast.getLatestToast() != null || profile.findViewById(R.id.nickname) == null);
		assertEquals("改名者", ((TextView) profile.findViewById(R.id.nickname)).getText().toString());
		List<Map<String, Object>> users = store.select("users", "nickName", "占用者");
		assertEquals(1, users.size());
	}
}
