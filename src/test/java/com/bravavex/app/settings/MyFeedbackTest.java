/*
 * Drives the feedback screens end to end under Robolectric, against a Backend shared by the class.
 * A feedback is sent from the my-feedback list, and a reply carrying a photo is put straight into
 * the backend's Store. The detail screen is then checked for showing that reply, marking it,
 * opening its photo and sending the user's own replies. Each activity is built from the intent the
 * previous screen started, and SettingsTest.waitFor polls for work that finishes off the main
 * thread. The static helpers texts, replyShown and findText read what list adapters rendered, and
 * NewsTest reuses texts.
 */
package com.bravavex.app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.common.SmileyParser;
import com.bravavex.app.testing.Backend;
import com.bravavex.app.ui.feedback.FeedbackActivity;
import com.bravavex.app.ui.feedback.MyFeedbackDetailActivity;
import com.bravavex.app.ui.photo.ViewPhotoActivity1;
import com.bravavex.app.ui.setup.HelpCenterActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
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
import org.robolectric.util.ReflectionHelpers;

import server.Store;

/** My feedback (我的反馈): the list, a feedback's replies (a reply's photo seen full screen), and a reply. */
@RunWith(RobolectricTestRunner.class)
public class MyFeedbackTest {

	/**
	 * As a class rule, one backend instance serves every test in the class.
	 */
	@ClassRule
	public static Backend backend = new Backend();

	BaseApplication app;

	@Before
	public void newUser() {
		app = (BaseApplication) RuntimeEnvironment.getApplication();
		app.initUserInfo(app.getUserInfo());
	}

