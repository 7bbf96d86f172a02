/*
 * Robolectric tests of the SMS invitation, from the user search screen to the text sent to a
 * picked contact. A custom shadow splits texts for SmsManager, and a content provider registered
 * under the contacts authority serves as the phone book, returning contact 7 with whatever number
 * the test sets. pickContact goes from the search screen to the invitation screen, answers its
 * pick request with contact 7 and idles the main looper so that the result is handled. The tests
 * then read the last text through Robolectric's SMS shadow.
 */
package com.bravavex.app.sharetest;

import static com.bravavex.app.sharetest.ShareLocationTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.SmsManager;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.friends.FriendsTest;
import com.bravavex.app.model.user.ThirdPartyPlatform;
import com.bravavex.app.testing.Backend;
import com.bravavex.app.ui.friend.SearchUserActivity;
import com.bravavex.app.ui.invitationfriend.InvitationFriendActivity;
import com.bravavex.app.ui.release.ReleaseDynamicMsgFriendActivity;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/** The SMS invitation: a contact picked from the phone's list gets the invite code by text message. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = InviteSmsTest.DevicePhone.class)
public class InviteSmsTest {

	/** The phone's text messaging: it divides a text into messages of 70 characters (Robolectric's asks a service it lacks). */
	@Implements(SmsManager.class)
	public static class DevicePhone extends ShadowSmsManager {
		@Implementation
		protected ArrayList<String> divideMessage(String text) {
			ArrayList<String> parts = new ArrayList<String>();
			for (int i = 0; i < text.length(); i += 70) parts.add(text.substring(i, Math.min(text.length(), i + 70)));
			return parts;
		}
	}

	/**
	 * One backend serves the class; the push in the first test is written to its store.
	 */
	@ClassRule
	public static Backend backend = new Backend();

	/** The phone's contacts: contact 7 has the number that each test gives it. */
	public static class Contacts extends ContentProvider {
		/**
		 * Static, so the provider instance that Robolectric creates sees the value that
		 * pickContact sets before each pick.
		 */
		static String number;

		public boolean onCreate() {
			return true;
		}

		/**
		 * Phone number queries get a row only when the selection ends with "= 7", the id of the
		 * single contact; any other query returns that contact.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
				MatrixCursor phones = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER});
				if (selection.endsWith("= 7")) phones.addRow(new Object[] {number});
				return phones;
			}
			MatrixCursor contact = new MatrixCursor(new String[] {ContactsContract.Contacts._ID});
			contact.addRow(new Object[] {7});
			return contact;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	BaseApplication app;

	@Before
	public void signIn() {
		app = (BaseApplication) RuntimeEnvironment.getApplication();
		// Both permissions are granted so that the screens can read contacts and send texts.
		shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS, Manifest.permission.READ_CONTACTS);
		// Registered under ContactsContract.AUTHORITY, so the app's contact queries reach
		// Contacts.
		Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
		UserMainInfoVO user = new UserMainInfoVO();
		user.setUserId("u-invite-" + System.nanoTime());
		user.setUserType(ThirdPartyPlatform.PHONE.getCode());
		user.setNickName("小明");
		// The invite code that the sent text must contain.
		user.setInviteCode("QX7K2");
		app.setUserInfo(user);
	}

	@Test
	public void pickedContactIsTextedTheInviteCode() throws Exception {
		// From a push: a stranger's chat message is notified, the notification opens the friend
		// messages, whose add button opens the user search.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo()); // the list's ring
		Notification notification = FriendsTest.push(backend.server().getStore(), "u-stranger-" + System.nanoTime(), app.getUserInfo().getUserId(), "花花", "你好");
		// The notification's content intent is used again here to open the friend messages screen.
		Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
		ReleaseDynamicMsgFriendActivity messages = Robolectric.buildActivity(ReleaseDynamicMsgFriendActivity.class, opened).setup().get();
		messages.findViewById(R.id.contact_add_tv).performClick();
		SearchUserActivity search = Robolectric.buildActivity(SearchUserActivity.class, shadowOf(messages).getNextStartedActivity()).setup().get();
		InvitationFriendActivity invite = pickContact(search, " 132 0000-0009 ");
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		// The number " 132 0000-0009 " must be sent as 13200000009, with its spaces and dashes
		// removed.
		assertEquals("13200000009", sms.getDestinationAddress());
		assertTrue(sms.getText().contains("QX7K2"));
		// the network takes it: the screen says so
		sms.getSentIntent().send(app, Activity.RESULT_OK, null);
		await(() -> "短信发送成功".equals(ShadowToast.getTextOfLatestToast()));
		invite.finish();
	}

	/** A contact with no mobile number gets nothing. */
	@Test
	public void contactWithoutAMobileNumberIsNotTexted() throws Exception {
		// Clearing first means a null result afterwards shows that this pick sent nothing.
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		// A number in the form "0755-8888" must produce no text and a failure toast.
		pickContact(Robolectric.buildActivity(SearchUserActivity.class).setup().get(), "0755-8888");
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
		assertEquals("发送失败", ShadowToast.getTextOfLatestToast());
	}

	/** From the user search, the invitation screen; its phone list button picks the contact. */
	private InvitationFriendActivity pickContact(SearchUserActivity search, String number) {
		// Set before the pick, so the provider returns this number for contact 7.
		Contacts.number = number;
		search.findViewById(R.id.toInviteFriendTxt).performClick();
		Intent started = shadowOf(search).getNextStartedActivity();
		assertEquals(InvitationFriendActivity.class.getName(), started.getComponent().getClassName());
		InvitationFriendActivity invite = Robolectric.buildActivity(InvitationFriendActivity.class, started).setup().get();
		invite.findViewById(R.id.phoneListLayout).performClick();
		Intent pick = shadowOf(invite).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The result names contact 7 by its URI, which the provider's phone query then matches.
		shadowOf(invite).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
		// Idling the main looper runs the work that handling the result posts, before the test
		// reads what was sent.
		shadowOf(Looper.getMainLooper()).idle();
		return invite;
	}
}
