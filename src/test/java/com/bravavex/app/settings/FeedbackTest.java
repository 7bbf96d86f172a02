/*
 * Robolectric tests of the feedback screen against the shared backend. Typed content and an email
 * are sent and stored under the user's id. Blank content is refused with a toast. A photo attached
 * through the camera and the prettify screen survives a later cancelled retake. Before each test
 * the current user is passed through initUserInfo, and feedback rows are read straight from the
 * backend's store.
 */
package com.bravavex.app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.testing.Backend;
import com.bravavex.app.ui.feedback.FeedbackActivity;
import com.bravavex.app.ui.photo.PhotoPrettifyActivity;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Feedback (意见反馈): sent from its screen and kept by the server for the user. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

	@ClassRule
	public static Backend backend = new Backend();

	BaseApplication app;

	@Before
	public void newUser() {
		app = (BaseApplication) RuntimeEnvironment.getApplication();
		app.initUserInfo(app.getUserInfo());
	}

	@Test
	public void feedbackIsSentAndKept() throws Exception {
		final Activity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.feedback_content_txt)).setText("  3路车的到站时间不准  ");
		((EditText) screen.findViewById(R.id.feedback_email_txt)).setText("rider@example.com");
		// The content was typed with surrounding spaces; the stored content below is asserted
		// without them, so the screen trims before sending.
		screen.findViewById(R.id.feedback_send_txt).performClick();
		// The screen finishes once sending completes, so isFinishing serves as the wait condition.
		SettingsTest.waitFor("the feedback sent", screen::isFinishing);
		// Filtered by this user's id, so feedback sent by other tests in the class is not counted
		// here.
		List<Map<String, Object>> kept = backend.server().getStore().select("feedbacks", "userId", app.getUserInfo().getUserId());
		assertEquals(1, kept.size());
		assertEquals("3路车的到站时间不准", kept.get(0).get("content"));
		assertEquals("rider@example.com", kept.get(0).get("email"));
	}

	@Test
	public void emptyFeedbackIsNotSent() throws Exception {
		Activity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.feedback_content_txt)).setText("   ");
		// All feedback rows are counted before the click, so the check below shows the refusal
		// added none.
		int kept = backend.server().getStore().select("feedbacks").size();
		screen.findViewById(R.id.feedback_send_txt).performClick();
		// The refusal happens at once, so the toast, the screen state and the row count are
		// checked without waiting.
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		assertTrue(!screen.isFinishing());
		assertEquals(kept, backend.server().getStore().select("feedbacks").size());
	}

	@Test
	public void aCancelledRetakeKeepsTheAttachedPhoto() throws Exception {
		final Activity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		screen.findViewById(R.id.feedback_photo_img).performClick();
		// Tapping the photo image starts the camera intent; its result is delivered back below
		// through receiveResult.
		Intent camera = shadowOf(screen).getNextStartedActivity();
		// The screen takes the photo from this static setter, which must be called before the
		// camera result arrives; the image is 40 by 30 ARGB pixels.
		FeedbackActivity.setSourcePhotoBitmap(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent());
		// A successful camera result makes the screen start the prettify screen, whose intent is
		// taken here.
		Intent prettify = shadowOf(screen).getNextStartedActivity();
		PhotoPrettifyActivity prettified = Robolectric.buildActivity(PhotoPrettifyActivity.class, prettify).setup().get();
		// save2SDCareAndBack fills the prettify screen's result intent, which is handed back to
		// the feedback screen as an OK result.
		prettified.save2SDCareAndBack();
		shadowOf(screen).receiveResult(prettify, Activity.RESULT_OK, shadowOf(prettified).getResultIntent());
		screen.findViewById(R.id.feedback_photo_img).performClick();
		// The second tap starts a fresh camera intent; cancelling it with null data must leave the
		// first photo attached.
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		((EditText) screen.findViewById(R.id.feedback_content_txt)).setText("站牌被挡住了");
		screen.findViewById(R.id.feedback_send_txt).performClick();
		SettingsTest.waitFor("the feedback sent", screen::isFinishing);
		// A non-null imageId shows that the sent feedback carried the attached photo.
		Object imageId = backend.server().getStore().select("feedbacks", "content", "站牌被挡住了").get(0).get("imageId");
		// The delete runs before the assertion, so the row is removed even when the assertion
		// fails.
		backend.server().getStore().delete("feedbacks", "content", "站牌被挡住了"); // feedbackIsSentAndKept counts the user's feedback
		assertNotNull(imageId);
	}
}
