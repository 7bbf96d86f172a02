/*
 * Checks that an invite code given at registration links the new user to the inviter. The inviter
 * is inserted straight into the Store. The friend registers through the real two-step form, with
 * the captcha read back from the Store. The inviter then logs in and reaches the invitation screen
 * through the dialog of a help task it can't pay for. The test checks the code and coins shown,
 * the coins stored and the invitee listed in the invitation record.
 */
package com.bravavex.app.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.crypto.DesUtil;
import com.bravavex.app.testing.Backend;
import com.bravavex.app.ui.invitationfriend.InvitationFriendActivity;
import com.bravavex.app.ui.invitationfriend.InvitationFriendRecordActivity;

import java.util.LinkedHashMap;
import java.util.List;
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
public class InviteTest {

	/**
	 * Started once for the class; store is that server's Store, shared by everything the test
	 * does.
	 */
	@ClassRule
	public static Backend backend = new Backend();

	private final Store store = backend.server().getStore();

	/** Registers a phone user from the start (the login screen's register button), with an invite code. */
	private void register(String phone, String nickName, String inviteCode) throws Exception {
		// Each step waits on a toast or a view, because the captcha, the second step and the
		// registration each finish only after a server reply.
		final Activity activity = Screens.registerFromTheMainScreen();
		((EditText) activity.findViewById(R.id.reg_account_text)).setText(phone);
		activity.findViewById(R.id.reg_code_btn).performClick();
		Screens.waitFor("the captcha", () -> "验证码已成功发送!".equals(ShadowToast.getTextOfLatestToast()));
		// The captcha is not read from the screen but from the first captchas row the backend
		// recorded for this phone.
		List<Map<String, Object>> sms = store.select("captchas", "target", phone);
		((EditText) activity.findViewById(R.id.reg_code_text)).setText((String) sms.get(0).get("code"));
		activity.findViewById(R.id.register_next_btn).performClick();
		final View info = activity.findViewById(R.id.reg_nick_pwd_sex_layout);
		Screens.waitFor("the second step", () -> info.getVisibility() == View.VISIBLE);
		((EditText) activity.findViewById(R.id.reg_nick_name_text)).setText(nickName);
		((EditText) activity.findViewById(R.id.reg_pwd_text)).setText("secret9");
		((EditText) activity.findViewById(R.id.reg_invite_code_text)).setText(inviteCode);
		// The next button submits the second step; the skip button then lets the registration go
		// on to its success toast.
		activity.findViewById(R.id.register_next_btn).performClick();
		activity.findViewById(R.id.register_next_btn_skip).performClick();
		Screens.waitFor("the registration", () -> "注册成功！".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** From the start: the friend registers with the code; the inviter, short of coins for a help task, opens the invitation there. */
	@Test
	public void aFriendWhoRegistersWithTheCodeIsInTheRecordAndBringsCoins() throws Exception {
		Map<String, Object> inviter = new LinkedHashMap<String, Object>();
		inviter.put("userId", "900000001");
		inviter.put("userType", 2);
		inviter.put("userName", "13200000001");
		inviter.put("phone", "13200000001");
		inviter.put("nickName", "邀请人");
		inviter.put("headImg", "");
		// The inviter starts with 3 coins; after the friend registers, the stored balance checked
		// below is 13, and the invitation screen shows 10, so 3 + 10 = 13.
		inviter.put("coin", 3);
		inviter.put("inviteCode", "QX7K2");
		inviter.put("passWord", DesUtil.md5("secret9").toUpperCase());
		store.insert("users", inviter);
		register("13200000002", "受邀人", "QX7K2");

		Activity login = LoginTest.login("13200000001", "secret9");
		Screens.waitFor("the login", login::isFinishing);
		Activity help = Screens.helpTaskFromTheMainScreen(30);
		// The help task's dialog appears because the inviter is short of coins; its cancel button
		// is the one that starts the invitation screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel_txt).performClick();
		Intent opened = shadowOf(help).getNextStartedActivity();
		assertEquals(InvitationFriendActivity.class.getName(), opened.getComponent().getClassName());
		Activity invite = Robolectric.buildActivity(InvitationFriendActivity.class, opened).setup().get();
		assertEquals("QX7K2", ((TextView) invite.findViewById(R.id.tv_num)).getText().toString());
		assertEquals("10", ((TextView) invite.findViewById(R.id.tv_coin)).getText().toString());
		assertEquals("13", String.valueOf(store.select("users", "userId", "900000001").get(0).get("coin")));

		invite.findViewById(R.id.tv_title_rrecode).performClick();
		Intent started = shadowOf(invite).getNextStartedActivity();
		assertEquals(InvitationFriendRecordActivity.class.getName(), started.getComponent().getClassName());
		Activity record = Robolectric.buildActivity(InvitationFriendRecordActivity.class, started).setup().get();
		final ListView list = (ListView) record.findViewById(R.id.invitation_friend_record_xlv);
		// The record loads through its own request, so the list is polled until a row with a name
		// appears.
		Screens.waitFor("the invitation record", () -> name(list) != null);
		assertEquals("受邀人", name(list));
	}

	/**
	 * Forces a measure and a layout at 1080x1920 so the ListView creates child rows from its
	 * adapter; without this getChildCount stays 0. Returns the name in the first child that has
	 * one, or null while the list is empty, which keeps waitFor polling.
	 */
	private static String name(ListView list) {
		list.measure(0, 0);
		list.layout(0, 0, 1080, 1920);
		for (int i = 0; i < list.getChildCount(); i++) {
			View view = list.getChildAt(i).findViewById(R.id.tv_invitefriend_name);
			if (view != null) return ((TextView) view).getText().toString();
		}
		return null;
	}
}