	/** The texts of the list's rows that the adapter made. */
	static List<String> texts(ListView list, int textView) {
		// populateItems makes the shadow list build and attach the adapter's rows, so getChildAt
		// sees them without a real layout pass. Rows lacking the given text view, such as headers,
		// are skipped, and an empty adapter yields an empty list.
		shadowOf(list).populateItems();
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View view = list.getChildAt(i).findViewById(textView);
			if (view != null) texts.add(((TextView) view).getText().toString());
		}
		return texts;
	}

	@Test
	public void aFeedbackIsListedRepliedToAndAnswered() throws Exception {
		Activity help = Robolectric.buildActivity(HelpCenterActivity.class).setup().get();
		final Activity mine = HelpTest.follow(help, R.id.m_feedback_layout_05dd);
		final ListView list = (ListView) mine.findViewById(R.id.list);
		// once its first load has come: the layout shows the hint before, and a reload asked for meanwhile is dropped
		SettingsTest.waitFor("the empty list", () -> ((AsyncTask<?, ?, ?>) ReflectionHelpers.getField(mine, "task")).getStatus() == AsyncTask.Status.FINISHED
				&& mine.findViewById(R.id.noDataLayout).getVisibility() == View.VISIBLE);

		mine.findViewById(R.id.publishLayout).performClick();
		// The publish tap is expected to start FeedbackActivity for a result, and that activity is
		// built from the same intent.
		Intent publish = shadowOf(mine).getNextStartedActivityForResult().intent;
		assertEquals(FeedbackActivity.class.getName(), publish.getComponent().getClassName());
		final Activity send = Robolectric.buildActivity(FeedbackActivity.class, publish).setup().get();
		((EditText) send.findViewById(R.id.feedback_content_txt)).setText("站台名称写错了");
		send.findViewById(R.id.feedback_send_txt).performClick();
		// Sending is asynchronous, so the wait watches for the screen to finish. Its result is
		// then handed back to the list with receiveResult, after which the list is expected to
		// show the new text.
		SettingsTest.waitFor("the feedback sent", send::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(send).getResultCode());
		shadowOf(mine).receiveResult(publish, Activity.RESULT_OK, null);
		SettingsTest.waitFor("the feedback listed", () -> texts(list, R.id.feedback_content).contains("站台名称写错了"));
		assertEquals(View.GONE, mine.findViewById(R.id.noDataLayout).getVisibility());

		// the service answers it
		String userId = app.getUserInfo().getUserId();
		Store store = backend.server().getStore();
		// The first row is taken as this user's feedback, and its id links the reply inserted
		// below.
		Object feedbackId = store.select("feedbacks", "userId", userId).get(0).get("id");
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("feedbackId", feedbackId);
		reply.put("userId", "kefu");
		reply.put("content", "已更正，谢谢");
		// The nanoTime suffix keeps this upload id apart from ids inserted earlier into the shared
		// store. The same id goes into the reply's imageId and the upload's fileId.
		String photoId = "fb-photo-" + System.nanoTime(); // the service's reply has a photo
		reply.put("imageId", photoId);
		Map<String, Object> photo = new LinkedHashMap<String, Object>();
		photo.put("fileId", photoId);
		photo.put("type", String.valueOf(ResourceType.IMAGE_FEEDBACK.getValue()));
		photo.put("bytes", jpeg(40, 30));
		store.insert("uploads", photo);
		// The reply is stored with status 0, and the assertion after the detail opens expects
		// status 1, so viewing the reply must change its status.
		reply.put("type", 1);
		reply.put("status", 0);
		reply.put("createTime", System.currentTimeMillis());
		reply.put("updateTime", System.currentTimeMillis());
		store.insert("feedbackReplies", reply);

		// The first row after any headers is the new feedback, and a click on its view with id
		// feedback_delete is expected to start the detail screen.
		list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.feedback_delete).performClick();
		Intent intent = shadowOf(mine).getNextStartedActivity();
		assertNotNull(intent);
		final Activity detail = Robolectric.buildActivity(MyFeedbackDetailActivity.class, intent).setup().get();
		final ListView replies = (ListView) detail.findViewById(R.id.lv_expressionview);
		SettingsTest.waitFor("the service's reply shown", () -> replies.getAdapter() != null && replyShown(replies, "已更正，谢谢"));
		assertEquals(1, store.select("feedbackReplies", "feedbackId", feedbackId, "status", 1).size());

		// its photo, once loaded, opens full screen
		final ImageView photoView = (ImageView) replies.findViewWithTag(photoId + 2);
		assertNotNull(photoView);
		// The test takes a click listener on the view as the sign that the photo has loaded.
		SettingsTest.waitFor("the photo loaded", photoView::hasOnClickListeners);
		photoView.performClick();
		Intent full = shadowOf(detail).getNextStartedActivity();
		assertEquals(ViewPhotoActivity1.class.getName(), full.getComponent().getClassName());
		final Activity viewer = Robolectric.buildActivity(ViewPhotoActivity1.class, full).setup().get();
		final ImageView shown = (ImageView) viewer.findViewById(R.id.main_img);
		// Width 40 matches the jpeg(40, 30) upload, so the viewer must be showing the stored bytes
		// decoded.
		SettingsTest.waitFor("the photo shown full screen", () -> shown.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 40);
		shown.performClick();
		assertTrue(viewer.isFinishing());

		((EditText) detail.findViewById(R.id.feedback_reply_content_etxt)).setText("   ");
		detail.findViewById(R.id.send_msg_tv).performClick();
		assertEquals(detail.getString(R.string.feedback_content_can_not_null), ShadowToast.getTextOfLatestToast());
		assertTrue(store.select("feedbackReplies", "feedbackId", feedbackId, "userId", userId).isEmpty());

		((EditText) detail.findViewById(R.id.feedback_reply_content_etxt)).setText("  好的  ");
		detail.findViewById(R.id.send_msg_tv).performClick();
		SettingsTest.waitFor("the reply kept", () -> !store.select("feedbackReplies", "feedbackId", feedbackId, "userId", userId).isEmpty());
		assertEquals("好的", store.select("feedbackReplies", "feedbackId", feedbackId, "userId", userId).get(0).get("content"));
		SettingsTest.waitFor("the reply shown", () -> replyShown(replies, "好的"));
		assertEquals("", ((EditText) detail.findViewById(R.id.feedback_reply_content_etxt)).getText().toString());

		// the smiley picker's first page: a smiley picked goes into the reply
		detail.findViewById(R.id.iv_expression_layout).performClick();
		ViewPager pages = (ViewPager) detail.findViewById(R.id.face_viewpager);
		// The pager's first page is made by hand and laid out 1080 pixels wide so the grid has
		// child views to click. A click on item 1 is expected to put SmileyParser.getTexts(1)[1]
		// into the input.
		GridView page = (GridView) pages.getAdapter().instantiateItem(pages, 0);
		page.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
		page.layout(0, 0, 1080, page.getMeasuredHeight());
		page.performItemClick(page.getChildAt(1), 1, 1);
		assertEquals(SmileyParser.getTexts(1)[1], ((EditText) detail.findViewById(R.id.feedback_reply_content_etxt)).getText().toString());
	}

	/** A real JPEG picture of that size. */
	static byte[] jpeg(int width, int height) throws Exception {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		// A new BufferedImage has every pixel zero, so ImageIO writes a black JPEG of the given
		// size, and the viewer check reads that width back.
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", out);
		return out.toByteArray();
	}

	static boolean replyShown(ListView list, String text) {
		shadowOf(list).populateItems();
		return findText(list, text);
	}

	static boolean findText(View view, String text) {
		// Matches a TextView whose text equals the given one exactly, without trimming. Otherwise
		// it recurses depth first into a ViewGroup's children and stops at the first match.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (findText(group.getChildAt(i), text)) return true;
			}
		}
		return false;
	}
}
